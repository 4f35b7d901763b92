/*
 * Stores FSAppInfo rows through LitePal. It saves one row, deletes rows by package name or by
 * package name plus user id, and loads all rows asynchronously into a cached Vector. getInstance
 * hands out a single shared manager and records the latest Activity in a weak reference.
 * queryAllFSAppInfo refills the cache in its callback and then posts an EventBus message with
 * QUERY_ALL_APPINFO_OVER, so readers call getFsAppInfoList after that event. Exceptions from the
 * database calls are caught and logged or printed, not passed to callers.
 */
package com.zenrevia.dkfs.db;

import android.app.Activity;

import com.lannoria.plugin.sdk.wzevent.MessageEvent;
import com.melrevo.log.ZGLog;
import com.zenrevia.dkfs.wzsdk.WZEventConstants;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class FSDbManager {

    private static final String TAG = "ZGLOG_ZGDbManager";
    private static FSDbManager sInstance = null;

    /**
     * Overwritten on every getInstance call; the weak reference keeps the manager from holding a
     * finished Activity in memory.
     */
    private static WeakReference<Activity> sActivity;

    /**
     * Each Vector method is synchronized; the query callback clears and refills this same
     * instance, so a reference taken earlier from getFsAppInfoList sees the new rows.
     */
    private Vector<FSAppInfo> fsAppInfoList = new Vector<>();

    /**
     * Lazy singleton guarded by the class lock; each call replaces the stored Activity even when
     * the instance already exists.
     */
    static synchronized public FSDbManager getInstance(Activity activity) {
        sActivity = new WeakReference<>(activity);
        if (sInstance == null) {
            sInstance = new FSDbManager();
        }
        return sInstance;
    }


    public void addFSAppInfoToDb(FSAppInfo appInfo) {
        // A null argument is ignored; LitePal's save() writes the row, and a failure is only
        // logged.
        if (appInfo != null) {
            try {
                appInfo.save();
            } catch (Exception e) {
                ZGLog.e(TAG, "保存数据库时出错：" + e.toString());
            }
        }
    }

    public void deleteFSAppInfoByPackageName(String packageName) {
        try {
            LitePal.deleteAll(FSAppInfo.class, "packageName = ? ", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFSAppInfoByUserId(String packageName,int userId) {
        try {
            // LitePal condition arguments are strings, so the int id goes in as its text form,
            // e.g. userId 3 is bound as "3".
            LitePal.deleteAll(FSAppInfo.class, "packageName = ? and  userId = ?", packageName, String.valueOf(userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous; the cached list is refilled in the callback, and QUERY_ALL_APPINFO_OVER is
     * posted even when the table is empty, so listeners should read getFsAppInfoList after that
     * event.
     */
    public void queryAllFSAppInfo() {
        try {
            LitePal.findAllAsync(FSAppInfo.class).listen(new FindMultiCallback<FSAppInfo>() {
                @Override
                public void onFinish(List<FSAppInfo> appInfoList) {
                    try {
                        // Cleared before filling so that a null or empty result leaves the cache
                        // empty instead of stale.
                        fsAppInfoList.clear();
                        if (appInfoList != null && appInfoList.size() > 0) {
                            for (int i = 0; i < appInfoList.size(); i++) {
                                fsAppInfoList.addElement(appInfoList.get(i));
                            }
                        }
                        MessageEvent messageEvent = new MessageEvent("");
                        messageEvent.setEventId(WZEventConstants.QUERY_ALL_APPINFO_OVER);
                        EventBus.getDefault().post(messageEvent);
                    } catch (Exception e) {
                        ZGLog.e(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cached Vector; later query callbacks then fill the replacement.
     */
    public void setFsAppInfoList(Vector<FSAppInfo> fsAppInfoList) {
        this.fsAppInfoList = fsAppInfoList;
    }

    public Vector<FSAppInfo> getFsAppInfoList() {
        return fsAppInfoList;
    }
}
