package link.swell.android.http

/**
 * A failed response: the server's code and its message.
 */
class ApiException(val code: Int, message: String?) : Exception(message)
