package com.lannoria.platform.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lannoria.common.view.WebEngine;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.sdk.account.AccountManager;
import com.lannoria.service.SdkServerRule;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.tencent.smtt.sdk.WebView;
import com.zenrevia.stubs.server.PayEndpoints;
import com.zenrevia.stubs.server.ServerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in game pays through ZGSDK with ZEN_GAME's pay centre and its web pay page, against the
 * server stand-in, whose orders stay unpaid unless the test marks one paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZGPayTest {
    @Rule
    public SdkServerRule env = new SdkServerRule();

    private Activity game;
    private String orderId;
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Set up before init, so init, login and pay run with ZEN_GAME's SDK.
        new ThirdSdkDispatcher("ZEN_GAME").initApp(env.app);
        // Drops any user a previous test logged in, so every test logs in afresh.
        AccountManager.getInstance().setUserInfo(null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> step = new AtomicReference<>();
        ZGSDK.getInstance().init(game, callback(step));
        assertEquals("ok", SdkServerRule.await(step));
        // Cleared so that the login's answer is awaited, not init's "ok".
        step.set(null);
        ZGSDK.getInstance().login(game, callback(step), null);
        assertFalse(SdkServerRule.await(step).startsWith("error"));
        // nanoTime gives each test a new game order id, so latestOrder sees only orders opened in
        // this test.
        orderId = "G" + System.nanoTime();
    }

    @After
    public void tearDown() {
        // These are static and would otherwise carry a real-name demand or a minor limit into the
        // next test.
        PayEndpoints.idVerify = 0;
        PayEndpoints.nonageLimit = 0;
    }

    @Test
    public void webPayLeftUnpaidThenPaidByTheTest() throws Exception {
        pay();
        Dialog centre = awaitDialog(R.id.lvPayContent);
        WebView page = openWebPay(centre);
        // Dismissing while the order is unpaid reports H5_PAY_DIALOG_DISMISS and leaves the pay
        // centre up for another try.
        WebEngine.callBridge(page, "dismiss", "onDismiss");
        assertEquals("error:" + ZGErrorCode.H5_PAY_DIALOG_DISMISS, awaitResult());
        assertTrue(centre.isShowing());

        // awaitResult waits for a non-null value, so the previous answer must be cleared first.
        result.set(null);
        // Reopening the page opens a newer web order; webOrder picks it, and it is marked paid
        // before the page is dismissed.
        page = openWebPay(centre);
        env.server.state().markPaid(webOrder().paymentId);
        WebEngine.callBridge(page, "dismiss", "onDismiss");
        assertEquals(webOrder().paymentId, awaitResult());
        assertFalse(centre.isShowing());
    }

    @Test
    public void sdkPayLeftUnpaidThenPaidByTheTest() throws Exception {
        pay();
        Dialog centre = awaitDialog(R.id.lvPayContent);
        // Tapping 完成 with nothing paid only shows a toast; the pay centre stays open.
        openSdkPay(centre).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未完成支付".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(centre.isShowing());
        centre.findViewById(R.id.ivFinish).performClick();
        // Closing after the pay SDK was tried reports SDK_PAY_CANCEL, not the PAY_CANCEL of a
        // plain close.
        assertEquals("error:" + ZGErrorCode.SDK_PAY_CANCEL, awaitResult());

        result.set(null);
        pay();
        AlertDialog page = openSdkPay(awaitDialog(R.id.lvPayContent));
        // The order must be paid before 完成 is tapped, or the toast path above runs again.
        env.server.state().markPaid(latestOrder(33).paymentId);
        page.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(latestOrder(33).paymentId, awaitResult());
        // A paid order also closes the pay centre.
        assertNull(findDialog(R.id.lvPayContent));
    }

    @Test
    public void thePaySdkIsFoundUnderATurkishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide, so it is put back in finally even when the test fails.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            pay();
            // ALI_PAY's package name holds an i, which Turkish lower-cases without its dot
            openSdkPay(awaitDialog(R.id.lvPayContent));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Picks the pay centre's pay SDK method (its third) and waits for the pay SDK's page. */
    private AlertDialog openSdkPay(Dialog centre) throws Exception {
        ((ListView) centre.findViewById(R.id.lvPayContent)).performItemClick(null, 2, 2);
        // Waits for a showing alert whose positive button reads 完成, which tells the pay SDK's page
        // apart from other alerts.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest.isShowing() && latest.getButton(DialogInterface.BUTTON_POSITIVE) != null
                        && "完成".contentEquals(latest.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void closingThePayCentreCancels() throws Exception {
        pay();
        awaitDialog(R.id.lvPayContent).findViewById(R.id.ivFinish).performClick();
        assertEquals("error:" + ZGErrorCode.PAY_CANCEL, awaitResult());
    }

    @Test
    public void realNameIsCheckedThenAcceptedBeforePaying() throws Exception {
        // With idVerify at 2, the pay call opens the real-name dialog before the pay centre, as
        // the test asserts.
        PayEndpoints.idVerify = 2;
        pay();
        Dialog verify = awaitDialog(R.id.et_real_name_new);
        // An empty commit is refused with a toast and keeps the dialog open.
        verify.findViewById(R.id.zgsdk_btn_real_name_commit_new).performClick();
        idle();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isShowing());

        commit(verify, "张三", idCard(1990));
        awaitDialog(R.id.lvPayContent).findViewById(R.id.ivFinish).performClick();
        assertEquals("error:" + ZGErrorCode.PAY_CANCEL, awaitResult());
        // The accepted name is stored on the logged-in user's account on the server.
        assertEquals("张三", account().realName);
    }

    @Test
    public void aMinorIsBlockedWhenTheGameLimitsMinors() throws Exception {
        PayEndpoints.idVerify = 2;
        PayEndpoints.nonageLimit = 1;
        pay();
        // Born on 1 January ten years ago, so the player is a minor whatever today's date.
        commit(awaitDialog(R.id.et_real_name_new), "李四", idCard(Calendar.getInstance().get(Calendar.YEAR) - 10));
        assertEquals("error:" + ZGErrorCode.ERROR, awaitResult());
        assertEquals("根据国家政策,限制未成年玩家进行充值。如有不便，敬请谅解。", ShadowToast.getTextOfLatestToast());
        // The block ends the pay call before any pay centre opens.
        assertNull(findDialog(R.id.lvPayContent));
    }

    private void pay() {
        ZGPayInfo info = new ZGPayInfo();
        info.setOrderId(orderId);
        info.setGoodsname("60钻石");
        info.setGoodsdesc("60钻石");
        info.setPrice("6");
        info.setCount(1);
        ZGSDK.getInstance().pay(game, callback(result), info);
    }

    /** Picks the pay centre's first method (a web page) and plays the page's loading. */
    private WebView openWebPay(Dialog centre) throws Exception {
        ((ListView) centre.findViewById(R.id.lvPayContent)).performItemClick(null, 0, 0);
        idle();
        WebView page = null;
        // The first showing dialog holding a WebView is used; dialogs without one are passed over.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && page == null) {
                page = (WebView) find(dialog.getWindow().getDecorView(), WebView.class);
            }
        }
        // Plays the page's load; anything but 200 fails the test before the bridge is called.
        assertEquals(200, WebEngine.load(page));
        return page;
    }

    /** The latest order the web page opened for the game's order. */
    private ServerState.Order webOrder() {
        return latestOrder(31);
    }

    /** The latest order of payType opened for the game's order. */
    private ServerState.Order latestOrder(int payType) {
        ServerState.Order latest = null;
        for (ServerState.Order order : env.server.state().orders.values()) {
            // paymentIds are compared as strings, so "latest" holds only while they sort in the
            // order they were made; the result is null when nothing matches.
            if (orderId.equals(order.orderId) && order.payType == payType
                    && (latest == null || order.paymentId.compareTo(latest.paymentId) > 0)) {
                latest = order;
            }
        }
        return latest;
    }

    private ServerState.Account account() {
        // Accounts are keyed by the logged-in user's id.
        return env.server.state().accounts.get(ZGSDK.getInstance().getUserInfo().getUserId());
    }

    private void commit(Dialog verify, String name, String idCard) {
        ((EditText) verify.findViewById(R.id.et_real_name_new)).setText(name);
        ((EditText) verify.findViewById(R.id.et_real_name_card_new)).setText(idCard);
        verify.findViewById(R.id.zgsdk_btn_real_name_commit_new).performClick();
    }

    /** An 18-digit id card number born on 1 January of year, with its check digit. */
    private static String idCard(int year) {
        // year must have four digits, or the body is not 17 characters long.
        String body = "110101" + year + "0101123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // For example, 1990 gives body 11010119900101123, weighted sum 126, and 126 % 11 = 5, so
        // the check digit is 7.
        return body + "10X98765432".charAt(sum % 11);
    }

    private Dialog awaitDialog(final int id) throws Exception {
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findDialog(id) != null;
            }
        });
        return findDialog(id);
    }

    private static Dialog findDialog(int id) {
        // Returns the first showing dialog that contains the view id, or null when none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        // Depth-first in child order; the first match is returned.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String awaitResult() throws Exception {
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        return result.get();
    }

    /** Runs the main looper until condition holds (60 s at most: the first pay centre is slow to come up). */
    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        SdkServerRule.awaitTrue(condition, 60000);
    }

    private static void idle() {
        // Runs only tasks already queued on the main looper; it does not wait for background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Success: the answer; failure: "error:" and the code. */
    private static IZGCallback callback(final AtomicReference<String> result) {
        return new IZGCallback() {
            @Override
            public void onFinished(String data) {
                // A null or empty success becomes "ok" so that awaitResult still sees a value.
                result.set(data == null || data.isEmpty() ? "ok" : data);
            }

            @Override
            public void onError(ZGErrorCode code, String info) {
                // Only the code is kept; tests compare against "error:" plus the code.
                result.set("error:" + code);
            }
        };
    }
}
