package com.kakao.authorization.authcode;

/**
 * Stand-in for the Kakao SDK's AuthType (not the vendor's code): the way of signing in asked
 * of Session.open.
 */
public enum AuthType {
    KAKAO_ACCOUNT
}
