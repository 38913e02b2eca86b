package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google sign-in's SignInButton (not the vendor's code): a plain clickable button.
 */
public class SignInButton extends Button {
    public static final int SIZE_WIDE = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Google 로그인");
    }

    public void setSize(int nSize) { /* one look for every size */ }

    public void setScopes(Scope[] scopes) { /* changes nothing visible */ }
}
