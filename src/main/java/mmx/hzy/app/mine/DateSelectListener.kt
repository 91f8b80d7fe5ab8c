/*
 * Writes the date picked in a TimePickerView into textView, formatted with the given
 * SimpleDateFormat; the picker's view argument is not used.
 */
package mmx.hzy.app.mine

import android.view.View
import android.widget.TextView

import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Date

class DateSelectListener(private val sdf :  SimpleDateFormat,private val textView: TextView):TimePickerView.OnTimeSelectListener {
    override fun onTimeSelect(date: Date?, v: View?) {
        textView.text = sdf.format(date)
    }
}
