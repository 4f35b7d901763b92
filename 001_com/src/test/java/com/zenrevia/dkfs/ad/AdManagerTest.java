package com.zenrevia.dkfs.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.plugin.zgads.ZGAdSdk;
import com.lannoria.plugin.zgads.ZGNativeBannerAdLayout;
import com.lannoria.service.SdkServerRule;
import com.lannoria.zgtest.AdSdk;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.activity.MainActivity;
import com.zenrevia.dkfs.wzsdk.WZApplication;
import com.zenrevia.stubs.server.ServerState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each ad kind through AdManager, the SDK's ad layer and the placeholder network ZGTEST, with the
 * server stand-in answering. The app's start is not run here: the SDK part it sets up comes from
 * SdkServerRule, and the ad networks start through AdManager.showSplashAd as MainActivity starts
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {
    /**
     * Provides env.server, whose state the tests change and whose reports they await.
     */
    @Rule
    public SdkServerRule env = new SdkServerRule();

    private Activity activity;
    private ServerState state;

    @Before
    public void setUp() throws Exception {
        // a network that has not started yet, and a new day for the server
        Field instance = AdSdk.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ZGAdSdk.adFlagByGame.clear();
        state = env.server.state();
        // An empty day count with a limit of 10 leaves room for every test but the one that lowers
        // it.
        state.adDayCount.clear();
        state.adDayLimit = 10;
        // A plain Activity hosts the ads, as the Application here is the plain one and does not
        // run the app's start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerIsShownThenRemoved() throws Exception {
        startAds();
        int posId = 100001;
        List<Integer> check = new CopyOnWriteArrayList<>();
        AdManager.getInstance().checkBannerAdState(posId, record(check));
        await(check, AdCode.AD_READY_PLAY);

        List<Integer> events = new CopyOnWriteArrayList<>();
        AdManager.getInstance().playBannerAd(100, activity, posId, record(events));
        await(events, AdCode.AD_SHOW);
        // Runs the posted attach of the banner view before views are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(activity.getWindow().getDecorView(), ZGNativeBannerAdLayout.class));

        AdManager.getInstance().removeBannerAd(activity, posId);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(activity.getWindow().getDecorView(), ZGNativeBannerAdLayout.class));
        // Removal is reported to the server; waits up to 10 s for that report.
        JSONObject report = env.awaitReport("msg", "banner removed", 10000);
        assertEquals("3", report.getString("adEventCode"));
    }

    @Test
    public void splashPlaysToItsEnd() throws Exception {
        startAds();
        int posId = 300001;
        List<Integer> check = new CopyOnWriteArrayList<>();
        AdManager.getInstance().checkSplashAdState(posId, record(check));
        await(check, AdCode.AD_READY_PLAY);

        List<Integer> events = new CopyOnWriteArrayList<>();
        AdManager.getInstance().playSplashAd(activity, posId, record(events));
        await(events, AdCode.AD_SHOW);
        assertFalse(events.contains(AdCode.AD_COMPLETED));
        // The splash completes on its own within 4 s of looper time; before that only the show
        // event has arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events.toString(), events.contains(AdCode.AD_COMPLETED));
    }

    @Test
    public void rewardedVideoFinishes() throws Exception {
        startAds();
        List<Integer> events = playVideo();
        // Six seconds of looper time lets the video run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(events.toString(), events.contains(AdCode.AD_COMPLETED));
    }

    @Test
    public void rewardedVideoClosedEarlyIsCancelNotReady() throws Exception {
        startAds();
        List<Integer> events = playVideo();
        shadowOf(Looper.getMainLooper()).idle();
        TextView close = findText(activity.getWindow().getDecorView(), "关闭");
        close.performClick();
        // After the close, the last event is a cancel, never a completion.
        assertEquals(AdCode.AD_CANCEL, (int) events.get(events.size() - 1));
        assertFalse(events.contains(AdCode.AD_COMPLETED));
    }

    @Test
    public void nativeAdShowsItsMaterial() throws Exception {
        startAds();
        int posId = 700001;
        List<Integer> check = new CopyOnWriteArrayList<>();
        AdManager.getInstance().checkNativeAdState(posId, record(check));
        await(check, AdCode.AD_READY_PLAY);

        final List<Object> results = new CopyOnWriteArrayList<>();
        List<Integer> events = new CopyOnWriteArrayList<>();
        AdManager.getInstance().playNativeAd(activity, posId, record(events, results), 600, 150, 0, 300);
        await(events, AdCode.AD_SHOW);
        // Events and results are added in the same callback, so the index of the show event finds
        // its result.
        JSONObject shown = (JSONObject) results.get(events.indexOf(AdCode.AD_SHOW));
        assertEquals("原生广告（占位）", new JSONObject(shown.getString("adMaterial")).getString("title"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(activity.getWindow().getDecorView(), ZGNativeBannerAdLayout.class));

        AdManager.getInstance().removeNativeAd(activity, posId);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(activity.getWindow().getDecorView(), ZGNativeBannerAdLayout.class));
    }

    @Test
    public void everyOtherAdKindOfTheNetworkReachesTheGamesCallbacks() throws Exception {
        startAds();
        // Each kind ends its ad in a different way: types 2 and 9 by pressing back on the dialog,
        // 5 by removal, 6 by clicking its icon text (which must send event 4), the rest by letting
        // 6 s pass. Every kind must then send event 3.
        for (int adType : new int[]{2, 5, 6, 8, 9, 10}) {
            // The placement id is "90000" plus the type, "900002" for type 2.
            JSONObject ad = new JSONObject().put("placementId", "90000" + adType).put("appAdTypes", adType);
            List<Integer> check = new CopyOnWriteArrayList<>();
            ZGSDKForLannoRia.checkAdState(activity, ad, gameCallback(check));
            // A check adds the action, then the ad type, so index 1 holds the type.
            await(check, 1);
            assertEquals("type checked", adType, (int) check.get(1));

            List<Integer> events = new CopyOnWriteArrayList<>();
            ZGSDKForLannoRia.displayAd(activity, ad, gameCallback(events));
            await(events, 1);
            if (adType == 2 || adType == 9) {
                ShadowDialog.getLatestDialog().onBackPressed();
            } else if (adType == 5) {
                ZGSDKForLannoRia.removeAd(activity, ad, gameCallback(events));
            } else if (adType == 6) {
                findText(activity.getWindow().getDecorView(), "图标").performClick();
                assertTrue(events.toString(), events.contains(4));
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            }
            await(events, 3);
        }
    }

    /** What a game's ad callback gets: the status and ad type of a check, the ad events of a show. */
    private static com.lannoria.plugin.zgads.IAdCallBack gameCallback(final List<Integer> codes) {
        return new com.lannoria.plugin.zgads.IAdCallBack() {
            @Override
            public void onFinish(int action, int adType, JSONObject adInfo, Object obj) {
                // A show event arrives as a JSONObject with adEventCode; any other result is a
                // check, recorded as action and ad type.
                if (obj instanceof JSONObject) {
                    codes.add(((JSONObject) obj).optInt("adEventCode"));
                } else {
                    codes.add(action);
                    codes.add(adType);
                }
            }
        };
    }

    @Test
    @Config(application = WZApplication.class)
    public void mainScreenPlaysTheSplashAdAsItStarts() throws Exception {
        // WZApplication is set so the app's start runs, and the main screen starts the ad networks
        // itself.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitOnScreen(() -> findText(main.getWindow().getDecorView(), "开屏广告") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(findText(main.getWindow().getDecorView(), "开屏广告"));
    }

    @Test
    @Config(application = WZApplication.class)
    public void theVideoOfRemoveAdsTakesTheBannerAwayOnceItHasPlayed() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitBanner(main);
        main.findViewById(R.id.wz_main_video_but).performClick();
        awaitOnScreen(() -> findText(main.getWindow().getDecorView(), "激励视频广告") != null);
        assertEquals(1, count(main.getWindow().getDecorView(), ZGNativeBannerAdLayout.class));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, count(main.getWindow().getDecorView(), ZGNativeBannerAdLayout.class));
    }

    @Test
    @Config(application = WZApplication.class)
    public void mainScreenShowsItsBannerAgainAfterATurn() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitBanner(main.get());
        // Recreating the screen must bring the banner back on the new instance.
        main.recreate();
        awaitBanner(main.get());
    }

    @Test
    public void adAskedBeforeTheNetworksStartIsNotReady() throws Exception {
        // startAds is not called, so the network has not started.
        List<Integer> check = new CopyOnWriteArrayList<>();
        AdManager.getInstance().checkAdState(400001, record(check));
        await(check, AdCode.AD_READY_ERROR);
    }

    @Test
    public void lastAdOfTheDayStopsFurtherRequests() throws Exception {
        state.adDayLimit = 1;
        startAds();
        List<Integer> first = new CopyOnWriteArrayList<>();
        AdManager.getInstance().checkAdState(400001, record(first));
        await(first, AdCode.AD_READY_PLAY);

        List<Integer> second = new CopyOnWriteArrayList<>();
        AdManager.getInstance().checkAdState(400001, record(second));
        await(second, AdCode.AD_READY_ERROR);
        // answered by the client from the server's adFlag 0, without asking again
        assertEquals(1, (int) state.adDayCount.values().iterator().next());
    }

    private List<Integer> playVideo() throws Exception {
        int posId = 400001;
        List<Integer> check = new CopyOnWriteArrayList<>();
        AdManager.getInstance().checkAdState(posId, record(check));
        await(check, AdCode.AD_READY_PLAY);

        List<Integer> events = new CopyOnWriteArrayList<>();
        AdManager.getInstance().playVideoAd(activity, posId, record(events));
        await(events, AdCode.AD_SHOW);
        return events;
    }

    /** Starts the ad networks as MainActivity does, and waits until ZGTEST has all its ads loaded. */
    private void startAds() throws Exception {
        AdManager.getInstance().showSplashAd(activity);
        long end = System.currentTimeMillis() + 10000;
        // Waits until the network's cache holds all ten ad types, for at most 10 s.
        while (!AdSdk.getInstance().getAdsCache().containsAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10))) {
            assertTrue("ad networks not started in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void awaitBanner(final Activity screen) throws Exception {
        awaitOnScreen(() -> count(screen.getWindow().getDecorView(), ZGNativeBannerAdLayout.class) == 1);
    }

    /** Lets the main screen's clock run until shown holds. */
    private static void awaitOnScreen(Callable<Boolean> shown) throws Exception {
        // Allows up to 30 s, longer than the other waits, as the main screen's start loads more.
        long end = System.currentTimeMillis() + 30000;
        while (!shown.call()) {
            assertTrue("not shown in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static IAdCallBack record(List<Integer> codes) {
        return record(codes, new CopyOnWriteArrayList<Object>());
    }

    private static IAdCallBack record(final List<Integer> codes, final List<Object> results) {
        return new IAdCallBack() {
            @Override
            public void onFinish(int status, int adStyleType, JSONObject param, Object result) {
                // A null result is stored as "" so results stay one-to-one with codes.
                results.add(result == null ? "" : result);
                codes.add(status);
            }
        };
    }

    /**
     * Returns as soon as the code arrives, or fails after 10 s with the codes seen so far.
     */
    private static void await(List<Integer> codes, int code) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!codes.contains(code) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no " + code + " in " + codes, codes.contains(code));
    }

    private static int count(View view, Class<?> type) {
        // Counts the view itself and every nested match.
        int found = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return found;
    }

    /**
     * Depth-first; returns the first TextView whose text starts with prefix, or null.
     */
    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
