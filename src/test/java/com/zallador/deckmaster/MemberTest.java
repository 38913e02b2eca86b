/*
 * Robolectric tests of member flows against a stub server: Google and Kakao sign-in, joining with
 * a nickname, nickname change, logout, the debug-only admin login, push registration and receipt,
 * and the alert history. Member state lives in MemberData's shared preferences, which tests seed
 * with setMemberData and read back through member(). Received pushes are kept in the HistoryDB
 * history table. Screens are reached as a user would, through openFromMain, and answers that need
 * a server round trip are awaited with TestSupport.idleUntil. Pushes enter as a GCM RECEIVE
 * broadcast and leave as notifications, whose tap runs LandingActivity, then MainActivity, then
 * the target screen.
 */
package com.zallador.deckmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.kakao.Session;
import com.zallador.data.MemberData;
import com.zallador.gcm.GcmManager;
import com.zallador.sqlite.HistoryDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Login, join, nickname, logout, admin login, push registration and receipt, alert history. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    private StubServer m_server;
    private Application m_app;

    @Before
    public void setUp() throws Exception {
        // A new stub server per test, so accounts joined or renamed in one test are not seen by
        // another.
        m_server = TestSupport.startServer();
        m_app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        m_server.stop();
        // Session.setAccount is a static call, so a Kakao account set by a test would outlive it
        // unless cleared here.
        Session.clearAccount();
    }

    // ---------------------------------------------------------------- login, join

    @Test
    public void googleLoginOfNewAccountJoinsThenLogsIn() throws Exception {
        // An account id the server does not know yet leads to AddMoreInfoActivity instead of a
        // login, and no member is stored until the nickname is confirmed.
        LoginActivity login = googleSignIn("g-2001");
        Intent join = shadowOf(login).getNextStartedActivity();
        assertEquals(AddMoreInfoActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("googleplus", join.getStringExtra(AddMoreInfoActivity.EDATA_TYPE));
        assertFalse(MemberData.isLogin(m_app));

        AddMoreInfoActivity more = Robolectric.buildActivity(AddMoreInfoActivity.class, join).setup().get();
        confirm(more, "구글회원");
        // Joining waits for a server round trip; the screen finishing marks success, after which
        // the Google account id is the stored member id.
        TestSupport.idleUntil(more::isFinishing);
        assertEquals("g-2001", MemberData.getId(m_app));

        // Signing in again with the same id now takes the existing-member path: a login_10 toast,
        // type googleplus, and the nickname given at join stored under hsNickname.
        MemberData.startLogout(m_app);
        googleSignIn("g-2001");
        assertEquals(m_app.getString(R.string.login_10), ShadowToast.getTextOfLatestToast());
        assertEquals("googleplus", MemberData.getType(m_app));
        assertEquals("구글회원", member().getString("hsNickname", ""));
    }

    @Test
    public void joinRefusesNicknameWithSpaceBadCharacterBannedWordOrTaken() throws Exception {
        Intent intent = new Intent(m_app, AddMoreInfoActivity.class)
                .putExtra(AddMoreInfoActivity.EDATA_ID, "g-2002").putExtra(AddMoreInfoActivity.EDATA_TYPE, "googleplus");
        AddMoreInfoActivity more = Robolectric.buildActivity(AddMoreInfoActivity.class, intent).setup().get();
        // The first three refusals are asserted right after the click, so they are expected
        // without a server round trip: a space gives login_05, an ampersand gives login_06, and
        // 운영자님 also gives login_06.
        confirm(more, "새 회원");
        assertEquals(m_app.getString(R.string.login_05), ShadowToast.getTextOfLatestToast());
        confirm(more, "새&회원");
        assertEquals(m_app.getString(R.string.login_06), ShadowToast.getTextOfLatestToast());
        confirm(more, "운영자님");
        assertEquals(m_app.getString(R.string.login_06), ShadowToast.getTextOfLatestToast());

        confirm(more, "시험회원01");
        // This refusal needs a server round trip and comes back as a literal toast text rather
        // than a resource, so the test waits for that exact text; the screen stays open and no
        // member is stored.
        TestSupport.idleUntil(() -> "이미 사용 중인 닉네임입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(more.isFinishing());
        assertFalse(MemberData.isLogin(m_app));
    }

    @Test
    public void joinRefusedOnEmulator() throws Exception {
        // A generic emulator build fingerprint set before sign-in makes login stop with the
        // emulfailed toast.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:9/PSR1/5124027:user/release-keys");
        LoginActivity login = googleSignIn("g-2003");
        assertEquals(m_app.getString(R.string.emulfailed), ShadowToast.getTextOfLatestToast());
        // googleSignIn already consumed the sign-in intent, so null here means no join or later
        // screen was started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(MemberData.isLogin(m_app));
    }

    @Test
    @Config(qualifiers = "ko")
    public void kakaoLogin() throws Exception {
        // Kakao sign-in reads the account set here; the ko qualifier matters because the Kakao
        // entry is hidden in other locales, as kakaoOnlyInKorean checks.
        Session.setAccount(3656801L, "http://127.0.0.1/p.png", "http://127.0.0.1/t.png");
        LoginActivity login = openLogin();
        login.findViewById(R.id.llKakaotalkLogin).performClick();
        // Success is the login screen finishing, after which the numeric Kakao id is the stored
        // member id as a string.
        TestSupport.idleUntil(login::isFinishing);
        assertEquals("3656801", MemberData.getId(m_app));
        assertEquals("kakaotalk", MemberData.getType(m_app));
    }

    @Test
    @Config(qualifiers = "ko")
    public void kakaoFailureHidesLoadingDialog() throws Exception {
        Session.setAccount(1234L, "", "");
        LoginActivity login = openLogin();
        login.findViewById(R.id.llKakaotalkLogin).performClick();
        // runOneTask runs only the first queued task, so the profile answer is still pending when
        // the session is closed on the next lines.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the session opens: loading dialog, profile asked for
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Session.clearAccount(); // the session closes before the profile arrives
        // Draining the looper now delivers the result for the closed session, which is expected to
        // dismiss the loading dialog and store no member.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertFalse(MemberData.isLogin(m_app));
    }

    @Test
    public void kakaoOnlyInKorean() {
        // Without the ko qualifier the default locale applies and the Kakao entry is GONE.
        assertEquals(View.GONE, openLogin().findViewById(R.id.llKakaotalkLogin).getVisibility());
    }

    // ---------------------------------------------------------------- nickname, logout, admin login

    @Test
    public void nicknameChange() throws Exception {
        MemberData.setMemberData(m_app, "admin001", "시험회원01", "전사", "", "", "kakaotalk");
        // Reached through the main screen, where the nickname entry is shown only to a logged-in
        // member, hence the seeded member above.
        NicknameChangeActivity nickname = (NicknameChangeActivity) openFromMain(R.id.btnNickname);
        ((EditText) nickname.findViewById(R.id.edtNickname)).setText("새닉네임");
        nickname.findViewById(R.id.tvConfirm).performClick();
        // A successful change finishes the screen, shows login_11 and writes the new nickname to
        // hsNickname.
        TestSupport.idleUntil(nickname::isFinishing);
        assertEquals(m_app.getString(R.string.login_11), ShadowToast.getTextOfLatestToast());
        assertEquals("새닉네임", member().getString("hsNickname", ""));
    }

    @Test
    public void logoutFromMainScreen() {
        MemberData.setMemberData(m_app, "admin001", "시험회원01", "전사", "", "", "kakaotalk");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logout takes effect at once: the member is cleared and the same MainActivity switches
        // back to the logged-out entries without being rebuilt.
        main.findViewById(R.id.btnLogout).performClick();
        assertFalse(MemberData.isLogin(m_app));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnLogout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnNickname).getVisibility());
    }

    @Test
    public void adminLoginAsModerator() throws Exception {
        MemberData.setMemberData(m_app, "admin001", "시험회원01", "전사", "", "", "kakaotalk");
        // a build that is not debuggable neither shows nor opens the screen, and signs no one in or out
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the debuggable flag the entry is GONE, and starting Setting02Activity directly
        // makes it finish while the seeded member stays logged in.
        assertEquals(View.GONE, main.findViewById(R.id.btnSetting).getVisibility());
        assertTrue(Robolectric.buildActivity(Setting02Activity.class).setup().get().isFinishing());
        assertEquals("admin001", MemberData.getId(m_app));

        // Raising FLAG_DEBUGGABLE on the application's ApplicationInfo makes the MainActivity
        // built next show the setting entry.
        m_app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Setting02Activity setting = (Setting02Activity) openFromMain(R.id.btnSetting);
        // Opening the admin screen signs the current member out before any button is pressed.
        assertFalse(MemberData.isLogin(m_app));
        // btnSetting001 signs in as the account with id 3656801 and nickname 운영자 after a server
        // round trip, then finishes the screen.
        setting.findViewById(R.id.btnSetting001).performClick();
        TestSupport.idleUntil(setting::isFinishing);
        assertEquals("3656801", MemberData.getId(m_app));
        assertEquals("운영자", member().getString("hsNickname", ""));
    }

    // ---------------------------------------------------------------- pushes, alert history

    @Test
    public void pushRegistrationWhenLoggedInScreenResumes() throws Exception {
        MemberData.setMemberData(m_app, "admin001", "시험회원01", "전사", "", "", "kakaotalk");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Resuming a screen with a logged-in member is expected to obtain a registration id; once
        // it is stored locally, the stub server must hold the same id for that user id and type.
        TestSupport.idleUntil(() -> !GcmManager.getRegistrationId(m_app).isEmpty());
        assertEquals(GcmManager.getRegistrationId(m_app), m_server.getRegistrationId("admin001", "kakaotalk"));
    }

    @Test
    public void pushShowsNotificationAndHistoryAndTapOpensDeck() throws Exception {
        MemberData.setMemberData(m_app, "admin001", "시험회원01", "전사", "", "", "kakaotalk");
        // A push addressed to another user id posts no notification and, as historyCount later
        // shows 1, adds no history row either.
        push("admin002", "DECK_COMMENT", "5", "", "남의 덱");
        assertEquals(0, notifications().size());

        push("admin001", "DECK_COMMENT", "1", "", "강철 방패 전사");
        // A DECK_COMMENT push is expected under notification id 3, with notification_01 filled in
        // from the push's desc as its text.
        Notification notification = notifications().getNotification(3);
        assertEquals(m_app.getString(R.string.notification_01, "강철 방패 전사"),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, historyCount());

        Intent detail = tap(3);
        assertEquals(DeckDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("edata_deck_idx"));
    }

    @Test
    public void eachNotificationOpensItsOwnTarget() throws Exception {
        MemberData.setMemberData(m_app, "3656801", "운영자", "전사", "", "", "kakaotalk");
        // The two titles are expected under different ids, 2 and 3, so the later notification does
        // not replace the earlier one and each keeps its own target.
        push("3656801", "BOARD_COMMENT_REPORT", "2", "create", "");
        push("3656801", "DECK_COMMENT", "1", "", "강철 방패 전사");

        Intent post = tap(2);
        assertEquals(BoardDetailActivity.class.getName(), post.getComponent().getClassName());
        // For a post, key1 becomes edata_board_idx and key2 becomes edata_board_category on
        // BoardDetailActivity.
        assertEquals("2", post.getStringExtra("edata_board_idx"));
        assertEquals("create", post.getStringExtra("edata_board_category"));
        assertEquals(DeckDetailActivity.class.getName(), tap(3).getComponent().getClassName());
    }

    @Test
    public void alertHistoryOpensEntryAndDeletesAll() throws Exception {
        MemberData.setMemberData(m_app, "admin001", "시험회원01", "전사", "", "", "kakaotalk");
        push("admin001", "DECK_COMMENT", "1", "", "강철 방패 전사");
        AlertActivity alert = (AlertActivity) openFromMain(R.id.btnAlert);
        ListView list = alert.findViewById(R.id.lvAlert);
        assertEquals(1, list.getAdapter().getCount());

        // The single stored push is one row; clicking the row view built by the adapter opens the
        // same deck the notification would.
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = shadowOf(alert).getNextStartedActivity();
        assertEquals(DeckDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("edata_deck_idx"));

        // Deleting asks for confirmation first; after the confirm button and a looper drain, both
        // the list and the history table must be empty.
        shadowOf(alert).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "yes"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, historyCount());
    }

    // ---------------------------------------------------------------- helpers

    private Activity openFromMain(int nEntryId) {
        // Builds a fresh MainActivity on each call, so the member state seeded beforehand decides
        // which entries are present.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(nEntryId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The target is built from the very intent the click started, so its extras reach the
        // screen.
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    private LoginActivity openLogin() {
        return (LoginActivity) openFromMain(R.id.btnLogin);
    }

    /** Taps Google sign-in and returns from the sign-in screen with this account; waits for the server's answer. */
    private LoginActivity googleSignIn(String szAccountId) throws Exception {
        LoginActivity login = openLogin();
        // The sign-in button starts an activity for result, which the test answers with RESULT_OK
        // and an intent holding only the account id.
        login.findViewById(R.id.sign_in_button).performClick();
        // The count is taken before the result is delivered, so the wait below can tell a new
        // toast from earlier ones.
        int nToasts = ShadowToast.shownToastCount();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInAccount.EXTRA_ACCOUNT_ID, szAccountId));
        // Either a new toast or the login screen finishing ends the wait, whichever the server's
        // answer leads to.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > nToasts || login.isFinishing());
        return login;
    }

    private static void confirm(AddMoreInfoActivity more, String szNickname) {
        ((EditText) more.findViewById(R.id.edtNickname)).setText(szNickname);
        more.findViewById(R.id.tvConfirm).performClick();
    }

    private android.content.SharedPreferences member() {
        // The same preferences file MemberData writes, read so tests can check fields such as
        // hsNickname directly.
        return m_app.getSharedPreferences(MemberData.PREF_MEMBER, Context.MODE_PRIVATE);
    }

    /** Delivers a GCM message as the push service does. */
    private void push(String szUserId, String szTitle, String szKey1, String szKey2, String szDesc) {
        // setPackage limits the broadcast to this app's receivers; every extra is a string, and
        // userType is always kakaotalk.
        m_app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(m_app.getPackageName())
                .putExtra("userId", szUserId).putExtra("userType", "kakaotalk").putExtra("key1", szKey1)
                .putExtra("key2", szKey2).putExtra("title", szTitle).putExtra("desc", szDesc)
                .putExtra("contents", "신고 내용").putExtra("landing", "Y"));
        // Drains the receiver's work before returning, so callers can check notifications and
        // history right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps a notification: LandingActivity, then MainActivity with the landing extras; returns the screen they open. */
    private Intent tap(int nId) throws Exception {
        // Sending the PendingIntent records the start on the application, where
        // getNextStartedActivity picks it up as the LandingActivity intent.
        notifications().getNotification(nId).contentIntent.send();
        Intent landing = shadowOf(m_app).getNextStartedActivity();
        Intent main = shadowOf(Robolectric.buildActivity(LandingActivity.class, landing).setup().get()).getNextStartedActivity();
        // Each screen in the chain is built from the intent the previous one started, so extras
        // pass through as they would on a device.
        return shadowOf(Robolectric.buildActivity(MainActivity.class, main).setup().get()).getNextStartedActivity();
    }

    private long historyCount() {
        // Try-with-resources closes the database after the count of all rows in history.
        try (SQLiteDatabase db = new HistoryDB(m_app).getReadableDatabase()) {
            return DatabaseUtils.queryNumEntries(db, "history");
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            // Resolves the started class by name so callers get a built activity of that type; an
            // unknown name fails the test with an AssertionError.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
