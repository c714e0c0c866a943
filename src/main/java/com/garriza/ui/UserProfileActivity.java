/*
 * Looks up the user row by the email saved at login and shows the email, name, phone and school.
 * The email line is always filled. The other three stay as laid out when no row matches.
 */
package com.garriza.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.garriza.manager.MySharedPreference;
import com.garriza.model.loginmodule.User;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBSource;

/**
 * The logged-in user's details as the user table keeps them.
 */
public class UserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setTitle(R.string.profile);
        // This is the email LoginActivity saved after a successful login.
        String email = new MySharedPreference(getApplicationContext()).getLoginEmail();
        // The user may be null when no row has this email, for example before any login.
        User user = DBSource.getUser(this, email);
        ((TextView) findViewById(R.id.tvEmail)).setText(getString(R.string.profile_email, email));
        if (user != null) {
            ((TextView) findViewById(R.id.tvName)).setText(getString(R.string.profile_name, user.getName()));
            ((TextView) findViewById(R.id.tvPhone)).setText(getString(R.string.profile_phone, user.getPhone()));
            ((TextView) findViewById(R.id.tvSchool)).setText(getString(R.string.profile_school, user.getSchool()));
        }
    }
}
