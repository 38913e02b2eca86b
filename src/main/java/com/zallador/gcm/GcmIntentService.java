package com.zallador.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zallador.landing.LandingManager;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;

/**
 * This {@code IntentService} does the actual handling of the GCM message. {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for this service
 * while the service does its work. When the service is finished, it calls {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
    /**
     * Handles GCM messages on versions below API 26, where GcmBroadcastReceiver starts this
     * service.
     */
    public static final String SERVICE_NAME = "GcmIntentService";

    public GcmIntentService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; any message type not handled here is ignored.
			 */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                HLog.info(GcmManager.GCM_TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                HLog.info(GcmManager.GCM_TAG, "Deleted messages on server: " + extras.toString());
            }
            // If it's a regular GCM message, do some work.
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                HLog.info(GcmManager.GCM_TAG, "bundle : " + extras.toString());
                // Only regular messages reach the landing logic. Send errors and deleted messages
                // are only logged.
                convertExtras(extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Reads the same keys as GcmBroadcastReceiver.convertExtras and passes all of them to
     * LandingManager.startLanding. Exceptions are swallowed so that onHandleIntent still reaches
     * completeWakefulIntent and the wake lock is released.
     */
    public void convertExtras(Bundle extras) {
        try {
            String userId = BaseUtility.isNull(extras.getString("userId"));
            String userType = BaseUtility.isNull(extras.getString("userType"));
            String key1 = BaseUtility.isNull(extras.getString("key1"));
            String key2 = BaseUtility.isNull(extras.getString("key2"));
            String key3 = BaseUtility.isNull(extras.getString("key3"));
            String title = BaseUtility.isNull(extras.getString("title"));
            String desc = BaseUtility.isNull(extras.getString("desc"));
            String subDesc = BaseUtility.isNull(extras.getString("subDesc"));
            String contents = BaseUtility.isNull(extras.getString("contents"));
            String landing = BaseUtility.isNull(extras.getString("landing"));
            String url = BaseUtility.isNull(extras.getString("url"));

            LandingManager.startLanding(this, this, userId, userType, key1, key2, key3, title, desc, subDesc, contents, landing, url);
        } catch (Exception err) {
        }
    }
}
