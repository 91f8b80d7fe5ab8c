// Replacement of Tencent UGCKit, which no registry serves: downloads background music by URL into the
// app's files (bgm/), reporting progress and the result to its listener from the download thread.
package com.tencent.qcloud.ugckit.module.effect.bgm;

import hzy.app.networklibrary.base.App;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TCMusicManager {
    public interface LoadMusicListener {
        void onDownloadProgress(int position, int progress);

        void onBgmDownloadSuccess(int position, String filePath);

        void onDownloadFail(int position, String errorMsg);
    }

    private static final TCMusicManager instance = new TCMusicManager();
    private final OkHttpClient client = new OkHttpClient();
    private volatile LoadMusicListener listener;

    public static TCMusicManager getInstance() {
        return instance;
    }

    public void setOnLoadMusicListener(LoadMusicListener listener) {
        this.listener = listener;
    }

    private static File localFile(String url) {
        String name = url.replaceFirst("[?#].*", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        return new File(new File(App.Companion.instance().getFilesDir(), "bgm"), Integer.toHexString(url.hashCode()) + "_" + name);
    }

    /** The downloaded file of a track, or null when it is not downloaded. */
    public String getLocalPath(String url) {
        if (url == null || url.isEmpty()) return null;
        File file = localFile(url);
        return file.isFile() ? file.getPath() : null;
    }

    public void downloadMusicInfo(String name, int position, String url) {
        new Thread(() -> {
            File tmp = null;
            try {
                File target = localFile(url);
                tmp = new File(target.getPath() + ".part");
                target.getParentFile().mkdirs();
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                    long total = response.body().contentLength();
                    long done = 0;
                    int last = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            LoadMusicListener l = listener;
                            if (progress != last && l != null) l.onDownloadProgress(position, progress);
                            last = progress;
                        }
                    }
                }
                if (!tmp.renameTo(target)) throw new IOException("cannot keep " + target);
                LoadMusicListener l = listener;
                if (l != null) l.onBgmDownloadSuccess(position, target.getPath());
            } catch (IOException | RuntimeException e) {
                if (tmp != null) tmp.delete();
                LoadMusicListener l = listener;
                if (l != null) l.onDownloadFail(position, e.getMessage());
            }
        }, "TCMusicManager").start();
    }
}
