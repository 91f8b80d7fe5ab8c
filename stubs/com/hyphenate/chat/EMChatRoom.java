// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: a chat room joined.
package com.hyphenate.chat;

public class EMChatRoom {
    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
