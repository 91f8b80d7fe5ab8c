package hzy.app.networklibrary.util

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

/** Size and clearing of the image cache. */
class GlideCacheUtil private constructor() {

    fun getCacheSize(context: Context?): String {
        val dir = context?.let { Glide.getPhotoCacheDir(it) } ?: return "0KB"
        return FileUtils.getFormatSize(dirSize(dir))
    }

    private fun dirSize(f: File): Long = if (f.isDirectory) f.listFiles()?.sumOf { dirSize(it) } ?: 0 else f.length()

    /** Clears the memory cache now and the disk cache in the background. */
    fun clearImageAllCache(context: Context?) {
        context ?: return
        Glide.get(context).clearMemory()
        ExecutorObj.newExecutorService().execute { Glide.get(context).clearDiskCache() }
    }

    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance(): GlideCacheUtil = instance
    }
}
