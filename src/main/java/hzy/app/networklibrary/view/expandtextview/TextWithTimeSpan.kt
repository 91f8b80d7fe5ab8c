/*
 * Draws a span's characters as a label on a rounded rectangle of one colour, 4dp wider on each
 * side than the text and as tall as the font.
 */
package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.text.style.ReplacementSpan

/** Short label in a text (for example "广告") drawn on a rounded background of the given colour. */
class TextWithTimeSpan(context: Context, @ColorRes colorRes: Int) : ReplacementSpan() {
    private val bgColor = ContextCompat.getColor(context, colorRes)
    private val padding = 4 * context.resources.displayMetrics.density
    private val radius = 2 * context.resources.displayMetrics.density

    /**
     * Filling fm with the paint's own metrics keeps the line height the same as plain text, and
     * the padding on both sides is added to the width.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            paint.getFontMetricsInt(fm)
        }
        return (paint.measureText(text ?: "", start, end) + 2 * padding).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val t = text ?: return
        val fm = paint.fontMetrics
        val color = paint.color
        paint.color = bgColor
        // The background runs from the font's ascent to its descent around the baseline y.
        canvas.drawRoundRect(RectF(x, y + fm.ascent, x + paint.measureText(t, start, end) + 2 * padding, y + fm.descent), radius, radius, paint)
        // Restores the paint colour so the label text, and any text drawn after it, keeps its own
        // colour.
        paint.color = color
        canvas.drawText(t, start, end, x + padding, y.toFloat(), paint)
    }
}
