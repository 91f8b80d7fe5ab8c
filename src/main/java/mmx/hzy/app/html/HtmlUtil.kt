/*
 * Turns an HTML string into styled text for a TextView, with every link rewritten to open inside
 * WebViewActivity instead of the default URL handler. The caller still has to assign the returned
 * text to the TextView, since the method only sets its movement method.
 */
package mmx.hzy.app.html

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.LongClickAbleLinkMovementMethod

import mmx.hzy.app.common.WebViewActivity

object HtmlUtil {
    
    fun setTextLinkOpenByWebView(context: BaseActivity, content: String, content_text: TextView, isSetLinkMovement: Boolean = true): SpannableStringBuilder {

        if (!TextUtils.isEmpty(content)) {
            if (isSetLinkMovement) {
                // Without a link movement method, ClickableSpans in the TextView do not react to
                // taps.
                content_text.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
            }
            val spannableStringBuilder: Spanned
            // The custom tag handler is only used when link movement is enabled.
            spannableStringBuilder = if (isSetLinkMovement) {
                Html.fromHtml(content, object : MyImageGetter(context, content_text) {}, MyTagHandler(context, content_text))
            } else {
                Html.fromHtml(content, object : MyImageGetter(context, content_text) {}, null)
            }


            // If fromHtml returns any other Spanned type, this branch is skipped and the raw HTML
            // source is returned below, unparsed.
            if (spannableStringBuilder is SpannableStringBuilder) {
                val end = spannableStringBuilder.length
                val lists = spannableStringBuilder.getSpans(0, end, URLSpan::class.java)
                if (lists != null && lists.isNotEmpty()) {
                    for (span in lists) {
                        val start = spannableStringBuilder.getSpanStart(span)
                        val endd = spannableStringBuilder.getSpanEnd(span)
                        if (span is URLSpan) {

                            val url = span.url
                            // The URLSpan is removed and a ClickableSpan is placed over the same
                            // start and end. Taps then go to WebViewActivity with the captured
                            // url.
                            spannableStringBuilder.removeSpan(span)
                            spannableStringBuilder.setSpan(
                                    object : ClickableSpan() {
                                        override fun onClick(widget: View) {
                                            LogUtil.show(url,"url")
                                            WebViewActivity.newInstance(context, url)

                                        }
                                    }, start, endd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }

                return spannableStringBuilder
            }
        }
        // Reached for empty content or a non-builder result. In both cases the content string is
        // wrapped as-is.
        return SpannableStringBuilder(content)
    }
}
