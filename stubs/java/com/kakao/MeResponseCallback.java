package com.kakao;

/**
 * Stand-in for the Kakao SDK's MeResponseCallback (not the vendor's code): the answer to
 * UserManagement.requestMe.
 */
public abstract class MeResponseCallback {
    protected abstract void onSuccess(UserProfile userProfile);

    protected abstract void onFailure(APIErrorResult errorResult);

    protected abstract void onSessionClosedFailure(APIErrorResult errorResult);

    protected abstract void onNotSignedUp();
}
