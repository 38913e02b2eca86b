/*
 * Robolectric tests of the app's entry frame. Each test starts a fresh stub server and builds
 * activities directly, then checks the intents they start rather than letting those screens run.
 * The launcher test follows the chain from the launcher intent to LandingActivity, which finishes
 * and forwards to MainActivity, and then checks the entries a logged-out user sees. The entries
 * test signs a member in and marks the app debuggable, clicks each entry in a table and compares
 * the started class and string extras with that row. The last two tests cover the double-back exit
 * and the landing extras that send MainActivity straight to a deck detail.
 */
package com.zallador.deckmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zallador.data.MemberData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The start from the launcher, the main screen's entries, back twice, landing extras. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no server state carries from one test to
     * the next.
     */
    private StubServer m_server;
    private Application m_app;

    @Before
    public void setUp() throws Exception {
        m_server = TestSupport.startServer();
        m_app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the server is always stopped.
        m_server.stop();
    }

    @Test
    public void launcherOpensMainScreenWithItsEntries() {
        // The package's launcher intent must resolve to LandingActivity, so a change to the
        // manifest's launcher activity fails here.
        Intent launch = m_app.getPackageManager().getLaunchIntentForPackage(m_app.getPackageName());
        assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, during which LandingActivity is expected to
        // finish itself and only hand off to MainActivity.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
        assertTrue(landing.isFinishing());
        // getNextStartedActivity removes and returns the oldest queued start, so each call
        // consumes one intent and the hand-off must be the first start.
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the forwarded intent, so anything LandingActivity put on it reaches
        // MainActivity as in a real start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(m_app.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        // No member data is set in this test, so the logged-out layout is expected: login shown,
        // nickname and logout hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnNickname).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnLogout).getVisibility());
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachEntryOpensItsScreen() {
        // A logged-in member makes member-only entries, such as btnNickname, visible for the
        // isShown checks below.
        MemberData.setMemberData(m_app, "3656801", "운영자", "전사", "", "", "kakaotalk");
        m_app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;   // the admin login entry is a developer's
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row is the view id, the expected activity class, then key/value pairs of string
        // extras read from index 2, so a row needs an even number of cells after the class or
        // entry[i + 1] runs past its end.
        Object[][] entries = {
                {R.id.btnDeckList, DeckListActivity.class, "edata_mode", "normal"},
                {R.id.btnDeckTop, DeckListActivity.class, "edata_mode", "top"},
                {R.id.btnDeckMy, DeckListActivity.class, "edata_mode", "my"},
                {R.id.btnDeckFavorite, DeckListActivity.class, "edata_mode", "favorite"},
                {R.id.btnCardType, CardTypeActivity.class},
                {R.id.btnBoardAll, BoardListActivity.class, "edata_mode", "all"},
                {R.id.btnBoardMy, BoardListActivity.class, "edata_mode", "my"},
                {R.id.btnBoardGeneral, BoardListActivity.class, "edata_mode", "normal", "edata_board_category", "general"},
                {R.id.btnBoardCard, BoardListActivity.class, "edata_mode", "normal", "edata_board_category", "card"},
                {R.id.btnBoardTip, BoardListActivity.class, "edata_mode", "normal", "edata_board_category", "tip"},
                {R.id.btnBoardNotice, BoardListActivity.class, "edata_mode", "normal", "edata_board_category", "notice"},
                {R.id.btnBoardArena, BoardListActivity.class, "edata_mode", "normal", "edata_board_category", "arena"},
                {R.id.btnBoardMatch, BoardListActivity.class, "edata_mode", "normal", "edata_board_category", "match"},
                {R.id.btnBoardCreate, BoardListActivity.class, "edata_mode", "normal", "edata_board_category", "create"},
                {R.id.btnBoardImage, BoardListActivity.class, "edata_mode", "normal", "edata_board_category", "image"},
                {R.id.btnBoardVideo, BoardListActivity.class, "edata_mode", "normal", "edata_board_category", "video"},
                {R.id.btnAlert, AlertActivity.class},
                {R.id.btnNickname, NicknameChangeActivity.class},
                {R.id.btnSetting, Setting02Activity.class},
                {R.id.btnBoardReport, BoardReportListActivity.class},
                {R.id.btnCommentReport, BoardCommentReportListActivty.class},
        };
        for (Object[] entry : entries) {
            // isShown also requires every ancestor to be visible, so an entry hidden by its parent
            // section fails here, not only one hidden itself.
            assertTrue(main.findViewById((Integer) entry[0]).isShown());
            main.findViewById((Integer) entry[0]).performClick();
            // Each click must start exactly one activity; if it started none this returns null and
            // the next line fails on getComponent.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            // For the btnBoardGeneral row of length 6, this compares edata_mode with "normal" at i
            // = 2 and edata_board_category with "general" at i = 4, then stops.
            for (int i = 2; i < entry.length; i += 2) {
                assertEquals(entry[i + 1], intent.getStringExtra((String) entry[i]));
            }
            // the screen opens on what the entry gave it
            Robolectric.buildActivity((Class<Activity>) entry[1], intent).setup();
        }

        // the deck text entry: a dialog to paste the text into, then the deck builder
        String szDeckText = "### 강철 방패 전사\n# 직업: 전사\n# 대전 방식: 정규\n# 2018\n#\n# 2x (1) 견습 경비병\n# 2x (1) 들판 토끼\n#\n";
        // This entry starts nothing directly; it shows an AlertDialog whose view is the EditText
        // the text is pasted into.
        main.findViewById(R.id.btnDeckCode).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(szDeckText);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DeckSimulatorActivity.class.getName(), intent.getComponent().getClassName());
        // The multi-line text must arrive unchanged, newlines included, in the EDATA_DECK_CODE
        // extra.
        assertEquals(szDeckText, intent.getStringExtra(DeckSimulatorActivity.EDATA_DECK_CODE));
        // The simulator is expected to accept this text and stay open rather than finish.
        assertFalse(Robolectric.buildActivity(DeckSimulatorActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the appFinish toast; the second finishes the activity
        // and sets the static m_isFinishApp flag, which stays set for the rest of the process.
        main.onBackPressed();
        assertEquals(m_app.getString(R.string.appFinish), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(BaseActivity.m_isFinishApp);
    }

    @Test
    public void landingExtrasOpenDeckDetail() {
        // These three extras are what the notification tap hands to MainActivity; title
        // DECK_COMMENT with key1 "3" is expected to become edata_deck_idx "3" on
        // DeckDetailActivity.
        Intent intent = new Intent(m_app, MainActivity.class)
                .putExtra(BaseActivity.EDATA_LADING_TITLE, "DECK_COMMENT")
                .putExtra(BaseActivity.EDATA_LADING_KEY1, "3")
                .putExtra(BaseActivity.EDATA_LADING_LANDING, "Y");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeckDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("edata_deck_idx"));
    }
}
