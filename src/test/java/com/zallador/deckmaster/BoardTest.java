/*
 * Robolectric tests for the forum screens, each run against a local server that TestSupport starts
 * per test. A test acts as a member by writing member data directly. It builds activities with
 * Robolectric, clicks views, answers dialogs, hands results back through shadows, and waits with
 * idleUntil for asynchronous loads. The helpers at the end drive the board list, the writer and
 * the detail list. The detail adapter holds a header at position 0, comments after it and a footer
 * last. Expected titles, counts and toasts come from the data the server holds when it starts.
 */
package com.zallador.deckmaster;

import static com.zallador.deckmaster.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.listview.PagingListView;
import com.zallador.listview.YoutubePagingListView;
import com.zallador.utility.BaseUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Forum: board lists, write and edit, post detail with comments, moderator report lists. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    private StubServer server;
    private Application app;

    @Before public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After public void tearDown() {
        server.stop();
    }

    // ---- lists

    @Test public void listsByCategoryAllAndMine() throws Exception {
        login("admin008");
        post("general", "첫 번째 글");
        post("arena", "두 번째 글");

        // Each category list shows the new post first, above the one existing post in that
        // category. The all-mode list holds 10 rows after its first load.
        assertEquals(List.of("첫 번째 글", "드디어 전설 달성했어요"), titles(list("edata_board_category", "general")));
        assertEquals(List.of("두 번째 글", "투기장 12승 후기"), titles(list("edata_board_category", "arena")));
        assertEquals(10, titles(list("edata_mode", "all")).size());
        // My mode lists only the current member's two posts, newest first.
        assertEquals(List.of("두 번째 글", "첫 번째 글"), titles(list("edata_mode", "my")));
    }

    @Test public void listSortsAndSearches() throws Exception {
        BoardListActivity a = list("edata_mode", "all");
        assertTrue(titles(a).get(0).contains("주말 친선전"));           // newest first
        // Changing the sort reloads the list, so loaded waits again before titles are read.
        a.findViewById(R.id.tvPopular).performClick();
        loaded(a);
        assertTrue(titles(a).get(0).contains("게시판 이용 안내"));  // most read first

        a.findViewById(R.id.tvSearchMode).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // nickname
        ((EditText) a.findViewById(R.id.edtSearch)).setText("시험회원02");
        a.findViewById(R.id.tvSearch).performClick();
        loaded(a);
        // The nickname search matches a single post.
        assertEquals(1, titles(a).size());
        assertTrue(titles(a).get(0).contains("초반 카드 고르는 팁"));
    }

    @Test public void moderatorDeletesAndBlocksFromList() throws Exception {
        login("3656801");
        BoardListActivity a = list("edata_board_category", "match");
        PagingListView lv = a.findViewById(R.id.lvBoard);
        // the loading footer has no tag: a long press on it does nothing
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getFooterView(), 1, 1);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Moderator menu item 1 bans the post's author.
        assertTrue(longPress(lv, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil(() -> "영구정지했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        longPress(lv, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // the server toggles the ban
        idleUntil(() -> "영구정지를 해제했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        longPress(lv, 0);
        // Item 0 is delete, confirmed through the dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        yes();
        idleUntil(() -> getString(R.string.forums_22).equals(ShadowToast.getTextOfLatestToast()));
        // The match category held only that one post, so its list is now empty.
        assertEquals(List.of(), titles(list("edata_board_category", "match")));
    }

    // ---- write and edit

    @Test public void writePostWithImageAndVideo() throws Exception {
        login("admin008");
        BoardListActivity a = list("edata_board_category", "image");
        a.findViewById(R.id.ivWrite).performClick();
        BoardWriteActivity w = start(shadowOf(a).getNextStartedActivity());

        pickImage(w, png());
        // llAddBoardImage holds the add slot plus one child per uploaded image, so a count of 2
        // means the image is in.
        idleUntil(() -> ((ViewGroup) w.findViewById(R.id.llAddBoardImage)).getChildCount() == 2);

        ((ViewGroup) w.findViewById(R.id.llAddVideo)).getChildAt(0).performClick();
        Intent search = shadowOf(w).getNextStartedActivity();
        BoardVideoListActivity v = start(search);
        ((EditText) v.findViewById(R.id.edtSearch)).setText("도적");
        v.findViewById(R.id.ivSearch).performClick();
        YoutubePagingListView lvVideo = v.findViewById(R.id.lvBoardVideo);
        // Waits until at least one result row exists beyond the footer views.
        idleUntil(() -> lvVideo.getAdapter().getCount() > lvVideo.getFooterViewsCount());
        lvVideo.getAdapter().getView(0, null, lvVideo).findViewById(R.id.tvVideoSelect).performClick();
        // The picker's result is passed to the writer by hand, because the two activities were
        // built separately.
        shadowOf(w).receiveResult(search, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());

        BoardDetailActivity d = detail(submit(w, "팬아트", "그려 봤어요"));
        // forums_09 is the new-post toast; the edit test expects forums_10 instead.
        assertEquals(getString(R.string.forums_09), ShadowToast.getTextOfLatestToast());
        assertEquals("팬아트", text(header(d), R.id.tvTitle));
        // tvVideoUrl shows the chosen video's title, not a URL.
        assertEquals("덱 가이드 03 - 도적 운영", text(header(d), R.id.tvVideoUrl));

        ((ViewGroup) header(d).findViewById(R.id.llImageBoader)).getChildAt(0).findViewById(R.id.ivImageThumbnail).performClick();
        Intent zoom = shadowOf(d).getNextStartedActivity();
        assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
        String url = zoom.getStringExtra("edata_url");
        assertTrue(url, url.startsWith(ProjectData.getAmazonUrl(app) + "board/"));
        assertTrue(new URL(url).openStream().readAllBytes().length > 0);   // stored by the S3 stand-in

        header(d).findViewById(R.id.ivVideoThumbnail).performClick();
        // vnd.youtube is the scheme BaseUtility.watchYoutubeVideo tries first.
        assertEquals("vnd.youtube:dmVid000003", shadowOf(d).getNextStartedActivity().getDataString());
    }

    @Test public void writeFormatsAndTagsContents() throws Exception {
        login("admin008");
        BoardWriteActivity w = start(new Intent(app, BoardWriteActivity.class).putExtra("edata_board_category", "tip"));
        // Big font and colour each wrap the contents in a tag, and tags inserted later go inside
        // both wrappers.
        w.findViewById(R.id.llBigFont).performClick();
        w.findViewById(R.id.llColorFont).performClick();
        press(DialogInterface.BUTTON_POSITIVE);   // the colour picker's OK
        w.findViewById(R.id.llLinkTag).performClick();
        // Item 0 opens the card picker; item 1 opens the deck list in link mode.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent card = shadowOf(w).getNextStartedActivity();
        assertEquals(CardLinkActivity.class.getName(), card.getComponent().getClassName());
        shadowOf(w).receiveResult(card, Activity.RESULT_OK, new Intent().putExtra("edata_card_idx", "3").putExtra("edata_card_name", "조약돌 멀록"));
        w.findViewById(R.id.llLinkTag).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent deck = shadowOf(w).getNextStartedActivity();
        assertEquals("link", deck.getStringExtra("edata_mode"));
        shadowOf(w).receiveResult(deck, Activity.RESULT_OK,
                new Intent().putExtra("edata_deck_idx", "1").putExtra("edata_deck_name", "강철 방패 전사").putExtra("edata_deck_class", "전사"));
        // Each tag is written as <@#tAg!='kind:~:value'@#tAg!>label</@#tAg!> followed by the
        // picked name. The card tag's value and label carry idx 3, while the deck tag's value
        // carries idx 1 and its label carries the class.
        assertEquals("<big><font color='#FFFFFF'><@#tAg!='card:~:3'@#tAg!>card:~:3</@#tAg!> 조약돌 멀록 "
                + "<@#tAg!='deck:~:1'@#tAg!>deck:~:전사</@#tAg!> 강철 방패 전사 </font></big>", text(w, R.id.edtContents));

        BoardDetailActivity d = detail(submit(w, "태그 연습", ""));
        // After posting, both tags render as ImageSpans, so the count is 2.
        assertEquals(2, images(header(d).findViewById(R.id.tvBoardContents)));
    }

    // ---- a tapped tag opens its card or deck; a nickname tag opens nothing

    @Test public void tappedTagsOpenTheirCardAndDeck() throws Exception {
        login("admin008");
        BoardDetailActivity d = detail(submit(start(new Intent(app, BoardWriteActivity.class).putExtra("edata_board_category", "tip")), "태그",
                "<@#tAg!='card:~:3'@#tAg!>card:~:3</@#tAg!> <@#tAg!='deck:~:1'@#tAg!>deck:~:전사</@#tAg!> "
                + "<@#tAg!='nick:~:admin004:~:kakaotalk'@#tAg!>nick:~:admin004:~:kakaotalk:~:시험회원04</@#tAg!>"));
        View contents = header(d).findViewById(R.id.tvBoardContents);
        // follow taps the link at index i and returns what the receiving activity started. Index 0
        // is the card tag, 1 the deck tag, and 2 the nickname tag.
        Intent card = follow(d, contents, 0);
        assertEquals(CardInfoDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("3", card.getStringExtra(CardInfoDetailActivity.EDATA_CARD_IDX));
        Intent deck = follow(d, contents, 1);
        assertEquals(DeckDetailActivity.class.getName(), deck.getComponent().getClassName());
        assertEquals("1", deck.getStringExtra(DeckDetailActivity.EDATA_DECK_IDX));
        // For the nickname tag the receiver starts nothing, so getNextStartedActivity returns
        // null.
        assertEquals(null, follow(d, contents, 2));
    }

    @Test public void writeRefusesEmptyTitleSecondPostAndBadImage() throws Exception {
        login("admin008");
        BoardWriteActivity w = start(new Intent(app, BoardWriteActivity.class).putExtra("edata_board_category", "general"));
        ((EditText) w.findViewById(R.id.edtContents)).setText("제목이 없어요");
        w.findViewById(R.id.llConfirm).performClick();
        // forums_05 is the missing-title toast, and the writer stays open.
        assertEquals(getString(R.string.forums_05), ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());

        // This post sets the last-post time, which puts the next writer inside the interval.
        submit(w, "제목", "");
        BoardWriteActivity w2 = start(new Intent(app, BoardWriteActivity.class).putExtra("edata_board_category", "general"));
        ((EditText) w2.findViewById(R.id.edtTitle)).setText("또 쓰기");
        ((EditText) w2.findViewById(R.id.edtContents)).setText("바로 다시");
        w2.findViewById(R.id.llConfirm).performClick();
        assertEquals(getString(R.string.forums_76), ShadowToast.getTextOfLatestToast());   // inside the posting interval
        assertFalse(w2.isFinishing());

        // an image that cannot be decoded is a failed upload, not a crash
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File bad = new File(app.getCacheDir(), "bad.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not an image".getBytes());
        }
        pickImage(w2, bad);
        // After the failed decode, the progress dialog is closed and only the add slot remains.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((ViewGroup) w2.findViewById(R.id.llAddBoardImage)).getChildCount());
    }

    @Test public void authorEditsPostWithTags() throws Exception {
        login("admin002");
        BoardDetailActivity d = detail(new Intent(app, BoardDetailActivity.class).putExtra("edata_board_idx", "3"));
        // The author's update item reopens the writer with mode "update".
        shadowOf(d).clickMenuItem(R.id.action_update);
        Intent edit = shadowOf(d).getNextStartedActivity();
        assertEquals("update", edit.getStringExtra("edata_board_mode"));
        BoardWriteActivity w = start(edit);
        assertEquals(1, images(w.findViewById(R.id.edtContents)));   // the card tag shows as its image

        // a post whose last video has an empty description keeps both videos
        BoardWriteActivity videos = start(new Intent(edit).putExtra("edata_board_video_id", "dmVid000001:~:dmVid000002")
                .putExtra("edata_board_video_title", "덱 가이드 01:~:덱 가이드 02").putExtra("edata_board_video_description", "전사 덱:~:")
                .putExtra("edata_board_video_thumbnail_url", ":~:").putExtra("edata_board_video_channel_title", "카드 연구소:~:투기장 일지"));
        assertEquals(3, ((ViewGroup) videos.findViewById(R.id.llAddVideo)).getChildCount());   // two videos and the add slot

        ProjectData.setRepeatBoard(app, System.currentTimeMillis());   // edits are not held to the posting interval
        BoardDetailActivity d2 = detail(submit(w, "초반 카드 고르는 팁 (수정)", ""));
        // forums_10 is the edit toast.
        assertEquals(getString(R.string.forums_10), ShadowToast.getTextOfLatestToast());
        assertEquals("초반 카드 고르는 팁 (수정)", text(header(d2), R.id.tvTitle));
        // The card tag survives the edit and still renders as one image.
        assertEquals(1, images(header(d2).findViewById(R.id.tvBoardContents)));
    }

    // ---- read a post, delete, comments, reports

    @Test public void readPostFromList() throws Exception {
        BoardListActivity a = list("edata_board_category", "video");
        PagingListView lv = a.findViewById(R.id.lvBoard);
        // Clicks a freshly built row, since in tests the list never lays out real children.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        BoardDetailActivity d = detail(shadowOf(a).getNextStartedActivity());

        View h = header(d);
        assertEquals("빙결 마법사 영상 공유", text(h, R.id.tvTitle));
        // tvContents reads "nickname | … | 댓글 n | 조회 n | 추천 n"; only its two ends are checked.
        assertTrue(text(h, R.id.tvContents).startsWith("시험회원03 | "));
        assertTrue(text(h, R.id.tvContents).endsWith(" | 댓글 0 | 조회 42 | 추천 0"));
        assertEquals("영상으로 정리해 봤습니다.", text(h, R.id.tvBoardContents));
        assertEquals("덱 가이드 01", text(h, R.id.tvVideoUrl));
        assertEquals(View.VISIBLE, h.findViewById(R.id.llNoComment).getVisibility());
    }

    @Test public void authorDeletesPostOthersMayOnlyReport() throws Exception {
        login("admin007");
        BoardDetailActivity d = detail(new Intent(app, BoardDetailActivity.class).putExtra("edata_board_idx", "7"));
        // On another member's post the menu offers only report.
        assertEquals(List.of(R.id.action_report), menu(d));
        // Finished before opening the next post, so the next intent read comes from the new
        // screen.
        d.finish();

        d = detail(new Intent(app, BoardDetailActivity.class).putExtra("edata_board_idx", "8"));
        assertEquals(List.of(R.id.action_update, R.id.action_delete), menu(d));
        shadowOf(d).clickMenuItem(R.id.action_delete);
        yes();
        // d is reassigned above, so the lambda captures this effectively final copy instead.
        BoardDetailActivity deleted = d;
        idleUntil(deleted::isFinishing);
        assertEquals(getString(R.string.forums_22), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), titles(list("edata_board_category", "match")));
    }

    @Test public void commentsPageWriteWithTagsAndDeleteOwn() throws Exception {
        login("admin010");
        BoardDetailActivity d = detail(new Intent(app, BoardDetailActivity.class).putExtra("edata_board_idx", "2"));
        // Post 2 starts with two comments.
        assertEquals(2, comments(d));
        comment(d, 0).findViewById(R.id.tvCommentNickname).performClick();   // tags 시험회원04
        // The card-tag button starts the card picker, and its result is answered by hand.
        footer(d).findViewById(R.id.tvCardTag).performClick();
        Intent card = shadowOf(d).getNextStartedActivity();
        shadowOf(d).receiveResult(card, Activity.RESULT_OK, new Intent().putExtra("edata_card_idx", "3").putExtra("edata_card_name", "조약돌 멀록"));
        // send waits until the comment count reaches the given total.
        send(d, "최고예요", 3);
        // The third comment holds the nickname tag and the card tag, so it shows two images.
        assertEquals(2, images(comment(d, 2).findViewById(R.id.tvCommentContents)));
        for (int i = 4; i <= 11; i++) send(d, "댓글 " + i, i);

        d = detail(new Intent(app, BoardDetailActivity.class).putExtra("edata_board_idx", "2"));
        // A reopened post shows only 10 of its 11 comments at first.
        assertEquals(10, comments(d));
        // llPrefComment loads the remaining earlier comment; paged is a final copy for the lambda.
        header(d).findViewById(R.id.llPrefComment).performClick();
        BoardDetailActivity paged = d;
        idleUntil(() -> comments(paged) == 11);
        // The nickname view prefixes names with "- ".
        assertEquals("- 시험회원04", text(comment(d, 0), R.id.tvCommentNickname));

        comment(d, 10).findViewById(R.id.tvCommentFeatures).performClick();   // my last comment: delete
        yes();
        idleUntil(() -> comments(paged) == 10);
        // card_info_detail_25 is the comment-deleted toast.
        assertEquals(getString(R.string.card_info_detail_25), ShadowToast.getTextOfLatestToast());
    }

    @Test public void reportPostAndComment() throws Exception {
        login("admin009");
        BoardDetailActivity d = detail(new Intent(app, BoardDetailActivity.class).putExtra("edata_board_idx", "2"));
        // A too-short reason is refused at once with forums_73, so no wait is needed.
        report(d, "짧음");
        assertEquals(getString(R.string.forums_73), ShadowToast.getTextOfLatestToast());
        report(d, "광고성 글입니다");
        // The first report succeeds, and the same member's second report of the same post gets
        // board_detail_03.
        idleUntil(() -> getString(R.string.deck_detail_13).equals(ShadowToast.getTextOfLatestToast()));
        report(d, "광고성 글입니다");
        idleUntil(() -> getString(R.string.board_detail_03).equals(ShadowToast.getTextOfLatestToast()));

        // On another member's comment, the features button asks to report it; card_info_detail_21
        // confirms.
        comment(d, 0).findViewById(R.id.tvCommentFeatures).performClick();
        yes();
        idleUntil(() -> getString(R.string.card_info_detail_21).equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- moderator report lists

    @Test public void moderatorReportListsOpenPost() throws Exception {
        login("admin009");
        BoardDetailActivity d = detail(new Intent(app, BoardDetailActivity.class).putExtra("edata_board_idx", "2"));
        report(d, "광고성 글입니다");
        idleUntil(() -> getString(R.string.deck_detail_13).equals(ShadowToast.getTextOfLatestToast()));
        comment(d, 0).findViewById(R.id.tvCommentFeatures).performClick();
        yes();
        idleUntil(() -> getString(R.string.card_info_detail_21).equals(ShadowToast.getTextOfLatestToast()));

        // Switches the member to the moderator account also used in
        // moderatorDeletesAndBlocksFromList.
        login("3656801");
        BoardReportListActivity posts = start(new Intent(app, BoardReportListActivity.class));
        // Each report list holds one row, and tapping it opens the reported post.
        BoardDetailActivity fromPost = detail(openReport(posts, R.id.lvBoardReport, "신고 내용 : 광고성 글입니다"));
        assertEquals("드디어 전설 달성했어요", text(header(fromPost), R.id.tvTitle));
        BoardCommentReportListActivty comments = start(new Intent(app, BoardCommentReportListActivty.class));
        BoardDetailActivity fromComment = detail(openReport(comments, R.id.lvBoardCommentReport, "신고한 댓글 내용 : 축하합니다!"));

        // the moderator's long press on a comment: block its author, delete it
        comment(fromComment, 0).findViewById(R.id.tvCommentFeatures).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil(() -> "영구정지했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        comment(fromComment, 0).findViewById(R.id.tvCommentFeatures).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        yes();
        // After the moderator's delete, one comment is left.
        idleUntil(() -> comments(fromComment) == 1);
        assertEquals(getString(R.string.board_11), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private void login(String id) {
        // Writes member data directly, with no login screen or server call. Calling it again
        // switches the member.
        MemberData.setMemberData(app, id, id, "전사", "", "", "kakaotalk");
    }

    private String getString(int id) {
        return app.getString(id);
    }

    /**
     * Accepts an Activity or a View as the place to look up the id.
     */
    private static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Counts ImageSpans, the way tags and images render in text; the text must be Spanned.
     */
    private static int images(View v) {
        CharSequence t = ((TextView) v).getText();
        return ((Spanned) t).getSpans(0, t.length(), ImageSpan.class).length;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        // The activity class comes from the intent's component name. setup() drives create, start,
        // post-create, resume and visible.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private BoardListActivity list(String key, String value) throws Exception {
        return loaded(start(new Intent(app, BoardListActivity.class).putExtra(key, value)));
    }

    /** Waits for the list's load (PagingListView hides itself until the page arrives). */
    private static BoardListActivity loaded(BoardListActivity a) throws Exception {
        PagingListView lv = a.findViewById(R.id.lvBoard);
        idleUntil(() -> lv.getVisibility() == View.VISIBLE);
        return a;
    }

    private static List<String> titles(BoardListActivity a) {
        PagingListView lv = a.findViewById(R.id.lvBoard);
        List<String> out = new ArrayList<>();
        // Uses the parser's item count, not the adapter's, so only rows holding posts are read.
        for (int i = 0; i < lv.getParser().getArrayItemCount(); i++) {
            // U+FFFC is the object replacement character an ImageSpan occupies; it is removed and
            // the title trimmed, so titles with icons compare as plain text.
            out.add(text(lv.getAdapter().getView(i, null, lv), R.id.tvTitle).replace("\uFFFC", "").trim());
        }
        return out;
    }

    /** True when the press is consumed, so lifting the finger does not also open the row. */
    private static boolean longPress(PagingListView lv, int position) {
        // The row's position is passed as both position and id.
        return lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Taps a text's link as LinkMovementMethod does, starts the activity the manifest resolves it to, and returns what that one starts. */
    private Intent follow(Activity d, View v, int i) throws Exception {
        CharSequence t = ((TextView) v).getText();
        ((Spanned) t).getSpans(0, t.length(), URLSpan.class)[i].onClick(v);
        Intent link = shadowOf(d).getNextStartedActivity();
        // The link intent has no component, so the package manager resolves it by intent filter.
        ResolveInfo receiver = app.getPackageManager().resolveActivity(link, 0);
        Activity a = start(link.setClassName(app, receiver.activityInfo.name));
        // The receiver routes and finishes inside onCreate.
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    /** Presses a button of the latest dialog (its listener runs from the main looper). */
    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers "예" in the latest confirmation (the app puts "yes" on the negative button). */
    private static void yes() {
        press(DialogInterface.BUTTON_NEGATIVE);
    }

    /** A new post through the writer, one posting interval after the last one. */
    private void post(String category, String title) throws Exception {
        // Sets the last post exactly one interval back. The check then computes now minus (now
        // minus 60000), which is at least 60000 and so allows the post.
        ProjectData.setRepeatBoard(app, System.currentTimeMillis() - BaseUtility.BOARD_WRITE_INTERVAL);
        submit(start(new Intent(app, BoardWriteActivity.class).putExtra("edata_board_category", category)), title, "본문");
    }

    /** Sets the title, appends to the contents, confirms; answers the detail intent the writer starts. */
    private static Intent submit(BoardWriteActivity w, String title, String contents) throws Exception {
        ((EditText) w.findViewById(R.id.edtTitle)).setText(title);
        ((EditText) w.findViewById(R.id.edtContents)).append(contents);
        w.findViewById(R.id.llConfirm).performClick();
        // The writer finishes only after a successful save, then starts the detail screen.
        idleUntil(w::isFinishing);
        return shadowOf(w).getNextStartedActivity();
    }

    private File png() throws Exception {
        File f = new File(app.getCacheDir(), "art.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 800 by 600 PNG, large enough to need real encoding.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void pickImage(BoardWriteActivity w, File f) {
        ((ViewGroup) w.findViewById(R.id.llAddBoardImage)).getChildAt(((ViewGroup) w.findViewById(R.id.llAddBoardImage)).getChildCount() - 1).performClick();
        Intent pick = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private BoardDetailActivity detail(Intent intent) throws Exception {
        BoardDetailActivity d = start(intent);
        // The detail is ready once the header shows either the no-comment row or the comment
        // count.
        idleUntil(() -> header(d).findViewById(R.id.llNoComment).getVisibility() == View.VISIBLE
                || header(d).findViewById(R.id.llCommentCount).getVisibility() == View.VISIBLE);
        return d;
    }

    private static ListView lv(Activity d) {
        return d.findViewById(R.id.lvBoardDetail);
    }

    private static View header(Activity d) {
        return lv(d).getAdapter().getView(0, null, lv(d));
    }

    private static View footer(Activity d) {
        return lv(d).getAdapter().getView(lv(d).getAdapter().getCount() - 1, null, lv(d));
    }

    private static int comments(Activity d) {
        // Subtracts the header and the footer.
        return lv(d).getAdapter().getCount() - 2;
    }

    private static View comment(Activity d, int i) {
        // 1 + i skips the header.
        return lv(d).getAdapter().getView(1 + i, null, lv(d));
    }

    private static void send(BoardDetailActivity d, String words, int count) throws Exception {
        ((EditText) footer(d).findViewById(R.id.edtComment)).append(words);
        footer(d).findViewById(R.id.tvCommentSend).performClick();
        idleUntil(() -> comments(d) == count);
    }

    /** The menu items the screen shows. */
    private static List<Integer> menu(BoardDetailActivity d) {
        Menu menu = new RoboMenu(d);
        // Builds the menu directly and keeps only the items the screen left visible.
        d.onCreateOptionsMenu(menu);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) out.add(menu.getItem(i).getItemId());
        return out;
    }

    private static void report(BoardDetailActivity d, String why) {
        shadowOf(d).clickMenuItem(R.id.action_report);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(why);
        yes();
    }

    /** Checks the only report row's last line, taps it and answers the detail intent. */
    private static Intent openReport(Activity reports, int listId, String line) throws Exception {
        PagingListView lv = reports.findViewById(listId);
        idleUntil(() -> lv.getVisibility() == View.VISIBLE);   // shown when the rows reach the adapter
        assertEquals(1, lv.getParser().getArrayItemCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(text(row, R.id.tvContents), text(row, R.id.tvContents).endsWith(line));
        row.findViewById(R.id.llBoard).performClick();
        return shadowOf(reports).getNextStartedActivity();
    }
}
