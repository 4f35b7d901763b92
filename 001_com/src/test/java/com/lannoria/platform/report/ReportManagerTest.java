package com.lannoria.platform.report;

import android.app.Application;

import com.lannoria.service.SdkServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportManagerTest {
    @Rule
    public SdkServerRule env = new SdkServerRule();

    @Test
    public void reportNamedBySwitchIsNotSent() throws Exception {
        // Event 21 lists subs 21002 and 21003, so 21002 is held back while 21001, which is not
        // listed, is sent.
        ReportManager.getInstance().setSwitchData("5^5001|21^21002#21003");
        ReportManager.getInstance().eventReport(21, 21002, "switched-off");
        ReportManager.getInstance().eventReport(21, 21001, "switched-on");

        // The sent report is awaited first, so the short wait afterwards only has to show that the
        // blocked one never followed.
        assertEquals("21001", env.awaitReport("bills", "switched-on", 10000).getString("subEventId"));
        assertNull(env.awaitReport("bills", "switched-off", 300));
    }

    @Test
    public void cachedSwitchWithoutSubsTurnsTheWholeEventOff() throws Exception {
        // commit writes synchronously, so the cache read below sees "21".
        env.app.getSharedPreferences("common_report_switch", 0).edit()
                .putString("common_report_switch_data", "21").commit();
        ReportManager.getInstance().getSwitchDataFromCache(env.app);
        // A cached event with no subs blocks every sub of event 21, while event 5 still goes out.
        ReportManager.getInstance().eventReport(21, 21004, "cached-off");
        ReportManager.getInstance().eventReport(5, 5022, "cached-on");

        assertNotNull(env.awaitReport("bills", "cached-on", 10000));
        assertNull(env.awaitReport("bills", "cached-off", 300));
    }
}
