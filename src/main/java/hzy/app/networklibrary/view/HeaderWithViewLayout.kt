/*
 * Builds a round head icon inside a white ring. The ring is the white oval background showing
 * through padding of about 1dp. The circle-clipped image fills the rest of the frame, and
 * setHeadIcon loads into it with a circle crop.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import hzy.app.networklibrary.R

/** Round head icon inside a white ring (a liker's head beside the "赞过" line). */
class HeaderWithViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val headImg = CircleImageView(context)

    init {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
        // density.toInt() drops the fraction, so density 2.75 gives a 2px ring; maxOf keeps the
        // ring at least 1px on low densities.
        val ring = maxOf(1, resources.displayMetrics.density.toInt())
        setPadding(ring, ring, ring, ring)
        headImg.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(headImg, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setHeadIcon(url: String?) {
        // Glide.with(this) ties the request to this view; the placeholder shows while loading and
        // on error.
        Glide.with(this)
            .load(url)
            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_placeholder).error(R.drawable.default_placeholder))
            .into(headImg)
    }
}
