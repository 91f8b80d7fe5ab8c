// Replacement for LitePal's FindMultiExecutor (org.litepal.android:core): runs a find on a worker
// thread once a callback listens, and hands the rows to it on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;

import org.litepal.crud.callback.FindMultiCallback;

public class FindMultiExecutor<T> {
    private final Callable<List<T>> find;

    public FindMultiExecutor(Callable<List<T>> find) {
        this.find = find;
    }

    public void listen(final FindMultiCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<T> rows = find.call();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(rows);
                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, "litepal-find").start();
    }
}
