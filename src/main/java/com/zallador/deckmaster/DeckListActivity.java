/*
 * Shows a paged, filterable list of decks loaded from the deck_list.jsp endpoint. A tap on a deck
 * either opens its detail screen or hands the deck back to the calling screen. onCreate reads the
 * mode, sort and deck-mode extras, then initActionBar and initLayout build the screen; initLayout
 * wires the class tabs, sort tabs, search bar and list, and ends with the first initData call.
 * initData is the one place that turns the shared filter fields into a query and asks the
 * PagingListView to load it, and the list's completion callback hides the loading dialog that
 * initData showed. Each cell is built from the parser row at its position, and the row's values
 * are stored as view tags that the click and long-click handlers read back.
 */
package com.zallador.deckmaster;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallador.control.ImageTagEditText;
import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.listview.PagingListView;
import com.zallador.parser.BaseParser;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;

public class DeckListActivity extends BaseActivity
{
	// Extra Data
	public static final String EDATA_MODE= "edata_mode";
	/**
	 * Intent extra holding the initial sort; when it is absent or empty, onCreate falls back to
	 * SORT_RECENT.
	 */
	public static final String EDATA_SORT= "edata_sort";
	
	/**
	 * Read in onCreate into m_szDeckMode and sent as the deckMode query parameter; it also decides
	 * whether the write button skips the chooser dialog.
	 */
	public static final String EDATA_DECK_MODE = "edata_deck_mode";
	/**
	 * Never stored in a field here; its value is only copied from this activity's own intent into
	 * each DeckTypeActivity launch.
	 */
	public static final String EDATA_DECK_MODE_SEC = "edata_deck_mode_sec";
	
	/**
	 * Deck-mode values the write button compares m_szDeckMode against and passes on to
	 * DeckTypeActivity.
	 */
	public static final String DECK_MODE_STANDATD = "STANDARD";
	public static final String DECK_MODE_WILD = "WILD";
	public static final String DECK_MODE_FUNNY = "FUNNY";
	
	public static final String DECK_MODE_SEC_ALL = "SEC_ALL";
	public static final String DECK_MODE_SEC_ODD = "SEC_ODD";
	public static final String DECK_MODE_SEC_EVEN = "SEC_EVEN";
	
	
	/**
	 * Screen modes from EDATA_MODE. Link mode makes a tap return the deck to the caller instead of
	 * opening it, and is sent to the server as normal.
	 */
	public static final String MODE_NORMAL = "normal";
	public static final String MODE_LINK = "link";
	public static final String MODE_MY_DECK = "my";
	public static final String MODE_FAVORITE = "favorite";
	public static final String MODE_TOP = "top";
	
	/**
	 * Sort values sent as the sort parameter; the bottom tab switches between them.
	 */
	public static final String SORT_POPULAR = "popular";
	public static final String SORT_RECENT = "recent";
	
	/**
	 * Values of the searchMode parameter, chosen through the dialog on m_tvSearchMode.
	 */
	public static final String SEARCH_MODE_TITLE = "title";
	public static final String SEARCH_MODE_NICKNAME = "nickname";
	
	// Comp.
	private PagingListView m_lvDeck;
	/**
	 * Stays null unless the launching intent carries EDATA_DECK_MODE; it is passed through
	 * BaseUtility.isNull before being placed in the query.
	 */
	private String m_szDeckMode = null;
	/**
	 * This default is overwritten in onCreate by the intent extra, which may be null, so every
	 * comparison on it first checks BaseUtility.isEmpty.
	 */
	private String m_szMode = MODE_NORMAL;
	/**
	 * Also overwritten in onCreate, but reset to SORT_RECENT there when empty, so after onCreate
	 * it is never empty.
	 */
	private String m_szSort = SORT_RECENT;
	/**
	 * Holds "all" until a class tab is tapped; each tab stores its own class name string, which
	 * initData URL-encodes into hsClass.
	 */
	private String m_szHsClass = "all";
	/**
	 * Set only by the search button, with trimmed non-empty text; initData(false) clears it again
	 * once the search bar exists.
	 */
	private String m_szSearch = "";
	private String m_szSearchMode = SEARCH_MODE_TITLE;
	private EditText m_edtSearch;	
	private TextView m_tvSearchMode;
	private LinearLayout m_llSearch;
	/**
	 * Refresh guard: a refresh sets it and the list's onRequestDataComplete clears it, so refresh
	 * taps during a load send no second request. Only the refresh action checks it.
	 */
	private boolean m_isMacroFlag = false;
		
	/********************************************************
	 * override functions
	 ********************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The views that initActionBar and initLayout look up with findViewById come from this
		// layout, so it has to be added to the container first.
		getContainer().addView(LayoutInflater.from(this).inflate(R.layout.activity_deck_list, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		showAd();
		
		// The extras must be read before initActionBar and initLayout, because both branch on
		// m_szMode and initLayout ends with initData, which reads the sort and deck mode.
		m_szMode = getIntent().getStringExtra(EDATA_MODE);
		m_szSort = getIntent().getStringExtra(EDATA_SORT);
		m_szDeckMode = getIntent().getStringExtra(EDATA_DECK_MODE);
		// Example: launched without EDATA_SORT, getStringExtra returns null, so the sort becomes
		// recent and the recent tab is highlighted.
		if (BaseUtility.isEmpty(m_szSort)) m_szSort = SORT_RECENT;
		
		initActionBar();
		initLayout();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The inflated menu supplies the action_refresh and action_search items handled in
		// onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.deck_info_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
        {
        case android.R.id.home:
            finish();
            return true;
            
        case R.id.action_refresh:
        	{
        		// A refresh goes through initData(false), so it also closes the search bar and
        		// drops any search text.
        		if (!m_isMacroFlag)
        		{
        			m_isMacroFlag = true;
        			initData (false);
        		}
        	}
            return true;
            
        case R.id.action_search:
        	{
        		if (m_llSearch != null && m_edtSearch != null)
        		{
        			// Toggle: when the bar is open, it is closed and the unsearched list is
        			// reloaded. Otherwise the bar opens, the bottom tab hides and the keyboard
        			// appears, and nothing is requested until a search is submitted.
        			if (m_llSearch.getVisibility() == View.VISIBLE)
        			{
        				m_llSearch.setVisibility(View.GONE);
        				initData(false);
        			}
        			else
        			{
        				m_llSearch.setVisibility(View.VISIBLE);
        				showBottomTab(false);
            			m_edtSearch.requestFocus();
            			BaseUtility.showKeyboard(DeckListActivity.this, m_edtSearch);
            			
        			}
        		}
        	}
            return true;
        }
		
        return super.onOptionsItemSelected(item);
	}
	
	private void showBottomTab(boolean isShow)
	{
		LinearLayout llBottomTab = (LinearLayout) findViewById(R.id.llBottomTab);
		// The bottom sort tab appears only when isShow is true and the mode is empty, normal or
		// link. Example: mode top with isShow true still hides it, and my-deck and favorite modes
		// hide it as well.
		if (isShow && (BaseUtility.isEmpty(m_szMode) || (m_szMode.equals(MODE_NORMAL) || m_szMode.equals(MODE_LINK))))
		{
			llBottomTab.setVisibility(View.VISIBLE);
		}
		else
		{
			llBottomTab.setVisibility(View.GONE);
		}
	}
	
	/********************************************************
	 * private functions
	 ********************************************************/
	private void initData(boolean isSearch)
	{	
		// initData(false) resets the search UI and uses the chosen sort. initData(true) keeps
		// m_szSearch, forces the recent sort and hides the bottom tab. Both variants show the
		// loading dialog and hand the URL to the list.
		if (m_edtSearch != null) BaseUtility.hideKeyboard(DeckListActivity.this, m_edtSearch);
		
		String szSort = m_szSort;
		if (!isSearch && m_llSearch != null)
		{
			m_llSearch.setVisibility(View.GONE);
			showBottomTab(true);
			m_szSearch = "";
			m_edtSearch.setText("");
		}
		else
		{
			// A search is always sorted by recent, but m_szSort is left as it was, so leaving the
			// search restores the earlier sort tab.
			szSort = SORT_RECENT;
			showBottomTab(false);
		}
		
		// The list listener's onRequestDataComplete hides this dialog again.
		showLoadingDialog(this);
		
		String szMode = m_szMode;
		// Link mode lists the same decks as normal mode; only the tap handling differs, so the
		// server is sent normal.
		if (!BaseUtility.isEmpty(szMode) && szMode.equals(MODE_LINK))
			szMode = MODE_NORMAL;
		// Only class, mode and search text are URL-encoded, because the search text and class
		// names can contain arbitrary characters. The other three come from the constants or from
		// extras. Example: all, normal, empty search, popular, title and WILD give
		// hsClass=all&mode=normal&search=&sort=popular&searchMode=title&deckMode=WILD.
		String szUrl = String.format("hsClass=%s&mode=%s&search=%s&sort=%s&searchMode=%s&deckMode=%s"
				, ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szHsClass))
				, ParserUtility.urlEncodeUTF8(BaseUtility.isNull(szMode))
				, ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szSearch))
				, BaseUtility.isNull(szSort)
				, BaseUtility.isNull(m_szSearchMode)
				, BaseUtility.isNull(m_szDeckMode));
		
		// ProjectData.getBaseUrl combines the page name and this query into the request URL.
		szUrl = ProjectData.getBaseUrl(DeckListActivity.this, "deck_list.jsp", szUrl);
		if (m_lvDeck != null)
			m_lvDeck.requestData(szUrl);
	}
	
	private void initLayout()
	{
		// The list's listeners below are set before the final initData call, so the first response
		// is rendered and its loading dialog dismissed.
		initTab();
		initBottomTab();
		
		ImageView ivWrite = (ImageView) findViewById(R.id.ivWrite);
		ivWrite.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// A known deck mode goes straight to DeckTypeActivity with that mode. Anything
				// else, including null, opens a chooser offering all three modes. Every path
				// forwards EDATA_DECK_MODE_SEC unchanged from this activity's intent.
				if (!BaseUtility.isEmpty(m_szDeckMode) && m_szDeckMode.equals(DECK_MODE_STANDATD))
				{
					Intent intent = new Intent(DeckListActivity.this, DeckTypeActivity.class);
					intent.putExtra(DeckListActivity.EDATA_DECK_MODE, DECK_MODE_STANDATD);
					intent.putExtra(EDATA_DECK_MODE_SEC, getIntent().getStringExtra(EDATA_DECK_MODE_SEC));
					startActivity(intent);
				}
				else if (!BaseUtility.isEmpty(m_szDeckMode) && m_szDeckMode.equals(DECK_MODE_WILD))
				{
					Intent intent = new Intent(DeckListActivity.this, DeckTypeActivity.class);
					intent.putExtra(DeckListActivity.EDATA_DECK_MODE, DECK_MODE_WILD);
					intent.putExtra(EDATA_DECK_MODE_SEC, getIntent().getStringExtra(EDATA_DECK_MODE_SEC));
					startActivity(intent);
				}
				else if (!BaseUtility.isEmpty(m_szDeckMode) && m_szDeckMode.equals(DECK_MODE_FUNNY))
				{
					Intent intent = new Intent(DeckListActivity.this, DeckTypeActivity.class);
					intent.putExtra(DeckListActivity.EDATA_DECK_MODE, DECK_MODE_FUNNY);
					intent.putExtra(EDATA_DECK_MODE_SEC, getIntent().getStringExtra(EDATA_DECK_MODE_SEC));
					startActivity(intent);
				}
				else
				{
					// Created up front and held in a final variable so that each option's listener
					// can capture it and dismiss it after starting the activity.
					final AlertDialog dlgDeckMode = new AlertDialog.Builder(DeckListActivity.this).create();
					
					LinearLayout llDeckMode = (LinearLayout)(LayoutInflater.from(DeckListActivity.this)
							.inflate(R.layout.layout_deck_mode, null));

					TextView tvStandardDeck = (TextView)llDeckMode.findViewById(R.id.tvStandardDeck);
					tvStandardDeck.setOnClickListener(new View.OnClickListener()
					{	
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(DeckListActivity.this, DeckTypeActivity.class);
							intent.putExtra(DeckListActivity.EDATA_DECK_MODE, DECK_MODE_STANDATD);
							intent.putExtra(EDATA_DECK_MODE_SEC, getIntent().getStringExtra(EDATA_DECK_MODE_SEC));
							startActivity(intent);
							dlgDeckMode.dismiss();
						}
					});
					
					TextView tvWildDeck = (TextView)llDeckMode.findViewById(R.id.tvWildDeck);
					tvWildDeck.setOnClickListener(new View.OnClickListener()
					{	
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(DeckListActivity.this, DeckTypeActivity.class);
							intent.putExtra(DeckListActivity.EDATA_DECK_MODE, DECK_MODE_WILD);
							intent.putExtra(EDATA_DECK_MODE_SEC, getIntent().getStringExtra(EDATA_DECK_MODE_SEC));
							startActivity(intent);
							dlgDeckMode.dismiss();
						}
					});
					
					TextView tvFunnyDeck = (TextView)llDeckMode.findViewById(R.id.tvFunnyDeck);
					tvFunnyDeck.setOnClickListener(new View.OnClickListener()
					{	
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(DeckListActivity.this, DeckTypeActivity.class);
							intent.putExtra(DeckListActivity.EDATA_DECK_MODE, DECK_MODE_FUNNY);
							intent.putExtra(EDATA_DECK_MODE_SEC, getIntent().getStringExtra(EDATA_DECK_MODE_SEC));
							startActivity(intent);
							dlgDeckMode.dismiss();
						}
					});
					
					dlgDeckMode.setView(llDeckMode);	
					dlgDeckMode.show();
				}
			}
		});
		
		// Writing is not offered in link or top mode.
		if (!BaseUtility.isEmpty(m_szMode) && (m_szMode.equals(MODE_LINK)
				|| m_szMode.equals(MODE_TOP)))
		{
			ivWrite.setVisibility(View.GONE);
		}
		
		m_tvSearchMode = (TextView) findViewById(R.id.tvSearchMode);
		m_tvSearchMode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(DeckListActivity.this);
				builder.setItems(R.array.searth_mode_array, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Item 0 selects title and item 1 selects nickname; any other index
						// changes nothing. The new mode only takes effect on the next search
						// request.
						if (which == 0)
						{
							if (m_tvSearchMode != null)
								m_tvSearchMode.setText(getString(R.string.forums_69));
							m_szSearchMode = SEARCH_MODE_TITLE;
						}
						else if (which == 1)
						{
							if (m_tvSearchMode != null)
								m_tvSearchMode.setText(getString(R.string.forums_70));
							m_szSearchMode = SEARCH_MODE_NICKNAME;
						}
					}
				});
				builder.show();
			}
				
		});
		
		// Before these lookups, onOptionsItemSelected and initData guard against these two fields
		// being null.
		m_llSearch = (LinearLayout) findViewById(R.id.llSearch);
		m_edtSearch = (EditText) findViewById(R.id.edtSearch);

		final TextView tvSearch = (TextView) findViewById(R.id.tvSearch);
		tvSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_edtSearch != null)
				{
					// The text is trimmed before the check. Example: "  " becomes empty, so a
					// toast appears and no request is sent.
					String szSearch = BaseUtility.isNull(m_edtSearch.getText().toString()).trim();
					if (BaseUtility.isEmpty(szSearch))
					{
						BaseUtility.showToast(DeckListActivity.this, getString(R.string.card_search_59));
						return;
					}
					
					BaseUtility.hideKeyboard(DeckListActivity.this, m_edtSearch);
						
					m_szSearch = szSearch;
					initData(true);
				}
			}
		});
		
		// Any editor action, such as the keyboard's enter or search key, runs the same path as
		// tapping the search button; returning true consumes the event.
		m_edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				tvSearch.callOnClick();
				return true;
			}
		});
		
		m_lvDeck = (PagingListView) findViewById(R.id.lvDeck);
		m_lvDeck.setDivider(null);
		m_lvDeck.setDividerHeight(0);
		m_lvDeck.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// onCustomGetView writes these tags on every cell; the string resource ids serve
				// only as distinct tag keys.
				String szDeckIdx = (String) view.getTag(R.string.card_link_03);
				String szDeckName = (String) view.getTag(R.string.card_link_04);
				String szDeckClass = (String) view.getTag(R.string.card_link_07);
				
				// In link mode the deck's idx, name and class go back to the caller with RESULT_OK
				// and the screen closes. In other modes the detail screen opens only if the row
				// has an idx.
				if (!BaseUtility.isEmpty(m_szMode) && m_szMode.equals(MODE_LINK))
				{
					Intent intent = new Intent();
					intent.putExtra("edata_deck_idx", szDeckIdx);
					intent.putExtra("edata_deck_name", szDeckName);
					intent.putExtra("edata_deck_class", szDeckClass);
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					if (!BaseUtility.isEmpty(szDeckIdx))
					{
						Intent intent = new Intent(DeckListActivity.this, DeckDetailActivity.class);
						intent.putExtra("edata_deck_idx", szDeckIdx);
						startActivity(intent);
					}
				}
			}
		});
		
		
		// Login is checked once, while the layout is built, so a login during this screen's life
		// adds no long-click handler until the activity is created again.
		if(MemberData.isLogin(DeckListActivity.this) == true){

			m_lvDeck.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{ 
			@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The menu appears only when the cell's tag equals "Y". The tag comes from a
				// top-level response value rather than the row, so every row of one response
				// behaves the same. Otherwise false is returned and the press is not consumed.
				String szMin = (String) view.getTag(R.string.card_link_10);
				
				if("Y".equals(szMin)){
				final String szDeckIdx = (String) view.getTag(R.string.card_link_03);
				final String szId = (String) view.getTag(R.string.card_link_08);
				final String szType = (String) view.getTag(R.string.card_link_09);

				// Two options whose positions drive the switch below: 0 starts the deletion of
				// this deck, 1 sends the author's id and type to block_info.jsp.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(DeckListActivity.this, android.R.layout.select_dialog_item);

               adapter.add("게시물 삭제");
               adapter.add("작성자 영구정지");
               
               AlertDialog.Builder builder = new AlertDialog.Builder(DeckListActivity.this);

               builder.setNegativeButton("취소", new DialogInterface.OnClickListener()
                        {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {dialog.dismiss();}
                        }
               );

               builder.setAdapter(adapter,new DialogInterface.OnClickListener()
                	       {
                                @Override
                                public void onClick(DialogInterface dialog, int which){   
                               switch (which){
                               	case 0 : // 게시물 삭제
                               								
       							// Deletion asks first. The request is sent from the
       							// negative-button listener, while the positive button only
       							// dismisses the dialog.
       							AlertDialog.Builder bld = new AlertDialog.Builder(DeckListActivity.this);
       							bld.setMessage("정말로 삭제하시겠습니까?");
       							bld.setPositiveButton("아니오", new DialogInterface.OnClickListener() {
       								public void onClick(DialogInterface dialog, int which) 
       								{dialog.dismiss();}});
       							bld.setNegativeButton("예", new DialogInterface.OnClickListener() {
       								public void onClick(DialogInterface dialog, int which) 
       								{
		       							// Only idx is sent. The result is shown as a toast and the
		       							// list is not reloaded, so the row stays visible until the
		       							// next load.
		       							showLoadingDialog(DeckListActivity.this);
		               					String szUrl = ProjectData.getBaseUrl(DeckListActivity.this, "deck_detail_delete.jsp"
												, String.format("idx=%s", BaseUtility.isNull(szDeckIdx)));
										
										BaseParser parser = ParserUtility.getParser();
										parser.requestData(szUrl);
										parser.setOnParserListener(new BaseParser.onParserListener()
										{
											
											@Override
											public void onRequestDataComplete(int resultCode, BaseParser parser)
											{
												hiddenLoadingDialog();
												if (ParserUtility.isResultOk(resultCode, parser))
												{
													BaseUtility.showToast(DeckListActivity.this, getString(R.string.deck_detail_17));
													
												}
												else
												{
													BaseUtility.showToast(DeckListActivity.this, getString(R.string.deck_detail_18));
													
												}
											}
										});
											
								}});
							bld.show();                       
       						break;
       						
       					case 1: // 영구정지
       						// The author's id and type are taken from the cell tags captured when
       						// the long press began.
       						showLoadingDialog(DeckListActivity.this);
       				    	String szUrl = ProjectData.getBaseUrl(DeckListActivity.this, "block_info.jsp"
       								, String.format("authorId=%s&authorType=%s", BaseUtility.isNull(szId), BaseUtility.isNull(szType)));
       				
       						BaseParser parser = ParserUtility.getParser();
       						parser.requestData(szUrl);
       													
       						parser.setOnParserListener(new BaseParser.onParserListener()
       						{
       										
       							@Override
       							public void onRequestDataComplete(int resultCode, BaseParser parser)
       							{
       								hiddenLoadingDialog();
       								// The resultCode field of the response body is read separately
       								// from the resultCode argument of the request; the checks
       								// below use both.
       								String szResultCode = parser.getItemValue("resultCode");
       								
       								// The value "3" selects the lifted message and a success the
       								// blocked message. A failed request says so instead.
       								if("3".equals(szResultCode)){
       									BaseUtility.showToast(DeckListActivity.this,"영구정지를 해제했습니다.");
       								}else if(ParserUtility.isResultOk(resultCode, parser)){
       									BaseUtility.showToast(DeckListActivity.this,"영구정지했습니다.");
       								}else{
       									BaseUtility.showToast(DeckListActivity.this,getString(R.string.error_network_services));
       								}
       							}
       									});
       						break;	
       					   }
               }
                               });
               builder.show();
               return true;
               }
                       return false;
               }                
               });
			
		}
		
		// Neither callback checks resultCode, so the refresh guard is cleared and the dialog
		// hidden after failed loads too.
		m_lvDeck.setBaseListViewListener(new PagingListView.OnBaseListViewListener()
		{	
			@Override
			public void onRequestDataComplete(int resultCode, BaseParser parser)
			{
				m_isMacroFlag = false;
				
				hiddenLoadingDialog();
			}
			
			@SuppressLint("InflateParams")
			@Override
			public View onCustomGetView(int position, View convertView, ViewGroup parent, BaseParser _parser)
			{
				LayoutInflater inflater = LayoutInflater.from(DeckListActivity.this);
				
				// Recycled cells are reused, so each field is set again here for the row at this
				// position.
				if (convertView == null)
					convertView = inflater.inflate(R.layout.list_cell_deck, null);
				
				LinearLayout llListBoader = (LinearLayout) convertView.findViewById(R.id.llListBoader);
				// Backgrounds alternate by row: position 0 gets list_a, 1 gets list_b, 2 gets
				// list_a.
				if (position % 2 == 0)
				{
					llListBoader.setBackgroundResource(R.drawable.list_a);
				}
				else
				{
					llListBoader.setBackgroundResource(R.drawable.list_b);
				}
				
				ImageView ivClass = (ImageView) convertView.findViewById(R.id.ivClass);
				String szClass = BaseUtility.isNull(_parser.getArrayItemValue(position, "hsClass"));
				// Maps the row's class name to one of nine icons; these are the same strings that
				// class tabs 02 to 10 store in m_szHsClass.
				switch (szClass)
				{
				case "전사":
					ivClass.setImageResource(R.drawable.hero_m_ic_01);
					break;
					
				case "주술사":
					ivClass.setImageResource(R.drawable.hero_m_ic_02);
					break;
					
				case "도적":
					ivClass.setImageResource(R.drawable.hero_m_ic_03);
					break;
					
				case "성기사":
					ivClass.setImageResource(R.drawable.hero_m_ic_04);
					break;
					
				case "사냥꾼":
					ivClass.setImageResource(R.drawable.hero_m_ic_05);
					break;
					
				case "드루이드":
					ivClass.setImageResource(R.drawable.hero_m_ic_06);
					break;
					
				case "흑마법사":
					ivClass.setImageResource(R.drawable.hero_m_ic_07);
					break;
					
				case "마법사":
					ivClass.setImageResource(R.drawable.hero_m_ic_08);
					break;
					
				case "사제":
					ivClass.setImageResource(R.drawable.hero_m_ic_09);
					break;
				}
				
				TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				
				try
				{
					String szTitle = "";
					// In my-deck mode the title starts with a share label: share "Y" gives the
					// deck_simulator_19 label in blue, any other value the deck_simulator_20 label
					// in red.
					if (!BaseUtility.isEmpty(m_szMode) && m_szMode.equals(MODE_MY_DECK))
					{
						String szShare = BaseUtility.isNull(_parser.getArrayItemValue(position, "share"));
						if (szShare.equals("Y"))
						{
							szTitle += "<font color='#1e90ff'>[" + getString(R.string.deck_simulator_19) + "]</font> ";
						}
						else
						{
							szTitle += "<font color='#ff6347'>[" + getString(R.string.deck_simulator_20) + "]</font> ";
						}
					}
					
					// A subtype of "0" or empty adds nothing; "1", "2" and "3" each add a coloured
					// bracketed label before the deck type.
					String szSubType = BaseUtility.isNull(_parser.getArrayItemValue(position, "subDeckType"));
					if (!(szSubType.equals("0") || szSubType.equals("")))
					{
						
						switch (szSubType)
						{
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
					
					String szDeckType = BaseUtility.isNull(_parser.getArrayItemValue(position, "deckType"));
					// Deck types "1" to "9" map to deck_type_02 to deck_type_10, and "10" maps to
					// deck_type_15, all inside a green bracket.
					if (!(szDeckType.equals("0") || szDeckType.equals("")))
					{
						szTitle += "<font color='#87c632'>[";
						
						switch (szDeckType)
						{
						case "1":
							szTitle += getString(R.string.deck_type_02);
							break;
						case "2":
							szTitle += getString(R.string.deck_type_03);;
							break;
						case "3":
							szTitle += getString(R.string.deck_type_04);;
							break;
						case "4":
							szTitle += getString(R.string.deck_type_05);;
							break;
						case "5":
							szTitle += getString(R.string.deck_type_06);;
							break;
						case "6":
							szTitle += getString(R.string.deck_type_07);;
							break;
						case "7":
							szTitle += getString(R.string.deck_type_08);;
							break;
						case "8":
							szTitle += getString(R.string.deck_type_09);;
							break;
						case "9":
							szTitle += getString(R.string.deck_type_10);;
							break;
						case "10":
							szTitle += getString(R.string.deck_type_15);;
							break;
						}
						
						szTitle += "]</font> ";
					}
					
					// The raw title follows the HTML prefixes, and the combined string is what
					// setBoardImageTagFeature receives.
					szTitle += _parser.getArrayItemValue(position, "title");
					
					// A report count that cannot be parsed defaults to 0. From 14 reports up, the
					// whole title is replaced by deck_detail_02 in grey.
					int nReportCount = ConvertUtility.parseIntEx (BaseUtility.isNull(_parser.getArrayItemValue(position, "reportCount"))
							, 0);
					if (nReportCount >= 14)
					{
						tvTitle.setTextColor(Color.parseColor("#b2b2b2"));
						tvTitle.setText(getString(R.string.deck_detail_02));
					}
					else
					{
						boolean isExistVideo = !BaseUtility.isEmpty(_parser.getArrayItemValue(position, "videoId"));
						boolean isExistImage = !BaseUtility.isEmpty(_parser.getArrayItemValue(position, "imgUrl"));
						// The length bucket stays N, or becomes L or H. Korean posts use 200 and
						// 400 characters as limits, others 300 and 600. Example: 250 characters
						// gives L in Korean but N otherwise.
						String szTextLength = "N"; // N, L, H
						String szLanguage = BaseUtility.isNull(_parser.getArrayItemValue(position, "language"));
						int nTextlength = _parser.getArrayItemValue(position, "contents").length();
						if (szLanguage.equals("ko"))
						{
							if (nTextlength >= 400)
								szTextLength = "H";
							else if (nTextlength >= 200)
								szTextLength = "L";
						}
						else
						{
							if (nTextlength >= 600)
								szTextLength = "H";
							else if (nTextlength >= 300)
								szTextLength = "L";
						}
						
						tvTitle.setTextColor(Color.parseColor("#ffffff"));
						
						ImageTagEditText.setBoardImageTagFeature(DeckListActivity.this
								, tvTitle
								, BaseUtility.isNull(szTitle)
								, isExistImage
								, isExistVideo
								, szTextLength);
					}
					
					// A comment count of 5 or more, or a read count of 100 or more, is wrapped in
					// a highlight colour. Example: 7 comments is highlighted, 4 is not.
					int nCommentCount = ConvertUtility.parseInt(_parser.getArrayItemValue(position, "commentCount"));
					String szCommentCnt = (nCommentCount >= 5)
							? "<font color='#f5da81'>" + getString(R.string.deck_list_03) + " " + String.valueOf(nCommentCount) + "</font>"
							: getString(R.string.deck_list_03) + " " + String.valueOf(nCommentCount);
					
					int nReadCount = ConvertUtility.parseInt(_parser.getArrayItemValue(position, "readnum"));
					String szReadCnt = (nReadCount >= 100)
							? "<font color='#f5da81'>" + getString(R.string.deck_list_02) + " " + String.valueOf(nReadCount) + "</font>"
							: getString(R.string.deck_list_02) + " " + String.valueOf(nReadCount);
					
					
					TextView tvContents = (TextView) convertView.findViewById(R.id.tvContents);	
					TextView tvSubContents = (TextView) convertView.findViewById(R.id.tvSubContents);	
							
					// The expansion code picks the label text and colour; an unlisted or empty
					// code keeps the default colour and the card_search_62 label.
					String szExp = BaseUtility.isNull(_parser.getArrayItemValue(position, "expansion"));
					
					String szExpTitleColor = "#8fbc8f";		
					String szExpTitleTxt = getString(R.string.card_search_62);		
					switch (szExp)
					{
					case "gvg":
						szExpTitleColor = "#d8bfd8";		
						szExpTitleTxt = getString(R.string.card_search_63);
						break;
						
					case "tgt":
						szExpTitleColor = "#47a3b1";
						szExpTitleTxt = getString(R.string.card_search_69);
						break;
					case "loe":
						szExpTitleColor = "#21ae53";
						szExpTitleTxt = getString(R.string.card_search_71);
						break;
						
					case "wog":
						szExpTitleColor = "#7571bd";
						szExpTitleTxt = getString(R.string.card_search_74);
						break;
					case "bm":
						szExpTitleColor = "#ff8054";
						szExpTitleTxt = getString(R.string.card_search_65);
						break;
					case "onk":
						szExpTitleColor = "#b000ef";
						szExpTitleTxt = getString(R.string.card_search_76);
						break;
						
					case "msg":
						szExpTitleColor = "#e8ae31";		
						szExpTitleTxt = getString(R.string.card_search_82);
						break;
					case "ung":
						szExpTitleColor = "#ff744f";				
						szExpTitleTxt = getString(R.string.card_search_87);
						break;
					case "kft":
						szExpTitleColor = "#0076a3";						
						szExpTitleTxt = getString(R.string.card_search_89);
						break;
					case "kac":
						szExpTitleColor = "#c95054";									
						szExpTitleTxt = getString(R.string.card_search_93);
						break;		
					case "ww":
						szExpTitleColor = "#FFC81E";						
						szExpTitleTxt = getString(R.string.card_search_97);
						break;	
					case "boom":
						szExpTitleColor = "#E27DFB";
						szExpTitleTxt = getString(R.string.card_search_103);
						break;
					case "rr":
						szExpTitleColor = "#00d7c6";					
						szExpTitleTxt = getString(R.string.card_search_106);
						break;	
					}
						
					String usercolor = "#78dac3";
					// One fixed author id gets a different nickname colour from everyone else.
					if(BaseUtility.isNull(_parser.getArrayItemValue(position, "id")).equals("3656801")){
						usercolor = "#e49900";
					}				
					String szContents = "<font color='"+usercolor+"'>" + BaseUtility.isNull(_parser.getArrayItemValue(position, "nickname")) + "</font> | " 
							+ ConvertUtility.convertLocalDate(DeckListActivity.this, _parser.getArrayItemValue(position, "created"));					
					
					String szCost = _parser.getArrayItemValue(position, "cost");
					// A cost of "-1" leaves out the cost segment; any other value is appended
					// after the date.
					if (!szCost.equals("-1"))
					{
						szContents += " | " + getString(R.string.deck_list_10) + " " + szCost;
					}
					
					String szSubContent = "";
					
					String szDeckMode = BaseUtility.isNull(_parser.getArrayItemValue(position, "mode"));
					// A row mode of STANDARD shows main_77 and FUNNY shows main_79. Everything
					// else, including WILD and empty, shows main_78.
					szSubContent = "<font color='"+szExpTitleColor+"'>" + szExpTitleTxt + "</font>"
							+ " | " + ((!BaseUtility.isEmpty(szDeckMode) && szDeckMode.equals("STANDARD"))
							? getString(R.string.main_77) 
							: (!BaseUtility.isEmpty(szDeckMode) && szDeckMode.equals("FUNNY")) 
							? getString(R.string.main_79)
							: getString(R.string.main_78))							
							+ " | " + szCommentCnt + " | " + szReadCnt + " | ";
					
					
					int goodvote = ConvertUtility.parseInt(_parser.getArrayItemValue(position, "goodCount"));
					int badvote = ConvertUtility.parseInt(_parser.getArrayItemValue(position, "badCount"));
					
					// Up and down votes are each highlighted from 5 upward. Example: 6 up and 2
					// down gives a coloured ↑6 followed by a plain ↓2.
					if (goodvote >= 5)
					{
						szSubContent += "<font color='#cd5c5c'>" + "\u2191" + goodvote + "</font> ";
					}
					else
						szSubContent += "\u2191" + goodvote + " ";
	
					if (badvote >= 5)
					{
						szSubContent += "<font color='#cd5c5c'>" + "\u2193" + badvote + "</font>";
					}
					else
						szSubContent += "\u2193" + badvote;
					
					// Html.fromHtml turns the font tags built above into coloured spans.
					tvContents.setText(Html.fromHtml(BaseUtility.isNull(szContents)));
					tvSubContents.setText(Html.fromHtml(BaseUtility.isNull(szSubContent)));	
				}
				catch (Exception e)
				{
					
				}
				
				// These run outside the try block, so the click handlers still get the row's
				// values even if building the text threw.
				convertView.setTag(R.string.card_link_03, _parser.getArrayItemValue(position, "idx"));
				convertView.setTag(R.string.card_link_04, _parser.getArrayItemValue(position, "title"));
				convertView.setTag(R.string.card_link_07, _parser.getArrayItemValue(position, "hsClass"));
				convertView.setTag(R.string.card_link_08, _parser.getArrayItemValue(position, "id"));
				convertView.setTag(R.string.card_link_09, _parser.getArrayItemValue(position, "type"));
				// The "min" value is read with getItemValue, not per position, so it is one
				// response-wide value.
				convertView.setTag(R.string.card_link_10, _parser.getItemValue("min"));
				
				return convertView;
			}
		});
		
		// First load, using the sort and deck mode from the intent, the class "all" and no search
		// text.
		initData(false);
	}
	
	private void initBottomTab()
	{
		final TextView tvRecent = (TextView) findViewById(R.id.tvRecent);
		final TextView tvPopular = (TextView) findViewById(R.id.tvPopular);
		
		tvRecent.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Tapping the tab that is already selected does nothing. Otherwise the sort
				// changes, initBottomTab runs again to restyle both tabs, and the list reloads.
				if (!BaseUtility.isEmpty(m_szSort) && !m_szSort.equals(SORT_RECENT))
				{
					m_szSort = SORT_RECENT;
					initBottomTab();
					initData(false);	
				}
			}
		});
		
		tvPopular.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				if (!BaseUtility.isEmpty(m_szSort) && !m_szSort.equals(SORT_POPULAR))
				{
					m_szSort = SORT_POPULAR;
					initBottomTab();
					initData(false);
				}
			}
		});
		
		// The selected tab gets the _s background and the primary colour, and the other tab gets
		// the plain background and the contents colour.
		if (!BaseUtility.isEmpty(m_szSort) && m_szSort.equals(SORT_POPULAR))
		{
			tvRecent.setBackgroundResource(R.drawable.btn_board_bottom);
			tvPopular.setBackgroundResource(R.drawable.btn_board_bottom_s);
			tvRecent.setTextColor(getResources().getColor(R.color.theme_primary_contents));
			tvPopular.setTextColor(getResources().getColor(R.color.theme_primary));
		}
		else if (!BaseUtility.isEmpty(m_szSort) && m_szSort.equals(SORT_RECENT))
		{
			tvRecent.setBackgroundResource(R.drawable.btn_board_bottom_s);
			tvPopular.setBackgroundResource(R.drawable.btn_board_bottom);
			tvRecent.setTextColor(getResources().getColor(R.color.theme_primary));
			tvPopular.setTextColor(getResources().getColor(R.color.theme_primary_contents));
		}
	}
	
	private void initTab()
	{
		HorizontalScrollView hsvHsClass = (HorizontalScrollView) findViewById(R.id.hsvHsClass);
			
		// Class tabs are shown only for an empty, top, normal or link mode. In my-deck and
		// favorite mode they stay hidden and m_szHsClass remains "all".
		if (BaseUtility.isEmpty(m_szMode) || m_szMode.equals(MODE_TOP)
				|| m_szMode.equals(MODE_NORMAL) || m_szMode.equals(MODE_LINK))
		{
			hsvHsClass.setVisibility(View.VISIBLE);
			
			final LinearLayout llHsClass01 = (LinearLayout) findViewById(R.id.llHsClass01);
			final LinearLayout llHsClass02 = (LinearLayout) findViewById(R.id.llHsClass02);
			final LinearLayout llHsClass03 = (LinearLayout) findViewById(R.id.llHsClass03);
			final LinearLayout llHsClass04 = (LinearLayout) findViewById(R.id.llHsClass04);
			final LinearLayout llHsClass05 = (LinearLayout) findViewById(R.id.llHsClass05);
			final LinearLayout llHsClass06 = (LinearLayout) findViewById(R.id.llHsClass06);
			final LinearLayout llHsClass07 = (LinearLayout) findViewById(R.id.llHsClass07);
			final LinearLayout llHsClass08 = (LinearLayout) findViewById(R.id.llHsClass08);
			final LinearLayout llHsClass09 = (LinearLayout) findViewById(R.id.llHsClass09);
			final LinearLayout llHsClass10 = (LinearLayout) findViewById(R.id.llHsClass10);
			
			// A disabled tab marks the current filter. Tab 01 starts disabled to match the initial
			// "all", and each tap re-enables all ten tabs before disabling the one tapped.
			llHsClass01.setEnabled(false);
			
			llHsClass01.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{	
					llHsClass01.setEnabled(true);
					llHsClass02.setEnabled(true);
					llHsClass03.setEnabled(true);
					llHsClass04.setEnabled(true);
					llHsClass05.setEnabled(true);
					llHsClass06.setEnabled(true);
					llHsClass07.setEnabled(true);
					llHsClass08.setEnabled(true);
					llHsClass09.setEnabled(true);
					llHsClass10.setEnabled(true);
					v.setEnabled(false);
					m_szHsClass = "all";
					initData(false);
				}
			});
			
			llHsClass02.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					llHsClass01.setEnabled(true);
					llHsClass02.setEnabled(true);
					llHsClass03.setEnabled(true);
					llHsClass04.setEnabled(true);
					llHsClass05.setEnabled(true);
					llHsClass06.setEnabled(true);
					llHsClass07.setEnabled(true);
					llHsClass08.setEnabled(true);
					llHsClass09.setEnabled(true);
					llHsClass10.setEnabled(true);
					v.setEnabled(false);
					// Tabs 02 to 10 store the same class strings that the cell icon switch
					// matches; each tap reloads with the search cleared.
					m_szHsClass = "전사";
					initData(false);
				}
			});
			
			llHsClass03.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					llHsClass01.setEnabled(true);
					llHsClass02.setEnabled(true);
					llHsClass03.setEnabled(true);
					llHsClass04.setEnabled(true);
					llHsClass05.setEnabled(true);
					llHsClass06.setEnabled(true);
					llHsClass07.setEnabled(true);
					llHsClass08.setEnabled(true);
					llHsClass09.setEnabled(true);
					llHsClass10.setEnabled(true);
					v.setEnabled(false);
					m_szHsClass = "주술사";
					initData(false);
				}
			});
			
			llHsClass04.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					llHsClass01.setEnabled(true);
					llHsClass02.setEnabled(true);
					llHsClass03.setEnabled(true);
					llHsClass04.setEnabled(true);
					llHsClass05.setEnabled(true);
					llHsClass06.setEnabled(true);
					llHsClass07.setEnabled(true);
					llHsClass08.setEnabled(true);
					llHsClass09.setEnabled(true);
					llHsClass10.setEnabled(true);
					v.setEnabled(false);
					m_szHsClass = "도적";
					initData(false);
				}
			});
			
			llHsClass05.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					llHsClass01.setEnabled(true);
					llHsClass02.setEnabled(true);
					llHsClass03.setEnabled(true);
					llHsClass04.setEnabled(true);
					llHsClass05.setEnabled(true);
					llHsClass06.setEnabled(true);
					llHsClass07.setEnabled(true);
					llHsClass08.setEnabled(true);
					llHsClass09.setEnabled(true);
					llHsClass10.setEnabled(true);
					v.setEnabled(false);
					m_szHsClass = "성기사";
					initData(false);
				}
			});
			
			llHsClass06.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					llHsClass01.setEnabled(true);
					llHsClass02.setEnabled(true);
					llHsClass03.setEnabled(true);
					llHsClass04.setEnabled(true);
					llHsClass05.setEnabled(true);
					llHsClass06.setEnabled(true);
					llHsClass07.setEnabled(true);
					llHsClass08.setEnabled(true);
					llHsClass09.setEnabled(true);
					llHsClass10.setEnabled(true);
					v.setEnabled(false);
					m_szHsClass = "사냥꾼";
					initData(false);
				}
			});
			
			llHsClass07.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					llHsClass01.setEnabled(true);
					llHsClass02.setEnabled(true);
					llHsClass03.setEnabled(true);
					llHsClass04.setEnabled(true);
					llHsClass05.setEnabled(true);
					llHsClass06.setEnabled(true);
					llHsClass07.setEnabled(true);
					llHsClass08.setEnabled(true);
					llHsClass09.setEnabled(true);
					llHsClass10.setEnabled(true);
					v.setEnabled(false);
					m_szHsClass = "드루이드";
					initData(false);
				}
			});
			
			llHsClass08.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					llHsClass01.setEnabled(true);
					llHsClass02.setEnabled(true);
					llHsClass03.setEnabled(true);
					llHsClass04.setEnabled(true);
					llHsClass05.setEnabled(true);
					llHsClass06.setEnabled(true);
					llHsClass07.setEnabled(true);
					llHsClass08.setEnabled(true);
					llHsClass09.setEnabled(true);
					llHsClass10.setEnabled(true);
					v.setEnabled(false);
					m_szHsClass = "흑마법사";
					initData(false);
				}
			});
			
			llHsClass09.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					llHsClass01.setEnabled(true);
					llHsClass02.setEnabled(true);
					llHsClass03.setEnabled(true);
					llHsClass04.setEnabled(true);
					llHsClass05.setEnabled(true);
					llHsClass06.setEnabled(true);
					llHsClass07.setEnabled(true);
					llHsClass08.setEnabled(true);
					llHsClass09.setEnabled(true);
					llHsClass10.setEnabled(true);
					v.setEnabled(false);
					m_szHsClass = "마법사";
					initData(false);
				}
			});
			
			llHsClass10.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					llHsClass01.setEnabled(true);
					llHsClass02.setEnabled(true);
					llHsClass03.setEnabled(true);
					llHsClass04.setEnabled(true);
					llHsClass05.setEnabled(true);
					llHsClass06.setEnabled(true);
					llHsClass07.setEnabled(true);
					llHsClass08.setEnabled(true);
					llHsClass09.setEnabled(true);
					llHsClass10.setEnabled(true);
					v.setEnabled(false);
					m_szHsClass = "사제";
					initData(false);
				}
			});
		}
		else
		{
			hsvHsClass.setVisibility(View.GONE);
		}
	}
	
	private void initActionBar()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The title follows the mode: my deck, favorite, link and top each have their own string,
		// and an empty or unknown mode uses deck_list_01.
		if (!BaseUtility.isEmpty(m_szMode) && m_szMode.equals(MODE_MY_DECK))
		{
			getSupportActionBar().setTitle(getString(R.string.main_03));
		}
		else if (!BaseUtility.isEmpty(m_szMode) && m_szMode.equals(MODE_FAVORITE))
		{
			getSupportActionBar().setTitle(getString(R.string.main_02));
		}
		else if (!BaseUtility.isEmpty(m_szMode) && m_szMode.equals(MODE_LINK))
		{
			getSupportActionBar().setTitle(getString(R.string.card_link_06));
		}
		else if (!BaseUtility.isEmpty(m_szMode) && m_szMode.equals(MODE_TOP))
		{
			getSupportActionBar().setTitle(getString(R.string.main_40));
		}
		else
			getSupportActionBar().setTitle(getString(R.string.deck_list_01));
	}
}
