package link.swell.android.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.reflect.TypeToken

import link.swell.android.App

/**
 * Settings kept in SharedPreferences (file "config"); objects and lists are stored as JSON. A null
 * context falls back to the application.
 */
object PreferenceUtils {

    private const val NAME = "config"

    /**
     * Suffix of the key under which writeListConfig keeps the class of the list's items.
     */
    private const val ITEM_CLASS = ".itemClass"

    /**
     * One file for every caller: a null context reads and writes the same "config" through the
     * application.
     */
    private fun sp(context: Context?): SharedPreferences =
            (context ?: App.getApplication()).getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun RemoveConfig(key: String, context: Context?) {
        // Writes use apply(): later reads in this process see the value at once, and the disk
        // write happens in the background.
        sp(context).edit().remove(key).apply()
    }

    @JvmStatic
    fun readBoolConfig(key: String, context: Context?, defValue: Boolean): Boolean = sp(context).getBoolean(key, defValue)

    @JvmStatic
    fun writeBoolConfig(key: String, value: Boolean, context: Context?) {
        sp(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun readIntConfig(key: String, context: Context?, defValue: Int): Int = sp(context).getInt(key, defValue)

    @JvmStatic
    fun writeIntConfig(key: String, value: Int, context: Context?) {
        sp(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun readStrConfig(key: String, context: Context?): String? = sp(context).getString(key, null)

    @JvmStatic
    fun writeStrConfig(key: String, value: String?, context: Context?) {
        sp(context).edit().putString(key, value).apply()
    }

    /**
     * The object stored under key, or null when there is none.
     */
    @JvmStatic
    fun <T> readObjectConfig(key: String, context: Context?, cls: Class<T>): T =
            GsonUtil.getGson().fromJson(sp(context).getString(key, null), cls)

    @JvmStatic
    fun writeObjectConfig(key: String, value: Any?, context: Context?) {
        // Gson writes a null value as the text "null", which reads back as null.
        sp(context).edit().putString(key, GsonUtil.getGson().toJson(value)).apply()
    }

    /**
     * Stores the list as JSON, and the class of its items so it can be read back without one.
     */
    @JvmStatic
    fun writeListConfig(key: String, list: List<*>?, context: Context?) {
        sp(context).edit()
                .putString(key, GsonUtil.getGson().toJson(list))
                .putString(key + ITEM_CLASS, list?.firstOrNull()?.javaClass?.name)
                .apply()
    }

    /**
     * The list stored under key, with items of the stored class; null when there is none.
     */
    @JvmStatic
    fun readListConfig(key: String, context: Context?): MutableList<*>? = readListConfig<Any>(key, context, null)

    @JvmStatic
    fun <T> readListConfig(key: String, context: Context?, type: Class<T>? = null): MutableList<T>? {
        val json = sp(context).getString(key, null) ?: return null
        // An explicit type wins, then the stored class name, which must still resolve through
        // Class.forName, then Any.
        val itemClass = type ?: sp(context).getString(key + ITEM_CLASS, null)?.let { Class.forName(it) } ?: Any::class.java
        // Always an ArrayList, whatever list type was written.
        return GsonUtil.getGson().fromJson(json, TypeToken.getParameterized(ArrayList::class.java, itemClass).type)
    }
}
