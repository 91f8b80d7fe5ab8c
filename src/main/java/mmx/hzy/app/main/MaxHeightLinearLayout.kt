/*
 * A LinearLayout whose height is capped at the value of the first attribute in the
 * MaxHeightLinearLayout styleable. A value of zero or less leaves measuring unchanged.
 */
package mmx.hzy.app.main

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import mmx.hzy.app.R

class MaxHeightLinearLayout : LinearLayout {

    private var maxHeight: Int = 0

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?){
        val typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightLinearLayout)
        // The attribute at index 0 is the maximum height, 0 if missing.
        maxHeight = typedArray.getLayoutDimension(0,0)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced. With maxHeight 300px, content needing 500px is
        // measured at 300 and content needing 100px at 100.
        val heightSpec  = if(maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
