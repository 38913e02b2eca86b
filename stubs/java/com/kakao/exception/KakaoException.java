package com.kakao.exception;

/**
 * Stand-in for the Kakao SDK's KakaoException (not the vendor's code): why the stand-in
 * Session did not open.
 */
public class KakaoException extends Exception {
    public KakaoException(String szMessage) {
        super(szMessage);
    }
}
