/*
 * Measures and empties the app's internal cache directory. The Context entry points resolve
 * cacheDir from the application context and pass it to recursive File helpers. Sizes come back in
 * megabytes as a Double. Clearing removes files but leaves the directory tree in place.
 */
package link.swell.android.utils

import android.content.Context
import java.io.File

class CacheUtil {
    companion object {

        /**
         * 获取缓存大小
         */
        fun getCacheSize(context: Context): Double {
            // 传入本应用的context
            val cacheDir = context.applicationContext.cacheDir
            return getSize(cacheDir)
        }

        /**
         * 清除缓存
         */
        fun clearCache(context: Context) {
            val cacheDir = context.applicationContext.cacheDir
            clearCache(cacheDir)
        }

        /**
         * 递归
         */
        fun getSize(f: File): Double {
            // Each file's bytes are divided by 1024 twice, so 3,145,728 bytes gives 3.0.
            // Directories sum their children's megabyte values, and a path that doesn't exist adds
            // 0.0.
            var size = 0.0
            if (f.exists()) {
                if (f.isFile) {
                    size += f.length().toDouble()
                    size = size / 1024.0 / 1024.0// m为单位
                    val strResult = f.name + " : " + size + "MB"
                    println(strResult)
                } else {
                    // 递归
                    for (childFile in f.listFiles()) {
                        size += getSize(childFile)
                    }
                }
            } else {
                println("文件或者文件夹不存在，请检查路径是否正确！")
            }
            return size
        }

        /**
         * 递归
         */
        fun clearCache(f: File) {
            // In a directory, files are deleted and subdirectories are recursed into; the
            // recursion never deletes the directories themselves, so empty folders remain. A plain
            // file passed in is deleted directly.
            if (f.isDirectory) {
                for (childFile in f.listFiles()) {
                    if (childFile.isFile) {
                        childFile.delete()
                    } else {
                        // 递归调用
                        clearCache(childFile)
                    }
                }
            } else {
                f.delete()
            }
        }
    }


}
