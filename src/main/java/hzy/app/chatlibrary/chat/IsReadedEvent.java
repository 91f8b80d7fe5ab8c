/*
 * Carries a list of IM messages on an event. The getter creates an empty list when the field is
 * null, so readers never get null, even after setMessageList(null).
 */
package hzy.app.chatlibrary.chat;

import com.hyphenate.chat.EMMessage;
import java.util.ArrayList;

/**
 * Read receipts arrived for these IM messages.
 */
public class IsReadedEvent {
    private ArrayList<EMMessage> messageList;
    public ArrayList<EMMessage> getMessageList() { if (messageList == null) messageList = new ArrayList<>(); return messageList; }
    public void setMessageList(ArrayList<EMMessage> messageList) { this.messageList = messageList; }
}
