/*
 * Turns a push message into a status-bar notification, and separately maps the same fields to the
 * matching detail screen. startLanding drops the message when it has no landing value, when
 * notifications are switched off, when nobody is logged in, or when its user id and type differ
 * from the stored member. Otherwise sendNotification picks title and text from the code, attaches
 * a PendingIntent carrying every field to LandingActivity, and posts it. Comment and tag codes are
 * also recorded in the local history table. startLandingActivity opens DeckDetailActivity or
 * BoardDetailActivity according to the code.
 */
package com.zallador.landing;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.deckmaster.BoardDetailActivity;
import com.zallador.deckmaster.DeckDetailActivity;
import com.zallador.deckmaster.LandingActivity;
import com.zallador.deckmaster.R;
import com.zallador.sqlite.HistoryDB;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;

public class LandingManager {
    public static void startLanding(Service service, Context context, String szUserId, String szUserType, String szIdx, String szCategory, String szIdx2, String szCode, String szDesc, String szSubDesc, String szContents, String szLanding, String szUrl) {
        if (BaseUtility.isEmpty(szLanding)) {
            return;
        }

        if (!ProjectData.getNotificationYn(context)) {
            return;
        }

        // 비로그인 상태시에는 받지 않음
        if (!MemberData.isLogin(context)) {
            return;
        }

        // Both id and type must be non-empty and equal the stored member's, so a message addressed
        // to another account that used this device is dropped; the isEmpty tests run first, so
        // equals is never called on null.
        if (BaseUtility.isEmpty(szUserId) || BaseUtility.isEmpty(szUserType) || !szUserId.equals(MemberData.getId(context)) || !szUserType.equals(MemberData.getType(context))) {
            HLog.info("GCM", "아이디가 일치하지 않음");
            return;
        }

        sendNotification(service, context, szUserId, szUserType, szIdx, szCategory, szIdx2, szCode, szDesc, szSubDesc, szContents, szLanding, szUrl, null);
    }

    /**
     * Its only caller passes null for largeIcon, so no large icon is set from here.
     */
    private static void sendNotification(Service service, Context context, String szUserId, String szUserType, String szIdx, String szCategory, String szIdx2, String szCode, String szDesc, String szSubDesc, String szContents, String szLanding, String szUrl, Bitmap largeIcon) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        boolean isForeground = false;

        // isForeground becomes true when any of up to 100 running tasks has an activity of this
        // package on top. The task list is fetched again on each pass, and an exception for one
        // entry skips only that entry.
        for(int i=0; i < am.getRunningTasks(100).size(); i++ ) {
            try {
                if(am.getRunningTasks(100).get(i).topActivity.getPackageName().equals(packageName)) {
                    isForeground = true;
                }
            } catch( Exception e ) {}
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_stat_name);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        builder.setContentTitle(context.getString(R.string.app_name));

        String szHistoryInfo = "";
        // nType is both the notification id and the request code. It is 0 for comment and tag
        // codes, 1 for board reports and 2 for comment reports. An unknown code stays 0 and shows
        // only the app-name title with no text.
        int nType = 0;
        if (!BaseUtility.isEmpty(szCode) && szCode.equals("DECK_COMMENT")) {
            szHistoryInfo = String.format(context.getString(R.string.notification_01), szDesc);
            builder.setContentText(szHistoryInfo);
        } else if (!BaseUtility.isEmpty(szCode) && szCode.equals("BOARD_COMMENT")) {
            szHistoryInfo = String.format(context.getString(R.string.notification_02), szDesc);
            builder.setContentText(szHistoryInfo);
        } else if (!BaseUtility.isEmpty(szCode) && szCode.equals("BOARD_NICKNAME_TAG") || !BaseUtility.isEmpty(szCode) && szCode.equals("DECK_NICKNAME_TAG")) {
            szHistoryInfo = String.format(context.getString(R.string.notification_03), szDesc);
            builder.setContentText(szHistoryInfo);
        } else if (!BaseUtility.isEmpty(szCode) && szCode.equals("BOARD_REPORT")) {
            // Report notifications use a fixed title and the raw contents, and leave szHistoryInfo
            // empty; with nType non-zero they are not stored in history.
            nType = 1;
            builder.setContentTitle("게시물 신고가 접수되었습니다.");
            builder.setContentText(szContents);
        } else if (!BaseUtility.isEmpty(szCode) && szCode.equals("BOARD_COMMENT_REPORT")) {
            nType = 2;
            builder.setContentTitle("댓글 신고가 접수되었습니다.");
            builder.setContentText(szContents);
        }

        // Whatever reads these extras must use these exact keys; edata_landing_mode carries the
        // foreground flag computed above.
        Intent intent = new Intent(context, LandingActivity.class);
        intent.putExtra("edata_landing_mode", isForeground);
        intent.putExtra("edata_lading_user_id", szUserId);
        intent.putExtra("edata_lading_user_type", szUserType);
        intent.putExtra("edata_lading_key1", szIdx);
        intent.putExtra("edata_lading_key2", szCategory);
        intent.putExtra("edata_lading_key3", szIdx2);
        intent.putExtra("edata_lading_title", szCode);
        intent.putExtra("edata_lading_desc", szDesc);
        intent.putExtra("edata_lading_sub_desc", szSubDesc);
        intent.putExtra("edata_lading_contents", szContents);
        intent.putExtra("edata_lading_landing", szLanding);
        intent.putExtra("edata_lading_url", szUrl);

        // The notification id is the request code, so each notification shown keeps its own
        // PendingIntent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nType, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Plain assignment replaces any flags build() set, leaving only auto-cancel so the
        // notification is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.icon = R.drawable.ic_stat_name;
        // Sound and vibration are OR-ed into whatever defaults build() set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with the same id replaces the earlier notification of that type, so at most one
        // of each type is shown at a time.
        notificationManager.notify(nType, notification);

        // Only type 0 is written to history; the row stores the formatted text, insert errors are
        // swallowed, and the database is closed in finally either way.
        if (nType == 0) {
            HistoryDB historyDB = new HistoryDB(context);
            SQLiteDatabase db = historyDB.getWritableDatabase();

            try {
                ContentValues values = new ContentValues();
                values.put("idx", szIdx);
                values.put("category", szCategory);
                values.put("contents", szHistoryInfo);
                values.put("title", szCode);
                db.insert("history", null, values);
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
    }

    /**
     * Deck codes open DeckDetailActivity with the index; board codes, including both report codes,
     * open BoardDetailActivity with index and category. Any other or empty code starts nothing.
     */
    public static void startLandingActivity(Activity currentActivity, String szUserId, String szUserType, String szIdx, String szCategory, String szIdx2, String szCode, String szDesc, String szSubDesc, String szContents, String szLanding, String szUrl) {
        if (!BaseUtility.isEmpty(szCode) && (szCode.equals("DECK_COMMENT") || szCode.equals("DECK_NICKNAME_TAG"))) {
            Intent intent = new Intent(currentActivity, DeckDetailActivity.class);
            intent.putExtra("edata_deck_idx", szIdx);
            // With CLEAR_TOP, if the target already runs in the task, the activities above it are
            // closed so that instance comes to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            currentActivity.startActivity(intent);
        } else if (!BaseUtility.isEmpty(szCode) && (szCode.equals("BOARD_COMMENT") || szCode.equals("BOARD_NICKNAME_TAG") || szCode.equals("BOARD_REPORT") || szCode.equals("BOARD_COMMENT_REPORT"))) {
            Intent intent = new Intent(currentActivity, BoardDetailActivity.class);
            intent.putExtra("edata_board_idx", szIdx);
            intent.putExtra("edata_board_category", szCategory);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            currentActivity.startActivity(intent);
        }
    }
}
