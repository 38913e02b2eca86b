/*
 * Lets the user build a 30-card deck for one class, and shows the deck's cost, type and class
 * spread as bar charts. onCreate reads the class and mode from extras, or parses a pasted deck
 * code in autoDeckCode. It then empties the local deck_simulator table, builds the screen and asks
 * the server for the class and neutral card pool. InsertCardData writes that pool into the table,
 * presetting copy counts from any deck code. Taps in the card grids run AddDeckCard and taps in
 * the deck list run RemoveDeckCard; each changes selected_count, reloads the pool lists with
 * selectCard in the background, then calls listItemDataChange on the UI thread, which rebuilds the
 * deck list and chart series with selectDeckCard. The database methods and the bulk insert all
 * lock the activity itself, and the next button hands the deck and its metadata to
 * DeckSimulatorMoreInfoActivity only at exactly 30 cards.
 */
package com.zallador.deckmaster;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.zallador.data.ProjectData;
import com.zallador.gridview.PagingBaseAdapter;
import com.zallador.gridview.PagingGridView;
import com.zallador.listview.BaseListView;
import com.zallador.parser.BaseParser;
import com.zallador.sqlite.DeckSimulatorDB;
import com.zallador.sqlite.DeckSimulatorDB.CardVo;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 덱 시뮬레이터
 *
 */

public class DeckSimulatorActivity extends BaseActivity {

	// Request code

	public static final int REQUEST_CODE_DECK_COMPLETE = 56737;

	// Extra data

	public static final String EDATA_MODE = "edata_mode";
	/**
	 * Extra keys shared with the next screens: EDATA_MODE and EDATA_DECK_IDX are read on entry and
	 * sent onward, and EDATA_DECK_IDX is also read back from the result data in onActivityResult.
	 */
	public static final String EDATA_DECK_IDX = "edata_deck_idx";
	public static final String EDATA_TITLE = "edata_title";
	public static final String EDATA_STARTING_HAND = "edata_starting_hand";
	public static final String EDATA_STRATEGY = "edata_strategy";
	public static final String EDATA_LINK = "edata_link";
	public static final String EDATA_DECK_COPY = "edata_deck_copy";
	public static final String EDATA_CAPTION = "edata_caption";
	public static final String EDATA_DECK_TYPE = "edata_deck_type";
	public static final String EDATA_SUB_DECK_TYPE = "edata_sub_deck_type";
	public static final String EDATA_SHARE = "edata_share";
	/**
	 * When this extra is non-empty, the class and deck mode come from parsing it in autoDeckCode
	 * and the class and mode extras are ignored; the code itself is forwarded to the next screen.
	 */
	public static final String EDATA_DECK_CODE = "edata_deck_code";

	// 덱 리스트 레어리티 색상 변경 (ListView Adapter)

	private class DeckSelectAdapter extends BaseAdapter {

		private LayoutInflater m_inflater = null;

		public DeckSelectAdapter() {
			m_inflater = LayoutInflater.from(DeckSimulatorActivity.this);
		}

		@Override
		public int getCount() {
			// Rows come straight from the activity's m_arDeckCard, which selectDeckCard clears and
			// refills in place, so notifyDataSetChanged must follow each refill.
			return m_arDeckCard.size();
		}

		@Override
		public Object getItem(int position) {
			return m_arDeckCard.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is reused when the list hands one back, so the layout is inflated only
			// for new rows.
			if (convertView == null) {
				convertView = m_inflater.inflate(R.layout.list_cell_deck_simulator_select, null);
			}

			LinearLayout llDeckBorder = (LinearLayout) convertView.findViewById(R.id.llDeckBoader);
			TextView tvSelectCardMana = (TextView) convertView.findViewById(R.id.tvSelectCardMana);

			// 선택한 아이템 강조 표시

			if (!BaseUtility.isEmpty(m_szDeckSelectedIdx)
					&& m_szDeckSelectedIdx.equals(m_arDeckCard.get(position).getCardIdx())) {

				// The highlighted row is the card most recently added through AddDeckCard, whose
				// index AddDeckCard stores in m_szDeckSelectedIdx.
				llDeckBorder.setBackgroundResource(R.drawable.bg_deck_b_t);
				tvSelectCardMana.setBackgroundResource(R.drawable.bg_deck_h_t);

			} else {

				llDeckBorder.setBackgroundResource(R.drawable.bg_deck_b);
				tvSelectCardMana.setBackgroundResource(R.drawable.bg_deck_h);

			}

			// Mana Cost

			tvSelectCardMana.setText(BaseUtility.isNull(m_arDeckCard.get(position).getCost()));

			// Card name (한글, 영어)

			TextView tvSelectCardName = (TextView) convertView.findViewById(R.id.tvSelectCardName);

			// The language is checked again for every row; any value other than "ko" shows the
			// English name.
			if (ProjectData.getProjectLanguage(DeckSimulatorActivity.this).equals("ko")) {
				tvSelectCardName.setText(BaseUtility.isNull(m_arDeckCard.get(position).getNameKr()));
			} else {
				tvSelectCardName.setText(BaseUtility.isNull(m_arDeckCard.get(position).getNameEng()));
			}

			// Card Count Icon

			ImageView ivSelectCardCount = (ImageView) convertView.findViewById(R.id.ivSelectCardCount);

			int nSelectedCount = m_arDeckCard.get(position).getSelectedCount();
			String szRarity = BaseUtility.isNull(m_arDeckCard.get(position).getRarity());

			// The name color follows the rarity string, from grey for 기본 to orange for 전설; a
			// rarity outside these five strings sets no color.
			if (szRarity.equals("기본")) {
				tvSelectCardName.setTextColor(Color.parseColor("#b2b2b2"));
			} else if (szRarity.equals("일반")) {
				tvSelectCardName.setTextColor(Color.parseColor("#ffffff"));
			} else if (szRarity.equals("희귀")) {
				tvSelectCardName.setTextColor(Color.parseColor("#249bff"));
			} else if (szRarity.equals("영웅")) {
				tvSelectCardName.setTextColor(Color.parseColor("#b23cee"));
			} else if (szRarity.equals("전설")) {
				tvSelectCardName.setTextColor(Color.parseColor("#ff9000"));
			}

			// One copy of a 전설 card gets the star icon because insertDeckCard caps such a card at
			// one copy; any card at two copies gets the 2-piece icon.
			if (nSelectedCount == 1) {
				if (szRarity.equals("전설")) {
					ivSelectCardCount.setImageResource(R.drawable.ic_s_star);
				} else {
					ivSelectCardCount.setImageResource(R.drawable.ic_s_1pc);
				}
			} else if (nSelectedCount == 2) {
				ivSelectCardCount.setImageResource(R.drawable.ic_s_2pc);
			}

			// The tag carries the card index, which the deck list's click listener in initLayout
			// passes to RemoveDeckCard.
			convertView.setTag(m_arDeckCard.get(position).getCardIdx());

			return convertView;
		}
	}

	// 카드 데이터 추가 (SQLite Transaction)

	private class InsertCardData extends AsyncTask<BaseParser, Void, Void> {

		@Override
		protected Void doInBackground(BaseParser... params) {

			// Only the first parser is used; it holds the card pool rows returned by the request
			// in initData.
			BaseParser parser = params[0];

			// Locking the activity shares one monitor with openDatabase, closeDatabase, selectCard
			// and the other synchronized database methods, so closing in onPause waits for the
			// bulk insert. A null or empty result skips the insert but still falls through to
			// selectCard.
			if (parser != null && parser.getArrayItemCount() > 0) synchronized (DeckSimulatorActivity.this) {

				// onPause may have closed both handles since the request started, so they are
				// reopened before the transaction begins.
				openDatabase();

				// Begin transaction

				try {
					// All inserts share one transaction; if an SQLException reaches the catch,
					// setTransactionSuccessful is skipped and endTransaction rolls back the rows
					// written so far.
					m_dbWritable.beginTransaction();

					for (int i = 0; i < parser.getArrayItemCount(); i++) {

						// The server's count is the default; a matching deck-code line below
						// replaces it.
						String szCardCount = parser.getArrayItemValue(i, "selectedCount");

						// 한글 카드이름 가져오기

						String szCardName = BaseUtility.replaceCardInfo(parser.getArrayItemValue(i, "nameKr"));

						// 덱 코드 불러온 경우

						if (!BaseUtility.isEmpty(m_szDeckCode) && m_arDeckCodeCard != null) {
							// Each deck-code line is split on ") " and the text after it is
							// compared to the Korean card name with all spaces removed. For
							// example, "2x (5) Some Card" matches "SomeCard" and sets the count to
							// "2". Only "1" or "2" is accepted, a line without ") " throws and the
							// catch moves on to the next line, and a later match overrides an
							// earlier one.
							for (int j = 0; j < m_arDeckCodeCard.size(); j++) {
								try {
									String szDeckCodeCard = BaseUtility.isNull(m_arDeckCodeCard.get(j).split("\\) ")[1]);
									if (szDeckCodeCard.replaceAll(" ", "").trim().equals(szCardName.replaceAll(" ", "").trim())) {
										String szDeckCodeCount = m_arDeckCodeCard.get(j).substring(0, 1);
										if (szDeckCodeCount.equals("1") || szDeckCodeCount.equals("2")) {
											szCardCount = szDeckCodeCount;
										}
									}
								} catch (Exception e) {
								}
							}
						}

						// insertCard may drop the row by cost parity before writing it; the image
						// resource number comes from getCardImage, keyed by the card index.
						insertCard(parser.getArrayItemValue(i, "cardIdx"), szCardName,
								BaseUtility.replaceCardInfo(parser.getArrayItemValue(i, "nameEng")),
								parser.getArrayItemValue(i, "cost"), parser.getArrayItemValue(i, "attack"),
								parser.getArrayItemValue(i, "health"), parser.getArrayItemValue(i, "class"),
								parser.getArrayItemValue(i, "type"), parser.getArrayItemValue(i, "expansion"),
								parser.getArrayItemValue(i, "rarity"), parser.getArrayItemValue(i, "subtype"),
								parser.getArrayItemValue(i, "options"),
								BaseUtility.isNullEx(BaseUtility.replaceCardInfo(parser.getArrayItemValue(i, "descKr"))),
								BaseUtility.isNullEx(BaseUtility.replaceCardInfo(parser.getArrayItemValue(i, "descEng"))),
								szCardCount, getCardImage(DeckSimulatorActivity.this, parser.getArrayItemValue(i, "cardIdx")),
								parser.getArrayItemValue(i, "cardVisible"));

					}

					m_dbWritable.setTransactionSuccessful();
				} catch (SQLException e) {
				} finally {
					m_dbWritable.endTransaction();
				}

			}

			// This still runs on the background thread, so only the class and neutral lists are
			// refilled here; views are refreshed in onPostExecute.
			selectCard();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Reloads the deck rows, count label and charts, and posts the adapter refresh that
			// also hides the loading dialog opened in initData.
			listItemDataChange();

			// The container was made invisible in onCreate and is shown only once the first load
			// has finished.
			getContainer().setVisibility(View.VISIBLE);
		}
	}

	// 덱 카드 등록 (등록 Background)

	private class AddDeckCard extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			// insertDeckCard returns false when the card index is not in the table or the card is
			// already at its copy cap; nothing else changes in that case.
			boolean isInsert = insertDeckCard(params[0]);

			if (isInsert) {
				// The added card becomes the highlighted row in the deck list.
				m_szDeckSelectedIdx = params[0];

				// The pool lists are reloaded so the grid badges show the new copy count.
				selectCard();
			}

			return isInsert;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// On success the loading dialog is hidden by the runnable that
			// notifyItemDataSetChanged posts; on failure nothing is posted, so it must be hidden
			// here.
			if (result) {

				listItemDataChange();

			} else {

				hiddenLoadingDialog();

			}
		}
	}

	// 덱 카드 삭제 (삭제 Background)

	private class RemoveDeckCard extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// removeDeckCard lowers selected_count by one and returns false when the row is
			// missing or already at zero; m_szDeckSelectedIdx is not touched, so the highlight
			// stays on the last added card.
			boolean isRemove = removeDeckCard(params[0]);

			if (isRemove) {

				selectCard();

			}

			return isRemove;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {

				listItemDataChange();

			} else {

				hiddenLoadingDialog();

			}
		}
	}

	// PagingGrid Adapter

	private class MyPagingAdaper extends PagingBaseAdapter<CardVo> {

		/**
		 * items comes from PagingBaseAdapter; the notify methods reset this adapter with ItemClear
		 * and then addMoreItems.
		 */
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			// Returns the card index string rather than the CardVo, narrowing the Object return
			// type.
			return items.get(position).getCardIdx();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(DeckSimulatorActivity.this).inflate(R.layout.list_cell_card_info, null);
			}

			// 카드 이미지 크기 가변 설정

			RelativeLayout rlCardTop = (RelativeLayout) convertView.findViewById(R.id.rlCardTop);

			// Every cell uses the card size computed once in initLayout from the screen width, so
			// the cells fit the grid's column count.
			if (rlCardTop.getLayoutParams() != null) {
				rlCardTop.getLayoutParams().width = (int) m_fCardImageWidth;
				rlCardTop.getLayoutParams().height = (int) m_fCardImageHeight;
			}

			// Card name (한글, 영어)

			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);

			// Card Desc (한글, 영어)

			TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);

			if (ProjectData.getProjectLanguage(DeckSimulatorActivity.this).equals("ko")) {
				tvName.setText(items.get(position).getNameKr());
				tvDesc.setText(items.get(position).getDescKr());
			} else {
				tvName.setText(items.get(position).getNameEng());
				tvDesc.setText(items.get(position).getDescEng());
			}

			LinearLayout llCardRarity = (LinearLayout) convertView.findViewById(R.id.llCardRarity);

			// 카드 등급 (기본~전설)

			String szCardRarity = BaseUtility.isNull(items.get(position).getRarity());

			if (szCardRarity.equals("기본")) {

				llCardRarity.setBackgroundResource(R.drawable.c_grade01);

			} else if (szCardRarity.equals("일반")) {

				llCardRarity.setBackgroundResource(R.drawable.c_grade02);

			} else if (szCardRarity.equals("희귀")) {

				llCardRarity.setBackgroundResource(R.drawable.c_grade03);

			} else if (szCardRarity.equals("영웅")) {

				llCardRarity.setBackgroundResource(R.drawable.c_grade04);

			} else if (szCardRarity.equals("전설")) {

				llCardRarity.setBackgroundResource(R.drawable.c_grade05);

			}

			// 카드 이미지

			ImageView ivCardImage = (ImageView) convertView.findViewById(R.id.ivCardImage);

			// The stored card image number is turned into a string and passed with the "drawable"
			// type and package name to ConvertUtility.getResourceId; c_0000 is shown while Glide
			// loads it.
			Glide.with(DeckSimulatorActivity.this)
					.load(ConvertUtility.getResourceId(DeckSimulatorActivity.this, "" + items.get(position)
							.getCardImage(), "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).placeholder(R.drawable.c_0000).into(ivCardImage);

			// 마나 코스트

			TextView tvCost = (TextView) convertView.findViewById(R.id.tvCost);

			tvCost.setText(items.get(position).getCost());

			// 공격력 및 체력

			TextView tvAttack = (TextView) convertView.findViewById(R.id.tvAttack);

			tvAttack.setText(items.get(position).getAttack());

			TextView tvHealth = (TextView) convertView.findViewById(R.id.tvHealth);

			tvHealth.setText(items.get(position).getHealth());

			// 공격력 및 체력 icon

			ImageView ivAttack = (ImageView) convertView.findViewById(R.id.ivAttack);

			ImageView ivHealth = (ImageView) convertView.findViewById(R.id.ivHealth);

			// 카드 타입 (주문, 무기, 하수인, 영웅교체)

			String szCardType = BaseUtility.isNull(items.get(position).getType());

			// The stat slots depend on the type: 무기 and 하수인 show attack and health with their own
			// icons, 주문 hides both, and 영웅교체 shows only the health slot with the hero icon.
			if (szCardType.equals("무기")) {
				ivAttack.setVisibility(View.VISIBLE);
				ivHealth.setVisibility(View.VISIBLE);

				tvAttack.setVisibility(View.VISIBLE);
				tvHealth.setVisibility(View.VISIBLE);

				ivAttack.setImageResource(R.drawable.ic_wp_ac);

				ivHealth.setImageResource(R.drawable.ic_wp_dur);
			} else if (szCardType.equals("하수인")) {
				ivAttack.setVisibility(View.VISIBLE);
				ivHealth.setVisibility(View.VISIBLE);

				tvAttack.setVisibility(View.VISIBLE);
				tvHealth.setVisibility(View.VISIBLE);

				// 하수인 공격

				ivAttack.setImageResource(R.drawable.ic_mini_ac);

				// 하수인 체력

				ivHealth.setImageResource(R.drawable.ic_mini_hp);
			} else if (szCardType.equals("주문")) {
				ivAttack.setVisibility(View.GONE);
				ivHealth.setVisibility(View.GONE);
				tvAttack.setVisibility(View.GONE);
				tvHealth.setVisibility(View.GONE);
			} else if (szCardType.equals("영웅교체")) {
				ivAttack.setVisibility(View.GONE);
				ivHealth.setVisibility(View.VISIBLE);

				tvAttack.setVisibility(View.GONE);
				tvHealth.setVisibility(View.VISIBLE);

				ivHealth.setImageResource(R.drawable.ic_wp_hero);

			}

			LinearLayout llSelectedCount = (LinearLayout) convertView.findViewById(R.id.llSelectedCount);

			ImageView ivSelectedCount = (ImageView) convertView.findViewById(R.id.ivSelectedCount);

			int nSelectedCount = items.get(position).getSelectedCount();

			// The badge appears only for cards already in the deck; any count above 1 uses the
			// 2-piece icon, and one copy of a 전설 card uses ic_3pc.
			if (nSelectedCount > 0) {

				llSelectedCount.setVisibility(View.VISIBLE);

				if (nSelectedCount == 1) {
					if (szCardRarity.equals("전설")) {
						ivSelectedCount.setImageResource(R.drawable.ic_3pc);
					} else {
						ivSelectedCount.setImageResource(R.drawable.ic_1pc);
					}
				} else {
					ivSelectedCount.setImageResource(R.drawable.ic_2pc);
				}

			} else {
				llSelectedCount.setVisibility(View.INVISIBLE);
			}

			// The tag holds the card index that the grid click listeners pass to AddDeckCard and
			// the long-click listeners pass to CardInfoDetailActivity.
			convertView.setTag(items.get(position).getCardIdx());

			return convertView;
		}
	}

	// 전역 변수 선언하는 곳입니다

	private BarChart m_chartMana = null, m_chartType = null, m_chartClass = null;

	/**
	 * Set by the pager adapter each time it builds page 0 or page 1.
	 */
	private PagingGridView m_gvNeutralCardInfo = null, m_gvClassCardInfo = null;

	/**
	 * Grid column count, recomputed in initLayout from the screen width; the value 2 applies only
	 * until then.
	 */
	private int m_nColumns = 2;

	/**
	 * Cell size in pixels, set in initLayout and read by MyPagingAdaper.getView for every cell.
	 */
	private float m_fCardImageWidth = 0.0f, m_fCardImageHeight = 0.0f;

	/**
	 * Two handles from separate DeckSimulatorDB helper instances: updates and inserts use
	 * m_dbWritable, while queries and delectCard's delete use m_dbReadable. openDatabase opens
	 * them when needed and onPause closes them.
	 */
	private SQLiteDatabase m_dbWritable = null, m_dbReadable = null;

	/**
	 * Class name in Korean, taken from the intent or from the deck code; onCreate finishes the
	 * activity when it is still empty.
	 */
	private String m_szClass = "";

	private String m_szMode = "", m_szDeckIdx = "";

	/**
	 * Deck rows, meaning cards with selected_count above zero, ordered by cost; filled by
	 * selectDeckCard and shown by DeckSelectAdapter.
	 */
	private List<CardVo> m_arDeckCard = null;

	/**
	 * The card pool is split on hsClass: rows whose class is 중립 go to m_arNeutralCard and all
	 * others to m_arClassCard, both limited by the current cost filter.
	 */
	private List<CardVo> m_arClassCard = null;

	private List<CardVo> m_arNeutralCard = null;

	/**
	 * Chart series rebuilt by selectDeckCard: eight mana buckets (0 to 6 and 7+), four type
	 * totals, and class against neutral counts.
	 */
	private List<Integer> m_arManaData = null, m_arTypeData = null, m_arClassData = null;

	private DeckSelectAdapter m_deckAdapter = null;

	private MyPagingAdaper m_classAdapter = null, m_neutralAdapter = null;

	/**
	 * Sum of selected_count over the deck; the grids ignore taps once it reaches 30, and the next
	 * button requires exactly 30.
	 */
	private int m_nDeckSelectedCount = 0;

	/**
	 * Card index of the last card added, used only to highlight its row.
	 */
	private String m_szDeckSelectedIdx = "0";

	/**
	 * Cost filter from the seek bar: -1 means every cost, 0 to 6 an exact cost, and 7 means cost 7
	 * or more.
	 */
	private int m_nCurrentCost = -1;

	/**
	 * Deck metadata read from the server response in initData and passed to
	 * DeckSimulatorMoreInfoActivity by the next button.
	 */
	private String m_szTitle = null;
	private String m_szStartingHand = null;
	private String m_szStrategy = null;
	private String m_szLink = null;
	private String m_szDeckCopy = null;
	private String m_szCaption = null;
	private String m_szDeckType = null;
	private String m_szSubDeckType = null;
	private String m_szShare = null;
	private String m_szVideoThumbnailUrl = null;
	private String m_szVideoTitle = null;
	private String m_szImgThumbnailUrl = null;
	private String m_szImgUrl = null;
	private String m_szVideoChannelTitle = null;
	private String m_szVideoDescription = null;
	private String m_szVideoId = null;
	/**
	 * The deck mode is sent to the server and forwarded to the next screen; the secondary mode
	 * picks the cost-parity filter in insertCard and becomes SEC_ALL when empty.
	 */
	private String m_szDeckMode = null, m_szDeckModeSec = null;
	private String m_szDeckCode = null;

	/**
	 * Lines of the pasted deck code that contain 1x or 2x, filled by autoDeckCode and matched by
	 * card name in InsertCardData.
	 */
	private ArrayList<String> m_arDeckCodeCard = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getContainer().addView(LayoutInflater.from(this).inflate(R.layout.activity_deck_simulator, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Hidden until InsertCardData's onPostExecute, so the screen is not shown before the first
		// load finishes.
		getContainer().setVisibility(View.INVISIBLE);

		getSupportActionBar().hide();

		showAd();

		// A deck code takes precedence: when present, autoDeckCode sets m_szClass and m_szDeckMode
		// and the class and mode extras are not read.
		m_szDeckCode = getIntent().getStringExtra(EDATA_DECK_CODE);

		if (BaseUtility.isEmpty(m_szDeckCode)) {

			m_szClass = getIntent().getStringExtra("edata_card_class");

			m_szDeckMode = getIntent().getStringExtra("edata_deck_mode");
			m_szDeckModeSec = getIntent().getStringExtra("edata_deck_mode_sec");

		} else {

			autoDeckCode(m_szDeckCode);

			// Card lines are collected only after both the class and mode headers are recognised,
			// so an unknown class, a missing header or a code with no card lines all end here with
			// a toast.
			if (m_arDeckCodeCard == null || m_arDeckCodeCard.size() == 0) {
				BaseUtility.showToast(this, getString(R.string.deck_simulator_49));
				finish();
				return;
			}

		}

		m_szMode = getIntent().getStringExtra(EDATA_MODE);
		m_szDeckIdx = getIntent().getStringExtra(EDATA_DECK_IDX);

		// Without a class there is nothing to query, so the activity closes before building the
		// screen.
		if (BaseUtility.isEmpty(m_szClass)) {
			finish();
			return;
		}

		// db 초기화

		delectCard();

		// initLayout runs before initData, so the lists, adapters and charts exist when the first
		// load completes.
		initLayout();
		initData();
	}

	// 덱 코드 분석

	private void autoDeckCode(String szDeckCode) {

		// The code is split on '#' and read in stages: a class line, then a mode line with the
		// line after it, then the card lines. Each stage starts only after the previous one
		// matched, so a card line that comes before both headers is ignored.
		String[] arDeckCode = szDeckCode.split("#");

		String[] arReserveDeckName = {"전사", "주술사", "도적", "성기사", "사냥꾼", "드루이드", "흑마법사", "마법사", "사제"};

		String[] arReserveMode = {"정규", "야생"};

		String szReserveMode = null;

		boolean isClassCheck = false, isModeCheck = false;

		m_arDeckCodeCard = new ArrayList<String>();

		int nModeIdx = -1;

		for (int i = 0; i < arDeckCode.length; i++) {

			if (!isClassCheck) {
                /*
                직업:전사
                 */
				if (arDeckCode[i].contains("직업:")) {
					// The text after the first ':' is trimmed and compared with the nine class
					// names, so "직업:전사" sets the class to 전사.
					for (int j = 0; j < arReserveDeckName.length; j++) {

						String[] arDeckClass = arDeckCode[i].split(":");

						if (arReserveDeckName[j].equals(BaseUtility.isNull(arDeckClass[1]).trim())) {
							m_szClass = arReserveDeckName[j].trim();
							isClassCheck = true;
						}

					}
				}
			} else if (!isModeCheck) {
                /*
                대전 방식:야생
                 */
				if (arDeckCode[i].contains("대전 방식:")) {
					// The mode word is looked for anywhere in the line, and nModeIdx points at the
					// next line, which is read on the following pass of the loop.
					for (int j = 0; j < arReserveMode.length; j++) {

						if (arDeckCode[i].contains(arReserveMode[j])) {
							szReserveMode = arReserveMode[j];
							nModeIdx = i + 1;
						}

					}
				}

				if (nModeIdx != -1) {
					// This runs one pass after the mode line. With 정규, the next line is compared
					// with ProjectData.getYear: a match gives STANDARD and anything else gives
					// WILD, and 야생 always gives WILD, each with its own toast. That next line is
					// used up here, so card lines are collected only after it.
					if (nModeIdx == i) {

						if (!BaseUtility.isEmpty(szReserveMode) && szReserveMode.trim().equals("정규")) {

							try {

								String szYear = BaseUtility.isNull(arDeckCode[nModeIdx].trim());

								if (ProjectData.getYear(this).equals(szYear)) {
									m_szDeckMode = "STANDARD";

									BaseUtility.showToast(this, getString(R.string.deck_simulator_45));
								} else {
									m_szDeckMode = "WILD";

									BaseUtility.showToast(this, getString(R.string.deck_simulator_47));
								}

							} catch (Exception e) {
								m_szDeckMode = "WILD";

								BaseUtility.showToast(this, getString(R.string.deck_simulator_48));
							}

						} else {
							m_szDeckMode = "WILD";

							BaseUtility.showToast(this, getString(R.string.deck_simulator_46));
						}

						isModeCheck = true;
					}
				}
			} else if (isClassCheck && isModeCheck) {
				// Card lines are recognised only after both headers and only by containing 1x or
				// 2x; every other line is skipped.
				if (arDeckCode[i].contains("1x") || arDeckCode[i].contains("2x")) {
					m_arDeckCodeCard.add(BaseUtility.isNull(arDeckCode[i]).trim());
				}
			}
		}
	}

	// 초기값 설정하는 곳입니다 (선택한 클래스 카드 중립 카드 가져오기)

	private void initData() {

		showLoadingDialog(DeckSimulatorActivity.this);

		// The class filter is sent URL-encoded as "<class>:~:중립", so one request returns both the
		// class cards and the neutral cards. String.format writes a null mode, idx or deckMode as
		// the text null.
		String szUrl = ProjectData.getBaseUrl(DeckSimulatorActivity.this, "deck_simulator.jsp", String
				.format("hsClass=%s&mode=%s&idx=%s&deckMode=%s", ParserUtility.urlEncodeUTF8(m_szClass + ":~:중립"),
						m_szMode, m_szDeckIdx, m_szDeckMode));

		BaseParser parser = ParserUtility.getParser();

		parser.requestData(szUrl);

		parser.setOnParserListener(new BaseParser.onParserListener() {

			@Override
			public void onRequestDataComplete(int nResultCode, BaseParser parser) {

				// A failed request or an empty card list closes the simulator. Otherwise the
				// metadata is kept for the next screen and the rows go to InsertCardData.
				if (ParserUtility.isResultOk(nResultCode, parser) && parser.getArrayItemCount() > 0) {

					m_szTitle = BaseUtility.isNull(parser.getItemValue("title"));
					m_szStrategy = BaseUtility.isNull(parser.getItemValue("contents"));
					m_szStartingHand = BaseUtility.isNull(parser.getItemValue("startingHand"));
					m_szLink = BaseUtility.isNull(parser.getItemValue("url"));
					m_szDeckCopy = BaseUtility.isNull(parser.getItemValue("deckcopy"));
					m_szCaption = BaseUtility.isNull(parser.getItemValue("caption"));
					m_szDeckType = BaseUtility.isNull(parser.getItemValue("deckType"));
					m_szSubDeckType = BaseUtility.isNull(parser.getItemValue("subDeckType"));
					m_szShare = BaseUtility.isNull(parser.getItemValue("share"));
					m_szVideoThumbnailUrl = BaseUtility.isNull(parser.getItemValue("videoThumbnailUrl"));
					m_szVideoTitle = BaseUtility.isNull(parser.getItemValue("videoTitle"));
					m_szImgThumbnailUrl = BaseUtility.isNull(parser.getItemValue("imgThumbnailUrl"));
					m_szImgUrl = BaseUtility.isNull(parser.getItemValue("imgUrl"));
					m_szVideoChannelTitle = BaseUtility.isNull(parser.getItemValue("videoChannelTitle"));
					m_szVideoDescription = BaseUtility.isNull(parser.getItemValue("videoDescription"));
					m_szVideoId = BaseUtility.isNull(parser.getItemValue("videoId"));

					// 카드 데이터 변경

					new InsertCardData().execute(parser);

				} else {

					hiddenLoadingDialog();

					finish();

				}
			}

		});
	}

	// 화면을 초기화하는 곳입니다

	private void initLayout() {

		// 코스트 Seek Bar

		final TextView tvSeekCost = (TextView) findViewById(R.id.tvSeekCost);

		SeekBar sbMana = (SeekBar) findViewById(R.id.sbMana);

		sbMana.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Progress 0 to 8 maps to a cost filter of -1 to 7, so progress 4 filters cost 3.
				// The query runs only when the thumb is released, not on every change.
				m_nCurrentCost = (seekBar.getProgress() - 1);

				showLoadingDialog(DeckSimulatorActivity.this);

				new ChangeCard().execute();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Labels follow the same mapping: 0 reads ALL, 8 reads 7+, and progress p reads p
				// - 1.
				if (progress == 0) {
					tvSeekCost.setText("ALL");
				} else if (progress == 8) {
					tvSeekCost.setText("7+");
				} else {
					tvSeekCost.setText(String.valueOf(progress - 1));
				}

			}
		});

		// A max of 8 gives nine stops: ALL, 0 through 6, and 7+.
		sbMana.setMax(8);

		ImageView ivClass = (ImageView) findViewById(R.id.ivClass);

		if (m_szClass.equals("전사")) {
			ivClass.setImageResource(R.drawable.d_h_card_h01);
		} else if (m_szClass.equals("주술사")) {
			ivClass.setImageResource(R.drawable.d_h_card_h02);
		} else if (m_szClass.equals("도적")) {
			ivClass.setImageResource(R.drawable.d_h_card_h03);
		} else if (m_szClass.equals("성기사")) {
			ivClass.setImageResource(R.drawable.d_h_card_h04);
		} else if (m_szClass.equals("사냥꾼")) {
			ivClass.setImageResource(R.drawable.d_h_card_h05);
		} else if (m_szClass.equals("드루이드")) {
			ivClass.setImageResource(R.drawable.d_h_card_h06);
		} else if (m_szClass.equals("흑마법사")) {
			ivClass.setImageResource(R.drawable.d_h_card_h07);
		} else if (m_szClass.equals("마법사")) {
			ivClass.setImageResource(R.drawable.d_h_card_h08);
		} else if (m_szClass.equals("사제")) {
			ivClass.setImageResource(R.drawable.d_h_card_h09);
		}

		// 차트 설정

		initChart();

		// 화면에 채우기

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Cells fill two thirds of the screen width. For example, on a 1080 px screen nWidth is
		// 720; if 118 dp converts to 354 px and 8 dp to 24 px, floor(720 / 354) gives 2 columns,
		// each cell is 720 / 2 - 24 = 336 px wide, and its height is 336 * 0.95, stored as 319.
		int nWidth = dm.widthPixels / 3 * 2;

		m_nColumns = (int) Math.floor(nWidth / ConvertUtility.convertDpToPixcel(DeckSimulatorActivity.this, 118.0f));
		m_fCardImageWidth = nWidth / m_nColumns - ConvertUtility.convertDpToPixcel(DeckSimulatorActivity.this, 8.0f);
		m_fCardImageHeight = m_fCardImageWidth * 0.95f;

		// Set adapter

		m_arDeckCard = new ArrayList<CardVo>();

		m_arClassCard = new ArrayList<CardVo>();
		m_arNeutralCard = new ArrayList<CardVo>();

		m_deckAdapter = new DeckSelectAdapter();

		m_classAdapter = new MyPagingAdaper();
		m_neutralAdapter = new MyPagingAdaper();

		BaseListView lvDeckSelect = (BaseListView) findViewById(R.id.lvDeckSelect);
		lvDeckSelect.setAdapter(m_deckAdapter);
		lvDeckSelect.setDivider(new ColorDrawable(Color.parseColor("#131313")));
		lvDeckSelect.setDividerHeight(1);

		// Tapping a deck row removes one copy of that card through RemoveDeckCard.
		lvDeckSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showLoadingDialog(DeckSimulatorActivity.this);

				String szCardIdx = (String) view.getTag();

				new RemoveDeckCard().execute(szCardIdx);
			}
		});

		// 하단 커스텀 Tab & ViewPager 구성

		final ViewPager vpCardInfo = (ViewPager) findViewById(R.id.vpCardInfo);

		// Two pages built on demand: page 0 is the class grid and page 1 the neutral grid. Each
		// call creates a fresh grid bound to the matching adapter, and POSITION_NONE makes the
		// pager rebuild its pages on notifyDataSetChanged.
		vpCardInfo.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(View v_container, int v_nPosition, Object v_object) {
				((ViewPager) v_container).removeView((View) v_object);
			}

			@Override
			public Object instantiateItem(View v_container, int v_nPosition) {

				if (v_nPosition == 0) {
					m_gvClassCardInfo = new PagingGridView(DeckSimulatorActivity.this);

					// The whole pool is already in the list, so the grid is told there is nothing
					// more to load.
					m_gvClassCardInfo.setHasMoreItems(false);

					m_gvClassCardInfo.setNumColumns(m_nColumns);

					m_gvClassCardInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Taps are ignored at 30 cards; the per-card copy cap is checked later
							// in insertDeckCard.
							if (m_nDeckSelectedCount < 30) {

								showLoadingDialog(DeckSimulatorActivity.this);

								String szCardIdx = (String) view.getTag();

								new AddDeckCard().execute(szCardIdx);
							}
						}
					});

					// A long press opens the card's detail screen instead of adding the card.
					m_gvClassCardInfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

							String szCardIdx = (String) view.getTag();

							Intent intent = new Intent(DeckSimulatorActivity.this, CardInfoDetailActivity.class);
							intent.putExtra("edata_card_idx", szCardIdx);

							startActivity(intent);

							return true;
						}
					});

					m_gvClassCardInfo.setAdapter(m_classAdapter);

					((ViewPager) v_container).addView(m_gvClassCardInfo);

					return m_gvClassCardInfo;
				} else {
					m_gvNeutralCardInfo = new PagingGridView(DeckSimulatorActivity.this);

					m_gvNeutralCardInfo.setHasMoreItems(false);

					m_gvNeutralCardInfo.setNumColumns(m_nColumns);

					m_gvNeutralCardInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							if (m_nDeckSelectedCount < 30) {
								showLoadingDialog(DeckSimulatorActivity.this);

								String szCardIdx = (String) view.getTag();

								new AddDeckCard().execute(szCardIdx);
							}

						}
					});

					m_gvNeutralCardInfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

							String szCardIdx = (String) view.getTag();

							Intent intent = new Intent(DeckSimulatorActivity.this, CardInfoDetailActivity.class);
							intent.putExtra("edata_card_idx", szCardIdx);

							startActivity(intent);

							return true;
						}
					});

					m_gvNeutralCardInfo.setAdapter(m_neutralAdapter);

					((ViewPager) v_container).addView(m_gvNeutralCardInfo);

					return m_gvNeutralCardInfo;
				}

			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View v_view, Object v_obj) {
				return v_view == v_obj;
			}
		});

		// 커스텀 Tab 설정

		RelativeLayout rlClassTab = (RelativeLayout) findViewById(R.id.rlClass);
		RelativeLayout rlNeutralTab = (RelativeLayout) findViewById(R.id.rlNeutral);
		final LinearLayout llClassBottom = (LinearLayout) findViewById(R.id.llClassBottom);
		final LinearLayout llNeutralBottom = (LinearLayout) findViewById(R.id.llNeutralBottom);

		// ViewPager 스크롤 할경우, Tab 하단 라인 변경

		vpCardInfo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The underline under each custom tab follows the selected page.
				if (position == 0) {
					llClassBottom.setVisibility(View.VISIBLE);
					llNeutralBottom.setVisibility(View.INVISIBLE);
				} else {
					llClassBottom.setVisibility(View.INVISIBLE);
					llNeutralBottom.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		rlClassTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpCardInfo.setCurrentItem(0);
			}
		});

		rlNeutralTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpCardInfo.setCurrentItem(1);
			}
		});

		// 하단쪽 다음 버튼

		LinearLayout llNext = (LinearLayout) findViewById(R.id.llNext);

		llNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The deck can go to the next screen only at exactly 30 cards; otherwise a toast
				// is shown.
				if (m_nDeckSelectedCount != 30) {
					BaseUtility.showToast(DeckSimulatorActivity.this, getString(R.string.deck_simulator_03));
				} else {
					// Everything the next screen needs goes in extras, and it is started for a
					// result so that onActivityResult can open the saved deck.
					Intent intent = new Intent(DeckSimulatorActivity.this, DeckSimulatorMoreInfoActivity.class);
					intent.putExtra("edata_card_class", m_szClass);
					intent.putExtra(EDATA_DECK_IDX, m_szDeckIdx);
					intent.putExtra(EDATA_MODE, m_szMode);
					intent.putExtra(EDATA_TITLE, m_szTitle);
					intent.putExtra(EDATA_STARTING_HAND, m_szStartingHand);
					intent.putExtra(EDATA_STRATEGY, m_szStrategy);
					intent.putExtra(EDATA_LINK, m_szLink);
					intent.putExtra(EDATA_DECK_COPY, m_szDeckCopy);
					intent.putExtra(EDATA_CAPTION, m_szCaption);
					intent.putExtra(EDATA_DECK_TYPE, m_szDeckType);
					intent.putExtra(EDATA_SUB_DECK_TYPE, m_szSubDeckType);
					intent.putExtra(EDATA_SHARE, m_szShare);
					intent.putExtra("edata_board_img_url", BaseUtility.isNull(m_szImgUrl));
					intent.putExtra("edata_board_thumbnail_url", BaseUtility.isNull(m_szImgThumbnailUrl));
					intent.putExtra("edata_board_video_channel_title", BaseUtility.isNull(m_szVideoChannelTitle));
					intent.putExtra("edata_board_video_description", BaseUtility.isNull(m_szVideoDescription));
					intent.putExtra("edata_board_video_id", BaseUtility.isNull(m_szVideoId));
					intent.putExtra("edata_board_video_thumbnail_url", BaseUtility.isNull(m_szVideoThumbnailUrl));
					intent.putExtra("edata_board_video_title", BaseUtility.isNull(m_szVideoTitle));
					intent.putExtra("edata_deck_mode", BaseUtility.isNull(m_szDeckMode));
					intent.putExtra(EDATA_DECK_CODE, BaseUtility.isNull(m_szDeckCode));

					DeckSimulatorActivity.this.startActivityForResult(intent, REQUEST_CODE_DECK_COMPLETE);
				}

			}
		});

		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);

		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deckFinish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On success, an update opens DeckDetailActivity for the existing deck index and ignores
		// the result data, while a new deck uses the index returned in that data. CLEAR_TOP closes
		// any activities above an existing DeckDetailActivity in the task.
		if (requestCode == REQUEST_CODE_DECK_COMPLETE && resultCode == RESULT_OK) {

			if (!BaseUtility.isEmpty(m_szMode) && m_szMode.equals("update")) {

				Intent intent = new Intent(DeckSimulatorActivity.this, DeckDetailActivity.class);
				intent.putExtra(EDATA_DECK_IDX, m_szDeckIdx);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DeckSimulatorActivity.this.startActivity(intent);

			} else if (data != null) {

				String szIdx = BaseUtility.isNull(data.getStringExtra(EDATA_DECK_IDX));

				Intent intent = new Intent(DeckSimulatorActivity.this, DeckDetailActivity.class);
				intent.putExtra(EDATA_DECK_IDX, szIdx);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}

			// This screen closes on any OK result, even when no data came back.
			finish();

		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the on-screen back button.
		deckFinish();
	}

	// 시뮬레이터 종료 시 알럿 표시

	private void deckFinish() {
		// The negative button carries the yes label and closes the screen; the positive button
		// carries the no label and only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.alert));
		builder.setMessage(getString(R.string.deck_simulator_05));
		builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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

	// 카드 데이터 변경

	private void listItemDataChange() {

		// The deck list's rows are the deck adapter's own list, so they are reloaded here on the UI
		// thread, right before the adapter is notified.
		selectDeckCard();

		TextView tvSelectedCount = (TextView) findViewById(R.id.tvSelectedCount);

		// Shows the running total as "n / 30".
		tvSelectedCount.setText(String.valueOf(m_nDeckSelectedCount) + " / 30");

		// Posted to the UI thread; it refreshes all three adapters and hides the loading dialog.
		notifyItemDataSetChanged();

		// The charts read the series that selectDeckCard filled just above.
		setManaChartData();
		setTypeChartData();
		setClassChartData();
	}

	/**
	 * 전체 차트를 초기화합니다
	 */

	private void initChart() {

		// 마나 코스트 차트

		m_chartMana = (BarChart) findViewById(R.id.chartMana);

		initChartStyle(m_chartMana);

		// 타입 차트

		m_chartType = (BarChart) findViewById(R.id.chartType);

		initChartStyle(m_chartType);

		// 직업 차트

		m_chartClass = (BarChart) findViewById(R.id.chartClass);

		initChartStyle(m_chartClass);

	}

	/**
	 * 차트 스타일을 설정합니다
	 */

	private void initChartStyle(BarChart v_chartView) {
		v_chartView.setDrawYValues(true);

		v_chartView.setValueTextColor(Color.parseColor("#ffffff"));
		v_chartView.setValueFormatter(new LargeValueFormatter());
		v_chartView.setDrawYLabels(false);

		v_chartView.setDrawGridBackground(false);
		v_chartView.setDrawHorizontalGrid(false);
		v_chartView.setDrawVerticalGrid(false);
		v_chartView.setDrawBarShadow(false);
		v_chartView.setDrawBorder(true);
		v_chartView.setDrawLegend(false);
		// The charts are display only: touch, pinch zoom, double-tap zoom and drag scaling are all
		// turned off.
		v_chartView.setTouchEnabled(false);

		Paint paint = v_chartView.getPaint(12);
		paint.setColor(Color.WHITE);

		// An empty deck draws no placeholder text and no description.
		v_chartView.setNoDataText("");
		v_chartView.setDescription("");
		v_chartView.set3DEnabled(false);
		v_chartView.setPinchZoom(false);
		v_chartView.setDoubleTapToZoomEnabled(false);
		v_chartView.setDragScaleEnabled(false);

		XLabels xLabel = v_chartView.getXLabels();
		xLabel.setPosition(XLabels.XLabelPosition.BOTTOM);
		xLabel.setCenterXLabelText(true);
		xLabel.setTextColor(Color.parseColor("#ffffff"));
		xLabel.setSpaceBetweenLabels(0);
	}

	/**
	 * 직업 그래프를 설정합니다
	 */

	private void setClassChartData() {

		// Two bars, class cards then neutral cards, in the order selectDeckCard adds them to
		// m_arClassData.
		ArrayList<String> xVals = new ArrayList<String>();
		xVals.add(getString(R.string.deck_simulator_01));
		xVals.add(getString(R.string.deck_simulator_02));

		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

		BarDataSet barDataSet = null;

		if (m_arClassData != null) {
			for (int i = 0; i < m_arClassData.size(); i++) {
				yVals.add(new BarEntry(m_arClassData.get(i), i));
			}
		}

		// The warrior color is the default; only eight class names have their own branch, so 전사
		// and any unmatched class use it.
		int clrClass = getResources().getColor(R.color.warrior);

		if (!BaseUtility.isEmpty(m_szClass)) {
			if (m_szClass.equals("드루이드")) {
				clrClass = getResources().getColor(R.color.druid);
			} else if (m_szClass.equals("사냥꾼")) {
				clrClass = getResources().getColor(R.color.hunter);
			} else if (m_szClass.equals("마법사")) {
				clrClass = getResources().getColor(R.color.mage);
			} else if (m_szClass.equals("성기사")) {
				clrClass = getResources().getColor(R.color.paladin);
			} else if (m_szClass.equals("사제")) {
				clrClass = getResources().getColor(R.color.priest);
			} else if (m_szClass.equals("도적")) {
				clrClass = getResources().getColor(R.color.rogue);
			} else if (m_szClass.equals("주술사")) {
				clrClass = getResources().getColor(R.color.shaman);
			} else if (m_szClass.equals("흑마법사")) {
				clrClass = getResources().getColor(R.color.warlock);
			}
		}

		// Colors apply by bar index: the class color for bar 0 and the neutral color for bar 1.
		int[] nClassColor = new int[]{clrClass, getResources().getColor(R.color.neutral),};

		barDataSet = new BarDataSet(yVals, getString(R.string.card_info_detail_02));
		barDataSet.setColors(nClassColor);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(barDataSet);

		BarData data = new BarData(xVals, dataSets);
		m_chartClass.setData(data);
		m_chartClass.invalidate();
	}

	/**
	 * 카드 타입 그래프를 설정합니다
	 */

	private void setTypeChartData() {

		// m_arTypeData holds totals in the order 하수인, 주문, 무기, 영웅교체, so these four label resources
		// must follow that order.
		ArrayList<String> xVals = new ArrayList<String>();
		xVals.add(getString(R.string.deck_simulator_27));
		xVals.add(getString(R.string.deck_simulator_28));
		xVals.add(getString(R.string.deck_simulator_29));
		xVals.add(getString(R.string.deck_simulator_43));

		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

		BarDataSet barDataSet = null;

		if (m_arTypeData != null) {
			for (int i = 0; i < m_arTypeData.size(); i++) {
				yVals.add(new BarEntry(m_arTypeData.get(i), i));
			}
		}

		int[] nTypeColor = new int[]{Color.parseColor("#ee9885"), Color.parseColor("#d46851"),
				Color.parseColor("#bf4f37"), Color.parseColor("#d13514"),};

		barDataSet = new BarDataSet(yVals, getString(R.string.card_info_detail_02));
		barDataSet.setColors(nTypeColor);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(barDataSet);

		BarData data = new BarData(xVals, dataSets);
		m_chartType.setData(data);
		m_chartType.invalidate();
	}

	/**
	 * 마나 코스트 그래프를 설정합니다
	 */

	private void setManaChartData() {

		ArrayList<String> xVals = new ArrayList<String>();

		// Eight labels, 0 to 6 and then 7+, one for each bucket in m_arManaData.
		for (int i = 0; i < 8; i++) {
			String szShowCost = null;

			if (i == 7) {
				szShowCost = String.valueOf(i) + "+";
			} else {
				szShowCost = String.valueOf(i);
			}

			xVals.add(szShowCost);
		}

		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

		BarDataSet barDataSet = null;

		if (m_arManaData != null) {
			for (int i = 0; i < m_arManaData.size(); i++) {
				yVals.add(new BarEntry(m_arManaData.get(i), i));
			}
		}

		// One color for each of the eight buckets; the last three repeat the first three.
		int[] nManaColor = new int[]{Color.parseColor("#b6f9ff"), Color.parseColor("#60dae3"),
				Color.parseColor("#31b9c5"), Color.parseColor("#0995a2"), Color.parseColor("#007e89"),
				Color.parseColor("#b6f9ff"), Color.parseColor("#60dae3"), Color.parseColor("#31b9c5"),};

		barDataSet = new BarDataSet(yVals, getString(R.string.card_info_detail_02));
		barDataSet.setColors(nManaColor);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(barDataSet);

		BarData data = new BarData(xVals, dataSets);
		m_chartMana.setData(data);
		m_chartMana.invalidate();
	}

	// 덱 카드 데이터 가져오기 (SQLite Select)

	private synchronized void selectDeckCard() {
		// The list is cleared in place rather than replaced because DeckSelectAdapter reads this
		// same field.
		if (m_arDeckCard == null) {
			m_arDeckCard = new ArrayList<CardVo>();
		} else {
			m_arDeckCard.clear();
		}

		int nClassCount = 0, nNeutralCount = 0;
		int nTotalMinion = 0, nTotalSpell = 0, nTotalWeapon = 0, nTotalHero = 0;
		int nManaZreo = 0, nManaOne = 0, nManaTwo = 0, nManaThree = 0, nManaFour = 0, nManaFive = 0, nManaSix = 0, nManaSeven = 0;

		m_nDeckSelectedCount = 0;

		openDatabase();

		// Only cards with at least one copy are read, ordered numerically; cost is stored as text,
		// so without the CAST "10" would sort before "2".
		Cursor cursor = m_dbReadable.rawQuery(String.format(
				"SELECT * FROM %s WHERE %s > 0 ORDER BY CAST (%s AS INTEGER)", "deck_simulator", "selected_count",
				"cost"), null);

		if (cursor != null && cursor.moveToFirst()) {
			do {

				String szCost = BaseUtility.isNull(cursor.getString(cursor.getColumnIndex("cost")));
				String szType = BaseUtility.isNull(cursor.getString(cursor.getColumnIndex("hsType")));
				String szClass = BaseUtility
						.isNull(cursor.getString(cursor.getColumnIndex("hsClass")));
				int nCount = cursor.getInt(cursor.getColumnIndex("selected_count"));

				// 카드 정보 추가하기

				CardVo card = new CardVo(cursor.getString(cursor.getColumnIndex("card_idx")),
						cursor.getString(cursor.getColumnIndex("name_kr")),
						cursor.getString(cursor.getColumnIndex("name_eng")), szCost,
						cursor.getString(cursor.getColumnIndex("attack")),
						cursor.getString(cursor.getColumnIndex("health")), szClass, szType,
						cursor.getString(cursor.getColumnIndex("expansion")),
						cursor.getString(cursor.getColumnIndex("rarity")),
						cursor.getString(cursor.getColumnIndex("subtype")),
						cursor.getString(cursor.getColumnIndex("options")),
						cursor.getString(cursor.getColumnIndex("desc_kr")),
						cursor.getString(cursor.getColumnIndex("desc_eng")), nCount,
						cursor.getInt(cursor.getColumnIndex("res_card_image")),
						cursor.getString(cursor.getColumnIndex("card_visible")));

				m_arDeckCard.add(card);

				// Each row adds its copy count, so two copies of one card count as 2 toward the 30
				// and toward each bucket below.
				m_nDeckSelectedCount += nCount;

				// Only 중립 counts as neutral; any other class string counts as a class card.
				if (szClass.equals("중립")) {
					nNeutralCount += nCount;
				} else {
					nClassCount += nCount;
				}

				// 하수인 : 몬스터

				if (szType.equals("하수인")) {
					nTotalMinion += nCount;

					// 무기

				} else if (szType.equals("무기")) {
					nTotalWeapon += nCount;

					// 주문

				} else if (szType.equals("주문")) {
					nTotalSpell += nCount;

					// 영웅교체

				} else if (szType.equals("영웅교체")) {
					nTotalHero += nCount;

				}

				// 마나 코스트

				if (szCost.equals("0")) {

					// Costs are matched as the exact strings "0" to "6"; anything else, such as
					// "7", "10" or an empty cost, goes to the 7+ bucket.
					nManaZreo += nCount;

				} else if (szCost.equals("1")) {

					nManaOne += nCount;

				} else if (szCost.equals("2")) {

					nManaTwo += nCount;

				} else if (szCost.equals("3")) {

					nManaThree += nCount;

				} else if (szCost.equals("4")) {

					nManaFour += nCount;

				} else if (szCost.equals("5")) {

					nManaFive += nCount;

				} else if (szCost.equals("6")) {

					nManaSix += nCount;

				} else {

					nManaSeven += nCount;

				}

			} while (cursor.moveToNext());
		}

		cursor.close();

		// Chart Data Binding (마나)

		if (m_arManaData == null) {
			m_arManaData = new ArrayList<Integer>();
		} else {
			m_arManaData.clear();
		}

		// The order of adding sets the bar index: cost 0 at index 0 through 7+ at index 7.
		m_arManaData.add(nManaZreo);
		m_arManaData.add(nManaOne);
		m_arManaData.add(nManaTwo);
		m_arManaData.add(nManaThree);
		m_arManaData.add(nManaFour);
		m_arManaData.add(nManaFive);
		m_arManaData.add(nManaSix);
		m_arManaData.add(nManaSeven);

		// Chart Data Binding (카드 타입)

		if (m_arTypeData == null) {
			m_arTypeData = new ArrayList<Integer>();
		} else {
			m_arTypeData.clear();
		}

		// The order here (하수인, 주문, 무기, 영웅교체) is the order the type chart's labels and colors are
		// read in.
		m_arTypeData.add(nTotalMinion);
		m_arTypeData.add(nTotalSpell);
		m_arTypeData.add(nTotalWeapon);
		m_arTypeData.add(nTotalHero);

		// Chart Data Binding (카드 직업)

		if (m_arClassData == null) {
			m_arClassData = new ArrayList<Integer>();
		} else {
			m_arClassData.clear();
		}

		// Class count first, neutral second, to match the class chart's labels and colors.
		m_arClassData.add(nClassCount);
		m_arClassData.add(nNeutralCount);
	}

	// 해당 클래스별, 중립 카드 데이터 가져오기 (SQLite Select)

	private synchronized void selectCard() {
		// Called from background tasks; it only refills the two pool lists, which the notify
		// methods copy into the adapters on the UI thread.
		if (m_arNeutralCard == null) {
			m_arNeutralCard = new ArrayList<CardVo>();
		} else {
			m_arNeutralCard.clear();
		}

		if (m_arClassCard == null) {
			m_arClassCard = new ArrayList<CardVo>();
		} else {
			m_arClassCard.clear();
		}

		openDatabase();

		String szQuery = String.format("SELECT * FROM %s ", "deck_simulator");

		// The filter comes from m_nCurrentCost: 7 becomes >= 7, 0 to 6 an exact match, and -1 adds
		// no WHERE clause. For cost 3 the query is SELECT * FROM deck_simulator WHERE CAST (cost
		// AS INTEGER) = 3 ORDER BY CAST (cost AS INTEGER).
		if (m_nCurrentCost == 7) {
			szQuery += String.format("WHERE CAST (%s AS INTEGER) >= %s ", "cost", String.valueOf(m_nCurrentCost));
		} else if (m_nCurrentCost != -1) {
			szQuery += String.format("WHERE CAST (%s AS INTEGER) = %s ", "cost", String.valueOf(m_nCurrentCost));
		}

		szQuery += String.format("ORDER BY CAST (%s AS INTEGER)", "cost");

		Cursor cursor = m_dbReadable.rawQuery(szQuery, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {

				// 카드 정보 추가하기

				CardVo card = new CardVo(cursor.getString(cursor.getColumnIndex("card_idx")),
						cursor.getString(cursor.getColumnIndex("name_kr")),
						cursor.getString(cursor.getColumnIndex("name_eng")),
						cursor.getString(cursor.getColumnIndex("cost")),
						cursor.getString(cursor.getColumnIndex("attack")),
						cursor.getString(cursor.getColumnIndex("health")),
						cursor.getString(cursor.getColumnIndex("hsClass")),
						cursor.getString(cursor.getColumnIndex("hsType")),
						cursor.getString(cursor.getColumnIndex("expansion")),
						cursor.getString(cursor.getColumnIndex("rarity")),
						cursor.getString(cursor.getColumnIndex("subtype")),
						cursor.getString(cursor.getColumnIndex("options")),
						cursor.getString(cursor.getColumnIndex("desc_kr")),
						cursor.getString(cursor.getColumnIndex("desc_eng")),
						cursor.getInt(cursor.getColumnIndex("selected_count")),
						cursor.getInt(cursor.getColumnIndex("res_card_image")),
						cursor.getString(cursor.getColumnIndex("card_visible")));

				// Every card, including those already in the deck, goes to one of the two pools by
				// hsClass.
				if (BaseUtility.isNull(cursor.getString(cursor.getColumnIndex("hsClass"))).equals
						("중립")) {
					m_arNeutralCard.add(card);
				} else {
					m_arClassCard.add(card);
				}

			} while (cursor.moveToNext());
		}

		cursor.close();
	}

	// 카드 변경 (SQLite Select)

	private class ChangeCard extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Only the pool lists depend on the cost filter, so the deck list and charts are left
			// as they are.
			selectCard();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			notifyItemDataSetChangedEx();
		}
	}

	/**
	 * 전체 리스트 화면을 갱신시킵니다
	 */

	public void notifyItemDataSetChangedEx() {

		// Same as notifyItemDataSetChanged except that the deck list adapter is not notified.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (m_classAdapter != null) {
					// Each adapter is emptied and then refilled from the current list, so rows
					// left over from the previous filter are dropped.
					m_classAdapter.ItemClear();
					m_classAdapter.addMoreItems(m_arClassCard);
				}

				if (m_neutralAdapter != null) {
					m_neutralAdapter.ItemClear();
					m_neutralAdapter.addMoreItems(m_arNeutralCard);
				}

				hiddenLoadingDialog();
			}

		});

	}

	/**
	 * 전체 리스트 화면을 갱신시킵니다
	 */

	public void notifyItemDataSetChanged() {

		// Posted with runOnUiThread because callers may run off the UI thread; the loading dialog
		// shown before each task is hidden at the end.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (m_classAdapter != null) {
					m_classAdapter.ItemClear();
					m_classAdapter.addMoreItems(m_arClassCard);
				}

				if (m_neutralAdapter != null) {
					m_neutralAdapter.ItemClear();
					m_neutralAdapter.addMoreItems(m_arNeutralCard);
				}

				if (m_deckAdapter != null) {
					m_deckAdapter.notifyDataSetChanged();
				}

				hiddenLoadingDialog();
			}

		});

	}

	/**
	 * 데이터베이스와 연결합니다 (SQLite)
	 */

	@Override
	protected void onResume() {
		super.onResume();

		openDatabase();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Both handles are closed whenever the screen is left; each database method calls
		// openDatabase first, so they reopen on next use.
		closeDatabase();
	}

	/**
	 * 객체 생성 및 연결 (SQLiteDatabase)
	 */

	private synchronized void openDatabase() {
		// Each handle comes from its own DeckSimulatorDB instance and is reopened only when it is
		// null or has been closed.
		if (m_dbWritable == null || !m_dbWritable.isOpen()) {
			m_dbWritable = (new DeckSimulatorDB(DeckSimulatorActivity.this)).getWritableDatabase();
		}

		if (m_dbReadable == null || !m_dbReadable.isOpen()) {
			m_dbReadable = (new DeckSimulatorDB(DeckSimulatorActivity.this)).getReadableDatabase();
		}
	}

	/**
	 * 객체 연결 해제 (SQLiteDatabase)
	 */

	// Synchronized with the background reads and writes, so closing waits for a running one.
	private synchronized void closeDatabase() {
		if (m_dbWritable != null && m_dbWritable.isOpen()) {
			m_dbWritable.close();
		}

		if (m_dbReadable != null && m_dbReadable.isOpen()) {
			m_dbReadable.close();
		}
	}

	/**
	 * 카드 데이터를 디비에 추가합니다
	 */

	private void insertCard(String v_szIdx, String v_szName, String v_szNameEng, String v_szCost, String v_szAttack,
							String v_szHealth, String v_szClass, String v_szType, String v_szExpansion, String v_szRarity, String v_szSubtype,
							String v_szOptions, String v_szDesc, String v_szDescEng, String v_szSelectedCount, int v_nCardImage, String v_szCardVisible) {

		// A cost that cannot be parsed becomes -1 and passes both parity checks. Under SEC_ODD a
		// cost of 4 returns without inserting and a cost of 3 is kept, SEC_EVEN does the opposite,
		// and SEC_ALL keeps every card.
		int nCost = ConvertUtility.parseIntEx(v_szCost, -1);

		// A missing secondary mode is stored back as SEC_ALL, so later calls in the same load see
		// it set.
		if (BaseUtility.isEmpty(m_szDeckModeSec)) {
			m_szDeckModeSec = "SEC_ALL";
		}

		if (m_szDeckModeSec.equals("SEC_ODD") && nCost != -1 && nCost % 2 == 0)
			return;

		if (m_szDeckModeSec.equals("SEC_EVEN") && nCost != -1 && nCost % 2 != 0)
			return;

		ContentValues cv = new ContentValues();

		cv.put("card_idx", v_szIdx);
		cv.put("name_kr", v_szName);
		cv.put("name_eng", v_szNameEng);
		cv.put("cost", v_szCost);
		cv.put("attack", v_szAttack);
		cv.put("health", v_szHealth);
		cv.put("hsClass", v_szClass);
		cv.put("hsType", v_szType);
		cv.put("expansion", v_szExpansion);
		cv.put("rarity", v_szRarity);
		cv.put("subtype", v_szSubtype);
		cv.put("options", v_szOptions);
		cv.put("desc_kr", v_szDesc);
		cv.put("desc_eng", v_szDescEng);
		// Stored as an integer so the numeric tests on selected_count in the queries compare
		// numbers.
		cv.put("selected_count", ConvertUtility.parseInt(v_szSelectedCount));
		cv.put("res_card_image", v_nCardImage);
		cv.put("card_visible", v_szCardVisible);

		// A plain insert; delectCard empties the table in onCreate before the first load writes to
		// it.
		m_dbWritable.insert("deck_simulator", null, cv);
	}

	/**
	 * 카드를 확인후 리스트에서 삭제합니다.
	 */

	private synchronized boolean removeDeckCard(String v_szIdx) {

		openDatabase();

		// The card index is bound as a parameter rather than written into the SQL.
		Cursor csr = m_dbReadable.rawQuery(String.format("SELECT %s FROM %s WHERE %s = ?",
				"selected_count", "deck_simulator", "card_idx"),
				new String[]{String.valueOf(v_szIdx)});

		ContentValues cv = new ContentValues();

		if (csr != null && csr.moveToFirst() && csr.getCount() > 0) {

			int nSelectedCount = csr.getInt(csr.getColumnIndex("selected_count"));

			int nUpdateCount = 0;

			// A count of 0 is left alone and reported as false; otherwise, for example, 2 becomes
			// 1 and the method returns true.
			if (nSelectedCount > 0) {
				nUpdateCount = nSelectedCount - 1;

				cv.put("selected_count", nUpdateCount);

				m_dbWritable.update("deck_simulator", cv, "card_idx = ?",
						new String[]{v_szIdx});

				csr.close();

				return true;
			}
		}

		csr.close();

		return false;
	}

	/**
	 * 카드를 확인후 리스트에 추가합니다.
	 */

	private synchronized boolean insertDeckCard(String v_szIdx) {

		openDatabase();

		Cursor csr = m_dbReadable.rawQuery(String.format("SELECT %s, %s FROM %s WHERE %s = ?",
				"selected_count", "rarity", "deck_simulator",
				"card_idx"), new String[]{String.valueOf(v_szIdx)});

		ContentValues cv = new ContentValues();

		if (csr != null && csr.moveToFirst() && csr.getCount() > 0) {

			int nSelectedCount = csr.getInt(csr.getColumnIndex("selected_count"));

			// The cap is 2 copies, or 1 for 전설. With a count of 1, a normal card goes to 2 and
			// returns true, while a 전설 card stays at 1 and returns false.
			int nMaxCount = 2, nUpdateCount = 0;

			String szRarity = csr.getString(csr.getColumnIndex("rarity"));

			if (!BaseUtility.isEmpty(szRarity)) {
				if (szRarity.equals("전설")) {
					nMaxCount = 1;
				}
			}

			if (nSelectedCount < nMaxCount) {
				nUpdateCount = nSelectedCount + 1;

				cv.put("selected_count", nUpdateCount);

				m_dbWritable.update("deck_simulator", cv, "card_idx = ?",
						new String[]{v_szIdx});

				csr.close();

				return true;
			}

		}

		csr.close();

		return false;
	}

	/**
	 * 덱 모든 카드를 제거 (Sqlite Delete)
	 */

	private void delectCard() {

		openDatabase();

		// Deletes every row of deck_simulator through the readable handle, so each visit starts
		// from an empty table.
		m_dbReadable.delete("deck_simulator", null, null);

	}

}
