package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (not the vendor's code): why no ad came.
 */
public class AdError {
    static final AdError NO_FILL = new AdError("No fill");

    private final String m_szErrorMessage;

    AdError(String szErrorMessage) {
        m_szErrorMessage = szErrorMessage;
    }

    public String getErrorMessage() {
        return m_szErrorMessage;
    }
}
