/*
 * Turns a list of images into address strings and hands them, with a start index, to
 * PreviewImageActivity through the launching Intent. That activity builds a ViewPager in code with
 * one ImageView per page. getImageInfo records a thumbnail's screen rectangle, but
 * startPreviewImageActivity forwards only the url of each ImageInfo. The extras "urls" and
 * "position" written by the launcher are the ones onCreate reads, so their keys must change
 * together.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import hzy.app.networklibrary.util.image.setImageURL
import java.io.Serializable

/** An image to preview: its address, and where its thumbnail sits on screen (px). */
class ImageInfo(var url: String = "", var x: Int = 0, var y: Int = 0, var width: Int = 0, var height: Int = 0) : Serializable

/** The preview entry of the image at `url` shown by `imageView`. */
fun getImageInfo(context: Context?, url: String?, imageView: View?): ImageInfo {
    // getLocationOnScreen fills loc with the view's x and y in screen pixels; with a null view the
    // array stays {0, 0}, so the result is a zero rectangle carrying only the url.
    val loc = IntArray(2)
    imageView?.getLocationOnScreen(loc)
    return ImageInfo(url ?: "", loc[0], loc[1], imageView?.width ?: 0, imageView?.height ?: 0)
}

/** Opens the full-screen preview of the images (ImageInfo or address strings) at `position`. */
fun startPreviewImageActivity(context: Context?, list: List<*>?, position: Int) {
    context ?: return
    // Any element that is not an ImageInfo becomes its toString(), so a String passes through
    // unchanged and a null element becomes "null".
    val urls = ArrayList(list.orEmpty().map { if (it is ImageInfo) it.url else it.toString() })
    // Nothing opens for a null or empty list; position is not checked against the list size here.
    if (urls.isEmpty()) return
    val intent = Intent(context, PreviewImageActivity::class.java).putStringArrayListExtra("urls", urls)
        .putExtra("position", position)
    // Starting an activity from a context that is not an Activity, such as the application, needs
    // FLAG_ACTIVITY_NEW_TASK because there is no task to join.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** Full-screen images on black, swiped left and right; a tap closes it. */
class PreviewImageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty pager instead of a crash.
        val urls = intent.getStringArrayListExtra("urls") ?: arrayListOf()
        val pager = ViewPager(this)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size
            // Each page is keyed by its own ImageView, which instantiateItem returns, so an
            // identity comparison is enough.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val img = ImageView(this@PreviewImageActivity)
                img.scaleType = ImageView.ScaleType.FIT_CENTER
                img.setImageURL(urls[position])
                img.setOnClickListener { finish() }
                container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return img
            }

            // Removes the same view that instantiateItem added, so the container holds only the
            // pages the ViewPager keeps alive.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        // Set after the adapter so there is a page count to move within; for example, position 2
        // with 5 urls opens on the third image.
        pager.currentItem = intent.getIntExtra("position", 0)
        setContentView(pager)
    }
}
