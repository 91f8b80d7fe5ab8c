package hzy.app.networklibrary.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Toolbar that can let touches on its empty area through to the views below it
 * (setTouchEnable(false)); its own buttons still receive theirs.
 */
public class MyToolbar extends Toolbar {
    private boolean touchEnable = true;

    public MyToolbar(Context context) {
        super(context);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getTouchEnable() {
        return touchEnable;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchEnable && super.onTouchEvent(ev);
    }
}
