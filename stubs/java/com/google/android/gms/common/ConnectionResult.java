package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (not the vendor's code): a status code
 * and its message.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final String m_szErrorMessage;

    public ConnectionResult(String szErrorMessage) {
        m_szErrorMessage = szErrorMessage;
    }

    public String getErrorMessage() {
        return m_szErrorMessage;
    }
}
