package mmx.hzy.app.html

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import hzy.app.networklibrary.base.BaseActivity

/**
 * The images of an HTML text: each <img> gets an empty drawable at once; Glide loads the picture
 * into it, scaled to the text's width, and the text is laid out again.
 */
open class MyImageGetter(private val context: BaseActivity, private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val drawable = LevelListDrawable()
        if (source.isNullOrEmpty() || context.isFinishing) return drawable
        Glide.with(context).asBitmap().load(source).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val maxWidth = textView.width - textView.paddingLeft - textView.paddingRight
                val width = if (maxWidth > 0) maxWidth else resource.width
                val height = if (resource.width > 0) resource.height * width / resource.width else resource.height
                drawable.addLevel(1, 1, BitmapDrawable(context.resources, resource))
                drawable.setBounds(0, 0, width, height)
                drawable.level = 1
                textView.text = textView.text
            }
        })
        return drawable
    }
}
