/*
 * Shared static helpers for the ad plugin. It holds two message queues, one on the main thread and
 * one on a background thread named zg_ad, plus two process-wide registries, clean-up for report
 * text, and geometry that turns a game-side rectangle into screen pixels. The static block creates
 * the handlers and maps when the class is first used, and the run helpers create a handler again
 * only if it is missing. getLayoutParam reads the screen size from getScreenWH, its output feeds
 * getWindowManagerLayoutParam, and buildLayoutParams turns pixel values into FrameLayout
 * placement.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUtils {

    public static final int[] RETRY_LIST_COMMON = {3, 5, 20};
    public static final int[] RETRY_LIST_ICON_NATIVE = {5, 8, 20};
    public static final int[] RETRY_LIST_VIDEO = {5, 15, 60};
    public static long remainTime = 0L;
    /**
     * Evaluates to 300000.
     */
    public static final long INTERVAL_TIME = 1000 * 60 * 5;

    private static Handler sMainHandler;
    /**
     * Backed by a single HandlerThread, so work tasks run one at a time in the order they were
     * posted.
     */
    private static Handler sWorkHandler;

    //记录所有的缓存
    private static ConcurrentHashMap<String, String> sSubAdsCache;
    //所有广告对象
    private static ConcurrentHashMap<String, ZGAdInfo> sAdInfoMap;

    static {
        initMainHandler();
        initWorkHandler();
        sSubAdsCache = new ConcurrentHashMap<>();
        sAdInfoMap = new ConcurrentHashMap<>();
    }

    /**
     * 根据subAds，判断是否存在缓存
     */
    public static boolean containSubAdsCache(String subAds) {
        if (TextUtils.isEmpty(subAds)) {
            return false;
        }
        return sSubAdsCache.containsKey(subAds);
    }

    /**
     * 根据subAds移除缓存
     */
    public static String removeSubAdsCache(String subAds) {
        String s = null;
        if (!TextUtils.isEmpty(subAds)) {
            if (sSubAdsCache.containsKey(subAds)) {
                s = sSubAdsCache.remove(subAds);
            }
        }
        return s;
    }

    /**
     * @param subAds 缓存信息的标识
     * @param adsId  缓存信息所属的广告 ID
     */
    public static void addSubAdsCache(String subAds, String adsId) {
        // Both values must be non-empty; otherwise nothing is stored.
        if (TextUtils.isEmpty(subAds) || TextUtils.isEmpty(adsId)) {
            ZGLog.e("ZGAdInfo", "参数错误");
            return;
        }
        sSubAdsCache.put(subAds, adsId);
    }

    /**
     * 获取当前缓存,拼为 json数据
     */

    public static String getSubAdsCache() {
        Set<Map.Entry<String, String>> entries = sSubAdsCache.entrySet();
        String adsCache = null;
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : entries) {
                String ads = entry.getValue();
                String subAds = entry.getKey();
                if (TextUtils.isEmpty(ads) || TextUtils.isEmpty(subAds)) {
                    continue;
                }
                // For an id already seen, the tag is appended only if its array does not hold it
                // yet; a new id starts a one-element array.
                if (jsonObject.has(ads)) {
                    JSONArray array = jsonObject.getJSONArray(ads);
                    if (array != null) {
                        boolean isContain = false;
                        for (int i = 0; i < array.length(); i++) {
                            Object obj = array.get(i);
                            if (subAds.equals(String.valueOf(obj))) {
                                isContain = true;
                            }
                        }
                        if (!isContain) {
                            array.put(subAds);
                        }
                    }
                } else {
                    JSONArray jsonArray = new JSONArray();
                    jsonObject.put(ads, jsonArray.put(subAds));
                }
            }
            adsCache = jsonObject.toString();
        } catch (Exception e) {
        }
        return adsCache;
    }

    /**
     * 获取广告的 ZGAdInfo 对象
     */
    public static ZGAdInfo getAdInfo(String placementId) {
        // Returns null for an empty id or when no entry exists.
        ZGAdInfo adInfo = null;
        if (!TextUtils.isEmpty(placementId) && sAdInfoMap.containsKey(placementId)) {
            adInfo = sAdInfoMap.get(placementId);
        }
        return adInfo;
    }

    /**
     * 判断是否存在广告的 ZGAdInfo 对象
     */
    public static boolean containsAdInfo(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        } else {
            return sAdInfoMap.containsKey(placementId);
        }
    }

    /**
     * 移除广告数据
     */
    public static ZGAdInfo removeAdInfo(String placementId) {
        ZGAdInfo adInfo = null;
        if (!TextUtils.isEmpty(placementId)) {
            if (sAdInfoMap.containsKey(placementId)) {
                adInfo = sAdInfoMap.remove(placementId);
            }
        }
        return adInfo;
    }

    /**
     * 新增广告数据
     */
    public static void addAdInfo(String placementId, ZGAdInfo adInfo) {
        if (TextUtils.isEmpty(placementId) || adInfo == null) {
            ZGLog.e("ZGAdInfo", "参数错误");
            return;
        }
        sAdInfoMap.put(placementId, adInfo);

    }

    // 初始化工作线程
    private static void initWorkHandler() {
        if (sWorkHandler == null) {
            // Started once and kept for the life of the process. Every runOnWorkThread post goes
            // to its looper.
            HandlerThread handlerThread = new HandlerThread("zg_ad");
            handlerThread.start();
            sWorkHandler = new Handler(handlerThread.getLooper());
        }
    }

    // 初始化主线程线程
    private static void initMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 执行到主线程
     *
     * @param runnable 是需要执行的任务
     */
    public static void runOnMainThread(Runnable runnable) {
        initMainHandler();
        sMainHandler.post(runnable);
    }

    /**
     * 执行到主线程
     *
     * @param runnable    是需要执行的任务
     * @param delayMillis 延迟时间
     */
    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        initMainHandler();
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 移除主线程中待执行的任务
     *
     * @param runnable 是需要移除的任务
     */
    public static void removeOnMainThread(Runnable runnable) {
        // Only pending posts of this exact Runnable instance are dropped, so callers must keep the
        // reference they posted. A task that is already running is not stopped.
        if (sMainHandler != null && runnable != null) {
            sMainHandler.removeCallbacks(runnable);
        }
    }

    public static void runOnWorkThread(Runnable runnable) {
        initWorkHandler();
        sWorkHandler.post(runnable);
    }

    public static void runOnWorkThread(Runnable runnable, long delayTimes) {
        initWorkHandler();
        sWorkHandler.postDelayed(runnable, delayTimes);
    }

    public static void removeOnWorkThread(Runnable runnable) {
        if (sWorkHandler != null && runnable != null) {
            sWorkHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 判断当前是否是UI线程
     */
    public static boolean isUIThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 判断是否是空的字符串
     */
    public static boolean isEmpty(String str) {
        // Unlike TextUtils.isEmpty, this also counts the literal "null" as empty.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    /**
     * Null, empty and "null" become "". Then '=' becomes ':', '|' and '#' become '_', and runs of
     * three or more '@' or '_' are shortened to two. For example, "a=b#|c" gives "a:b__c", and
     * "x###y" first gives "x___y" and then "x__y".
     */
    public static String isFixMsg(String str) {
        str = (!TextUtils.isEmpty(str) && !"null".equals(str)) ? str : "";
        if (str.contains("=")) {
            str = str.replace("=", ":");
        }
        // The loop is needed because one replace pass shortens each run only partly: "@@@@@" goes
        // to "@@@@", then to "@@@", then to "@@".
        while (str.contains("@@@")) {
            str = str.replace("@@@", "@@");
        }
        if (str.contains("|")) {
            str = str.replace("|", "_");
        }
        if (str.contains("#")) {
            str = str.replace("#", "_");
        }
        while (str.contains("___")) {
            str = str.replace("___", "__");
        }
        return str;
    }

    /**
     * 判断是否有某个类
     *
     * @param name 包含包名的全类名
     */
    public static boolean hasClass(String name) {
        boolean hasClass = false;
        try {
            // Class.forName also initializes the class, so its static initializers run. Any
            // Throwable, including an error from that initialization, yields false.
            Class.forName(name);
            hasClass = true;
        } catch (Throwable tr) {
            hasClass = false;
        }
        return hasClass;
    }


    public static boolean isWifiConnect(Context context) {
        boolean isWifiConnect = false;
        // A null context, no active network, a non-Wi-Fi network or any exception all give false.
        if (context == null) {
            ZGLog.e("connect", "context is null");
        } else {
            try {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (NetworkInfo.State.CONNECTED == info.getState())
                            isWifiConnect = true;
                    }
                }
            } catch (Exception e) {
                ZGLog.e("connect", "Exception:" + e.getMessage());
            } catch (Throwable t) {
                ZGLog.e("connect", "Throwable:" + t.getMessage());
            }

        }

        return isWifiConnect;
    }

    public static FrameLayout.LayoutParams buildLayoutParams(int width, int height, int x, int y) {
        // width and height pass straight through, so -1 and -2 act as MATCH_PARENT and
        // WRAP_CONTENT. x and y become left and top margins measured from the top-left corner.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(width, height);
        layoutParam.gravity = (Gravity.TOP | Gravity.LEFT);
        layoutParam.leftMargin = x;
        layoutParam.topMargin = y;
        return layoutParam;
    }


    /**
     * Function:根据手机屏幕密度将dip转成px像素
     */
    public static int dip2px(Activity context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 55 dp at density 2.75 is
        // 151.25 + 0.5 = 151.75, so the result is 151.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取手机分辨率
     */
    public static int[] getScreenWH(Activity activity) {
        int phoneWidth = 0;
        int phoneHeight = 0;
        // Returns {0, 0} if the reflective lookup below fails.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            // getRealMetrics measures the whole display, system bars included.
            display.getRealMetrics(dm);
            //截回该屏幕下,包括虚拟功能键高度在内的宽度
            phoneWidth = dm.widthPixels;
            //截回该屏幕下,包括虚拟功能键高度在内的高度
            phoneHeight = dm.heightPixels;
        } else {
            Display display = windowManager.getDefaultDisplay();
            // Below API 17, getRealMetrics is not public API, so it is looked up by reflection; if
            // that fails, both sizes stay 0.
            Class<?> c;
            try {
                DisplayMetrics dm = new DisplayMetrics();
                c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                //截回该屏幕下,包括虚拟功能键高度在内的宽度
                phoneWidth = dm.widthPixels;
                //截回该屏幕下,包括虚拟功能键高度在内的高度
                phoneHeight = dm.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new int[]{phoneWidth, phoneHeight};
    }

    /**
     * 传游戏中配置的参数计算出最终结果
     */
    public static JSONObject getLayoutParam(Activity activity, JSONObject layoutParams) {
        int width = 0/**显示控件宽度 */;
        int height = 0/**显示控件高度 */;
        int x = 0/**显示控件起始横坐标 */;
        int y = 0/**显示控件起始纵坐标 */;
        JSONObject params = null;
        if (layoutParams != null && layoutParams.optJSONObject("rect") != null) {
            ZGLog.e("AdUtils", "位置参数:" + layoutParams.toString());
            JSONObject rect = layoutParams.optJSONObject("rect");
            x = rect.optInt("x"); //游戏中传过来的X坐标
            y = rect.optInt("y");//游戏中传过来的Y坐标
            width = rect.optInt("width");//游戏中传过来的宽度
            height = rect.optInt("height");//游戏中传过来的高度
            int[] screenWH = getScreenWH(activity);
            int phoneWidth = screenWH[0];
            int phoneHeight = screenWH[1];
            ZGLog.e("AdUtils", "phoneWidth：" + phoneWidth + " ; phoneHeight:" + phoneHeight);
            // hw is above 1 when the screen is taller relative to its width than 16:9 landscape;
            // for example, 1080×1920 gives 30720/9720 ≈ 3.16. If the size lookup returned 0×0, hw
            // is NaN, the first branch runs and every output is 0.
            double hw = (double) (phoneHeight * 16) / (phoneWidth * 9);
            ZGLog.e("AdUtils", "hw：" + hw);
            if (hw != 1 && !(hw < 1)) {//竖屏
                // Products are taken before dividing, in int arithmetic, so results truncate. On
                // 1080×1920, a rect with x 100, y 50, width 640 and height 90 gives width 540,
                // height 75, x 84 and y 1920−42−75 = 1803.
                width = width * phoneWidth / 1280;
                height = height * phoneWidth / 1280;
                x = x * phoneWidth / 1280;
                y = phoneHeight - y * phoneWidth / 1280 - height;
            } else {//横屏
                // For example, on 1920×1080 (hw exactly 1), width 640 becomes 960, height 90
                // becomes 135, x 100 becomes 150, and y becomes 1080−75−135 = 870.
                width = width * phoneWidth / 1280;
                height = height * phoneHeight / 720;
                x = x * phoneWidth / 1280;
                y = phoneHeight - y * phoneHeight / 720 - height;
            }
            ZGLog.e("AdUtils", "width：" + width + " ; height：" + height + " ; x：" + x + " ; y：" + y);
            try {
                params = new JSONObject();
                params.put("x", x);
                params.put("y", y);
                params.put("width", width);
                params.put("height", height);
            } catch (Exception e) {
                e.printStackTrace();
                params = null;
            }
        }
        return params;
    }


    /**
     * 传游戏中配置的参数计算出最终结果
     */
    public static WindowManager.LayoutParams getWindowManagerLayoutParam(Activity activity, JSONObject layoutParams) {
        // Returns null whenever getLayoutParam does, that is, when there is no rect.
        JSONObject layout = getLayoutParam(activity, layoutParams);
        WindowManager.LayoutParams windowLayoutParam;
        if (layout != null) {
            windowLayoutParam = new WindowManager.LayoutParams();
            windowLayoutParam.gravity = (Gravity.TOP | Gravity.LEFT);//窗口放置位置
            // NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
            // NOT_FOCUSABLE keeps key input away from it.
            windowLayoutParam.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//窗口属性
            windowLayoutParam.width = layout.optInt("width");
            windowLayoutParam.height = layout.optInt("height");
            windowLayoutParam.x = layout.optInt("x");
            windowLayoutParam.y = layout.optInt("y");
            windowLayoutParam.format = PixelFormat.RGBA_8888;//窗口像素格式

        } else {
            windowLayoutParam = null;
        }
        return windowLayoutParam;
    }

}
