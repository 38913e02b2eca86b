/*
 * Keeps nothing but scopes; the builder starts from a copy of the given options' scopes, and
 * requestEmail adds one more.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google sign-in's GoogleSignInOptions (not the vendor's code): the scopes asked
 * for.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new Scope[]{new Scope("profile")});

    private final Scope[] m_scopes;

    private GoogleSignInOptions(Scope[] scopes) {
        m_scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return m_scopes.clone();
    }

    public static final class Builder {
        private final List<Scope> m_scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            for (Scope scope : options.m_scopes)
                m_scopes.add(scope);
        }

        public Builder requestEmail() {
            m_scopes.add(new Scope("email"));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(m_scopes.toArray(new Scope[0]));
        }
    }
}
