/*
 * Builds AlertDialogs whose body is a row of NumberPicker columns, wraps each in a TimePickerView
 * or OptionsPickerView, and on the positive button hands the pickers' values to the listener. fill
 * loads a column's labels and clamps its selection. It runs again whenever a column depends on
 * another: the day column follows year and month, and in the linked picker columns 2 and 3 follow
 * the column to their left. The date picker orders its bounds, clamps the opening date into them
 * and clamps the confirmed date again. A null context throws.
 */
package hzy.app.pickerview

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView
import java.util.Calendar

/**
 * Builds the picker dialogs: columns of NumberPickers under a title, 取消 and 确定; 确定 hands the
 * chosen indices (or day) to the listener.
 */
object PickerDialogUtil {

    /** A date between startDate and endDate, opening on selectedDate. */
    fun initTimePickView(
        context: Context?, listener: TimePickerView.OnTimeSelectListener,
        selectedDate: Calendar, startDate: Calendar, endDate: Calendar, title: String
    ): TimePickerView {
        val ctx = context!!
        // Swaps reversed bounds so that start is never after end.
        val (start, end) = if (startDate.after(endDate)) endDate to startDate else startDate to endDate
        // The opening date is clamped into the bounds.
        val sel = if (selectedDate.before(start)) start else if (selectedDate.after(end)) end else selectedDate
        val firstYear = start.get(Calendar.YEAR)
        val year = NumberPicker(ctx)
        val month = NumberPicker(ctx)
        val day = NumberPicker(ctx)
        // The year index is an offset from firstYear: years 2018 to 2025 with a selected year of
        // 2020 give index 2.
        fill(year, (firstYear..end.get(Calendar.YEAR)).map { "${it}年" }, sel.get(Calendar.YEAR) - firstYear)
        // Calendar.MONTH is zero-based, so it matches the labels 1 to 12 at indices 0 to 11.
        fill(month, (1..12).map { "${it}月" }, sel.get(Calendar.MONTH))
        // Builds a cleared calendar at the picked year and month and caps the day at that month's
        // length, so day 31 in a 30-day month becomes 30.
        fun chosen(d: Int): Calendar = Calendar.getInstance().apply {
            clear()
            set(firstYear + year.value, month.value, 1)
            set(Calendar.DAY_OF_MONTH, minOf(d, getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        // Drops a bound's time of day, keeping only its date.
        fun midnight(c: Calendar): Calendar = Calendar.getInstance().apply {
            clear()
            set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        }
        // Rebuilds the day column for the picked year and month, and fill clamps the index. Day 31
        // (index 30) in February of a leap year lands on 29 (index 28).
        fun days(index: Int) = fill(day, (1..chosen(1).getActualMaximum(Calendar.DAY_OF_MONTH)).map { "${it}日" }, index)
        days(sel.get(Calendar.DAY_OF_MONTH) - 1)
        // Passing day.value keeps the chosen day wherever the new month still has it.
        year.setOnValueChangedListener { _, _, _ -> days(day.value) }
        month.setOnValueChangedListener { _, _, _ -> days(day.value) }
        return TimePickerView(dialog(ctx, title, 0, year, month, day) { v ->
            var c = chosen(day.value + 1)
            // The month column lists all twelve months even in the first and last year, so the
            // result is clamped. With a start of 15 June 2020, picking March 2020 gives 15 June
            // 2020.
            if (c.before(start)) c = midnight(start)
            if (c.after(end)) c = midnight(end)
            listener.onTimeSelect(c.time, v)
        })
    }

    /** One column of texts, opening on index selected. */
    fun initStringPickerView(
        context: Context?, selected: Int, list: List<String>,
        listener: OptionsPickerView.OnOptionsSelectListener, title: String, color: Int
    ): OptionsPickerView {
        val ctx = context!!
        val p = NumberPicker(ctx)
        fill(p, list, selected)
        // Only the first index carries a choice; the other three are 0.
        return OptionsPickerView(dialog(ctx, title, color, p) { v -> listener.onOptionsSelect(p.value, 0, 0, 0, v) })
    }

    /**
     * Linked columns: list2[i] holds the items under list1[i], list3[i][j] those under list2[i][j]
     * (a null list is a column not shown). Items show their getName() (areas) or their text.
     */
    fun initCityPickView(
        context: Context?, option1: Int, option2: Int, option3: Int,
        list1: List<*>, list2: List<List<*>>?, list3: List<List<List<*>>>?,
        listener: OptionsPickerView.OnOptionsSelectListener, title: String, color: Int
    ): OptionsPickerView {
        val ctx = context!!
        val p1 = NumberPicker(ctx)
        val p2 = NumberPicker(ctx)
        val p3 = NumberPicker(ctx)
        // Lists the children of column 1's current row. A null list or a missing index gives an
        // empty list, which fill shows as one blank entry.
        fun col2(i: Int) = fill(p2, list2?.getOrNull(p1.value).orEmpty().map(::text), i)
        fun col3(i: Int) = fill(p3, list3?.getOrNull(p1.value)?.getOrNull(p2.value).orEmpty().map(::text), i)
        fill(p1, list1.map(::text), option1)
        col2(option2)
        col3(option3)
        // Changing column 1 resets columns 2 and 3 to their first item. col2 runs before col3
        // because col3 reads p2.value.
        p1.setOnValueChangedListener { _, _, _ -> col2(0); col3(0) }
        p2.setOnValueChangedListener { _, _, _ -> col3(0) }
        // Columns whose list is null are built but not added to the dialog, and their value is
        // reported as 0.
        val shown = listOfNotNull(p1, p2.takeIf { list2 != null }, p3.takeIf { list3 != null })
        return OptionsPickerView(dialog(ctx, title, color, *shown.toTypedArray()) { v ->
            listener.onOptionsSelect(p1.value, if (list2 != null) p2.value else 0, if (list3 != null) p3.value else 0, 0, v)
        })
    }

    /**
     * A String is used as it is. Otherwise the label comes from a public getName() that returns a
     * String, called by reflection, and failing that from toString(); a null item becomes "null".
     */
    private fun text(item: Any?): String = item as? String
        ?: runCatching { item!!.javaClass.getMethod("getName").invoke(item) as String }.getOrNull()
        ?: item.toString()

    /** Shows values (one blank entry when empty) and selects index, kept in range. */
    private fun fill(p: NumberPicker, values: List<String>, index: Int) {
        // A NumberPicker cannot show an empty list, so one blank entry keeps max at or above min.
        val shown = values.ifEmpty { listOf("") }
        // Cleared first so that the old labels never have to cover a new, larger range while min
        // and max change.
        p.displayedValues = null
        p.minValue = 0
        p.maxValue = shown.size - 1
        p.displayedValues = shown.toTypedArray()
        p.wrapSelectorWheel = false
        // The index is clamped into range: index 5 with three values gives 2, and a negative index
        // gives 0.
        p.value = index.coerceIn(0, shown.size - 1)
    }

    private fun dialog(ctx: Context, title: String, color: Int, vararg columns: NumberPicker, onOk: (View) -> Unit): Dialog {
        val row = LinearLayout(ctx)
        row.gravity = Gravity.CENTER
        // Width 0 with weight 1 gives every column an equal share of the row.
        columns.forEach { row.addView(it, LinearLayout.LayoutParams(0, -2, 1f)) }
        val titleView = TextView(ctx)
        titleView.text = title
        titleView.gravity = Gravity.CENTER
        titleView.textSize = 16f
        titleView.setPadding(0, 32, 0, 16)
        // color is a colour resource id; 0 keeps the default title colour.
        if (color != 0) titleView.setTextColor(ContextCompat.getColor(ctx, color))
        return AlertDialog.Builder(ctx).setCustomTitle(titleView).setView(row)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> onOk(row) }
            .create()
    }
}
