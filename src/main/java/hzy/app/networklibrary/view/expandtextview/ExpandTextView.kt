package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View

/**
 * Text shown closed to its maxLines lines, ending in "…展开" when it is longer; that link opens
 * the full text, which ends in "收起" to close it again. The listener hears each open or close.
 * initWidth gives the width the text is laid out in (the view's own width if not given).
 */
class ExpandTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface OnButtonClickListener {
        fun onButtonClick(isOpen: Boolean)

        fun onClickTag(selectId: Int, sectionId: String?)
    }

    private var textWidth = 0
    private var closeLines = 2
    private var fullText: CharSequence = ""
    private var mButtonClickListener: OnButtonClickListener? = null

    fun initWidth(width: Int) {
        textWidth = width
    }

    fun setmButtonClickListener(listener: OnButtonClickListener?) {
        mButtonClickListener = listener
    }

    /** Shows [text] closed: at most maxLines lines, cut with "…展开" when it is longer. */
    fun setCloseText(text: CharSequence?) {
        rememberLines()
        fullText = text ?: ""
        maxLines = closeLines
        val layout = layoutOf(fullText)
        if (layout.lineCount <= closeLines) {
            this.text = fullText
            return
        }
        val suffix = "…$OPEN"
        val lastStart = layout.getLineStart(closeLines - 1)
        var end = layout.getLineEnd(closeLines - 1)
        val room = availableWidth() - paint.measureText(suffix)
        while (end > lastStart && (fullText[end - 1] == '\n' || paint.measureText(fullText, lastStart, end) > room)) {
            end--
        }
        this.text = SpannableStringBuilder(fullText.subSequence(0, end)).append("…").append(link(OPEN, true))
        movementMethod = LinkMovementMethod.getInstance()
    }

    /** Shows all of [text], ending in "收起" when it is longer than maxLines lines. */
    fun setExpandText(text: CharSequence?) {
        rememberLines()
        fullText = text ?: ""
        if (layoutOf(fullText).lineCount <= closeLines) {
            maxLines = closeLines
            this.text = fullText
            return
        }
        maxLines = Int.MAX_VALUE
        this.text = SpannableStringBuilder(fullText).append(" ").append(link(CLOSE, false))
        movementMethod = LinkMovementMethod.getInstance()
    }

    private fun rememberLines() {
        if (maxLines in 1 until Int.MAX_VALUE) {
            closeLines = maxLines
        }
    }

    private fun link(word: String, open: Boolean): CharSequence = SpannableString(word).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (open) setExpandText(fullText) else setCloseText(fullText)
                mButtonClickListener?.onButtonClick(open)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = LINK_COLOR
                ds.isUnderlineText = false
            }
        }, 0, word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun availableWidth(): Int = when {
        textWidth > 0 -> textWidth
        width > 0 -> width - paddingLeft - paddingRight
        else -> resources.displayMetrics.widthPixels
    }

    @Suppress("DEPRECATION")
    private fun layoutOf(text: CharSequence): Layout = StaticLayout(
        text, paint, maxOf(1, availableWidth()), Layout.Alignment.ALIGN_NORMAL,
        lineSpacingMultiplier, lineSpacingExtra, includeFontPadding
    )

    companion object {
        private const val OPEN = "展开"
        private const val CLOSE = "收起"
        private val LINK_COLOR = Color.parseColor("#6E81A0")
    }
}
