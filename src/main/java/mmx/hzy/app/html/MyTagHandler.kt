/*
 * Once the parser reaches the closing html tag, it wraps every ImageSpan already built in a
 * ClickableSpan that opens the preview.
 */
package mmx.hzy.app.html

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.startPreviewImageActivity

import org.xml.sax.XMLReader

/** At the end of an HTML text makes each of its images open the full-screen preview of all of them. */
class MyTagHandler(private val context: BaseActivity, private val textView: TextView) : Html.TagHandler {

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
        // The handler does nothing unless the text is wrapped in an html element; by its closing
        // tag all image spans are in output.
        if (opening || !tag.equals("html", true)) return
        val images = output.getSpans(0, output.length, ImageSpan::class.java)
        // urls[i] is the source of images[i], so the preview opens at the tapped image. An image
        // without a source becomes "".
        val urls = images.map { it.source ?: "" }
        images.forEachIndexed { index, span ->
            output.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startPreviewImageActivity(context, urls, index)
                }
            }, output.getSpanStart(span), output.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
