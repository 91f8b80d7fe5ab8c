// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: incoming messages.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;
import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    default void onCmdMessageReceived(List<EMMessage> messages) {
    }

    /** The other side read these messages of ours (their read ack). */
    default void onMessageRead(List<EMMessage> messages) {
    }
}
