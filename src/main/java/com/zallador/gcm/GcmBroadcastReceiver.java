/*
 * Receives push messages and either shows the notification itself or hands the intent to
 * GcmIntentService, depending on the platform level. On Android O and newer, convertExtras reads
 * the message fields and stops unless the notification setting is on, a member is logged in and
 * the message's user id and type match that member. It then builds a notification whose text and
 * id depend on the title field. Tapping it opens LandingActivity with every field plus a flag
 * telling whether an app task was already on top. Messages given id 3 are also saved as a row in
 * the history table.
 */
package com.zallador.gcm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.deckmaster.LandingActivity;
import com.zallador.deckmaster.R;
import com.zallador.sqlite.HistoryDB;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a partial wake lock for {@code GcmIntentService}
 * on older platform versions, and builds the notification directly on newer ones.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HLog.info(GcmManager.GCM_TAG, "RECEIVE GCM");
        // When extras are absent, nothing is shown on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (intent.getExtras() != null) {
                convertExtras(context, intent.getExtras());
            }
        } else {
            // Explicitly specify that GcmIntentService will handle the intent.
            ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, (intent.setComponent(comp)));
            // Reports success back to an ordered broadcast once the service has been started.
            setResultCode(Activity.RESULT_OK);
        }
    }

    private void convertExtras(Context context, Bundle extras) {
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

            //landing 값이 없으면 리턴
            if (!BaseUtility.isEmpty(landing)) {
                //푸시수신설정 확인
                if (!ProjectData.getNotificationYn(context)) {
                    // A false notification setting from ProjectData drops the message before
                    // anything is built.
                    return;
                }
                //login 되어 있는지 확인
                if (!MemberData.isLogin(context)) {
                    // With no logged-in member there is no notification and no history row.
                    return;
                }
                //id가 일치하는지 확인
                if (BaseUtility.isEmpty(userId) ||
                        BaseUtility.isEmpty(userType) ||
                        !userId.equals(MemberData.getId(context)) ||
                        !userType.equals(MemberData.getType(context))) {
                    // An empty id or type, or one that differs from the stored member's, means a
                    // push for a different member never shows here.
                    HLog.info(GcmManager.GCM_TAG, "아이디가 일치하지 않음");
                    return;
                }

                //앱이 동작 중일 때
                boolean appRunState = false;
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                String packageName = context.getPackageName();
                // Looks at up to 100 running tasks and sets appRunState if any of them has one of
                // this app's activities on top; an error on a single entry is ignored and the scan
                // goes on.
                for (int i = 0; i < am.getRunningTasks(100).size(); i++) {
                    try {
                        if (am.getRunningTasks(100).get(i).topActivity.getPackageName().equals(packageName)) {
                            appRunState = true;
                        }
                    } catch (Exception err) {
                    }
                }

                NotificationCompat.Builder builder = null;

                String contentText = "";
                int notiCode = -1;

                // Uses the "noti" channel, the same id set again by setChannelId below; the
                // default title is the app name, which is replaced only for the two report types.
                builder = new NotificationCompat.Builder(context, "noti");
                builder.setSmallIcon(R.drawable.ic_stat_name);
                builder.setContentTitle(context.getString(R.string.app_name));

                // The title field picks the message. Comment and nickname-tag pushes format desc
                // into a string resource and get id 3. A post report gets id 1 and a comment
                // report gets id 2; both use contents as the text under a fixed title.
                if (!BaseUtility.isEmpty(title) && title.equals("DECK_COMMENT")) {
                    contentText = String.format(context.getString(R.string.notification_01), desc);
                    builder.setContentText(contentText);
                    notiCode = 3;
                } else if (!BaseUtility.isEmpty(title) && title.equals("BOARD_COMMENT")) {
                    contentText = String.format(context.getString(R.string.notification_02), desc);
                    builder.setContentText(contentText);
                    notiCode = 3;
                } else if (!BaseUtility.isEmpty(title) && title.equals("BOARD_NICKNAME_TAG")
                        || (!BaseUtility.isEmpty(title) && title.equals("DECK_NICKNAME_TAG"))) {
                    contentText = String.format(context.getString(R.string.notification_03), desc);
                    builder.setContentText(contentText);
                    notiCode = 3;
                } else if (!BaseUtility.isEmpty(title) && title.equals("BOARD_REPORT")) {
                    builder.setContentTitle("게시물 신고가 접수되었습니다.");
                    builder.setContentText(contents);
                    notiCode = 1;
                } else if (!BaseUtility.isEmpty(title) && title.equals("BOARD_COMMENT_REPORT")) {
                    builder.setContentTitle("댓글 신고가 접수되었습니다.");
                    builder.setContentText(contents);
                    notiCode = 2;
                } else {
                    // Any other title, empty included, keeps id 3 with no content text, so the
                    // history row saved below has empty contents.
                    notiCode = 3;
                }

                Intent notifyIntent = new Intent(context, LandingActivity.class);
                // Tells LandingActivity whether an app task was already on top when the push
                // arrived; the remaining extras pass the push fields through unchanged.
                notifyIntent.putExtra("edata_landing_mode", appRunState);
                notifyIntent.putExtra("edata_lading_user_id", userId);
                notifyIntent.putExtra("edata_lading_user_type", userType);
                notifyIntent.putExtra("edata_lading_key1", key1);
                notifyIntent.putExtra("edata_lading_key2", key2);
                notifyIntent.putExtra("edata_lading_key3", key3);
                notifyIntent.putExtra("edata_lading_title", title);
                notifyIntent.putExtra("edata_lading_desc", desc);
                notifyIntent.putExtra("edata_lading_sub_desc", subDesc);
                notifyIntent.putExtra("edata_lading_contents", contents);
                notifyIntent.putExtra("edata_lading_landing", landing);
                notifyIntent.putExtra("edata_lading_url", url);

                // The notification id is the request code, so each notification shown keeps its own
                // PendingIntent and extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notiCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);
                builder.setChannelId("noti");

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The id is notiCode, so a new push with the same code replaces the one shown; two
                // comment pushes in a row, both id 3, leave one notification whose tap intent
                // carries the newer extras because of FLAG_UPDATE_CURRENT.
                notificationManager.notify(notiCode, builder.build());

                //보관함 데이터 저장
                if (notiCode == 3) {
                    // Only id 3 messages are stored, with key1 as idx, key2 as category, the shown
                    // text and the title; report pushes with ids 1 and 2 are not kept.
                    HistoryDB db = new HistoryDB(context);
                    SQLiteDatabase writableDb = db.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("idx", key1);
                    values.put("category", key2);
                    values.put("contents", contentText);
                    values.put("title", title);
                    writableDb.insert("history", null, values);
                    writableDb.close();
                }
            }
        } catch (Exception err) {
        }
    }
}
