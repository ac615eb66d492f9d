/*
 * Feedback text plus app and device details; mobileSys defaults to 1.
 */
package link.swell.android.bean

data class Advice(val advice: String,
                  val appVersion: String,
                  val mobileSystemVersion: String,
                  val mobileSys: Int = 1,
                  val mobileBrand: String,
                  val mobileModel: String)
