/*
 * Manages the app's GCM registration: checks that Play services can be used, gets a registration
 * ID from GCM off the main thread, reports it to the server and stores it with the app's
 * versionCode in a private preferences file. The ID is stored only after the server accepts it.
 * getRegistrationId returns it only while the stored versionCode equals the installed one, so an
 * empty result after an update tells the caller to register again.
 */
package com.zallador.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zallador.data.ProjectData;
import com.zallador.deckmaster.BaseActivity;
import com.zallador.parser.BaseParser;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ParserUtility;

import java.io.IOException;

public class GcmManager {

    public static final String GCM_SERVER_API_KEY = "YOUR_GCM_SERVER_API_KEY";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String GCM_TAG = "GCM";
    public static final String PREF_GCM = "pref_gcm";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code for the Play services error dialog; the outcome comes back to the activity's
     * onActivityResult with this value.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only when Play services reports SUCCESS; a fixable problem shows the platform's
     * resolution dialog, an unfixable one is only logged, and both return false.
     */
    public static boolean checkPlayServices(BaseActivity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        int result = googleAPI.isGooglePlayServicesAvailable(activity);

        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                HLog.info(GCM_TAG, "This device is not supported..");
            }
            return false;
        }
        return true;
    }

    /**
     * Reads this package's own versionCode; a lookup failure is rethrown unchecked, so callers get
     * either a real version or an exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Stores the registration ID and the app versionCode in the application's {@code SharedPreferences}.
     *
     * @param szRegId registration ID
     */
    public static void storeRegistrationId(Context context, String szRegId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        HLog.info(GCM_TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, szRegId);
        if (BaseUtility.isEmpty(szRegId)) {
            // An empty ID is stored with Integer.MIN_VALUE, the same default getRegistrationId
            // reads with, so a cleared entry looks exactly like one never saved.
            editor.putInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        } else {
            editor.putInt(PROPERTY_APP_VERSION, appVersion);
        }
        editor.commit();
    }

    public static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(PREF_GCM, Context.MODE_PRIVATE);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing registration ID.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (BaseUtility.isEmpty(registrationId)) {
            HLog.info(GCM_TAG, "Registration not found...");
            return "";
        }
        // A registration ID stored under another app version is treated as missing.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // For example, an ID saved under versionCode 12 is reported as missing once the app is
        // updated to 13, and the caller registers again.
        if (registeredVersion != currentVersion) {
            HLog.info(GCM_TAG, "App version changed...");
            return "";
        }
        return registrationId;
    }

    /**
     * 푸시 토큰을 생성하여 서버에 전달
     */
    public static void registerInBackground(final Context context) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

                    // register blocks on the network, which is why it runs in doInBackground; an
                    // IOException here skips the server call and nothing is stored.
                    final String szRegId = gcm.register(GCM_SENDER_ID);
                    msg = "Device registered, registration ID=" + szRegId;
                    //registrationId store
                    BaseParser parser = ParserUtility.getParser();
                    // Sends the new ID to registration_id_store.jsp as a query parameter; only a
                    // result that ParserUtility accepts as OK leads to storeRegistrationId, so a
                    // server failure leaves the old stored value in place.
                    parser.requestData(ProjectData.getBaseUrl(context, "registration_id_store.jsp", String.format("registrationId=%s", szRegId)));
                    parser.setOnParserListener(new BaseParser.onParserListener() {
                        @Override
                        public void onRequestDataComplete(int nResultCode, BaseParser parser) {
                            if (ParserUtility.isResultOk(nResultCode, parser)) {
                                storeRegistrationId(context, szRegId);
                            }
                        }
                    });
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                // The message, either the success text or the error, is only logged, on the UI
                // thread.
                HLog.info(GCM_TAG, BaseUtility.isNull(msg));
            }

        }.execute(null, null, null);
    }
}
