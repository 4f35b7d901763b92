package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two share SDKs are configured; each test goes through doShare and reads the JSON answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdSdkShareTest {
    private Activity mActivity;
    private ZGErrorCode mCode;
    private String mData;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ZGSDK.getInstance().setContext(app);
        ZGBaseConfigHelper.getInstance().onApplicationCreate(app);
        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        // Must be set before buildShare, which reads it; WX_SHARE and QQ_SHARE yield two targets
        // each.
        baseInfo.setShare("WX_SHARE,QQ_SHARE");
        ZGBaseConfigHelper.getInstance().getSDKConfig().buildShare(baseInfo);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pickerShowsTheConfiguredTargetsAndSharesToTheOneTapped() throws Exception {
        ZGSDKForLannoRia.doShare(mActivity, "{\"title\":\"来玩\",\"transaction\":\"tx-1\"}", callback());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView targets = (GridView) dialog.findViewById(R.id.gv_share);
        ListAdapter adapter = targets.getAdapter();
        // Targets follow the configured order: both WX targets first, then QQ session and QZONE.
        assertEquals(Arrays.asList(ShareIcon.SHARE_TO_WX_SESSION, ShareIcon.SHARE_TO_WX_TIME_LINE,
                ShareIcon.SHARE_TO_QQ_SESSION, ShareIcon.SHARE_TO_QZONE_SESSION),
                Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2), adapter.getItem(3)));
        assertEquals(4, adapter.getCount());

        // Position 3 is the QZONE target; tapping it closes the picker and answers with flag 1.
        targets.performItemClick(null, 3, 3);
        assertFalse(dialog.isShowing());
        JSONObject answer = new JSONObject(mData);
        assertEquals(1, answer.getInt("flag"));
        assertEquals("已分享到QQ空间", answer.getString("desc"));
        assertEquals("tx-1", answer.getString("transaction"));
    }

    @Test
    public void typedShareGoesToItsPlugin() throws Exception {
        // A type field skips the picker: the answer arrives within doShare, with no looper idle.
        ZGSDKForLannoRia.doShare(mActivity, "{\"type\":\"wx_share\",\"scene\":1,\"transaction\":\"tx-3\"}", callback());

        // No error code means onFinished gave the answer.
        assertNull(mCode);
        JSONObject answer = new JSONObject(mData);
        assertEquals("已分享到微信好友", answer.getString("desc"));
        assertEquals("tx-3", answer.getString("transaction"));
    }

    @Test
    public void targetWithoutItsShareSdkIsRefused() throws Exception {
        // sina_share has no configured share SDK, so it is refused with flag 2 and the transaction
        // echoed back.
        ZGSDKForLannoRia.doShare(mActivity, "{\"type\":\"sina_share\",\"scene\":1,\"transaction\":\"tx-2\"}", callback());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ZGErrorCode.ERROR, mCode);
        JSONObject answer = new JSONObject(mData);
        assertEquals(2, answer.getInt("flag"));
        assertEquals("不支持当前分享", answer.getString("desc"));
        assertEquals("tx-2", answer.getString("transaction"));
    }

    private IZGCallback callback() {
        return new IZGCallback() {
            @Override
            public void onFinished(String data) {
                mData = data;
            }

            @Override
            public void onError(ZGErrorCode zgErrorCode, String errInfo) {
                mCode = zgErrorCode;
                // Errors also fill mData so that their JSON can be read like a success.
                mData = errInfo;
            }
        };
    }
}
