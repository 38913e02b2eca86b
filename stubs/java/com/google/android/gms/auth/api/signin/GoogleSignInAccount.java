package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's GoogleSignInAccount (not the vendor's code): the account whose
 * id the sign-in result intent carries.
 */
public class GoogleSignInAccount {
    /** Extra of the sign-in result intent holding the signed-in account id (a String). */
    public static final String EXTRA_ACCOUNT_ID = "stand_in_google_account_id";

    private final String m_szId;

    GoogleSignInAccount(String szId) {
        m_szId = szId;
    }

    public String getId() {
        return m_szId;
    }
}
