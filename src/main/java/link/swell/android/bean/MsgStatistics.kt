/*
 * Wraps a single count of system messages in a data class.
 */
package link.swell.android.bean

data class MsgStatistics(
    val sysMsgTotal : Int
    ) {
}
