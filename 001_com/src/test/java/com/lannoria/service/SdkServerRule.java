package com.lannoria.service;

import android.app.Application;
import android.os.Looper;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.net.DomainConfig;
import com.melrevo.net.NetworkManager;
import com.zenrevia.stubs.server.SdkServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sets up what ZGApp.onCreate sets up for the network layer, with the SDK server stand-in started
 * on the host of build_app.properties, and puts the hosts back afterwards.
 */
public class SdkServerRule extends ExternalResource {
    public Application app;
    public SdkServer server;
    private String mHost;
    private String mReportHost;
    private String mUploadHost;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        ZGSDK.getInstance().setContext(app);
        ZGBaseConfigHelper.getInstance().onApplicationCreate(app);
        ReportManager.getInstance().ReportManagerInit(app);
        NetworkManager.getInstance().init(app);
        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        // The hosts are kept here so after() can put them back for the next test.
        mHost = baseInfo.getHost();
        mReportHost = baseInfo.getReportHost();
        mUploadHost = baseInfo.getUploadHost();
        server = SdkServer.start(mHost);
    }

    @Override
    protected void after() {
        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        baseInfo.setHost(mHost);
        baseInfo.setReportHost(mReportHost);
        baseInfo.setUploadHost(mUploadHost);
        // Domains learned in this test must not carry over into the next test's network layer.
        DomainConfig.domainList.clear();
        // The user and the report switch data live in shared instances that outlive the test.
        ZGSDK.getInstance().setUserInfo(null);
        ReportManager.getInstance().setSwitchData("");
    }

    /** The first report the stand-in received whose key has value, waiting up to ms for it; or null. */
    public JSONObject awaitReport(String key, String value, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // The list is read under its own lock because the server adds reports to it while the
            // test is running.
            synchronized (server.state().reports) {
                for (JSONObject report : server.state().reports) {
                    if (value.equals(report.optString(key))) {
                        return report;
                    }
                }
            }
            // The sleep lets the server's threads run between passes of the main looper.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // This returns null when time runs out, unlike awaitTrue and await, which fail the test.
        return null;
    }

    /** Runs the main looper until condition holds (ms at most). */
    public static void awaitTrue(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            // The condition is checked before each idle, so a condition that already holds costs
            // no looper pass.
            assertTrue("not in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until ref is set (10 s at most). */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Running out of time fails here with "no answer in time", rather than returning null.
        assertNotNull("no answer in time", ref.get());
        return ref.get();
    }
}
