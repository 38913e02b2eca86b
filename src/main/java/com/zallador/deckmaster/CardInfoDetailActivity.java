/*
 * Shows one card's detail screen: a header filled from the card_info.jsp response, a list of
 * comments under it and a footer for writing new ones. initLayout takes the card index from the
 * idx query parameter of the launching URI, or else from the EDATA_CARD_IDX extra, loads the card
 * and then calls initComment(1). The whole container stays invisible until that comment request
 * answers. m_arComment is the one list shared by the adapter, paging, posting and deleting, and
 * each change to it is followed by notifyDataSetChanged. Rating, comment actions and the
 * moderation menu depend on login state and on the server's min flag.
 */
package com.zallador.deckmaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.zallador.control.ImageTagEditText;
import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.layout.PatchedTextView;
import com.zallador.listview.BaseListView;
import com.zallador.parser.BaseParser;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseActivity and uses its inherited container, loading dialog, login-state flag and
 * getCardImage helpers. Every network call goes through a BaseParser whose listener runs the
 * follow-up work, so most screen updates happen inside those callbacks rather than in the method
 * that started the request.
 */
public class CardInfoDetailActivity extends BaseActivity
{
	/**
	 * Request codes given to startActivityForResult for the deck picker and the card picker.
	 * onActivityResult tells the two results apart only by these values, so they must stay
	 * distinct.
	 */
	public static final int REQUEST_CODE_DECK_TAG = 3746;
	public static final int REQUEST_CODE_CARD_TAG = 3745;

	/**
	 * Intent extra key for the card index, read when the launching intent has no data URI. The
	 * synergy and token cells also use it to open this same screen for the card that was tapped.
	 */
	public static final String EDATA_CARD_IDX = "edata_card_idx";

	/**
	 * Header view that holds every card field, both rating bars, the comment counters and the
	 * native ad box. It is null until initLayout inflates it, which is why insertComment,
	 * initComment and onResume check it before use.
	 */
	private LinearLayout m_llHeader = null;
	/**
	 * Card index sent as idx in the card, rating and comment-list requests. It is set once in
	 * initLayout and never changes afterwards.
	 */
	private String m_szCardIdx = null;
	/**
	 * Starts as "N" and is replaced by the min item of the card response. Only the value "Y" turns
	 * on the long-press moderation menu in comment rows, and only for a logged-in member.
	 */
	private String m_szMin = "N";

	/**
	 * Adapter for the comment rows only. The list view shows the header and footer itself.
	 */
	private CardInfoDetailAdapter m_adapter = null;
	/**
	 * Comments in display order. initComment puts each newly loaded page in front and
	 * insertComment appends at the end. The adapter reads this list without a null check, so it
	 * must exist before the adapter is attached.
	 */
	private ArrayList<CommentVo> m_arComment = null;

	/**
	 * Index of the last comment in page 1's response, sent as lastCommentIdx with every later page
	 * request. It stays null if page 1 returned no comments.
	 */
	private String m_szLastCommentIdx = null;
	private ImageTagEditText m_edtComment;
	/**
	 * Total taken from the totalCount item and lowered by one for each successful delete that
	 * leaves other comments on screen.
	 */
	private int m_nCommentCount = 0;

	/**
	 * Banner that onDestroy releases when it is set.
	 */
	private AdView m_midAdView;

	/**
	 * Native ad object shared by showNativeAd and its listener. The listener reads it back to fill
	 * the ad views.
	 */
	private NativeAd m_nativeAd;

	/**
	 * Ad box found inside the header. Its visibility depends on whether the native ad loads or
	 * fails.
	 */
	private LinearLayout m_nativeAdContainer;
	/**
	 * Ad layout inflated into the box once an ad has loaded.
	 */
	private LinearLayout m_adView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate must run first, because the container and action bar used below come from
		// the base activity.
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		View mainLayout = inflater.inflate(R.layout.activity_card_info_detail, null);

		// The inflated layout fills the base container, which is hidden at once and shown again
		// only when initComment's response arrives. This keeps a half-filled card from appearing
		// on screen.
		getContainer().addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		getContainer().setVisibility(View.INVISIBLE);

		showAd();
		initActionBar();
		initLayout();

		// Runs after initLayout because it looks up its box inside m_llHeader, which is still null
		// before initLayout runs.
		showNativeAd();
	}

	private void showNativeAd()
	{
		// A native ad is requested only when the center-ad setting is "Y". Otherwise the ad box
		// that initLayout hid stays hidden.
		if(ProjectData.getCenterAd(CardInfoDetailActivity.this).equals("Y") == true)
		{
			m_nativeAdContainer = (LinearLayout) m_llHeader.findViewById(R.id.llMidAdBoader);

			m_nativeAd = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
			m_nativeAd.setAdListener(new AbstractAdListener()
			{
				@Override
				public void onError(Ad ad, AdError adError)
				{
					super.onError(ad, adError);

					// A failed load hides the box, so the header keeps no empty ad frame.
					if(m_nativeAdContainer != null)
					{
						m_nativeAdContainer.setVisibility(View.GONE);
					}
				}

				@Override
				public void onAdLoaded(Ad ad)
				{
					super.onAdLoaded(ad);

					try
					{
						// The ad is bound only while the header and box exist. Any exception while
						// binding is caught and ignored, so the views stay however far binding
						// got.
						if(m_llHeader != null && m_nativeAdContainer != null)
						{
			                // Clears any earlier view registration of this ad before it is
			                // registered with the new views below.
			                if (m_nativeAd != null)
			                    m_nativeAd.unregisterView();


			                // The box becomes visible only here, after a successful load.
			                m_nativeAdContainer.setVisibility(View.VISIBLE);

			            	LayoutInflater inflater = LayoutInflater.from(CardInfoDetailActivity.this);
							// Inflated with attachToRoot false and then added by hand, so the ad
							// layout keeps its own layout parameters inside the box.
							m_adView = (LinearLayout) inflater.inflate(R.layout.layout_native_ad, m_nativeAdContainer, false);
			            	m_nativeAdContainer.addView(m_adView);

				            LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);

			                ImageView nativeAdIcon = (ImageView) m_adView.findViewById(R.id.native_ad_icon);
			                TextView nativeAdTitle = (TextView) m_adView.findViewById(R.id.native_ad_title);
			                MediaView nativeAdMedia = (MediaView) m_adView.findViewById(R.id.native_ad_media);
			                TextView nativeAdSocialContext = (TextView) m_adView.findViewById(R.id.native_ad_social_context);
			                TextView nativeAdBody = (TextView) m_adView.findViewById(R.id.native_ad_body);
			                Button nativeAdCallToAction = (Button) m_adView.findViewById(R.id.native_ad_call_to_action);

			                // Setting the Text
			                nativeAdTitle.setText(m_nativeAd.getAdTitle());

			                nativeAdSocialContext.setText(m_nativeAd.getAdSocialContext());

			                nativeAdBody.setText(m_nativeAd.getAdBody());

			                nativeAdCallToAction.setText(m_nativeAd.getAdCallToAction());

			                // Downloading and setting the ad icon.
			                NativeAd.Image adIcon = m_nativeAd.getAdIcon();
			                // The icon is downloaded and shown by the ad library itself, without
			                // Glide.
			                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

			                // Setting the media view.
			                nativeAdMedia.setNativeAd(m_nativeAd);

			                // Add the AdChoices icon
			                adChoicesContainer.addView(new AdChoicesView(CardInfoDetailActivity.this, m_nativeAd, true));

			                // Register the title and call-to-action as clickable views of the native ad
			                List<View> clickableViews = new ArrayList<>();
			                clickableViews.add(nativeAdTitle);
			                clickableViews.add(nativeAdCallToAction);
			                m_nativeAd.registerViewForInteraction(m_nativeAdContainer, clickableViews);
						}
					}
					catch(Exception e){}
				}

				@Override
				public void onAdClicked(Ad ad)
				{
					super.onAdClicked(ad);
				}
			});

			// Loading is asynchronous. The listener above alone decides whether the box is shown
			// or hidden.
			m_nativeAd.loadAd();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// This block runs only when the login flag is set and the member is now logged in. It
		// undoes the logged-out setup from initLayout by enabling the rating bar and removing the
		// login tap, then reloads this member's own rating with mode=select. The flag is cleared, so
		// later resumes reload only after another login from this screen.
		if(isActivityLoginState() == true && MemberData.isLogin(this) == true)
		{
			HLog.info("Activity Data Reset!!");
			setActivityLoginState(false);

			if(m_llHeader != null)
			{
				final RatingBar rbEvaluate = (RatingBar) m_llHeader.findViewById(R.id.rbEvaluate);
				final LinearLayout evaluateBoader = (LinearLayout) m_llHeader.findViewById(R.id.llEvaluateBoader);

				// This undoes the logged-out setup, so taps on the bar reach the rating listener
				// from initLayout and the frame no longer starts login.
				rbEvaluate.setEnabled(true);
				evaluateBoader.setOnClickListener(null);

				if(BaseUtility.isEmpty(m_szCardIdx) == false)
				{
					showLoadingDialog(this);

					// mode=select only reads this member's stored rating and does not change it.
					String szUrl = ProjectData.getBaseUrl(this, "card_evaluate.jsp", String.format("idx=%s&mode=select", m_szCardIdx));

					BaseParser _parser = ParserUtility.getParser();
					_parser.requestData(szUrl);
					_parser.setOnParserListener(new BaseParser.onParserListener()
					{
						@Override
						public void onRequestDataComplete(int nResult, BaseParser resultParser)
						{
							hiddenLoadingDialog();

							if(ParserUtility.isResultOk(nResult, resultParser) == true)
							{
								String szEvaluate = resultParser.getItemValue("evaluate");

								if(BaseUtility.isEmpty(szEvaluate) == false)
								{
									float evaluate = ConvertUtility.parseFloat(szEvaluate);
									// Setting the rating from code leaves fromUser false in the
									// change listener, so this restore posts nothing.
									rbEvaluate.setRating(evaluate);
								}
							}
						}
					});
				}

				// Rows are bound again so each one checks the login state anew and shows delete or
				// report actions instead of the login prompt.
				notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		if (m_midAdView != null)
		{
			// Releases the banner before the activity is torn down by super.onDestroy.
			m_midAdView.destroy();
		}
		super.onDestroy();
	}

	private void initLayout()
	{
		// Created before the adapter, because getCount reads it without a null check.
		m_arComment = new ArrayList<CommentVo>();

		BaseListView lv = (BaseListView) findViewById(R.id.lvCardInfoDetail);

		// The header and footer are inflated without a parent and added to the list, so they
		// scroll together with the comments. Every card field later read from m_llHeader lives in
		// this header.
		m_llHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_header_card_info, null);

		LinearLayout footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_comment_input, null);

		lv.setDivider(null);
		lv.setDividerHeight(0);
		lv.addHeaderView(m_llHeader);
		lv.addFooterView(footer);
		// A transparent selector keeps tapped comment rows from being highlighted.
		lv.setSelector(android.R.color.transparent);


		m_adapter = new CardInfoDetailAdapter();
		// The adapter is attached while the list is still empty. Rows appear once initComment
		// fills m_arComment.
		lv.setAdapter(m_adapter);

		final LinearLayout llMidAdBoader = (LinearLayout)findViewById(R.id.llMidAdBoader);
		// The ad box starts hidden. Only a successfully loaded native ad makes it visible.
		llMidAdBoader.setVisibility(View.GONE);


		// This dialog is not hidden when the card loads. initComment opens a dialog again and
		// hides it when the comment list arrives, while a failed card load hides it here and then
		// closes the screen.
		showLoadingDialog(this);

		Uri uri = getIntent().getData();

		if(uri != null)
		{
			// A data URI takes priority over the extra. With a query of idx=123, m_szCardIdx
			// becomes "123".
			m_szCardIdx = uri.getQueryParameter("idx");
		}
		else
		{
			// With no URI the extra is passed through BaseUtility.isNull before it is used.
			m_szCardIdx = BaseUtility.isNull(getIntent().getStringExtra(CardInfoDetailActivity.EDATA_CARD_IDX));
		}

		// The card index goes into the query as given, for example idx=123.
		String szUrl = ProjectData.getBaseUrl(this, "card_info.jsp", String.format("idx=%s", m_szCardIdx));

		BaseParser _parser = ParserUtility.getParser();
		_parser.requestData(szUrl);
		_parser.setOnParserListener(new BaseParser.onParserListener()
		{
			@Override
			public void onRequestDataComplete(int nResult, final BaseParser resultParser)
			{
				if(ParserUtility.isResultOk(nResult, resultParser) == true)
				{
					// The min flag is stored before any rows are drawn, so getView can check it
					// when comments arrive.
					m_szMin = BaseUtility.isNull(resultParser.getItemValue("min"));

					TextView tvName = (TextView) m_llHeader.findViewById(R.id.tvName);
					// The name goes through replaceCardInfo before display, the same treatment the
					// description and the synergy and token texts receive.
					tvName.setText(BaseUtility.replaceCardInfo(BaseUtility.isNull(resultParser.getItemValue("name"))));

					TextView tvRarity = (TextView) m_llHeader.findViewById(R.id.tvRarity);

					ImageView ivCardImage = (ImageView)m_llHeader.findViewById(R.id.ivCardImage);

					// The image is a drawable looked up by the name getCardImage returns for this
					// index. Glide shows c_0000 until it loads and caches it with
					// ProjectData.CASHE.
					Glide.with(CardInfoDetailActivity.this).load(ConvertUtility.getResourceId(CardInfoDetailActivity.this, "" + BaseActivity.getCardImage(CardInfoDetailActivity.this, m_szCardIdx), "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).placeholder(R.drawable.c_0000).into(ivCardImage);


					LinearLayout llCardImageBoader = (LinearLayout) m_llHeader.findViewById(R.id.llCardImageBoader);

					// Rarity arrives as a Korean label. Each of the five known labels picks a
					// border drawable, a text color and a localized name. Any other value leaves
					// the layout's defaults unchanged.
					String szRarity = BaseUtility.isNull(resultParser.getItemValue("rarity"));
					if(szRarity.equals("기본") == true)
					{
						llCardImageBoader.setBackgroundResource(R.drawable.c_grade01);
						tvRarity.setTextColor(Color.parseColor("#b2b2b2"));
						tvRarity.setText(getString(R.string.card_search_12));
					}
					else if(szRarity.equals("일반") == true)
					{
						llCardImageBoader.setBackgroundResource(R.drawable.c_grade02);
						tvRarity.setTextColor(Color.parseColor("#ffffff"));
						tvRarity.setText(getString(R.string.card_search_13));
					}
					else if(szRarity.equals("희귀") == true)
					{
						llCardImageBoader.setBackgroundResource(R.drawable.c_grade03);
						tvRarity.setTextColor(Color.parseColor("#249bff"));
						tvRarity.setText(getString(R.string.card_search_14));
					}
					else if(szRarity.equals("영웅") == true)
					{
						llCardImageBoader.setBackgroundResource(R.drawable.c_grade04);
						tvRarity.setTextColor(Color.parseColor("#b23cee"));
						tvRarity.setText(getString(R.string.card_search_15));
					}
					else if(szRarity.equals("전설") == true)
					{
						llCardImageBoader.setBackgroundResource(R.drawable.c_grade05);
						tvRarity.setTextColor(Color.parseColor("#ff9000"));
						tvRarity.setText(getString(R.string.card_search_16));
					}

					TextView tvCost = (TextView) m_llHeader.findViewById(R.id.tvCost);
					tvCost.setText(BaseUtility.isNull(resultParser.getItemValue("cost")));

					TextView tvAttack = (TextView)m_llHeader.findViewById(R.id.tvAttack);
					TextView tvHealth = (TextView)m_llHeader.findViewById(R.id.tvHealth);

					TextView tvHealthName = (TextView)m_llHeader.findViewById(R.id.tvHealthName);

					// For "주문" both stats show "-". For "영웅교체" attack shows "-" and the health
					// caption changes. Every other type, "무기" included, shows attack and health
					// from the response.
					String szType = BaseUtility.isNull(resultParser.getItemValue("type"));
					if(szType.equals("주문") == true)
					{
						tvAttack.setText("-");
						tvHealth.setText("-");
					}
					else if(szType.equals("영웅교체") == true)
					{
						tvAttack.setText("-");
						tvHealth.setText(BaseUtility.isNull(resultParser.getItemValue("health")));
						tvHealthName.setText(getString(R.string.card_info_detail_33));
					}
					else
					{
						tvAttack.setText(BaseUtility.isNull(resultParser.getItemValue("attack")));
						tvHealth.setText(BaseUtility.isNull(resultParser.getItemValue("health")));
					}

					// "무기" keeps the numbers set above but gets its own caption for the second
					// stat.
					if(szType.equals("무기") == true)
					{
						tvHealthName.setText(getString(R.string.card_info_detail_05));
					}

					// A description equal to "-" is not written, so the view keeps the text from
					// its layout.
					String szDesc = BaseUtility.isNull(BaseUtility.replaceCardInfo(resultParser.getItemValue("desc")));

					TextView tvDesc = (TextView) m_llHeader.findViewById(R.id.tvDesc);
					if(szDesc.equals("-") == false)
					{
						tvDesc.setText(szDesc);
					}

					// Only the four known type labels are shown. An unmatched type leaves tvType
					// as the layout set it.
					TextView tvType = (TextView) m_llHeader.findViewById(R.id.tvType);
					if(szType.equals("하수인") == true)
					{

						tvType.setText(getString(R.string.card_search_03));
					}
					else if(szType.equals("주문") == true)
					{
						tvType.setText(getString(R.string.card_search_04));
					}
					else if(szType.equals("무기") == true)
					{
						tvType.setText(getString(R.string.card_search_05));
					}
					else if(szType.equals("영웅교체") == true)
					{
						tvType.setText(getString(R.string.card_search_92));
					}

					TextView tvClass =(TextView) m_llHeader.findViewById(R.id.tvClass);
					String szClass = BaseUtility.isNull(resultParser.getItemValue("class"));
					// Classes come as one string separated by ":~:". Two known parts become both
					// localized names joined by ", ". An unknown part adds no name but still gets
					// its separator, so with only the second part known the text starts with ", ".
					String[] arClass = szClass.split(":~:");

					String szClassContents = "";
					for(int i=0; i<arClass.length; i++)
					{
						if(i != 0)
						{
							szClassContents += ", ";
						}

						if(arClass[i].equals("전사") == true)
						{
							szClassContents += getString(R.string.card_search_17);
						}
						else if(arClass[i].equals("주술사") == true)
						{
							szClassContents += getString(R.string.card_search_18);
						}
						else if(arClass[i].equals("도적") == true)
						{
							szClassContents += getString(R.string.card_search_19);
						}
						else if(arClass[i].equals("성기사") == true)
						{
							szClassContents += getString(R.string.card_search_20);
						}
						else if(arClass[i].equals("사냥꾼") == true)
						{
							szClassContents += getString(R.string.card_search_21);
						}
						else if(arClass[i].equals("드루이드") == true)
						{
							szClassContents += getString(R.string.card_search_22);
						}
						else if(arClass[i].equals("흑마법사") == true)
						{
							szClassContents += getString(R.string.card_search_23);
						}
						else if(arClass[i].equals("마법사") == true)
						{
							szClassContents += getString(R.string.card_search_24);
						}
						else if(arClass[i].equals("사제") == true)
						{
							szClassContents += getString(R.string.card_search_25);
						}
						else if(arClass[i].equals("중립") == true)
						{
							szClassContents += getString(R.string.card_search_26);
						}
					}

					tvClass.setText(szClassContents);


					TextView tvFamily =(TextView) m_llHeader.findViewById(R.id.tvFamily);
					String szFamily = BaseUtility.isNull(resultParser.getItemValue("family"));
					// Only three family labels are known. Any other value shows "-".
					if(szFamily.equals("험악한 떡대들") == true)
					{
						tvFamily.setText(getString(R.string.card_search_78));
					}
					else if(szFamily.equals("비밀결사") == true)
					{
						tvFamily.setText(getString(R.string.card_search_79));
					}
					else if(szFamily.equals("비취 연꽃") == true)
					{
						tvFamily.setText(getString(R.string.card_search_80));
					}
					else
					{
						tvFamily.setText("-");
					}

					TextView tvSubType =(TextView) m_llHeader.findViewById(R.id.tvSubType);
					// Each known tribe label maps to its localized name, "모두" included. Anything
					// else shows "-".
					String szSubType = BaseUtility.isNull(resultParser.getItemValue("subtype"));
					if(szSubType.equals("멀록") == true)
					{
						tvSubType.setText(getString(R.string.card_search_28));
					}
					else if(szSubType.equals("악마") == true)
					{
						tvSubType.setText(getString(R.string.card_search_29));
					}
					else if(szSubType.equals("야수") == true)
					{
						tvSubType.setText(getString(R.string.card_search_30));
					}
					else if(szSubType.equals("용족") == true)
					{
						tvSubType.setText(getString(R.string.card_search_31));
					}
					else if(szSubType.equals("토템") == true)
					{
						tvSubType.setText(getString(R.string.card_search_32));
					}
					else if(szSubType.equals("해적") == true)
					{
						tvSubType.setText(getString(R.string.card_search_33));
					}
					else if(szSubType.equals("기계") == true)
					{
						tvSubType.setText(getString(R.string.card_search_64));
					}
					else if(szSubType.equals("정령") == true)
					{
						tvSubType.setText(getString(R.string.card_search_83));
					}
					else if(szSubType.equals("모두") == true)
					{
						tvSubType.setText(getString(R.string.card_search_102));
					}
					else
					{
						tvSubType.setText("-");
					}


					TextView tvExpansion =(TextView)m_llHeader.findViewById(R.id.tvExpansion);
					// Each known expansion name maps to its localized string and any other name
					// shows "-". A newly released set needs its own branch here before its name
					// can appear.
					String szExpansion = BaseUtility.isNull(resultParser.getItemValue("expansion"));
					if(szExpansion.equals("오리지널") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_09));
					}
					else if(szExpansion.equals("낙스라마스의 저주") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_10));
					}
					else if(szExpansion.equals("고블린 대 노움") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_61));
					}
					else if(szExpansion.equals("검은바위 산") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_66));
					}
					else if(szExpansion.equals("대 마상시합") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_68));
					}
					else if(szExpansion.equals("탐험가연맹") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_70));
					}
					else if(szExpansion.equals("고대신의 속삭임") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_73));
					}
					else if(szExpansion.equals("한여름 밤의 카라잔") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_75));
					}
					else if(szExpansion.equals("비열한 거리의 가젯잔") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_81));
					}
					else if(szExpansion.equals("운고로를 향한 여정") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_86));
					}
					else if(szExpansion.equals("얼어붙은 왕좌의 기사들") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_88));
					}
					else if(szExpansion.equals("코볼트와 지하 미궁") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_94));
					}
					else if(szExpansion.equals("마녀숲") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_98));
					}
					else if(szExpansion.equals("박사붐의 폭심만만 프로젝트") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_104));
					}
					else if(szExpansion.equals("라스타칸의 대난투") == true)
					{
						tvExpansion.setText(getString(R.string.card_search_107));
					}
					else
					{
						tvExpansion.setText("-");
					}


					// A count of zero or below hides the synergy section. A count of n builds
					// cells from array items 0 through n-1.
					int nSynergyCardCount = ConvertUtility.parseInt(resultParser.getItemValue("synergyCardCount"));

					LinearLayout _llSynergyCard = (LinearLayout)m_llHeader.findViewById(R.id.llSynergyCard);
					LinearLayout llSynergyCardContainer = (LinearLayout) m_llHeader.findViewById(R.id.llSynergyCardContainer);

					if(nSynergyCardCount > 0)
					{
						_llSynergyCard.setVisibility(View.VISIBLE);

						for(int i=0; i<nSynergyCardCount; i++)
						{
							LinearLayout llCardCell = (LinearLayout) LayoutInflater.from(CardInfoDetailActivity.this).inflate(R.layout.list_cell_card_info, null);

							// A copy of i, so the click listener, which runs later, still reads
							// this cell's item. Tapping opens a new instance of this screen for
							// that card.
							final int _nIdx = i;

							llCardCell.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent _intent = new Intent(CardInfoDetailActivity.this, CardInfoDetailActivity.class);
									_intent.putExtra(CardInfoDetailActivity.EDATA_CARD_IDX, BaseUtility.isNull(resultParser.getArrayItemValue(_nIdx, "cardIdx")));
									startActivity(_intent);
								}
							});

							RelativeLayout rlCardTop = (RelativeLayout)llCardCell.findViewById(R.id.rlCardTop);

							if(rlCardTop.getLayoutParams() != null)
							{
								// Sets the card top to 110 by 105 dp, converted to pixels for this
								// screen, when the cell has layout parameters.
								rlCardTop.getLayoutParams().width = ConvertUtility.convertDpToPixcel(CardInfoDetailActivity.this, 110);
								rlCardTop.getLayoutParams().height = ConvertUtility.convertDpToPixcel(CardInfoDetailActivity.this, 105);
							}

							TextView cvName = (TextView)llCardCell.findViewById(R.id.tvName);
							TextView cvDesc =(TextView)llCardCell.findViewById(R.id.tvDesc);

							// A project language of "ko" reads the nameKr and descKr fields. Every
							// other language reads nameEng and descEng.
							if(ProjectData.getProjectLanguage(CardInfoDetailActivity.this).equals("ko") == true)
							{
								cvName.setText(BaseUtility.isNullEx(BaseUtility.replaceCardInfo(resultParser.getArrayItemValue(i, "nameKr"))));
								cvDesc.setText(BaseUtility.isNullEx(BaseUtility.replaceCardInfo(resultParser.getArrayItemValue(i, "descKr"))));
							}
							else
							{
								cvName.setText(BaseUtility.isNullEx(BaseUtility.replaceCardInfo(resultParser.getArrayItemValue(i, "nameEng"))));
								cvDesc.setText(BaseUtility.isNullEx(BaseUtility.replaceCardInfo(resultParser.getArrayItemValue(i, "descEng"))));
							}

							LinearLayout cvCardRarity = (LinearLayout)llCardCell.findViewById(R.id.llCardRarity);

							// Rarity only changes the cell's border here. No text color or label
							// is set in the cell.
							String _szRarity = BaseUtility.isNull(resultParser.getArrayItemValue(i, "rarity"));

							if(_szRarity.equals("기본") == true)
							{
								cvCardRarity.setBackgroundResource(R.drawable.c_grade01);
							}
							else if(_szRarity.equals("일반") == true)
							{
								cvCardRarity.setBackgroundResource(R.drawable.c_grade02);

							}
							else if(_szRarity.equals("희귀") == true)
							{
								cvCardRarity.setBackgroundResource(R.drawable.c_grade03);
							}
							else if(_szRarity.equals("영웅") == true)
							{
								cvCardRarity.setBackgroundResource(R.drawable.c_grade04);
							}
							else if(_szRarity.equals("전설") == true)
							{
								cvCardRarity.setBackgroundResource(R.drawable.c_grade05);
							}

							ImageView cvIvCardImage = (ImageView)llCardCell.findViewById(R.id.ivCardImage);
							Glide.with(CardInfoDetailActivity.this).load(ConvertUtility.getResourceId(CardInfoDetailActivity.this, "" + BaseActivity.getCardImage(CardInfoDetailActivity.this, resultParser.getArrayItemValue(i, "cardIdx")), "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).placeholder(R.drawable.c_0000).into(cvIvCardImage);

							TextView cvCost = (TextView) llCardCell.findViewById(R.id.tvCost);
							cvCost.setText(BaseUtility.isNull(resultParser.getArrayItemValue(i, "cost")));

							TextView cvAttack = (TextView)llCardCell.findViewById(R.id.tvAttack);
							cvAttack.setText(BaseUtility.isNull(resultParser.getArrayItemValue(i, "attack")));

							TextView cvHealth = (TextView)llCardCell.findViewById(R.id.tvHealth);
							cvHealth.setText(BaseUtility.isNull(resultParser.getArrayItemValue(i, "health")));


							ImageView ivAttack = (ImageView)llCardCell.findViewById(R.id.ivAttack);
							ImageView ivHealth = (ImageView)llCardCell.findViewById(R.id.ivHealth);

							String _szType = BaseUtility.isNull(resultParser.getArrayItemValue(i, "type"));
							// Weapons and minions show both stat icons with their own images.
							// Spells hide both the icons and the numbers. Any other type keeps
							// what the inflated cell shows.
							if(_szType.equals("무기") == true)
							{
								ivAttack.setVisibility(View.VISIBLE);
								ivHealth.setVisibility(View.VISIBLE);

								cvAttack.setVisibility(View.VISIBLE);
								cvHealth.setVisibility(View.VISIBLE);

								ivAttack.setImageResource(R.drawable.ic_wp_ac);
								ivHealth.setImageResource(R.drawable.ic_wp_dur);
							}
							else if(_szType.equals("하수인") == true)
							{
								ivAttack.setVisibility(View.VISIBLE);
								ivHealth.setVisibility(View.VISIBLE);

								cvAttack.setVisibility(View.VISIBLE);
								cvHealth.setVisibility(View.VISIBLE);

								ivAttack.setImageResource(R.drawable.ic_mini_ac);
								ivHealth.setImageResource(R.drawable.ic_mini_hp);
							}
							else if(_szType.equals("주문") == true)
							{
								ivAttack.setVisibility(View.GONE);
								ivHealth.setVisibility(View.GONE);

								cvAttack.setVisibility(View.GONE);
								cvHealth.setVisibility(View.GONE);
							}

							llSynergyCardContainer.addView(llCardCell);
						}
					}
					else
					{
						_llSynergyCard.setVisibility(View.GONE);
					}


					// Token items are read from the same array, after the synergy items.
					int nTokenCardCount = ConvertUtility.parseInt(resultParser.getItemValue("tokenCardCount"));

					LinearLayout _llTokenCard = (LinearLayout)m_llHeader.findViewById(R.id.llTokenCard);
					LinearLayout llTokenCardContainer = (LinearLayout) m_llHeader.findViewById(R.id.llTokenCardContainer);

					if(nTokenCardCount > 0)
					{
						_llTokenCard.setVisibility(View.VISIBLE);

						// Token cards follow the synergy cards in the parser's item array.
						for(int i=nSynergyCardCount; i<nSynergyCardCount + nTokenCardCount; i++)
						{
							// With 3 synergy cards and 2 token cards, this loop runs i = 3 and 4
							// and builds cells from array items 3 and 4.
							LinearLayout llCardCell = (LinearLayout) LayoutInflater.from(CardInfoDetailActivity.this).inflate(R.layout.list_cell_card_info, null);

							final int _nIdx = i;

							llCardCell.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent _intent = new Intent(CardInfoDetailActivity.this, CardInfoDetailActivity.class);
									// The captured _nIdx is already offset, so it points at the
									// token item and not at a synergy item.
									_intent.putExtra(CardInfoDetailActivity.EDATA_CARD_IDX, BaseUtility.isNull(resultParser.getArrayItemValue(_nIdx, "cardIdx")));
									startActivity(_intent);
								}
							});

							RelativeLayout rlCardTop = (RelativeLayout)llCardCell.findViewById(R.id.rlCardTop);

							if(rlCardTop.getLayoutParams() != null)
							{
								rlCardTop.getLayoutParams().width = ConvertUtility.convertDpToPixcel(CardInfoDetailActivity.this, 110);
								rlCardTop.getLayoutParams().height = ConvertUtility.convertDpToPixcel(CardInfoDetailActivity.this, 105);
							}

							TextView cvName = (TextView)llCardCell.findViewById(R.id.tvName);
							TextView cvDesc =(TextView)llCardCell.findViewById(R.id.tvDesc);

							if(ProjectData.getProjectLanguage(CardInfoDetailActivity.this).equals("ko") == true)
							{
								cvName.setText(BaseUtility.isNullEx(BaseUtility.replaceCardInfo(resultParser.getArrayItemValue(i, "nameKr"))));
								cvDesc.setText(BaseUtility.isNullEx(BaseUtility.replaceCardInfo(resultParser.getArrayItemValue(i, "descKr"))));
							}
							else
							{
								cvName.setText(BaseUtility.isNullEx(BaseUtility.replaceCardInfo(resultParser.getArrayItemValue(i, "nameEng"))));
								cvDesc.setText(BaseUtility.isNullEx(BaseUtility.replaceCardInfo(resultParser.getArrayItemValue(i, "descEng"))));
							}

							LinearLayout cvCardRarity = (LinearLayout)llCardCell.findViewById(R.id.llCardRarity);


							String _szRarity = BaseUtility.isNull(resultParser.getArrayItemValue(i, "rarity"));

							if(_szRarity.equals("기본") == true)
							{
								cvCardRarity.setBackgroundResource(R.drawable.c_grade01);
							}
							else if(_szRarity.equals("일반") == true)
							{
								cvCardRarity.setBackgroundResource(R.drawable.c_grade02);

							}
							else if(_szRarity.equals("희귀") == true)
							{
								cvCardRarity.setBackgroundResource(R.drawable.c_grade03);
							}
							else if(_szRarity.equals("영웅") == true)
							{
								cvCardRarity.setBackgroundResource(R.drawable.c_grade04);
							}
							else if(_szRarity.equals("전설") == true)
							{
								cvCardRarity.setBackgroundResource(R.drawable.c_grade05);
							}

							ImageView cvIvCardImage = (ImageView)llCardCell.findViewById(R.id.ivCardImage);
							Glide.with(CardInfoDetailActivity.this).load(ConvertUtility.getResourceId(CardInfoDetailActivity.this, "" + BaseActivity.getCardImage(CardInfoDetailActivity.this, resultParser.getArrayItemValue(i, "cardIdx")), "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).placeholder(R.drawable.c_0000).into(cvIvCardImage);


							TextView cvCost = (TextView) llCardCell.findViewById(R.id.tvCost);
							cvCost.setText(BaseUtility.isNull(resultParser.getArrayItemValue(i, "cost")));

							TextView cvAttack = (TextView)llCardCell.findViewById(R.id.tvAttack);
							cvAttack.setText(BaseUtility.isNull(resultParser.getArrayItemValue(i, "attack")));

							TextView cvHealth = (TextView)llCardCell.findViewById(R.id.tvHealth);
							cvHealth.setText(BaseUtility.isNull(resultParser.getArrayItemValue(i, "health")));


							ImageView ivAttack = (ImageView)llCardCell.findViewById(R.id.ivAttack);
							ImageView ivHealth = (ImageView)llCardCell.findViewById(R.id.ivHealth);

							String _szType = BaseUtility.isNull(resultParser.getArrayItemValue(i, "type"));
							if(_szType.equals("무기") == true)
							{
								ivAttack.setVisibility(View.VISIBLE);
								ivHealth.setVisibility(View.VISIBLE);

								cvAttack.setVisibility(View.VISIBLE);
								cvHealth.setVisibility(View.VISIBLE);

								ivAttack.setImageResource(R.drawable.ic_wp_ac);
								ivHealth.setImageResource(R.drawable.ic_wp_dur);
							}
							else if(_szType.equals("하수인") == true)
							{
								ivAttack.setVisibility(View.VISIBLE);
								ivHealth.setVisibility(View.VISIBLE);

								cvAttack.setVisibility(View.VISIBLE);
								cvHealth.setVisibility(View.VISIBLE);

								ivAttack.setImageResource(R.drawable.ic_mini_ac);
								ivHealth.setImageResource(R.drawable.ic_mini_hp);
							}
							else if(_szType.equals("주문") == true)
							{
								ivAttack.setVisibility(View.GONE);
								ivHealth.setVisibility(View.GONE);

								cvAttack.setVisibility(View.GONE);
								cvHealth.setVisibility(View.GONE);
							}

							llTokenCardContainer.addView(llCardCell);
						}
					}
					else
					{
						_llTokenCard.setVisibility(View.GONE);
					}

					final RatingBar rbAvgEvaluate = (RatingBar)m_llHeader.findViewById(R.id.rbAvgEvaluate);
					// The average bar only displays a value and cannot be changed by the user.
					rbAvgEvaluate.setEnabled(false);

					// One string feeds both the bar and the text, so "3.5" sets the bar to 3.5 and
					// shows 3.5 beside it.
					String szAvgEvaluate = BaseUtility.isNull(resultParser.getItemValue("avgEvaluate"));
					rbAvgEvaluate.setRating(ConvertUtility.parseFloat(szAvgEvaluate));

					TextView tvAvgEvaluate = (TextView) m_llHeader.findViewById(R.id.tvAvgEvaluate);
					tvAvgEvaluate.setText(szAvgEvaluate);

					TextView tvAvgEvaluateContents = (TextView) m_llHeader.findViewById(R.id.tvAvgEvaluateContents);
					tvAvgEvaluateContents.setText(BaseUtility.isNull(resultParser.getItemValue("avgEvaluateCount")));


					final RatingBar rbEvaluate = (RatingBar)m_llHeader.findViewById(R.id.rbEvaluate);
					// Each change by the user posts the rating with mode=insert; ratings set by code
					// (the stored one, the server's answer) are not sent again. The response then
					// refreshes both this member's bar and the average bar, count and text.
					rbEvaluate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
					{
						@Override
						public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
						{
							if(fromUser == false)
							{
								return;
							}

							showLoadingDialog(CardInfoDetailActivity.this);

							// The rating is sent as its float text, so choosing four stars sends
							// evaluate=4.0.
							String szUrl = ProjectData.getBaseUrl(CardInfoDetailActivity.this, "card_evaluate.jsp", String.format("idx=%s&mode=insert&evaluate=%s", m_szCardIdx, String.valueOf(rating)));

							BaseParser _parser = ParserUtility.getParser();
							_parser.requestData(szUrl);
							_parser.setOnParserListener(new BaseParser.onParserListener()
							{
								@Override
								public void onRequestDataComplete(int nResult, BaseParser resultParser)
								{
									hiddenLoadingDialog();

									if(ParserUtility.isResultOk(nResult, resultParser) == true)
									{
										String szEvaluate = resultParser.getItemValue("evaluate");

										if(BaseUtility.isEmpty(szEvaluate) == false)
										{
											float evaluate = ConvertUtility.parseFloat(szEvaluate);
											// The bar is reset to the rating the server returns,
											// in case it differs from the tapped value.
											rbEvaluate.setRating(evaluate);
										}

										// The average bar, its text and its count are refreshed
										// from the same response, so they include this member's
										// new rating.
										final RatingBar rbAvgEvaluate = (RatingBar)m_llHeader.findViewById(R.id.rbAvgEvaluate);
										rbAvgEvaluate.setEnabled(false);

										String szAvgEvaluate = BaseUtility.isNull(resultParser.getItemValue("avgEvaluate"));
										rbAvgEvaluate.setRating(ConvertUtility.parseFloat(szAvgEvaluate));

										TextView tvAvgEvaluate = (TextView) m_llHeader.findViewById(R.id.tvAvgEvaluate);
										tvAvgEvaluate.setText(szAvgEvaluate);

										TextView tvAvgEvaluateContents = (TextView) m_llHeader.findViewById(R.id.tvAvgEvaluateContents);
										tvAvgEvaluateContents.setText(BaseUtility.isNull(resultParser.getItemValue("avgEvaluateCount")));
									}
								}
							});
						}
					});


					// Logged-out members see a disabled bar. Tapping its frame starts login, and
					// onResume undoes this setup once the member comes back logged in.
					if(MemberData.isLogin(CardInfoDetailActivity.this) == false)
					{
						rbEvaluate.setEnabled(false);

						LinearLayout evaluateBoader = (LinearLayout) m_llHeader.findViewById(R.id.llEvaluateBoader);
						evaluateBoader.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								MemberData.startLogin(CardInfoDetailActivity.this, true);
							}
						});
					}
					else
					{
						// myEvaluate is set from code after the bar is enabled, so the change
						// listener skips it and posts nothing.
						float evaluate = ConvertUtility.parseFloat(resultParser.getItemValue("myEvaluate"));

						rbEvaluate.setEnabled(true);

						rbEvaluate.setRating(evaluate);
					}

					// Comments are requested only after the card has loaded successfully. The
					// screen becomes visible only in that request's callback.
					initComment(1);
				}
				else
				{
					hiddenLoadingDialog();

					BaseUtility.showToast(CardInfoDetailActivity.this, getString(R.string.deck_detail_19));
					// A failed card load shows a toast and closes the screen, so the hidden
					// container is never shown.
					finish();
				}
			}
		});


		// The footer's edit box is kept in a field so onActivityResult can add tags to it and the
		// send button can post its text.
		m_edtComment = (ImageTagEditText) footer.findViewById(R.id.edtComment);

		TextView tvCommentSend = (TextView) footer.findViewById(R.id.tvCommentSend);
		tvCommentSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Writing is refused while ProjectData.getEmualState is true, and this check comes
				// before the login check.
				if(ProjectData.getEmualState(CardInfoDetailActivity.this) == true)
				{
					BaseUtility.showToast(CardInfoDetailActivity.this, getString(R.string.emulWrite));
					return;
				}

				// A logged-out member is sent to login and the text stays in the box. A logged-in
				// member posts it.
				if(MemberData.isLogin(CardInfoDetailActivity.this) == false)
				{
					MemberData.startLogin(CardInfoDetailActivity.this, true);
				}
				else
				{
					insertComment(m_edtComment);
				}
			}
		});


		TextView tvDeckTag = (TextView) footer.findViewById(R.id.tvDeckTag);
		tvDeckTag.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The deck list opens in link mode. The deck chosen there comes back through
				// onActivityResult as an image tag.
				Intent _intent = new Intent(CardInfoDetailActivity.this, DeckListActivity.class);
				_intent.putExtra("edata_mode", "link");
				startActivityForResult(_intent, CardInfoDetailActivity.REQUEST_CODE_DECK_TAG);
			}
		});


		TextView tvCardTag = (TextView) footer.findViewById(R.id.tvCardTag);
		tvCardTag.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The chosen card comes back through onActivityResult as an image tag.
				Intent _intent = new Intent(CardInfoDetailActivity.this, CardLinkActivity.class);
				startActivityForResult(_intent, CardInfoDetailActivity.REQUEST_CODE_CARD_TAG);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches add an image tag only for RESULT_OK with non-null data. A card tag passes
		// null where a deck tag passes the deck class, and the last argument names the kind of
		// tag.
		if(requestCode == CardInfoDetailActivity.REQUEST_CODE_CARD_TAG)
		{
			if(m_edtComment != null)
			{
				if(resultCode == RESULT_OK)
				{
					if(data != null)
					{
						m_edtComment.addImageTag(BaseUtility.isNull(data.getStringExtra("edata_card_name")), BaseUtility.isNull(data.getStringExtra("edata_card_idx")), null, "card");
					}
				}
			}
		}
		else if(requestCode == CardInfoDetailActivity.REQUEST_CODE_DECK_TAG)
		{
			if(m_edtComment != null)
			{
				if(resultCode == RESULT_OK)
				{
					if(data != null)
					{
						m_edtComment.addImageTag(BaseUtility.isNull(data.getStringExtra("edata_deck_name")), BaseUtility.isNull(data.getStringExtra("edata_deck_idx")), BaseUtility.isNull(data.getStringExtra("edata_deck_class")), "deck");
					}
				}
			}
		}
	}

	protected void insertComment(final ImageTagEditText edtComment)
	{
		// The text is trimmed first, so input made only of whitespace counts as empty and shows a
		// toast instead of posting.
		String szContents = BaseUtility.isNull(edtComment.getText().toString().trim());

		if(BaseUtility.isEmpty(szContents) == true)
		{
			BaseUtility.showToast(this, getString(R.string.card_info_detail_15));
			return;
		}

		if(m_llHeader == null)
		{
			return;
		}

		final LinearLayout llNoComment = (LinearLayout) m_llHeader.findViewById(R.id.llNoComment);
		final LinearLayout llPrefComment = (LinearLayout) m_llHeader.findViewById(R.id.llPrefComment);
		final LinearLayout llCommentCount = (LinearLayout) m_llHeader.findViewById(R.id.llCommentCount);

		showLoadingDialog(this);

		JSONObject _postData = new JSONObject();
		try
		{
			// The contents are URL-encoded as UTF-8 before going into the JSON body. A
			// JSONException is caught, which would leave the body without contents.
			_postData.put("contents", ParserUtility.urlEncodeUTF8(BaseUtility.isNull(szContents)));
		}
		catch (JSONException e){}

		String szUrl = ProjectData.getBaseUrl(this, "card_comment_insert.jsp", String.format("idx=%s", m_szCardIdx));

		// When comments are on screen, the index of the last one is sent, for example
		// lastCommentIdx=250. The returned items are then appended after it. With no comments the
		// parameter is left out.
		if(m_arComment != null && m_arComment.size() > 0)
		{
			szUrl += "&lastCommentIdx=" + m_arComment.get(m_arComment.size() - 1).getCommentIdx();
		}

		// A POST parser carries the JSON body, unlike the GET parsers used for the other requests.
		BaseParser _parser = ParserUtility.getPostParser();
		_parser.requestData(szUrl, _postData);
		_parser.setOnParserListener(new BaseParser.onParserListener()
		{
			@Override
			public void onRequestDataComplete(int nResult, final BaseParser resultParser)
			{
				hiddenLoadingDialog();

				if(ParserUtility.isResultOk(nResult, resultParser) == true)
				{
					// At least one returned item updates the count from totalCount, appends the
					// items and clears the box. Zero items switch to the no-comment state and keep
					// the typed text.
					int nCommentCount = resultParser.getArrayItemCount();

					if(nCommentCount > 0)
					{
						llNoComment.setVisibility(View.GONE);
						llCommentCount.setVisibility(View.VISIBLE);

						m_nCommentCount = ConvertUtility.parseInt(resultParser.getItemValue("totalCount"));

						TextView tvCommentCount = (TextView) m_llHeader.findViewById(R.id.tvCommentCount);
						tvCommentCount.setText(String.format(getString(R.string.card_info_detail_13), String.valueOf(m_nCommentCount)));


						for(int i=0; i<nCommentCount; i++)
						{
							CommentVo _vo = new CommentVo(resultParser.getArrayItemValue(i, "commentIdx"), resultParser.getArrayItemValue(i, "id"), resultParser.getArrayItemValue(i, "type"), resultParser.getArrayItemValue(i, "nickname"), resultParser.getArrayItemValue(i, "contents"), resultParser.getArrayItemValue(i, "language"), resultParser.getArrayItemValue(i, "created"), resultParser.getArrayItemValue(i, "reportCount"));

							m_arComment.add(_vo);
						}

						// The box is cleared only after a successful post with results, so a
						// failed post keeps the member's text.
						edtComment.setText("");

						notifyDataSetChanged();
					}
					else
					{
						llNoComment.setVisibility(View.VISIBLE);
						llPrefComment.setVisibility(View.GONE);
						llCommentCount.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Goes through runOnUiThread, which runs the refresh at once when already on the UI thread and
	 * posts it otherwise. Callers in parser callbacks can use it on either thread.
	 */
	public void notifyDataSetChanged()
	{
		if(m_adapter != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Loads one page of comments and merges it into m_arComment. nPage 1 is the first load. Higher
	 * pages come from the "previous comments" link and go in front of the ones already shown.
	 */
	private void initComment(final int nPage)
	{
		if(m_llHeader == null)
		{
			return;
		}

		final LinearLayout llNoComment = (LinearLayout) m_llHeader.findViewById(R.id.llNoComment);
		final LinearLayout llPrefComment = (LinearLayout) m_llHeader.findViewById(R.id.llPrefComment);
		final LinearLayout llCommentCount = (LinearLayout) m_llHeader.findViewById(R.id.llCommentCount);

		showLoadingDialog(this);

		// The page number is sent as text, for example idx=123&page=2.
		String szUrl = ProjectData.getBaseUrl(this, "card_comment_list.jsp", String.format("idx=%s&page=%s", m_szCardIdx, String.valueOf(nPage)));

		if(m_szLastCommentIdx != null)
		{
			// Every request after page 1 is sent with page 1's anchor, so later pages are counted
			// from the same comment.
			szUrl += "&lastCommentIdx=" + m_szLastCommentIdx;
		}


		BaseParser _parser = ParserUtility.getParser();
		_parser.requestData(szUrl);
		_parser.setOnParserListener(new BaseParser.onParserListener()
		{
			@Override
			public void onRequestDataComplete(int nResult, final BaseParser resultParser)
			{
				hiddenLoadingDialog();

				if(ParserUtility.isResultOk(nResult, resultParser) == true)
				{
					if(m_arComment != null)
					{
						int nCommentCount = resultParser.getArrayItemCount();

						if(nCommentCount > 0)
						{
							llNoComment.setVisibility(View.GONE);
							llCommentCount.setVisibility(View.VISIBLE);

							String szNextPage = resultParser.getItemValue("nextPage");
							// nextPage "Y" shows the link for earlier comments. Any other value,
							// or no value, hides it.
							if(BaseUtility.isEmpty(szNextPage) == false && szNextPage.equals("Y") == true)
							{
								llPrefComment.setVisibility(View.VISIBLE);

								// The listener keeps the nPage of this call, so a tap after page 2
								// requests page 3.
								llPrefComment.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View view)
									{
										int nNextPage = nPage + 1;

										// 이전 댓글 가져오기.
										initComment(nNextPage);
									}
								});
							}
							else
							{
								llPrefComment.setVisibility(View.GONE);
							}

							// The total replaces the stored count on each page, so the count text
							// always follows the server's latest answer.
							m_nCommentCount = ConvertUtility.parseInt(resultParser.getItemValue("totalCount"));

							TextView tvCommentCount = (TextView) m_llHeader.findViewById(R.id.tvCommentCount);
							tvCommentCount.setText(String.format(getString(R.string.card_info_detail_13), String.valueOf(m_nCommentCount)));


							ArrayList<CommentVo> arTemp = new ArrayList<CommentVo>();
							CommentVo _vo;
							for(int i=0; i<nCommentCount; i++)
							{
								_vo = new CommentVo(resultParser.getArrayItemValue(i, "commentIdx"), resultParser.getArrayItemValue(i, "id"), resultParser.getArrayItemValue(i, "type"), resultParser.getArrayItemValue(i, "nickname"), resultParser.getArrayItemValue(i, "contents"), resultParser.getArrayItemValue(i, "language"), resultParser.getArrayItemValue(i, "created"), resultParser.getArrayItemValue(i, "reportCount"));
								arTemp.add(_vo);

								// Only page 1 sets the anchor. If page 1 returns 10 items, item
								// 9's commentIdx becomes m_szLastCommentIdx for all later pages.
								if(nPage == 1 && nCommentCount - 1 == i)
								{
									m_szLastCommentIdx = resultParser.getArrayItemValue(i, "commentIdx");
								}
							}

							// Older comments go in front of the ones already shown.
							if(arTemp.size() > 0)
							{
								// With comments 5 and 6 on screen and 3 and 4 returned, the list
								// becomes 3, 4, 5, 6.
								arTemp.addAll(m_arComment);
								m_arComment.clear();
								m_arComment.addAll(arTemp);
							}

							notifyDataSetChanged();
						}
						else
						{
							llNoComment.setVisibility(View.VISIBLE);
							llPrefComment.setVisibility(View.GONE);
							llCommentCount.setVisibility(View.GONE);
						}
					}
				}
				else
				{
					// 처음 가져오는 코멘트가 없는 경우.
					if(resultParser.getItemValue("resultCode").equals("2") == true && nPage == 1)
					{
						// Result code "2" on page 1 shows the no-comment state. A failure on a
						// later page changes nothing on screen.
						llNoComment.setVisibility(View.VISIBLE);
						llPrefComment.setVisibility(View.GONE);
						llCommentCount.setVisibility(View.GONE);

						notifyDataSetChanged();
					}
				}

				// This runs on every response, success or failure, so the screen always becomes
				// visible after the first comment request.
				getContainer().setVisibility(View.VISIBLE);
			}
		});
	}

	private void initActionBar()
	{
		// Turns on the up arrow, which onOptionsItemSelected handles by closing this screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.card_info_01));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The up arrow closes this screen. Other items go to the superclass.
			case android.R.id.home:
			{
				finish();

				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Binds m_arComment to comment rows. The list handles the header and footer itself, so the
	 * positions passed here are indexes into m_arComment.
	 */
	private class CardInfoDetailAdapter extends BaseAdapter
	{
		private LayoutInflater m_inflater = null;

		private CardInfoDetailAdapter()
		{
			m_inflater = LayoutInflater.from(CardInfoDetailActivity.this);
		}

		@Override
		public int getCount()
		{
			// Reads the shared list directly, so it must be non-null from the moment the adapter
			// is attached.
			return m_arComment.size();
		}

		@Override
		public Object getItem(int i)
		{
			return m_arComment.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			// The position doubles as the id, so ids change whenever comments are inserted in
			// front or removed.
			return i;
		}

		@Override
		public View getView(final int nPosition, View view, ViewGroup viewGroup)
		{
			View rowView = view;

			// A recycled row is reused when one is given. Otherwise a new row is inflated.
			if(rowView == null)
			{
				rowView = m_inflater.inflate(R.layout.list_cell_card_comment, null);
			}

			// With no comments the row is returned unfilled.
			if(m_arComment == null || m_arComment.size() == 0)
			{
				return rowView;
			}

			// 관리자 구분
			String szColor = "#e49900";

			String szAuthorId = BaseUtility.isNull(m_arComment.get(nPosition).getId());

			// Comments whose author id equals this one fixed value get the first color and all
			// others the second. The starting value is overwritten in both branches.
			if (szAuthorId.equals("3656801"))
			{
				szColor = "#e49900";
			}
			else
			{
				szColor = "#78dac3";
			}

			TextView tvNickname = (TextView) rowView.findViewById(R.id.tvCommentNickname);
			// The nickname is HTML-escaped before it is wrapped in the font tag, so markup in a
			// nickname shows as plain text.
			tvNickname.setText(Html.fromHtml("<font color = '" + szColor + "'>- " + TextUtils.htmlEncode(BaseUtility.isNull(m_arComment.get(nPosition).getNickname())) + "</font>"));

			tvNickname.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping a nickname only shows a fixed toast.
					BaseUtility.showToast(CardInfoDetailActivity.this, getString(R.string.card_info_detail_31));
				}
			});



			TextView tvCreated = (TextView)rowView.findViewById(R.id.tvCommentCreated);
			// The stored created value is converted to local time for display.
			tvCreated.setText(ConvertUtility.convertLocalDate(CardInfoDetailActivity.this, BaseUtility.isNull(m_arComment.get(nPosition).getCreated())));

			int nReport = ConvertUtility.parseInt(m_arComment.get(nPosition).getReportCount());

			PatchedTextView tvContents = (PatchedTextView)rowView.findViewById(R.id.tvCommentContents);

			// At 20 or more reports the contents are replaced by a fixed string. Up to 19 reports
			// the contents are shown, with image tags rendered.
			if(nReport >= 20)
			{
				tvContents.setText(BaseUtility.isNull(getString(R.string.card_info_detail_18)));
			}
			else
			{
				ImageTagEditText.setImageTagFeature(CardInfoDetailActivity.this, tvContents, BaseUtility.isNull(m_arComment.get(nPosition).getContents()));
			}


			// 댓글 기능 버튼.
			final TextView tvFeatures = (TextView) rowView.findViewById(R.id.tvCommentFeatures);

			// 관리자 기능.
			if(MemberData.isLogin(CardInfoDetailActivity.this) == true && m_szMin.equals("Y") == true)
			{
				// Only logged-in members with min "Y" get this long-press menu. Item 0 deletes the
				// comment after confirmation, and item 1 sends a block request for the author's id
				// and type.
				tvFeatures.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View view)
					{
						// 길게 클릭한 경우 화면 뜸.
						ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(CardInfoDetailActivity.this, android.R.layout.select_dialog_item);

						adapter.add("댓글 삭제");
						adapter.add("작성자 영구정지");

						AlertDialog.Builder builder = new AlertDialog.Builder(CardInfoDetailActivity.this);
						builder.setNegativeButton("취소", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});


						builder.setAdapter(adapter, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int item)
							{
								switch (item)
								{
									case 0:
									{
										// An empty list means the row no longer matches a comment,
										// so nothing is deleted.
										if(m_arComment == null || m_arComment.size() == 0)
										{
											return;
										}

										AlertDialog.Builder builder = new AlertDialog.Builder(CardInfoDetailActivity.this);
										builder.setTitle(getString(R.string.card_info_detail_20));

										builder.setMessage(getString(R.string.board_10));

										builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int whichButton)
											{
												showLoadingDialog(CardInfoDetailActivity.this);

												// nPosition is the position captured when the row
												// was bound. The delete targets whatever comment
												// sits there when the dialog is confirmed.
												String szUrl = ProjectData.getBaseUrl(CardInfoDetailActivity.this, "card_comment_delete.jsp", String.format("idx=%s", m_arComment.get(nPosition).getCommentIdx()));

												BaseParser _parser = ParserUtility.getParser();
												_parser.requestData(szUrl);
												_parser.setOnParserListener(new BaseParser.onParserListener()
												{
													@Override
													public void onRequestDataComplete(int nResult, BaseParser resultParser)
													{
														hiddenLoadingDialog();

														if(ParserUtility.isResultOk(nResult, resultParser) == true)
														{
															BaseUtility.showToast(CardInfoDetailActivity.this, getString(R.string.board_11));

															if(m_arComment != null)
															{
																// The comment leaves the local list only after the
																// server confirms the delete.
																m_arComment.remove(nPosition);
															}

															if(m_arComment != null && m_arComment.size() > 0)
															{
																if(m_llHeader != null)
																{
																	// The count is lowered locally and not reloaded, so
																	// it drifts from the server if other comments change
																	// in the meantime.
																	m_nCommentCount = m_nCommentCount - 1;
																	TextView tvCommentCount = (TextView) m_llHeader.findViewById(R.id.tvCommentCount);
																	tvCommentCount.setText(String.format(getString(R.string.board_08), String.valueOf(m_nCommentCount)));
																}

																notifyDataSetChanged();
															}
															else
															{
																if(m_arComment != null && m_arComment.size() == 0)
																{
																	// Emptying the list reloads page 1, so the server's
																	// answer decides whether the no-comment state
																	// appears.
																	initComment(1);
																}
															}
														}
														else
														{
															BaseUtility.showToast(CardInfoDetailActivity.this, getString(R.string.board_12));
														}
													}
												});
											}
										});

										builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int whichButton)
											{
												dialog.dismiss();
											}
										});

										builder.show();

										break;
									}

									case 1:
									{
										// 영구정지.
										showLoadingDialog(CardInfoDetailActivity.this);


										// The block request identifies the author by both id and
										// type, the same pair used to recognize a member's own
										// comments.
										String szUrl = ProjectData.getBaseUrl(CardInfoDetailActivity.this, "block_info.jsp", String.format("authorId=%s&authorType=%s", BaseUtility.isNull(m_arComment.get(nPosition).getId()), BaseUtility.isNull(m_arComment.get(nPosition).getType())));

										BaseParser _Parser = ParserUtility.getParser();
										_Parser.requestData(szUrl);
										_Parser.setOnParserListener(new BaseParser.onParserListener()
										{
											@Override
											public void onRequestDataComplete(int nResult, BaseParser resultParser)
											{
												hiddenLoadingDialog();

												// Code "3" reports that a block was lifted and "0"
												// that the author was blocked. A failed request says
												// so instead.
												if("3".equals(resultParser.getItemValue("resultCode")) == true)
												{
													BaseUtility.showToast(CardInfoDetailActivity.this, "영구정지를 해제했습니다.");
												}
												else if(ParserUtility.isResultOk(nResult, resultParser) == true)
												{
													BaseUtility.showToast(CardInfoDetailActivity.this, "영구정지했습니다.");
												}
												else
												{
													BaseUtility.showToast(CardInfoDetailActivity.this, getString(R.string.error_network_services));
												}
											}
										});

										break;
									}
								}
							}
						});


						builder.show();

						return true;
					}
				});
			}

			if(MemberData.isLogin(CardInfoDetailActivity.this) == true)
			{
				// A comment counts as the member's own only when both id and type match. Such a
				// comment gets a delete action, and any other comment gets a report action.
				if(MemberData.getId(CardInfoDetailActivity.this).equals(m_arComment.get(nPosition).getId()) == true && MemberData.getType(CardInfoDetailActivity.this).equals(m_arComment.get(nPosition).getType()) == true)
				{
					// 삭제.
					tvFeatures.setText(BaseUtility.isNull(getString(R.string.card_info_detail_20)));

					tvFeatures.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if(m_arComment == null || m_arComment.size() == 0)
							{
								return;
							}

							AlertDialog.Builder builder = new AlertDialog.Builder(CardInfoDetailActivity.this);
							builder.setTitle(getString(R.string.card_info_detail_20));

							builder.setMessage(getString(R.string.card_info_detail_24));

							builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									showLoadingDialog(CardInfoDetailActivity.this);

									// The delete uses the same endpoint as the moderation menu,
									// keyed by the comment index at the bound position.
									String szUrl = ProjectData.getBaseUrl(CardInfoDetailActivity.this, "card_comment_delete.jsp", String.format("idx=%s", m_arComment.get(nPosition).getCommentIdx()));

									BaseParser _parser = ParserUtility.getParser();
									_parser.requestData(szUrl);
									_parser.setOnParserListener(new BaseParser.onParserListener()
									{
										@Override
										public void onRequestDataComplete(int nResult, BaseParser resultParser)
										{
											hiddenLoadingDialog();

											if(ParserUtility.isResultOk(nResult, resultParser) == true)
											{
												BaseUtility.showToast(CardInfoDetailActivity.this, getString(R.string.card_info_detail_25));

												if(m_arComment != null)
												{
													// As in the moderation path, the row is removed only
													// after the server confirms the delete.
													m_arComment.remove(nPosition);
												}

												if(m_arComment != null && m_arComment.size() > 0)
												{
													if(m_llHeader != null)
													{
														m_nCommentCount = m_nCommentCount - 1;
														TextView tvCommentCount = (TextView) m_llHeader.findViewById(R.id.tvCommentCount);
														tvCommentCount.setText(String.format(getString(R.string.card_info_detail_13), String.valueOf(m_nCommentCount)));
													}

													notifyDataSetChanged();
												}
												else
												{
													if(m_arComment != null && m_arComment.size() == 0)
													{
														// When the last comment is deleted, page 1 is
														// reloaded to show the server's state.
														initComment(1);
													}
												}
											}
											else
											{
												BaseUtility.showToast(CardInfoDetailActivity.this, getString(R.string.card_info_detail_26));
											}
										}
									});
								}
							});
							builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									dialog.dismiss();
								}
							});
							builder.show();
						}
					});
				}
				else
				{
					// 신고하기.
					tvFeatures.setText(BaseUtility.isNull(getString(R.string.card_info_detail_19)));

					tvFeatures.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(CardInfoDetailActivity.this);
							builder.setTitle(getString(R.string.card_info_detail_19));

							builder.setMessage(getString(R.string.card_info_detail_23));

							builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									showLoadingDialog(CardInfoDetailActivity.this);

									// A report sends only the comment index. The server checks who
									// is reporting.
									String szUrl = ProjectData.getBaseUrl(CardInfoDetailActivity.this, "card_comment_report.jsp", String.format("idx=%s", m_arComment.get(nPosition).getCommentIdx()));

									BaseParser _parser = ParserUtility.getParser();
									_parser.requestData(szUrl);
									_parser.setOnParserListener(new BaseParser.onParserListener()
									{
										@Override
										public void onRequestDataComplete(int nResult, BaseParser resultParser)
										{
											hiddenLoadingDialog();

											if(ParserUtility.isResultOk(nResult, resultParser) == true)
											{
												BaseUtility.showToast(CardInfoDetailActivity.this, getString(R.string.card_info_detail_21));
											}
											else
											{
												// Result code "3" gets its own toast. Other failures
												// show nothing.
												String szResultCode = resultParser.getItemValue("resultCode");

												if(szResultCode.equals("3") == true)
												{
													BaseUtility.showToast(CardInfoDetailActivity.this, getString(R.string.card_info_detail_22));
												}
											}
										}
									});
								}
							});
							builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									dialog.dismiss();
								}
							});
							builder.show();
						}
					});
				}
			}
			else
			{
				// 신고하기 (로그인 필요).
				tvFeatures.setText(BaseUtility.isNull(getString(R.string.card_info_detail_19)));

				tvFeatures.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Logged-out members are sent to login instead of getting a report dialog.
						MemberData.startLogin(CardInfoDetailActivity.this, true);
					}
				});
			}

			return rowView;
		}
	}

	/**
	 * Holds one comment row exactly as the parser returned it, all as strings. Numbers such as
	 * reportCount are parsed only where they are used.
	 */
	public class CommentVo
	{
		private String m_szCommentIdx = null;
		private String m_szId = null;
		private String m_szType = null;
		private String m_szNickname = null;
		private String m_szContents = null;
		private String m_szLanguage = null;
		private String m_szCreated = null;
		private String m_szReportCount = null;

		/**
		 * The arguments come in this order at both call sites: commentIdx, id, type, nickname,
		 * contents, language, created, reportCount. Reordering them here would mix up those
		 * fields.
		 */
		public CommentVo(String commentIdx, String id, String type, String nickname, String contents, String language, String created, String reportCount)
		{
			m_szCommentIdx = commentIdx;
			m_szId = id;
			m_szType = type;
			m_szNickname = nickname;
			m_szContents = contents;
			m_szLanguage = language;
			m_szCreated = created;
			m_szReportCount = reportCount;
		}

		public String getCommentIdx() {return m_szCommentIdx;}
		public String getId() {return m_szId;}
		public String getType(){return m_szType;}
		public String getNickname() {return m_szNickname;}
		public String getContents() {return m_szContents;}
		public String getLanguage() {return m_szLanguage;}
		public String getCreated() {return m_szCreated;}
		public String getReportCount() {return m_szReportCount;}
	}
}
