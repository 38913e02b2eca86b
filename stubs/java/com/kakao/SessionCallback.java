package com.kakao;

import com.kakao.exception.KakaoException;

/**
 * Stand-in for the Kakao SDK's SessionCallback (not the vendor's code): told when the
 * stand-in Session opens or fails to open.
 */
public interface SessionCallback {
    void onSessionOpened();

    void onSessionClosed(KakaoException exception);
}
