/*
 * Runs one sign-in. LoginPanel collects the account and calls signIn; an accepted answer fills the
 * shared state in ValnonorSDKAppService and saves the credentials, and an unverified account goes
 * through IdentifyDialog first. finishSignIn reports loginSuccess and closes the screen. A refused
 * sign-in reports loginError but leaves the screen open for another try. showLogin must have set
 * loginListener before this activity starts.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.d.IdentifyDialog;
import com.valnonor.sdk.d.LoginPanel;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;

import org.json.JSONObject;

/**
 * The login screen: signs in at the platform, asks an unverified account for its real name, and
 * hands the result to the listener that showLogin kept.
 */
public class LoginActivity extends Activity {
    public static final String EXTRA_REMEMBERED = "remembered";
    /** The last account that signed in on this device. */
    private static final String PREFS = "valnonor_account";

    public interface LoginListener {
        void login(String username, String password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginPanel panel = new LoginPanel(this, new LoginListener() {
            @Override
            public void login(String username, String password) {
                signIn(username, password);
            }
        });
        setContentView(panel.getRootView());
        SharedPreferences account = getSharedPreferences(PREFS, MODE_PRIVATE);
        // The panel is prefilled only when the caller asked for it and an account was saved;
        // otherwise it starts empty.
        if (getIntent().getBooleanExtra(EXTRA_REMEMBERED, false) && account.contains("username")) {
            panel.fillCredentials(account.getString("username", ""), account.getString("password", ""));
        }
    }

    private void signIn(final String username, final String password) {
        ValnonorSDKAppService.request("login", ValnonorSDKAppService.fields("appid", ValnonorSDKAppService.appId,
                "username", username, "password", password), new ValnonorSDKAppService.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // A network failure also lands here and shows its fallback msg.
                if (!ValnonorSDKAppService.accepted(answer)) {
                    Toast.makeText(LoginActivity.this, answer.optString("msg"), Toast.LENGTH_SHORT).show();
                    ValnonorSDKAppService.loginListener.loginError(new LoginErrorMsg());
                    return;
                }
                // The shared state is set before identification, so the identify call can send the
                // username.
                ValnonorSDKAppService.username = answer.optString("username");
                ValnonorSDKAppService.inviteCode = answer.optString("inviteCode");
                ValnonorSDKAppService.platformCoinBalance = answer.optDouble("platformCoinBalance", 0);
                ValnonorSDKAppService.voucherBalance = answer.optDouble("voucherBalance", 0);
                // The discount defaults to 1, meaning none, when the answer has no discount.
                ValnonorSDKAppService.discount = answer.optDouble("discount", 1);
                ValnonorSDKAppService.forceIdentify = answer.optInt("forceIdentify");
                // The credentials are saved as typed, and only after the platform accepts them, so
                // a refused sign-in leaves the earlier account in place.
                getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                        .putString("username", username).putString("password", password).apply();
                // optBoolean gives false when verified is missing, so such an account is asked to
                // identify.
                if (answer.optBoolean("verified")) {
                    finishSignIn(answer);
                } else {
                    identify(answer);
                }
            }
        });
    }

    private void identify(final JSONObject login) {
        final IdentifyDialog dialog = new IdentifyDialog(this);
        dialog.setCallback(new IdentifyDialog.IdentifyCallback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                finishSignIn(login);
            }

            @Override
            public void onConfirm(String realName, String idNumber) {
                ValnonorSDKAppService.request("identify", ValnonorSDKAppService.fields("username",
                        ValnonorSDKAppService.username, "realname", realName, "idcard", idNumber),
                        new ValnonorSDKAppService.Answer() {
                            @Override
                            public void onAnswer(JSONObject answer) {
                                // A refused identification keeps the dialog open for another try
                                // and shows the platform's msg.
                                if (ValnonorSDKAppService.accepted(answer)) {
                                    dialog.dismiss();
                                    finishSignIn(login);
                                } else {
                                    Toast.makeText(LoginActivity.this, answer.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    private void finishSignIn(JSONObject login) {
        LogincallBack callback = new LogincallBack();
        // The values come from the login answer, not the identify answer, so identifying does not
        // change what the game receives.
        callback.username = login.optString("username");
        callback.logintime = login.optLong("logintime");
        ValnonorSDKAppService.loginListener.loginSuccess(callback);
        finish();
    }
}
