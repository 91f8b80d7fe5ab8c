// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: a video, its thumbnail and its length in seconds.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String thumbnailUrl;
    private final int duration;

    public EMVideoMessageBody(String videoPath, String thumbPath, int duration) {
        super(videoPath);
        this.thumbnailUrl = thumbPath;
        this.duration = duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getDuration() {
        return duration;
    }
}
