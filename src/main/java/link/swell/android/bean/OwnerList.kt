/*
 * Wraps a list of Owner items in a data class.
 */
package link.swell.android.bean

/**
 * The list is private, so code outside cannot read it directly.
 */
data class OwnerList(private val data : List<Owner>) {
}
