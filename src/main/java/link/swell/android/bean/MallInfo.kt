/*
 * Pairs a mall id with its cover and inner cover image URLs.
 */
package link.swell.android.bean

class MallInfo(
        val id: Int,
        val coverImgUrl: String,
        val innerCoverImgUrl: String
)
