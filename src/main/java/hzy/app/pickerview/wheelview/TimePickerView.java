package hzy.app.pickerview.wheelview;

import android.app.Dialog;
import android.view.View;

import java.util.Date;

/** A date picker dialog (year, month, day); PickerDialogUtil builds it. */
public class TimePickerView {
    /** Gets the chosen day (at midnight) and the picker's view. */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Dialog dialog;

    public TimePickerView(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }
}
