package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's GoogleSignInResult (not the vendor's code): succeeds only with
 * an account.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount m_account;

    GoogleSignInResult(GoogleSignInAccount account) {
        m_account = account;
    }

    public boolean isSuccess() {
        return m_account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return m_account;
    }
}
