package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.graphics.Paint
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
        val ends = lineEnds(paint, fullText, availableWidth().toFloat())
        if (ends.size <= closeLines) {
            this.text = fullText
            return
        }
        val suffix = "…$OPEN"
        val lastStart = if (closeLines > 1) ends[closeLines - 2] else 0
        var end = ends[closeLines - 1]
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
        if (lineEnds(paint, fullText, availableWidth().toFloat()).size <= closeLines) {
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

    companion object {
        private const val OPEN = "展开"
        private const val CLOSE = "收起"
        private val LINK_COLOR = Color.parseColor("#6E81A0")
    }
}

/**
 * End offsets of the lines [text] wraps into at [width] (character by character, and at each
 * line break).
 */
internal fun lineEnds(paint: Paint, text: CharSequence, width: Float): List<Int> {
    val ends = ArrayList<Int>()
    var lineStart = 0
    var lineWidth = 0f
    var i = 0
    while (i < text.length) {
        if (text[i] == '\n') {
            ends.add(i + 1)
            lineStart = i + 1
            lineWidth = 0f
            i++
            continue
        }
        val next = if (Character.isHighSurrogate(text[i]) && i + 1 < text.length) i + 2 else i + 1
        val w = paint.measureText(text, i, next)
        if (lineWidth + w > width && i > lineStart) {
            ends.add(i)
            lineStart = i
            lineWidth = 0f
            continue
        }
        lineWidth += w
        i = next
    }
    if (lineStart < text.length || ends.isEmpty()) {
        ends.add(text.length)
    }
    return ends
}
