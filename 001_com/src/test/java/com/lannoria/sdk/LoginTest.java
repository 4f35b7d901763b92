package com.lannoria.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.sdk.account.AccountManager;
import com.lannoria.sdk.ui.BindPhoneFragment;
import com.lannoria.sdk.ui.ContainerActivity;
import com.lannoria.service.SdkServerRule;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGSDK;
import com.zenrevia.stubs.server.AccountEndpoints;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game logs in through ZGSDK with the default SDK ZEN_GAME and uses the account screens, against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginTest {
    /**
     * The rule starts the test server and sets up the network layer before each test, and puts the
     * hosts back after it.
     */
    @Rule
    public SdkServerRule env = new SdkServerRule();

    private Activity game;

    @Before
    public void setUp() throws Exception {
        // what ZGApp.doZGSDKPlguinInit does for the SDKs of the init list
        new ThirdSdkDispatcher("ZEN_GAME").initApp(env.app);
        // AccountManager is one shared instance, so a user left by an earlier test would otherwise
        // still be signed in here.
        AccountManager.getInstance().setUserInfo(null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> init = new AtomicReference<>();
        // Every test needs a finished init before its login. An empty success answer arrives as
        // "ok" (see callback).
        ZGSDK.getInstance().init(game, callback(init));
        assertEquals("ok", await(init));
    }

    @Test
    public void silentLoginRegistersThenLogsInWithTheSavedAccount() throws Exception {
        // Counts are taken relative to what the server already holds. For example, 3 accounts
        // before means 4 after the first login and still 4 after the second.
        int accounts = env.server.state().accounts.size();
        JSONObject first = new JSONObject(login());
        assertEquals(accounts + 1, env.server.state().accounts.size());

        JSONObject second = new JSONObject(login());
        assertEquals(first.getString("userId"), second.getString("userId"));
        // The second silent login reuses the saved account but gets a new token.
        assertNotEquals(first.getString("token"), second.getString("token"));
        assertEquals(accounts + 1, env.server.state().accounts.size());
    }

    @Test
    public void withoutAGameTypeTheDefaultOneNamesTheAccountStore() throws Exception {
        // game_type is removed only for this test. The finally block puts it back only if it
        // existed, so later tests see the config unchanged.
        Object gameType = ZGSDKForLannoRia.getSpecialConfig().remove("game_type");
        try {
            AtomicReference<String> init = new AtomicReference<>();
            ZGSDK.getInstance().init(game, callback(init));
            assertEquals("ok", await(init));
            // With no game_type, the account store is named "365you".
            assertEquals("365you", PhoneNumberChecker.getInstance().getSdkId());
        } finally {
            if (gameType != null) {
                ZGSDKForLannoRia.getSpecialConfig().put("game_type", gameType);
            }
        }
    }

    @Test
    public void loginFormRefusesAWrongPasswordThenTakesTheRightOne() throws Exception {
        // an earlier login in this process leaves no account centre in place of the form
        login();
        ServerState.Account account = AccountEndpoints.addAccount(env.server.state(), "form" + phone(), "right1", "0");
        // The account is saved with a wrong password, so the silent login fails and the form opens
        // with the account filled in.
        AccountManager.getInstance().saveAccountToFile(account.accountName, "wrong1");
        AtomicReference<String> result = new AtomicReference<>();
        ZGSDK.getInstance().login(game, callback(result), null);
        // The toast is awaited before the form is opened, so the failed silent attempt has
        // finished first.
        awaitToast("密码错误");

        ContainerActivity form = openContainer();
        assertEquals(account.accountName, text(form, R.id.actv_login_account));
        // Without this reset, the next awaitToast would match the toast left by the silent attempt
        // and pass at once.
        ShadowToast.reset();
        form.findViewById(R.id.btn_login).performClick();
        awaitToast("密码错误");
        // A wrong password shows the toast but keeps the form open.
        assertFalse(form.isFinishing());

        setText(form, R.id.et_login_password, "right1");
        form.findViewById(R.id.btn_login).performClick();
        assertEquals(account.userId, new JSONObject(await(result)).getString("userId"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void bindPhoneWithTheSentCode() throws Exception {
        String userId = new JSONObject(login()).getString("userId");
        ContainerActivity centre = openAccountCentre();
        openBindPhone(centre);

        String phone = phone();
        setText(centre, R.id.et_bind_phone, phone);
        centre.findViewById(R.id.btn_get_ver_code).performClick();
        // This is the code the server recorded for this type and phone, read back without any SMS.
        String code = awaitCode("BDSJ", phone);
        setText(centre, R.id.et_ver_code, code);
        centre.findViewById(R.id.btn_modify_password).performClick();

        final ServerState.Account account = env.server.state().accounts.get(userId);
        // The service list reappears only when the bind has finished and the centre is back on its
        // first screen.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return centre.findViewById(R.id.lv_login_service) != null;
            }
        });
        assertEquals(phone, account.extra.getString("mobile"));
        assertEquals(phone, text(centre, R.id.tv_login_username));
    }

    @Test
    public void aBindAnsweredAfterItsScreenWasLeftIsKept() throws Exception {
        login();
        ContainerActivity centre = openAccountCentre();
        openBindPhone(centre);
        final String phone = phone();
        setText(centre, R.id.et_bind_phone, phone);
        centre.findViewById(R.id.btn_get_ver_code).performClick();
        setText(centre, R.id.et_ver_code, awaitCode("BDSJ", phone));
        centre.findViewById(R.id.btn_modify_password).performClick();
        // the user goes back before the answer comes
        centre.onBackPressed();
        // The pop is committed at once, so the bind screen is gone before the server's answer
        // arrives.
        centre.getNavigator().commitNow();

        // The answer must still update the user info after its screen was left.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.equals(AccountManager.getInstance().getUserInfo().getMobile());
            }
        });
    }

    @Test
    public void aBackPressWhileTheCentreIsStoppedLeavesItsNavigationWorking() throws Exception {
        login();
        // With a user logged in, switchAccount opens the account centre. Its result is not
        // checked.
        ZGSDK.getInstance().switchAccount(game, callback(new AtomicReference<String>()));
        ActivityController<ContainerActivity> controller = openContainerController();
        ContainerActivity centre = controller.get();
        openBindPhone(centre);

        // Stopping after saving state puts the back press at a point where fragment transactions
        // cannot be committed the usual way.
        controller.pause().saveInstanceState(new Bundle()).stop();
        centre.onBackPressed();
        idle();
        controller.restart().resume();
        // After the restart the navigator must still open a new screen. The password field below
        // proves it did.
        centre.findViewById(R.id.fa_modify_password).performClick();
        idle();
        assertNotNull(centre.findViewById(R.id.et_modify_password));
    }

    @Test
    public void resettingToTheTopScreenKeepsItShown() throws Exception {
        login();
        ContainerActivity centre = openAccountCentre();
        openBindPhone(centre);

        // Replacing with the screen already on top must leave exactly one screen, and it must be
        // shown.
        centre.getNavigator().replaceFragment(BindPhoneFragment.class, "BindPhone");
        centre.getNavigator().commitNow();
        assertNotNull(centre.findViewById(R.id.et_bind_phone));
        assertEquals(1, centre.getNavigator().size());
    }

    @Test
    public void resetPasswordWithTheSentCodeThenLogInWithTheNewOne() throws Exception {
        String phone = phone();
        ServerState.Account account = AccountEndpoints.addAccount(env.server.state(), "reset" + phone, "old1", phone);
        // The phone is saved with a password that differs from the server's "old1", so the silent
        // login fails and the form opens.
        AccountManager.getInstance().saveAccountToFile(phone, "forgotten1");
        AtomicReference<String> result = new AtomicReference<>();
        ZGSDK.getInstance().login(game, callback(result), null);
        ContainerActivity form = openContainer();

        form.findViewById(R.id.tv_forget_password).performClick();
        idle();
        setText(form, R.id.et_phone_number, phone);
        form.findViewById(R.id.btn_get_ver_code).performClick();
        String code = awaitCode("ZHMM", phone);
        // A wrong code comes first and must be refused with its toast before the real code is
        // tried.
        setText(form, R.id.et_ver_code, "000000");
        setText(form, R.id.et_user_new_psd, "new1");
        form.findViewById(R.id.btn_user_reg).performClick();
        awaitToast("验证码错误");
        setText(form, R.id.et_ver_code, code);
        form.findViewById(R.id.btn_user_reg).performClick();
        // The login button shows again once the reset screen returns to the form.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.findViewById(R.id.btn_login) != null;
            }
        });

        setText(form, R.id.actv_login_account, phone);
        setText(form, R.id.et_login_password, "new1");
        form.findViewById(R.id.btn_login).performClick();
        assertEquals(account.userId, new JSONObject(await(result)).getString("userId"));
    }

    @Test
    public void anEmptyOrMalformedPhoneGetsNoCode() throws Exception {
        login();
        ContainerActivity centre = openAccountCentre();
        openBindPhone(centre);

        // An empty number and a ten-digit one must both be refused on the device, with no code
        // sent to the server.
        for (String phone : new String[]{"", "1380013800"}) {
            // The reset makes sure the toast checked comes from this click.
            ShadowToast.reset();
            setText(centre, R.id.et_bind_phone, phone);
            centre.findViewById(R.id.btn_get_ver_code).performClick();
            idle();
            assertEquals(centre.getString(R.string.cysdk_invalid_mobile), ShadowToast.getTextOfLatestToast());
            assertNull(AccountEndpoints.sentCode("BDSJ", phone));
        }
    }

    @Test
    public void logOutAndLogInAsAnotherAccount() throws Exception {
        login();
        ServerState.Account other = AccountEndpoints.addAccount(env.server.state(), "other" + phone(), "pass2", "0");
        AtomicReference<String> result = new AtomicReference<>();
        ZGSDK.getInstance().switchAccount(game, callback(result));
        ContainerActivity centre = openContainer();

        // Logging out turns the centre into the login form in the same activity.
        centre.findViewById(R.id.btn_logout).performClick();
        idle();
        setText(centre, R.id.actv_login_account, other.accountName);
        setText(centre, R.id.et_login_password, "pass2");
        centre.findViewById(R.id.btn_login).performClick();

        assertEquals(other.userId, new JSONObject(await(result)).getString("userId"));
        assertEquals(other.userId, ZGSDK.getInstance().getUserInfo().getUserId());
    }

    private String login() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        ZGSDK.getInstance().login(game, callback(result), null);
        return await(result);
    }

    private ContainerActivity openAccountCentre() throws Exception {
        ZGSDK.getInstance().switchAccount(game, callback(new AtomicReference<String>()));
        return openContainer();
    }

    private ContainerActivity openContainer() throws Exception {
        return openContainerController().get();
    }

    /** The ContainerActivity the game has started, running. */
    private ActivityController<ContainerActivity> openContainerController() throws Exception {
        final AtomicReference<Intent> started = new AtomicReference<>();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off the queue, so the loop keeps polling
                // until the game starts the container.
                started.set(shadowOf(game).getNextStartedActivity());
                return started.get() != null;
            }
        });
        // The container is built from the game's own intent, and setup() runs it through to
        // resumed.
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, started.get()).setup();
        idle();
        return controller;
    }

    /** The account centre's first service: binding a phone. */
    private static void openBindPhone(ContainerActivity centre) {
        ((ListView) centre.findViewById(R.id.lv_login_service)).performItemClick(null, 0, 0);
        idle();
    }

    private String awaitCode(final String type, final String phone) throws Exception {
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountEndpoints.sentCode(type, phone) != null;
            }
        });
        return AccountEndpoints.sentCode(type, phone);
    }

    private void awaitToast(final String text) throws Exception {
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String await(final AtomicReference<String> result) throws Exception {
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        return result.get();
    }

    /** Runs the main looper until condition holds (30 s at most: the machine may be busy). */
    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        // This gives a longer limit than SdkServerRule's 10 s await, because these flows make
        // several server round trips.
        SdkServerRule.awaitTrue(condition, 30000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A phone number no other test uses. */
    private static String phone() {
        // "139" is followed by 8 random digits in 10000000..99999999, giving 11 digits, e.g.
        // "13910000000".
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** Success: the answer; failure: "error:" and the code. */
    private static IZGCallback callback(final AtomicReference<String> result) {
        return new IZGCallback() {
            @Override
            public void onFinished(String data) {
                // An empty or null success answer becomes "ok", so await, which waits for a
                // non-null value, still ends.
                result.set(data == null || data.isEmpty() ? "ok" : data);
            }

            @Override
            public void onError(ZGErrorCode code, String info) {
                // A failure also sets a value, so await returns the error text instead of running
                // into its time limit.
                result.set("error:" + code + " " + info);
            }
        };
    }
}
