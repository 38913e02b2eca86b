/*
 * Shows one forum post with its comments, and lets the member comment, tag cards, decks or other
 * members, and edit, delete or report. onCreate builds the list first (post header, comment rows,
 * comment-box footer) and then requests the post. Only a successful post reply stores the author
 * and moderation flag, rebuilds the menu, fills the header and fetches comment page 1. m_arComment
 * holds the rows in display order: older pages are put in front and comments returned by an insert
 * go at the end. Each list change goes through notifyDataSetChanged, which posts to the UI thread,
 * and login state decides which menu items and row buttons appear.
 */
package com.zallador.deckmaster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallador.control.ImageTagEditText;
import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.layout.PatchedTextView;
import com.zallador.listview.BaseListView;
import com.zallador.parser.BaseParser;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게시글 상세. Started with edata_board_idx (the list, the writer, pushes and history also pass
 * edata_board_category; the post's own category is used). The post is the list header, its
 * comments the rows and the comment box the footer, as in DeckDetailActivity.
 */
public class BoardDetailActivity extends BaseActivity {
    /**
     * onCreate reads this extra into m_szIdx, and every post-level request sends it as idx.
     */
    public static final String              EDATA_BOARD_IDX             = "edata_board_idx";

    // Request Code
    public static final int                 REQUEST_CODE_CARD_TAG       = 3745;
    /**
     * onActivityResult tells the two picker results apart by these codes and turns either one into
     * a tag in the comment box.
     */
    public static final int                 REQUEST_CODE_DECK_TAG       = 3746;

    // 레이아웃
    private LinearLayout                    m_llHeader                  = null;
    /**
     * The footer's comment box: picker results and nickname taps add tags to it, and insertComment
     * reads it and clears it after a successful send.
     */
    private ImageTagEditText                m_edtComment                = null;

    /**
     * Stays null if the intent carries no post id extra.
     */
    private String                          m_szIdx                     = null;
    /**
     * Author id and type are null until the post reply arrives. The owner check in
     * onCreateOptionsMenu reads them, and insertComment sends them as authorId and authorType.
     */
    private String                          m_szAuthorId                = null;
    private String                          m_szAuthorType              = null;
    /**
     * Set from the last comment of page 1. Every later comment request sends it as lastIdx.
     */
    private String                          m_szLastCommentIdx          = null;
    /**
     * "Y" enables the comment moderation long-press menu. It is set from the post reply's "min".
     */
    private String                          m_szMin                     = "N";
    /**
     * The post reply, kept for the edit extras.
     */
    private BaseParser                      m_boardParser               = null;

    /**
     * Replaced by the server's totalCount on every list or insert reply, and lowered by one
     * locally when a comment is deleted while others remain.
     */
    private int                             m_nCommentCount             = 0;

    /**
     * Index 0 is the top row. Older pages are inserted before the current rows and insert replies
     * are appended after them.
     */
    private ArrayList<CommentVo>            m_arComment                 = null;
    /**
     * Created in initLayout; notifyDataSetChanged does nothing while this is still null.
     */
    private BoardDetailAdapter              m_adapter                   = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is inflated with no parent, so its own root layout params are dropped; addView
        // on the next line supplies MATCH_PARENT for both width and height.
        @SuppressLint("InflateParams")
        View itemView = LayoutInflater.from(this).inflate(R.layout.activity_board_detail, null);
        getContainer().addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 광고 표시
        showAd();

        // 호출 코드 획득
        m_szIdx = getIntent().getStringExtra(EDATA_BOARD_IDX);

        // initLayout creates m_llHeader, m_arComment and m_adapter, which the reply handlers
        // started by initData use, so it must run before initData.
        initActionBar();
        initLayout();
        initData();
    }

    /**
     * The author (id and type) gets edit and delete; everyone else gets report. The first call runs
     * before the post is loaded; invalidateOptionsMenu after loading runs it again.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.board_detail_actions, menu);
        // Login, id and type must all match. A member with the same id but a different type is
        // treated as someone else and gets report instead of edit and delete.
        boolean isMine = MemberData.isLogin(BoardDetailActivity.this)
                && MemberData.getId(BoardDetailActivity.this).equals(BaseUtility.isNull(m_szAuthorId))
                && MemberData.getType(BoardDetailActivity.this).equals(BaseUtility.isNull(m_szAuthorType));
        menu.findItem(R.id.action_update).setVisible(isMine);
        menu.findItem(R.id.action_delete).setVisible(isMine);
        menu.findItem(R.id.action_report).setVisible(!isMine);

        // The items are shown or hidden on every rebuild, so an invalidateOptionsMenu after login
        // or loading switches them in place.
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_update:
                // BoardWriteActivity does not load the post itself: every field goes in the extras.
                Intent updateIntent = new Intent(BoardDetailActivity.this, BoardWriteActivity.class);
                updateIntent.putExtra("edata_board_mode", "update");
                updateIntent.putExtra("edata_board_idx", BaseUtility.isNull(m_szIdx));
                // Every value is read from m_boardParser, the stored post reply. The video fields
                // pass on the raw ":~:"-joined lists exactly as the server sent them.
                updateIntent.putExtra("edata_board_category", BaseUtility.isNull(m_boardParser.getItemValue("category")));
                updateIntent.putExtra("edata_board_title", BaseUtility.isNull(m_boardParser.getItemValue("title")));
                updateIntent.putExtra("edata_board_contents", BaseUtility.isNull(m_boardParser.getItemValue("contents")));
                updateIntent.putExtra("edata_board_url_link", BaseUtility.isNull(m_boardParser.getItemValue("link")));
                updateIntent.putExtra("edata_board_img_url", BaseUtility.isNull(m_boardParser.getItemValue("imgUrl")));
                updateIntent.putExtra("edata_board_video_id", BaseUtility.isNull(m_boardParser.getItemValue("videoId")));
                updateIntent.putExtra("edata_board_video_title", BaseUtility.isNull(m_boardParser.getItemValue("videoTitle")));
                updateIntent.putExtra("edata_board_video_description", BaseUtility.isNull(m_boardParser.getItemValue("videoDescription")));
                updateIntent.putExtra("edata_board_video_thumbnail_url", BaseUtility.isNull(m_boardParser.getItemValue("videoThumbnailUrl")));
                updateIntent.putExtra("edata_board_video_channel_title", BaseUtility.isNull(m_boardParser.getItemValue("videoChannelTitle")));
                startActivity(updateIntent);
                return true;

            case R.id.action_delete:
                requestDelete();
                return true;

            case R.id.action_report:
                if ( MemberData.isLogin(BoardDetailActivity.this) ) {
                    // A post whose author id equals this literal is refused locally with a toast
                    // and no request is sent.
                    if ( !BaseUtility.isEmpty(m_szAuthorId) && m_szAuthorId.equals("3656801") ) {
                        BaseUtility.showToast(BoardDetailActivity.this, "관리자의 글은 신고할 수 없습니다.");
                    } else {
                        requestReport();
                    }
                } else {
                    // Passing true sets the refresh flag, so onResume rebuilds this menu if the
                    // member comes back logged in.
                    MemberData.startLogin(BoardDetailActivity.this, true);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * [F] : 리포트 리퀘스트
     */
    private void requestReport() {
        // 15dp is converted to pixels once and used as padding for both the container and the
        // input inside it.
        final int nPadding = ConvertUtility.convertDpToPixcel(BoardDetailActivity.this, 15);

        // 타이틀 컨테이너 생성
        LinearLayout content = new LinearLayout(BoardDetailActivity.this);
        content.setPadding(nPadding, nPadding, nPadding, nPadding);

        // 입력창 생성
        final EditText edtContents = new EditText(BoardDetailActivity.this);
        edtContents.setBackgroundResource(R.drawable.edt_report);
        edtContents.setPadding(nPadding, nPadding, nPadding, nPadding);
        edtContents.setTextColor(Color.parseColor("#171717"));
        edtContents.setHint(getString(R.string.forums_71));
        content.addView(edtContents, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        AlertDialog.Builder builder = new AlertDialog.Builder(BoardDetailActivity.this);
        builder.setTitle(getString(R.string.card_info_detail_19));
        builder.setMessage(getString(R.string.forums_72));
        builder.setView(content);
        // "Yes" is placed on the negative button and "no" on the positive one, matching the other
        // confirmation dialogs in this screen.
        builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Reports shorter than five characters are refused before anything is sent.
                if (edtContents.getText().toString().length() < 5) {
                    BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.forums_73));
                } else {
                    // Loading Dialog보여주기
                    showLoadingDialog(BoardDetailActivity.this);

                    // 파서 생성 및 호출
                    String url = ProjectData.getBaseUrl(BoardDetailActivity.this, "board_detail_report.jsp", String.format("idx=%s&contents=%s",
                            BaseUtility.isNull(m_szIdx), BaseUtility.isNull(ParserUtility.urlEncodeUTF8(edtContents.getText().toString()))));
                    BaseParser parser = ParserUtility.getParser();
                    parser.requestData(url);
                    parser.setOnParserListener(new BaseParser.onParserListener() {
                        @Override public void onRequestDataComplete(int nResultCode, final BaseParser parser) {
                            // 다이얼로그 숨기기
                            hiddenLoadingDialog();

                            if ( ParserUtility.isResultOk(nResultCode, parser) ) {
                                BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.deck_detail_13));
                            } else if ( parser.getItemValue("resultCode").equals("3") ) {
                                BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.board_detail_03));
                            }
                        }
                    });
                }
            }
        });
        builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Nothing Action
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation and then deletes the whole post. On success the screen closes; on
     * failure it shows a toast and stays open.
     */
    private void requestDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BoardDetailActivity.this);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.board_detail_02));
        builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Loading Dialog보여주기
                showLoadingDialog(BoardDetailActivity.this);

                // 파서 생성 및 호출
                String url = ProjectData.getBaseUrl(BoardDetailActivity.this, "board_delete.jsp", String.format("idx=%s", BaseUtility.isNull(m_szIdx)));
                BaseParser parser = ParserUtility.getParser();
                parser.requestData(url);
                parser.setOnParserListener(new BaseParser.onParserListener() {
                    @Override public void onRequestDataComplete(int nResultCode, final BaseParser parser) {
                        // 다이얼로그 숨기기
                        hiddenLoadingDialog();

                        // The post is gone, so the screen closes.
                        if ( ParserUtility.isResultOk(nResultCode, parser) ) {
                            BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.forums_22));
                            BoardDetailActivity.this.finish();
                        } else {
                            BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.forums_23));
                        }
                    }
                });
            }
        });
        builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Nothing Action
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * [F] 데이터 초기화
     */
    private void initData() {
        // Loading Dialog보여주기
        showLoadingDialog(BoardDetailActivity.this);

        // 파서 생성 및 호출
        String url = ProjectData.getBaseUrl(BoardDetailActivity.this, "board_detail_info.jsp", String.format("idx=%s", BaseUtility.isNull(m_szIdx)));
        // The reply is a single item holding the post fields that later code reads: title,
        // contents, link, imgUrl, the video lists, counts, author id and type, and min.
        BaseParser parser = ParserUtility.getParser();
        parser.requestData(url);
        parser.setOnParserListener(new BaseParser.onParserListener() {
            @Override public void onRequestDataComplete(int nResultCode, final BaseParser parser) {
                // 다이얼로그 숨기기
                hiddenLoadingDialog();

                if ( ParserUtility.isResultOk(nResultCode, parser) ) {
                    // Stored before invalidateOptionsMenu: the menu's owner check reads them.
                    m_boardParser = parser;
                    m_szMin = BaseUtility.isNull(parser.getItemValue("min"));
                    m_szAuthorId = BaseUtility.isNull(parser.getItemValue("id"));
                    m_szAuthorType = BaseUtility.isNull(parser.getItemValue("type"));

                    // 액션바 초기화
                    BoardDetailActivity.this.invalidateOptionsMenu();

                    // 레이아웃 초기화
                    initHeaderLayout(parser);
                    // Comments are requested only after the post loads, so a missing post never
                    // triggers a comment request.
                    initComment(1);
                } else {
                    // A post that does not exist (deleted) leaves nothing to show.
                    BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.deck_detail_19));
                    BoardDetailActivity.this.finish();
                }
            }
        });
    }

    /**
     * [F] 레이아웃 초기화
     */
    private void initLayout() {
        // 댓글 리스트 생성
        m_arComment = new ArrayList<>();

        BaseListView lvBoardDetail = (BaseListView) findViewById(R.id.lvBoardDetail);

        // 헤더 뷰 생성
        m_llHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_header_board_detail, null);

        // 푸터 뷰 생성 (llOtherDecks stays hidden here)
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_comment_input, null);

        lvBoardDetail.setDivider(null);
        lvBoardDetail.setDividerHeight(0);
        // The header and footer are attached before setAdapter below. Older platform versions
        // reject addHeaderView once an adapter has been set.
        lvBoardDetail.addHeaderView(m_llHeader);
        lvBoardDetail.addFooterView(footerView);
        // A transparent selector keeps taps on the header and rows from being highlighted.
        lvBoardDetail.setSelector(android.R.color.transparent);
        lvBoardDetail.setFooterDividersEnabled(false);

        // 리스트뷰 어댑터 설정
        m_adapter = new BoardDetailAdapter();
        lvBoardDetail.setAdapter(m_adapter);

        // 댓글 입력창 획득
        m_edtComment = (ImageTagEditText) footerView.findViewById(R.id.edtComment);

        // 등록 버튼
        TextView tvCommentSend = (TextView) footerView.findViewById(R.id.tvCommentSend);
        tvCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // An emulator build is refused with a toast before the login check, so no comment
                // request can leave from it.
                if ( ProjectData.getEmualState(BoardDetailActivity.this) ) {
                    BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.emulWrite));
                } else {
                    if (MemberData.isLogin(BoardDetailActivity.this)) {
                        // The comment box is passed in rather than read from the field, so
                        // insertComment works on the given view.
                        insertComment(m_edtComment);
                    } else {
                        MemberData.startLogin(BoardDetailActivity.this, true);
                    }
                }
            }
        });

        // 덱 링크 버튼
        TextView tvDeckTag = (TextView) footerView.findViewById(R.id.tvDeckTag);
        tvDeckTag.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(BoardDetailActivity.this, DeckListActivity.class);
                // Opens the deck list in "link" mode; the picked deck comes back through
                // onActivityResult under REQUEST_CODE_DECK_TAG.
                intent.putExtra("edata_mode", "link");
                BoardDetailActivity.this.startActivityForResult(intent, REQUEST_CODE_DECK_TAG);
            }
        });

        // 카드 링크 버튼
        TextView tvCardTag = (TextView) footerView.findViewById(R.id.tvCardTag);
        tvCardTag.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(BoardDetailActivity.this, CardLinkActivity.class);
                BoardDetailActivity.this.startActivityForResult(intent, REQUEST_CODE_CARD_TAG);
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes add a tag to the comment box.
        if ( requestCode == REQUEST_CODE_CARD_TAG ) {
            // Nothing is added unless the box exists, the result is OK and data is present, so a
            // cancelled pick leaves the box unchanged.
            if ( m_edtComment != null && resultCode == Activity.RESULT_OK && data != null ) {
                // A card tag has no class (null) and kind "card". The deck tag below passes name,
                // idx, class and kind "deck".
                m_edtComment.addImageTag(BaseUtility.isNull(data.getStringExtra("edata_card_name")),
                        BaseUtility.isNull(data.getStringExtra("edata_card_idx")), null, "card");
            }
        } else if ( requestCode == REQUEST_CODE_DECK_TAG ) {
            if ( m_edtComment != null && resultCode == Activity.RESULT_OK && data != null ) {
                m_edtComment.addImageTag(BaseUtility.isNull(data.getStringExtra(DeckDetailActivity.EDATA_DECK_NAME)),
                        BaseUtility.isNull(data.getStringExtra(DeckDetailActivity.EDATA_DECK_IDX)),
                        BaseUtility.isNull(data.getStringExtra(DeckDetailActivity.EDATA_DECK_CLASS)), "deck");
            }
        }
    }

    /**
     * [F] 헤더 레이아웃 초기화
     */
    private void initHeaderLayout(final BaseParser parser) {
        // 타이틀 (HTML, as in the list)
        TextView tvTitle = (TextView) m_llHeader.findViewById(R.id.tvTitle);
        // The title is HTML, so markup in it is rendered rather than shown as text.
        tvTitle.setText(Html.fromHtml(BaseUtility.isNull(parser.getItemValue("title"))));

        // 작성자, 날짜, 댓글/조회/추천 수
        String szAutherColor = "#78dac3";
        // The author name uses a different colour when the author id equals this literal; the same
        // test colours comment nicknames.
        if ( BaseUtility.isNull(parser.getItemValue("id")).equals("3656801") ) {
            szAutherColor = "#e49900";
        }
        // Builds one HTML line: the coloured nickname, the local date, then the comment, read and
        // recommend counts, all separated by " | ".
        String szDetail = "<font color='" + szAutherColor + "'>" + BaseUtility.isNull(parser.getItemValue("nickname")) + "</font> | "
                + ConvertUtility.convertLocalDate(BoardDetailActivity.this, parser.getItemValue("created"))
                + " | " + getString(R.string.board_17) + " " + parser.getItemValue("commentCount")
                + " | " + getString(R.string.deck_list_02) + " " + parser.getItemValue("readnum")
                + " | " + getString(R.string.forums_17) + " " + parser.getItemValue("goodCount");
        TextView tvContents = (TextView) m_llHeader.findViewById(R.id.tvContents);
        tvContents.setText(Html.fromHtml(szDetail));

        // 본문 (tags, big/small/colour)
        PatchedTextView tvBoardContents = (PatchedTextView) m_llHeader.findViewById(R.id.tvBoardContents);
        // Post contents and comment rows are both rendered through setImageTagFeature, so tags
        // look the same in both.
        ImageTagEditText.setImageTagFeature(BoardDetailActivity.this, tvBoardContents, BaseUtility.isNull(parser.getItemValue("contents")));

        // 링크
        TextView tvLinkUrl = (TextView) m_llHeader.findViewById(R.id.tvLinkUrl);
        final String szLinkUrl = BaseUtility.isNull(parser.getItemValue("link"));
        // The link row appears only when the post has a link; otherwise it keeps its layout
        // visibility.
        if ( !BaseUtility.isEmpty(szLinkUrl) ) {
            tvLinkUrl.setText(szLinkUrl);
            tvLinkUrl.setVisibility(View.VISIBLE);
            tvLinkUrl.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(szLinkUrl)));
                    } catch (Exception e) { /* [S] Empty Method */ }
                }
            });
        }

        // 이미지 리스팅: tap opens the zoom
        LinearLayout llImageBoader = (LinearLayout) m_llHeader.findViewById(R.id.llImageBoader);
        if ( !BaseUtility.isEmpty(parser.getItemValue("imgUrl")) ) {
            // imgUrl holds several addresses joined by ":~:". For example "a.jpg:~:b.jpg" gives
            // two thumbnails, and each one opens its own address in ZoomActivity because the final
            // loop variable is captured per listener.
            for (final String szImgUrl : parser.getItemValue("imgUrl").split(":~:")) {
                View imageThumbnail = LayoutInflater.from(BoardDetailActivity.this).inflate(R.layout.layout_image_thumbnail, null);
                ImageView ivImageThumbnail = (ImageView) imageThumbnail.findViewById(R.id.ivImageThumbnail);
                llImageBoader.addView(imageThumbnail);
                Glide.with(BoardDetailActivity.this).load(szImgUrl).diskCacheStrategy(ProjectData.CASHE).into(ivImageThumbnail);
                ivImageThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent(BoardDetailActivity.this, ZoomActivity.class);
                        intent.putExtra("edata_url", szImgUrl);
                        startActivity(intent);
                    }
                });
            }
        }

        // 비디오 리스팅: ids, titles and thumbnails are parallel ":~:" lists; tap plays the video
        LinearLayout llVideoBoader = (LinearLayout) m_llHeader.findViewById(R.id.llVideoBoader);
        // The three lists are matched by index. If titles or thumbnails have fewer entries than
        // ids, indexing throws and the catch ends the loop, leaving the thumbnails that were
        // already added.
        try {
            if ( !BaseUtility.isEmpty(parser.getItemValue("videoId")) ) {
                final String[] szVideoId = parser.getItemValue("videoId").split(":~:");
                String[] szVideoTitle = parser.getItemValue("videoTitle").split(":~:");
                String[] szVideoThumbnailUrl = parser.getItemValue("videoThumbnailUrl").split(":~:");
                for (int i=0; i<szVideoId.length; i++) {
                    View videoThumbnail = LayoutInflater.from(BoardDetailActivity.this).inflate(R.layout.layout_video_thumbnail, null);
                    llVideoBoader.addView(videoThumbnail);

                    ImageView ivVideoThumbnail = (ImageView) videoThumbnail.findViewById(R.id.ivVideoThumbnail);
                    Glide.with(BoardDetailActivity.this).load(szVideoThumbnailUrl[i]).diskCacheStrategy(ProjectData.CASHE).into(ivVideoThumbnail);
                    TextView tvVideoUrl = (TextView) videoThumbnail.findViewById(R.id.tvVideoUrl);
                    tvVideoUrl.setText(szVideoTitle[i]);

                    // The loop index is copied into a final local so that each click listener
                    // keeps its own video position.
                    final int _nIdx = i;
                    ivVideoThumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            BaseUtility.watchYoutubeVideo(BoardDetailActivity.this, szVideoId[_nIdx]);
                        }
                    });
                }
            }
        } catch (Exception e) { /* [S] Empty Method */ }
    }

    /**
     * After returning from login, the owner menu and the comment rows follow the new member.
     */
    @Override protected void onResume() {
        super.onResume();

        // This refreshes only when startLogin was called with true and a login really happened. If
        // the member backs out without logging in, the flag stays set, so a later resume after a
        // successful login still refreshes.
        if ( isActivityLoginState() && MemberData.isLogin(BoardDetailActivity.this) ) {
            // The flag is cleared so that later resumes skip the refresh.
            setActivityLoginState(false);

            // 액션바 초기화
            invalidateOptionsMenu();

            // 어댑터 갱신
            notifyDataSetChanged();
        }
    }

    /**
     * [F] 덧글 달기 기능 추가
     */
    protected void insertComment(final ImageTagEditText edtComment) {
        // 입력창 텍스트 획득
        String szContents = BaseUtility.isNull(edtComment.getText().toString().trim());
        // The text is trimmed first, so whitespace alone counts as empty and is refused with a
        // toast.
        if ( BaseUtility.isEmpty(szContents) ) {
            BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.card_info_detail_15));
            return;
        }

        final LinearLayout llNoComment      = (LinearLayout) m_llHeader.findViewById(R.id.llNoComment);
        final LinearLayout llCommentCount   = (LinearLayout) m_llHeader.findViewById(R.id.llCommentCount);

        // Loading Dialog보여주기
        showLoadingDialog(BoardDetailActivity.this);

        // POST 값 셋팅
        JSONObject post = new JSONObject();
        try {
            // The comment text goes in the POST body, URL-encoded inside the JSON, not in the
            // query string.
            post.put("contents", ParserUtility.urlEncodeUTF8(szContents));
        } catch (JSONException e) { /* [S] Empty Method */ }

        // 파서 생성 및 호출: the reply holds every comment after the last one shown
        String url = ProjectData.getBaseUrl(BoardDetailActivity.this, "board_comment_insert.jsp", String.format("idx=%s&authorId=%s&authorType=%s",
                BaseUtility.isNull(m_szIdx), BaseUtility.isNull(m_szAuthorId), BaseUtility.isNull(m_szAuthorType)));
        // lastIdx is the idx of the bottom row. For example, if the rows end at idx 120, the reply
        // holds the comments after 120, which get appended. With no rows, no lastIdx is sent.
        if (m_arComment.size() > 0) {
            url += "&lastIdx=" + m_arComment.get(m_arComment.size() - 1).m_szCommentIdx;
        }

        BaseParser parser = ParserUtility.getPostParser();
        parser.requestData(url, post);
        parser.setOnParserListener(new BaseParser.onParserListener() {
            @Override public void onRequestDataComplete(int nResultCode, final BaseParser parser) {
                // 다이얼로그 숨기기
                hiddenLoadingDialog();

                // A reply is applied only if it is OK and has at least one row; otherwise the box
                // keeps its text and the list is left as it was.
                if ( ParserUtility.isResultOk(nResultCode, parser) && parser.getArrayItemCount() > 0 ) {
                    llNoComment.setVisibility(View.GONE);
                    llCommentCount.setVisibility(View.VISIBLE);

                    m_nCommentCount = ConvertUtility.parseInt(parser.getItemValue("totalCount"));
                    TextView tvCommentCount = (TextView) m_llHeader.findViewById(R.id.tvCommentCount);
                    tvCommentCount.setText(String.format(getString(R.string.board_08), String.valueOf(m_nCommentCount)));

                    // 리스트 추가
                    for (int i = 0; i < parser.getArrayItemCount(); i++) {
                        m_arComment.add(new CommentVo(parser, i));
                    }
                    // The box is cleared only after a successful insert, so a failed send keeps
                    // what the member typed.
                    edtComment.setText("");

                    // 어댑터 갱신
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * [F] 덧글 레이아웃 초기화: page 1 is the newest comments; each "previous" page goes in front.
     */
    private void initComment(final int nPage) {
        // 대상노드 획득
        final LinearLayout llNoComment      = (LinearLayout) m_llHeader.findViewById(R.id.llNoComment);
        final LinearLayout llPrefComment    = (LinearLayout) m_llHeader.findViewById(R.id.llPrefComment);
        final LinearLayout llCommentCount   = (LinearLayout) m_llHeader.findViewById(R.id.llCommentCount);

        // Loading Dialog보여주기
        showLoadingDialog(BoardDetailActivity.this);

        // 파서생성 및 호출
        String url = ProjectData.getBaseUrl(BoardDetailActivity.this, "board_comment_list.jsp", String.format("idx=%s&page=%s", m_szIdx, String.valueOf(nPage)));
        if ( m_szLastCommentIdx != null ) {
            url += "&lastIdx=" + m_szLastCommentIdx;
        }

        BaseParser parser = ParserUtility.getParser();
        parser.requestData(url);
        parser.setOnParserListener(new BaseParser.onParserListener() {
            @Override public void onRequestDataComplete(int nResultCode, final BaseParser parser) {
                // 다이얼로그 숨기기
                hiddenLoadingDialog();

                if ( ParserUtility.isResultOk(nResultCode, parser) && parser.getArrayItemCount() > 0 ) {
                    int nCount = parser.getArrayItemCount();
                    llNoComment.setVisibility(View.GONE);
                    llCommentCount.setVisibility(View.VISIBLE);

                    // 다음페이지가 있으면
                    if ( BaseUtility.isNull(parser.getItemValue("nextPage")).equals("Y") ) {
                        llPrefComment.setVisibility(View.VISIBLE);
                        llPrefComment.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                initComment(nPage + 1);
                            }
                        });
                    } else {
                        llPrefComment.setVisibility(View.GONE);
                    }

                    m_nCommentCount = ConvertUtility.parseInt(parser.getItemValue("totalCount"));
                    TextView tvCommentCount = (TextView) m_llHeader.findViewById(R.id.tvCommentCount);
                    tvCommentCount.setText(String.format(getString(R.string.board_08), String.valueOf(m_nCommentCount)));

                    ArrayList<CommentVo> arTemp = new ArrayList<>();
                    for (int i = 0; i < nCount; i++) {
                        arTemp.add(new CommentVo(parser, i));
                    }
                    // Only the first page records the anchor that later pages send as lastIdx.
                    if ( nPage == 1 ) {
                        m_szLastCommentIdx = parser.getArrayItemValue(nCount - 1, "commentIdx");
                    }
                    // The new page goes in front of the existing rows. For example, rows c21 to
                    // c30 plus a page returning c11 to c20 give c11 to c30.
                    arTemp.addAll(m_arComment);
                    m_arComment.clear();
                    m_arComment.addAll(arTemp);

                    // 어댑터 갱신
                    notifyDataSetChanged();
                } else if ( parser.getItemValue("resultCode").equals("2") && nPage == 1 ) {
                    // 코멘트 없음을 알림
                    llNoComment.setVisibility(View.VISIBLE);
                    llPrefComment.setVisibility(View.GONE);
                    llCommentCount.setVisibility(View.GONE);

                    // 어댑터 갱신
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Parser callbacks call this method, so the adapter update is posted to the UI thread.
     */
    public void notifyDataSetChanged() {
        // Parser callbacks call this method, so the adapter update is posted to the UI thread.
        if ( m_adapter != null ) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    m_adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 댓글 요청 (delete or report one comment) with its toasts; a deleted comment leaves the list.
     */
    private void requestComment(final String szPage, final int position, final int nOkMsg, final int nFailMsg) {
        // Loading Dialog보여주기
        showLoadingDialog(BoardDetailActivity.this);

        // 파서 생성 및 호출
        String url = ProjectData.getBaseUrl(BoardDetailActivity.this, szPage, String.format("idx=%s", m_arComment.get(position).m_szCommentIdx));
        BaseParser parser = ParserUtility.getParser();
        parser.requestData(url);
        parser.setOnParserListener(new BaseParser.onParserListener() {
            @Override public void onRequestDataComplete(int nResultCode, final BaseParser parser) {
                // 다이얼로그 숨기기
                hiddenLoadingDialog();

                if ( ParserUtility.isResultOk(nResultCode, parser) ) {
                    BaseUtility.showToast(BoardDetailActivity.this, getString(nOkMsg));

                    // Only a delete changes the list; a successful report just shows its toast.
                    if ( szPage.equals("board_comment_delete.jsp") ) {
                        // 리스트에서 데이터 삭제
                        m_arComment.remove(position);
                        // Removing a row while others remain lowers the count by one locally. For
                        // example, 5 becomes 4 without asking the server.
                        if ( m_arComment.size() > 0 ) {
                            TextView tvCommentCount = (TextView) m_llHeader.findViewById(R.id.tvCommentCount);
                            m_nCommentCount = m_nCommentCount - 1;
                            tvCommentCount.setText(String.format(getString(R.string.board_08), String.valueOf(m_nCommentCount)));
                            notifyDataSetChanged();
                        } else {
                            // 데이터 재정렬: the empty state comes from the server
                            m_szLastCommentIdx = null;
                            initComment(1);
                        }
                    }
                } else if ( szPage.equals("board_comment_report.jsp") && parser.getItemValue("resultCode").equals("3") ) {
                    BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.card_info_detail_22));
                } else if ( nFailMsg != 0 ) {
                    BaseUtility.showToast(BoardDetailActivity.this, getString(nFailMsg));
                }
            }
        });
    }

    /**
     * Asks nMessage, then sends the comment request on "yes" (the negative button, as elsewhere).
     */
    private void confirmComment(int nTitle, int nMessage, final String szPage, final int position, final int nOkMsg, final int nFailMsg) {
        // This shared confirmation is used by the own-comment delete button, the report button and
        // the moderator delete entry, each with its own strings and page.
        AlertDialog.Builder builder = new AlertDialog.Builder(BoardDetailActivity.this);
        builder.setTitle(getString(nTitle));
        builder.setMessage(getString(nMessage));
        builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                requestComment(szPage, position, nOkMsg, nFailMsg);
            }
        });
        builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Nothing Action
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * [S] 댓글 데이터 클래스
     */
    private static class CommentVo {
        private String m_szCommentIdx;
        private String m_szId;
        private String m_szType;
        private String m_szNickname;
        private String m_szContents;
        private String m_szCreated;
        private String m_szReportCount;

        public CommentVo(BaseParser parser, int i) {
            m_szCommentIdx = parser.getArrayItemValue(i, "commentIdx");
            m_szId = parser.getArrayItemValue(i, "id");
            m_szType = parser.getArrayItemValue(i, "type");
            m_szNickname = parser.getArrayItemValue(i, "nickname");
            m_szContents = parser.getArrayItemValue(i, "contents");
            m_szCreated = parser.getArrayItemValue(i, "created");
            m_szReportCount = parser.getArrayItemValue(i, "reportCount");
        }
    }

    /**
     * [S] 어답타 클래스
     */
    private class BoardDetailAdapter extends BaseAdapter {
        /**
         * Only comment rows are counted; the ListView adds the header and footer around them.
         */
        @Override public int getCount() {
            return m_arComment.size();
        }

        @Override public Object getItem(int position) {
            return m_arComment.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views still carry the previous row's texts and listeners, so every text and
            // listener below is set again on each bind.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(BoardDetailActivity.this).inflate(R.layout.list_cell_card_comment, null);
            }
            final CommentVo vo = m_arComment.get(position);

            String szNicknameColor = "#78dac3";
            if ( BaseUtility.isNull(vo.m_szId).equals("3656801") ) {
                szNicknameColor = "#e49900";
            }

            // 닉네임: tap tags the author in the comment box (not oneself)
            TextView tvCommentNickname = (TextView) view.findViewById(R.id.tvCommentNickname);
            tvCommentNickname.setText(Html.fromHtml("<font color = '" + szNicknameColor + "'>- " + BaseUtility.isNull(vo.m_szNickname) + "</font>"));
            tvCommentNickname.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Tapping your own nickname shows a toast instead of tagging yourself.
                    if ( vo.m_szId.equals(MemberData.getId(BoardDetailActivity.this)) ) {
                        BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.forums_59));
                    } else {
                        // Tapping any other nickname adds a "nick" tag with that author's id and
                        // type to the comment box.
                        m_edtComment.addImageTag(vo.m_szNickname, vo.m_szId, vo.m_szType, "nick");
                    }
                }
            });

            TextView tvCommentCreated = (TextView) view.findViewById(R.id.tvCommentCreated);
            tvCommentCreated.setText(ConvertUtility.convertLocalDate(BoardDetailActivity.this, BaseUtility.isNull(vo.m_szCreated)));

            // A comment with 10 or more reports shows a placeholder instead of its contents.
            PatchedTextView tvCommentContents = (PatchedTextView) view.findViewById(R.id.tvCommentContents);
            if ( ConvertUtility.parseInt(vo.m_szReportCount) >= 10 ) {
                tvCommentContents.setText(getString(R.string.card_info_detail_18));
            } else {
                ImageTagEditText.setImageTagFeature(BoardDetailActivity.this, tvCommentContents, BaseUtility.isNull(vo.m_szContents));
            }

            TextView tvCommentFeatures = (TextView) view.findViewById(R.id.tvCommentFeatures);

            // 관리 권한이 있으면 롱클릭 메뉴 제공: delete the comment or block its author
            tvCommentFeatures.setOnLongClickListener(null);
            // The moderator menu requires both a login and m_szMin "Y" from the post reply.
            if ( MemberData.isLogin(BoardDetailActivity.this) && m_szMin.equals("Y") ) {
                tvCommentFeatures.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        final ArrayAdapter<String> adapter = new ArrayAdapter<>(BoardDetailActivity.this, android.R.layout.select_dialog_item);
                        adapter.add("댓글 삭제");
                        adapter.add("작성자 영구정지");

                        AlertDialog.Builder builder = new AlertDialog.Builder(BoardDetailActivity.this);
                        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Entry 0 deletes through the shared confirmation using the
                                // moderator strings. Any other entry sends the block request
                                // straight away, without asking first.
                                if ( which == 0 ) {
                                    confirmComment(R.string.card_info_detail_20, R.string.board_10, "board_comment_delete.jsp", position, R.string.board_11, R.string.board_12);
                                } else {
                                    // 로딩 다이얼로그 표시
                                    showLoadingDialog(BoardDetailActivity.this);
                                    // The block request is keyed by the comment author's id and
                                    // type, not by the comment, so it applies to that author
                                    // everywhere.
                                    String url = ProjectData.getBaseUrl(BoardDetailActivity.this, "block_info.jsp", String.format("authorId=%s&authorType=%s",
                                            BaseUtility.isNull(vo.m_szId), BaseUtility.isNull(vo.m_szType)));
                                    BaseParser parser = ParserUtility.getParser();
                                    parser.requestData(url);
                                    parser.setOnParserListener(new BaseParser.onParserListener() {
                                        @Override public void onRequestDataComplete(int nResultCode, final BaseParser parser) {
                                            hiddenLoadingDialog();

                                            // "3" means the toggle lifted the block and "0" that it blocked.
                                            if ( "3".equals(parser.getItemValue("resultCode")) ) {
                                                BaseUtility.showToast(BoardDetailActivity.this, "영구정지를 해제했습니다.");
                                            } else if ( ParserUtility.isResultOk(nResultCode, parser) ) {
                                                BaseUtility.showToast(BoardDetailActivity.this, "영구정지했습니다.");
                                            } else {
                                                BaseUtility.showToast(BoardDetailActivity.this, getString(R.string.error_network_services));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        builder.show();
                        return true;
                    }
                });
            }

            // Logged out, every row offers report, but tapping it opens login with the refresh
            // flag set.
            if ( !MemberData.isLogin(BoardDetailActivity.this) ) {
                // 비로그인 시 신고 버튼은 로그인 화면으로 이동
                tvCommentFeatures.setText(getString(R.string.card_info_detail_19));
                tvCommentFeatures.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        MemberData.startLogin(BoardDetailActivity.this, true);
                    }
                });
            } else if ( MemberData.getId(BoardDetailActivity.this).equals(vo.m_szId) && MemberData.getType(BoardDetailActivity.this).equals(vo.m_szType) ) {
                // 내 댓글: 삭제
                tvCommentFeatures.setText(getString(R.string.card_info_detail_20));
                tvCommentFeatures.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        confirmComment(R.string.card_info_detail_20, R.string.card_info_detail_24, "board_comment_delete.jsp", position, R.string.card_info_detail_25, R.string.card_info_detail_26);
                    }
                });
            } else {
                // 다른 사람 댓글: 신고
                tvCommentFeatures.setText(getString(R.string.card_info_detail_19));
                tvCommentFeatures.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        confirmComment(R.string.card_info_detail_19, R.string.card_info_detail_23, "board_comment_report.jsp", position, R.string.card_info_detail_21, 0);
                    }
                });
            }

            return view;
        }
    }

    /**
     * [F] 액션바 초기화
     */
    private void initActionBar() {
        // The up arrow is handled by the android.R.id.home case in onOptionsItemSelected, which
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.board_detail_01));
    }
}
