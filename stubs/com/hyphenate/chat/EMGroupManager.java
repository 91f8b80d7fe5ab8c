// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: groups, read from the
// store (a group exists once someone has written to it).
package com.hyphenate.chat;

import com.hyphenate.EMError;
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
        EMGroup group = getGroup(groupId);
        if (group == null) throw new HyphenateException(EMError.GROUP_INVALID_ID, "group " + groupId + " does not exist");
        return group;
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
