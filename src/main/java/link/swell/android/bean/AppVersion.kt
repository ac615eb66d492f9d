/*
 * Wraps a single mutable versionName string.
 */
package link.swell.android.bean

data class AppVersion(var versionName: String)
