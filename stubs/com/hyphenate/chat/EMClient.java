// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: the signed-in user and
// the managers. Signing in (on the IM server, route im/login) as another user switches the user (the
// app never signs out of IM); once signed in, what waits for him is fetched at once and every second.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    private volatile String token;
    private java.util.concurrent.ScheduledFuture<?> fetching;

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(EMError.INVALID_USER_NAME, "username is empty");
            return;
        }
        if (!username.equals(currentUser)) currentUser = null;
        ImStore.worker.execute(() -> {
            try {
                token = ImStore.call(null, "im/login", "username", username, "password", password).getAsJsonObject().get("token").getAsString();
            } catch (HyphenateException e) {
                callback.onError(e.getErrorCode(), e.getDescription());
                return;
            }
            currentUser = username;
            for (EMConnectionListener l : connectionListeners) l.onConnected();
            callback.onSuccess();
            chatManager.fetch();
        });
        synchronized (this) {
            if (fetching == null) fetching = ImStore.worker.scheduleWithFixedDelay(chatManager::fetch, 1, 1, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    String token() {
        return token;
    }

    /**
     * In this stub, logout only forgets the user: it makes no server call and leaves the
     * one-second fetch running. Hyphenate's logout also disconnects from its server.
     */
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    /**
     * In this stub, the callback is told at once on the calling thread, whereas Hyphenate reports
     * a logout asynchronously.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
