package com.kakao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.authorization.authcode.AuthType;
import com.kakao.exception.KakaoException;

/**
 * Stand-in for the Kakao SDK's Session (not the vendor's code). It signs in only the account
 * supplied beforehand through setAccount (by a test or a run); with none, open reports failure
 * through onSessionClosed. Callbacks arrive on the main looper.
 */
public class Session {
    private static final Session s_current = new Session();
    private static UserProfile s_account = null;
    static final Handler s_handler = new Handler(Looper.getMainLooper());

    boolean m_isOpened = false;

    /** The account the next open signs in. */
    public static void setAccount(long lId, String szProfileImagePath, String szThumbnailImagePath) {
        s_account = new UserProfile(lId, szProfileImagePath, szThumbnailImagePath);
    }

    /** No account: open fails from now on, and an open session closes. */
    public static void clearAccount() {
        s_account = null;
        s_current.m_isOpened = false;
    }

    static UserProfile getAccount() {
        return s_current.m_isOpened ? s_account : null;
    }

    /** Returns whether the session is already open. */
    public static boolean initializeSession(Context context, SessionCallback callback) {
        return s_current.m_isOpened;
    }

    public static Session getCurrentSession() {
        return s_current;
    }

    public void open(SessionCallback callback) {
        open(callback, null);
    }

    /** Either way of signing in signs in the supplied account. */
    public void open(final SessionCallback callback, AuthType authType) {
        s_handler.post(new Runnable() {
            @Override
            public void run() {
                m_isOpened = (s_account != null);
                if (m_isOpened)
                    callback.onSessionOpened();
                else
                    callback.onSessionClosed(new KakaoException("no Kakao account was supplied"));
            }
        });
    }
}
