// Stand-in for the SVGA player, which no registry serves: the animation view, a plain image view; an
// animation with no frames ends as soon as it starts, so it is never animating.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return false;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
    }

    public void stepToFrame(int frame, boolean andPlay) {
    }

    public void clear() {
    }
}
