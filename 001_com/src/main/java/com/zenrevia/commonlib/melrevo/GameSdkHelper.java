/*
 * Builds the process-wide GameBaseInfo from the packaged "build_app.properties" JSON, registers
 * ids, channels and related values with ZGSDKForLannoRia, and publishes the result in
 * GameSDKJava.sGameBaseInfo. The channel starts as channel.subChannel. It can be extended by a
 * market channel, read first from a debug XML on external storage and otherwise from a bundled
 * "mmiap.xml". A channel saved in preferences then replaces the whole value. initConfig must run
 * before initAppForPlugin and initForPlugin, because both read sGameBaseInfo to decide which
 * plugins to start.
 */
package com.zenrevia.commonlib.melrevo;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenrevia.commonlib.melrevo.plugin.sdk.ThirdSdkAnalytics;
import com.zenrevia.commonlib.melrevo.plugin.sdk.ThirdSdkException;
import com.zenrevia.commonlib.melrevo.plugin.sdk.ThirdSdkPush;
import com.zenrevia.commonlib.melrevo.plugin.sdk.ThirdSdkVideo;
import com.zenrevia.commonlib.melrevo.plugin.sdk.ThirdSdkVoice;
import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.report.ReportManager;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkHelper {

    private static final String TAG = "GAMESDK_INIT";

    private static final String BUILD_APP_PROPERTIES = "build_app.properties";

    public static void initConfig(Context context) {
        GameBaseInfo gameBaseInfo = null;
        JSONObject jsonObject = FileUtils.getJSONObjectForFile(context, BUILD_APP_PROPERTIES);
        if (jsonObject != null) {
            try {
                gameBaseInfo = new Gson().fromJson(jsonObject.toString(), GameBaseInfo.class);
                ZGSDKForLannoRia.setZGSDKBaseInfo(jsonObject);
                setZGSDKExtParams(gameBaseInfo);
            } catch (JsonSyntaxException e) {
                ZGLog.e(TAG, "initConfig exception");
            }
        }
        // When the file is missing or fails to parse, gameBaseInfo is null, nothing below runs,
        // and sGameBaseInfo keeps its previous value.
        if (gameBaseInfo != null) {
            int gameId = gameBaseInfo.getGameId();

            // A zero game id falls back to the numeric appId. If appId does not parse as an int,
            // including when it is null, the id stays 0.
            if (gameId == 0) {
                try {
                    String appId = gameBaseInfo.getAppId();

                    gameId = Integer.parseInt(appId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            gameBaseInfo.setGameId(gameId);
            // Registered again as an int, after setZGSDKExtParams registered the string form of
            // the same id.
            ZGSDKForLannoRia.addAppExtInfo("gameId", gameBaseInfo.getGameId());
            ZGSDKForLannoRia.addAppExtInfo("chargeGameId", gameBaseInfo.getGameId());
            StringBuilder sb = new StringBuilder();
            sb.append(gameBaseInfo.getChannel()).append('.')
                    .append(gameBaseInfo.getSubChannel());
            // The update channel never carries the market suffix, because it is taken before the
            // append below; for example, channel "a" and subChannel "b" give "a.b".
            gameBaseInfo.setUpdateChannel(sb.toString());
            // The debug file wins; the bundled mmiap.xml is read only when no debug channel is
            // found.
            String marketChannel = parseDebugChannel(context);
            if (TextUtils.isEmpty(marketChannel)) {
                marketChannel = parseMarketChannel(context);
            }
            if (!TextUtils.isEmpty(marketChannel)) {
                (sb).append('.').append(marketChannel);
                gameBaseInfo.setMarketChannel(marketChannel);
            }
            String originChannel = sb.toString();
            // With market channel "c" the origin becomes "a.b.c", which encode turns into "hgigj".
            ZGSDKForLannoRia.addAppExtInfo("oCh", encode(originChannel));
            // 已保存的新渠道优先于原始渠道
            SharedPreferences preferences = context.getSharedPreferences("NEWCHANNEL", Context.MODE_PRIVATE);
            String channelFromDownloader = preferences.getString("channel", "");
            // A non-empty saved channel replaces the composed origin channel entirely.
            if (TextUtils.isEmpty(channelFromDownloader)) {
                gameBaseInfo.setChannel(originChannel);
            } else {
                gameBaseInfo.setChannel(channelFromDownloader);

            }
            ZGSDKForLannoRia.addAppExtInfo("channel", gameBaseInfo.getChannel());
            // Published only after every field above has been set.
            GameSDKJava.sGameBaseInfo = gameBaseInfo;

        }
    }

    private static final String CODE = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ9876543210_";

    // 每个字符在 CODE 表中右移 7 位，表外字符按最后一位处理
    private static String encode(String content) {
        // The table holds 63 characters, so index + 7 wraps modulo 63. For example, 'a' (0)
        // becomes 'h' and 'z' (25) becomes 'G'. A '.' is treated as index 62 and becomes 'g', the
        // same output as '_'.
        int size = CODE.length();
        int key = 7;
        char[] ch = content.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];

            int index = CODE.indexOf(c);
            if (-1 == index) {
                index = size - 1;
            }
            ch[i] = CODE.charAt((index + key) % size);
        }
        return new String(ch);
    }

    /**
     * Requires sGameBaseInfo from initConfig. The exception plugin always starts. Push starts in
     * any process that has a push config. Analytics, voice and video start only when isMain is
     * true and their config value is non-empty.
     */
    public static void initAppForPlugin(Application app, boolean isMain) {
        new ThirdSdkException().initApp(app);

        if (!TextUtils.isEmpty(GameSDKJava.sGameBaseInfo.getPush())) {
            new ThirdSdkPush().initApp(app);
        }
        if (isMain) {
            if (!TextUtils.isEmpty(GameSDKJava.sGameBaseInfo.getAnalytics())) {
                ThirdSdkAnalytics.getInstance().initApp(app);
            }
        }

        if (isMain) {
            if (!TextUtils.isEmpty(GameSDKJava.sGameBaseInfo.getVoice())) {
                new ThirdSdkVoice().initApp(app);
            }
        }
        if (isMain) {
            if (!TextUtils.isEmpty(GameSDKJava.sGameBaseInfo.getVideo())) {
                new ThirdSdkVideo().initApp(app);
            }
        }

    }

    /**
     * Push is set up before video; both depend on sGameBaseInfo from initConfig.
     */
    public static void initForPlugin(Context context) {
        initPush(context);
        initVideo(context);
    }

    private static void initVideo(Context context) {
        if (!TextUtils.isEmpty(GameSDKJava.sGameBaseInfo.getVideo())) {
            //视频初始化
            new ThirdSdkVideo().init(context);
        }
    }

    private static void initPush(Context context) {
        if (!TextUtils.isEmpty(GameSDKJava.sGameBaseInfo.getPush())) {
            // 初始化push推送
            try {
                JSONObject pushJson = new JSONObject();
                pushJson.put("packageName", AndroidUtils.getPackageName(context));
                // This channel already reflects any saved channel applied by initConfig.
                pushJson.put("channel", GameSDKJava.sGameBaseInfo.getChannel());
                new ThirdSdkPush().init(context, pushJson);
                ReportManager.getInstance().eventReport(
                        ReportConstant.START_APP_SET,
                        ReportConstant.INIT_PUSH_PLUGIN, "success");
            } catch (JSONException e) {
                // Only a JSONException from building pushJson is reported as failed; the success
                // report is sent once ThirdSdkPush.init returns.
                ReportManager.getInstance().eventReport(
                        ReportConstant.START_APP_SET,
                        ReportConstant.INIT_PUSH_PLUGIN, "failed");
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the "channel" tag of mmiap.xml, read from the class loader's resources, or null. It
     * records the failure cause in the "tChReport" preferences: 19001 when the resource is absent,
     * 19002 when it reads as empty, and 19003 when the tag is empty.
     */
    private static String parseMarketChannel(Context context) {
        String channel = null;
        ClassLoader classLoader = context.getClass().getClassLoader();
        InputStream is = classLoader.getResourceAsStream("mmiap.xml");
        SharedPreferences preferences = context.getSharedPreferences("tChReport", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        if (is != null) {
            String xml = BaseUtils.convertStreamToString(is);
            if (TextUtils.isEmpty(xml)) {
                edit.putInt("errorCode", 19002);
                edit.apply();
            } else {
                channel = BaseUtils.parseXmlByTag(xml, "channel");
                if (TextUtils.isEmpty(channel)) {
                    edit.putInt("errorCode", 19003);
                    edit.apply();
                    channel = null;
                }
            }
        } else {
            edit.putInt("errorCode", 19001);
            edit.apply();
        }
        return channel;
    }


    /**
     * Returns null when read permission must be checked and is not granted, when external storage
     * is not mounted, or when mmiap_debug.xml is absent from its root. Otherwise it returns that
     * file's "channel" tag.
     */
    private static String parseDebugChannel(Context context) {
        String channel = null;
        if (PermissionUtils.needCheckPermissions(context)
                && !PermissionUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE))
            return channel;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return channel;
        }
        File file = new File(Environment.getExternalStorageDirectory(),
                "mmiap_debug.xml");
        InputStream is = null;
        if (file.exists()) {
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (is != null) {
            String xml = BaseUtils.convertStreamToString(is);
            channel = BaseUtils
                    .parseXmlByTag(xml, "channel");
        }
        return channel;
    }

    /**
     * A non-zero configured game id overrides appId as the registered id: gameId 0 with appId "12"
     * registers "12", while gameId 5 registers "5". Orientation and the embedded id go into the
     * app info; package and game type go into the special config.
     */
    private static void setZGSDKExtParams(GameBaseInfo gameBaseInfo) {

        String gameId = gameBaseInfo.getAppId();
        int configGameId = gameBaseInfo.getGameId();
        if (0 != configGameId) {
            gameId = String.valueOf(configGameId);
        }
        ZGSDKForLannoRia.addAppExtInfo("gameId", gameId);
        ZGSDKForLannoRia.addAppExtInfo("chargeGameId",
                gameId);
        ZGSDKForLannoRia.addAppExtInfo("embedGameId", gameBaseInfo.getEmbdeGameId());

        ZGSDKForLannoRia.addAppExtInfo("orientation",
                gameBaseInfo.getOrientation());
        ZGSDKForLannoRia.addSpecialConfig("package_type", gameBaseInfo.getPackageType());

        ZGSDKForLannoRia.addSpecialConfig("game_type", gameBaseInfo.getGameType());
    }

    /**
     * Ends the current process through its own pid, so code after this call does not run.
     */
    public static void killProcessByPid() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
