// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: a command body (an action name, not shown).
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
