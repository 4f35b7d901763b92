// Stand-in for LitePal's async find handle (org.litepal.crud.async.FindMultiExecutor): listen() runs the query on a
// worker thread and hands the rows to the callback on the main looper.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FindMultiExecutor<T> {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private final Class<T> mModelClass;

    public FindMultiExecutor(Class<T> modelClass) {
        mModelClass = modelClass;
    }

    public void listen(final FindMultiCallback<T> callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<T> list = LitePal.findAll(mModelClass);
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(list);
                    }
                });
            }
        });
    }
}
