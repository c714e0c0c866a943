/*
 * Runs the login form. Both fields are checked locally, then DataSource.login is called. A
 * successful reply is written to the user table and to the preferences before MainActivity starts.
 * The button stays disabled while a request is in flight. onRestart reads the shared DataHolder
 * flag that decides whether this screen closes itself.
 */
package com.garriza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garriza.android.AndroidUtilities;
import com.garriza.manager.DataHolder;
import com.garriza.manager.DataSource;
import com.garriza.manager.MySharedPreference;
import com.garriza.model.loginmodule.User;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBService;

import org.json.JSONObject;

/**
 * E-mail and password, checked by the server. A good login is kept in MySharedPreference and the
 * user table, then the main screen opens over this one. When the main screen is left through its
 * exit dialog it sets DataHolder's finish-login flag, and this screen then closes as well.
 */
public class LoginActivity extends BaseActivity {
    private EditText etEmail;
    private EditText etPassword;
    private TextView tvMessage;
    private Button btnLogin;
    private MySharedPreference mySharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        mySharedPreference = new MySharedPreference(getApplicationContext());
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        // The email field is prefilled with the last address that logged in successfully, which is
        // saved below.
        etEmail.setText(mySharedPreference.getLastEnteredLoginEmail());
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * onRestart runs when this stopped screen comes back to the front, for example after
     * MainActivity above it finishes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (DataHolder.getInstance().isFinishLoginActivity()) {
            finish();
        }
    }

    private void login() {
        // Only the email is trimmed. The password is sent exactly as typed.
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString();
        // Any message left from an earlier attempt is cleared before the new one starts.
        tvMessage.setText("");
        // Validation stops at the first empty field, so only one error shows at a time.
        if (TextUtils.isEmpty(email)) {
            etEmail.setError(getString(R.string.field_required));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            etPassword.setError(getString(R.string.field_required));
            return;
        }
        // Disabling the button blocks a second request until one of the callbacks below enables it
        // again.
        btnLogin.setEnabled(false);
        new DataSource(this).login(email, password, new DataSource.JSONObjectApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                btnLogin.setEnabled(true);
                JSONObject userJson = response.optJSONObject("user");
                // The login counts only when status is 1 and a user object is present. Otherwise
                // the server's message is shown, which is empty if the reply has none.
                if (response.optInt("status") != 1 || userJson == null) {
                    tvMessage.setText(response.optString("message"));
                    return;
                }
                User user = new User();
                // optInt gives 0 when login_key is missing.
                user.setLoginKey(userJson.optInt("login_key"));
                user.setName(userJson.optString("name"));
                user.setEmail(email);
                // The user table keeps the password only as the hash from
                // AndroidUtilities.passwordHash.
                user.setPassword(AndroidUtilities.passwordHash(password));
                user.setPhone(userJson.optString("phone"));
                user.setSchool(userJson.optString("school"));
                // The user row is written before MainActivity starts, so UserProfileActivity can
                // find it by the email saved next.
                DBService.actionCreateOrUpdateUser(getApplicationContext(), user);

                mySharedPreference.saveLoginStatus(true);
                mySharedPreference.saveLoginEmail(email);
                mySharedPreference.saveLoginPassword(password);
                mySharedPreference.saveLastEnteredLoginEmail(email);
                // The flag is cleared before MainActivity opens. A value left true from an earlier
                // exit would otherwise make onRestart close this screen as soon as the user
                // returns to it.
                DataHolder.getInstance().setFinishLoginActivity(false);
                // This activity is not finished here, so it remains under the main screen in the
                // back stack.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }

            @Override
            public void onFailure(Throwable t) {
                btnLogin.setEnabled(true);
                tvMessage.setText(R.string.network_error);
            }
        });
    }
}
