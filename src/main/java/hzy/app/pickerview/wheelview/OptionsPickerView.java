package hzy.app.pickerview.wheelview;

import android.app.Dialog;
import android.view.View;

/** An options picker dialog (one to three linked columns); PickerDialogUtil builds it. */
public class OptionsPickerView {
    /** Gets the chosen index of each column (0 for a column not shown) and the picker's view. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
    }

    private final Dialog dialog;

    public OptionsPickerView(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }
}
