/* Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn (not served here): only what the app calls. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
