/*
 * Mutable brand record; being Serializable, it can go through Java serialization, for example in
 * intent extras.
 */
package link.swell.android.bean

import java.io.Serializable

data class BrandInfo(
    var id: Int,
    var code: String,
    var name: String,
    var logoUrl: String,
    var desc: String,
    var createTime: String,
    var updateTime: String
): Serializable
