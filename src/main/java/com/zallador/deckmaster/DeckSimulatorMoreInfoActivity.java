/*
 * Collects the title, strategy, starting hand, link, deck code, caption, deck types, sharing flag,
 * images and videos for a simulated deck, then posts them with the chosen cards to the server.
 * onCreate reads the starting values from the launching intent, and initLayout fills the form and
 * draws the image and video slots. onActivityResult and processImage add media picked in other
 * screens and redraw those slots. The two media lists are shared by the slot builders, their close
 * buttons and requestSave, and requestSave reads the card counts from the local deck_simulator
 * table only when the user saves.
 */
package com.zallador.deckmaster;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.bumptech.glide.Glide;
import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.deckmaster.BoardWriteActivity.ImageData;
import com.zallador.deckmaster.BoardWriteActivity.SearchVideoData;
import com.zallador.imageuploader.ImageUploader;
import com.zallador.parser.BaseParser;
import com.zallador.sqlite.DeckSimulatorDB;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 덱 정보 입력 (덱 시뮬레이터 다음 화면)
 * The 30 cards come from the deck_simulator table that DeckSimulatorActivity filled. Saving sends
 * them with the texts and media to deck_simulator_save.jsp and returns RESULT_OK, with the new
 * deck's idx in edata_deck_idx.
 */
public class DeckSimulatorMoreInfoActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell a returned video pick from an album pick; a
     * result with any other code is ignored.
     */
    private static final int REQUEST_CODE_VIDEO = 60033;
    private static final int REQUSET_CODE_ALBUM = 60034;

    /**
     * Values copied from the intent in onCreate: mode and deck idx end up in the save URL's query
     * string, while class and deck mode go into the request body.
     */
    private String m_szClass = null;
    private String m_szDeckIdx = null;
    private String m_szMode = null;
    private String m_szDeckMode = null;
    /**
     * Deck code shown in the deck copy field; a value passed in the intent wins over one parsed
     * from pasted deck text.
     */
    private String m_szDeckCopy = null;

    /**
     * Media shown in the slots and sent on save, in the order they were added.
     */
    private ArrayList<SearchVideoData> m_arVideoData = new ArrayList<SearchVideoData>();
    private ArrayList<ImageData> m_arImageData = new ArrayList<ImageData>();
    /**
     * Running counters that number each new ImageData or SearchVideoData; they only grow, so a
     * removed entry's number is never given out again on this screen.
     */
    private int m_nVideoCurrentIdx = 0;
    private int m_nImageCurrentIdx = 0;

    private EditText m_edtTitle, m_edtStrategy, m_edtStartingHand, m_edtLink, m_edtDeckCopy, m_edtCaption;
    private Spinner m_spnDeckType, m_spnSubDeckType;
    private CheckBox m_cbShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getContainer().addView(LayoutInflater.from(this).inflate(R.layout.activity_deck_simulator_more_info, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        showAd();

        m_szClass = BaseUtility.isNull(getIntent().getStringExtra("edata_card_class"));
        m_szDeckIdx = BaseUtility.isNull(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_DECK_IDX));
        m_szMode = BaseUtility.isNull(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_MODE));
        m_szDeckMode = BaseUtility.isNull(getIntent().getStringExtra("edata_deck_mode"));
        m_szDeckCopy = BaseUtility.isNull(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_DECK_COPY));

        // 붙여넣은 덱 텍스트: "#" 으로 시작하지 않는 줄이 덱 코드입니다
        String szDeckText = BaseUtility.isNull(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_DECK_CODE));
        // Every line is visited, but only the first one that is non-blank after trimming and does
        // not start with "#" is kept, because once m_szDeckCopy is set the emptiness test fails.
        // For "# Title\n\nABC\nDEF" the result is "ABC". Trimming also drops a trailing "\r" left
        // by Windows-style line ends.
        for (String szLine : szDeckText.split("\n")) {
            if (BaseUtility.isEmpty(m_szDeckCopy) && szLine.trim().length() > 0 && !szLine.trim().startsWith("#")) {
                m_szDeckCopy = szLine.trim();
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.deck_more_info_01));

        initLayout();
    }

    private void initLayout() {
        m_edtTitle = (EditText) findViewById(R.id.edtTitle);
        m_edtStrategy = (EditText) findViewById(R.id.edtStrategy);
        m_edtStartingHand = (EditText) findViewById(R.id.edtStartingHand);
        m_edtLink = (EditText) findViewById(R.id.edtLink);
        m_edtDeckCopy = (EditText) findViewById(R.id.edtDeckCopy);
        m_edtCaption = (EditText) findViewById(R.id.edtCaption);
        m_cbShare = (CheckBox) findViewById(R.id.cbShare);

        // When an existing deck is edited, the form starts from its stored values; each extra goes
        // through isNull before setText.
        m_edtTitle.setText(BaseUtility.isNull(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_TITLE)));
        m_edtStrategy.setText(BaseUtility.isNull(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_STRATEGY)));
        m_edtStartingHand.setText(BaseUtility.isNull(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_STARTING_HAND)));
        m_edtLink.setText(BaseUtility.isNull(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_LINK)));
        m_edtDeckCopy.setText(m_szDeckCopy);
        m_edtCaption.setText(BaseUtility.isNull(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_CAPTION)));

        // 새 덱은 공유, 수정할 덱은 저장된 값
        m_cbShare.setChecked(!m_szMode.equals("update") || "Y".equals(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_SHARE)));

        // 스피너 위치 = deckType / subDeckType 코드 (0 = 없음)
        m_spnDeckType = (Spinner) findViewById(R.id.spnDeckType);
        // The adapter position doubles as the code: requestSave sends getSelectedItemPosition() as
        // deckType, so the order of deck_type_array must match the codes the server stores, and
        // reloading selects the same item.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.deck_type_array, R.layout.layout_spn_deck_type);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spnDeckType.setAdapter(adapter);
        // A missing or non-numeric extra falls back to position 0 through the default given to
        // parseIntEx; the sub type below works the same way.
        m_spnDeckType.setSelection(ConvertUtility.parseIntEx(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_DECK_TYPE), 0));

        m_spnSubDeckType = (Spinner) findViewById(R.id.spnSubDeckType);
        ArrayAdapter subAdapter = ArrayAdapter.createFromResource(this, R.array.sub_deck_type_array, R.layout.layout_spn_deck_type);
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spnSubDeckType.setAdapter(subAdapter);
        m_spnSubDeckType.setSelection(ConvertUtility.parseIntEx(getIntent().getStringExtra(DeckSimulatorActivity.EDATA_SUB_DECK_TYPE), 0));

        // 저장된 이미지, 동영상 (":~:" 로 이어진 목록)
        String szImgUrl = BaseUtility.isNull(getIntent().getStringExtra("edata_board_img_url"));
        if (!BaseUtility.isEmpty(szImgUrl)) {
            // Split without a limit drops trailing empty parts, so "a:~:b:~:" yields two images,
            // numbered 1 and 2.
            for (String szImage : szImgUrl.split(":~:")) {
                m_arImageData.add(new ImageData(++m_nImageCurrentIdx, szImage));
            }
        }

        String szVideoId = BaseUtility.isNull(getIntent().getStringExtra("edata_board_video_id"));
        if (!BaseUtility.isEmpty(szVideoId)) {
            // The -1 limit keeps empty parts, so an empty field between separators still holds its
            // place and index i names the same video in every array.
            String[] arVideoId = szVideoId.split(":~:", -1);
            // Each field array is sized to the id count, so a shorter field list is padded with ""
            // and a longer one is cut, keeping arTitle[i] and the others in range.
            String[] arTitle = splitMedia("edata_board_video_title", arVideoId.length);
            String[] arDescription = splitMedia("edata_board_video_description", arVideoId.length);
            String[] arThumbnailUrl = splitMedia("edata_board_video_thumbnail_url", arVideoId.length);
            String[] arChannelTitle = splitMedia("edata_board_video_channel_title", arVideoId.length);
            for (int i = 0; i < arVideoId.length; i++) {
                m_arVideoData.add(new SearchVideoData(++m_nVideoCurrentIdx, arVideoId[i], arTitle[i], arDescription[i], arThumbnailUrl[i], arChannelTitle[i]));
            }
        }

        // The slots are drawn here once both lists are filled; every later change to a list calls
        // the matching builder again.
        changeImageLayout();
        changeVideoLayout();

        LinearLayout llConfirm = (LinearLayout) findViewById(R.id.llConfirm);
        llConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is required; every other field may be left empty.
                if (m_edtTitle.getText().toString().trim().length() == 0) {
                    BaseUtility.showToast(DeckSimulatorMoreInfoActivity.this, getString(R.string.forums_05));
                    return;
                }

                // When not logged in, the login screen starts and the save is not retried on
                // return, so the user has to tap confirm again.
                if (MemberData.isLogin(DeckSimulatorMoreInfoActivity.this)) {
                    requestSave();
                } else {
                    MemberData.startLogin(DeckSimulatorMoreInfoActivity.this, true);
                }
            }
        });
    }

    /** One ":~:" part per video; a missing part is "". */
    private String[] splitMedia(String szExtra, int nCount) {
        String[] arValue = BaseUtility.isNull(getIntent().getStringExtra(szExtra)).split(":~:", -1);
        String[] arResult = new String[nCount];
        // Example: with nCount 2 and an extra holding "t1", arValue is ["t1"] and the result is
        // ["t1", ""].
        for (int i = 0; i < nCount; i++) {
            arResult[i] = i < arValue.length ? arValue[i] : "";
        }
        return arResult;
    }

    // 덱 저장 (deck_simulator_save.jsp)

    private void requestSave() {
        // Builds the body from the form, the media lists and the local card counts, then posts it;
        // the server's answer decides between closing with the new idx and showing a message.
        JSONObject jBody = new JSONObject();
        try {
            String szImages = "";
            // Lists are joined with ":~:", the separator initLayout splits on, so a saved deck
            // reloads into the same slots; two images "x" and "y" become "x:~:y".
            for (int i = 0; i < m_arImageData.size(); i++) {
                szImages += (i > 0 ? ":~:" : "") + m_arImageData.get(i).getImageUrl();
            }

            String szVideoId = "", szTitle = "", szDescription = "", szThumbnailUrl = "", szChannelTitle = "";
            // All five video fields are joined in one pass, so the n-th part of each string
            // belongs to the same video, matching the index alignment that initLayout relies on.
            for (int i = 0; i < m_arVideoData.size(); i++) {
                String szSeparator = i > 0 ? ":~:" : "";
                szVideoId += szSeparator + m_arVideoData.get(i).getVideoId();
                szTitle += szSeparator + m_arVideoData.get(i).getTitle();
                szDescription += szSeparator + m_arVideoData.get(i).getDescription();
                szThumbnailUrl += szSeparator + m_arVideoData.get(i).getThumbnailUrl();
                szChannelTitle += szSeparator + m_arVideoData.get(i).getChannelTitle();
            }

            // Text values are URL-encoded before they go into the JSON, whereas the spinner
            // positions and the share flag are sent as plain strings.
            jBody.put("title", encode(m_edtTitle.getText().toString().trim()));
            jBody.put("contents", encode(m_edtStrategy.getText().toString().trim()));
            jBody.put("startingHand", encode(m_edtStartingHand.getText().toString().trim()));
            jBody.put("url", encode(m_edtLink.getText().toString().trim()));
            jBody.put("deckcopy", encode(m_edtDeckCopy.getText().toString().trim()));
            jBody.put("caption", encode(m_edtCaption.getText().toString().trim()));
            jBody.put("deckType", String.valueOf(m_spnDeckType.getSelectedItemPosition()));
            jBody.put("subDeckType", String.valueOf(m_spnSubDeckType.getSelectedItemPosition()));
            // The checkbox becomes "Y" or "N", the same values initLayout compares EDATA_SHARE
            // against when editing.
            jBody.put("share", m_cbShare.isChecked() ? "Y" : "N");
            // 올린 이미지가 곧 썸네일입니다
            jBody.put("imgUrl", encode(szImages));
            jBody.put("imgThumbnailUrl", encode(szImages));
            jBody.put("videoId", encode(szVideoId));
            jBody.put("videoTitle", encode(szTitle));
            jBody.put("videoDescription", encode(szDescription));
            jBody.put("videoThumbnailUrl", encode(szThumbnailUrl));
            jBody.put("videoChannelTitle", encode(szChannelTitle));
            jBody.put("hsClass", encode(m_szClass));
            jBody.put("deckMode", encode(m_szDeckMode));

            // 덱 카드 (selected_count > 0)
            JSONArray jCards = new JSONArray();
            // The database is opened for this one read and closed after the cursor.
            SQLiteDatabase db = new DeckSimulatorDB(this).getReadableDatabase();
            // Only cards with a count above zero are sent, each as cardIdx with its count; the
            // table holds whatever the previous screen left there when the user saves.
            Cursor cursor = db.rawQuery("SELECT card_idx, selected_count FROM deck_simulator WHERE selected_count > ?", new String[]{"0"});
            while (cursor.moveToNext()) {
                JSONObject jCard = new JSONObject();
                jCard.put("cardIdx", cursor.getString(0));
                jCard.put("selectCount", cursor.getString(1));
                jCards.put(jCard);
            }
            cursor.close();
            db.close();
            jBody.put("cards", jCards);
        } catch (JSONException e) {
            // ignore
        }

        // The dialog is hidden again in onRequestDataComplete, on success and failure alike.
        showLoadingDialog(this);

        // mode and idx travel in the query string rather than in the JSON body.
        String szUrl = ProjectData.getBaseUrl(this, "deck_simulator_save.jsp", String.format("mode=%s&idx=%s", m_szMode, m_szDeckIdx));
        BaseParser parser = ParserUtility.getPostParser();
        parser.requestData(szUrl, jBody);
        parser.setOnParserListener(new BaseParser.onParserListener() {
            @Override
            public void onRequestDataComplete(int nResultCode, BaseParser parser) {
                hiddenLoadingDialog();

                if (ParserUtility.isResultOk(nResultCode, parser)) {
                    BaseUtility.showToast(DeckSimulatorMoreInfoActivity.this, getString(R.string.deck_more_info_03));

                    Intent data = new Intent();
                    // The caller receives the server's deckIdx under EDATA_DECK_IDX together with
                    // RESULT_OK, then this screen closes.
                    data.putExtra(DeckSimulatorActivity.EDATA_DECK_IDX, BaseUtility.isNull(parser.getItemValue("deckIdx")));
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // 서버가 알려준 이유 (예: 30장이 아닌 덱), 없으면 기본 문구
                    String szMessage = parser == null ? null : parser.getItemValue("resultMsg");
                    BaseUtility.showToast(DeckSimulatorMoreInfoActivity.this,
                            BaseUtility.isEmpty(szMessage) ? getString(R.string.deck_more_info_04) : szMessage);
                }
            }
        });
    }

    /**
     * Passes the value through isNull before UTF-8 URL encoding; every text field of the body goes
     * through here.
     */
    private static String encode(String szValue) {
        return ParserUtility.urlEncodeUTF8(BaseUtility.isNull(szValue));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or one without a result intent, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_VIDEO) {
            // The picked video's fields arrive as extras and are appended as a new entry with the
            // next number, then the video slots are redrawn.
            m_arVideoData.add(new SearchVideoData(++m_nVideoCurrentIdx, data.getStringExtra("edata_board_video_id"),
                    data.getStringExtra("edata_board_video_title"), data.getStringExtra("edata_board_video_description"),
                    data.getStringExtra("edata_board_video_thumbnail_url"), data.getStringExtra("edata_board_video_channel_title")));
            changeVideoLayout();
        } else if (requestCode == REQUSET_CODE_ALBUM && data.getData() != null) {
            // An album result without a content Uri is ignored; otherwise the image appears only
            // after its upload finishes.
            processImage(data.getData());
        }
    }

    private void processImage(Uri uri) {
        // The dialog stays up until one of the two upload callbacks hides it.
        showLoadingDialog(this);
        // The uploader reads the AWSMobileClient configuration, so it is initialised before the
        // first upload.
        AWSMobileClient.getInstance().initialize(this).execute();
        ImageUploader uploader = new ImageUploader(this);
        uploader.setOnUploadListener(new ImageUploader.OnUploadListener() {
            @Override
            public void onUploadComplete(String imgUrl) {
                hiddenLoadingDialog();
                // Only the uploaded URL is stored, so the slot and the saved deck both use the
                // remote copy rather than the local file; on failure the list stays as it was.
                m_arImageData.add(new ImageData(++m_nImageCurrentIdx, imgUrl));
                changeImageLayout();
            }

            @Override
            public void onUploadFailure() {
                hiddenLoadingDialog();
            }
        });
        // The upload runs in BOARD mode; its result comes back through the listener set above.
        uploader.upload(uri, ImageUploader.UploadMode.BOARD);
    }

    // 이미지: 올린 이미지마다 한 칸 (닫기 = 빼기), 5장 미만이면 추가 칸

    private void changeImageLayout() {
        // Clears and redraws every slot from m_arImageData, so the view always mirrors the list.
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.llAddBoardImage);
        llLayout.removeAllViews();

        for (final ImageData imageData : m_arImageData) {
            LinearLayout llRow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_board_image, null);
            llLayout.addView(llRow);
            // A filled slot hides the add icon and shows a close button instead.
            llRow.findViewById(R.id.ivBackImageIcon).setVisibility(View.GONE);
            ImageView ivImageClose = (ImageView) llRow.findViewById(R.id.ivBoardImageClose);
            ivImageClose.setVisibility(View.VISIBLE);
            ivImageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the entry and redrawing also brings back the add slot once the
                    // count drops below five.
                    m_arImageData.remove(imageData);
                    changeImageLayout();
                }
            });
            Glide.with(this).load(imageData.getImageUrl()).diskCacheStrategy(ProjectData.CASHE)
                    .into((ImageView) llRow.findViewById(R.id.ivBoardImageThumbnail));
        }

        // The add slot appears only while fewer than five images are held; if more were loaded
        // from the intent, all of them are shown and no add slot appears.
        if (m_arImageData.size() < 5) {
            LinearLayout llRow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_board_image, null);
            llLayout.addView(llRow);
            llRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked image returns to onActivityResult under REQUSET_CODE_ALBUM.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUSET_CODE_ALBUM);
                }
            });
        }
    }

    // 동영상: 고른 동영상마다 한 칸 (닫기 = 빼기), 3개 미만이면 추가 칸 (BoardVideoListActivity)

    private void changeVideoLayout() {
        // Same rebuild pattern as changeImageLayout, applied to the video list.
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.llAddVideo);
        llLayout.removeAllViews();

        for (final SearchVideoData videoData : m_arVideoData) {
            LinearLayout llRow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_video, null);
            llLayout.addView(llRow);
            llRow.findViewById(R.id.ivBackIcon).setVisibility(View.GONE);
            // A filled video slot hides the add icon and shows a play mark and a close button.
            llRow.findViewById(R.id.ivVideoPlay).setVisibility(View.VISIBLE);
            ImageView ivVideoClose = (ImageView) llRow.findViewById(R.id.ivVideoClose);
            ivVideoClose.setVisibility(View.VISIBLE);
            ivVideoClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_arVideoData.remove(videoData);
                    changeVideoLayout();
                }
            });
            // A video without a thumbnail URL keeps the layout's default image, since Glide is not
            // called for it.
            if (!BaseUtility.isEmpty(videoData.getThumbnailUrl())) {
                Glide.with(this).load(videoData.getThumbnailUrl()).diskCacheStrategy(ProjectData.CASHE)
                        .into((ImageView) llRow.findViewById(R.id.ivVideoThumbnail));
            }
        }

        // Up to three videos; the add slot opens BoardVideoListActivity, whose pick returns under
        // REQUEST_CODE_VIDEO.
        if (m_arVideoData.size() < 3) {
            LinearLayout llRow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_video, null);
            llLayout.addView(llRow);
            llRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(DeckSimulatorMoreInfoActivity.this, BoardVideoListActivity.class), REQUEST_CODE_VIDEO);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen without setting a result, so the caller receives
        // RESULT_CANCELED and nothing is saved.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
