/*
 * Holds one IM update in three independent fields; a sender sets whichever apply and the receiver
 * reads them back.
 */
package hzy.app.chatlibrary.chat;

import com.hyphenate.chat.EMMessage;
import java.util.ArrayList;

/**
 * New IM messages (messageList), or a conversation renamed (nameAlias) or cleared (isDelete).
 */
public class MessageEvent {
    private ArrayList<EMMessage> messageList;
    private String nameAlias;
    private boolean isDelete;
    /**
     * Creates and keeps an empty list on first read, so a rename or clear event still returns a
     * list, never null.
     */
    public ArrayList<EMMessage> getMessageList() { if (messageList == null) messageList = new ArrayList<>(); return messageList; }
    public void setMessageList(ArrayList<EMMessage> messageList) { this.messageList = messageList; }
    public String getNameAlias() { return nameAlias; }
    public void setNameAlias(String nameAlias) { this.nameAlias = nameAlias; }
    public boolean isDelete() { return isDelete; }
    public void setDelete(boolean isDelete) { this.isDelete = isDelete; }
}
