// Replacement of Tencent UGCKit, which no registry serves: a text button that, in the progress state (2),
// fills its background up to the progress; in the normal state (1) it is filled whole.
package com.tencent.qcloud.ugckit.component.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class SampleProgressButton extends TextView {
    private final Paint paint = new Paint();
    private int state = 1;
    private int max = 100;
    private int progress;
    private int normalColor;

    public SampleProgressButton(Context context) {
        super(context);
    }

    public SampleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float part = state == 2 && max > 0 ? Math.min(1f, (float) progress / max) : 1f;
        paint.setColor(normalColor);
        canvas.drawRect(0, 0, getWidth() * part, getHeight(), paint);
        super.onDraw(canvas);
    }
}
