// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: groups, read from the
// store (a group exists once someone has written to it); from the server, a group is a team of the
// backend replacement and its members are the team's (route team/teamPersonList).
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager() {
    }

    /** Groups are read from the store when asked for, so there is nothing to load. */
    public void loadAllGroups() {
    }

    public EMGroup getGroup(String groupId) {
        int count = ImStore.groupMemberCount(groupId);
        return count < 0 ? null : new EMGroup(groupId, count);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        int members = ImStore.call(EMClient.getInstance().token(), "team/teamPersonList", "objectId", groupId).getAsJsonArray().size();
        return new EMGroup(groupId, members);
    }

    public EMGroup fetchPublicGroupInfo(String groupId) throws HyphenateException {
        return getGroupFromServer(groupId);
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }
}
