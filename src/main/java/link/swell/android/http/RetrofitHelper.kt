package link.swell.android.http

import android.text.TextUtils

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import link.swell.android.App
import link.swell.android.common.Constants
import link.swell.android.utils.PreferenceUtils

/**
 * Builds the Retrofit services. The base URL is the saved baseUrl preference with "app/"
 * appended, else Constants.BASE_RETROFIT_URL; it is read once, when the helper is made. The
 * stored token goes with every request as the "token" header.
 */
class RetrofitHelper private constructor() {

    private val retrofit: Retrofit

    init {
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val token = PreferenceUtils.readStrConfig(Constants.SP_TOKEN, App.getApplication())
                    val request = chain.request().newBuilder()
                    // No header is sent when no token is stored. The !! holds because isEmpty is
                    // false only for a non-null string.
                    if (!TextUtils.isEmpty(token)) request.header("token", token!!)
                    chain.proceed(request.build())
                }
                .build()
        // Read only here, so a later change to the stored base URL needs a new process to apply.
        val baseUrl = PreferenceUtils.readStrConfig(Constants.SP_BASE_URL, App.getApplication())
        // Retrofit rejects a base URL that does not end in '/'. The stored value must end with
        // one: "…/api/" + "app/" gives "…/api/app/".
        retrofit = Retrofit.Builder()
                .baseUrl(if (TextUtils.isEmpty(baseUrl)) Constants.BASE_RETROFIT_URL else baseUrl + "app/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * Each call creates a new service proxy; callers may keep the one they got.
     */
    fun <T> getService(cls: Class<T>): T = retrofit.create(cls)

    companion object {
        private var instance: RetrofitHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): RetrofitHelper {
            // @Synchronized makes sure that only one helper is created across threads.
            if (instance == null) instance = RetrofitHelper()
            return instance!!
        }
    }
}
