// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: the client's local store
// of each signed-in user's conversations, and its calls to the IM server, which the backend
// replacement serves (routes im/*, under the system property mmx.baseUrl): a sent message is kept
// there for its receivers (the other user, the group's members, the chat room's members) until
// their clients fetch it. All IM server calls run in order on one worker thread, which also fetches
// every second while signed in. Several users of one process (sign in as another) keep their own store.
package com.hyphenate.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ImStore {
    static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "IM");
        t.setDaemon(true);
        return t;
    });
    private static final Gson gson = new Gson();
    private static final OkHttpClient http = new OkHttpClient();
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    /** Group id to the users seen writing in it. */
    private static final Map<String, Set<String>> groups = new HashMap<>();

    private ImStore() {
    }

    /** The data of an IM server call (form fields as name, value, ...), or its refusal as an exception. */
    static JsonElement call(String token, String path, String... form) throws HyphenateException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        return call(token, path, body.build());
    }

    private static JsonElement call(String token, String path, RequestBody body) throws HyphenateException {
        Request.Builder request = new Request.Builder()
                .url(System.getProperty("mmx.baseUrl", "http://127.0.0.1:8620/mengmaxiang/") + path).post(body);
        if (token != null) request.header("token_mengmaxiang", token);
        try (Response response = http.newCall(request.build()).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            int code = answer.get("code").getAsInt();
            if (code != 200) throw new HyphenateException(code, answer.get("msg").getAsString());
            return answer.get("data");
        } catch (IOException | RuntimeException e) {
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
        }
    }

    /** A user's conversations by id (the other user, the group or the room), in the order they began. */
    static synchronized Map<String, EMConversation> conversations(String user) {
        return conversations.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    static synchronized EMConversation conversation(String user, String id, EMMessage.ChatType type, boolean create) {
        Map<String, EMConversation> map = conversations(user);
        EMConversation c = map.get(id);
        if (c == null && create) {
            c = new EMConversation(id, type);
            map.put(id, c);
        }
        return c;
    }

    static synchronized boolean deleteConversation(String user, String id) {
        return conversations(user).remove(id) != null;
    }

    /** Keeps a message in a user's conversation (sent or received). */
    static synchronized void keep(String user, EMMessage message) {
        conversation(user, message.conversationId(), message.getChatType(), true).add(message);
        if (message.getChatType() == EMMessage.ChatType.GroupChat)
            groups.computeIfAbsent(message.getTo(), g -> new LinkedHashSet<>()).add(message.getFrom());
    }

    /** Uploads the message's file (its address becomes the kept file's URL), then hands the message to the IM server. */
    static void send(String token, EMMessage message) throws HyphenateException {
        if (message.getBody() instanceof EMFileMessageBody) {
            EMFileMessageBody body = (EMFileMessageBody) message.getBody();
            File file = new File(body.getLocalUrl());
            if (body.getRemoteUrl().isEmpty())
                body.setRemoteUrl(call(token, "upload?name=" + file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file)).getAsString());
        }
        call(token, "im/send", "message", gson.toJson(message));
    }

    /** Fetches what waits on the IM server for the user: answers the messages received (now kept) and his messages read by their receivers. */
    static List<List<EMMessage>> fetch(String user, String token) throws HyphenateException {
        List<EMMessage> received = new ArrayList<>(), read = new ArrayList<>();
        for (JsonElement e : call(token, "im/fetch").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("message")) {
                JsonObject m = o.getAsJsonObject("message");
                JsonElement body = m.remove("body");
                EMMessage message = gson.fromJson(m, EMMessage.class);
                message.body = gson.fromJson(body, bodyClass(message.getType()));
                message.setStatus(EMMessage.Status.SUCCESS);
                EMMessage copy = message.receivedCopy();
                keep(user, copy);
                received.add(copy);
            } else {
                EMConversation c = conversation(user, o.get("reader").getAsString(), EMMessage.ChatType.Chat, false);
                EMMessage sent = c == null ? null : c.find(o.get("msgId").getAsString());
                if (sent != null) sent.setAcked(true);
                if (sent != null) read.add(sent);
            }
        }
        return Arrays.asList(received, read);
    }

    private static Class<? extends EMMessageBody> bodyClass(EMMessage.Type type) {
        switch (type) {
            case TXT: return EMTextMessageBody.class;
            case IMAGE: return EMImageMessageBody.class;
            case VIDEO: return EMVideoMessageBody.class;
            case LOCATION: return EMLocationMessageBody.class;
            case VOICE: return EMVoiceMessageBody.class;
            case CMD: return EMCmdMessageBody.class;
            default: return EMFileMessageBody.class;
        }
    }

    static synchronized EMMessage findMessage(String user, String msgId) {
        for (EMConversation c : conversations(user).values()) {
            EMMessage m = c.find(msgId);
            if (m != null) return m;
        }
        return null;
    }

    /** The reader has read a message: it becomes read and acked; answers it, or null when it was acked before. */
    static synchronized EMMessage ackRead(String reader, String conversationId, String msgId) {
        EMConversation c = conversation(reader, conversationId, EMMessage.ChatType.Chat, false);
        EMMessage read = c == null ? null : c.find(msgId);
        if (read == null || read.isAcked()) return null;
        read.setAcked(true);
        read.setUnread(false);
        return read;
    }

    /** The number of users seen writing in a group, or -1 for a group never seen. */
    static synchronized int groupMemberCount(String groupId) {
        Set<String> members = groups.get(groupId);
        return members == null ? -1 : members.size();
    }
}
