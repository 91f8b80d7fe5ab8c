// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: the contact listener
// (the app keeps its friends on its own server, so no contact event arises here).
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

public class EMContactManager {
    private EMContactListener listener;

    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    public void removeContactListener(EMContactListener listener) {
        if (this.listener == listener) this.listener = null;
    }
}
