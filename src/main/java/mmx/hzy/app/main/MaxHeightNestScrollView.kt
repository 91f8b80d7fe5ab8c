/*
 * A NestedScrollView whose height can be capped from XML: when the styled cap is positive,
 * measuring swaps the parent's height spec for an AT_MOST spec of that size, so short content
 * still wraps.
 */
package mmx.hzy.app.main

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.View

import mmx.hzy.app.R

class MaxHeightNestScrollView(context: Context, attrs: AttributeSet? = null) : NestedScrollView(context, attrs){

    /**
     * Cap in pixels; 0 means no cap.
     */
    private var maxHeight: Int = 0

    init {
        init(context, attrs)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        val array = mContext.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightNestScrollView)
        // A missing attribute yields 0, and match_parent or wrap_content come back negative, so
        // none of these cap the height.
        maxHeight = array.getLayoutDimension(0, 0)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (maxHeight > 0) {
            // Replaces whatever the parent offered; with maxHeight 300 and a parent spec of
            // EXACTLY 500, the view may be at most 300 tall.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
