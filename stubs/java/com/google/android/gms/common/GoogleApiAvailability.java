package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability (not the vendor's code). The
 * services the app uses are all stand-ins on this host, so they are always available.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability s_instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return s_instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int nErrorCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int nErrorCode, int nRequestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services error " + nErrorCode).create();
    }
}
