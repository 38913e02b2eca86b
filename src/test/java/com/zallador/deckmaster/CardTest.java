/*
 * Robolectric tests that drive the card screens in the Korean locale: browsing and detailed
 * search, card detail, rating, comments and the card picker. Each test runs against a stub HTTP
 * server started before it and stopped after it. Helpers build activities with Robolectric, which
 * does not follow intents, so the next screen is started by hand from the intent the last one
 * recorded. They then wait through TestSupport.idleUntil until network-loaded views appear. Some
 * tests seed or check server state by calling its pages directly over HTTP, and login is simulated
 * by writing member data through MemberData.
 */
package com.zallador.deckmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallador.data.MemberData;
import com.zallador.gridview.FooterViewGridAdapter;
import com.zallador.sqlite.DeckSimulatorDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Browse, search, card detail, rating, comments, card picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class CardTest {
    /**
     * Started in setUp and stopped in tearDown around every test; its port is what call() builds
     * its URLs from.
     */
    private StubServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so its
     * views exist and its first requests are already sent.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void login(String id) {
        // Simulates a logged-in member by storing member data; the nickname is the id with a fixed
        // prefix, and the other fields are the same for every login.
        MemberData.setMemberData(RuntimeEnvironment.getApplication(), id, "닉" + id, "전사", "", "", "kakaotalk");
    }

    /** A page of the server stand-in called directly, as another member or device would; the whole answer. */
    private JSONObject call(String page, String query, String body) throws Exception {
        // The request is always a POST, even for pages that only read; the query carries the
        // parameters and the body is sent as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + m_server.getPort() + "/" + page + "?" + query).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole answer is read as UTF-8 and parsed as one JSON object; an HTTP error status
        // makes getInputStream throw, so the test fails there.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private JSONObject item(String page, String query, String body) throws Exception {
        // The "item" object of the answer; a page whose answer has no such object makes
        // getJSONObject throw.
        return call(page, query, body).getJSONObject("item");
    }

    private static String toast() {
        // Null when no toast has been shown since the last ShadowToast.reset().
        return ShadowToast.getTextOfLatestToast();
    }

    private static GridView grid(Activity activity) {
        // The grid is the first child of that container and is not looked up by id.
        return (GridView) ((LinearLayout) activity.findViewById(R.id.llListBoader)).getChildAt(0);
    }

    /** The grid's cards, without the loading cell (null before the first page). */
    private static ListAdapter shown(Activity activity) {
        ListAdapter a = grid(activity).getAdapter();
        // The grid's adapter wraps the card adapter to add the loading cell at the end, so
        // unwrapping gives counts without it.
        return a == null ? null : ((FooterViewGridAdapter) a).getWrappedAdapter();
    }

    private static int cards(Activity activity) {
        // -1 means no adapter is set yet, so waiting for a value of at least 0 means the first
        // answer has arrived, even an empty one.
        return shown(activity) == null ? -1 : shown(activity).getCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Card browse as CardTypeActivity (started with no extras) opens it through one of its entries. */
    private static CardInfoActivity browse(int entry) throws Exception {
        // The type screen is started with an empty intent, and the tile click only records the
        // intent that opens the list.
        CardTypeActivity type = start(CardTypeActivity.class, new Intent());
        type.findViewById(entry).performClick();
        final CardInfoActivity activity = start(CardInfoActivity.class, shadowOf(type).getNextStartedActivity());
        // Returns once the first page is bound; a search that matches nothing also ends the wait,
        // with 0.
        TestSupport.idleUntil(() -> cards(activity) >= 0);
        return activity;
    }

    private static CardInfoDetailActivity openCard(String idx) throws Exception {
        final CardInfoDetailActivity activity = start(CardInfoDetailActivity.class,
                new Intent().putExtra("edata_card_idx", idx));
        // The container becomes visible only once the card's details have loaded.
        TestSupport.idleUntil(() -> activity.getContainer().getVisibility() == View.VISIBLE);
        return activity;
    }

    private static ListView commentList(Activity activity) {
        return (ListView) activity.findViewById(R.id.lvCardInfoDetail);
    }

    /** The bound row of comment i (header at 0). */
    private static View commentRow(Activity activity, int i) {
        // Comment i is at adapter position i + 1 because the header sits at 0; the row is bound
        // fresh instead of read from the screen.
        return commentList(activity).getAdapter().getView(i + 1, null, commentList(activity));
    }

    private static int comments(Activity activity) {
        // The adapter holds two rows that are not comments, one being the header at position 0.
        return commentList(activity).getAdapter().getCount() - 2;
    }

    private static String comment(Activity activity, int i) {
        return ((TextView) commentRow(activity, i).findViewById(R.id.tvCommentContents)).getText().toString();
    }

    /** Clicks "yes" (the negative button) of the latest confirmation and waits for the answer. */
    private static void confirm() throws Exception {
        // Clearing the toast first makes the wait below end on the toast the server's answer
        // produces, not an older one.
        ShadowToast.reset();
        // The dialogs put "yes" on the negative button, so that button is the one clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(() -> toast() != null);
    }

    // browse by class or all, paging grid, sort, standard/wild

    @Test
    public void classTileShowsThatClassesCards() throws Exception {
        CardInfoActivity activity = browse(R.id.rlWarriorCard);
        // standard warrior cards: 32, 33, 34 (28 is a wild dual-class card)
        assertEquals(3, cards(activity));
        assertEquals("검색 결과 3장", text(activity, R.id.tvTotalSearch));
        View cell = grid(activity).getAdapter().getView(0, null, grid(activity));
        assertEquals("방패 돌진", ((TextView) cell.findViewById(R.id.tvName)).getText().toString());
        // The first cell holds card 32, so its click must start the detail screen with that index.
        grid(activity).performItemClick(cell, 0, 0);
        assertEquals("32", shadowOf(activity).getNextStartedActivity().getStringExtra("edata_card_idx"));
    }

    @Test
    public void gridAppendsNextPageWhenScrolledToEnd() throws Exception {
        final CardInfoActivity activity = browse(R.id.llAllCard);
        // One page is ten rows of the grid; with 3 columns, for example, 30 cards.
        int page = grid(activity).getNumColumns() * 10;
        assertEquals(page, cards(activity));
        Object first = shown(activity).getItem(0);
        // Selecting the position just past the last card brings the loading cell into view, which
        // asks for the next page.
        grid(activity).setSelection(page);
        TestSupport.idleUntil(() -> cards(activity) > page);
        // The first item is unchanged, so the new page was appended rather than replacing the
        // first.
        assertEquals(first, shown(activity).getItem(0));
    }

    @Test
    public void sortAndWildToggleReload() throws Exception {
        final CardInfoActivity activity = browse(R.id.llAllCard);
        activity.findViewById(R.id.llCardSort).performClick();
        // After the sort toggle the first cell shows a cost of 9, unlike the default order.
        TestSupport.idleUntil(() -> cards(activity) > 0);
        View cell = grid(activity).getAdapter().getView(0, null, grid(activity));
        assertEquals("9", ((TextView) cell.findViewById(R.id.tvCost)).getText().toString());

        assertEquals("정규전", text(activity, R.id.tvYear));
        // The format toggle switches from standard to wild and reloads; the wild total of 57
        // matches the picker's unfiltered count.
        activity.findViewById(R.id.llYear).performClick();
        TestSupport.idleUntil(() -> cards(activity) > 0);
        assertEquals("야생전", text(activity, R.id.tvYear));
        assertEquals("검색 결과 57장", text(activity, R.id.tvTotalSearch));
    }

    // detailed search

    private static CardInfoActivity search(int... boxes) throws Exception {
        CardTypeActivity type = start(CardTypeActivity.class, new Intent());
        type.findViewById(R.id.llDetailSearch).performClick();
        // The form is started from the intent recorded by the type screen's detailed-search entry.
        CardSearchActivity form = start(CardSearchActivity.class, shadowOf(type).getNextStartedActivity());
        for (int id : boxes) {
            // Each id is a checkbox on the form; clicking it toggles that filter on.
            form.findViewById(id).performClick();
        }
        form.findViewById(R.id.llCardSearch).performClick();
        // Starting a search closes the form, and the intent it recorded opens the results.
        assertTrue(form.isFinishing());
        final CardInfoActivity activity = start(CardInfoActivity.class, shadowOf(form).getNextStartedActivity());
        TestSupport.idleUntil(() -> cards(activity) >= 0);
        return activity;
    }

    @Test
    public void detailSearchShowsMatchingCards() throws Exception {
        // warlock or mage, spells, original set: 50 and 53 (a set filter hides the standard/wild toggle)
        CardInfoActivity activity = search(R.id.cbClass07, R.id.cbClass08, R.id.cbType02, R.id.cbExpansion01);
        assertEquals(2, cards(activity));
        assertEquals("검색 결과 2장", text(activity, R.id.tvTotalSearch));
        // With a set chosen, the standard/wild toggle is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.llYear).getVisibility());
    }

    @Test
    public void searchMatchingNoneShowsNoCard() throws Exception {
        CardInfoActivity activity = search(R.id.cbClass01, R.id.cbSubType01);
        // No match still sets an adapter, so the count is 0 and not -1.
        assertEquals(0, cards(activity));
        assertEquals("검색 결과 0장", text(activity, R.id.tvTotalSearch));
    }

    // card detail with synergy and token cards

    @Test
    public void cardDetailShowsSynergyAndTokenCards() throws Exception {
        CardInfoDetailActivity activity = openCard("49");
        assertEquals("고목 수호자", text(activity, R.id.tvName));
        LinearLayout synergy = (LinearLayout) activity.findViewById(R.id.llSynergyCardContainer);
        LinearLayout token = (LinearLayout) activity.findViewById(R.id.llTokenCardContainer);
        // Card 49 has one synergy card and one token card, each added as a child view of its
        // container.
        assertEquals(1, synergy.getChildCount());
        assertEquals(1, token.getChildCount());
        assertEquals("묘목", ((TextView) token.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        token.getChildAt(0).performClick();
        // Tapping the token cell opens that token's own detail, card 59.
        assertEquals("59", shadowOf(activity).getNextStartedActivity().getStringExtra("edata_card_idx"));
    }

    @Test
    public void unknownCardClosesWithToast() throws Exception {
        final CardInfoDetailActivity activity = start(CardInfoDetailActivity.class, new Intent().putExtra("edata_card_idx", "999"));
        // An index the server does not know makes the detail screen close itself, with the
        // load-failure toast.
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals("정보를 불러오지 못했습니다.", toast());
    }

    // rating

    @Test
    public void ratingACardStoresItAndShowsTheAverage() throws Exception {
        login("admin001");
        final CardInfoDetailActivity activity = openCard("8");
        RatingBar bar = (RatingBar) activity.findViewById(R.id.rbEvaluate);
        assertTrue(bar.isEnabled());
        // A right key press moves the bar up one step, from no rating to one star.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Waits until the screen shows the server's updated rating, then checks the displayed
        // average.
        TestSupport.idleUntil(() -> text(activity, R.id.tvAvgEvaluateContents).equals("1"));
        assertEquals("1.0", text(activity, R.id.tvAvgEvaluate));
        // The server answers the select with the stored value, so the rating was really sent.
        assertEquals("1.0", item("card_evaluate.jsp", "idx=8&mode=select&memberId=admin001&memberType=kakaotalk", "").getString("evaluate"));
    }

    @Test
    public void storedRatingIsNotSentAgainWhenShown() throws Exception {
        // rated elsewhere at half a star, which the whole-star bar can only round
        call("card_evaluate.jsp", "idx=8&mode=insert&evaluate=3.5&memberId=admin001&memberType=kakaotalk", "");
        login("admin001");
        openCard("8");
        // Gives the screen time to send a rounded rating, if it sent one, before the server is
        // asked again.
        Thread.sleep(300);
        assertEquals("3.5", item("card_evaluate.jsp", "idx=8&mode=select&memberId=admin001&memberType=kakaotalk", "").getString("evaluate"));
    }

    @Test
    public void loggedOutRatingOpensLogin() throws Exception {
        CardInfoDetailActivity activity = openCard("8");
        // Without a login the bar is disabled, so only the surrounding layout takes the tap.
        assertFalse(activity.findViewById(R.id.rbEvaluate).isEnabled());
        activity.findViewById(R.id.llEvaluateBoader).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // comments

    @Test
    public void commentListPagesOlderCommentsInFront() throws Exception {
        // Twelve comments on card 1, c1 to c12 in order, written directly as another member.
        for (int i = 1; i <= 12; i++) {
            call("card_comment_insert.jsp", "idx=1&memberId=admin002&memberType=kakaotalk", "{\"contents\":\"c" + i + "\"}");
        }
        final CardInfoDetailActivity activity = openCard("1");
        // The first load shows only the newest ten, c3 to c12, oldest first, while the total still
        // counts all twelve.
        assertEquals(10, comments(activity));
        assertEquals("c3", comment(activity, 0));
        assertEquals("c12", comment(activity, 9));
        assertEquals("댓글 12개", text(activity, R.id.tvCommentCount));
        activity.findViewById(R.id.llPrefComment).performClick();
        // The older-comments button loads the two remaining comments ahead of the shown ones and
        // hides itself once none are left.
        TestSupport.idleUntil(() -> comments(activity) == 12);
        assertEquals("c1", comment(activity, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.llPrefComment).getVisibility());
    }

    @Test
    public void writeCommentWithCardAndDeckTags() throws Exception {
        login("admin001");
        final CardInfoDetailActivity activity = openCard("1");
        // Card 1 starts with no comments, so the empty-state view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoComment).getVisibility());

        activity.findViewById(R.id.tvCardTag).performClick();
        // The card tag opens the picker for a result; feeding it a picked card inserts that card's
        // tag into the comment.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CardLinkActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("edata_card_idx", "36").putExtra("edata_card_name", "바위 토템"));
        activity.findViewById(R.id.tvDeckTag).performClick();
        Intent decks = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The deck tag opens the deck list in link mode, whose result adds a deck tag.
        assertEquals("link", decks.getStringExtra("edata_mode"));
        shadowOf(activity).receiveResult(decks, Activity.RESULT_OK, new Intent().putExtra("edata_deck_idx", "1")
                .putExtra("edata_deck_name", "토템 주술사").putExtra("edata_deck_class", "주술사"));
        ((EditText) activity.findViewById(R.id.edtComment)).append(" 추천 & 좋아요");
        // Appending keeps both inserted tags ahead of the typed text.
        activity.findViewById(R.id.tvCommentSend).performClick();
        TestSupport.idleUntil(() -> comments(activity) == 1);

        // A successful send clears the input box.
        assertEquals("", ((EditText) activity.findViewById(R.id.edtComment)).getText().toString());
        assertEquals("댓글 1개", text(activity, R.id.tvCommentCount));
        // stored decoded, with both tags
        String stored = call("card_comment_list.jsp", "idx=1&page=1", "").getJSONArray("itemArray").getJSONObject(0).getString("contents");
        // The stored text keeps each tag as a quoted type and index marker, and the ampersand is
        // stored as typed, not escaped.
        assertTrue(stored, stored.contains("'card:~:36'") && stored.contains("'deck:~:1'") && stored.endsWith("추천 & 좋아요"));
        // nicknames cannot be tagged in card comments
        commentRow(activity, 0).findViewById(R.id.tvCommentNickname).performClick();
        assertEquals("카드 댓글에서는 닉네임을 태그할 수 없습니다.", toast());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        login("admin001");
        CardInfoDetailActivity activity = openCard("1");
        ((EditText) activity.findViewById(R.id.edtComment)).setText("   ");
        activity.findViewById(R.id.tvCommentSend).performClick();
        assertEquals("댓글 내용을 입력해 주세요.", toast());
        // The list still answers code 2, the same code it gives once the only comment is deleted,
        // so nothing was stored.
        assertEquals("2", item("card_comment_list.jsp", "idx=1&page=1", "").getString("resultCode"));
    }

    @Test
    public void authorDeletesOwnComment() throws Exception {
        // The comment is written by admin001, the member who then logs in, so the row offers
        // delete instead of report.
        call("card_comment_insert.jsp", "idx=1&memberId=admin001&memberType=kakaotalk", "{\"contents\":\"mine\"}");
        login("admin001");
        final CardInfoDetailActivity activity = openCard("1");
        TextView features = (TextView) commentRow(activity, 0).findViewById(R.id.tvCommentFeatures);
        assertEquals("삭제", features.getText().toString());
        features.performClick();
        confirm();
        assertEquals("댓글이 삭제되었습니다.", toast());
        // Deleting the only comment brings back the empty-state view.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.llNoComment).getVisibility() == View.VISIBLE);
        assertEquals(0, comments(activity));
    }

    @Test
    public void nonAuthorReportsOnceAndCannotDelete() throws Exception {
        login("admin002");
        CardInfoDetailActivity activity = openCard("34");
        TextView features = (TextView) commentRow(activity, 0).findViewById(R.id.tvCommentFeatures);
        assertEquals("신고", features.getText().toString());
        // A non-moderator's long press is not consumed and opens no dialog.
        assertFalse(features.performLongClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        features.performClick();
        confirm();
        assertEquals("신고가 접수되었습니다.", toast());
        features.performClick();
        confirm();
        // A second report of the same comment gets the already-reported toast instead of a new
        // report.
        assertEquals("이미 신고한 댓글입니다.", toast());
        // the server refuses a delete by a non-author
        String idx = ((CardInfoDetailActivity.CommentVo) commentList(activity).getAdapter().getItem(1)).getCommentIdx();
        // Deleting directly as admin002 gets code 6 from the server.
        assertEquals("6", item("card_comment_delete.jsp", "idx=" + idx + "&memberId=admin002&memberType=kakaotalk", "").getString("resultCode"));
    }

    @Test
    public void moderatorDeletesCommentAndBlocksAuthor() throws Exception {
        login("3656801");
        final CardInfoDetailActivity activity = openCard("34");
        TextView features = (TextView) commentRow(activity, 0).findViewById(R.id.tvCommentFeatures);

        // The long press opens the moderator menu, whose second item toggles the author's block.
        assertTrue(features.performLongClick());   // consumed: the tap's report dialog does not follow
        ShadowToast.reset();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.idleUntil(() -> toast() != null);
        assertEquals("영구정지했습니다.", toast());
        // An insert by admin003 on this card now gets code 5.
        assertEquals("5", item("card_comment_insert.jsp", "idx=34&memberId=admin003&memberType=kakaotalk", "{\"contents\":\"x\"}").getString("resultCode"));

        features.performLongClick();
        ShadowToast.reset();
        // The same item on a blocked author lifts the block.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.idleUntil(() -> toast() != null);
        assertEquals("영구정지를 해제했습니다.", toast());

        features.performLongClick();
        // The first menu item deletes the comment after a confirmation; afterwards the list
        // answers code 2, as for a card without comments.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm();
        assertEquals("삭제되었습니다.", toast());
        assertEquals("2", item("card_comment_list.jsp", "idx=34&page=1", "").getString("resultCode"));
    }

    // card picker

    @Test
    public void cardPickerFiltersByCostAndNameAndReturnsTheCard() throws Exception {
        final CardLinkActivity activity = start(CardLinkActivity.class, new Intent());
        TestSupport.idleUntil(() -> cards(activity) > 0);
        // With no filter the picker lists every card, 57 in all.
        assertEquals(57, cards(activity));

        SeekBar mana = (SeekBar) activity.findViewById(R.id.sbMana);
        // Progress 2 is labelled cost 1, so bar positions and costs are offset by one.
        mana.setProgress(2);
        // The stop-tracking callback is called by hand, as a real drag ends with it; the reload
        // waits for it.
        shadowOf(mana).getOnSeekBarChangeListener().onStopTrackingTouch(mana);
        TestSupport.idleUntil(() -> cards(activity) == 12);
        assertEquals("1", text(activity, R.id.tvSeekCost));

        ((EditText) activity.findViewById(R.id.edtSearch)).setText("바위토템");
        activity.findViewById(R.id.tvSearch).performClick();
        TestSupport.idleUntil(() -> cards(activity) == 1);

        View cell = grid(activity).getAdapter().getView(0, null, grid(activity));
        // a long press previews the card and is consumed, so the lift does not also pick it
        assertTrue(grid(activity).getOnItemLongClickListener().onItemLongClick(grid(activity), cell, 0, 0));
        assertEquals(CardInfoDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid(activity).performItemClick(cell, 0, 0);
        // The short click picks the card: the picker sets RESULT_OK and returns its index and
        // name.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("36", shadowOf(activity).getResultIntent().getStringExtra("edata_card_idx"));
        assertEquals("바위 토템", shadowOf(activity).getResultIntent().getStringExtra("edata_card_name"));
    }

    @Test
    public void cardPickerLeavesTheDeckBeingBuiltIntact() throws Exception {
        // the builder's table: one card picked twice
        SQLiteDatabase db = new DeckSimulatorDB(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("card_idx", "36");
        row.put("cost", "1");
        row.put("selected_count", 2);
        db.insert("deck_simulator", null, row);

        ActivityController<CardLinkActivity> picker = Robolectric.buildActivity(CardLinkActivity.class, new Intent()).setup();
        TestSupport.idleUntil(() -> cards(picker.get()) == 57);
        // The picker's full life, through pause, stop and destroy, is run before the table is
        // read.
        picker.pause().stop().destroy();

        Cursor cursor = db.rawQuery("SELECT card_idx, selected_count FROM deck_simulator", null);
        // Exactly one row, still card 36 with a count of 2, shows the picker neither cleared nor
        // changed the table.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("36", cursor.getString(0));
        assertEquals(2, cursor.getInt(1));
        cursor.close();
        db.close();
    }
}
