package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google sign-in's GoogleSignInApi (not the vendor's code). The sign-in screen's
 * result is what the user (or a test) supplies: it signs in only the account id carried in the
 * result intent's extra GoogleSignInAccount.EXTRA_ACCOUNT_ID, otherwise the result fails.
 */
public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.api.signin.SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String szId = (data == null) ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_ACCOUNT_ID);
        return new GoogleSignInResult((szId == null || szId.isEmpty()) ? null : new GoogleSignInAccount(szId));
    }
}
