/*
 * Immutable record of one user's ids, nickname, icon, size and SKU id.
 */
package link.swell.android.bean

data class BingoUser(val id:Int, val userId:Int, val nick:String, val icon:String, val size:String, val skuId:Long)
