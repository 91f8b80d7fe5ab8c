package hzy.app.networklibrary.util.image

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import hzy.app.networklibrary.util.ExecutorObj
import java.net.URL

/* Image loading (Glide): `url` is a web address, a file path or a drawable resource id. */

/** Answer of getIsGifWH: whether the image is a GIF, and its size. */
interface GifCallBack {
    fun gifCallback(isGif: Boolean, width: Int, height: Int) {}

    fun onSuccess(isGif: Boolean, imgWidth: Int, imgHeight: Int, error: String) {}
}

/** Corner choice of setImageURLRound. */
class RoundedCornersTransformation2 {
    enum class CornerType { ALL, TOP, BOTTOM, LEFT, RIGHT }
}

fun Context.contextIsActAndNoFinish(): Boolean = this is Activity && !isFinishing && !isDestroyed

private fun ImageView.canLoad(): Boolean {
    val c = context
    return c !is Activity || !c.isDestroyed
}

private fun ImageView.load(url: Any?, options: RequestOptions) {
    if (!canLoad()) return
    val model = if (url is String && url.isEmpty()) null else url
    Glide.with(this).load(model).apply(options).into(this)
}

/** The image with corners rounded by radius (px); placeholder shows while loading or if it fails. */
fun ImageView.setImageURLRound(url: Any?, radius: Int = 0, isCenterCrop: Boolean = true, width: Int = 0, height: Int = 0,
                               placeholder: Int = 0, cornerType: RoundedCornersTransformation2.CornerType =
                                   RoundedCornersTransformation2.CornerType.ALL) {
    var options = RequestOptions()
    options = when {
        radius > 0 && isCenterCrop -> options.transforms(CenterCrop(), RoundedCorners(radius))
        radius > 0 -> options.transform(RoundedCorners(radius))
        isCenterCrop -> options.centerCrop()
        else -> options
    }
    if (width > 0 && height > 0) options = options.override(width, height)
    if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder)
    load(url, options)
}

fun setImageURLRound(imageView: ImageView, url: Any?, radius: Int) = imageView.setImageURLRound(url, radius)

fun ImageView.setImageURL(url: Any?, placeholder: Int = 0) =
    load(url, if (placeholder != 0) RequestOptions().placeholder(placeholder).error(placeholder) else RequestOptions())

fun ImageView.setCircleImageUrl(url: Any?, placeholder: Int = 0) {
    var options = RequestOptions().transform(CircleCrop())
    if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder)
    load(url, options)
}

/** A GIF plays when isGif, else its first frame shows. */
fun ImageView.setImageURLGif(url: Any?, isGif: Boolean, placeholder: Int = 0) {
    if (!canLoad()) return
    val options = RequestOptions().placeholder(placeholder).error(placeholder)
    if (isGif) Glide.with(this).asGif().load(url).apply(options).into(this)
    else Glide.with(this).asBitmap().load(url).apply(options).into(this)
}

/** Reads the image's size and type in the background; the answer comes on the main thread. */
fun getIsGifWH(context: Context?, url: String?, callBack: GifCallBack) {
    ExecutorObj.newExecutorService().execute {
        var w = 0
        var h = 0
        var gif = false
        var error = ""
        try {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            val stream = if (url!!.startsWith("http")) URL(url).openStream() else java.io.FileInputStream(url)
            stream.use { BitmapFactory.decodeStream(it, null, opts) }
            w = opts.outWidth
            h = opts.outHeight
            gif = opts.outMimeType == "image/gif"
        } catch (e: Exception) {
            error = e.toString()
        }
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            callBack.gifCallback(gif, w, h)
            callBack.onSuccess(gif, w, h, error)
        }
    }
}

@JvmName("getIsGifWHExt")
fun Context.getIsGifWH(url: String?, callBack: GifCallBack) = getIsGifWH(this, url, callBack)

/** Folders of the app's own cache (created when missing). */
object StorageUtils2 {
    fun getIndividualCacheDirectory(context: Context, name: String): java.io.File =
        java.io.File(context.cacheDir, name).apply { mkdirs() }
}
