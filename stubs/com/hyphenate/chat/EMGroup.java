// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: a group as the store
// knows it (its members are the users who have written to it) or as the server does (its team's).
package com.hyphenate.chat;

public class EMGroup {
    private final String groupId;
    private final int memberCount;

    EMGroup(String groupId, int memberCount) {
        this.groupId = groupId;
        this.memberCount = memberCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isPublic() {
        return false;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
