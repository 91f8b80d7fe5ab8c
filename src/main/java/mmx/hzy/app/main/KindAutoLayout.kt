/*
 * Inflates a small tip layout straight into this LinearLayout and sizes it to wrap its content. It
 * exposes the text view and the inner layout so callers can fill them.
 */
package mmx.hzy.app.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

class KindAutoLayout(context: Context, attrs: AttributeSet?=null) : LinearLayout(context, attrs) {
    private var view: View
    init {
        // With this layout as the root, inflate attaches the views to it and returns it, so view
        // is this layout.
        view = LayoutInflater.from(context).inflate(R.layout.main_item_auto_tip_text,this)
        view.layoutParams= ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    fun getTextItem(): TextView {
        return view.findViewById<TextViewApp>(R.id.text_item_auto_tip)
    }
    fun getTextLayout(): LinearLayout {
        return view.findViewById(R.id.content_layout_auto_tip)
    }

}
