/*
 * Draws its drawable vertically centred on the text line. The init gives a drawable with empty
 * bounds its intrinsic size, so draw has a height to centre.
 */
package hzy.app.networklibrary.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** Image in a line of text (level and fan badges), centred on the text line. */
class ClickableImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    init {
        if (drawable.bounds.isEmpty) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        val fm = paint.fontMetricsInt
        // (descent + ascent) / 2 is the text's middle relative to baseline y. Example: y 100,
        // ascent -30, descent 10 gives a middle of 90; a 20px drawable then starts at 80.
        val transY = y + (fm.descent + fm.ascent) / 2 - d.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
