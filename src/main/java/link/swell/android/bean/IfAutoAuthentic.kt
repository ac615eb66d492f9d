/*
 * Wraps a single flag saying whether authentication is automatic.
 */
package link.swell.android.bean

data class IfAutoAuthentic(
    val autoAuthentic: Boolean
)
