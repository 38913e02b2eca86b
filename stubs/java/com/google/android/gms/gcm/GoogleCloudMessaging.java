package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging's GoogleCloudMessaging (not the vendor's code). The
 * registration id is a random token made once per app install and kept in the stand-in's own
 * preferences; the message type is the intent's "message_type" extra.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context m_context;

    private GoogleCloudMessaging(Context context) {
        m_context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        SharedPreferences prefs = m_context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String szRegId = prefs.getString("registration_id", null);
        if (szRegId == null) {
            szRegId = UUID.randomUUID().toString();
            prefs.edit().putString("registration_id", szRegId).commit();
        }
        return szRegId;
    }

    public String getMessageType(Intent intent) {
        String szType = intent.getStringExtra("message_type");
        return (szType == null) ? MESSAGE_TYPE_MESSAGE : szType;
    }
}
