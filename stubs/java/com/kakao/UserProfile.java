package com.kakao;

/**
 * Stand-in for the Kakao SDK's UserProfile (not the vendor's code): the account supplied to
 * the stand-in Session.
 */
public class UserProfile {
    private final long m_lId;
    private final String m_szProfileImagePath;
    private final String m_szThumbnailImagePath;

    UserProfile(long lId, String szProfileImagePath, String szThumbnailImagePath) {
        m_lId = lId;
        m_szProfileImagePath = szProfileImagePath;
        m_szThumbnailImagePath = szThumbnailImagePath;
    }

    public long getId() {
        return m_lId;
    }

    public String getProfileImagePath() {
        return m_szProfileImagePath;
    }

    public String getThumbnailImagePath() {
        return m_szThumbnailImagePath;
    }
}
