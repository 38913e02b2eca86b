package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope (not the vendor's code): one named sign-in scope.
 */
public final class Scope {
    private final String m_szName;

    public Scope(String szName) {
        m_szName = szName;
    }

    @Override
    public String toString() {
        return m_szName;
    }
}
