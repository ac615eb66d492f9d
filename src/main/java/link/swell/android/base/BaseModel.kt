package link.swell.android.base

/**
 * 基类Model
 */
open class BaseModel
