// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: a picture.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private final boolean sendOriginalImage;

    public EMImageMessageBody(File image, boolean sendOriginalImage) {
        super(image.getPath());
        this.sendOriginalImage = sendOriginalImage;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }
}
