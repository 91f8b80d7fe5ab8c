/*
 * Inflates a tip-text item layout into this LinearLayout and lets callers size the item and reach
 * its text view. inflate with a root attaches the layout and returns that root, so view is this
 * layout itself and gets WRAP_CONTENT params.
 */
package mmx.hzy.app.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

class GoodTextAutoLayout(context: Context, attrs: AttributeSet?= null) :LinearLayout(context,attrs){

    private lateinit var view: View

    init {
        init(context)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.main_item_auto_good_tip_text, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The default width fits three items per row with four 12dp gaps. For example, at 1080 px wide
     * with 12dp = 36 px, (1080 - 144) / 3 = 312.
     */
    fun setTextItemWh(
            width: Int = (AppUtil.getDisplayW() - (AppUtil.dp2px(12f) * 4)) / 3, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
        view.findViewById<LinearLayout>(R.id.text_item_auto_layout).viewSetLayoutParamsWh(width, height)
    }

    fun getTextItem(): TextView{
        return  view.findViewById<TextViewApp>(R.id.text_item_auto)
    }

}
