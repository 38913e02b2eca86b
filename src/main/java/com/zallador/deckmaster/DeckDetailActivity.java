/*
 * Shows one deck fetched from the server: a header with title, author line, media, card rows and
 * three bar charts, a comment list, and a footer with the comment box and up to five other decks.
 * onCreate inflates the screen hidden and reads the deck idx. initLayout builds the list with its
 * header and footer, then initData fetches the deck; its callback stores the author and flags,
 * rebuilds the menu, fills header and footer and loads the first comment page, whose callback
 * finally reveals the screen. Card counts, the joined card strings for the overlay services, the
 * vote choice and the comment list live in fields shared by these callbacks and the adapter. Menu,
 * vote, report, favorite, delete and comment actions each send one BaseParser request and update
 * views in its completion listener.
 */
package com.zallador.deckmaster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.google.android.gms.ads.AdView;
import com.zallador.control.ImageTagEditText;
import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.filedownloader.DownloadFileAsync;
import com.zallador.layout.PatchedTextView;
import com.zallador.listview.BaseListView;
import com.zallador.parser.BaseParser;
import com.zallador.service.CountingOnTopService;
import com.zallador.service.DeckOnTopService;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;
import com.zallador.utility.PermissionUtility;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeckDetailActivity extends BaseActivity {
    /**
     * Extra key for the deck idx on launch; the same key is read back from the DeckListActivity
     * result when a deck tag is put into a comment, and is used when a footer row opens another
     * deck.
     */
    public static final String		    EDATA_DECK_IDX			    = "edata_deck_idx";
    /**
     * The name and class keys are only read from the deck-tag result in onActivityResult, together
     * with EDATA_DECK_IDX.
     */
    public static final String			EDATA_DECK_NAME			    = "edata_deck_name";
    public static final String			EDATA_DECK_CLASS		    = "edata_deck_class";

    // Request Code
    public static final int				REQUEST_CODE_CARD_TAG	    = 3745;
    /**
     * Request codes that let onActivityResult tell a returned card tag from a returned deck tag;
     * the two values must stay distinct or one kind of result would be handled as the other.
     */
    public static final int				REQUEST_CODE_DECK_TAG	    = 3746;

    // 레이아웃
    private LinearLayout					m_adView				  	= null;
    private AdView							m_midAdView				  	= null;
    private LinearLayout 					m_nativeAdContainer     = null;
    /**
     * Created only when the center-ad setting is "Y"; the load listener reads this field back to
     * fill the inflated ad layout and to register its clickable views.
     */
    private NativeAd 						m_nativeAd			    = null;
    /**
     * Display mode: "my" when the activity is opened from a URI, otherwise the edata_mode extra,
     * which may be absent and leave null; only "my" adds the shared or private tag in front of the
     * title.
     */
    private String 						    m_szMode 				= "normal";
    /**
     * Header of the list that holds deck info, charts, vote views and comment-count views; most
     * methods find their views through it and return early while it is null.
     */
    private LinearLayout 					m_llHeader 			    = null;
    /**
     * Footer container for other-deck rows; it is made visible only when the deck response carries
     * otherIdx1.
     */
    private LinearLayout					m_llOtherDecks  	   	= null;
    /**
     * Comment box in the footer; card, deck and nickname tags are inserted into it from activity
     * results and nickname taps.
     */
    private ImageTagEditText		       	m_edtComment		   	= null;

    /**
     * Deck idx sent with every deck, favorite, report, delete, vote and comment request made here.
     */
    private String							m_szIdx				    = null;
    /**
     * Author id and type come from the deck response; they are compared with the logged-in member
     * to choose the owner menu and are sent along with each new comment.
     */
    private String							m_szAuthorId			= null;
    private String							m_szAuthorType			= null;
    /**
     * Idx of the last comment returned by a page-1 load; every later page request sends it as
     * lastIdx so paging stays anchored to that load.
     */
    private String							m_szLastCommentIdx		= null;
    /**
     * Deck class name from the response; it picks the class label and color, the class chart
     * color, and is passed to the overlay services and the simulator.
     */
    private String							m_szHsClass			    = null;
    /**
     * Current vote choice, "good" or "bad", written only by changeVoteState; it stays unset until
     * the user taps a side or the server reports an earlier vote, and the vote button refuses to
     * send until then.
     */
    private String							m_szMyEvaluate			= null;
    /**
     * "Y" while the deck is a favorite of the member; it decides the favorite menu title and icon.
     */
    private String							m_szMyFavorite		    = null;
    /**
     * Raw mode string from the deck response, passed to the simulator when the owner chooses
     * update.
     */
    private String							m_szDeckMode		    = null;
    /**
     * A value of "Y" from the deck response turns on the long-press moderation menu in each
     * comment row; the default "N" or any other value leaves it off.
     */
    private String 						    m_szMin = "N";

    /**
     * Total comment count as last reported by the server, lowered by one locally after each
     * successful delete so the header text stays in step.
     */
    private int								m_nCommentCount		    = 0;
    /**
     * Copies per mana cost for the mana chart: m_nMana0 to m_nMana6 hold costs 0 to 6 and m_nMana7
     * holds every cost of 7 or more; they are only ever added to.
     */
    private int 							m_nMana0				= 0;
    private int 							m_nMana1				= 0;
    private int 							m_nMana2				= 0;
    private int 							m_nMana3				= 0;
    private int 							m_nMana4				= 0;
    private int 							m_nMana5				= 0;
    private int 							m_nMana6				= 0;
    private int 							m_nMana7				= 0;
    /**
     * Copies by card type for the type chart, in the same order as its four bars.
     */
    private int 							m_nMinion				= 0;
    private int 							m_nSpell				= 0;
    private int 							m_nWeapon				= 0;
    private int 							m_nHero				= 0;
    /**
     * Copies of class cards versus neutral cards for the two-bar class chart.
     */
    private int 							m_nClass				= 0;
    private int 							m_nNeutral				= 0;

    /**
     * Comment rows backing the adapter; earlier pages are put in front of what is held and
     * comments returned after posting are appended at the end.
     */
    private ArrayList<CommentVo>			m_arComment		        = null;
    /**
     * Created in initLayout and refreshed only through notifyDataSetChanged so updates run on the
     * UI thread.
     */
    private DeckDetailAdapter				m_adapter			    = null;

    /**
     * Charts are looked up after the card data is counted; initChart must run before the
     * set*ChartData methods, which assume these fields are set.
     */
    private BarChart						m_chartMana			    = null;
    private BarChart						m_chartType			    = null;
    private BarChart						m_chartClass			= null;

    /**
     * Seven parallel strings, one entry per card joined by "://:", built in initHeaderLayout and
     * handed to the deck and counting overlay services; entry n of every string describes the same
     * card, so they must be appended together.
     */
    private String							m_szSmartCardIdx		= "";
    private String							m_szSmartClass			= "";
    private String							m_szSmartNameEng		= "";
    private String							m_szSmartNameKr		    = "";
    private String							m_szSmartCost			= "";
    private String							m_szSmartRarity		    = "";
    private String							m_szSmartSelectCount	= "";

    /**
     * The order below matters: initLayout must build the header before showNativeAd and initData,
     * whose callbacks look views up in it, and the container stays hidden until the first comment
     * page answers.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout for this activity
        @SuppressLint("InflateParams")
        View itemView = LayoutInflater.from(this).inflate(R.layout.activity_deck_detail, null);
        getContainer().addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Revealed only at the end of the initComment completion listener, so empty header views
        // are not seen while the deck is loading.
        getContainer().setVisibility(View.INVISIBLE);

        // 광고 표시
        showAd();

        // A view URI carries the deck idx in its idx query parameter and forces "my" mode; without
        // a URI both values come from intent extras.
        Uri intentUri = getIntent().getData();
        if ( intentUri != null ) {
            m_szIdx = intentUri.getQueryParameter("idx");
            m_szMode = "my";
        } else {
            // 호출 코드 획득
            m_szIdx = getIntent().getStringExtra(EDATA_DECK_IDX);
            // This extra may be missing, leaving m_szMode null; initHeaderLayout checks it for
            // emptiness before comparing.
            m_szMode = getIntent().getStringExtra("edata_mode");
        }

        initActionBar();
        initLayout();
        initData();

        showNativeAd();
    }

    /**
     * Runs only when the center-ad setting is "Y", placing a native ad in the header's
     * llMidAdBoader. On error the container is hidden; on load the ad layout is inflated and
     * filled with title, social context, body, call to action, icon and media, an AdChoices view
     * is added and the title and button are registered for clicks. Any exception while building it
     * is swallowed, leaving the container as it was at that point.
     */
    private void showNativeAd() {
        if ( ProjectData.getCenterAd(this).equals("Y") ) {
            m_nativeAdContainer = (LinearLayout) m_llHeader.findViewById(R.id.llMidAdBoader);
            m_nativeAd = new NativeAd(DeckDetailActivity.this, "YOUR_FB_PLACEMENT_ID");
            m_nativeAd.setAdListener(new AbstractAdListener() {
                public void onError(Ad ad, AdError error) {
                    super.onError(ad, error);
                    if (m_nativeAdContainer != null) {
                        m_nativeAdContainer.setVisibility(View.GONE);
                    }
                }

                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    try {
                        if (m_llHeader != null && m_nativeAdContainer != null) {
                            // Unregister last ad
                            if (m_nativeAd != null) {
                                // Detaches the ad from views registered by an earlier load before
                                // the new layout is registered below.
                                m_nativeAd.unregisterView();
                            }

                            // Setting the Text
                            m_nativeAdContainer.setVisibility(View.VISIBLE);

                            LayoutInflater inflator = LayoutInflater.from(DeckDetailActivity.this);
                            // Inflated with attachToRoot false and added on the next line, so the
                            // container supplies the layout params.
                            m_adView = (LinearLayout) inflator.inflate(R.layout.layout_native_ad, m_nativeAdContainer, false);
                            m_nativeAdContainer.addView(m_adView);

                            // Create native UI using the ad metadata.
                            ImageView nativeAdIcon = (ImageView) m_adView.findViewById(R.id.native_ad_icon);
                            TextView nativeAdTitle = (TextView) m_adView.findViewById(R.id.native_ad_title);
                            MediaView nativeAdMedia = (MediaView) m_adView.findViewById(R.id.native_ad_media);
                            TextView nativeAdSocialContext = (TextView) m_adView.findViewById(R.id.native_ad_social_context);
                            TextView nativeAdBody = (TextView) m_adView.findViewById(R.id.native_ad_body);
                            Button nativeAdCallToAction = (Button) m_adView.findViewById(R.id.native_ad_call_to_action);

                            // Set the Text.
                            nativeAdTitle.setText(m_nativeAd.getAdTitle());
                            nativeAdSocialContext.setText(m_nativeAd.getAdSocialContext());
                            nativeAdBody.setText(m_nativeAd.getAdBody());
                            nativeAdCallToAction.setText(m_nativeAd.getAdCallToAction());

                            // Download and display the ad icon.
                            NativeAd.Image adIcon = m_nativeAd.getAdIcon();
                            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                            // Download and display the cover image.
                            nativeAdMedia.setNativeAd(m_nativeAd);

                            // Add the AdChoices icon
                            LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                            AdChoicesView adChoicesView = new AdChoicesView(DeckDetailActivity.this, m_nativeAd, true);
                            adChoicesContainer.addView(adChoicesView);

                            // Register the Title and CTA button to listen for clicks.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdCallToAction);
                            // Only the title and the call-to-action button are passed as clickable
                            // views, so other parts of the container do not open the ad.
                            m_nativeAd.registerViewForInteraction(m_nativeAdContainer, clickableViews);
                        }
                    } catch (Exception e) { /* [S] Empty Method */ }
                }

                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);
                }
            });

            // Request an ad
            m_nativeAd.loadAd();
        }
    }

    /**
     * Called again after every invalidateOptionsMenu. The owner menu is used only when a member is
     * logged in and both id and type equal the author's; the author fields are set by the deck
     * response, and initData rebuilds the menu once they are known. Otherwise the public menu is
     * shown with the favorite title and icon taken from m_szMyFavorite.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if ( MemberData.isLogin(DeckDetailActivity.this)
                && MemberData.getId(DeckDetailActivity.this).equals(BaseUtility.isNull(m_szAuthorId))
                && MemberData.getType(DeckDetailActivity.this).equals(BaseUtility.isNull(m_szAuthorType)) ) {
            inflater.inflate(R.menu.my_deck_detail_actions, menu);
        } else {
            inflater.inflate(R.menu.deck_detail_actions, menu);
            // Only a favorite flag of exactly "Y" shows the liked title and icon; an empty,
            // missing or other value shows the not-liked pair.
            if ( !BaseUtility.isEmpty(m_szMyFavorite) && m_szMyFavorite.equals("Y") ) {
                menu.findItem(R.id.action_favorite).setTitle(getString(R.string.deck_detail_14));
                menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_like_on);
            } else {
                menu.findItem(R.id.action_favorite).setTitle(getString(R.string.deck_detail_10));
                menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_like_off);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each handled item returns true so the event stops here; any other item goes to the base
     * class.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_update:
                // Opens the deck simulator in update mode with the deck's class, idx and mode, all
                // taken from fields the deck response filled.
                Intent updateintent = new Intent(DeckDetailActivity.this, DeckSimulatorActivity.class);
                updateintent.putExtra("edata_card_class" , BaseUtility.isNull(m_szHsClass));
                updateintent.putExtra("edata_deck_idx" , BaseUtility.isNull(m_szIdx));
                updateintent.putExtra("edata_deck_mode" , BaseUtility.isNull(m_szDeckMode));
                updateintent.putExtra("edata_mode" , "update");
                startActivity(updateintent);
                return true;

            case R.id.action_delete:
                requestDelete();
                return true;

            case R.id.action_share:
                // From Android 6.0 the external-storage write permission must be granted first;
                // when checkAndRequestPermission returns false the share does not run on this tap
                // and the user has to choose share again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ( PermissionUtility.checkAndRequestPermission(DeckDetailActivity.this, 111, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                        shareDeck();
                    }
                } else {
                    shareDeck();
                }
                return true;

            case R.id.action_favorite:
                // Favoriting needs a logged-in member; otherwise the login screen is started
                // instead of the request.
                if ( MemberData.isLogin(DeckDetailActivity.this) ) {
                    requestFavorite();
                } else {
                    MemberData.startLogin(DeckDetailActivity.this, true);
                }

                return true;

            case R.id.action_report:
                if ( MemberData.isLogin(DeckDetailActivity.this) ) {
                    // Reporting needs login, and a deck whose author id equals the fixed value
                    // here is refused with a toast instead of a request.
                    if ( !BaseUtility.isEmpty(m_szAuthorId) && m_szAuthorId.equals("3656801") ) {
                        BaseUtility.showToast(DeckDetailActivity.this, "관리자의 글은 신고할 수 없습니다.");
                    } else {
                        requestReport();
                    }
                } else {
                    MemberData.startLogin(DeckDetailActivity.this, true);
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
        // The 15 dp padding is applied to both the container and the input field. The yes action
        // sits in the negative button slot and no in the positive slot, so the buttons' placement
        // follows that wiring.
        final int nPadding = ConvertUtility.convertDpToPixcel(DeckDetailActivity.this, 15);

        // 타이틀 컨테이너 생성
        LinearLayout content = new LinearLayout(DeckDetailActivity.this);
        content.setPadding(nPadding, nPadding, nPadding, nPadding);

        // 입력창 생성
        final EditText edtContents = new EditText(DeckDetailActivity.this);
        edtContents.setBackgroundResource(R.drawable.edt_report);
        edtContents.setPadding(nPadding, nPadding, nPadding, nPadding);
        edtContents.setTextColor(Color.parseColor("#171717"));
        edtContents.setHint(getString(R.string.forums_71));
        content.addView(edtContents, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        AlertDialog.Builder builder = new AlertDialog.Builder(DeckDetailActivity.this);
        builder.setTitle(getString(R.string.card_info_detail_19));
        builder.setMessage(getString(R.string.forums_72));
        builder.setView(content);
        builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Text shorter than 5 characters only shows a toast: "abcd" is rejected, "abcde"
                // is sent URL-encoded with the deck idx.
                if (edtContents.getText().toString().length() < 5) {
                    BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.forums_73));
                } else {
                    // Loading Dialog보여주기
                    showLoadingDialog(DeckDetailActivity.this);

                    // 파서 생성 및 호출
                    String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "deck_detail_report.jsp", String.format("idx=%s&contents=%s",
                            BaseUtility.isNull(m_szIdx), BaseUtility.isNull(ParserUtility.urlEncodeUTF8(edtContents.getText().toString()))));
                    BaseParser parser = ParserUtility.getParser();
                    parser.requestData(url);
                    parser.setOnParserListener(new BaseParser.onParserListener() {
                        @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                            // 다이얼로그 숨기기
                            hiddenLoadingDialog();

                            // Success shows one message and a resultCode of "3" shows another; any
                            // other failure closes the loading dialog silently.
                            if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                                BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_13));
                            } else if ( parser.getItemValue("resultCode").equals("3") ) {
                                BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_12));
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
     * [F] : 즐겨찾기 리퀘스트
     */
    private void requestFavorite() {
        // Loading Dialog보여주기
        showLoadingDialog(DeckDetailActivity.this);

        // 파서 생성 및 호출
        String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "deck_detail_favorite.jsp", String.format("idx=%s", BaseUtility.isNull(m_szIdx)));
        // The request carries only the deck idx; the favorite field is set from the myFavorite
        // value returned, not flipped locally, and the menu is then rebuilt so its title and icon
        // match. A failed request leaves the flag and menu unchanged.
        BaseParser parser = ParserUtility.getParser();
        parser.requestData(url);
        parser.setOnParserListener(new BaseParser.onParserListener() {
            @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                // 다이얼로그 숨기기
                hiddenLoadingDialog();

                if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                    m_szMyFavorite = BaseUtility.isNull(parser.getItemValue("myFavorite"));
                    if ( m_szMyFavorite.equals("Y") ) {
                        BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_15));
                    } else {
                        BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_16));
                    }

                    DeckDetailActivity.this.invalidateOptionsMenu();
                }
            }
        });
    }

    /**
     * Asks for confirmation first; on success the activity finishes after a toast, on failure it
     * stays open with a failure toast.
     */
    private void requestDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DeckDetailActivity.this);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.deck_detail_20));
        builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Loading Dialog보여주기
                showLoadingDialog(DeckDetailActivity.this);

                // 파서 생성 및 호출
                String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "deck_detail_delete.jsp", String.format("idx=%s", BaseUtility.isNull(m_szIdx)));
                BaseParser parser = ParserUtility.getParser();
                parser.requestData(url);
                parser.setOnParserListener(new BaseParser.onParserListener() {
                    @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                        // 다이얼로그 숨기기
                        hiddenLoadingDialog();

                        if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                            BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_17));
                            DeckDetailActivity.this.finish();
                        } else {
                            BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_18));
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
     * [F] : 덱공유
     */
    private void shareDeck() {
        // LinearLayout 캡쳐
        LinearLayout llCardList = (LinearLayout) findViewById(R.id.llCardList);
        // The card list is drawn into a bitmap of its own size (a drawing cache is capped at the
        // screen's size). The same bitmap is shown in the header preview and written out as the shared file.
        final Bitmap sharebm = Bitmap.createBitmap(llCardList.getWidth(), llCardList.getHeight(), Bitmap.Config.ARGB_8888);
        llCardList.draw(new Canvas(sharebm));

        try {
            // The header preview is optional: if its view cannot be set, the exception is ignored
            // and sharing continues with the same bitmap.
            ImageView ivShareDeck = (ImageView) m_llHeader.findViewById(R.id.ivShareDeck);
            ivShareDeck.setImageBitmap(sharebm);
        } catch (Exception e) { /* [S] Empty Method */ }


        // 이미지 저장하기 위한전환
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        // A MediaStore image entry is created first so the chooser receives a content URI that
        // other apps can open; the entry's title is fixed rather than taken from the deck.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            OutputStream outstream = getContentResolver().openOutputStream(uri);
            // Compresses at quality 100. Any failure opening, writing or closing the stream ends
            // in the failure toast and no chooser; the stream is closed either way.
            try {
                sharebm.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            } finally {
                outstream.close();
            }

            // The chooser is started only after the JPEG has been fully written and the stream
            // closed.
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, getString(R.string.deck_detail_23)));
        } catch (Exception e) {
            HLog.info("덱공유 실패 : " + e.toString());
            BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_24));
        }
    }

    /**
     * [F] 데이터 초기화
     */
    private void initData() {
        // Loading Dialog보여주기
        showLoadingDialog(DeckDetailActivity.this);

        // 파서 생성 및 호출
        String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "deck_detail_info.jsp", String.format("idx=%s", BaseUtility.isNull(m_szIdx)));
        // Loads the deck. A failed request, or a reportCount of 20 or more, closes the screen with
        // a toast; a count of 19 still shows the deck. Otherwise the moderation, favorite and
        // author fields are stored before the menu is rebuilt, then the header, the footer and the
        // first comment page are built in that order.
        BaseParser parser = ParserUtility.getParser();
        parser.requestData(url);
        parser.setOnParserListener(new BaseParser.onParserListener() {
            @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                // 다이얼로그 숨기거
                hiddenLoadingDialog();

                if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                    int reportCount = ConvertUtility.parseInt(parser.getItemValue("reportCount"));
                    if ( reportCount >= 20 ) {
                        BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_02));
                        DeckDetailActivity.this.finish();
                    } else {
                        m_szMin = BaseUtility.isNull(parser.getItemValue("min"));
                        m_szMyFavorite = BaseUtility.isNull(parser.getItemValue("myFavorite"));
                        m_szAuthorId = BaseUtility.isNull(parser.getItemValue("id"));
                        m_szAuthorType = BaseUtility.isNull(parser.getItemValue("type"));

                        // 액션바 초기화
                        DeckDetailActivity.this.invalidateOptionsMenu();

                        // 레이아웃 초기화
                        initHeaderLayout(parser);
                        initFooterLayout(parser);
                        initComment(1);
                    }
                } else {
                    BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_19));
                    DeckDetailActivity.this.finish();
                }
            }
        });
    }

    /**
     * [F] 푸터 레이아웃 초기화
     */
    private void initFooterLayout(BaseParser parser) {
        // Rows are added only when the footer container exists and otherIdx1 is present. Slots 2
        // to 5 are checked one by one, so with otherIdx1 and otherIdx3 set but otherIdx2 empty,
        // rows 1 and 3 are added. Nothing removes existing rows, so each call appends more.
        if ( m_llOtherDecks != null && !BaseUtility.isEmpty(parser.getItemValue("otherIdx1")) ) {
            // 리스트 보이기
            m_llOtherDecks.setVisibility(View.VISIBLE);
            
            // 덱 추가
            m_llOtherDecks.addView(getOtherDeckItem(parser, 1), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if ( !BaseUtility.isEmpty(parser.getItemValue("otherIdx2")) ) {
                m_llOtherDecks.addView(getOtherDeckItem(parser, 2), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            if ( !BaseUtility.isEmpty(parser.getItemValue("otherIdx3")) ) {
                m_llOtherDecks.addView(getOtherDeckItem(parser, 3), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            if ( !BaseUtility.isEmpty(parser.getItemValue("otherIdx4")) ) {
                m_llOtherDecks.addView(getOtherDeckItem(parser, 4), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            if ( !BaseUtility.isEmpty(parser.getItemValue("otherIdx5")) ) {
                m_llOtherDecks.addView(getOtherDeckItem(parser, 5), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * [F] 다른 덱 아이템 생성
     */
    @SuppressWarnings("all")
    private LinearLayout getOtherDeckItem(BaseParser parser, int nPosition) {
        // Builds one other-deck row from the response fields suffixed with nPosition, for example
        // otherTitle2 and otherIdx2 for slot 2. The text is an HTML string of colored subtype and
        // deck type tags followed by the title, handed to setBoardImageTagFeature with image and
        // video flags and a length class.
        @SuppressLint("InflateParams")
        LinearLayout item = (LinearLayout) LayoutInflater.from(DeckDetailActivity.this).inflate(R.layout.list_cell_main_popular, null);

        // 컨텐츠 뷰 준비
        TextView tvContents = (TextView) item.findViewById(R.id.tvContents);

        // 컨텐츠 문자 준비
        String szContents = "";

        // 서브 타입 출력
        String szSubDeckType = BaseUtility.isNull(parser.getItemValue("otherSubDeckType" + nPosition));
        // Subtypes "1" to "3" open a colored tag with their label; "0" or empty adds nothing.
        if ( !szSubDeckType.equals("0") && !szSubDeckType.equals("") ) {
            switch (szSubDeckType) {
                case "1":
                    szContents += "<font color='#ff9000'>[";
                    szContents += getString(R.string.deck_type_11);
                    break;

                case "2":
                    szContents += "<font color='#eabc03'>[";
                    szContents += getString(R.string.deck_type_12);
                    break;

                case "3":
                    szContents += "<font color='#eabc03'>[";
                    szContents += getString(R.string.deck_type_13);
                    break;
            }
            szContents += "]</font> ";
        }

        // 덱 타입 출력
        String szDeckType = BaseUtility.isNull(parser.getItemValue("otherDeckType" + nPosition));
        // Deck types "1" to "10" add a green label; "0" or empty adds no tag at all.
        if ( !szDeckType.equals("0") && !szDeckType.equals("") ) {
            szContents += "<font color='#87c632'>[";
            switch (szDeckType) {
                case "1": szContents += getString(R.string.deck_type_02); break;
                case "2": szContents += getString(R.string.deck_type_03); break;
                case "3": szContents += getString(R.string.deck_type_04); break;
                case "4": szContents += getString(R.string.deck_type_05); break;
                case "5": szContents += getString(R.string.deck_type_06); break;
                case "6": szContents += getString(R.string.deck_type_07); break;
                case "7": szContents += getString(R.string.deck_type_08); break;
                case "8": szContents += getString(R.string.deck_type_09); break;
                case "9": szContents += getString(R.string.deck_type_10); break;
                case "10": szContents += getString(R.string.deck_type_15); break;
            }
            szContents += "]</font> ";
        }

        // 제목 출력
        szContents += parser.getItemValue("otherTitle" + nPosition);

        boolean boImgFlag = !BaseUtility.isEmpty(parser.getItemValue("otherImgUrl" + nPosition));
        boolean boVideoFlag = !BaseUtility.isEmpty(parser.getItemValue("otherVideoId" + nPosition));
        // Length class of otherContents is "N", "L" or "H", with lower limits for Korean: 250
        // characters gives "L" in Korean (200 to 399) but "N" in other languages (below 300), and
        // 650 gives "H" in both.
        String szContentSize = "N";
        int nContentsSize = parser.getItemValue("otherContents" + nPosition).length();
        if ( ProjectData.getProjectLanguage(DeckDetailActivity.this).equals("ko") ) {
            if ( nContentsSize >= 400 ) {
                szContentSize = "H";
            } else if ( nContentsSize >= 200 ) {
                szContentSize = "L";
            }
        } else {
            if ( nContentsSize >= 600 ) {
                szContentSize = "H";
            } else if ( nContentsSize >= 300 ) {
                szContentSize = "L";
            }
        }
        ImageTagEditText.setBoardImageTagFeature(DeckDetailActivity.this, tvContents, BaseUtility.isNull(szContents), boImgFlag, boVideoFlag, szContentSize);

        // 안보이도록 한다.
        ImageView ivRank = (ImageView) item.findViewById(R.id.ivRank);
        ivRank.setVisibility(View.GONE);

        // 클래스 아이콘 출력
        ImageView ivHsClass = (ImageView) item.findViewById(R.id.ivHsClass);
        // Nine Korean class names each pick one hero icon; any other value leaves the layout's own
        // image.
        switch (BaseUtility.isNull(parser.getItemValue("otherHsClass" + nPosition))) {
            case "전사": ivHsClass.setImageResource(R.drawable.hero_m_ic_01); break;
            case "주술사": ivHsClass.setImageResource(R.drawable.hero_m_ic_02); break;
            case "도적": ivHsClass.setImageResource(R.drawable.hero_m_ic_03); break;
            case "성기사": ivHsClass.setImageResource(R.drawable.hero_m_ic_04); break;
            case "사냥꾼": ivHsClass.setImageResource(R.drawable.hero_m_ic_05); break;
            case "드루이드": ivHsClass.setImageResource(R.drawable.hero_m_ic_06); break;
            case "흑마법사": ivHsClass.setImageResource(R.drawable.hero_m_ic_07); break;
            case "마법사": ivHsClass.setImageResource(R.drawable.hero_m_ic_08); break;
            case "사제": ivHsClass.setImageResource(R.drawable.hero_m_ic_09); break;
        }

        // 덱 정보 로컬 저장
        final String szIdx = BaseUtility.isNull(parser.getItemValue("otherIdx" + nPosition));

        // 덱 상세 이동
        LinearLayout llPopular = (LinearLayout) item.findViewById(R.id.llPopular);
        // Tapping the row opens a new DeckDetailActivity for that deck idx with no mode extra, so
        // no shared or private tag appears in its title.
        llPopular.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(DeckDetailActivity.this, DeckDetailActivity.class);
                intent.putExtra(DeckDetailActivity.EDATA_DECK_IDX, szIdx);
                DeckDetailActivity.this.startActivity(intent);
            }
        });

        return item;
    }


    /**
     * [F] 레이아웃 초기화
     */
    private void initLayout() {
        // 댓글 리스트 생성
        m_arComment = new ArrayList<>();

        // 리스트 뷰 획득
        BaseListView lvDeckDetail = (BaseListView) findViewById(R.id.lvDeckDetail);

        // 헤더 뷰 생성
        @SuppressLint("InflateParams")
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_header_deck_detail, null);
        // The comment list is created before the adapter is set, because getCount reads its size.
        // The inflated header becomes m_llHeader, which every later header lookup goes through.
        m_llHeader = (LinearLayout) headerView;
        // Setting even a null click listener makes the header clickable, so taps on its empty
        // space are taken by the header rather than the list.
        m_llHeader.setOnClickListener(null);

        // 푸터 뷰 생성
        @SuppressLint("InflateParams")
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_comment_input, null);
        m_llOtherDecks = (LinearLayout) footerView.findViewById(R.id.llOtherDecks);

        lvDeckDetail.setDivider(null);
        lvDeckDetail.setDividerHeight(0);
        // Header and footer are added before setAdapter, which older list view versions require.
        lvDeckDetail.addHeaderView(m_llHeader);
        lvDeckDetail.addFooterView(footerView);
        lvDeckDetail.setSelector(android.R.color.transparent);
        lvDeckDetail.setFooterDividersEnabled(false);

        // 리스트뷰 어댑터 설정
        m_adapter = new DeckDetailAdapter();
        lvDeckDetail.setAdapter(m_adapter);

        // 댓글 입력창 획득
        m_edtComment = (ImageTagEditText) footerView.findViewById(R.id.edtComment);

        // 등록 버튼
        TextView tvCommentSend = (TextView) footerView.findViewById(R.id.tvCommentSend);
        tvCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Posting is blocked in emulator state with a toast; otherwise a logged-out user
                // is sent to login instead of posting.
                if ( ProjectData.getEmualState(DeckDetailActivity.this) ) {
                    BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.emulWrite));
                } else {
                    if (MemberData.isLogin(DeckDetailActivity.this)) {
                        insertComment(m_edtComment);
                    } else {
                        MemberData.startLogin(DeckDetailActivity.this, true);
                    }
                }
            }
        });

        // 덱 링크 버튼
        TextView tvDeckTag = (TextView) footerView.findViewById(R.id.tvDeckTag);
        tvDeckTag.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(DeckDetailActivity.this, DeckListActivity.class);
                // In link mode DeckListActivity is expected to return the chosen deck's name, idx
                // and class, handled under REQUEST_CODE_DECK_TAG in onActivityResult.
                intent.putExtra("edata_mode", "link");
                DeckDetailActivity.this.startActivityForResult(intent, REQUEST_CODE_DECK_TAG);
            }
        });

        // 카드 링크 버튼
        TextView tvCardTag = (TextView) footerView.findViewById(R.id.tvCardTag);
        tvCardTag.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(DeckDetailActivity.this, CardLinkActivity.class);
                DeckDetailActivity.this.startActivityForResult(intent, REQUEST_CODE_CARD_TAG);
            }
        });
        
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches need RESULT_OK, non-null data and the comment box; a cancelled pick
        // changes nothing. A card tag carries name and idx with no class, while a deck tag also
        // carries the class.
        if ( requestCode == REQUEST_CODE_CARD_TAG ) {
            if ( m_edtComment != null && resultCode == Activity.RESULT_OK && data != null ) {
                m_edtComment.addImageTag(BaseUtility.isNull(data.getStringExtra("edata_card_name")),
                        BaseUtility.isNull(data.getStringExtra("edata_card_idx")), null, "card");
            }
        } else if ( requestCode == REQUEST_CODE_DECK_TAG ) {
            if ( m_edtComment != null && resultCode == Activity.RESULT_OK && data != null ) {
                m_edtComment.addImageTag(BaseUtility.isNull(data.getStringExtra(EDATA_DECK_NAME)),
                        BaseUtility.isNull(data.getStringExtra(EDATA_DECK_IDX)),
                        BaseUtility.isNull(data.getStringExtra(EDATA_DECK_CLASS)), "deck");
            }
        }
    }

    @Override protected void onDestroy() {
        // The mid banner view, when one is set, is destroyed before the base class tears the
        // activity down.
        if ( m_midAdView != null ) {
            m_midAdView.destroy();
        }

        super.onDestroy();
    }

    /**
     * [F] 헤더 레이아웃 초기화
     */
    @SuppressWarnings("all")
    private void initHeaderLayout(final BaseParser parser) {
        // 아이템 미생성 시 배제
        if ( m_llHeader == null ) {
            // Everything below reads views from the header, so nothing is filled without it.
            return;
        }

        // 썸네일 크기 지정
        DisplayMetrics dm = new DisplayMetrics();
        // Fills the header in two guarded blocks. The first builds title, author line, card rows,
        // counts and charts, and any exception there returns at once, skipping everything after
        // it. The second adds images, videos, overlay buttons, strategy texts, link and votes;
        // image and video lists have their own catches, and any other exception stops the rest of
        // that block.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Video thumbnails use the screen width less 30 dp and a 16:9 height: at 1080 px and
        // density 3 this is 1080 - 90 = 990 wide and 990 * 9 / 16 = 556 high after integer
        // division.
        final int nWidth = dm.widthPixels - ConvertUtility.convertDpToPixcel(DeckDetailActivity.this, 30);
        final int nHeight = nWidth * 9 / 16;

        // 서명 추가
        final LinearLayout llSignatureBoader = (LinearLayout) m_llHeader.findViewById(R.id.llSignatureBoader);
        final String szSignatureImage = parser.getItemValue("signatureImage");
        // The signature is shown only when an image URL is present, the center-ad setting is not
        // "N" and the signature setting is off; otherwise its container is hidden.
        if ( !BaseUtility.isEmpty(szSignatureImage) && !ProjectData.getCenterAd(DeckDetailActivity.this).equals("N") && !ProjectData.getSignatureYn(DeckDetailActivity.this) ) {
            @SuppressLint("InflateParams")
            LinearLayout signatureThumbnail = (LinearLayout) LayoutInflater.from(DeckDetailActivity.this).inflate(R.layout.layout_image_thumbnail, null);

            // 썸네일 설정
            ImageView ivImageThumbnail = (ImageView) signatureThumbnail.findViewById(R.id.ivImageThumbnail);
            llSignatureBoader.addView(signatureThumbnail);

            // In simple-image mode a language-specific placeholder is shown instead of the real
            // image, but tapping zooms and long-pressing downloads the real URL.
            if ( ProjectData.getSimpleImage(DeckDetailActivity.this) ) {
                if ( ProjectData.getProjectLanguage(DeckDetailActivity.this).equals("ko") ) {
                    Glide.with(DeckDetailActivity.this).load(R.drawable.savemode_contents).diskCacheStrategy(ProjectData.CASHE).into(ivImageThumbnail);
                } else {
                    Glide.with(DeckDetailActivity.this).load(R.drawable.savemode_contents_eng).diskCacheStrategy(ProjectData.CASHE).into(ivImageThumbnail);
                }
            } else {
                Glide.with(DeckDetailActivity.this).load(szSignatureImage).diskCacheStrategy(ProjectData.CASHE).into(ivImageThumbnail);
            }

            // 썸네일 클릭
            ivImageThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        Intent intent = new Intent(DeckDetailActivity.this, ZoomActivity.class);
                        intent.putExtra("edata_url", szSignatureImage);
                        startActivity(intent);
                    } catch (Exception e) { /* [S] Empty Method */ }
                }
            });

            // 썸네일 롱클릭
            ivImageThumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    // 다운로드 요청
                    AlertDialog.Builder builder = new AlertDialog.Builder(DeckDetailActivity.this);
                    builder.setMessage(getString(R.string.board_23));
                    builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // On Android 6.0 and later the download starts only if the write
                            // permission is already granted; otherwise the permission is requested
                            // and nothing downloads on this tap.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if ( PermissionUtility.checkAndRequestPermission(DeckDetailActivity.this, 111, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                                    // Download
                                    DownloadFileAsync fileDownloader = new DownloadFileAsync(DeckDetailActivity.this);
                                    fileDownloader.execute(new String[]{szSignatureImage, "1", "1"});
                                }
                            } else {
                                // Download
                                DownloadFileAsync fileDownloader = new DownloadFileAsync(DeckDetailActivity.this);
                                fileDownloader.execute(new String[]{szSignatureImage, "1", "1"});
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
                    // Returning true consumes the long click, so the tap does not also open the zoom.
                    return true;
                }
            });
        } else {
            llSignatureBoader.setVisibility(View.GONE);
        }

        // 타이틀, 컨턴츠 설정
        TextView tvTitle = (TextView) m_llHeader.findViewById(R.id.tvTitle);
        TextView tvContents = (TextView) m_llHeader.findViewById(R.id.tvContents);

        try {
            // 기본 모드 설정
            String szTitle = "";
            // In "my" mode a share flag of "Y" adds a blue shared tag, any other value a red
            // private tag.
            if ( !BaseUtility.isEmpty(m_szMode) ) {
                if ( m_szMode.equals("my") ) {
                    String szShare = BaseUtility.isNull(parser.getItemValue("share"));
                    if ( szShare.equals("Y") ) {
                        szTitle += "<font color='#1e90ff'>[";
                        szTitle += getString(R.string.deck_simulator_19);
                    } else {
                        szTitle += "<font color='#ff6347'>[";
                        szTitle += getString(R.string.deck_simulator_20);
                    }

                    szTitle += "]</font> ";
                }
            }

            // 서브 타입 출력
            String szSubDeckType = BaseUtility.isNull(parser.getItemValue("subDeckType"));
            // Same subtype rules as in the other-deck rows: "1" to "3" add a colored label, "0" or
            // empty adds nothing.
            if ( !szSubDeckType.equals("0") && !szSubDeckType.equals("") ) {
                switch (szSubDeckType) {
                    case "1":
                        szTitle += "<font color='#ff9000'>[";
                        szTitle += getString(R.string.deck_type_11);
                        break;

                    case "2":
                        szTitle += "<font color='#eabc03'>[";
                        szTitle += getString(R.string.deck_type_12);
                        break;

                    case "3":
                        szTitle += "<font color='#eabc03'>[";
                        szTitle += getString(R.string.deck_type_13);
                        break;
                }
                szTitle += "]</font> ";
            }

            // 데이터셋 출력
            LinearLayout llDeckCopy = (LinearLayout) m_llHeader.findViewById(R.id.llDeckCopy);
            TextView tvDeckCopy = (TextView) m_llHeader.findViewById(R.id.tvDeckCopy);
            TextView tvDeckCopyBtn = (TextView) m_llHeader.findViewById(R.id.tvDeckCopyBtn);
            // The deck-copy section is visible only with a non-empty deckcopy value; its button
            // copies that exact text to the clipboard and confirms with a toast.
            final String szDeckCopy = BaseUtility.isNull(parser.getItemValue("deckcopy"));
            if ( BaseUtility.isEmpty(szDeckCopy) ) {
                llDeckCopy.setVisibility(View.GONE);
            } else {
                llDeckCopy.setVisibility(View.VISIBLE);
                tvDeckCopy.setText(szDeckCopy);
                tvDeckCopyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        BaseUtility.setClipboardCopy(DeckDetailActivity.this, szDeckCopy);
                        BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_simulator_42));
                    }
                });
            }

            // 덱 타입 출력
            String szDeckType = BaseUtility.isNull(parser.getItemValue("deckType"));
            // Deck types "1" to "10" add a green label after the subtype tag; "0" or empty adds
            // none.
            if ( !szDeckType.equals("0") && !szDeckType.equals("") ) {
                szTitle += "<font color='#87c632'>[";
                switch (szDeckType) {
                    case "1": szTitle += getString(R.string.deck_type_02); break;
                    case "2": szTitle += getString(R.string.deck_type_03); break;
                    case "3": szTitle += getString(R.string.deck_type_04); break;
                    case "4": szTitle += getString(R.string.deck_type_05); break;
                    case "5": szTitle += getString(R.string.deck_type_06); break;
                    case "6": szTitle += getString(R.string.deck_type_07); break;
                    case "7": szTitle += getString(R.string.deck_type_08); break;
                    case "8": szTitle += getString(R.string.deck_type_09); break;
                    case "9": szTitle += getString(R.string.deck_type_10); break;
                    case "10": szTitle += getString(R.string.deck_type_15); break;
                }
                szTitle += "]</font> ";
            }

            szTitle += parser.getItemValue("title");
            // The prefix tags are HTML, so the whole title is rendered through Html.fromHtml.
            tvTitle.setText(Html.fromHtml(BaseUtility.isNull(szTitle)));

            // 확장팩 구분
            String szExpansion = BaseUtility.isNull(parser.getItemValue("expansion"));
            String szExpansionColor = "#8fbc8f";
            String szExpansionName = getString(R.string.card_search_10);
            if ( szExpansion.equals("tgt") ) {
                szExpansionColor = "#47a3b1";
                szExpansionName = getString(R.string.card_search_69);
            } else if ( szExpansion.equals("gvg") ) {
                szExpansionColor = "#d8bfd8";
                szExpansionName = getString(R.string.card_search_61);
            } else if ( szExpansion.equals("bm") ) {
                szExpansionColor = "#ff8054";
                szExpansionName = getString(R.string.card_search_66);
            } else if ( szExpansion.equals("loe") ) {
                szExpansionColor = "#21ae53";
                szExpansionName = getString(R.string.card_search_70);
            } else if ( szExpansion.equals("wog") ) {
                szExpansionColor = "#7571bd";
                szExpansionName = getString(R.string.card_search_73);
            } else if ( szExpansion.equals("onk") ) {
                szExpansionColor = "#b000ef";
                szExpansionName = getString(R.string.card_search_75);
            } else if ( szExpansion.equals("msg") ) {
                szExpansionColor = "#e8ae31";
                szExpansionName = getString(R.string.card_search_81);
            } else if ( szExpansion.equals("ung") ) {
                szExpansionColor = "#ff744f";
                szExpansionName = getString(R.string.card_search_86);
            } else if ( szExpansion.equals("kft") ) {
                szExpansionColor = "#0076a3";
                szExpansionName = getString(R.string.card_search_88);
            } else if ( szExpansion.equals("kac") ) {
                szExpansionColor = "#c95054";
                szExpansionName = getString(R.string.card_search_94);
            } else if ( szExpansion.equals("ww") ) {
                szExpansionColor = "#FFC81E";
                szExpansionName = getString(R.string.card_search_98);
            } else if ( szExpansion.equals("boom") ) {
                szExpansionColor = "#E27DFB";
                szExpansionName = getString(R.string.card_search_104);
            } else if ( szExpansion.equals("rr") ) {
                szExpansionColor = "#00d7c6";
                szExpansionName = getString(R.string.card_search_107);
            }

            // 덱 모드 설정
            m_szDeckMode = BaseUtility.isNull(parser.getItemValue("mode"));
            String szMode = getString(R.string.main_78);
            if ( !BaseUtility.isEmpty(m_szDeckMode) && m_szDeckMode.equals("STANDARD") ) {
                szMode = getString(R.string.main_77);
            } else if ( !BaseUtility.isEmpty(m_szDeckMode) && m_szDeckMode.equals("FUNNY") ) {
                szMode = getString(R.string.main_79);
            }

            // A deck whose author id equals the fixed value gets an orange nickname instead of the
            // default teal, the same rule the comment rows use.
            String szControlColor = "#78dac3";
            if ( BaseUtility.isNull(parser.getItemValue("id")).equals("3656801") ) {
                szControlColor = "#e49900";
            }

            // 날짜 및 조회수
            String szDetail = "<font color='" + szControlColor + "'>" + BaseUtility.isNull(parser.getItemValue("nickname")) + "</font> | " + ConvertUtility.convertLocalDate(DeckDetailActivity.this, parser.getItemValue("created")) + " | <font color='" + szExpansionColor + "'>" + szExpansionName + "</font> | " + szMode + " | " + getString(R.string.deck_list_02) + " " + parser.getItemValue("readnum");

            // 비용 표시
            String szCost = parser.getItemValue("cost");

            // A cost of "-1" leaves the cost part off the author line; any other value is appended
            // as given.
            if ( !szCost.equals("-1") ) {
                szDetail += " | " + getString(R.string.deck_list_10) + " " + szCost;
            }

            tvContents.setText(Html.fromHtml(BaseUtility.isNull(szDetail)));

            // With no card array nothing in this branch runs: no class label, card rows or charts,
            // and the overlay strings stay empty so the smart-deck and counting buttons do
            // nothing.
            if ( parser.getArrayItemCount() > 0 ) {
                // 카드 리스트 구성
                ArrayList<CardVo> addHsClassCard = new ArrayList<>();
                ArrayList<CardVo> addNeutralCard = new ArrayList<>();
                for (int i=0; i<parser.getArrayItemCount(); i++) {
                    if ( i != 0 ) {
                        m_szSmartCardIdx += "://:";
                        m_szSmartClass += "://:";
                        m_szSmartNameEng += "://:";
                        m_szSmartNameKr += "://:";
                        m_szSmartCost += "://:";
                        m_szSmartRarity += "://:";
                        m_szSmartSelectCount += "://:";
                    }
                    m_szSmartCardIdx += parser.getArrayItemValue(i, "cardIdx");
                    m_szSmartClass += parser.getArrayItemValue(i, "class");
                    m_szSmartNameEng += parser.getArrayItemValue(i, "nameEng");
                    m_szSmartNameKr += parser.getArrayItemValue(i, "nameKr");
                    m_szSmartCost += parser.getArrayItemValue(i, "cost");
                    m_szSmartRarity += parser.getArrayItemValue(i, "rarity");
                    m_szSmartSelectCount += parser.getArrayItemValue(i, "selectCount");

                    // 마나 카운트
                    int nSelectCount = ConvertUtility.parseIntEx(parser.getArrayItemValue(i, "selectCount"), 1);
                    int nCost = ConvertUtility.parseIntEx(parser.getArrayItemValue(i, "cost"), -1);
                    // Copies are added to one bucket: two copies of a 3-cost card add 2 to
                    // m_nMana3, and a 9-cost card lands in m_nMana7.
                    if ( nCost != -1 ) {
                        if ( nCost == 0 ) {
                            m_nMana0 += nSelectCount;
                        } else if ( nCost == 1 ) {
                            m_nMana1 += nSelectCount;
                        } else if ( nCost == 2 ) {
                            m_nMana2 += nSelectCount;
                        } else if ( nCost == 3 ) {
                            m_nMana3 += nSelectCount;
                        } else if ( nCost == 4 ) {
                            m_nMana4 += nSelectCount;
                        } else if ( nCost == 5 ) {
                            m_nMana5 += nSelectCount;
                        } else if ( nCost == 6 ) {
                            m_nMana6 += nSelectCount;
                        } else if ( nCost >= 7 ) {
                            m_nMana7 += nSelectCount;
                        }
                    }

                    // 카드 타입 카운트
                    switch (BaseUtility.isNull(parser.getArrayItemValue(i, "type"))) {
                        case "하수인": m_nMinion += nSelectCount; break;
                        case "주문": m_nSpell += nSelectCount; break;
                        case "무기": m_nWeapon += nSelectCount; break;
                        case "영웅교체": m_nHero += nSelectCount; break;
                    }

                    // 카드 클래스 카운트
                    String szCardClass = BaseUtility.isNull(parser.getArrayItemValue(i, "class"));
                    CardVo vo = new CardVo(parser.getArrayItemValue(i, "cardIdx"),
                            BaseUtility.replaceCardInfo(parser.getArrayItemValue(i, "nameKr")),
                            BaseUtility.replaceCardInfo(parser.getArrayItemValue(i, "nameEng")),
                            parser.getArrayItemValue(i, "cost"),
                            parser.getArrayItemValue(i, "attack"),
                            parser.getArrayItemValue(i, "health"),
                            parser.getArrayItemValue(i, "class"),
                            parser.getArrayItemValue(i, "type"),
                            parser.getArrayItemValue(i, "expansion"),
                            parser.getArrayItemValue(i, "rarity"),
                            parser.getArrayItemValue(i, "subtype"),
                            parser.getArrayItemValue(i, "options"),
                            BaseUtility.isNullEx(BaseUtility.replaceCardInfo(parser.getArrayItemValue(i, "descKr"))),
                            BaseUtility.isNullEx(BaseUtility.replaceCardInfo(parser.getArrayItemValue(i, "descEng"))),
                            BaseUtility.isNullEx(BaseUtility.replaceCardInfo(parser.getArrayItemValue(i, "selectCount"))), getCardImage(DeckDetailActivity.this, parser.getArrayItemValue(i, "cardIdx")));

                    // Each card's Korean name and class are written to the log as it is built.
                    HLog.info("name : " + vo.getNameKr());
                    HLog.info("class : " + vo.getHsClass());
                    HLog.info("--------------------");

                    // Only the class value 중립 counts as neutral; every other value, including
                    // empty, counts as a class card and goes to the class list.
                    if (szCardClass.equals("중립")) {
                        m_nNeutral += nSelectCount;
                        addNeutralCard.add(vo);
                    } else {
                        m_nClass += nSelectCount;
                        addHsClassCard.add(vo);
                    }

                }

                // 클래스 설정
                m_szHsClass = BaseUtility.isNull(parser.getItemValue("hsClass"));
                String szHsClassName = null;
                int nPos = -1;
                // Nine Korean class names map to positions 0 to 8, each paired below with a color
                // and label; an unknown class leaves nPos at -1, so no color or label is chosen.
                switch (m_szHsClass) {
                    case "전사": nPos = 0; break;
                    case "주술사": nPos = 1; break;
                    case "도적": nPos = 2; break;
                    case "성기사": nPos = 3; break;
                    case "사냥꾼": nPos = 4; break;
                    case "드루이드": nPos = 5; break;
                    case "흑마법사": nPos = 6; break;
                    case "마법사": nPos = 7; break;
                    case "사제": nPos = 8; break;
                }

                TextView tvHsClass = (TextView) m_llHeader.findViewById(R.id.tvHsClass);
                switch (nPos) {
                    case 0: tvHsClass.setTextColor(getResources().getColor(R.color.warrior)); szHsClassName = getString(R.string.card_search_17); break;
                    case 1: tvHsClass.setTextColor(getResources().getColor(R.color.shaman)); szHsClassName = getString(R.string.card_search_18); break;
                    case 2: tvHsClass.setTextColor(getResources().getColor(R.color.rogue)); szHsClassName = getString(R.string.card_search_19); break;
                    case 3: tvHsClass.setTextColor(getResources().getColor(R.color.paladin)); szHsClassName = getString(R.string.card_search_20); break;
                    case 4: tvHsClass.setTextColor(getResources().getColor(R.color.hunter)); szHsClassName = getString(R.string.card_search_21); break;
                    case 5: tvHsClass.setTextColor(getResources().getColor(R.color.druid)); szHsClassName = getString(R.string.card_search_22); break;
                    case 6: tvHsClass.setTextColor(getResources().getColor(R.color.warlock)); szHsClassName = getString(R.string.card_search_23); break;
                    case 7: tvHsClass.setTextColor(getResources().getColor(R.color.mage)); szHsClassName = getString(R.string.card_search_24); break;
                    case 8: tvHsClass.setTextColor(getResources().getColor(R.color.priest)); szHsClassName = getString(R.string.card_search_25); break;
                }
                tvHsClass.setText(BaseUtility.isNull(szHsClassName));

                // 직업 카드 표시
                LinearLayout llHsClass = (LinearLayout) m_llHeader.findViewById(R.id.llHsClass);
                // Class cards fill their own container first, then neutral cards fill theirs, each
                // in the order the server sent them.
                for (int i = 0; i < addHsClassCard.size(); i++) {
                    addCardLayout(llHsClass, i, addHsClassCard);
                }
                LinearLayout llNeutral = (LinearLayout) m_llHeader.findViewById(R.id.llNeutral);
                for (int i = 0; i < addNeutralCard.size(); i++) {
                    addCardLayout(llNeutral, i, addNeutralCard);
                }

                // 차트 리프레쉬
                initChart();
                setManaChartData();
                setTypeChartData();
                setClassChartData();
            }

        } catch (Exception e) {
            // Returning here skips images, videos, the overlay buttons, strategy texts, link and
            // the vote views below.
            return;
        }

        try {
            // 이미지 리스팅
            LinearLayout llImageBoader = (LinearLayout) m_llHeader.findViewById(R.id.llImageBoader);
            try {
                if ( !BaseUtility.isEmpty(parser.getItemValue("imgUrl")) ) {
                    // Image URLs are joined by ":~:" in one field; each piece gets its own
                    // thumbnail with tap-to-zoom and long-press download.
                    final String[] szImgUrl = parser.getItemValue("imgUrl").split(":~:");
                    for (int i=0; i<szImgUrl.length; i++) {
                        @SuppressLint("InflateParams")
                        LinearLayout imageThumbnail = (LinearLayout) LayoutInflater.from(DeckDetailActivity.this).inflate(R.layout.layout_image_thumbnail, null);

                        // 썸네일 설정
                        ImageView ivImageThumbnail = (ImageView) imageThumbnail.findViewById(R.id.ivImageThumbnail);
                        llImageBoader.addView(imageThumbnail);

                        if ( ProjectData.getSimpleImage(DeckDetailActivity.this) ) {
                            if ( ProjectData.getProjectLanguage(DeckDetailActivity.this).equals("ko") ) {
                                Glide.with(DeckDetailActivity.this).load(R.drawable.savemode_contents).diskCacheStrategy(ProjectData.CASHE).into(ivImageThumbnail);
                            } else {
                                Glide.with(DeckDetailActivity.this).load(R.drawable.savemode_contents_eng).diskCacheStrategy(ProjectData.CASHE).into(ivImageThumbnail);
                            }
                        } else {
                            Glide.with(DeckDetailActivity.this).load(szImgUrl[i]).diskCacheStrategy(ProjectData.CASHE).into(ivImageThumbnail);
                        }
                        
                        // 로컬 변수
                        final int _nIdx = i;

                        // 썸네일 클릭
                        ivImageThumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(DeckDetailActivity.this, ZoomActivity.class);
                                    intent.putExtra("edata_url", szImgUrl[_nIdx]);
                                    startActivity(intent);
                                } catch (Exception e) { /* [S] Empty Method */ }
                            }
                        });
                        
                        // 썸네일 롱클릭
                        ivImageThumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override public boolean onLongClick(View v) {
                                // 다운로드 요청
                                AlertDialog.Builder builder = new AlertDialog.Builder(DeckDetailActivity.this);
                                builder.setMessage(getString(R.string.board_23));
                                builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        // Same permission rule as the signature download: without
                                        // the granted permission the request is made and nothing
                                        // downloads on this tap.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if ( PermissionUtility.checkAndRequestPermission(DeckDetailActivity.this, 111, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                                                // Download
                                                DownloadFileAsync fileDownloader = new DownloadFileAsync(DeckDetailActivity.this);
                                                fileDownloader.execute(new String[]{szImgUrl[_nIdx], "1", "1"});
                                            }
                                        } else {
                                            // Download
                                            DownloadFileAsync fileDownloader = new DownloadFileAsync(DeckDetailActivity.this);
                                            fileDownloader.execute(new String[]{szImgUrl[_nIdx], "1", "1"});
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
                                return true;
                            }
                        });
                    }
                }
            } catch (Exception e) { /* [S] Empty Method */ }

            // 비디오 리스팅
            LinearLayout llVideoBoader = (LinearLayout) m_llHeader.findViewById(R.id.llVideoBoader);
            try {
                if ( !BaseUtility.isEmpty(parser.getItemValue("videoId")) ) {
                    // Video ids and thumbnail URLs are split the same way and paired by index; if
                    // the thumbnail list is shorter, the lookup throws and the inner catch stops
                    // the remaining videos.
                    final String[] szVideoId = parser.getItemValue("videoId").split(":~:");
                    final String[] szVideoThumbnailUrl = parser.getItemValue("videoThumbnailUrl").split(":~:");
                    for (int i=0; i<szVideoId.length; i++) {
                        @SuppressLint("InflateParams")
                        LinearLayout videoThumbnail = (LinearLayout) LayoutInflater.from(DeckDetailActivity.this).inflate(R.layout.layout_video_thumbnail, null);

                        // 썸네일 설정
                        RelativeLayout rlVideoThumbnail = (RelativeLayout) videoThumbnail.findViewById(R.id.rlVideoThumbnail);
                        // The thumbnail frame is sized to the 16:9 box computed at the top of this
                        // method.
                        if ( rlVideoThumbnail.getLayoutParams() != null ) {
                            rlVideoThumbnail.getLayoutParams().width = nWidth;
                            rlVideoThumbnail.getLayoutParams().height = nHeight;
                        }
                        llVideoBoader.addView(videoThumbnail);

                        // 썸네일 설정
                        ImageView ivVideoThumbnail = (ImageView) videoThumbnail.findViewById(R.id.ivVideoThumbnail);
                        Glide.with(DeckDetailActivity.this).load(szVideoThumbnailUrl[i]).diskCacheStrategy(ProjectData.CASHE).into(ivVideoThumbnail);

                        // 로컬 변수
                        final int _nIdx = i;

                        // 썸네일 클릭
                        ivVideoThumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // Tapping the thumbnail plays the video by id through
                                // BaseUtility.watchYoutubeVideo.
                                BaseUtility.watchYoutubeVideo(DeckDetailActivity.this, szVideoId[_nIdx]);
                            }
                        });

                        // 타이틀 설정
                        final String szVideoUrl = "http://www.youtube.com/v/" + szVideoId[i];
                        // The shown link is built from the video id; tapping it opens an
                        // ACTION_VIEW intent, and an exception when starting it is ignored.
                        TextView tvVideoUrl = (TextView) videoThumbnail.findViewById(R.id.tvVideoUrl);
                        tvVideoUrl.setText(szVideoUrl);
                        tvVideoUrl.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(szVideoUrl));
                                    startActivity(intent);
                                } catch (Exception e) { /* [S] Empty Method */}
                            }
                        });
                    }
                }
            } catch (Exception e) { /* [S] Empty Method */ }

            // 덱 기능 버튼
            LinearLayout llDeckFeature = (LinearLayout) m_llHeader.findViewById(R.id.llDeckFeature);

            // Starts DeckOnTopService with the seven joined card strings and the class. From
            // Android 6.0 it needs overlay permission; without it a toast is shown, the permission
            // screen is requested and the service does not start on that tap. An empty card list
            // makes the tap do nothing.
            LinearLayout llSmartDeck = (LinearLayout) m_llHeader.findViewById(R.id.llSmartDeck);
            llSmartDeck.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if ( !BaseUtility.isEmpty(m_szSmartCardIdx) ) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.canDrawOverlays(DeckDetailActivity.this)) {
                                BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_27));
                                PermissionUtility.requestOverlayPermission(DeckDetailActivity.this, 111);
                            } else {
                                Intent intent = new Intent(DeckDetailActivity.this, DeckOnTopService.class);
                                intent.putExtra(DeckOnTopService.EDATA_SMART_CARD_IDX, m_szSmartCardIdx);
                                intent.putExtra(DeckOnTopService.EDATA_SMART_NAME_ENG, m_szSmartNameEng);
                                intent.putExtra(DeckOnTopService.EDATA_SMART_NAME_KR, m_szSmartNameKr);
                                intent.putExtra(DeckOnTopService.EDATA_SMART_CLASS, m_szSmartClass);
                                intent.putExtra(DeckOnTopService.EDATA_SMART_COST, m_szSmartCost);
                                intent.putExtra(DeckOnTopService.EDATA_SMART_RARITY, m_szSmartRarity);
                                intent.putExtra(DeckOnTopService.EDATA_SMART_SELECT_COUNT, m_szSmartSelectCount);
                                intent.putExtra(DeckOnTopService.EDATA_CLASS, m_szHsClass);
                                startService(intent);
                            }
                        } else {
                            Intent intent = new Intent(DeckDetailActivity.this, DeckOnTopService.class);
                            intent.putExtra(DeckOnTopService.EDATA_SMART_CARD_IDX, m_szSmartCardIdx);
                            intent.putExtra(DeckOnTopService.EDATA_SMART_NAME_ENG, m_szSmartNameEng);
                            intent.putExtra(DeckOnTopService.EDATA_SMART_NAME_KR, m_szSmartNameKr);
                            intent.putExtra(DeckOnTopService.EDATA_SMART_CLASS, m_szSmartClass);
                            intent.putExtra(DeckOnTopService.EDATA_SMART_COST, m_szSmartCost);
                            intent.putExtra(DeckOnTopService.EDATA_SMART_RARITY, m_szSmartRarity);
                            intent.putExtra(DeckOnTopService.EDATA_SMART_SELECT_COUNT, m_szSmartSelectCount);
                            intent.putExtra(DeckOnTopService.EDATA_CLASS, m_szHsClass);
                            startService(intent);
                        }
                    }
                }
            });

            // Same steps and extras as the smart-deck button, but it starts CountingOnTopService.
            LinearLayout llDeckCounting = (LinearLayout) m_llHeader.findViewById(R.id.llDeckCounting);
            llDeckCounting.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if ( !BaseUtility.isEmpty(m_szSmartCardIdx) ) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.canDrawOverlays(DeckDetailActivity.this)) {
                                BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_27));
                                PermissionUtility.requestOverlayPermission(DeckDetailActivity.this, 111);
                            } else {
                                Intent intent = new Intent(DeckDetailActivity.this, CountingOnTopService.class);
                                intent.putExtra(CountingOnTopService.EDATA_SMART_CARD_IDX, m_szSmartCardIdx);
                                intent.putExtra(CountingOnTopService.EDATA_SMART_NAME_ENG, m_szSmartNameEng);
                                intent.putExtra(CountingOnTopService.EDATA_SMART_NAME_KR, m_szSmartNameKr);
                                intent.putExtra(CountingOnTopService.EDATA_SMART_CLASS, m_szSmartClass);
                                intent.putExtra(CountingOnTopService.EDATA_SMART_COST, m_szSmartCost);
                                intent.putExtra(CountingOnTopService.EDATA_SMART_RARITY, m_szSmartRarity);
                                intent.putExtra(CountingOnTopService.EDATA_SMART_SELECT_COUNT, m_szSmartSelectCount);
                                intent.putExtra(CountingOnTopService.EDATA_CLASS, m_szHsClass);
                                startService(intent);
                            }
                        } else {
                            Intent intent = new Intent(DeckDetailActivity.this, CountingOnTopService.class);
                            intent.putExtra(CountingOnTopService.EDATA_SMART_CARD_IDX, m_szSmartCardIdx);
                            intent.putExtra(CountingOnTopService.EDATA_SMART_NAME_ENG, m_szSmartNameEng);
                            intent.putExtra(CountingOnTopService.EDATA_SMART_NAME_KR, m_szSmartNameKr);
                            intent.putExtra(CountingOnTopService.EDATA_SMART_CLASS, m_szSmartClass);
                            intent.putExtra(CountingOnTopService.EDATA_SMART_COST, m_szSmartCost);
                            intent.putExtra(CountingOnTopService.EDATA_SMART_RARITY, m_szSmartRarity);
                            intent.putExtra(CountingOnTopService.EDATA_SMART_SELECT_COUNT, m_szSmartSelectCount);
                            intent.putExtra(CountingOnTopService.EDATA_CLASS, m_szHsClass);
                            startService(intent);
                        }
                    }
                }
            });

            LinearLayout llDeckStrategy = (LinearLayout) m_llHeader.findViewById(R.id.llDeckStrategy);
            PatchedTextView tvDeckStrategy = (PatchedTextView) m_llHeader.findViewById(R.id.tvDeckStrategy);
            // The strategy and starting-hand sections are laid out hidden and are shown only when
            // their text is non-empty, rendered with image tags.
            String contents = BaseUtility.isNull(parser.getItemValue("contents"));
            if ( !BaseUtility.isEmpty(contents) ) {
                ImageTagEditText.setImageTagFeature(DeckDetailActivity.this, tvDeckStrategy, contents);
                llDeckStrategy.setVisibility(View.VISIBLE);
            }

            LinearLayout llDeckStartingHand = (LinearLayout) m_llHeader.findViewById(R.id.llDeckStartingHand);
            PatchedTextView tvDeckStartingHand = (PatchedTextView) m_llHeader.findViewById(R.id.tvDeckStartingHand);
            String szStartingHand = BaseUtility.isNull(parser.getItemValue("startingHand"));
            if ( !BaseUtility.isEmpty(szStartingHand) ) {
                ImageTagEditText.setImageTagFeature(DeckDetailActivity.this, tvDeckStartingHand, szStartingHand);
                llDeckStartingHand.setVisibility(View.VISIBLE);
            }
            
            TextView tvLinkUrl = (TextView) m_llHeader.findViewById(R.id.tvLinkUrl);
            // The link row appears only for a non-empty url value; an exception when opening it is
            // ignored.
            final String szLinkUrl = BaseUtility.isNull(parser.getItemValue("url"));
            if ( !BaseUtility.isEmpty(szLinkUrl) ) {
                tvLinkUrl.setText(szLinkUrl);
                tvLinkUrl.setVisibility(View.VISIBLE);
                tvLinkUrl.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(szLinkUrl));
                            startActivity(intent);
                        } catch (Exception e) { /* [S] Empty Method */}
                    }
                });
            }

            // 투표하기
            TextView tvVote = (TextView) m_llHeader.findViewById(R.id.tvVote);
            // Sends the current choice with mode "insert"; until a side is tapped or the server
            // reports an earlier vote, the choice is unset and only a toast is shown.
            tvVote.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if ( !BaseUtility.isEmpty(m_szMyEvaluate) ) {
                        requestEvaluate("insert");
                    } else {
                        BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.deck_detail_07));
                    }

                }
            });

            // Tapping good or bad only changes the local choice and radio images; nothing is sent
            // until the vote button.
            LinearLayout llVoteGood = (LinearLayout) m_llHeader.findViewById(R.id.llVoteGood);
            llVoteGood.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    changeVoteState(true);
                }
            });

            LinearLayout llVoteBad = (LinearLayout) m_llHeader.findViewById(R.id.llVoteBad);
            llVoteBad.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    changeVoteState(false);
                }
            });

            // 자신의 상태 획득
            String szMyEvaluate = BaseUtility.isNull(parser.getItemValue("myEvaluate"));
            if ( szMyEvaluate.equals("good") ) {
                changeVoteState(true);
            } else if ( szMyEvaluate.equals("bad") ) {
                changeVoteState(false);
            }

            // 결과 시각화
            int nGood = ConvertUtility.parseInt(parser.getItemValue("good"));
            int nBad = ConvertUtility.parseInt(parser.getItemValue("bad"));
            changeVoteGraph(nGood, nBad);
        } catch (Exception e) { /* [S] Empty Method */ }
    }

    /**
     * [F] 카드 레이아웃 생성
     */
    @SuppressLint("SetTextI18n")
    private void addCardLayout(LinearLayout llParent, int nPos, ArrayList<CardVo> addCard) {
        // Builds one card row from addCard at nPos and appends it to llParent. The name follows
        // the project language, text color comes from five Korean rarity names (other rarities
        // keep the layout color), and the copy icon and mana cost follow.
        @SuppressLint("InflateParams")
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(DeckDetailActivity.this).inflate(R.layout.list_cell_deck_simulator_detail, null);
        llParent.addView(itemView);

        TextView tvSelectCardName = (TextView) itemView.findViewById(R.id.tvSelectCardName);
        if ( ProjectData.getProjectLanguage(DeckDetailActivity.this).equals("ko") ) {
            tvSelectCardName.setText(BaseUtility.isNull(addCard.get(nPos).getNameKr()));
        } else {
            tvSelectCardName.setText(BaseUtility.isNull(addCard.get(nPos).getNameEng()));
        }

        // One copy shows a star for 전설 rarity and a single-copy icon otherwise; two copies show
        // the two-copy icon; any other count keeps the layout's image.
        int nCount = ConvertUtility.parseIntEx(addCard.get(nPos).getSelectCount(), 1);

        String szRarity = BaseUtility.isNull(addCard.get(nPos).getRarity());
        switch (szRarity) {
            case "기본": tvSelectCardName.setTextColor(Color.parseColor("#b2b2b2")); break;
            case "일반": tvSelectCardName.setTextColor(Color.parseColor("#ffffff")); break;
            case "희귀": tvSelectCardName.setTextColor(Color.parseColor("#249bff")); break;
            case "영웅": tvSelectCardName.setTextColor(Color.parseColor("#b23cee")); break;
            case "전설": tvSelectCardName.setTextColor(Color.parseColor("#ff9000")); break;
        }

        ImageView ivSelectCardCount = (ImageView) itemView.findViewById(R.id.ivSelectCardCount);
        if ( nCount == 1 ) {
            if ( szRarity.equals("전설") ) {
                ivSelectCardCount.setImageResource(R.drawable.ic_t_star);
            } else {
                ivSelectCardCount.setImageResource(R.drawable.ic_t_1pc);
            }
        } else if ( nCount == 2 ) {
            ivSelectCardCount.setImageResource(R.drawable.ic_t_2pc);
        }

        TextView tvSelectCardMana = (TextView) itemView.findViewById(R.id.tvSelectCardMana);
        tvSelectCardMana.setText(BaseUtility.isNull(addCard.get(nPos).getCost()));

        // 카드 이미지 출력
        ImageView ivCardImage = (ImageView) itemView.findViewById(R.id.ivCardImage);

        // The stored card image int is turned into a string and resolved as a drawable name in
        // this package before Glide loads it.
        Glide.with(DeckDetailActivity.this)
                .load(ConvertUtility.getResourceId(DeckDetailActivity.this, "" + addCard.get(nPos).getCardImage(), "drawable", getPackageName()))
                .diskCacheStrategy(ProjectData.CASHE).into(ivCardImage);

        final String szCardIdx = addCard.get(nPos).getCardIdx();
        // Tapping the row opens card details for that card idx.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(DeckDetailActivity.this, CardInfoDetailActivity.class);
                intent.putExtra("edata_card_idx", szCardIdx);
                DeckDetailActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * [F] 평가 리퀘스트
     */
    private void requestEvaluate(String szMode) {
        // Logged-out members go to login. Otherwise the current choice, deck idx and mode are
        // sent: the vote button uses "insert" and onResume uses "select" after a login. On success
        // the returned myEvaluate moves the radios only when it is "good" or "bad", and the
        // returned counts redraw the graph.
        if ( MemberData.isLogin(DeckDetailActivity.this) ) {
            // Loading Dialog보여주기
            showLoadingDialog(DeckDetailActivity.this);

            // 파서 생성 및 호출
            String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "deck_detail_evaluate.jsp", String.format("evaluate=%s&idx=%s&&mode=%s",
                    BaseUtility.isNull(m_szMyEvaluate), BaseUtility.isNull(m_szIdx), BaseUtility.isNull(szMode)));
            BaseParser parser = ParserUtility.getParser();
            parser.requestData(url);
            parser.setOnParserListener(new BaseParser.onParserListener() {
                @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                    // 다이얼로그 숨기거
                    hiddenLoadingDialog();

                    if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                        // 결과 시각화
                        String myEvaluate = BaseUtility.isNull(parser.getItemValue("myEvaluate"));
                        if ( myEvaluate.equals("good") ) {
                            changeVoteState(true);
                        } else if ( myEvaluate.equals("bad") ) {
                            changeVoteState(false);
                        }

                        // 결과 시각화
                        int nGood = ConvertUtility.parseInt(parser.getItemValue("good"));
                        int nBad = ConvertUtility.parseInt(parser.getItemValue("bad"));
                        changeVoteGraph(nGood, nBad);
                    }
                }
            });
        } else {
            MemberData.startLogin(DeckDetailActivity.this, true);
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // 로그인 되어있을 때만
        if ( isActivityLoginState() ) {
            // Refreshes only when the login flag is set and the member is now logged in; the flag
            // is cleared first so later resumes skip this. The vote state is fetched with
            // "select", the menu is rebuilt for possible ownership and rows are redrawn so their
            // delete or report buttons match the member.
            if ( MemberData.isLogin(DeckDetailActivity.this) ) {
                HLog.info("Activity Data Reset!!");
                setActivityLoginState(false);

                if ( m_llHeader != null ) {
                    requestEvaluate("select");

                    // 액션바 초기화
                    invalidateOptionsMenu();

                    // 어댑터 갱신
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * [F] 그래프 동적 조절
     */
    private void changeVoteGraph(int nGood, int nBad) {
        // Writes both counts and sizes both bars. The shared width is the screen width less 180 dp
        // and less a 5 dp floor, split evenly per vote, and each bar adds the floor back so a side
        // with no votes still shows a stub.
        TextView tvGoodGraph = (TextView) m_llHeader.findViewById(R.id.tvVoteGoodGraph);
        TextView tvBadGraph = (TextView) m_llHeader.findViewById(R.id.tvVoteBadGraph);
        tvGoodGraph.setText(String.valueOf(nGood));
        tvBadGraph.setText(String.valueOf(nBad));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int nDisplayWidth = dm.widthPixels;
        int nMinBarDp = 5;
        int nFullWidth = nDisplayWidth - ConvertUtility.convertDpToPixcel(DeckDetailActivity.this, 180) - ConvertUtility.convertDpToPixcel(DeckDetailActivity.this, nMinBarDp);

        int total = nGood + nBad;
        float nOneVote = (float) nFullWidth;
        // With no votes the per-vote width is left at the full width, which avoids dividing by
        // zero; each bar then gets only the 5 dp floor. Example at 1080 px and density 3: 1080 -
        // 540 - 15 = 525, and 3 good to 1 bad gives 131.25 per vote, so 393 + 15 = 408 px and 131
        // + 15 = 146 px.
        if ( total != 0 ) {
            nOneVote = (float) nFullWidth / (float) total;
        }

        ImageView ivGoodGraph = (ImageView) m_llHeader.findViewById(R.id.ivGoodGraph);
        ImageView ivBadGraph = (ImageView) m_llHeader.findViewById(R.id.ivBadGraph);

        // A bar without layout params keeps its current width.
        if ( ivGoodGraph.getLayoutParams() != null ) {
            LayoutParams params = ivGoodGraph.getLayoutParams();
            params.width = (int) (nGood * nOneVote) + ConvertUtility.convertDpToPixcel(DeckDetailActivity.this, nMinBarDp);
            ivGoodGraph.setLayoutParams(params);
        }

        if ( ivBadGraph.getLayoutParams() != null ) {
            LayoutParams params = ivBadGraph.getLayoutParams();
            params.width = (int) (nBad * nOneVote) + ConvertUtility.convertDpToPixcel(DeckDetailActivity.this, nMinBarDp);
            ivBadGraph.setLayoutParams(params);
        }
    }

    /**
     * [F] 투표버튼 변화
     */
    protected void changeVoteState(boolean boIsGood) {
        // 아이템 미생성 시 배제
        if ( m_llHeader == null ) {
            return;
        }

        // Only sets the radio images and the local choice; sending it is left to requestEvaluate.
        ImageView ivVoteGood = (ImageView) m_llHeader.findViewById(R.id.ivVoteGood);
        ImageView ivVoteBad  = (ImageView) m_llHeader.findViewById(R.id.ivVoteBad);
        if ( boIsGood ) {
            ivVoteGood.setImageResource(R.drawable.ic_radio_t);
            ivVoteBad.setImageResource(R.drawable.ic_radio);
            m_szMyEvaluate = "good";
        } else {
            ivVoteGood.setImageResource(R.drawable.ic_radio);
            ivVoteBad.setImageResource(R.drawable.ic_radio_t);
            m_szMyEvaluate = "bad";
        }
    }

    /**
     * [F] 차트 레이아웃 초기화
     */
    private void initChart() {
        // Each chart is looked up on the activity and given the same style before any data is set.
        m_chartMana = (BarChart) findViewById(R.id.chartMana);
        initChartStyle(m_chartMana);

        m_chartType = (BarChart) findViewById(R.id.chartType);
        initChartStyle(m_chartType);

        m_chartClass = (BarChart) findViewById(R.id.chartClass);
        initChartStyle(m_chartClass);
    }

    /**
     * [F] 차트 스타일 초기화
     */
    private void initChartStyle(BarChart chart) {
        // 스타일 설정
        chart.setDrawYValues(true);
        // Value labels are white and formatted by LargeValueFormatter; y labels, grid, shadow,
        // legend and description are hidden, and touch, zoom and drag are off so the charts are
        // static.
        chart.setValueTextColor(Color.parseColor("#ffffff"));

        chart.setValueFormatter(new LargeValueFormatter());

        chart.setDrawYLabels(false);
        chart.setDrawGridBackground(false);
        chart.setDrawHorizontalGrid(false);
        chart.setDrawVerticalGrid(false);
        chart.setDrawBarShadow(false);
        chart.setDrawBorder(true);
        chart.setDrawLegend(false);
        chart.setTouchEnabled(false);
        // 12번 페인트 색상을 흰색으로
        chart.getPaint(12).setColor(Color.WHITE);
        chart.setNoDataText("");
        chart.setDescription("");
        chart.set3DEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDragScaleEnabled(false);

        // X축 디자인 수정
        XLabels xLabels = chart.getXLabels();
        // X labels sit at the bottom, centred under their bars, in white, with no forced spacing
        // so every label can be drawn.
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
        xLabels.setCenterXLabelText(true);
        xLabels.setTextColor(Color.parseColor("#ffffff"));
        xLabels.setSpaceBetweenLabels(0);
    }

    /**
     * [F] 차트 데이터 생성
     */
    private void setClassChartData() {
        // Two bars: class copies at x 0 and neutral copies at x 1. The class bar color comes from
        // m_szHsClass; the warrior color is the default and also covers any name not listed below.
        ArrayList<String> xVals = new ArrayList<>();
        xVals.add(getString(R.string.deck_simulator_01));
        xVals.add(getString(R.string.deck_simulator_02));

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        yVals1.add(new BarEntry(m_nClass, 0));
        yVals1.add(new BarEntry(m_nNeutral, 1));

        int nClassColor = getResources().getColor(R.color.warrior);

        if ( !BaseUtility.isEmpty(m_szHsClass) ) {
            switch (m_szHsClass) {
                case "드루이드": nClassColor = getResources().getColor(R.color.druid); break;
                case "사냥꾼": nClassColor = getResources().getColor(R.color.hunter); break;
                case "마법사": nClassColor = getResources().getColor(R.color.mage); break;
                case "성기사": nClassColor = getResources().getColor(R.color.paladin); break;
                case "사제": nClassColor = getResources().getColor(R.color.priest); break;
                case "도적": nClassColor = getResources().getColor(R.color.rogue); break;
                case "주술사": nClassColor = getResources().getColor(R.color.shaman); break;
                case "흑마법사": nClassColor = getResources().getColor(R.color.warlock); break;
            }
        }

        // Colors are applied by bar index, so the first is the class color and the second the
        // neutral color.
        int[] nColors = new int[]{ nClassColor, getResources().getColor(R.color.neutral) };

        BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.card_info_detail_02));
        set1.setColors(nColors);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        m_chartClass.setData(data);
        m_chartClass.invalidate();
    }

    private void setTypeChartData() {
        // Four bars in fixed order minion, spell, weapon, hero, matching the counters and the
        // labels by index.
        ArrayList<String> xVals = new ArrayList<>();
        xVals.add(getString(R.string.deck_simulator_27));
        xVals.add(getString(R.string.deck_simulator_28));
        xVals.add(getString(R.string.deck_simulator_29));
        xVals.add(getString(R.string.deck_simulator_43));

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        yVals1.add(new BarEntry(m_nMinion, 0));
        yVals1.add(new BarEntry(m_nSpell, 1));
        yVals1.add(new BarEntry(m_nWeapon, 2));
        yVals1.add(new BarEntry(m_nHero, 3));

        // One shade per bar, applied by index.
        int[] nColors = new int[]{
                Color.parseColor("#ee9885"),
                Color.parseColor("#d46851"),
                Color.parseColor("#bf4f37"),
                Color.parseColor("#d13514")
        };

        BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.card_info_detail_02));
        set1.setColors(nColors);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        m_chartType.setData(data);
        m_chartType.invalidate();

    }

    private void setManaChartData() {
        ArrayList<String> xVals = new ArrayList<>();

        // Eight labels, "0" to "6" and then "7+", matching the eight mana counters.
        for (int i=0; i<8; i++) {
            if ( i == 7 ) {
                xVals.add(String.valueOf(i) + "+");
            } else {
                xVals.add(String.valueOf(i));
            }
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        yVals1.add(new BarEntry(m_nMana0, 0));
        yVals1.add(new BarEntry(m_nMana1, 1));
        yVals1.add(new BarEntry(m_nMana2, 2));
        yVals1.add(new BarEntry(m_nMana3, 3));
        yVals1.add(new BarEntry(m_nMana4, 4));
        yVals1.add(new BarEntry(m_nMana5, 5));
        yVals1.add(new BarEntry(m_nMana6, 6));
        yVals1.add(new BarEntry(m_nMana7, 7));

        // Eight colors, one per bar: five shades and then the first three again.
        int[] nColors = new int[]{
                Color.parseColor("#b6f9ff"),
                Color.parseColor("#60dae3"),
                Color.parseColor("#31b9c5"),
                Color.parseColor("#0995a2"),
                Color.parseColor("#007e89"),

                Color.parseColor("#b6f9ff"),
                Color.parseColor("#60dae3"),
                Color.parseColor("#31b9c5")
        };

        BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.card_info_detail_02));
        set1.setColors(nColors);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        m_chartMana.setData(data);
        m_chartMana.invalidate();
    }

    /**
     * [F] 덧글 달기 기능 추가
     */
    protected void insertComment(final ImageTagEditText edtComment) {
        // 입력창 텍스트 획득
        String szContents = BaseUtility.isNull(edtComment.getText().toString().trim());
        // Whitespace-only text counts as empty and shows a toast before any request is made.
        if ( BaseUtility.isEmpty(szContents) ) {
            BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.card_info_detail_15));
            return;
        }

        // 아이템 미생성 시 배제
        if ( m_llHeader == null ) {
            return;
        }

        // These header views switch between the no-comment state and the count row depending on
        // the result.
        final LinearLayout llNoComment      = (LinearLayout) m_llHeader.findViewById(R.id.llNoComment);
        final LinearLayout llPrefComment    = (LinearLayout) m_llHeader.findViewById(R.id.llPrefComment);
        final LinearLayout llCommentCount   = (LinearLayout) m_llHeader.findViewById(R.id.llCommentCount);

        // Loading Dialog보여주기
        showLoadingDialog(DeckDetailActivity.this);

        // POST 값 셋팅
        JSONObject post = new JSONObject();
        // The text is URL-encoded and sent in the JSON POST body rather than the URL; a
        // JSONException leaves the body without contents.
        try {
            post.put("contents", ParserUtility.urlEncodeUTF8(BaseUtility.isNull(szContents)));
        } catch (JSONException e) { /* [S] Empty Method */ }

        // 파서 생성 및 호출
        String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "deck_detail_comment_insert.jsp", String.format("idx=%s&authorId=%s&authorType=%s",
                BaseUtility.isNull(m_szIdx), BaseUtility.isNull(m_szAuthorId), BaseUtility.isNull(m_szAuthorType)));
        // lastIdx is the idx of the comment at the end of the local list; with an empty list it is
        // omitted. Whatever comments come back are appended after it.
        if (m_arComment != null && m_arComment.size() > 0) {
            url += "&lastIdx=" + m_arComment.get(m_arComment.size() - 1).getCommentIdx();
        }

        BaseParser parser = ParserUtility.getPostParser();
        parser.requestData(url, post);
        parser.setOnParserListener(new BaseParser.onParserListener() {
            @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                // 다이얼로그 숨기거
                hiddenLoadingDialog();

                if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                    // 리스트 추가
                    CommentVo item;

                    // 리스트 추가
                    int nCount = parser.getArrayItemCount();
                    // With rows returned, the count is refreshed from totalCount, the rows are
                    // appended and the box is cleared; with none the no-comment state is shown and
                    // the typed text stays. A failed request also keeps the text.
                    if ( nCount > 0 ) {
                        llNoComment.setVisibility(View.GONE);
                        llCommentCount.setVisibility(View.VISIBLE);

                        m_nCommentCount = ConvertUtility.parseInt(parser.getItemValue("totalCount"));
                        TextView tvCommentCount = (TextView) m_llHeader.findViewById(R.id.tvCommentCount);
                        tvCommentCount.setText(String.format(getString(R.string.card_info_detail_13), String.valueOf(m_nCommentCount)));

                        for (int i = 0; i < nCount; i++) {
                            item = new CommentVo(parser.getArrayItemValue(i, "commentIdx"),
                                    parser.getArrayItemValue(i, "id"),
                                    parser.getArrayItemValue(i, "type"),
                                    parser.getArrayItemValue(i, "nickname"),
                                    parser.getArrayItemValue(i, "contents"),
                                    parser.getArrayItemValue(i, "language"),
                                    parser.getArrayItemValue(i, "created"),
                                    parser.getArrayItemValue(i, "reportCount"));
                            m_arComment.add(item);
                        }
                        edtComment.setText("");

                        // 어댑터 갱신
                        notifyDataSetChanged();
                    } else {
                        // 코멘트 없음을 알림
                        llNoComment.setVisibility(View.VISIBLE);
                        llPrefComment.setVisibility(View.GONE);
                        llCommentCount.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * [F] 덧글 레이아웃 초기화
     */
    private void initComment(final int nPage) {
        // 아이템 미생성 시 배제
        if ( m_llHeader == null ) {
            return;
        }

        // 대상노드 획득
        final LinearLayout llNoComment      = (LinearLayout) m_llHeader.findViewById(R.id.llNoComment);
        final LinearLayout llPrefComment    = (LinearLayout) m_llHeader.findViewById(R.id.llPrefComment);
        final LinearLayout llCommentCount   = (LinearLayout) m_llHeader.findViewById(R.id.llCommentCount);

        // Loading Dialog보여주기
        showLoadingDialog(DeckDetailActivity.this);

        // 파서생성 및 호출
        String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "deck_detail_comment_list.jsp", String.format("idx=%s&page=%s", m_szIdx, String.valueOf(nPage)));
        // A fresh page-1 load sends no lastIdx; once a page-1 load has set the anchor, every
        // request, including later page-1 reloads, sends it.
        if ( m_szLastCommentIdx != null ) {
            url += "&lastIdx=" + m_szLastCommentIdx;
        }

        BaseParser parser = ParserUtility.getParser();
        parser.requestData(url);
        parser.setOnParserListener(new BaseParser.onParserListener() {
            @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                // 다이얼로그 숨기기
                hiddenLoadingDialog();

                // Whatever the outcome, this listener ends by making the container visible, the
                // only place the screen is revealed after onCreate hid it.
                if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                    if ( m_arComment != null ) {
                        // 리스트 추가
                        CommentVo item;

                        // 리스트 추가
                        int nCount = parser.getArrayItemCount();
                        if ( nCount > 0 ) {
                            llNoComment.setVisibility(View.GONE);
                            llCommentCount.setVisibility(View.VISIBLE);

                            // 다음페이지가 있으면
                            String szNextPage = parser.getItemValue("nextPage");
                            // When nextPage is "Y", the earlier-comments bar loads page nPage + 1,
                            // so after page 1 a tap requests page 2.
                            if ( !BaseUtility.isEmpty(szNextPage) && szNextPage.equals("Y") ) {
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
                            tvCommentCount.setText(String.format(getString(R.string.card_info_detail_13), String.valueOf(m_nCommentCount)));

                            ArrayList<CommentVo> arTemp = new ArrayList<>();
                            for (int i = 0; i < nCount; i++) {
                                item = new CommentVo(parser.getArrayItemValue(i, "commentIdx"),
                                        parser.getArrayItemValue(i, "id"),
                                        parser.getArrayItemValue(i, "type"),
                                        parser.getArrayItemValue(i, "nickname"),
                                        parser.getArrayItemValue(i, "contents"),
                                        parser.getArrayItemValue(i, "language"),
                                        parser.getArrayItemValue(i, "created"),
                                        parser.getArrayItemValue(i, "reportCount"));
                                arTemp.add(item);

                                // Only a page-1 load moves the anchor, to the idx of its last row.
                                if ( nPage == 1 ) {
                                    if ( nCount - 1 == i ) {
                                        m_szLastCommentIdx = parser.getArrayItemValue(i, "commentIdx");
                                    }
                                }
                            }
                            // The new page is put in front of what is held: with [c6, c7] held and
                            // [c3, c4, c5] returned, the list becomes [c3, c4, c5, c6, c7].
                            if ( arTemp.size() > 0 ) {
                                arTemp.addAll(m_arComment);
                                m_arComment.clear();
                                m_arComment.addAll(arTemp);
                            }

                            // 어댑터 갱신
                            notifyDataSetChanged();
                        } else {
                            // 코멘트 없음을 알림
                            llNoComment.setVisibility(View.VISIBLE);
                            llPrefComment.setVisibility(View.GONE);
                            llCommentCount.setVisibility(View.GONE);
                        }
                    }
                } else if ( parser.getItemValue("resultCode").equals("2") && nPage == 1 ) {
                    // 코멘트 없음을 알림
                    llNoComment.setVisibility(View.VISIBLE);
                    // A resultCode of "2" on the first page is treated like an empty list; on
                    // later pages it changes nothing.
                    llPrefComment.setVisibility(View.GONE);
                    llCommentCount.setVisibility(View.GONE);

                    // 어댑터 갱신
                    notifyDataSetChanged();
                }

                // 레이아웃 보이기
                getContainer().setVisibility(View.VISIBLE);
            }
        });
    }

    public void notifyDataSetChanged() {
        // Posts the refresh to the UI thread so parser callbacks and onResume can both call it;
        // before the adapter exists it does nothing.
        if ( m_adapter != null ) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    m_adapter.notifyDataSetChanged();
                }
            });
        }
    }
    
    /**
     * [S] 댓글 데이터 클래스
     */
    public class CommentVo {
        /**
         * Holder for one comment row as received from the server: idx, author id and type,
         * nickname, contents, language, creation time and report count, all kept as strings and
         * set once in the constructor.
         */
        private String m_szCommentIdx				= null;
        private String m_szId 						= null;
        private String m_szType 					= null;
        private String m_szNickname 				= null;
        private String m_szContents 				= null;
        private String m_szLanguage 				= null;
        private String m_szCreated 					= null;
        private String m_szReportCount			    = null;

        public CommentVo(String szCommentIdx, String szId, String szType, String szNickname, String szContents, String szLanguage, String szCreated, String szReportCount) {
            m_szCommentIdx  = szCommentIdx;
            m_szId 	        = szId;
            m_szType 	    = szType;
            m_szNickname 	= szNickname;
            m_szContents 	= szContents;
            m_szLanguage 	= szLanguage;
            m_szCreated 	= szCreated;
            m_szReportCount = szReportCount;
        }

        public String getCommentIdx() {
            return m_szCommentIdx;
        }

        public String getId() {
            return m_szId;
        }

        public String getType() {
            return m_szType;
        }

        public String getNickname() {
            return m_szNickname;
        }

        public String getContents() {
            return m_szContents;
        }

        public String getLanguage() {
            return m_szLanguage;
        }

        public String getCreated() {
            return m_szCreated;
        }

        public String getReportCount() {
            return m_szReportCount;
        }
    }

    /**
     * Holder for one card of the deck, filled from the response array; addCardLayout reads its
     * names, rarity, select count, cost, image and idx, and the class field is logged while the
     * deck is built.
     */
    public class CardVo {
        private String m_szCardIdx 					= null;
        private String m_szNameKr 					= null;
        private String m_szNameEng 					= null;
        private String m_szCost 					= null;
        private String m_szAttack 					= null;
        private String m_szHealth 					= null;
        private String m_szClass 					= null;
        private String m_szType 					= null;
        private String m_szExpansion 				= null;
        private String m_szRarity 					= null;
        private String m_szSubType 					= null;
        private String m_szOptions 					= null;
        private String m_szDescKr 					= null;
        private String m_szDescEng 					= null;
        private String m_szSelectCount 				= null;
        private int m_nResCardImage 				= 0;

        public CardVo(String szCardIdx, String szNameKr, String szNameEng, String szCost, String szAttack, String szHealth, String szClass, String szType, String szExpansion, String szRarity, String szSubType, String szOptions, String szDescKr, String szDescEng, String szSelectCount, int nResCardImage) {
            m_szCardIdx         = szCardIdx;
            m_szNameKr 		    = szNameKr;
            m_szNameEng 	    = szNameEng;
            m_szCost 	        = szCost;
            m_szAttack 		    = szAttack;
            m_szHealth 		    = szHealth;
            m_szClass 		    = szClass;
            m_szType 	        = szType;
            m_szExpansion 	    = szExpansion;
            m_szRarity 	        = szRarity;
            m_szSubType 	    = szSubType;
            m_szOptions 	    = szOptions;
            m_szDescKr 	        = szDescKr;
            m_szDescEng 	    = szDescEng;
            m_szSelectCount     = szSelectCount;
            m_nResCardImage     = nResCardImage;
        }

        public String getCardIdx() {
            return m_szCardIdx;
        }

        public String getNameKr() {
            return m_szNameKr;
        }

        public String getNameEng() {
            return m_szNameEng;
        }

        public String getCost() {
            return m_szCost;
        }

        public String getAttack() {
            return m_szAttack;
        }

        public String getHealth() {
            return m_szHealth;
        }

        public String getHsClass() {
            return m_szClass;
        }

        public String getType() {
            return m_szType;
        }

        public String getExpansion() {
            return m_szExpansion;
        }

        public String getRarity() {
            return m_szRarity;
        }

        public String getSubType() {
            return m_szSubType;
        }

        public String getOptions() {
            return m_szOptions;
        }

        public String getDescKr() {
            return m_szDescKr;
        }

        public String getDescEng() {
            return m_szDescEng;
        }

        public String getSelectCount() {
            return m_szSelectCount;
        }

        public int getCardImage() {
            return m_nResCardImage;
        }
    }

    /**
     * [S] 어답타 클래스
     */
    private class DeckDetailAdapter extends BaseAdapter {
        /**
         * The adapter serves m_arComment directly; getCount reads its size, so the list must exist
         * from initLayout on.
         */
        private LayoutInflater m_inflater = null;

        private DeckDetailAdapter() {
            m_inflater = LayoutInflater.from(DeckDetailActivity.this);
        }

        @Override public int getCount() {
            return m_arComment.size();
        }

        @Override public Object getItem(int position) {
            return m_arComment.get(position);
        }

        @Override public long getItemId(int position) {
            // Rows have no stable id of their own, so the position is used.
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every text and listener is set again on the reused view each
            // time.
            View view = convertView;
            if (view == null) {
                view = m_inflater.inflate(R.layout.list_cell_card_comment, null);
            }

            // With no comments the bare row view is returned unfilled.
            if ( m_arComment == null || m_arComment.size() == 0 ) {
                return view;
            }

            // Comments whose author id equals the fixed value get an orange nickname, the same
            // rule as the deck author line.
            String szControlColor = "#78dac3";
            if ( BaseUtility.isNull(m_arComment.get(position).getId()).equals("3656801") ) {
                szControlColor = "#e49900";
            }

            TextView tvCommentNickname = (TextView) view.findViewById(R.id.tvCommentNickname);
            tvCommentNickname.setText(Html.fromHtml("<font color = '" + szControlColor + "'>- " + BaseUtility.isNull(m_arComment.get(position).getNickname()) + "</font>"));
            // Tapping another member's nickname inserts a nick tag with their id and type into the
            // comment box; tapping one's own nickname shows a toast instead.
            tvCommentNickname.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if ( m_edtComment != null ) {
                        if ( m_arComment.get(position).getId().equals(MemberData.getId(DeckDetailActivity.this)) ) {
                            BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.forums_59));
                        } else {
                            m_edtComment.addImageTag(m_arComment.get(position).getNickname(), m_arComment.get(position).getId(), m_arComment.get(position).getType(), "nick");
                        }
                    }
                }
            });

            TextView tvCommentCreated = (TextView) view.findViewById(R.id.tvCommentCreated);
            tvCommentCreated.setText(ConvertUtility.convertLocalDate(DeckDetailActivity.this, BaseUtility.isNull(m_arComment.get(position).getCreated())));

            // At 10 or more reports the contents are replaced by a fixed message; 9 still shows
            // the text with its image tags.
            int nReportCount = ConvertUtility.parseInt(m_arComment.get(position).getReportCount());
            final PatchedTextView tvCommentContents = (PatchedTextView) view.findViewById(R.id.tvCommentContents);
            if ( nReportCount >= 10 ) {
                tvCommentContents.setText(BaseUtility.isNull(getString(R.string.card_info_detail_18)));
            } else {
                ImageTagEditText.setImageTagFeature(DeckDetailActivity.this, tvCommentContents, BaseUtility.isNull(m_arComment.get(position).getContents()));
            }

            TextView tvCommentFeatures = (TextView) view.findViewById(R.id.tvCommentFeatures);

            // 관리 권한이 있으면 롱클릭 메뉴 제공
            if ( MemberData.isLogin(DeckDetailActivity.this) ) {
                // The moderation menu needs both login and "Y" in m_szMin from the deck response;
                // it is attached as a long-press on the feature button, next to that button's
                // normal tap action.
                if ( m_szMin.equals("Y") ) {
                    tvCommentFeatures.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override public boolean onLongClick(View v) {
                            final ArrayAdapter<String> menuAdapter = new ArrayAdapter<>(DeckDetailActivity.this, android.R.layout.select_dialog_item);
                            menuAdapter.add("댓글 삭제");
                            menuAdapter.add("작성자 영구정지");

                            AlertDialog.Builder menuBuilder = new AlertDialog.Builder(DeckDetailActivity.this);
                            menuBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            menuBuilder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    // Item 0 asks for confirmation and deletes the comment at this
                                    // position; item 1 sends a block request for its author by id
                                    // and type.
                                    switch (which) {
                                        case 0:
                                            if ( m_arComment == null || m_arComment.size() == 0 ) {
                                                return;
                                            }
                                            AlertDialog.Builder builder = new AlertDialog.Builder(DeckDetailActivity.this);
                                            builder.setTitle(getString(R.string.card_info_detail_20));
                                            builder.setMessage(getString(R.string.board_10));
                                            builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                @Override public void onClick(DialogInterface dialog, int which) {
                                                    // Loading Dialog보여주기
                                                    showLoadingDialog(DeckDetailActivity.this);

                                                    // 파서 생성 및 호출
                                                    String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "deck_detail_comment_delete.jsp", String.format("idx=%s", m_arComment.get(position).getCommentIdx()));
                                                    BaseParser parser = ParserUtility.getParser();
                                                    parser.requestData(url);
                                                    parser.setOnParserListener(new BaseParser.onParserListener() {
                                                        @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                                                            // 다이얼로그 숨기거
                                                            hiddenLoadingDialog();

                                                            // After a successful delete the row is removed
                                                            // locally and the count lowered by one; if that
                                                            // empties the list, page 1 is reloaded instead so
                                                            // the empty state comes from the server.
                                                            if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                                                                BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.board_11));

                                                                // 리스트에서 데이터 삭제
                                                                if ( m_arComment != null ) {
                                                                    m_arComment.remove(position);
                                                                }

                                                                // 어댑터 갱신
                                                                if ( m_arComment != null && m_arComment.size() > 0 ) {
                                                                    if ( m_llHeader != null ) {
                                                                        TextView tvCommentCount = (TextView) m_llHeader.findViewById(R.id.tvCommentCount);
                                                                        m_nCommentCount = m_nCommentCount - 1;
                                                                        tvCommentCount.setText(String.format(getString(R.string.board_08), String.valueOf(m_nCommentCount)));
                                                                    }

                                                                    notifyDataSetChanged();
                                                                } else if ( m_arComment != null && m_arComment.size() == 0 ) {
                                                                    // 데이터 재정렬
                                                                    initComment(1);
                                                                }
                                                            } else {
                                                                BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.board_12));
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
                                            break;
                                        case 1:
                                            // 로딩 다이얼로그 표시
                                            showLoadingDialog(DeckDetailActivity.this);
                                            String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "block_info.jsp", String.format("authorId=%s&authorType=%s",
                                                    BaseUtility.isNull(m_arComment.get(position).getId()), BaseUtility.isNull(m_arComment.get(position).getType())));

                                            BaseParser parser = ParserUtility.getParser();
                                            parser.requestData(url);
                                            parser.setOnParserListener(new BaseParser.onParserListener() {
                                                @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                                                    hiddenLoadingDialog();

                                                    // A resultCode of "3" means the toggle lifted the
                                                    // block and "0" that it blocked. A failed request
                                                    // says so instead.
                                                    if ( "3".equals(parser.getItemValue("resultCode")) ) {
                                                        BaseUtility.showToast(DeckDetailActivity.this, "영구정지를 해제했습니다.");
                                                    } else if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                                                        BaseUtility.showToast(DeckDetailActivity.this, "영구정지했습니다.");
                                                    } else {
                                                        BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.error_network_services));
                                                    }
                                                }
                                            });
                                            break;
                                    }
                                }
                            });
                            menuBuilder.show();
                            return true;
                        }
                    });
                }
            }

            if ( MemberData.isLogin(DeckDetailActivity.this) ) {
                // A comment counts as the member's own only when both id and type match; own
                // comments get a delete button, others a report button.
                if ( MemberData.getId(DeckDetailActivity.this).equals(m_arComment.get(position).getId()) && MemberData.getType(DeckDetailActivity.this).equals(m_arComment.get(position).getType()) ) {
                    tvCommentFeatures.setText(BaseUtility.isNull(getString(R.string.card_info_detail_20)));
                    tvCommentFeatures.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if ( m_arComment == null || m_arComment.size() == 0 ) {
                                return;
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(DeckDetailActivity.this);
                            builder.setTitle(getString(R.string.card_info_detail_20));
                            builder.setMessage(getString(R.string.card_info_detail_24));
                            builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    // Loading Dialog보여주기
                                    showLoadingDialog(DeckDetailActivity.this);

                                    // 파서 생성 및 호출
                                    String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "deck_detail_comment_delete.jsp", String.format("idx=%s", m_arComment.get(position).getCommentIdx()));
                                    BaseParser parser = ParserUtility.getParser();
                                    parser.requestData(url);
                                    parser.setOnParserListener(new BaseParser.onParserListener() {
                                        @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                                            // 다이얼로그 숨기거
                                            hiddenLoadingDialog();

                                            // Same removal steps as the moderator delete, but with
                                            // this screen's own message strings.
                                            if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                                                BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.card_info_detail_25));

                                                // 리스트에서 데이터 삭제
                                                if ( m_arComment != null ) {
                                                    m_arComment.remove(position);
                                                }

                                                // 어댑터 갱신
                                                if ( m_arComment != null && m_arComment.size() > 0 ) {
                                                    if ( m_llHeader != null ) {
                                                        TextView tvCommentCount = (TextView) m_llHeader.findViewById(R.id.tvCommentCount);
                                                        m_nCommentCount = m_nCommentCount - 1;
                                                        tvCommentCount.setText(String.format(getString(R.string.card_info_detail_13), String.valueOf(m_nCommentCount)));
                                                    }

                                                    notifyDataSetChanged();
                                                } else if ( m_arComment != null && m_arComment.size() == 0 ) {
                                                    // 데이터 재정렬
                                                    initComment(1);
                                                }
                                            } else {
                                                BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.card_info_detail_26));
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
                    });
                } else {
                    // Reporting sends only the comment idx; success shows one message, a
                    // resultCode of "3" another, and any other failure nothing.
                    tvCommentFeatures.setText(BaseUtility.isNull(getString(R.string.card_info_detail_19)));
                    tvCommentFeatures.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DeckDetailActivity.this);
                            builder.setTitle(getString(R.string.card_info_detail_19));
                            builder.setMessage(getString(R.string.card_info_detail_23));
                            builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    // Loading Dialog보여주기
                                    showLoadingDialog(DeckDetailActivity.this);

                                    // 파서 생성 및 호출
                                    String url = ProjectData.getBaseUrl(DeckDetailActivity.this, "deck_detail_comment_report.jsp", String.format("idx=%s", m_arComment.get(position).getCommentIdx()));
                                    BaseParser parser = ParserUtility.getParser();
                                    parser.requestData(url);
                                    parser.setOnParserListener(new BaseParser.onParserListener() {
                                        @Override public void onRequestDataComplete(int nCurrentPos, final BaseParser parser) {
                                            // 다이얼로그 숨기거
                                            hiddenLoadingDialog();

                                            if ( ParserUtility.isResultOk(nCurrentPos, parser) ) {
                                                BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.card_info_detail_21));
                                            } else if ( parser.getItemValue("resultCode").equals("3") ) {
                                                BaseUtility.showToast(DeckDetailActivity.this, getString(R.string.card_info_detail_22));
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
                    });
                }
            } else {
                // 비로그인 시 신고 버튼은 로그인 화면으로 이동
                tvCommentFeatures.setText(BaseUtility.isNull(getString(R.string.card_info_detail_19)));
                // Logged-out readers see the report label, and tapping it opens the login screen.
                tvCommentFeatures.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        MemberData.startLogin(DeckDetailActivity.this, true);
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
        // Shows the up arrow, which onOptionsItemSelected handles by finishing, and sets the fixed
        // deck-list title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.deck_list_01));
    }
}
