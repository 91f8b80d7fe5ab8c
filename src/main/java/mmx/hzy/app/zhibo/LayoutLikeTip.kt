package mmx.hzy.app.zhibo

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** The like bubble of a live room's combo likes: the like image with the combo count over it. */
class LayoutLikeTip(context: Context) : FrameLayout(context) {

    val likeImage = ImageView(context)
    val lianjiText = TextView(context)

    init {
        addView(likeImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        lianjiText.setTextColor(Color.WHITE)
        lianjiText.textSize = 18f
        addView(lianjiText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
