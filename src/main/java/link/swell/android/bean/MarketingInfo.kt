/*
 * Holds a named marketing entry with optional picture and video URL lists, made Serializable
 * through java.io.Serializable.
 */
package link.swell.android.bean

import java.io.Serializable
import java.util.ArrayList

data class MarketingInfo(
        var name: String,
        var content: String,
        var marketingPictureUrls: ArrayList<String>?,
        var marketingVideoImgUrls: ArrayList<String>?,
        var marketingVideoUrls: ArrayList<String>?) : Serializable
