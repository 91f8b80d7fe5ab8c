/*
 * A switch whose rounded background and label follow its state. A tap goes through toggle(), which
 * flips the state and then calls the listener; setChecked does not, so setting the state in code
 * never calls it.
 */
package hzy.app.networklibrary.toggle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

/**
 * On/off switch. A tap flips it and tells the OnToggleChanged listener; setChecked only sets
 * the state. Checked shows "开" on the main colour, unchecked "关" on grey.
 */
public class ToggleButton extends android.widget.ToggleButton {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private OnToggleChanged onToggleChanged;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = 14 * getResources().getDisplayMetrics().density;
        StateListDrawable bg = new StateListDrawable();
        // The checked entry must come before the empty set, which matches every state; the first
        // matching entry is the one drawn.
        bg.addState(new int[]{android.R.attr.state_checked}, round(Color.parseColor("#FE4938"), radius));
        bg.addState(new int[0], round(Color.parseColor("#9E9E9E"), radius));
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextOn("开");
        setTextOff("关");
        // Setting the current state makes the platform class show textOn or textOff; setTextOn and
        // setTextOff alone leave the shown text as it was.
        setChecked(isChecked());
    }

    private static GradientDrawable round(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    @Override
    public void toggle() {
        // The state is flipped first, so the listener gets the new state.
        super.toggle();
        if (onToggleChanged != null) {
            onToggleChanged.onToggle(isChecked());
        }
    }
}
