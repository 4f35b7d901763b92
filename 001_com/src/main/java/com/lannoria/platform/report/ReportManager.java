package com.lannoria.platform.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannoria.service.RequestId;
import com.lannoria.service.RequestUtils;
import com.melrevo.annotation.Keep;
import com.melrevo.database.DBManager;
import com.melrevo.log.ZGLog;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.INetworkListener;
import com.melrevo.net.MethodType;
import com.melrevo.net.NetworkManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Sends event reports (ReportConstant ids) to the report host. The server's report switch
 * ("eventId^sub#sub|eventId", see ReportConstant) names the reports that are not sent: an event
 * listed without subs is off as a whole. The switch is kept in prefs for the next start; a report
 * that fails to send is kept in the report database for RequestApi.commonReport when asked to.
 */
@Keep
public class ReportManager {
    private static final String TAG = "ReportManager";
    private static final String SP_NAME_REPORT_SWITCH = "common_report_switch";
    private static final String SP_FIELD_REPORT_SWITCH = "common_report_switch_data";

    private static ReportManager sInstance;

    private Context mContext;
    /** eventId → sub ids that are off; an empty set means every sub id. */
    private volatile Map<Integer, Set<Integer>> mDisabled = new HashMap<>();

    private ReportManager() {
    }

    public static synchronized ReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReportManager();
        }
        return sInstance;
    }

    public void ReportManagerInit(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void getSwitchDataFromCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_REPORT_SWITCH, Context.MODE_PRIVATE);
        // A missing entry reads as "", which gives an empty map, so every report is on.
        mDisabled = parseSwitch(sp.getString(SP_FIELD_REPORT_SWITCH, ""));
    }

    /**
     * Applies the switch from the server and keeps it for the next start.
     */
    public void setSwitchData(String reportSwitch) {
        // The map is replaced in one volatile write, so readers see either the old map or the new
        // one, never a half-built one. Null or "" turns every report on.
        mDisabled = parseSwitch(reportSwitch);
        // Before ReportManagerInit the switch applies to this run only and is not saved.
        if (mContext != null) {
            mContext.getSharedPreferences(SP_NAME_REPORT_SWITCH, Context.MODE_PRIVATE).edit()
                    .putString(SP_FIELD_REPORT_SWITCH, reportSwitch == null ? "" : reportSwitch).apply();
        }
    }

    public void eventReport(int eventId, int subEventId, String msg) {
        eventReport(eventId, subEventId, msg, null, true);
    }

    /**
     * @param map       extra body params (a caller's gameId wins over the app's)
     * @param needRetry keep the report in the database when it cannot be sent
     */
    public void eventReport(final int eventId, final int subEventId, final String bills, Map<String, Object> map,
                            final boolean needRetry) {
        // Checked first, so a switched-off report is neither sent nor stored for retry.
        if (isDisabled(eventId, subEventId)) {
            ZGLog.v(TAG, "report off: " + eventId + "/" + subEventId);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (map != null) {
            // The caller's map goes in first, so its eventId, subEventId and bills are overwritten
            // by the fixed values below, while other keys pass through.
            params.putAll(map);
        }
        params.put("eventId", eventId);
        params.put("subEventId", subEventId);
        params.put("bills", bills == null ? "" : bills);

        Map<String, Object> urlParams = RequestUtils.getUrlParam();
        urlParams.put("eventId", eventId);
        urlParams.put("subEventId", subEventId);

        RequestId id = RequestId.COMMON_REPORT;
        HttpParamBuilder builder = new HttpParamBuilder();
        builder.setUri(id.getReportUrl())
                .setMethodType(MethodType.POST)
                .setHttpType(id.onlyHttp())
                .setEncrypt(id.encrypt())
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(urlParams)
                .setBodyParams(RequestUtils.getBodyParam(params))
                .setListener(new INetworkListener() {
                    @Override
                    public void onFinished(JSONObject response) {
                        // Any ret other than 1, including a missing one, takes the error path.
                        if (response != null && response.optInt("ret") != 1) {
                            onError(response.toString());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ZGLog.e(TAG, "report " + eventId + "/" + subEventId + " failed: " + error);
                        // A report is stored only with needRetry and after ReportManagerInit; a
                        // null bills is stored as "".
                        if (needRetry && mContext != null) {
                            DBManager.getInstance(mContext).addData(eventId, subEventId, bills == null ? "" : bills);
                        }
                    }
                });
        NetworkManager.getInstance().addJsonReq(builder.getHttpParam());
    }

    private boolean isDisabled(int eventId, int subEventId) {
        // For "1001^2#3|1002", reports 1001/2, 1001/3 and every 1002 report are off, while 1001/4
        // is still sent.
        Set<Integer> subs = mDisabled.get(eventId);
        return subs != null && (subs.isEmpty() || subs.contains(subEventId));
    }

    private static Map<Integer, Set<Integer>> parseSwitch(String reportSwitch) {
        Map<Integer, Set<Integer>> disabled = new HashMap<>();
        if (TextUtils.isEmpty(reportSwitch)) {
            return disabled;
        }
        for (String event : reportSwitch.split("\\|")) {
            String[] parts = event.split("\\^");
            int eventId = parseId(parts[0]);
            // An id that is not a positive integer, such as "abc" or "0", drops the whole entry.
            if (eventId <= 0) {
                continue;
            }
            Set<Integer> subs = new HashSet<>();
            // "5^" and "5^abc" both leave the set empty, which turns off every report of event 5.
            if (parts.length > 1) {
                for (String sub : parts[1].split("#")) {
                    int subId = parseId(sub);
                    if (subId > 0) {
                        subs.add(subId);
                    }
                }
            }
            // If an event id is repeated, the later entry replaces the earlier one.
            disabled.put(eventId, subs);
        }
        return disabled;
    }

    private static int parseId(String text) {
        try {
            // Surrounding spaces are allowed, so " 12 " reads as 12.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
