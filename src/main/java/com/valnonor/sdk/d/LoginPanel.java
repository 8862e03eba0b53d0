/*
 * Builds a username and password form from the login_ordinary layout and passes the entered
 * credentials to a LoginActivity.LoginListener. The submit handler checks the password first, then
 * the username; it shows a toast and stops at the first empty field, and calls login only when
 * both are filled. A forgot-password link opens its URL in FloatWebActivity, and fillCredentials
 * lets the host prefill both fields.
 */
package com.valnonor.sdk.d;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

public class LoginPanel {
    private Activity activity;
    private View rootView;
    private EditText passwordEdit;
    private EditText usernameEdit;
    private TextView submitButton;
    private TextView forgotPasswordText;

    public LoginPanel(final Activity activity, final LoginActivity.LoginListener listener) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "login_ordinary"), null);
        // The view with id iv_pwdishow serves as the forgot-password link.
        forgotPasswordText = rootView.findViewById(MResource.getIdByName(activity, "id", "iv_pwdishow"));
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("忘记密码", UConstants.getURL_Forgetpwd());
            }
        });
        passwordEdit = rootView.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        usernameEdit = rootView.findViewById(MResource.getIdByName(activity, "id", "et_username"));
        submitButton = rootView.findViewById(MResource.getIdByName(activity, "id", "sumbit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; a value of spaces passes and is sent
                // unchanged.
                if (passwordEdit.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (usernameEdit.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.login(usernameEdit.getText().toString(), passwordEdit.getText().toString());
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Overwrites both fields; the values are checked only when submit is tapped.
     */
    public void fillCredentials(String account, String password) {
        usernameEdit.setText(account);
        passwordEdit.setText(password);
    }

    public void openWebPage(String title, String url) {
        /** 开启悬浮框中的网页 */
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // setFlags replaces any other flags with NEW_TASK; the page's title and URL travel as
        // extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
