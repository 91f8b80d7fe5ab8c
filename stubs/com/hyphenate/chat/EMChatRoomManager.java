// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: joining and leaving
// chat rooms on the IM server (routes im/joinRoom, im/leaveRoom); a room's messages reach the
// members in it. Calls run on ImStore's worker; the callback is told there.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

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
            String token = EMClient.getInstance().token();
            ImStore.worker.execute(() -> {
                try {
                    ImStore.call(token, "im/joinRoom", "roomId", roomId);
                    callback.onSuccess(new EMChatRoom(roomId));
                } catch (HyphenateException e) {
                    callback.onError(EMError.CHATROOM_INVALID_ID, e.getDescription());
                }
            });
        }
    }

    public void leaveChatRoom(String roomId) {
        if (EMClient.getInstance().getCurrentUser() == null) return;
        String token = EMClient.getInstance().token();
        ImStore.worker.execute(() -> {
            try {
                ImStore.call(token, "im/leaveRoom", "roomId", roomId);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        });
    }
}
