package com.lannoria.zgsdk;

import android.app.Application;
import android.content.Intent;

import com.lannoria.service.SdkServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZGSDKServiceTest {
    @Rule
    public SdkServerRule env = new SdkServerRule();

    @Test
    public void gameReportIsRelayed() throws Exception {
        Intent intent = new Intent().putExtra("reportType", "game_report").putExtra("isPlat", false)
                .putExtra("data", "role-created").putExtra("gameId", "90121").putExtra("CoZgsdkVer", 3);
        // Each service start gets its own start id (1 here, 2 below).
        Robolectric.buildService(ZGSDKService.class, intent).create().startCommand(0, 1);

        JSONObject report = env.awaitReport("data", "role-created", 10000);
        assertEquals("v3/report/clientReport", report.getString("path"));
        // The false isPlat extra reaches the server as "0".
        assertEquals("0", report.getString("isPlat"));
        assertEquals("90121", report.getString("gameId"));
    }

    @Test
    public void sdkEventIsRelayedOnlyWithCallerVersion() throws Exception {
        Intent withVersion = new Intent().putExtra("reportType", "sdk_report").putExtra("eventId", 13)
                .putExtra("subEventId", 13002).putExtra("bills", "relay-ok").putExtra("CoZgsdkVer", 3);
        // This intent carries no CoZgsdkVer and no reportType.
        Intent withoutVersion = new Intent().putExtra("eventId", 13).putExtra("subEventId", 13002)
                .putExtra("bills", "relay-no-version");
        Robolectric.buildService(ZGSDKService.class, withVersion).create().startCommand(0, 1);
        Robolectric.buildService(ZGSDKService.class, withoutVersion).create().startCommand(0, 2);

        assertEquals("13002", env.awaitReport("bills", "relay-ok", 10000).getString("subEventId"));
        // Absence can only be shown by waiting, so a short 300 ms wait follows the relayed report.
        assertNull(env.awaitReport("bills", "relay-no-version", 300));
    }
}
