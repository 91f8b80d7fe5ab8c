/*
 * Draws a row of code boxes under a full-size, transparent EditText that receives the typing. Each
 * text change goes through afterTextChanged, which redraws every box with showBoxes and compares
 * the new length with lastLength to decide which listener call to make. The box count is fixed at
 * construction, and a LengthFilter keeps the text no longer than the number of boxes.
 */
package hzy.app.networklibrary.view.codeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of boxes for a verification code or a pay password. The digits typed go to a transparent
 * input over the boxes and are shown one per box (as dots for a password input type). The
 * number of boxes is android:maxLength (4 if unset); android:inputType defaults to number.
 * The listener hears inputComplete() when every box is filled and deleteContent() on each delete.
 */
public class VerificationCodeView extends FrameLayout {

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private final int number;
    private final boolean password;
    private final TextView[] boxes;
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;
    /**
     * The text length after the previous change; it tells a deletion apart from new input.
     */
    private int lastLength;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sorted by attribute id, as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength, android.R.attr.inputType});
        // Clamped to at least one box, so a maxLength of 0 still gives one box.
        number = Math.max(1, a.getInt(0, 4));
        int inputType = a.getInt(1, InputType.TYPE_CLASS_NUMBER);
        a.recycle();
        // Only the variation bits are compared, so both numberPassword and textPassword turn on
        // dot display.
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        password = variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_PASSWORD;

        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        boxes = new TextView[number];
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.parseColor("#333333"));
            // Width 0 with weight 1 gives every box an equal share of the row; each box is 48dp
            // tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1f);
            lp.leftMargin = lp.rightMargin = (int) (6 * density);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        // The EditText sits on top of the boxes: its text is transparent, it has no cursor, and
        // long-press is off, so the user sees only the boxes.
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setInputType(inputType);
        // Capping the length at number keeps showBoxes within the boxes array, since it never
        // reads past the last box.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are redrawn before the listener runs, so the listener sees the updated
                // display.
                showBoxes();
                int length = s.length();
                if (inputCompleteListener != null) {
                    // A shorter text reports deleteContent. Reaching full length from a different
                    // length reports inputComplete. For example, with 4 boxes, typing the fourth
                    // digit fires inputComplete, deleting one fires deleteContent, and typing it
                    // again fires inputComplete again.
                    if (length < lastLength) {
                        inputCompleteListener.deleteContent();
                    } else if (length == number && length != lastLength) {
                        inputCompleteListener.inputComplete();
                    }
                }
                // lastLength is updated even when no listener is set, so a listener attached later
                // compares against the current length.
                lastLength = length;
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The first draw, with empty input, outlines only the first box in red.
        showBoxes();
    }

    private void showBoxes() {
        String content = getInputContent();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < number; i++) {
            boolean filled = i < content.length();
            boxes[i].setText(filled ? (password ? "●" : String.valueOf(content.charAt(i))) : "");
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(4 * density);
            // Filled boxes and the next box to fill get a red outline, and the rest get grey; the
            // stroke is at least 1 pixel wide at any density.
            bg.setStroke((int) Math.max(1, density), Color.parseColor(filled || i == content.length() ? "#FE4938" : "#BDBDBD"));
            boxes[i].setBackground(bg);
        }
    }

    /** The digits typed so far. */
    public String getInputContent() {
        // Reads the text straight from the hidden EditText.
        return editText.getText().toString();
    }

    /**
     * Passing null stops the callbacks; the boxes still update.
     */
    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }
}
