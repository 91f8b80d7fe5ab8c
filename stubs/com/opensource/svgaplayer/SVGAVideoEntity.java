// Stand-in for the SVGA player, which no registry serves: a decoded animation; this one has no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public int getFrames() {
        return 0;
    }
}
