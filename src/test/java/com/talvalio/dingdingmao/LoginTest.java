/*
 * Drives sign-in from the plug-in's login entry into LoginActivity, fills its fields and checks
 * three things: ChannelSdkManager.lastCode, the latest toast and the PlatformServer's state. Each
 * test makes a fresh Loader and resets forceIdentify and lastCode, because both outlive a single
 * test. Accounts the server has registered are never reset, so every test signs in with its own
 * username.
 */
package com.talvalio.dingdingmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.talvalio.sdk.manager.ChannelSdkManager;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.d.IdentifyDialog;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.UConstants;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in from plugin.login as the loader calls it, against the platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Loader loader;

    @Before
    public void setUp() throws Exception {
        loader = new Loader();
        Loader.platform().forceIdentify = 0;
        // 0 means that no result has reached the host yet; several tests wait for lastCode to
        // leave 0 or assert that it stayed there.
        ChannelSdkManager.getInstance().lastCode = 0;
    }

    @After
    public void tearDown() {
        loader.close();
    }

    /**
     * login only starts LoginActivity on the game activity. The main looper's clock is moved on
     * one second so any delayed start has run before next() pops it.
     */
    private LoginActivity openLogin() throws Exception {
        loader.plugin.login(loader.game.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return Loader.next(loader.game.get());
    }

    /**
     * Validation toasts appear during the click itself, as the last test shows, while the server's
     * answer arrives later and needs Loader.waitFor.
     */
    private static void submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.sumbit).performClick();
    }

    @Test
    public void signInReachesTheGameAndIsPrefilledNextTime() throws Exception {
        // The server answers verified true only for names in this set, so adding the account keeps
        // IdentifyDialog out of this flow.
        Loader.platform().verified.add("player");
        final LoginActivity login = openLogin();
        submit(login, "player", "secret");
        // A successful sign-in closes LoginActivity, so its finishing is the signal to check that
        // the host received 1.
        Loader.waitFor(() -> login.isFinishing());
        assertEquals(1, ChannelSdkManager.getInstance().lastCode);
        assertEquals("player", loader.plugin.getLoginData().getString("uid"));
        // The server sends logintime as seconds since the epoch, which changes from run to run, so
        // only a positive value is asserted.
        assertTrue(loader.plugin.getLoginData().getLong("logintime") > 0);

        // A second open is expected to show the username and password saved by the first success.
        LoginActivity again = openLogin();
        assertEquals("player", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void wrongPasswordGivesTwoAndThePlatformsMessage() throws Exception {
        // Registers known/right directly on the server. Its login stores the password of any new
        // username and refuses only a later attempt with a different password.
        ValnonorSDKAppService.post("login", ValnonorSDKAppService.fields("username", "known", "password", "right"));
        final LoginActivity login = openLogin();
        submit(login, "known", "wrong");
        // Waits for any result instead of for finishing, because a refused sign-in keeps
        // LoginActivity open.
        Loader.waitFor(() -> ChannelSdkManager.getInstance().lastCode != 0);
        assertEquals(2, ChannelSdkManager.getInstance().lastCode);
        // The toast is expected to carry the msg text that the server's refuse put in its answer.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordOpensThePlatformsPage() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.iv_pwdishow).performClick();
        FloatWebActivity page = Loader.next(login);
        assertEquals(UConstants.getURL_Forgetpwd(), page.getIntent().getStringExtra("url"));
        assertEquals("忘记密码", page.getTitle());
    }

    @Test
    public void unverifiedAccountMustGiveAValidIdNumber() throws Exception {
        final LoginActivity login = openLogin();
        submit(login, "newcomer", "pw");
        // newcomer is not in verified, so the server answers verified false, and the SDK is
        // expected to show IdentifyDialog before reporting any result.
        Loader.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_username)).setText("张三");
        ((EditText) dialog.findViewById(R.id.et_identify)).setText("11010119900307123");
        dialog.findViewById(R.id.btn_in).performClick();
        Loader.waitFor(() -> "姓名或身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the dialog stays open and nothing reaches the host, so lastCode is still
        // 0 from setUp.
        assertTrue(dialog.isShowing());
        assertEquals(0, ChannelSdkManager.getInstance().lastCode);

        ((EditText) dialog.findViewById(R.id.et_identify)).setText("110101199003071234");
        dialog.findViewById(R.id.btn_in).performClick();
        Loader.waitFor(() -> login.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals(1, ChannelSdkManager.getInstance().lastCode);
    }

    @Test
    public void forcedRealNameHasNoCancel() throws Exception {
        // The server copies forceIdentify into every login answer. With 1, the dialog is expected
        // to hide its cancel button, and setUp puts 0 back for the other tests.
        Loader.platform().forceIdentify = 1;
        submit(openLogin(), "forced", "pw");
        Loader.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void loginPanelAsksForThePasswordFirstThenTheName() throws Exception {
        LoginActivity login = openLogin();
        // With both fields empty, the password check comes first, so its toast is shown. With a
        // password given, the missing name is reported. Neither attempt reaches the host, so
        // lastCode is still 0 after idling.
        submit(login, "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(login, "", "pw");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals(0, ChannelSdkManager.getInstance().lastCode);
    }
}
