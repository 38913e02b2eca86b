/*
 * Lets the user pick one card from a list downloaded from the server, and returns the card's index
 * and display name to the calling activity. On create it empties the local deck_simulator table
 * and requests card_link.jsp. InsertCardData then writes every returned row in one transaction
 * before the first query. A failed or empty response closes the screen. The cost seek bar and the
 * search box only set m_nCurrentCost and m_szSearch; a ChangeCard task re-runs selectCard off the
 * UI thread, and notifyItemDataSetChangedEx refills the grid on the UI thread. Background queries
 * and inserts share the activity's monitor with closeDatabase, so they never run during a close.
 */
package com.zallador.deckmaster;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallador.data.ProjectData;
import com.zallador.gridview.PagingBaseAdapter;
import com.zallador.gridview.PagingGridView;
import com.zallador.parser.BaseParser;
import com.zallador.sqlite.DeckSimulatorDB;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Its container from BaseActivity holds the inflated layout, and InsertCardData.onPostExecute sets
 * that container visible once the first load is done.
 */
public class CardLinkActivity extends BaseActivity{

	/**
	 * Result extra keys. Both values are strings read from the tapped cell's tags, and the
	 * long-press intent to the detail screen uses the same key text for the index.
	 */
	public static final String EDATA_CARD_IDX = "edata_card_idx";
	public static final String EDATA_CARD_NAME = "edata_card_name";
	
	private EditText m_edtSearch;
	
	private SQLiteDatabase m_dbWritable = null, m_dbReadable = null;

	/**
	 * Cost filter from the seek bar: -1 means any cost, 0 to 6 mean that exact cost, and 7 means 7
	 * or more.
	 */
	private int m_nCurrentCost = -1;
	
	/**
	 * Rows of the last query. selectCard clears and refills this same list on a background thread,
	 * and notifyItemDataSetChangedEx hands it to the adapter on the UI thread.
	 */
	private List<DeckSimulatorDB.CardVo> m_arClassCard = null;
	
	private MyPagingAdaper m_classAdapter = null;
	
	/**
	 * Pixel size of each cell's card area, set once in initLayout and applied to every cell in
	 * getView.
	 */
	private float m_fCardImageWidth = 0, m_fCardImageHeight = 0;
	
	/**
	 * Latest text of the search box. It is only read when a search or a cost change starts a new
	 * query.
	 */
	private String m_szSearch = "";
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home : {
			if (m_edtSearch != null) {
				BaseUtility.hideKeyboard(this, m_edtSearch);
			}
			finish();
			return true;
		}
		default : {
			return super.onOptionsItemSelected(item);
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		getContainer().addView(inflater.inflate(R.layout.activity_card_link, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		showAd();
		
		// Empties the table before the download, so InsertCardData's rows are not added on top of
		// rows from an earlier visit.
		delectCard();
		
		initActionBar();
		
		initLayout();
		
		// initData must follow initLayout, because its completion refills m_classAdapter, which
		// initLayout creates.
		initData();
	}
	
	private void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.card_link_02));
	}
	
	private void initLayout() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int nWindowWidth = metrics.widthPixels;
		// The column count is how many 118dp slots fit across the screen. For example, a 1080px
		// screen at density 3 gives floor(1080 / 354) = 3.
		int nColumnSpace = (int) Math.floor(nWindowWidth / ConvertUtility.convertDpToPixcel(this, 118.0f));
		
		// Cell width is the integer share of the screen per column minus an 8dp margin. For
		// example, 1080 / 3 = 360, minus 24px gives 336px, and the height is 336 * 0.95 = 319.2,
		// cast to 319 in getView.
		m_fCardImageWidth = (float)(nWindowWidth / nColumnSpace) - 
				ConvertUtility.convertDpToPixcel(this, 8.0f);
		m_fCardImageHeight = m_fCardImageWidth * 0.95f;
		
		m_classAdapter = new MyPagingAdaper();
	
		m_edtSearch = (EditText) findViewById(R.id.edtSearch);
		m_edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only records the text. No query runs until the search button or a keyboard
				// action is used.
				m_szSearch = s.toString();
			}
		});
		
		final TextView tvSearch = (TextView) findViewById(R.id.tvSearch);
		tvSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (m_edtSearch != null) {
					BaseUtility.hideKeyboard(CardLinkActivity.this, m_edtSearch);
					// The dialog is hidden by notifyItemDataSetChangedEx once the ChangeCard query
					// has finished.
					showLoadingDialog(CardLinkActivity.this);
					new ChangeCard().execute();
				}
			}
		});
		m_edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any editor action, not only the search key, takes the same path as tapping the
				// search button and consumes the event.
				tvSearch.callOnClick();
				return true;
			}
		});
		
		final TextView tvSeekCost = (TextView) findViewById(R.id.tvSeekCost);
		SeekBar sbMana = (SeekBar) findViewById(R.id.sbMana);
		sbMana.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Maps progress 0 to 8 onto the cost filter -1 to 7; for example, progress 4
				// selects cost 3. The query runs only when the finger is lifted, not on every
				// step.
				m_nCurrentCost = seekBar.getProgress() - 1;
				showLoadingDialog(CardLinkActivity.this);
				new ChangeCard().execute();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					// Progress 0 shows all costs, 8 shows cost 7 and above
					if (progress == 0) {
						tvSeekCost.setText("ALL");
					} else if (progress == 8) {
						tvSeekCost.setText("7+");
					} else {
						tvSeekCost.setText(String.valueOf((progress - 1)));
					}
			}
		});
		// A max of 8 gives nine positions: all costs, costs 0 to 6, and 7+.
		sbMana.setMax(8);
		
		PagingGridView pagingGridView = new PagingGridView(CardLinkActivity.this);
		// All rows are handed to the adapter at once, so the grid never asks for another page.
		pagingGridView.setHasMoreItems(false);
		pagingGridView.setNumColumns(nColumnSpace);
		pagingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// The index and name come from the tags getView sets on each cell, not from the
				// adapter position.
				String szCardIdx = (String) view.getTag(R.string.card_link_03);
				String szCardName = (String) view.getTag(R.string.card_link_04);
				
				Intent intent = new Intent();
				intent.putExtra(EDATA_CARD_IDX, szCardIdx);
				intent.putExtra(EDATA_CARD_NAME, szCardName);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		pagingGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				String szCardIdx = (String) view.getTag(R.string.card_link_03);
				
				Intent intent = new Intent(CardLinkActivity.this, CardInfoDetailActivity.class);
				intent.putExtra("edata_card_idx", szCardIdx);
				startActivity(intent);
				return true;
			}
		});
		pagingGridView.setAdapter(m_classAdapter);
		
		LinearLayout llListBoader = (LinearLayout) findViewById(R.id.llListBoader);
		llListBoader.addView(pagingGridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
	}
	
	private void initData() {
		showLoadingDialog(CardLinkActivity.this);
		String szUrl = ProjectData.getBaseUrl(this, "card_link.jsp", "");
		
		BaseParser parser = ParserUtility.getParser();
		parser.requestData(szUrl);
		
		parser.setOnParserListener(new BaseParser.onParserListener() {
			
			@Override
			public void onRequestDataComplete(int resultCode, BaseParser parser) {
				// Rows are stored only when the response is OK and holds at least one item;
				// otherwise the screen closes with no result set.
				if (ParserUtility.isResultOk(resultCode, parser) && parser.getArrayItemCount() > 0) {
					new InsertCardData().execute(parser);
				} else {
					hiddenLoadingDialog();
					finish();
				}
			}
		});
	}
	
	/**
	 * Posts to the UI thread so it may be called from any thread. It replaces all adapter items
	 * with m_arClassCard, and it hides the loading dialog even when the adapter is null.
	 */
	public void notifyItemDataSetChangedEx() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (m_classAdapter != null) {
					m_classAdapter.ItemClear();
					m_classAdapter.addMoreItems(m_arClassCard);
				}
				
				hiddenLoadingDialog();
			}
		});
	}
	
	/**
	 * Builds and runs the filtered query into m_arClassCard. For example, cost 3 and the search
	 * "fire ball" give SELECT * FROM deck_simulator WHERE CAST (cost AS INTEGER) = 3 AND (...LIKE
	 * ?...) ORDER BY CAST (cost AS INTEGER), with both arguments set to "%fireball%". With cost -1
	 * and an empty search there is no WHERE, and every row is returned.
	 */
	private synchronized void selectCard() {
		if (m_arClassCard == null) {
			m_arClassCard = new ArrayList<DeckSimulatorDB.CardVo>();
		} else {
			m_arClassCard.clear();
		}
		
		openDatabase();
		String szQuery  = String.format("SELECT * FROM %s ", "deck_simulator");
		
		// Cost is stored as text, so it is cast to INTEGER for both the comparison and the
		// ordering. A filter of 7 matches every cost from 7 up.
		if (m_nCurrentCost == 7) {
			szQuery  += String.format("WHERE CAST (%s AS INTEGER) >= %s ", "cost", String.valueOf(m_nCurrentCost));
		} else if (m_nCurrentCost != -1) {
			szQuery  += String.format("WHERE CAST (%s AS INTEGER) = %s ", "cost", String.valueOf(m_nCurrentCost));
		}
		
		String[] arSelectionArgs = null;
		if (!BaseUtility.isEmpty(m_szSearch)) {
			if (m_nCurrentCost == -1) {
				szQuery += "WHERE ";
			} else {
				szQuery += "AND ";
			}
			// Spaces are stripped from both the input and the stored names, so "fire ball" matches
			// "Fireball". The text is passed as bound arguments, and COLLATE NOCASE ignores case
			// for ASCII letters.
			String szSearch = m_szSearch.replace(" ", "");
			szQuery += "(REPLACE(name_kr, ' ', '') LIKE ? COLLATE NOCASE "
				+ "OR REPLACE(name_eng, ' ', '') LIKE ? COLLATE NOCASE) ";
			arSelectionArgs = new String[] { "%" + szSearch + "%", "%" + szSearch + "%" };
		}

		szQuery += String.format("ORDER BY CAST (%s AS INTEGER)", "cost");

		HLog.info("Query : " + szQuery);
		
		Cursor cursor =	m_dbReadable.rawQuery(szQuery, arSelectionArgs);
		// An empty result leaves the list empty, so the grid then shows no cards.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// Columns are looked up by name, so their order in the table does not matter.
				DeckSimulatorDB.CardVo card = new DeckSimulatorDB.CardVo(
						cursor.getString(cursor.getColumnIndex("card_idx")),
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
				
				m_arClassCard.add(card);
			} while (cursor.moveToNext());
		}
		
		HLog.info("size : " + m_arClassCard.size());
		cursor.close();
	}
	
	/**
	 * Writes the downloaded cards and then queries them, all on a background thread. The insert
	 * block holds the activity's monitor, so selectCard and closeDatabase wait for it to finish.
	 */
	private class InsertCardData extends AsyncTask<BaseParser, Void, Void> {
		
		@Override
		protected Void doInBackground(BaseParser... params) {
			BaseParser parser = params[0];
			// A null or empty parser skips the writes, but the table is still queried afterwards.
			if (parser != null && parser.getArrayItemCount() > 0) synchronized (CardLinkActivity.this) {
				
				openDatabase();
				
				try {
					// All rows go in one transaction. endTransaction commits only if
					// setTransactionSuccessful was reached, so an SQLException midway rolls back
					// every insert, and the following query sees the table that onCreate emptied.
					m_dbWritable.beginTransaction();
					
					for (int i = 0; i < parser.getArrayItemCount(); i++) {
						// Names and descriptions pass through BaseUtility.replaceCardInfo, and
						// descriptions also pass through isNullEx. The image number is looked up
						// from the card index with BaseActivity.getCardImage.
						insertCard(parser.getArrayItemValue(i, "cardIdx"), 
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
								parser.getArrayItemValue(i, "selectedCount"), 
								BaseActivity.getCardImage(CardLinkActivity.this, 
										parser.getArrayItemValue(i, "cardIdx")));
					}
					
					m_dbWritable.setTransactionSuccessful();
				} catch (SQLException e) { } 
				finally { m_dbWritable.endTransaction(); }
			}
			
			selectCard();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			getContainer().setVisibility(View.VISIBLE);
			notifyItemDataSetChangedEx();
		}
	}
	
	/**
	 * Re-runs selectCard with the current filters and writes nothing to the table.
	 */
	private class ChangeCard extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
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
	 * Every value is stored as text except selected_count, which is parsed to an int, and
	 * res_card_image. SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so
	 * that row is left out and the loop goes on.
	 */
	private void insertCard(String szCardIdx, String szNameKr, String szNameEng, String szCost, 
			String szAttack, String szHealth, String szClass, String szType, String szExpan,
			String szRarity, String szSubType, String szOptions, String szDescKr, String szDescEng,
			String szSelected_count, int nCardImage) {
		ContentValues value = new ContentValues();
		value.put("card_idx", szCardIdx);
		value.put("name_kr", szNameKr);
		value.put("name_eng", szNameEng);
		value.put("cost", szCost);
		value.put("attack", szAttack);
		value.put("health", szHealth);
		value.put("hsClass", szClass);
		value.put("hsType", szType);
		value.put("expansion", szExpan);
		value.put("rarity", szRarity);
		value.put("subtype", szSubType);
		value.put("options", szOptions);
		value.put("desc_kr", szDescKr);
		value.put("desc_eng", szDescEng);
		value.put("selected_count", ConvertUtility.parseInt(szSelected_count));
		value.put("res_card_image", nCardImage);
		m_dbWritable.insert("deck_simulator", null, value);
	}

 	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the handles that onPause closed. selectCard and InsertCardData also call
		// openDatabase themselves, so a task that starts after a pause still has open handles.
		openDatabase();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		closeDatabase();
	}
	
	private synchronized void openDatabase() {
		// The picker's own file (card_link.db), so the deck being built in deck_simulator.db is
		// left alone.
		if (m_dbWritable == null || !m_dbWritable.isOpen()) {
			// The writable and readable handles come from two separate helper instances on the
			// same file.
			m_dbWritable = new DeckSimulatorDB(this, "card_link.db").getWritableDatabase();
		}
		
		if (m_dbReadable == null || !m_dbReadable.isOpen()) {
			m_dbReadable = new DeckSimulatorDB(this, "card_link.db").getReadableDatabase();
		}
	}
	
	// Synchronized with the background reads and writes, so closing waits for a running one.
	private synchronized void closeDatabase() {
		if (m_dbWritable != null && m_dbWritable.isOpen())
			m_dbWritable.close();
		
		if (m_dbReadable != null && m_dbReadable.isOpen()) 
			m_dbReadable.close();
	}
	
	private void delectCard() {
		openDatabase();
		// Deletes every row, since no where clause is given. openDatabase runs first because
		// onCreate runs before onResume.
		m_dbReadable.delete("deck_simulator", null, null);
	}
	
	/**
	 * Grid adapter over the CardVo rows in PagingBaseAdapter's items list. getItem returns the
	 * card index rather than the row itself.
	 */
	private class MyPagingAdaper extends PagingBaseAdapter<DeckSimulatorDB.CardVo> {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public String getItem(int position) {
			return items.get(position).getCardIdx();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell keeps its earlier state, so the code below resets each view for the
			// new row, apart from the cases noted.
			if (convertView == null) {
				convertView = LayoutInflater.from(CardLinkActivity.this).inflate(R.layout.list_cell_card_info, null);
			}
			
			RelativeLayout rlCardTop = (RelativeLayout) convertView.findViewById(R.id.rlCardTop);
			if (rlCardTop.getLayoutParams() != null) {
				rlCardTop.getLayoutParams().width = (int) m_fCardImageWidth;
				rlCardTop.getLayoutParams().height = (int) m_fCardImageHeight;
			}
			
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			// Uses the Korean name and description when the app language is "ko", and the English
			// ones otherwise. The name tag set below follows the same rule, so the returned name
			// matches the one shown.
			if(ProjectData.getProjectLanguage(CardLinkActivity.this).equals("ko")) {
				tvName.setText(items.get(position).getNameKr());
				tvDesc.setText(items.get(position).getDescKr());
			} else {
				tvName.setText(items.get(position).getNameEng());
				tvDesc.setText(items.get(position).getDescEng());
			}
			
			LinearLayout llCardRarity = (LinearLayout) convertView.findViewById(R.id.llCardRarity);
			String szRarity = BaseUtility.isNull(items.get(position).getRarity());
			// Five rarity values map to five backgrounds. Any other value leaves the recycled
			// cell's background unchanged.
			if (szRarity.equals("기본")) {
				llCardRarity.setBackgroundResource(R.drawable.c_grade01);
			} else if (szRarity.equals("일반")) {
				llCardRarity.setBackgroundResource(R.drawable.c_grade02);
			} else if (szRarity.equals("희귀")) {
				llCardRarity.setBackgroundResource(R.drawable.c_grade03);
			} else if (szRarity.equals("영웅")) {
				llCardRarity.setBackgroundResource(R.drawable.c_grade04);
			} else if (szRarity.equals("전설")) {
				llCardRarity.setBackgroundResource(R.drawable.c_grade05);
			}
			
			ImageView ivCardImage = (ImageView) convertView.findViewById(R.id.ivCardImage);
			// The drawable is found by passing the stored image number, as text, to
			// ConvertUtility.getResourceId. c_0000 is shown while Glide loads it.
			Glide.with(CardLinkActivity.this).load(
				ConvertUtility.getResourceId(CardLinkActivity.this, 
						items.get(position).getCardImage() + "", "drawable", getPackageName()))
				.diskCacheStrategy(ProjectData.CASHE).placeholder(R.drawable.c_0000).into(ivCardImage);
		
			TextView tvCost = (TextView) convertView.findViewById(R.id.tvCost);
			tvCost.setText(items.get(position).getCost());
			
			TextView tvAttack = (TextView) convertView.findViewById(R.id.tvAttack);
			tvAttack.setText(items.get(position).getAttack());
			
			TextView tvHealth = (TextView) convertView.findViewById(R.id.tvHealth);
			tvHealth.setText(items.get(position).getHealth());
			
			ImageView ivAttack = (ImageView) convertView.findViewById(R.id.ivAttack);
			ImageView ivHealth = (ImageView) convertView.findViewById(R.id.ivHealth);
			// Weapons and minions show attack and health with their own icons, and spells hide
			// both. Any other type keeps the recycled cell's visibility.
			String szType = BaseUtility.isNull(items.get(position).getType());
			if (szType.equals("무기")) {
				ivAttack.setVisibility(View.VISIBLE);
				ivHealth.setVisibility(View.VISIBLE);
				
				tvAttack.setVisibility(View.VISIBLE);
				tvHealth.setVisibility(View.VISIBLE);
				
				ivAttack.setImageResource(R.drawable.ic_wp_ac);
				ivHealth.setImageResource(R.drawable.ic_wp_dur);
			} else if (szType.equals("하수인")) {
				ivAttack.setVisibility(View.VISIBLE);
				ivHealth.setVisibility(View.VISIBLE);
				
				tvAttack.setVisibility(View.VISIBLE);
				tvHealth.setVisibility(View.VISIBLE);
				
				ivAttack.setImageResource(R.drawable.ic_mini_ac);
				ivHealth.setImageResource(R.drawable.ic_mini_hp);
			} else if (szType.equals("주문")) {
				ivAttack.setVisibility(View.GONE);
				ivHealth.setVisibility(View.GONE);
				
				tvAttack.setVisibility(View.GONE);
				tvHealth.setVisibility(View.GONE);
			}
			
			LinearLayout llSelectedCard = (LinearLayout) convertView.findViewById(R.id.llSelectedCount);
			// The selected-count area is always hidden in this picker.
			llSelectedCard.setVisibility(View.INVISIBLE);
			
			// These two tags are what the click and long-click listeners read back.
			convertView.setTag(R.string.card_link_03, items.get(position).getCardIdx());
			if(ProjectData.getProjectLanguage(CardLinkActivity.this).equals("ko")) {
				convertView.setTag(R.string.card_link_04, items.get(position).getNameKr());
			} else {
				convertView.setTag(R.string.card_link_04, items.get(position).getNameEng());
			}
			return convertView;
		}
	}
}
