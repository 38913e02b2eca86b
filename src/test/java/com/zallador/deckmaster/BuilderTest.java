/*
 * Robolectric tests, run in the Korean locale, that drive the deck-building screens against a stub
 * server started fresh for each test. The flow runs from the deck list and its mode chooser, to
 * the class picker, the card builder, the title-and-strategy screen, and finally the deck detail.
 * Robolectric only records the intents an activity starts, so each test takes the next one with
 * next() and launches that screen itself. Results are handed back to the caller with
 * receiveResult. Network loads are waited out with TestSupport.idleUntil, so each test reads only
 * what the stub server has returned.
 */
package com.zallador.deckmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallador.data.MemberData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** Deck builder: mode chooser, class, card pool, save, edit, pasted deck text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class BuilderTest {
    /**
     * A pasted deck text: a "###" title, "#" header lines for class, play mode and year, then "Nx
     * (cost) name" lines and a final code line. Fourteen 2x lines plus two 1x lines give 28 + 2 =
     * 30 cards, which is why the builder shows "30 / 30" after loading it.
     */
    private static final String DECK_TEXT = """
            ### 방패 전사
            # 직업: 전사
            # 대전 방식: 정규
            # 2018
            #
            # 2x (1) 방패 돌진
            # 2x (1) 견습 경비병
            # 2x (1) 들판 토끼
            # 2x (1) 조약돌 멀록
            # 2x (2) 떠돌이 악사
            # 2x (2) 톱니 정비공
            # 2x (2) 안개 늑대
            # 2x (3) 전장 도끼
            # 2x (3) 돌껍질 거북
            # 2x (3) 달빛 약초꾼
            # 2x (3) 얼음 수호병
            # 2x (4) 숲지기 정령
            # 2x (4) 청동 용 새끼
            # 2x (4) 그늘 도적단원
            # 1x (8) 강철군주 브란
            # 1x (8) 시간의 파수꾼 아르벨
            #
            AAECAQcAAA==
            #
            """;

    /**
     * Application context, used to store the member and to look up expected toast strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in every setUp, so no test sees data saved by another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // A member must be stored before any activity starts, so that the "my" deck list and
        // editing a deck have a user to work with.
        MemberData.setMemberData(app, "admin001", "관리자1", "마법사", "", "", "kakaotalk");
    }

    @After
    public void tearDown() {
        // Stops the stub so it does not outlive the test.
        server.stop();
    }

    @Test
    public void newDeckIsBuiltSavedAndShownInTheListAndTheDetail() throws Exception {
        // The "my" mode of the list shows the write icon, which opens the standard/wild chooser
        // dialog.
        DeckListActivity list = start(DeckListActivity.class, new Intent().putExtra("edata_mode", "my"));
        list.findViewById(R.id.ivWrite).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        chooser.findViewById(R.id.tvStandardDeck).performClick();
        assertFalse(chooser.isShowing());

        // The type screen was only requested, not created, so the test builds it from the recorded
        // intent.
        Intent toType = next(list);
        assertEquals("STANDARD", toType.getStringExtra("edata_deck_mode"));
        DeckTypeActivity type = start(DeckTypeActivity.class, toType);
        type.findViewById(R.id.rlClass01).performClick();

        DeckSimulatorActivity builder = startBuilder(next(type));
        // Two copies each of class cards 32 and 33 make 4, and two copies of neutral cards 1 to 13
        // make 26, for 30 in total.
        tap(builder, 0, "32", 2);
        tap(builder, 0, "33", 2);
        for (int idx = 1; idx <= 13; idx++) tap(builder, 1, String.valueOf(idx), 2);
        assertEquals("30 / 30", text(builder, R.id.tvSelectedCount));
        // With the deck full, next moves on to the more-info screen.
        builder.findViewById(R.id.llNext).performClick();

        Intent toMoreInfo = next(builder);
        DeckSimulatorMoreInfoActivity moreInfo = start(DeckSimulatorMoreInfoActivity.class, toMoreInfo);
        ((EditText) moreInfo.findViewById(R.id.edtTitle)).setText("방패 전사 & 친구들");
        ((EditText) moreInfo.findViewById(R.id.edtStrategy)).setText("초반을 버팁니다.");
        ((ViewGroup) moreInfo.findViewById(R.id.llAddVideo)).getChildAt(0).performClick();
        Intent toVideos = next(moreInfo);
        assertEquals(BoardVideoListActivity.class.getName(), toVideos.getComponent().getClassName());
        // Stands in for the video list returning a picked video; the description and thumbnail are
        // left empty.
        shadowOf(moreInfo).receiveResult(toVideos, Activity.RESULT_OK, new Intent()
                .putExtra("edata_board_video_id", "dmVid000001").putExtra("edata_board_video_title", "덱 가이드 01")
                .putExtra("edata_board_video_description", "").putExtra("edata_board_video_channel_title", "카드 연구소")
                .putExtra("edata_board_video_thumbnail_url", ""));
        moreInfo.findViewById(R.id.llConfirm).performClick();
        // Confirm saves through the server, so the activity only finishes once that call returns.
        TestSupport.idleUntil(moreInfo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(moreInfo).getResultCode());
        Intent result = shadowOf(moreInfo).getResultIntent();

        // With the saved result in hand, the builder opens the detail of the deck that was just
        // saved.
        shadowOf(builder).receiveResult(toMoreInfo, Activity.RESULT_OK, result);
        Intent toDetail = next(builder);
        assertEquals(DeckDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        String idx = toDetail.getStringExtra("edata_deck_idx");
        // The detail must open the same deck idx that the more-info screen returned.
        assertEquals(result.getStringExtra("edata_deck_idx"), idx);

        DeckDetailActivity detail = start(DeckDetailActivity.class, toDetail);
        TestSupport.idleUntil(() -> texts(detail, R.id.lvDeckDetail).contains("방패 전사 & 친구들"));
        assertTrue(texts(detail, R.id.lvDeckDetail).contains("초반을 버팁니다."));
        // The attached video shows up in the detail as a link built from its id.
        assertTrue(texts(detail, R.id.lvDeckDetail).contains("youtube.com/v/dmVid000001"));

        // A new list instance shows that the saved deck now comes back from the server.
        DeckListActivity myDecks = start(DeckListActivity.class, new Intent().putExtra("edata_mode", "my"));
        TestSupport.idleUntil(() -> texts(myDecks, R.id.lvDeck).contains("방패 전사 & 친구들"));
    }

    @Test
    public void ownDeckIsEditedFromItsDetailAnd29CardsAreRefused() throws Exception {
        // The stub server's deck 5, expected to load with the title 연꽃 드루이드.
        DeckDetailActivity detail = start(DeckDetailActivity.class, new Intent().putExtra("edata_deck_idx", "5"));
        TestSupport.idleUntil(() -> texts(detail, R.id.lvDeckDetail).contains("연꽃 드루이드"));
        // The update menu item reopens the builder in "update" mode with the deck already filled
        // in.
        shadowOf(detail).clickMenuItem(R.id.action_update);

        Intent toBuilder = next(detail);
        assertEquals("update", toBuilder.getStringExtra("edata_mode"));
        DeckSimulatorActivity builder = startBuilder(toBuilder);
        assertEquals("30 / 30", text(builder, R.id.tvSelectedCount));

        ListView deck = (ListView) builder.findViewById(R.id.lvDeckSelect);
        // Builds each deck row fresh and clicks the first one tagged "1", which takes one card
        // out.
        for (int i = 0; i < deck.getAdapter().getCount(); i++) {
            View row = deck.getAdapter().getView(i, null, deck);
            if ("1".equals(row.getTag())) {
                deck.performItemClick(row, i, i);   // the removal refills the list when the UI thread hears of it
                break;
            }
        }
        // The count changes asynchronously, so the test waits for "29 / 30" rather than checking
        // right away.
        TestSupport.idleUntil(() -> text(builder, R.id.tvSelectedCount).equals("29 / 30"));
        builder.findViewById(R.id.llNext).performClick();
        // An incomplete deck is refused with the deck_simulator_03 toast, and no screen is
        // started.
        assertEquals(app.getString(R.string.deck_simulator_03), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(builder).getNextStartedActivity());

        // One tap on neutral card 3 brings the deck back to 30.
        tap(builder, 1, "3", 1);
        builder.findViewById(R.id.llNext).performClick();
        Intent toMoreInfo = next(builder);
        DeckSimulatorMoreInfoActivity moreInfo = start(DeckSimulatorMoreInfoActivity.class, toMoreInfo);
        EditText title = (EditText) moreInfo.findViewById(R.id.edtTitle);
        assertEquals("연꽃 드루이드", title.getText().toString());
        title.setText("연꽃 드루이드 2");
        ((ViewGroup) moreInfo.findViewById(R.id.llAddVideo)).getChildAt(0).findViewById(R.id.ivVideoClose).performClick();
        moreInfo.findViewById(R.id.llConfirm).performClick();
        TestSupport.idleUntil(moreInfo::isFinishing);

        // Passes on whatever result code and intent the more-info screen actually set.
        shadowOf(builder).receiveResult(toMoreInfo, shadowOf(moreInfo).getResultCode(), shadowOf(moreInfo).getResultIntent());
        DeckDetailActivity edited = start(DeckDetailActivity.class, next(builder));
        TestSupport.idleUntil(() -> texts(edited, R.id.lvDeckDetail).contains("연꽃 드루이드 2"));
        assertTrue(texts(edited, R.id.lvDeckDetail).contains("조약돌 멀록"));
        assertFalse(texts(edited, R.id.lvDeckDetail).contains("dmVid000003"));
    }

    @Test
    public void pastedDeckTextFillsTheBuilder() throws Exception {
        // Only the pasted text is given, with no class or mode extras; the class 전사 and mode
        // STANDARD checked later must come from its header lines.
        DeckSimulatorActivity builder = startBuilder(new Intent().putExtra("edata_deck_code", DECK_TEXT));
        // The deck_simulator_45 toast marks a text that loaded in the mode it names.
        assertEquals(app.getString(R.string.deck_simulator_45), ShadowToast.getTextOfLatestToast());
        assertEquals("30 / 30", text(builder, R.id.tvSelectedCount));
        assertTrue(texts(builder, R.id.lvDeckSelect).contains("강철군주 브란"));

        builder.findViewById(R.id.llNext).performClick();
        Intent toMoreInfo = next(builder);
        assertEquals("전사", toMoreInfo.getStringExtra("edata_card_class"));
        assertEquals("STANDARD", toMoreInfo.getStringExtra("edata_deck_mode"));
        DeckSimulatorMoreInfoActivity moreInfo = start(DeckSimulatorMoreInfoActivity.class, toMoreInfo);
        // The code line at the end of the pasted text ends up in the deck-copy field.
        assertEquals("AAECAQcAAA==", text(moreInfo, R.id.edtDeckCopy));
    }

    @Test
    public void deckTextOfAnotherYearLoadsAsWildAndOneWithoutCardsCloses() throws Exception {
        // Changes the year line and swaps one 2x card for another 2x card, so the deck still holds
        // 30.
        String wild = DECK_TEXT.replace("# 2018", "# 2017").replace("2x (1) 방패 돌진", "2x (2) 고철 수집가");
        DeckSimulatorActivity builder = startBuilder(new Intent().putExtra("edata_deck_code", wild));
        // For the other year the test expects the deck_simulator_47 toast instead of
        // deck_simulator_45.
        assertEquals(app.getString(R.string.deck_simulator_47), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(builder, R.id.lvDeckSelect).contains("고철 수집가"));

        // Uses start rather than startBuilder: a text with headers but no card lines must close
        // the builder before its grids ever show.
        DeckSimulatorActivity empty = start(DeckSimulatorActivity.class, new Intent().putExtra("edata_deck_code", "### 덱\n# 직업: 전사\n"));
        assertEquals(app.getString(R.string.deck_simulator_49), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void oddDeckModeReachesTheBuilder() throws Exception {
        // The list is opened in the odd secondary mode; the wild chooser and class 08 are picked
        // after it.
        DeckListActivity list = start(DeckListActivity.class, new Intent()
                .putExtra(DeckListActivity.EDATA_DECK_MODE_SEC, DeckListActivity.DECK_MODE_SEC_ODD));
        list.findViewById(R.id.ivWrite).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvWildDeck).performClick();
        DeckTypeActivity type = start(DeckTypeActivity.class, next(list));
        type.findViewById(R.id.rlClass08).performClick();

        Intent toBuilder = next(type);
        // The secondary mode has to pass through the type screen unchanged.
        assertEquals("SEC_ODD", toBuilder.getStringExtra("edata_deck_mode_sec"));
        DeckSimulatorActivity builder = startBuilder(toBuilder);
        // Collects every cost on both grids, each followed by a space. The pattern accepts only
        // single odd digits, so "1 3 9 " passes, while "2 " fails, and so does "10 " because its 0
        // is not followed by a space.
        String costs = "";
        for (int page = 0; page < 2; page++) {
            AdapterView<?> grid = grid(builder, page);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View cell = ((ListAdapter) grid.getAdapter()).getView(i, null, grid);
                costs += ((TextView) cell.findViewById(R.id.tvCost)).getText() + " ";
            }
        }
        assertTrue(costs, costs.matches("([13579] )+"));
        // the mage's class art (08, as on every other screen)
        ImageView ivClass = (ImageView) builder.findViewById(R.id.ivClass);
        assertEquals(R.drawable.d_h_card_h08, shadowOf(ivClass.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void copiesPerCardAreLimitedAndLongPressOnlyPreviews() throws Exception {
        // Class and mode are given as extras, which skips the list and the class picker.
        DeckSimulatorActivity builder = startBuilder(new Intent().putExtra("edata_card_class", "마법사")
                .putExtra("edata_deck_mode", "STANDARD"));
        // Five taps on 54 and 55 leave only 3 cards, so the per-card limit refused some of them.
        tap(builder, 0, "54", 3);
        tap(builder, 0, "55", 2);
        assertEquals("3 / 30", text(builder, R.id.tvSelectedCount));

        // a long press on the first card (53, not in the deck) opens its preview and adds nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // lays the refilled grid out
        AdapterView<?> grid = grid(builder, 0);
        View cell = grid.getChildAt(0);
        // The centre of the first cell, in grid coordinates, for the synthetic touch events.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down event, one second of looper time, then an up event at the same point make a long
        // press, not a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press opens the card preview and leaves the count at 3.
        assertEquals(CardInfoDetailActivity.class.getName(), next(builder).getComponent().getClassName());
        assertEquals("3 / 30", text(builder, R.id.tvSelectedCount));
    }

    @Test
    public void deckListRowsChangeOnlyWhenTheListIsTold() throws Exception {
        DeckSimulatorActivity builder = startBuilder(new Intent().putExtra("edata_card_class", "마법사")
                .putExtra("edata_deck_mode", "STANDARD"));
        ListView deck = (ListView) builder.findViewById(R.id.lvDeckSelect);
        int nRows = deck.getAdapter().getCount();
        // the add is done in the background before the UI thread hears of it
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AdapterView<?> grid = grid(builder, 0);
        grid.performItemClick(((ListAdapter) grid.getAdapter()).getView(0, null, grid), 0, 0);
        // The background add has already finished, but the list is unchanged because the main
        // looper has not run yet.
        assertEquals(nRows, deck.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper runs, the list gets the single new row.
        assertEquals(nRows + 1, deck.getAdapter().getCount());
    }

    // --- helpers

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() moves the activity through create, start and resume, so its views and first
        // loads are in place.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent the activity started last (fails when it started none). */
    private static Intent next(Activity a) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // read only once.
        Intent intent = shadowOf(a).getNextStartedActivity();
        if (intent == null) fail("nothing started");
        return intent;
    }

    /** The builder once deck_simulator.jsp answered and its cards are in the grids. */
    private static DeckSimulatorActivity startBuilder(Intent intent) throws InterruptedException {
        DeckSimulatorActivity builder = start(DeckSimulatorActivity.class, intent);
        // The container only becomes visible after the builder's card data has loaded, so grids
        // read before this would be empty.
        TestSupport.idleUntil(() -> builder.getContainer().getVisibility() == View.VISIBLE);
        return builder;
    }

    private static AdapterView<?> grid(DeckSimulatorActivity builder, int page) {
        // The pager's children are taken in page order: 0 is the class grid and 1 is the neutral
        // grid.
        return (AdapterView<?>) ((ViewPager) builder.findViewById(R.id.vpCardInfo)).getChildAt(page);
    }

    /** Taps a card of the class (page 0) or neutral (page 1) grid, waiting for each tap's update. */
    private static void tap(DeckSimulatorActivity builder, int page, String cardIdx, int times) throws InterruptedException {
        AdapterView<?> grid = grid(builder, page);
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Grid items are card idx strings, compared by equals, so an item of another type
            // never matches.
            if (cardIdx.equals(adapter.getItem(i))) {
                for (int n = 0; n < times; n++) {
                    // The same fresh cell view is clicked once for each requested copy.
                    grid.performItemClick(adapter.getView(i, null, grid), i, i);
                    TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
                }
                // Stops at the first match; a card listed twice on a page is only tapped at that
                // first position.
                return;
            }
        }
        // Reached only when no item on that page matches the idx.
        fail("no card " + cardIdx + " on page " + page);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text of every row (headers included) of a list. */
    private static String texts(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        StringBuilder sb = new StringBuilder();
        // A list with no adapter yet yields an empty string, which lets idleUntil keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates every row anew, so rows scrolled off screen are
            // included as well.
            collect(list.getAdapter().getView(i, null, list), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A TextView adds its text and a newline, and a ViewGroup passes the call on to each child
        // in order, so the whole row tree is read depth first.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
