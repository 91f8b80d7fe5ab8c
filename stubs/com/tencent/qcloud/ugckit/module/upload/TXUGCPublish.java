// Replacement of Tencent UGCKit, which no registry serves: uploads a video and its cover to the app's
// backend (its replacement): each file's bytes are POSTed (query "name" and "signature") to
// <system property mmx.baseUrl>upload, whose answer is {code, msg, data} with data the file's URL. Progress and the result reach the listener on the main thread.
package com.tencent.qcloud.ugckit.module.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import okhttp3.MediaType;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TXUGCPublish {
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String customId) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** 0 once the upload has started; -1 without a video file or an upload address. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        String base = System.getProperty("mmx.baseUrl");
        File video = param.videoPath == null ? null : new File(param.videoPath);
        File cover = param.coverPath == null || param.coverPath.isEmpty() ? null : new File(param.coverPath);
        if (base == null || video == null || !video.isFile()) return -1;
        String url = (base.endsWith("/") ? base : base + "/") + "upload";
        long total = video.length() + (cover == null ? 0 : cover.length());
        new Thread(() -> {
            TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
            try {
                result.videoURL = upload(url, video, param.signature);
                // Progress is posted only after a whole file is sent, so the listener gets one or
                // two updates, unlike the SDK, which reports bytes as they go out.
                progress(video.length(), total);
                if (cover != null) {
                    result.coverURL = upload(url, cover, param.signature);
                    progress(total, total);
                }
                // Here videoId is the last path part of the returned URL, not an id issued by
                // Tencent Cloud VOD as in the SDK.
                result.videoId = result.videoURL.substring(result.videoURL.lastIndexOf('/') + 1);
            } catch (IOException | RuntimeException e) {
                result.retCode = -1;
                result.descMsg = e.getMessage();
            }
            main.post(() -> {
                if (listener != null) listener.onPublishComplete(result);
            });
        }, "TXUGCPublish").start();
        return 0;
    }

    private void progress(long done, long total) {
        main.post(() -> {
            if (listener != null) listener.onPublishProgress(done, total);
        });
    }

    private static String upload(String url, File file, String signature) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        HttpUrl target = HttpUrl.get(url).newBuilder().addQueryParameter("name", file.getName())
                .addQueryParameter("signature", signature == null ? "" : signature).build();
        try (Response response = client.newCall(new Request.Builder().url(target).post(body).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new IOException("upload failed: HTTP " + response.code());
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            JsonElement data = answer.get("data");
            if (data == null || !data.isJsonPrimitive() || data.getAsString().isEmpty()) {
                JsonElement msg = answer.get("msg");
                throw new IOException(msg == null || msg.isJsonNull() ? "upload failed" : msg.getAsString());
            }
            return data.getAsString();
        }
    }
}
