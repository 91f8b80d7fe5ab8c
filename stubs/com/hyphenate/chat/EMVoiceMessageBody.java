// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: a voice clip and its length in seconds.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voice, int length) {
        super(voice.getPath());
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
