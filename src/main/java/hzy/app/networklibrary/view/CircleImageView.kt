/*
 * Clips the image to an oval that fills the view, which is a circle when the view is square, by
 * giving it an outline and clipping drawing to it.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Outline
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

/** ImageView clipped to a circle (head icons). */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is recomputed from the current size, so it follows resizes.
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        clipToOutline = true
    }
}
