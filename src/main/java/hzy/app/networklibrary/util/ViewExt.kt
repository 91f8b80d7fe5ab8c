/*
 * Changes a view's size or margins by editing its LayoutParams and assigning them back, which
 * requests a new layout. The margin helpers share one private setMargins that takes a factory for
 * the params type to create when the current ones carry no margins. setDrawable and setRect work
 * as a pair: the first shows the end icon only while there is text, and the second treats an
 * ACTION_UP over that icon as a tap.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

/* Size and margins of a view in its parent, and the clear icon of search boxes. */

@JvmName("viewSetLayoutParamsWhExt")
fun View.viewSetLayoutParamsWh(width: Int, height: Int) {
    // A view not yet in a parent has null params; then the given size becomes its new params.
    val lp = layoutParams ?: ViewGroup.LayoutParams(width, height)
    lp.width = width
    lp.height = height
    layoutParams = lp
}

fun viewSetLayoutParamsWh(view: View, width: Int, height: Int) = view.viewSetLayoutParamsWh(width, height)

private fun View.setMargins(create: () -> ViewGroup.MarginLayoutParams, l: Int, t: Int, r: Int, b: Int) {
    // Existing margin params of any parent type are kept and only their margins change. The
    // factory, with width MATCH_PARENT (-1) and height WRAP_CONTENT (-2), is used only when the
    // current params have no margins, and the earlier width and height are then lost.
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: create()
    lp.setMargins(l, t, r, b)
    layoutParams = lp
}

@JvmName("viewSetLayoutParamsMarginLinearExt")
fun View.viewSetLayoutParamsMarginLinear(l: Int, t: Int, r: Int, b: Int) =
    setMargins({ LinearLayout.LayoutParams(-1, -2) }, l, t, r, b)

fun viewSetLayoutParamsMarginLinear(view: View, l: Int, t: Int, r: Int, b: Int) = view.viewSetLayoutParamsMarginLinear(l, t, r, b)

@JvmName("viewSetLayoutParamsMarginFrameExt")
fun View.viewSetLayoutParamsMarginFrame(l: Int, t: Int, r: Int, b: Int) =
    setMargins({ FrameLayout.LayoutParams(-1, -2) }, l, t, r, b)

fun viewSetLayoutParamsMarginFrame(view: View, l: Int, t: Int, r: Int, b: Int) = view.viewSetLayoutParamsMarginFrame(l, t, r, b)

@JvmName("viewSetLayoutParamsMarginRelativeExt")
fun View.viewSetLayoutParamsMarginRelative(l: Int, t: Int, r: Int, b: Int) =
    setMargins({ RelativeLayout.LayoutParams(-1, -2) }, l, t, r, b)

fun viewSetLayoutParamsMarginRelative(view: View, l: Int, t: Int, r: Int, b: Int) = view.viewSetLayoutParamsMarginRelative(l, t, r, b)

/** Shows the clear icon `drawableRes` at the end of the search box while it holds text. */
fun setDrawable(context: Context, editText: EditText, drawableRes: Int) {
    val icon = if (editText.text.isNullOrEmpty()) null else context.resources.getDrawable(drawableRes)
    val d = editText.compoundDrawables
    editText.setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], icon, d[3])
}

fun setDrawable(owner: Any?, context: Context, editText: EditText, drawableRes: Int) = setDrawable(context, editText, drawableRes)

fun Context.setDrawable(context: Context, editText: EditText, drawableRes: Int): Unit =
    hzy.app.networklibrary.util.setDrawable(context, editText, drawableRes)

/** A tap on the clear icon at the end of the search box empties it. */
fun setRect(context: Context?, editText: EditText, event: MotionEvent) {
    // Index 2 is the end (right) drawable; with none shown, touches are ignored.
    val icon = editText.compoundDrawables[2] ?: return
    // Hit area example: in a 400px-wide box with 20px right padding and a 48px icon, any x of 332
    // or more counts, up to the right edge.
    if (event.action == MotionEvent.ACTION_UP &&
        event.x >= editText.width - editText.paddingRight - icon.bounds.width()) editText.setText("")
}

@JvmName("setRectExt")
fun Context.setRect(editText: EditText, event: MotionEvent): Unit = setRect(this, editText, event)
