package com.kakao;

/**
 * Stand-in for the Kakao SDK's APIErrorResult (not the vendor's code): why a stand-in request
 * failed.
 */
public class APIErrorResult {
    private final String m_szMessage;

    public APIErrorResult(String szMessage) {
        m_szMessage = szMessage;
    }

    @Override
    public String toString() {
        return m_szMessage;
    }
}
