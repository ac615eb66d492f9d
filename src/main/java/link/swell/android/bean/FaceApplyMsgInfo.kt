/*
 * Bundles a vid, apply auth id and English product name together.
 */
package link.swell.android.bean

class FaceApplyMsgInfo(val vid: String,
                       val applyAuthId: String,
                       val prodNameEng: String)
