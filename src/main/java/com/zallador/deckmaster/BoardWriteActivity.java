/*
 * Lets the user write a new forum post or edit an existing one, with a title, a category, tagged
 * rich text, a link, images and videos. onCreate reads every field from the launching Intent, and
 * the mode value decides whether the form is prefilled. Images and videos live in two lists.
 * Entries get local ids from counters that only grow, and the remove buttons use those ids to find
 * the entry to drop. Gallery, video, card and deck pickers return through onActivityResult, which
 * adds to the lists or the editor. The confirm button checks the input, then posts a JSON body to
 * board_write.jsp and opens the detail screen on success.
 */
package com.zallador.deckmaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.bumptech.glide.Glide;
import yuku.ambilwarna.AmbilWarnaDialog;
import com.zallador.control.ImageTagEditText;
import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.imageuploader.ImageUploader;
import com.zallador.parser.BaseParser;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ParserUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardWriteActivity extends BaseActivity {
    /**
     * These request codes let onActivityResult tell apart the results of the video list, gallery,
     * card link and deck list screens.
     */
    public static final int REQUEST_CODE_VIDEO = 60033;
    private static final int REQUSET_CODE_ALBUM = 60034;
    public static final int REQUEST_CODE_CARD_TAG = 3745;
    public static final int REQUEST_CODE_DECK_TAG = 3746;

    /**
     * The value "update" selects editing an existing post; any other value is handled as a new
     * post. It is also sent as the mode query parameter.
     */
    private String m_szMode = null;
    /**
     * Sent as the idx query parameter, and on a successful update passed on to the detail screen
     * as the post to show.
     */
    private String m_szBoardIdx = null;
    private String m_szTitle = null;
    /**
     * Seeded from the Intent, then overwritten by the spinner listener whenever the user picks an
     * entry. The value sent to the server is the one held when confirm is pressed.
     */
    private String m_szCategory = null;
    private String m_szContents = null;
    private String m_szLink = null;
    /**
     * Image URLs joined with ":~:". Only initImage reads it, and only in update mode.
     */
    private String m_szImgUrl = null;
    private String m_szVideoChannelTitle = null;
    /**
     * The five video fields are parallel ":~:" lists: part i of each field describes the same
     * video.
     */
    private String m_szVideoId = null;
    private String m_szVideoTitle = null;
    private String m_szVideoDescription = null;
    private String m_szVideoThumbnailUrl = null;

    /**
     * Assigned in initLayout and null before then, which is why onActivityResult and the toolbar
     * listeners check it.
     */
    private ImageTagEditText m_edtContents;

    /**
     * Both lists are created in initImage and initVideo. Their order is the order used when the
     * lists are joined for upload.
     */
    private ArrayList<SearchVideoData> m_arVideoData = null;
    private ArrayList<ImageData> m_arImageData = null;
    /**
     * These counters only grow and are never reused after a removal, so every entry keeps a unique
     * id. Example: adding three images gives ids 1, 2 and 3; removing 2 and adding another gives
     * id 4, not 3.
     */
    private int m_nVideoCurrentIdx = 0;
    private int m_nImageCurrentIdx = 0;

    // holder
    public static class SearchVideoData {
        /**
         * Local id taken from m_nVideoCurrentIdx. The close button of the row carries it as its
         * tag.
         */
        private int m_nIdx = 0;
        private String m_szVideoId;
        private String m_szTitle;
        private String m_szDescription;
        private String m_szThumbnailUrl;
        private String m_szChannelTitle;

        public SearchVideoData(int nIdx, String szVideoId, String szTitle, String szDescription, String szThumbnailUrl, String szChannelTitle) {
            m_nIdx = nIdx;
            m_szVideoId = szVideoId;
            m_szTitle = szTitle;
            m_szDescription = szDescription;
            m_szThumbnailUrl = szThumbnailUrl;
            m_szChannelTitle = szChannelTitle;
        }

        public int getIdx() {
            return m_nIdx;
        }

        public String getVideoId() {
            return m_szVideoId;
        }

        public String getTitle() {
            return m_szTitle;
        }

        public String getDescription() {
            return m_szDescription;
        }

        public String getThumbnailUrl() {
            return m_szThumbnailUrl;
        }

        public String getChannelTitle() {
            return m_szChannelTitle;
        }
    }

    /**
     * Holds one uploaded image URL together with its local id from m_nImageCurrentIdx, which the
     * row's close button uses to find and remove it.
     */
    public static class ImageData {
        private int m_nIdx = 0;
        private String m_szImageUrl;

        public ImageData(int nIdx, String szImageUrl) {
            m_nIdx = nIdx;
            m_szImageUrl = szImageUrl;
        }

        public int getIdx() {
            return m_nIdx;
        }

        public String getImageUrl() {
            return m_szImageUrl;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.activity_board_write, null);
        // The inflated layout goes into the container from BaseActivity, stretched to fill it.
        getContainer().addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        showAd();

        // initialize
        AWSMobileClient.getInstance().initialize(this).execute();

        // Every form field is read from the launching Intent. In update mode these values prefill
        // the form and the media lists.
        m_szMode = BaseUtility.isNull(getIntent().getStringExtra("edata_board_mode"));
        m_szBoardIdx = BaseUtility.isNull(getIntent().getStringExtra("edata_board_idx"));
        m_szTitle = BaseUtility.isNull(getIntent().getStringExtra("edata_board_title"));
        m_szCategory = BaseUtility.isNull(getIntent().getStringExtra("edata_board_category"));
        m_szContents = BaseUtility.isNull(getIntent().getStringExtra("edata_board_contents"));
        m_szLink = BaseUtility.isNull(getIntent().getStringExtra("edata_board_url_link"));
        m_szImgUrl = BaseUtility.isNull(getIntent().getStringExtra("edata_board_img_url"));
        m_szVideoChannelTitle = BaseUtility.isNull(getIntent().getStringExtra("edata_board_video_channel_title"));
        m_szVideoId = BaseUtility.isNull(getIntent().getStringExtra("edata_board_video_id"));
        m_szVideoTitle = BaseUtility.isNull(getIntent().getStringExtra("edata_board_video_title"));
        m_szVideoDescription = BaseUtility.isNull(getIntent().getStringExtra("edata_board_video_description"));
        m_szVideoThumbnailUrl = BaseUtility.isNull(getIntent().getStringExtra("edata_board_video_thumbnail_url"));

        // Both calls read m_szMode and the prefilled fields, so the extras must be read first.
        initActionBar();
        initLayout();
    }

    /**
     * Shows the loading dialog and uploads the picked image in BOARD mode. On success the returned
     * URL is appended with the next local id and the image row is rebuilt. On failure the dialog
     * is only hidden, and no image is added.
     */
    private void processImage(Uri uri) {
        showLoadingDialog(this);
        ImageUploader uploader = new ImageUploader(this);
        uploader.setOnUploadListener(new ImageUploader.OnUploadListener() {
            @Override
            public void onUploadComplete(String imgUrl) {
                hiddenLoadingDialog();
                HLog.info("imgUrl : " + imgUrl);

                // The list exists once initImage has run. The id counter is advanced before use,
                // so the first image gets id 1.
                if (m_arImageData != null) {
                    m_nImageCurrentIdx++;
                    ImageData imageData = new ImageData(m_nImageCurrentIdx, imgUrl);
                    m_arImageData.add(imageData);
                    changeImageLayout();
                }
            }

            @Override
            public void onUploadFailure() {
                hiddenLoadingDialog();
            }
        });
        uploader.upload(uri, ImageUploader.UploadMode.BOARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch acts only on RESULT_OK with non-null data. Other results leave the form
        // untouched.
        if(requestCode == REQUEST_CODE_VIDEO) {
            if(resultCode == RESULT_OK) {
                if(data != null) {
                    if(m_arVideoData != null) {
                        m_nVideoCurrentIdx++;
                        // The video list screen returns its choice under the same extra keys this
                        // activity reads for a prefilled video. The new entry takes the next local
                        // id.
                        SearchVideoData videoData = new SearchVideoData(m_nVideoCurrentIdx, data.getStringExtra("edata_board_video_id"), data.getStringExtra("edata_board_video_title"), data.getStringExtra("edata_board_video_description"), data.getStringExtra("edata_board_video_thumbnail_url"), data.getStringExtra("edata_board_video_channel_title"));
                        m_arVideoData.add(videoData);
                        changeVideoLayout();
                    }
                }
            }
        } else if(requestCode == REQUSET_CODE_ALBUM) {
            if(resultCode == RESULT_OK) {
                if(data != null) {
                    // The gallery returns the content Uri of the picked image, and processImage
                    // uploads it.
                    Uri imageUri = data.getData();
                    if(imageUri != null) {
                        processImage(imageUri);
                    }
                }
            }
        } else if(requestCode == REQUEST_CODE_CARD_TAG) {
            if(m_edtContents != null) {
                if(resultCode == RESULT_OK) {
                    if(data != null) {
                        String szCardName = BaseUtility.isNull(data.getStringExtra("edata_card_name"));
                        String szCardIdx = BaseUtility.isNull(data.getStringExtra("edata_card_idx"));

                        // Card tags pass null for the class; deck tags below pass the deck class.
                        // The last argument names the tag type.
                        m_edtContents.addImageTag(szCardName, szCardIdx, null, "card");
                    }
                }
            }
        } else if(requestCode == REQUEST_CODE_DECK_TAG) {
            if(m_edtContents != null) {
                if(resultCode == RESULT_OK) {
                    if(data != null) {
                        String szDeckName = BaseUtility.isNull(data.getStringExtra("edata_deck_name"));
                        String szDeckIdx = BaseUtility.isNull(data.getStringExtra("edata_deck_idx"));
                        String szDeckClass = BaseUtility.isNull(data.getStringExtra("edata_deck_class"));

                        m_edtContents.addImageTag(szDeckName, szDeckIdx, szDeckClass, "deck");
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the image row from the list, then adds an empty picker slot while fewer than five
     * images exist. Example: with five images no slot is shown; removing one brings the slot back.
     */
    private void changeImageLayout() {
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.llAddBoardImage);
        llLayout.removeAllViews();

        if(m_arImageData != null) {
            for(int i=0; i<m_arImageData.size(); i++) {
               addImageLayout(m_arImageData.get(i));
            }

            if(m_arImageData.size() < 5) {
                addEmptyImageLayout();
            }
        }
    }

    /**
     * Adds a placeholder row that opens the system gallery picker for images. The result comes
     * back under REQUSET_CODE_ALBUM.
     */
    private void addEmptyImageLayout() {
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.llAddBoardImage);

        LayoutInflater inflater = LayoutInflater.from(BoardWriteActivity.this);
        LinearLayout llRow = (LinearLayout) inflater.inflate(R.layout.layout_board_image, null);
        llLayout.addView(llRow);
        llRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUSET_CODE_ALBUM);
            }
        });
    }

    /**
     * Adds a row with the image's thumbnail and a visible close button tagged with the image's
     * local id. The back icon is hidden so the row looks different from the empty slot.
     */
    private void addImageLayout(ImageData imageData) {
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.llAddBoardImage);

        LayoutInflater inflater = LayoutInflater.from(BoardWriteActivity.this);
        LinearLayout llRow = (LinearLayout) inflater.inflate(R.layout.layout_board_image, null);
        llLayout.addView(llRow);

        ImageView ivBackIcon = (ImageView) llRow.findViewById(R.id.ivBackImageIcon);
        ivBackIcon.setVisibility(View.GONE);
        ImageView ivImageClose = (ImageView) llRow.findViewById(R.id.ivBoardImageClose);
        ivImageClose.setVisibility(View.VISIBLE);
        ivImageClose.setTag(imageData.getIdx());

        ivImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTag stored the int boxed as an Integer, and this cast unboxes it.
                int nIdx = (int) v.getTag();

                if(m_arImageData != null && m_arImageData.size() > 0) {
                    for(int i=0; i<m_arImageData.size(); i++) {
                        if(m_arImageData.get(i).getIdx() == nIdx) {
                            // Removes only the first entry with a matching id, then rebuilds the
                            // whole row so the picker slot can reappear.
                            m_arImageData.remove(i);
                            break;
                        }
                    }
                    changeImageLayout();
                }
            }
        });

        ImageView ivThumbnail = (ImageView) llRow.findViewById(R.id.ivBoardImageThumbnail);
        if(!BaseUtility.isEmpty(imageData.getImageUrl())) {
            // Glide loads the thumbnail with the cache strategy from ProjectData. An empty URL
            // leaves the thumbnail as the layout draws it.
            Glide.with(this).load(imageData.getImageUrl()).diskCacheStrategy(ProjectData.CASHE).into(ivThumbnail);
        }
    }

    /**
     * Same rebuild as changeImageLayout, but the empty slot is offered only while fewer than three
     * videos exist.
     */
    private void changeVideoLayout() {
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.llAddVideo);
        llLayout.removeAllViews();

        if(m_arVideoData != null) {
            for(int i=0; i<m_arVideoData.size(); i++) {
                addVideoLayout(m_arVideoData.get(i));
            }

            if(m_arVideoData.size() < 3) {
                addEmptyVideoLayout();
            }
        }
    }

    private void initLayout() {
        if(!BaseUtility.isEmpty(m_szMode)) {
            // When editing, the confirm button gets its update label.
            if(m_szMode.equals("update")) {
                TextView tvConfirm = (TextView) findViewById(R.id.tvConfirm);
                tvConfirm.setText(BaseUtility.isNull(getString(R.string.forums_37)));
            }

        }

        final EditText edtTitle = (EditText) findViewById(R.id.edtTitle);
        // Caps the title at 100 characters, so a longer prefilled title is cut down when set.
        edtTitle.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        if(!BaseUtility.isEmpty(m_szTitle)) {
            edtTitle.setText(m_szTitle);
        }

        Spinner spnCategory = (Spinner) findViewById(R.id.spnCategory);
        // Korean uses one category array and any other language the English one. Both must list
        // categories in the order the position mapping below expects.
        if(ProjectData.getProjectLanguage(BoardWriteActivity.this).equals("ko")) {
            ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.category_array, R.layout.layout_spn_deck_type);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnCategory.setAdapter(adapter);
        } else {
            ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.category_eng_array, R.layout.layout_spn_deck_type);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnCategory.setAdapter(adapter);
        }
        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position to the category key sent to the server. Positions
                // above 8 leave the category unchanged. This mapping must stay the reverse of the
                // switch below.
                if(position == 0) {
                    m_szCategory = "general";
                } else if (position == 1) {
                    m_szCategory = "arena";
                } else if (position == 2) {
                    m_szCategory = "card";
                } else if (position == 3) {
                    m_szCategory = "tip";
                } else if (position == 4) {
                    m_szCategory = "video";
                } else if (position == 5) {
                    m_szCategory = "notice";
                } else if (position == 6) {
                    m_szCategory = "image";
                } else if(position == 7) {
                    m_szCategory = "create";
                } else if(position == 8) {
                    m_szCategory = "match";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Turns a prefilled category key back into a spinner position. An unknown key keeps index
        // 0, the general category. Example: "match" selects position 8.
        if(!BaseUtility.isEmpty(m_szCategory)) {
            int nIndex = 0;
            switch(m_szCategory) {
                case "general":
                    nIndex = 0;
                    break;
                case "arena":
                    nIndex = 1;
                    break;
                case "card":
                    nIndex = 2;
                    break;
                case "tip":
                    nIndex = 3;
                    break;
                case "video":
                    nIndex = 4;
                    break;
                case "notice":
                    nIndex = 5;
                    break;
                case "image":
                    nIndex = 6;
                    break;
                case "create":
                    nIndex = 7;
                    break;
                case "match":
                    nIndex = 8;
                    break;
            }
            // Any exception from setSelection is ignored, so the spinner keeps its default entry.
            try {
                spnCategory.setSelection(nIndex);
            } catch (Exception e) {
                // ignore
            }
        }

        m_edtContents = (ImageTagEditText) findViewById(R.id.edtContents);
        if(!BaseUtility.isEmpty(m_szContents)) {
            // A saved body goes to initImageTag rather than plain text, so that its tags are
            // handled by the editor.
            m_edtContents.initImageTag(m_szContents);
        }

        LinearLayout llBigFont = (LinearLayout) findViewById(R.id.llBigFont);
        llBigFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_edtContents != null) {
                    m_edtContents.addBigTag();
                }
            }
        });

        LinearLayout llSmallFont = (LinearLayout) findViewById(R.id.llSmallFont);
        llSmallFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_edtContents != null) {
                    m_edtContents.addSmallTag();
                }
            }
        });

        LinearLayout llColorFont = (LinearLayout) findViewById(R.id.llColorFont);
        llColorFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(BoardWriteActivity.this, Color.WHITE, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        if(m_edtContents != null) {
                            // The mask drops the alpha byte and %06X pads to six hex digits.
                            // Example: opaque red 0xFFFF0000 becomes 0xFF0000 and is written
                            // "#FF0000"; opaque blue 0xFF0000FF becomes "#0000FF".
                            m_edtContents.addColorTag(String.format("#%06X", (0xFFFFFF & color)));
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        // cancel were selected
                    }
                });
                dialog.show();
            }
        });

        LinearLayout llLinkTag = (LinearLayout) findViewById(R.id.llLinkTag);
        llLinkTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BoardWriteActivity.this);
                // Item 0 opens the card link screen and item 1 opens the deck list in link mode.
                // Their results come back through onActivityResult and are inserted as tags.
                builder.setItems(R.array.link_tag_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0) {            // 카드
                            Intent intent = new Intent(BoardWriteActivity.this, CardLinkActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CARD_TAG);
                        } else if(which == 1) {     // 덱
                            Intent intent = new Intent(BoardWriteActivity.this, DeckListActivity.class);
                            intent.putExtra("edata_mode", "link");
                            startActivityForResult(intent, REQUEST_CODE_DECK_TAG);
                        }
                    }
                });
                builder.show();
            }
        });

        final EditText edtLink = (EditText) findViewById(R.id.edtLink);
        if(!BaseUtility.isEmpty(m_szLink)) {
            edtLink.setText(m_szLink);
        }

        // Builds the image and video rows. In update mode this also fills both lists from the
        // prefilled ":~:" strings.
        initImage();
        initVideo();

        LinearLayout llConfirm = (LinearLayout) findViewById(R.id.llConfirm);
        llConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and each one stops the submission with a toast: emulator
                // state, empty title, empty body, the media needed by the category, then the write
                // check.
                if(ProjectData.getEmualState(BoardWriteActivity.this)) {
                    BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.emulWrite));
                    return;
                }

                if(edtTitle.getText().toString().trim().length() == 0) {
                    BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_05));
                    return;
                }
                if(m_edtContents.getText().toString().trim().length() == 0) {
                    BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_06));
                    return;
                }
                // The video category needs at least one video. The image and create categories
                // each need at least one image.
                if(!BaseUtility.isEmpty(m_szCategory)) {
                    if(m_szCategory.equals("video")) {
                        if(m_arVideoData == null || m_arVideoData.size() == 0) {
                            BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_39));
                            return;
                        }
                    }
                    if(m_szCategory.equals("image")) {
                        if(m_arImageData == null || m_arImageData.size() == 0) {
                            BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_75));
                            return;
                        }
                    }
                    if(m_szCategory.equals("create")) {
                        if(m_arImageData == null || m_arImageData.size() == 0) {
                            BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_75));
                            return;
                        }
                    }
                }

                if(!BaseUtility.isBoardWriteStats(BoardWriteActivity.this)) {
                    // When this check fails, only new posts are blocked; an update still goes
                    // through.
                    if(!m_szMode.equals("update")) {
                        BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_76));
                        return;
                    }
                }

                // Without a login nothing is sent. The login screen is started, and the user has
                // to press confirm again afterwards.
                if(MemberData.isLogin(BoardWriteActivity.this)) {
                    showLoadingDialog(BoardWriteActivity.this);

                    JSONObject jBody = new JSONObject();
                    try {
                        // Title, body and link are trimmed and URL-encoded as UTF-8 before they go
                        // into the JSON body.
                        jBody.put("title", ParserUtility.urlEncodeUTF8(BaseUtility.isNull(edtTitle.getText().toString().trim())));
                        jBody.put("contents", ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_edtContents.getText().toString().trim())));
                        jBody.put("link", ParserUtility.urlEncodeUTF8(BaseUtility.isNull(edtLink.getText().toString().trim())));
                        // 이미지
                        if(m_arImageData != null) {
                            if(m_arImageData.size() > 0) {
                                // Joins the URLs with ":~:" and no trailing separator, the same
                                // format initImage splits. Example: URLs a, b and c give
                                // "a:~:b:~:c".
                                String szImages = "";
                                for(int i=0; i<m_arImageData.size(); i++) {
                                    szImages += m_arImageData.get(i).getImageUrl();
                                    if(i != m_arImageData.size()-1) {
                                        szImages += ":~:";
                                    }
                                }
                                jBody.put("imgUrl", ParserUtility.urlEncodeUTF8(szImages));
                            }
                        }
                        if(m_arVideoData != null) {
                            if(m_arVideoData.size() > 0) {
                                String szChannelTitle = "";
                                String szVideoId = "";
                                String szTitle = "";
                                String szDescription = "";
                                String szThumbnailUrl = "";

                                // Builds five parallel lists in list order, so part i of each
                                // field describes the same video. Example: two videos give videoId
                                // "id1:~:id2" and videoTitle "t1:~:t2".
                                for(int i=0; i<m_arVideoData.size(); i++) {
                                    szChannelTitle += m_arVideoData.get(i).getChannelTitle();
                                    szVideoId += m_arVideoData.get(i).getVideoId();
                                    szTitle += m_arVideoData.get(i).getTitle();
                                    szDescription += m_arVideoData.get(i).getDescription();
                                    szThumbnailUrl += m_arVideoData.get(i).getThumbnailUrl();

                                    if(i != m_arVideoData.size()-1) {
                                        szChannelTitle += ":~:";
                                        szVideoId += ":~:";
                                        szTitle += ":~:";
                                        szDescription += ":~:";
                                        szThumbnailUrl += ":~:";
                                    }
                                }

                                jBody.put("videoChannelTitle", ParserUtility.urlEncodeUTF8(szChannelTitle));
                                jBody.put("videoId", ParserUtility.urlEncodeUTF8(szVideoId));
                                jBody.put("videoTitle", ParserUtility.urlEncodeUTF8(szTitle));
                                jBody.put("videoDescription", ParserUtility.urlEncodeUTF8(szDescription));
                                jBody.put("videoThumbnailUrl", ParserUtility.urlEncodeUTF8(szThumbnailUrl));
                            }
                        }
                    } catch (JSONException e) {
                        // ignore
                    }

                    // Only the category is URL-encoded in the query; mode and idx are inserted as
                    // they are. Example: update, 42 and tip give
                    // "mode=update&idx=42&category=tip".
                    String szAdditional = String.format("mode=%s&idx=%s&category=%s", m_szMode, m_szBoardIdx, ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCategory)));
                    String szUrl = ProjectData.getBaseUrl(BoardWriteActivity.this, "board_write.jsp", szAdditional);
                    BaseParser parser = ParserUtility.getPostParser();
                    parser.requestData(szUrl, jBody);
                    parser.setOnParserListener(new BaseParser.onParserListener() {
                        @Override
                        public void onRequestDataComplete(int nResultCode, BaseParser parser) {
                            hiddenLoadingDialog();

                            // On success an update reopens the detail screen for the same post. A
                            // new post stores the current time and opens the post whose boardIdx
                            // the server returned. CLEAR_TOP with NEW_TASK brings the detail
                            // screen forward, and finish closes the form.
                            if(ParserUtility.isResultOk(nResultCode, parser)) {
                                Intent intent = new Intent(BoardWriteActivity.this, BoardDetailActivity.class);
                                if(!BaseUtility.isEmpty(m_szMode) && m_szMode.equals("update")) {
                                    BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_10));
                                    intent.putExtra("edata_board_idx", BaseUtility.isNull(m_szBoardIdx));
                                } else {
                                    BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_09));
                                    ProjectData.setRepeatBoard(BoardWriteActivity.this, System.currentTimeMillis());
                                    intent.putExtra("edata_board_idx", BaseUtility.isNull(parser.getItemValue("boardIdx")));
                                }
                                intent.putExtra("edata_board_category", m_szCategory);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                // On failure the toast depends on mode: one message for an update
                                // and another for a new post or an empty mode.
                                if(!BaseUtility.isEmpty(m_szMode)) {
                                    if(m_szMode.equals("update")) {
                                        BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_12));
                                    } else {
                                        BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_11));
                                    }
                                } else {
                                    BaseUtility.showToast(BoardWriteActivity.this, getString(R.string.forums_11));
                                }
                            }
                        }
                    });
                } else {
                    MemberData.startLogin(BoardWriteActivity.this, true);
                }
            }
        });

    }

    /**
     * Creates the image list. In update mode it splits the saved URLs on ":~:" and gives each a
     * new local id, then rebuilds the row, picker slot included. Otherwise only the empty picker
     * slot is shown. Example: "a:~:b" gives two entries with ids 1 and 2.
     */
    private void initImage() {
        if(m_arImageData == null) {
            m_arImageData = new ArrayList<ImageData>();
        }

        if(!BaseUtility.isEmpty(m_szMode)) {
            if(m_szMode.equals("update")) {
                if(!BaseUtility.isEmpty(m_szImgUrl)) {
                    try {
                        // Without a limit, split drops trailing empty parts, so "a:~:" yields one
                        // entry, not two.
                        String[] arImages = m_szImgUrl.split(":~:");
                        if(arImages.length > 0) {
                            for(String szImage : arImages) {
                                m_nImageCurrentIdx++;
                                ImageData imageData = new ImageData(m_nImageCurrentIdx, szImage);
                                m_arImageData.add(imageData);
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // Runs even when no saved images exist, so the picker slot still appears in update
                // mode.
                changeImageLayout();
            } else {
                addEmptyImageLayout();
            }
        } else {
            addEmptyImageLayout();
        }
    }

    /**
     * Creates the video list. In update mode it rebuilds it from the five parallel ":~:" strings
     * in the Intent, then redraws the row. In other modes only the empty slot is added.
     */
    private void initVideo() {
        if(m_arVideoData == null) {
            m_arVideoData = new ArrayList<SearchVideoData>();
        }

        if(!BaseUtility.isEmpty(m_szMode)) {
            if(m_szMode.equals("update")) {
                if(!BaseUtility.isEmpty(m_szVideoId)) {
                    try {
                        String[] arVideoId = m_szVideoId.split(":~:", -1);
                        String[] arChannelTitle = m_szVideoChannelTitle.split(":~:", -1);
                        String[] arDescription = m_szVideoDescription.split(":~:", -1);
                        String[] arThumbnailUrl = m_szVideoThumbnailUrl.split(":~:", -1);
                        String[] arTitle = m_szVideoTitle.split(":~:", -1);

                        // If any field splits into fewer parts than the id list, the index access
                        // throws and the catch keeps only the videos added before that point.
                        // The limit -1 keeps trailing empty parts, so an empty last description
                        // still has its entry.
                        for(int i=0; i<arVideoId.length; i++) {
                            m_nVideoCurrentIdx++;
                            SearchVideoData serachVideoData = new SearchVideoData(m_nVideoCurrentIdx, arVideoId[i], arTitle[i], arDescription[i], arThumbnailUrl[i], arChannelTitle[i]);
                            m_arVideoData.add(serachVideoData);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
                changeVideoLayout();
            } else {
                addEmptyVideoLayout();
            }
        } else {
            addEmptyVideoLayout();
        }
    }

    /**
     * Works like addImageLayout for videos: the close button carries the local id and removes the
     * entry on click. The play icon is shown over the thumbnail.
     */
    private void addVideoLayout(SearchVideoData videoData) {
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.llAddVideo);

        LayoutInflater inflater = LayoutInflater.from(BoardWriteActivity.this);
        LinearLayout llRow = (LinearLayout) inflater.inflate(R.layout.layout_video, null);
        llLayout.addView(llRow);

        ImageView ivBackIcon = (ImageView) llRow.findViewById(R.id.ivBackIcon);
        ivBackIcon.setVisibility(View.GONE);
        ImageView ivVideoClose = (ImageView) llRow.findViewById(R.id.ivVideoClose);
        ivVideoClose.setVisibility(View.VISIBLE);
        ivVideoClose.setTag(videoData.getIdx());

        ivVideoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nIdx = (int) v.getTag();

                if(m_arVideoData != null && m_arVideoData.size() > 0) {
                    for(int i=0; i<m_arVideoData.size(); i++) {
                        // The first entry with a matching id is removed, then the row is rebuilt
                        // so the add slot can come back below three videos.
                        if(m_arVideoData.get(i).getIdx() == nIdx) {
                            m_arVideoData.remove(i);
                            break;
                        }
                    }
                    changeVideoLayout();
                }
            }
        });

        ImageView ivVideoThumbnail = (ImageView) llRow.findViewById(R.id.ivVideoThumbnail);
        if(!BaseUtility.isEmpty(videoData.getThumbnailUrl())) {
            Glide.with(this).load(videoData.getThumbnailUrl()).diskCacheStrategy(ProjectData.CASHE).into(ivVideoThumbnail);
        }
        ImageView ivVideoPlay = (ImageView) llRow.findViewById(R.id.ivVideoPlay);
        ivVideoPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the placeholder row that opens the video list screen. Its chosen video comes back under
     * REQUEST_CODE_VIDEO.
     */
    private void addEmptyVideoLayout() {
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.llAddVideo);

        LayoutInflater inflater = LayoutInflater.from(BoardWriteActivity.this);
        LinearLayout llRow = (LinearLayout) inflater.inflate(R.layout.layout_video, null);
        llLayout.addView(llRow);
        llRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoardWriteActivity.this, BoardVideoListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_VIDEO);
            }
        });
    }

    /**
     * Back does not close the screen directly; it asks for confirmation first, as the home button
     * does.
     */
    @Override
    public void onBackPressed() {
        writeFinish();
    }

    /**
     * Shows the up arrow. The title is the edit title in update mode and the write title in any
     * other case.
     */
    private void initActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(!BaseUtility.isEmpty(m_szMode)) {
            if(m_szMode.equals("update")) {
                getSupportActionBar().setTitle(getString(R.string.forums_42));
            } else {
                getSupportActionBar().setTitle(getString(R.string.forums_04));
            }
        } else {
            getSupportActionBar().setTitle(getString(R.string.forums_04));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                writeFinish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks before leaving. The yes label sits on the negative button and the no label on the
     * positive one. Yes hides the keyboard and closes the screen, discarding all input; no only
     * dismisses the dialog.
     */
    private void writeFinish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.forums_02));
        builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText edtTitle = (EditText) findViewById(R.id.edtTitle);
                BaseUtility.hideKeyboard(BoardWriteActivity.this, edtTitle);
                finish();
            }
        });
        builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
