// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: joining and leaving
// chat rooms; a room's messages reach the members in it (see ImStore).
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

public class EMChatRoomManager {
    EMChatRoomManager() {
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            callback.onError(EMError.USER_NOT_LOGIN, "User is not logged in");
        } else if (roomId == null || roomId.isEmpty()) {
            callback.onError(EMError.CHATROOM_INVALID_ID, "invalid chat room id");
        } else {
            ImStore.joinRoom(roomId, me);
            callback.onSuccess(new EMChatRoom(roomId));
        }
    }

    public void leaveChatRoom(String roomId) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me != null) ImStore.leaveRoom(roomId, me);
    }
}
