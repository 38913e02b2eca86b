package com.kakao;

/**
 * Stand-in for the Kakao SDK's UserManagement (not the vendor's code): answers from the
 * account of the open stand-in Session, on the main looper.
 */
public class UserManagement {
    public static void requestMe(final MeResponseCallback callback) {
        Session.s_handler.post(new Runnable() {
            @Override
            public void run() {
                UserProfile account = Session.getAccount();
                if (account != null)
                    callback.onSuccess(account);
                else
                    callback.onSessionClosedFailure(new APIErrorResult("session is not open"));
            }
        });
    }

    /** Closes the session. */
    public static void requestLogout(final LogoutResponseCallback callback) {
        Session.s_handler.post(new Runnable() {
            @Override
            public void run() {
                UserProfile account = Session.getAccount();
                Session.getCurrentSession().m_isOpened = false;
                if (account != null)
                    callback.onSuccess(account.getId());
                else
                    callback.onFailure(new APIErrorResult("session is not open"));
            }
        });
    }
}
