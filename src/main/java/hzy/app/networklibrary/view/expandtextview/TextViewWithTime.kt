/*
 * Adds a time after comment text in grey at 0.85 size. The text's lines are measured with lineEnds
 * to decide whether the time fits on the last line or needs a line of its own.
 */
package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet

/**
 * Comment text followed by its time in smaller grey type: on the last line when it fits in the
 * width given by initWidth, otherwise on a line of its own.
 */
class TextViewWithTime @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var textWidth = 0

    fun initWidth(width: Int) {
        textWidth = width
    }

    fun setTextWithTime(content: CharSequence?, time: String?) {
        val body = content ?: ""
        val timeText = time ?: ""
        val width = when {
            textWidth > 0 -> textWidth
            // Falls back to the view's inner width, then to the screen width, when initWidth has
            // not been called.
            this.width > 0 -> this.width - paddingLeft - paddingRight
            else -> resources.displayMetrics.widthPixels
        }
        val ends = lineEnds(paint, body, width.toFloat())
        // The last line starts at the second-to-last line end; for a one-line body it starts at 0.
        val lastStart = if (ends.size > 1) ends[ends.size - 2] else 0
        val lastLine = paint.measureText(body, lastStart, body.length)
        // An empty body gets no separator, so the time stands alone.
        val separator = if (body.isEmpty()) "" else "  "
        // The time is measured at full size and scaled by TIME_SCALE to match the
        // RelativeSizeSpan. For example, at width 600, a 400-pixel last line plus a 20-pixel
        // separator plus a 200-pixel time scaled to 170 makes 590, which fits.
        val fits = lastLine + paint.measureText(separator) + paint.measureText(timeText) * TIME_SCALE <= width
        val sb = SpannableStringBuilder(body).append(if (fits) separator else "\n")
        val start = sb.length
        sb.append(timeText)
        sb.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(RelativeSizeSpan(TIME_SCALE), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = sb
    }

    companion object {
        private const val TIME_SCALE = 0.85f
    }
}
