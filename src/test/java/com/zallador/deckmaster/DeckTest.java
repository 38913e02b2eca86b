/*
 * Robolectric tests of the deck screens against a stub HTTP server: list modes, search, sort and
 * paging; deck detail with card lists, class chart, deck code, images, sharing and the other-decks
 * links; comments, votes, favourites, reports and deletion; and the floating deck and counting
 * overlays. Helpers wait through TestSupport.idleUntil for network-loaded views, then drain the
 * main looper with idle() so that posted UI work lands before assertions. Server state is seeded
 * directly with http() and saveDeck(), using URLs from ProjectData.getBaseUrl. Most expected texts
 * come from string resources; one test adds screen qualifiers of its own.
 */
package com.zallador.deckmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.listview.PagingListView;
import com.zallador.service.CountingOnTopService;
import com.zallador.service.DeckOnTopService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Deck lists, deck detail, comments/votes/favourites/reports, overlays. */
@RunWith(RobolectricTestRunner.class)
public class DeckTest {
    /**
     * The application context used for login, server URLs and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started before and stopped after each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers ----

    private void login(String id) {
        // Here the nickname is the id itself.
        MemberData.setMemberData(app, id, id, "전사", "", "", "kakaotalk");
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        // The latest dialog shown, or null if none was.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        // Runs every main-looper task that is already due, including rows posted after an answer
        // is bound.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitToast(String text) throws InterruptedException {
        TestSupport.idleUntil(() -> text.equals(toast()));
    }

    private DeckListActivity openList(Intent intent) throws Exception {
        // The intent's "edata_mode" extra chooses the list's mode.
        DeckListActivity a = Robolectric.buildActivity(DeckListActivity.class, intent).setup().get();
        waitList(a);
        return a;
    }

    private static void waitList(DeckListActivity a) throws InterruptedException {
        PagingListView lv = a.findViewById(R.id.lvDeck);
        // The list has a parser and is visible once a page's answer is bound; idle() then settles
        // the rows it posts.
        TestSupport.idleUntil(() -> lv.getParser() != null && lv.getVisibility() == View.VISIBLE);
        idle();
    }

    /** The titles of the list's rows as the rows draw them. */
    private static List<String> titles(DeckListActivity a) {
        PagingListView lv = a.findViewById(R.id.lvDeck);
        List<String> out = new ArrayList<>();
        // Footer rows are left out; each row is bound fresh through the adapter, so titles off
        // screen are counted too.
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvTitle)).getText().toString());
        }
        return out;
    }

    /** A slow upward drag that ends without a fling, so the list reports it is idle when the finger lifts. */
    private static void dragUp(ListView lv) {
        // The finger goes down at y 300 and moves up 10 px every 100 ms to y 200, about 100 px per
        // second, and lifts at 1100 ms.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 300 - i * 10, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    private DeckDetailActivity openDeck(String idx) throws Exception {
        DeckDetailActivity a = Robolectric.buildActivity(DeckDetailActivity.class,
                new Intent().putExtra("edata_deck_idx", idx)).setup().get();
        TestSupport.idleUntil(() -> a.getContainer().getVisibility() == View.VISIBLE);
        idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Holds a finger on (x, y) of the view past the long-press timeout, then lifts it. */
    private static void longPress(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper's clock by one second runs the long-press callback before the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The comment row at the given comment position, scrolled into view. */
    private static View commentRow(DeckDetailActivity a, int position) {
        ListView lv = a.findViewById(R.id.lvDeckDetail);
        // Position 0 is the header, so comment n is at list position n + 1; selecting it scrolls
        // the row into view.
        lv.setSelection(position + 1);
        idle();
        // getChildAt counts from the first visible row, so the offset is subtracted.
        return lv.getChildAt(position + 1 - lv.getFirstVisiblePosition());
    }

    private static String http(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // A body is written for every method, even an empty one.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The raw answer text; an HTTP error status makes getInputStream throw.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Saves a shared 30-card warrior deck of the logged-in member, as the builder would; extra is more JSON fields. */
    private void saveDeck(String title, String extra) throws Exception {
        StringBuilder cards = new StringBuilder();
        // Entries are "card:count"; the 16 cards add up to 30 copies, 5 of the warrior cards 32–34
        // and 25 neutral ones.
        for (String c : "32:2,33:2,34:1,1:2,2:2,3:2,4:2,5:2,6:2,7:2,8:2,9:2,10:2,11:1,13:2,15:2".split(",")) {
            String[] p = c.split(":");
            // The comma goes before every object except the first, giving a JSON array body.
            cards.append(cards.length() == 0 ? "" : ",").append("{\"cardIdx\":").append(p[0]).append(",\"selectCount\":").append(p[1]).append('}');
        }
        String res = http("POST", ProjectData.getBaseUrl(app, "deck_simulator_save.jsp", ""), "{\"hsClass\":\"전사\",\"deckMode\":\"STANDARD\","
                + "\"share\":\"Y\",\"title\":\"" + title + "\"" + extra + ",\"cards\":[" + cards + "]}");
        // The answer is the assertion message, so a failed save shows the server's reason.
        assertTrue(res, res.contains("\"resultCode\":\"0\""));
    }

    // ---- deck lists ----

    @Test
    public void deckListShowsSeveralDecksAndOpensOne() throws Exception {
        DeckListActivity a = openList(new Intent().putExtra("edata_mode", "normal"));
        List<String> titles = titles(a);
        // Six decks on the first page, the newest first.
        assertEquals(6, titles.size());
        assertTrue(titles.get(0), titles.get(0).endsWith("떡대 전사"));

        PagingListView lv = a.findViewById(R.id.lvDeck);
        // Row 0 is deck 7, so its click opens that deck's detail.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeckDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("edata_deck_idx"));
    }

    @Test
    public void searchClassTabsAndSortFilterTheList() throws Exception {
        DeckListActivity a = openList(new Intent().putExtra("edata_mode", "normal"));
        shadowOf(a).clickMenuItem(R.id.action_search);
        a.findViewById(R.id.tvSearch).performClick();
        // An empty search is refused with a toast, before any request.
        assertEquals(a.getString(R.string.card_search_59), toast());

        a.findViewById(R.id.tvSearchMode).performClick();
        // Picks the second search mode from the dialog, then searches that text.
        shadowOf(dialog()).clickOnItem(1);
        ((EditText) a.findViewById(R.id.edtSearch)).setText("시험회원02");
        a.findViewById(R.id.tvSearch).performClick();
        waitList(a);
        assertEquals(1, titles(a).size());
        assertTrue(titles(a).get(0).contains("거북 사제"));

        // The class tab narrows the list to that class, two decks, and the popular sort then puts
        // another deck first.
        a.findViewById(R.id.llHsClass02).performClick();
        waitList(a);
        assertEquals(2, titles(a).size());
        assertTrue(titles(a).get(0).endsWith("떡대 전사"));
        a.findViewById(R.id.tvPopular).performClick();
        waitList(a);
        assertTrue(titles(a).get(0).endsWith("강철 방패 전사"));
    }

    @Test
    public void listModesShowTheirOwnDecks() throws Exception {
        login("admin001");
        DeckListActivity my = openList(new Intent().putExtra("edata_mode", "my"));
        // My-decks mode sets its own title and shows the member's two decks, the first carrying a
        // bracketed prefix from a string resource.
        assertEquals(my.getString(R.string.main_03), my.getSupportActionBar().getTitle().toString());
        assertEquals(2, titles(my).size());
        assertTrue(titles(my).get(0).startsWith("[" + my.getString(R.string.deck_simulator_19) + "]"));

        DeckListActivity favorite = openList(new Intent().putExtra("edata_mode", "favorite"));
        assertEquals(1, titles(favorite).size());
        assertTrue(titles(favorite).get(0).endsWith("강철 방패 전사"));

        DeckListActivity top = openList(new Intent().putExtra("edata_mode", "top"));
        assertEquals(top.getString(R.string.main_40), top.getSupportActionBar().getTitle().toString());
        // The top mode hides the write button.
        assertEquals(View.GONE, top.findViewById(R.id.ivWrite).getVisibility());
        assertTrue(titles(top).get(0).endsWith("강철 방패 전사"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        login("admin001");
        // Fifteen more decks by admin001, which with the seeded six makes 21, one past a 20-deck
        // page.
        for (int i = 0; i < 15; i++) saveDeck("페이지 " + i, "");
        DeckListActivity a = openList(new Intent().putExtra("edata_mode", "normal"));
        PagingListView lv = a.findViewById(R.id.lvDeck);
        assertEquals(20, titles(a).size());

        // Moves to the last row, so the next drag ends at the end of the list.
        lv.setSelection(lv.getCount() - 1);
        idle();
        // the page's answer is in before the list hears of it, and the user drags at the end once more meanwhile
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dragUp(lv);
        dragUp(lv);
        // After both drags only the oldest seeded deck remains to load, so exactly 21 titles means
        // one page request.
        TestSupport.idleUntil(() -> titles(a).size() >= 21);
        idle();
        assertEquals(21, titles(a).size());   // the page was asked for once
        assertTrue(titles(a).get(20).endsWith("강철 방패 전사"));
    }

    @Test
    public void linkModePutsTheChosenDeckIntoTheComment() throws Exception {
        DeckDetailActivity detail = openDeck("1");
        // The deck tag records an intent for the deck list in link mode.
        detail.findViewById(R.id.tvDeckTag).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        DeckListActivity list = openList(pick);
        PagingListView lv = list.findViewById(R.id.lvDeck);
        // Row 1 is deck 6; in link mode a tap returns the deck instead of opening it.
        lv.performItemClick(lv.getChildAt(1), 1, 1);

        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("6", result.getStringExtra("edata_deck_idx"));
        // The returned intent is fed back to the detail screen as that request's result, which
        // inserts the deck tag into the comment box.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, result);
        assertTrue(text(detail, R.id.edtComment).contains("deck:~:6"));
    }

    @Test
    public void moderatorLongPressDeletesAndBlocksWithoutOpeningTheDeck() throws Exception {
        login("3656801");
        DeckListActivity a = openList(new Intent().putExtra("edata_mode", "normal"));
        PagingListView lv = a.findViewById(R.id.lvDeck);
        View row = lv.getChildAt(0);
        // Long-presses the middle of the first row.
        longPress(lv, 100, row.getTop() + row.getHeight() / 2f);
        // No detail screen is started, so the long press is consumed before the item click.
        assertNull(shadowOf(a).getNextStartedActivity());
        // The first menu item deletes the deck after a confirmation; the refreshed list then has 5
        // decks.
        shadowOf(dialog()).clickOnItem(0);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast(a.getString(R.string.deck_detail_17));
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        waitList(a);
        assertEquals(5, titles(a).size());

        row = lv.getChildAt(0);
        longPress(lv, 100, row.getTop() + row.getHeight() / 2f);
        // The second menu item blocks the deck's author, and doing it again lifts the block.
        shadowOf(dialog()).clickOnItem(1);
        waitToast("영구정지했습니다.");
        longPress(lv, 100, row.getTop() + row.getHeight() / 2f);
        shadowOf(dialog()).clickOnItem(1);
        waitToast("영구정지를 해제했습니다.");
    }

    // ---- deck detail ----

    @Test
    public void detailShowsCardsChartsCodeStrategyAndOtherDecks() throws Exception {
        DeckDetailActivity a = openDeck("1");
        assertTrue(text(a, R.id.tvTitle).endsWith("강철 방패 전사"));
        // Deck 1 lists 3 class cards and 13 neutral ones, one child view each.
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.llHsClass)).getChildCount());
        assertEquals(13, ((LinearLayout) a.findViewById(R.id.llNeutral)).getChildCount());
        assertTrue(text(a, R.id.tvDeckStrategy).contains("방패 돌진"));

        // class chart: 5 class copies against 25 neutral ones, each bar in its colour
        View chart = a.findViewById(R.id.chartClass);
        // Draws the chart into a bitmap and counts the pixels of the exact warrior and neutral
        // colours.
        Bitmap bm = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bm));
        int warrior = 0, neutral = 0;
        for (int x = 0; x < bm.getWidth(); x++) {
            for (int y = 0; y < bm.getHeight(); y++) {
                if (bm.getPixel(x, y) == a.getResources().getColor(R.color.warrior)) warrior++;
                if (bm.getPixel(x, y) == a.getResources().getColor(R.color.neutral)) neutral++;
            }
        }
        // The neutral count exceeds the warrior count, matching 25 neutral copies against 5 class
        // ones.
        assertTrue(warrior > 0 && neutral > warrior);

        a.findViewById(R.id.tvDeckCopyBtn).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the deck code on the clipboard and shows the copied toast.
        assertEquals("AAECAQcAAA==", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.deck_simulator_42), toast());

        LinearLayout others = a.findViewById(R.id.llOtherDecks);
        others.findViewById(R.id.llPopular).performClick();
        // The popular entry among the other decks opens deck 7.
        assertEquals("7", shadowOf(a).getNextStartedActivity().getStringExtra("edata_deck_idx"));
    }

    @Test
    public void imagesZoomOrDownloadAndVideosOpen() throws Exception {
        login("admin001");
        String image = "http://127.0.0.1:" + server.getPort() + "/deckmaster-images/deck/1.png";
        // Stores the nine bytes of "PNG-BYTES" at an image path on the server, so both the
        // thumbnails and the download fetch it from there.
        http("PUT", image, "PNG-BYTES");
        saveDeck("사진 덱", ",\"imgUrl\":\"" + image + "\",\"videoId\":\"dmVid000003\",\"videoThumbnailUrl\":\"" + image + "\"");
        // The deck saved here gets index 1006.
        DeckDetailActivity a = openDeck("1006");

        View thumbnail = a.findViewById(R.id.llImageBoader).findViewById(R.id.ivImageThumbnail);
        thumbnail.performClick();
        Intent zoom = shadowOf(a).getNextStartedActivity();
        assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // A tap opens ZoomActivity with the image's URL.
        assertEquals(image, zoom.getStringExtra("edata_url"));

        longPress(thumbnail, 10, 10);
        // A long press starts no activity and instead asks whether to download.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.board_23), shadowOf(dialog()).getMessage());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The write permission and a mounted external storage are set before the download is
        // confirmed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast(a.getString(R.string.board_24));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        assertEquals(1, saved.length);
        // One file in the Download folder, nine bytes long, the same bytes stored on the server.
        assertEquals(9, saved[0].length());

        a.findViewById(R.id.ivVideoThumbnail).performClick();
        // The video thumbnail opens the video id through a URI with the video scheme.
        assertEquals(Uri.parse("vnd.youtube:dmVid000003"), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    @Config(qualifiers = "ko-w360dp-h760dp-xhdpi")
    public void shareWritesTheCardListImage() throws Exception {
        login("admin003");
        // The saved deck has 16 different cards, and its list is taller than the screen.
        saveDeck("긴 덱", "");   // 16 different cards: a list taller than the screen
        DeckDetailActivity a = openDeck("1006");
        View list = a.findViewById(R.id.llCardList);
        // At xhdpi, 760 dp is 1520 pixels, so the list must be taller than that.
        assertTrue(list.getHeight() > a.getResources().getDisplayMetrics().heightPixels);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The share image is expected under this URI, and the shadow content resolver writes it to
        // the stream registered for it.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");   // the first insert
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(uri, jpeg);

        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share menu starts a chooser around a send intent whose stream is that URI.
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] bytes = jpeg.toByteArray();
        // A JPEG always begins with the bytes FF D8.
        assertTrue(bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        // The decoded height equals the list's height, so the whole list was drawn, not only the
        // part on screen.
        assertEquals(list.getHeight(), o.outHeight);   // the whole card list
    }

    // ---- comments, vote, favourite, report, delete ----

    @Test
    public void commentsAreWrittenDeletedAndReported() throws Exception {
        login("admin003");
        DeckDetailActivity a = openDeck("1");
        // Deck 1 starts with two comments.
        assertEquals(String.format(a.getString(R.string.card_info_detail_13), "2"), text(a, R.id.tvCommentCount));

        ((EditText) a.findViewById(R.id.edtComment)).setText("저도 써 볼게요 & 감사");
        a.findViewById(R.id.tvCommentSend).performClick();
        // Waits until the count reads three; the new comment is then at position 2.
        TestSupport.idleUntil(() -> text(a, R.id.tvCommentCount).equals(String.format(a.getString(R.string.card_info_detail_13), "3")));
        View mine = commentRow(a, 2);
        assertEquals("저도 써 볼게요 & 감사", ((TextView) mine.findViewById(R.id.tvCommentContents)).getText().toString());

        // The row's feature button on one's own comment deletes it after confirmation, and the
        // count drops back to two.
        mine.findViewById(R.id.tvCommentFeatures).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast(a.getString(R.string.card_info_detail_25));
        assertEquals(String.format(a.getString(R.string.card_info_detail_13), "2"), text(a, R.id.tvCommentCount));

        // The first comment is by another member, so the same button reports it; a second report
        // gets the already-reported toast.
        commentRow(a, 0).findViewById(R.id.tvCommentFeatures).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast(a.getString(R.string.card_info_detail_21));
        commentRow(a, 0).findViewById(R.id.tvCommentFeatures).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast(a.getString(R.string.card_info_detail_22));
    }

    @Test
    public void olderCommentsLoadAboveTheShownOnes() throws Exception {
        login("admin003");
        for (int i = 0; i < 9; i++) {
            // Nine comments written directly, which with the seeded two makes 11.
            http("POST", ProjectData.getBaseUrl(app, "deck_detail_comment_insert.jsp", "idx=1"), "{\"contents\":\"댓글" + i + "\"}");
        }
        DeckDetailActivity a = openDeck("1");
        ListView lv = a.findViewById(R.id.lvDeckDetail);
        // The adapter holds two rows that are not comments; the first load shows ten of the 11.
        assertEquals(10, lv.getAdapter().getCount() - 2);
        a.findViewById(R.id.llPrefComment).performClick();
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() - 2 == 11);
        // The one older comment, a seeded one, is loaded above the others, and the button hides
        // since none remain.
        assertEquals("좋은 덱이네요!", ((TextView) commentRow(a, 0).findViewById(R.id.tvCommentContents)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.llPrefComment).getVisibility());
    }

    @Test
    public void moderatorLongPressOnACommentOffersItsMenuOnly() throws Exception {
        login("3656801");
        DeckDetailActivity a = openDeck("1");
        View features = commentRow(a, 0).findViewById(R.id.tvCommentFeatures);
        // A long press on the feature button opens the moderator menu, whose first item is delete.
        longPress(features, 5, 5);
        assertEquals("댓글 삭제", dialog().getListView().getAdapter().getItem(0));   // not the report dialog of the tap

        shadowOf(dialog()).clickOnItem(0);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast(a.getString(R.string.board_11));
        // After deleting, one comment is left in the list.
        assertEquals(1, ((ListView) a.findViewById(R.id.lvDeckDetail)).getAdapter().getCount() - 2);
    }

    @Test
    public void aMemberHasOneVote() throws Exception {
        login("admin004");
        DeckDetailActivity a = openDeck("1");
        a.findViewById(R.id.tvVote).performClick();
        // Voting with no choice made gets a toast and sends nothing.
        assertEquals(a.getString(R.string.deck_detail_07), toast());

        a.findViewById(R.id.llVoteGood).performClick();
        a.findViewById(R.id.tvVote).performClick();
        // A good vote lifts the good count from 2 to 3.
        TestSupport.idleUntil(() -> text(a, R.id.tvVoteGoodGraph).equals("3"));
        a.findViewById(R.id.tvVote).performClick();
        a.findViewById(R.id.llVoteBad).performClick();
        a.findViewById(R.id.tvVote).performClick();
        TestSupport.idleUntil(() -> text(a, R.id.tvVoteBadGraph).equals("2"));
        // Voting bad afterwards moves the member's vote: bad goes to 2 and good falls back to 2.
        assertEquals("2", text(a, R.id.tvVoteGoodGraph));
    }

    @Test
    public void favouriteToggles() throws Exception {
        login("admin002");
        DeckDetailActivity a = openDeck("1");
        // The menu title shows whether the deck is already a favourite, and each click flips it
        // with its own toast.
        assertEquals(a.getString(R.string.deck_detail_10), shadowOf(a).getOptionsMenu().findItem(R.id.action_favorite).getTitle());
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        waitToast(a.getString(R.string.deck_detail_15));
        assertEquals(a.getString(R.string.deck_detail_14), shadowOf(a).getOptionsMenu().findItem(R.id.action_favorite).getTitle());
        shadowOf(a).clickMenuItem(R.id.action_favorite);
        waitToast(a.getString(R.string.deck_detail_16));
    }

    @Test
    public void reportNeedsFiveCharactersAndIsTakenOnce() throws Exception {
        login("admin002");
        DeckDetailActivity a = openDeck("2");
        // Three characters is under the five-character minimum and is refused.
        report(a, "짧은글");
        waitToast(a.getString(R.string.forums_73));
        report(a, "부적절한 설명입니다");
        waitToast(a.getString(R.string.deck_detail_13));
        // The same member's second report of the deck gets the already-reported toast.
        report(a, "부적절한 설명입니다");
        waitToast(a.getString(R.string.deck_detail_12));
    }

    private static void report(DeckDetailActivity a, String reason) {
        shadowOf(a).clickMenuItem(R.id.action_report);
        ((EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0)).setText(reason);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void onlyTheOwnerDeletesTheDeck() throws Exception {
        login("admin002");
        DeckDetailActivity other = openDeck("2");
        // The delete item is left out of the menu for anyone but the owner.
        assertNull(shadowOf(other).getOptionsMenu().findItem(R.id.action_delete));

        // The login switches before the second screen opens, so its menu is built for admin001,
        // the deck's owner.
        login("admin001");
        DeckDetailActivity own = openDeck("2");
        shadowOf(own).clickMenuItem(R.id.action_delete);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast(own.getString(R.string.deck_detail_17));
        // After the deletion toast the screen closes itself.
        assertTrue(own.isFinishing());
        // Reopening the deleted deck shows the not-found toast.
        Robolectric.buildActivity(DeckDetailActivity.class, new Intent().putExtra("edata_deck_idx", "2")).setup();
        waitToast(own.getString(R.string.deck_detail_19));
    }

    // ---- overlays ----

    @Test
    public void overlaysShowTheDeckOverTheHost() throws Exception {
        DeckDetailActivity a = openDeck("1");
        // Without overlay permission the button shows a toast and opens the system settings screen
        // instead of starting a service.
        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(R.id.llSmartDeck).performClick();
        assertEquals(a.getString(R.string.deck_detail_27), toast());
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        a.findViewById(R.id.llSmartDeck).performClick();
        Intent deckStart = shadowOf(a).getNextStartedService();
        // Robolectric does not run started services, so each one is built from the intent the
        // activity recorded and given a start command.
        ServiceController<DeckOnTopService> deck = Robolectric.buildService(DeckOnTopService.class, deckStart).create().startCommand(0, 1);
        a.findViewById(R.id.llDeckCounting).performClick();
        Intent countingStart = shadowOf(a).getNextStartedService();
        ServiceController<CountingOnTopService> counting = Robolectric.buildService(CountingOnTopService.class, countingStart).create().startCommand(0, 1);

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Three views in the window manager: the two panels are those at index 1 and 2.
        assertEquals(3, windows.size());
        for (View panel : windows.subList(1, 3)) {
            ((ViewGroup) panel).getChildAt(1).performClick();
            idle();
            ListView cards = panel.findViewById(R.id.lvDeckSelect);
            // 16 distinct cards plus two section rows gives 18 adapter entries.
            assertEquals(18, cards.getAdapter().getCount());   // 16 cards under two section rows
        }
        // a later start whose names are fewer than its cards leaves the lists as they were
        deck.withIntent(new Intent(deckStart).putExtra(DeckOnTopService.EDATA_SMART_NAME_KR, "하나")).startCommand(0, 2);
        counting.withIntent(new Intent(countingStart).putExtra(CountingOnTopService.EDATA_SMART_NAME_KR, "하나")).startCommand(0, 2);
        for (View panel : windows.subList(1, 3)) {
            assertEquals(18, ((ListView) panel.findViewById(R.id.lvDeckSelect)).getAdapter().getCount());
        }
        ListView counter = windows.get(2).findViewById(R.id.lvDeckSelect);
        View row = counter.getChildAt(1);
        // A tap on a card row of the counting panel shows its count marker.
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivDeckCountingNum).getVisibility());
    }
}
