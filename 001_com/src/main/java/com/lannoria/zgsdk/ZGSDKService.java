/*
 * Started service that turns intent extras into report requests; binding is not supported because
 * onBind returns null. The "reportType" extra picks the path. "game_report" sends the data string
 * through RequestApi.report. "sdk_report" or an empty type sends an event through ReportManager,
 * but only when the event id, sub-event id and CoZgsdkVer are all non-zero.
 */
package com.lannoria.zgsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lannoria.platform.report.ReportManager;
import com.lannoria.service.RequestApi;
import com.melrevo.log.ZGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 代理SDK 上报服务
 */
public class ZGSDKService extends Service {

    private static final String TAG = "ZGSDKService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        ZGLog.e(TAG, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ZGLog.e(TAG, "onStartCommand");
        // A null intent is possible when the system restarts a sticky service, and in that case
        // nothing is reported.
        if (intent != null) {
            String reportType = intent.getStringExtra("reportType");
            if (!TextUtils.isEmpty(reportType)) {
                if (reportType.equals("game_report")){
                    // The isPlat flag defaults to true when the extra is missing.
                    boolean isPlat = intent.getBooleanExtra("isPlat",true);
                    String data = intent.getStringExtra("data");
                    String gameId = intent.getStringExtra("gameId");
                    int coZgsdkVer = intent.getIntExtra("CoZgsdkVer", 0);
                    Map<String, Object> map = new HashMap<>();
                    map.put("gameId", gameId);
                    // CoZgsdkVer is put into the map even when it is 0 here.
                    map.put("CoZgsdkVer", coZgsdkVer);
                    new RequestApi().report(map,isPlat,data);
                }

                if (reportType.equals("sdk_report")){
                    int eventId = intent.getIntExtra("eventId", 0);
                    int subEventId = intent.getIntExtra("subEventId", 0);
                    String bills = intent.getStringExtra("bills");
                    boolean isReport = intent.getBooleanExtra("isReport", true);
                    String gameId = intent.getStringExtra("gameId");
                    int coZgsdkVer = intent.getIntExtra("CoZgsdkVer", 0);
                    Map<String, Object> map = new HashMap<>();
                    map.put("gameId", gameId);
                    map.put("CoZgsdkVer", coZgsdkVer);
                    // Missing int extras read as 0, so if any of the three is absent the event is
                    // skipped without a log.
                    if (eventId != 0 && subEventId != 0 && coZgsdkVer != 0) {
                        ReportManager.getInstance().eventReport(eventId, subEventId, bills, map,true);
                    }
                }

            }else {
                // An empty or missing reportType follows the same event path as "sdk_report",
                // while any other non-empty value reports nothing.
                int eventId = intent.getIntExtra("eventId", 0);
                int subEventId = intent.getIntExtra("subEventId", 0);
                String bills = intent.getStringExtra("bills");
                boolean isReport = intent.getBooleanExtra("isReport", true);
                String gameId = intent.getStringExtra("gameId");
                int coZgsdkVer = intent.getIntExtra("CoZgsdkVer", 0);
                Map<String, Object> map = new HashMap<>();
                map.put("gameId", gameId);
                map.put("CoZgsdkVer", coZgsdkVer);
                if (eventId != 0 && subEventId != 0 && coZgsdkVer != 0) {
                    ReportManager.getInstance().eventReport(eventId, subEventId, bills, map,true);
                }
            }
        }
        // The superclass return value keeps the default restart mode, which is why a restart can
        // bring a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        ZGLog.e(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ZGLog.e(TAG, "onDestroy");
        super.onDestroy();
    }
}
