// Stand-in for Google Sign-In's client (a sign-in service is not rebuilt).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    /** The sign-in screen's action; its result carries GoogleSignIn.EXTRA_ACCOUNT. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
