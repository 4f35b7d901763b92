package com.zenrevia.commonlib.melrevo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.service.SdkServerRule;
import com.lannoria.zgsdk.ZGSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameSDKJavaTest {
    @Rule
    public SdkServerRule env = new SdkServerRule();

    @Test
    public void gameStartAndLifecycleReachTheSdk() throws Exception {
        GameSdkHelper.initConfig(env.app);
        // Cleared first, so the assertion below proves onCreate set it.
        ZGSDK.getInstance().setmActivityName(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // game_id, fromGameCenter and game_channel are the extras the asserts below read back.
        Intent intent = new Intent().putExtra("game_id", 90125).putExtra("ZG_HOST_PKG", "com.zenrevia.dkfs")
                .putExtra("game_channel", "cps-7").putExtra("fromGameCenter", true);
        GameSDKJava sdk = new GameSDKJava(game);

        sdk.onCreate(null, intent);

        // game_id arrives as chargeGameId, kept as the int 90125.
        assertEquals(90125, ZGSDKForLannoRia.getAppExtInfo().get("chargeGameId"));
        assertEquals(true, ZGSDKForLannoRia.getAppExtInfo().get("fromGameCenter"));
        assertEquals("cps-7", GameSDKJava.sGameBaseInfo.getChannel());
        assertEquals(game.getClass().getName(), ZGSDK.getInstance().getmActivityName());
        assertEquals("start", env.awaitReport("gameId", "90125", 10000).getString("event"));
        // The rest of the lifecycle has no asserts; each call must only complete without throwing.
        sdk.onStart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onDestroy();
    }
}
