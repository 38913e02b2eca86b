/*
 * Shows a paged list of board posts fetched from the server and lets the user filter, sort,
 * search, open, write and, for some accounts, moderate them. onCreate reads the mode, category and
 * sort extras, then builds the action bar and the layout. initLayout finishes with the first
 * initData call. initData builds the board_list.jsp request from the shared fields m_szMode,
 * m_szCategory, m_szSearch, m_szSort and m_szSearchMode and hands it to the PagingListView. The
 * list then calls back into onCustomGetView to render each row and into onRequestDataComplete when
 * a page arrives. Sort tabs, the search bar and the refresh action all change those fields and go
 * back through initData.
 */
package com.zallador.deckmaster;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallador.control.ImageTagEditText;
import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.listview.PagingListView;
import com.zallador.parser.BaseParser;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;

public class BoardListActivity extends BaseActivity
{
	// Entry Data
	public static final String EDATA_MODE						= "edata_mode";
	/**
	 * Extra holding the initial sort; a missing or empty value falls back to SORT_RECENT in
	 * onCreate.
	 */
	public static final String EDATA_SORT						= "edata_sort";
	// Mode
	public static final String MODE_NORMAL						= "normal";
	/**
	 * Mode "my" gets its own action bar title, and showBottomTab never shows the sort tabs for it.
	 */
	public static final String MODE_MY							= "my";
	/**
	 * Mode "all" gets its own title, adds a category prefix to each row title and renders every
	 * row in the plain layout, without thumbnails.
	 */
	public static final String MODE_ALL							= "all";
	// Sort
	public static final String SORT_RECENT						= "recent";
	public static final String SORT_POPULAR						= "popular";
	// Search Mode
	public static final String SEARCH_MODE_TITLE				= "title";
	/**
	 * Sent as the searchMode query parameter; SEARCH_MODE_TITLE is the default until the search
	 * mode dialog changes it.
	 */
	public static final String SEARCH_MODE_NICKNAME				= "nickname";
	
	/**
	 * Replaced in onCreate by the intent extra, so it can end up null; every comparison below
	 * checks BaseUtility.isEmpty first.
	 */
	private String m_szMode										= MODE_NORMAL;
	private String m_szSort										= SORT_RECENT;
	/**
	 * Read from the "edata_board_category" extra and also passed on to the write screen. Unlike
	 * mode and search, it goes into the list URL without URL encoding.
	 */
	private String m_szCategory									= "";
	/**
	 * Set only by the search button and cleared by any initData(false) call, so a plain reload
	 * drops the search.
	 */
	private String m_szSearch									= "";
	/**
	 * Changing this in the dialog does not reload the list; it only applies to the next request.
	 */
	private String m_szSearchMode								= SEARCH_MODE_TITLE;
	
	private LinearLayout m_llSearch								= null;
	private EditText m_edtSearch								= null;
	private TextView m_tvSearchMode								= null;
	/**
	 * Receives every request from initData; the rows it shows are drawn by the listener set in
	 * initLayout.
	 */
	private PagingListView m_lvBoard							= null;
	
	// 여러번 입력을 막기 위해서...
	private boolean m_isMacroFlag								= false;

	/**
	 * The mode and category extras are stored as given, even if absent. Only the sort gets a
	 * default.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		LayoutInflater li = LayoutInflater.from(this);
		View parentView = li.inflate(R.layout.activity_board_list, null);
		getContainer().addView(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// 광고 띄우기
		showAd();
		
		// 데이터를 입력 받는다.
		m_szMode = getIntent().getStringExtra(EDATA_MODE);
		m_szCategory = getIntent().getStringExtra("edata_board_category");
		m_szSort = getIntent().getStringExtra(EDATA_SORT);
		// Without this default, initBottomTab would highlight nothing useful and initData would
		// send an empty sort.
		if(BaseUtility.isEmpty(m_szSort))
		{
			m_szSort = SORT_RECENT;
		}
		
		// initLayout must run after the fields are read, because it ends with the first initData
		// request built from them.
		initActionBar();
		initLayout();
	}
	
	/**
	 * Picks the action bar title. Mode "my" and "all" take priority; otherwise the category is
	 * mapped to an index, and the index picks the string.
	 */
	private void initActionBar()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if(!BaseUtility.isEmpty(m_szMode) && m_szMode.equals(MODE_MY))
		{
			getSupportActionBar().setTitle(getString(R.string.main_17));
		}
		else if(!BaseUtility.isEmpty(m_szMode) && m_szMode.equals(MODE_ALL))
		{
			getSupportActionBar().setTitle(getString(R.string.main_33));
		}
		else
		{
			// General(9), Arena(8), Card(7), Notice(6), Deck Tip(5), Image(4), Video(3), Create(1), Match(0)
			int nCagetoryIdx = -1;
			// An empty or unrecognised category leaves the index at -1, which matches no case
			// below, so the title stays at its default. Example: "tip" gives 5, and the title
			// becomes R.string.main_15.
			if(!BaseUtility.isEmpty(m_szCategory))
			{
				switch(m_szCategory)
				{
					case "match":
						nCagetoryIdx = 0;
						break;
					case "create":
						nCagetoryIdx = 1;
						break;
					case "general":
						nCagetoryIdx = 9;
						break;
					case "arena":
						nCagetoryIdx = 8;
						break;
					case "card":
						nCagetoryIdx = 7;
						break;
					case "notice":
						nCagetoryIdx = 6;
						break;
					case "tip":
						nCagetoryIdx = 5;
						break;
					case "image":
						nCagetoryIdx = 4;
						break;
					case "video":
						nCagetoryIdx = 3;
						break;
				}
			}
			
			// There is no case 2, so no category maps to it here.
			switch(nCagetoryIdx)
			{
				case 0: // Match
					getSupportActionBar().setTitle(getString(R.string.main_82));
					break;
				case 1: // Create
					getSupportActionBar().setTitle(getString(R.string.main_80));
					break;
				case 3: // Video Board
					getSupportActionBar().setTitle(getString(R.string.main_32));
					break;
				case 4: // Image Board
					getSupportActionBar().setTitle(getString(R.string.main_74));
					break;
				case 5: // Deck Tip
					getSupportActionBar().setTitle(getString(R.string.main_15));
					break;
				case 6: // Notic
					getSupportActionBar().setTitle(getString(R.string.main_16));
					break;
				case 7: // Card
					getSupportActionBar().setTitle(getString(R.string.main_30));
					break;
				case 8: // Arena
					getSupportActionBar().setTitle(getString(R.string.main_29));
					break;
				case 9: // General
					getSupportActionBar().setTitle(getString(R.string.main_22));
					break;
			}
		}
	}

	/**
	 * Handles the search toggle, refresh and up navigation; anything else goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.action_search:
				// Both views are set in initLayout, so before that point the search action does
				// nothing but still reports the item as handled.
				if(m_llSearch != null && m_edtSearch != null)
				{
					// Hide
					if(m_llSearch.getVisibility() == View.VISIBLE)
					{
						m_llSearch.setVisibility(View.GONE);
						// Closing the search bar reloads the unfiltered list; initData(false) also
						// clears the search text and restores the sort tabs.
						initData(false);
					}
					// Show
					else
					{
						m_llSearch.setVisibility(View.VISIBLE);
						// The sort tabs are hidden while searching, because searches always
						// request the recent sort.
						showBottomTab(false);
						m_edtSearch.requestFocus();
						BaseUtility.showKeyboard(this, m_edtSearch);
					}
				}
				return true;
			
			case R.id.action_refresh:
				// 조건을 체크해서 이미 리스트를 가져오고 있다면 요청을 막는다.
				if(m_isMacroFlag == false)
				{
					// The flag blocks repeated refreshes until onRequestDataComplete clears it; a
					// refresh pressed during a load is ignored but still consumed.
					m_isMacroFlag = true;
					initData(false);
				}
				// Returns true whether or not a reload was started.
				return true;
			
			case android.R.id.home:
				finish();
				return true;
			
			default:
		        break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Attaches the Recent/Popular click handlers and styles the active tab. It runs again after
	 * every sort change to restyle, which re-attaches the same handlers.
	 */
	private void initBottomTab()
	{
		TextView tvRecent = (TextView)findViewById(R.id.tvRecent);
		TextView tvPopular = (TextView)findViewById(R.id.tvPopular);

		tvRecent.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Clicking the tab that is already active does nothing. Switching the sort
				// restyles the tabs and reloads with the new sort.
				if(!BaseUtility.isEmpty(m_szSort) && !m_szSort.equals(SORT_RECENT))
				{
					m_szSort = SORT_RECENT;
					initBottomTab();
					initData(false);
				}
			}
		});
		tvPopular.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(!BaseUtility.isEmpty(m_szSort) && !m_szSort.equals(SORT_POPULAR))
				{
					m_szSort = SORT_POPULAR;
					initBottomTab();
					initData(false);
				}
			}
		});

		// Popular is highlighted only when the sort is exactly SORT_POPULAR; any other value
		// highlights Recent.
		if(!BaseUtility.isEmpty(m_szSort) && m_szSort.equals(SORT_POPULAR))
		{
			tvRecent.setBackgroundResource(R.drawable.btn_board_bottom);
			tvPopular.setBackgroundResource(R.drawable.btn_board_bottom_s);
			tvRecent.setTextColor(this.getResources().getColor(R.color.theme_primary_contents));
			tvPopular.setTextColor(this.getResources().getColor(R.color.theme_primary));
		}
		else
		{
			tvRecent.setBackgroundResource(R.drawable.btn_board_bottom_s);
			tvPopular.setBackgroundResource(R.drawable.btn_board_bottom);
			tvRecent.setTextColor(this.getResources().getColor(R.color.theme_primary));
			tvPopular.setTextColor(this.getResources().getColor(R.color.theme_primary_contents));
		}
	}
	
	/**
	 * Shows or hides the Recent/Popular tab bar, but some boards never get it.
	 */
	private void showBottomTab(boolean isShow)
	{
		LinearLayout llBottomTab = (LinearLayout)findViewById(R.id.llBottomTab);
		
		// Visible only when asked for and when the board is neither the "notice" category nor mode
		// "my". Example: mode "my" with isShow true still hides the bar.
		if(isShow == true 
				&& 
				((BaseUtility.isEmpty(m_szCategory) || !m_szCategory.equals("notice")) 
						&& (BaseUtility.isEmpty(m_szMode) || !m_szMode.equals(MODE_MY))))
		{
			llBottomTab.setVisibility(View.VISIBLE);
		}
		else
		{
			llBottomTab.setVisibility(View.GONE);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
        getMenuInflater().inflate(R.menu.board_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Wires up the write button, the search controls, the list click handlers and the row
	 * renderer, then starts the first load.
	 */
	private void initLayout()
	{
		initBottomTab();
		
		ImageView ivWrite = (ImageView)findViewById(R.id.ivWrite);
		ivWrite.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(BoardListActivity.this, BoardWriteActivity.class);
				// The new post is opened in the same category as this list.
				intent.putExtra("edata_board_category", BaseUtility.isNull(m_szCategory));
				startActivity(intent);
			}
		});
		
		m_tvSearchMode = (TextView)findViewById(R.id.tvSearchMode);
		m_tvSearchMode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(BoardListActivity.this);
				// The dialog's item order must match the indices checked below: index 0 selects
				// title search and index 1 selects nickname search.
				builder.setItems(R.array.searth_mode_array, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The label and the mode are updated together so the button always shows
						// the mode that will be sent.
						if(which == 0)
						{
							if(m_tvSearchMode != null)
							{
								m_tvSearchMode.setText(getString(R.string.forums_69));
							}
							m_szSearchMode = SEARCH_MODE_TITLE;
						}
						else if(which == 1)
						{
							if(m_tvSearchMode != null)
							{
								m_tvSearchMode.setText(getString(R.string.forums_70));
							}
							m_szSearchMode = SEARCH_MODE_NICKNAME;
						}
					}
				});

				builder.show();
			}
		});
		
		m_llSearch = (LinearLayout)findViewById(R.id.llSearch);
		m_edtSearch = (EditText)findViewById(R.id.edtSearch);
		final TextView tvSearch = (TextView)findViewById(R.id.tvSearch);
		tvSearch.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(m_edtSearch != null)
				{
					// The input is trimmed, so whitespace-only text counts as empty and only shows
					// a toast.
					String szSearch = BaseUtility.isNull(m_edtSearch.getText().toString()).trim();
					if(BaseUtility.isEmpty(szSearch))
					{
						BaseUtility.showToast(BoardListActivity.this, getString(R.string.card_search_59));
						return;
					}
					
					BaseUtility.hideKeyboard(BoardListActivity.this, m_edtSearch);
					m_szSearch = szSearch;
					// isSearch true makes initData keep the search bar open, send the recent sort
					// and hide the sort tabs.
					initData(true);
				}
			}
		});
		// Done 입력
		m_edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int nActionId, KeyEvent e)
			{
				// Any editor action, not only Done, runs the same path as the search button, and
				// the event is always consumed.
				tvSearch.callOnClick();
				return true;
			}
		});

		m_lvBoard = (PagingListView)findViewById(R.id.lvBoard);
		m_lvBoard.setDivider(null);
		m_lvBoard.setDividerHeight(0);
		// Opens the detail screen for the tapped row using the tag set in onCustomGetView.
		m_lvBoard.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view, int nPosition, long id)
			{
				try
				{
					// A view without the String[] tag fails inside the try, and the tap is
					// ignored.
					String[] szInfo = (String[])view.getTag();
					if(!BaseUtility.isEmpty(szInfo[0]))
					{
						// Idx & Category
						Intent intent = new Intent(BoardListActivity.this, BoardDetailActivity.class);
						intent.putExtra("edata_board_idx", szInfo[0]);
						intent.putExtra("edata_board_category", szInfo[1]);
						startActivity(intent);
					}
				}
				catch(Exception e)
				{
				}
			}
		});
		// Login is checked once, when the layout is built; logging in later does not add the
		// long-press handler.
		if(MemberData.isLogin(this))
		{
			m_lvBoard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public boolean onItemLongClick(AdapterView<?> adapterView, final View itemView, int nPosition, long id)
				{
					// 삭제 모드
					final String[] szInfo = (String[])itemView.getTag();
					// Only rows whose slot 4 is "Y" open the moderation menu; for anyone else, and
					// on the loading footer (no tag), a long press does nothing here. The listener
					// is attached only if the user was logged in when the layout was built.
					if(szInfo != null && szInfo[4].equals("Y"))
					{
					    // The two entries are added in this order because the click handler below
					    // switches on their index: 0 deletes and 1 toggles the block.
					    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(BoardListActivity.this, android.R.layout.select_dialog_item);
					    adapter.add("게시물 삭제");
					    adapter.add("작성자 영구정지");
					    
					    AlertDialog.Builder builder = new AlertDialog.Builder(BoardListActivity.this);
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
						    	// Indices follow the adapter order above.
						    	switch(item)
						    	{
						    		// 게시물 삭제
						    		case 0:
						    		{
										AlertDialog.Builder adBuilder = new AlertDialog.Builder(BoardListActivity.this);
										adBuilder.setMessage("정말로 삭제하시겠습니까?");
										// In this confirmation the positive button only dismisses.
										// The negative button is the one that sends the delete
										// request.
										adBuilder.setPositiveButton("아니오", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
											}
										});
										adBuilder.setNegativeButton("예", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												showLoadingDialog(BoardListActivity.this);
												// Idx
												String[] data = (String[])itemView.getTag();
												// The post idx comes from slot 0 of the row tag.
												String szUrl = ProjectData.getBaseUrl(BoardListActivity.this, "board_delete.jsp", String.format("idx=%s", BaseUtility.isNull(data[0])));
												
												BaseParser parser = ParserUtility.getParser();
												parser.requestData(szUrl);
												parser.setOnParserListener(new BaseParser.onParserListener()
												{
													public void onRequestDataComplete(int resultCode, BaseParser parser)
													{
														hiddenLoadingDialog();
														// Only a toast is shown; the list is not reloaded,
														// so a deleted post stays visible until the next
														// request.
														if(ParserUtility.isResultOk(resultCode, parser))
														{
															// 삭제하였습니다.
															BaseUtility.showToast(BoardListActivity.this, getString(R.string.forums_22));
														}
														else
														{
															// 삭제에 실패하였습니다.
															BaseUtility.showToast(BoardListActivity.this, getString(R.string.forums_23));
														}
													}
												});
											}
										});
										adBuilder.show();
						    		}
									break;
									
						    		// 작성자 영구정지
						    		case 1:
						    		{
										showLoadingDialog(BoardListActivity.this);
										// Author Id & Type
										String[] data = (String[])itemView.getTag();
										// The author id and author type come from slots 2 and 3 of
										// the row tag.
										String szUrl = ProjectData.getBaseUrl(BoardListActivity.this, "block_info.jsp", 
												String.format("authorId=%s&authorType=%s", BaseUtility.isNull(data[2]), BaseUtility.isNull(data[3])));
										
										BaseParser parser = ParserUtility.getParser();
										parser.requestData(szUrl);
										parser.setOnParserListener(new BaseParser.onParserListener()
										{
											public void onRequestDataComplete(int resultCode, BaseParser parser)
											{
												hiddenLoadingDialog();
												// The block request toggles on the server.
												// resultCode "3" is read as the block having been
												// lifted and "0" as blocked. A failed request says
												// so instead.
												if("3".equals(parser.getItemValue("resultCode")))
												{
													// 영구정지를 해제한다.
													BaseUtility.showToast(BoardListActivity.this, "영구정지를 해제했습니다.");
												}
												else if(ParserUtility.isResultOk(resultCode, parser))
												{
													// 영구정지한다.
													BaseUtility.showToast(BoardListActivity.this, "영구정지했습니다.");
												}
												else
												{
													BaseUtility.showToast(BoardListActivity.this, getString(R.string.error_network_services));
												}
											}
										});
						    		}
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
		
		// ★★★ Listener
		m_lvBoard.setBaseListViewListener(new PagingListView.OnBaseListViewListener()
		{
			// Runs when a page request finishes. It re-enables refresh and closes the loading
			// dialog that initData opened.
			public void onRequestDataComplete(int resultCode, BaseParser parser)
			{
				// 여러번 입력을 막기 위해서...
				m_isMacroFlag = false;
				
				hiddenLoadingDialog();
			}

			// Renders one row. Video rows and image/create rows get a thumbnail and a two-line
			// metadata block; all other rows, including every row in mode "all", get a single
			// metadata line.
			public View onCustomGetView(int nPosition, View convertView, ViewGroup parent, BaseParser parser)
			{
				if(convertView == null)
				{
					LayoutInflater li = LayoutInflater.from(BoardListActivity.this);
					convertView = li.inflate(R.layout.list_cell_board, null);
				}
				
				// Background
				LinearLayout llListBoader = (LinearLayout)convertView.findViewById(R.id.llListBoader);
				// Row backgrounds alternate: position 0 uses list_a, position 1 uses list_b,
				// position 2 uses list_a again.
				if(nPosition%2 == 0)
				{
					llListBoader.setBackgroundResource(R.drawable.list_a);
				}
				else
				{
					llListBoader.setBackgroundResource(R.drawable.list_b);
				}
				
				TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
				TextView tvContents = (TextView)convertView.findViewById(R.id.tvContents);

				RelativeLayout rlVideoThumbnail = (RelativeLayout)convertView.findViewById(R.id.rlVideoThumbnail);
				
				// Contetns
				String szCategory = BaseUtility.isNull(parser.getArrayItemValue(nPosition, "category"));
				
				try
				{
					// The mode must be non-empty and not "all", so with no mode extra, video rows
					// also fall through to the plain layout.
					if(!BaseUtility.isEmpty(szCategory) && szCategory.equals("video") 
							&& !BaseUtility.isEmpty(m_szMode) && !m_szMode.equals(MODE_ALL))
					{
						tvTitle.setMinLines(2);
						rlVideoThumbnail.setVisibility(View.VISIBLE);
						// Only the first entry of a ":~:"-separated list is used as the thumbnail.
						String[] szThumbnailUrl = parser.getArrayItemValue(nPosition, "videoThumbnailUrl").split(":~:");
						
						ImageView ivThubnail = (ImageView)convertView.findViewById(R.id.ivVideoThumbnail);
						// Cleared first because the cell may be recycled from another row. Without
						// this, a row with no URL would keep the previous thumbnail, or stay hidden
						// after an image row with seven or more reports.
						ivThubnail.setImageDrawable(null);
						ivThubnail.setVisibility(View.VISIBLE);
						if(szThumbnailUrl.length > 0 && !BaseUtility.isEmpty(szThumbnailUrl[0]))
						{
							// When the simple-image setting is on, a bundled placeholder chosen by
							// app language replaces the remote thumbnail.
							if(ProjectData.getSimpleImage(BoardListActivity.this))
							{
								// 다국어 지원
								if(ProjectData.getProjectLanguage(BoardListActivity.this).equals("ko"))
								{
									Glide.with(BoardListActivity.this)
										.load(R.drawable.savemode_movie)
										.diskCacheStrategy(ProjectData.CASHE)
										.into(ivThubnail);
								}
								else
								{
									Glide.with(BoardListActivity.this)
										.load(R.drawable.savemode_movie_eng)
										.diskCacheStrategy(ProjectData.CASHE)
										.into(ivThubnail);
								}
							}
							else
							{
								Glide.with(BoardListActivity.this)
									.load(szThumbnailUrl[0])
									.diskCacheStrategy(ProjectData.CASHE)
									.into(ivThubnail);
							}
						}
						
						String szAutherColor = "#78dac3";
						
						String szFontEndTag = "</font>";
						String szComment = getString(R.string.board_17);
						int nCommentCnt = ConvertUtility.parseInt(parser.getArrayItemValue(nPosition, "commentCount"));
						// Counts of five or more are wrapped in a highlight colour. Example: 4
						// renders as "label 4", while 5 renders as the same text inside a coloured
						// font tag. Reads use the same rule with a threshold of 100.
						if(nCommentCnt >= 5)
						{
							szComment = "<font color='#f5da81'>" + szComment + " " + nCommentCnt + szFontEndTag;
						}
						else
						{
							szComment = szComment + " " + nCommentCnt;
						}
						String szRead = getString(R.string.deck_list_02);
						int nReadNum = ConvertUtility.parseInt(parser.getArrayItemValue(nPosition, "readnum"));
						if(nReadNum >= 100)
						{
							szRead = "<font color='#f5da81'>" + szRead + " " + nReadNum + szFontEndTag;
						}
						else
						{
							szRead = szRead + " " + nReadNum;
						}
						String szNickname = BaseUtility.isNull(parser.getArrayItemValue(nPosition, "nickname"));
						// 특정 작성자일 경우 닉네임 색상을 바꾼다.
						if(BaseUtility.isNull(parser.getArrayItemValue(nPosition, "id")).equals("3656801"))
						{
							// A single fixed author id gets a different nickname colour from
							// everyone else.
							szAutherColor = "#e49900";
						}
						
						// Nickname and date go on the first line, then a <BR> and the comment,
						// read and like counts on the second line.
						String szContents = "<font color='"+szAutherColor+"'>"+szNickname+szFontEndTag+" | " +
										ConvertUtility.convertLocalDate(BoardListActivity.this, parser.getArrayItemValue(nPosition, "created")) + 
										"<BR>" + szComment + " | " + szRead + " | " + getString(R.string.forums_17) + " " + parser.getArrayItemValue(nPosition, "goodCount");
						
						tvContents.setText(Html.fromHtml(BaseUtility.isNull(szContents)));
					}
					else if(!BaseUtility.isEmpty(szCategory) && (szCategory.equals("image") || szCategory.equals("create")) 
							&& !BaseUtility.isEmpty(m_szMode) && !m_szMode.equals(MODE_ALL))
					{
						// Same layout as the video branch, but thumbnails come from imgUrl and
						// reported images are hidden.
						tvTitle.setMinLines(2);
						rlVideoThumbnail.setVisibility(View.VISIBLE);
						String[] szThumbnailUrl = parser.getArrayItemValue(nPosition, "imgUrl").split(":~:");
						
						ImageView ivThubnail = (ImageView)convertView.findViewById(R.id.ivVideoThumbnail);
						// Cleared first, as for video rows, so a recycled cell drops the previous thumbnail.
						ivThubnail.setImageDrawable(null);
						if(szThumbnailUrl.length > 0 && !BaseUtility.isEmpty(szThumbnailUrl[0]))
						{
							if(ProjectData.getSimpleImage(BoardListActivity.this))
							{
								// 다국어 지원
								if(ProjectData.getProjectLanguage(BoardListActivity.this).equals("ko"))
								{
									Glide.with(BoardListActivity.this)
										.load(R.drawable.savemode_image)
										.diskCacheStrategy(ProjectData.CASHE)
										.into(ivThubnail);
								}
								else
								{
									Glide.with(BoardListActivity.this)
										.load(R.drawable.savemode_image_eng)
										.diskCacheStrategy(ProjectData.CASHE)
										.into(ivThubnail);
								}
							}
							else
							{
								Glide.with(BoardListActivity.this)
									.load(szThumbnailUrl[0])
									.diskCacheStrategy(ProjectData.CASHE)
									.into(ivThubnail);
							}
						}

						// 신고처리가 됐다면 이미지를 안보이게 한다.
						int nReportCnt = ConvertUtility.parseIntEx(BaseUtility.isNull(parser.getArrayItemValue(nPosition, "reportCount")), 0);
						// With seven or more reports the thumbnail is made INVISIBLE, so it keeps
						// its space. Below that, it is shown again, which matters for recycled
						// cells.
						if(nReportCnt >= 7)
						{
							ivThubnail.setVisibility(View.INVISIBLE);
						}
						else
						{
							ivThubnail.setVisibility(View.VISIBLE);
						}
						
						String szAutherColor = "#78dac3";
						
						String szFontEndTag = "</font>";
						String szComment = getString(R.string.board_17);
						int nCommentCnt = ConvertUtility.parseInt(parser.getArrayItemValue(nPosition, "commentCount"));
						if(nCommentCnt >= 5)
						{
							szComment = "<font color='#f5da81'>" + szComment + " " + nCommentCnt + szFontEndTag;
						}
						else
						{
							szComment = szComment + " " + nCommentCnt;
						}
						String szRead = getString(R.string.deck_list_02);
						int nReadNum = ConvertUtility.parseInt(parser.getArrayItemValue(nPosition, "readnum"));
						if(nReadNum >= 100)
						{
							szRead = "<font color='#f5da81'>" + szRead + " " + nReadNum + szFontEndTag;
						}
						else
						{
							szRead = szRead + " " + nReadNum;
						}
						String szNickname = BaseUtility.isNull(parser.getArrayItemValue(nPosition, "nickname"));
						// 특정 작성자일 경우 닉네임 색상을 바꾼다.
						if(BaseUtility.isNull(parser.getArrayItemValue(nPosition, "id")).equals("3656801"))
						{
							szAutherColor = "#e49900";
						}
						
						String szContents = "<font color='"+szAutherColor+"'>"+szNickname+szFontEndTag+" | " +
										ConvertUtility.convertLocalDate(BoardListActivity.this, parser.getArrayItemValue(nPosition, "created")) + 
										"<BR>" + szComment + " | " + szRead + " | " + getString(R.string.forums_17) + " " + parser.getArrayItemValue(nPosition, "goodCount");
						
						tvContents.setText(Html.fromHtml(BaseUtility.isNull(szContents)));
					}
					else
					{
						// The plain layout shrinks the title to one line and removes the thumbnail
						// area entirely.
						tvTitle.setMinLines(1);
						rlVideoThumbnail.setVisibility(View.GONE);
						
						String szAutherColor = "#78dac3";
						
						String szFontEndTag = "</font>";
						String szComment = getString(R.string.board_17);
						int nCommentCnt = ConvertUtility.parseInt(parser.getArrayItemValue(nPosition, "commentCount"));
						if(nCommentCnt >= 5)
						{
							szComment = "<font color='#f5da81'>" + szComment + " " + nCommentCnt + szFontEndTag;
						}
						else
						{
							szComment = szComment + " " + nCommentCnt;
						}
						String szRead = getString(R.string.deck_list_02);
						int nReadNum = ConvertUtility.parseInt(parser.getArrayItemValue(nPosition, "readnum"));
						if(nReadNum >= 100)
						{
							szRead = "<font color='#f5da81'>" + szRead + " " + nReadNum + szFontEndTag;
						}
						else
						{
							szRead = szRead + " " + nReadNum;
						}
						String szNickname = BaseUtility.isNull(parser.getArrayItemValue(nPosition, "nickname"));
						// 특정 작성자일 경우 닉네임 색상을 바꾼다.
						if(BaseUtility.isNull(parser.getArrayItemValue(nPosition, "id")).equals("3656801"))
						{
							szAutherColor = "#e49900";
						}
						
						// Unlike the thumbnail branches, everything here goes on one line,
						// separated by " | ".
						String szContents = "<font color='"+szAutherColor+"'>"+szNickname+szFontEndTag+" | " +
										ConvertUtility.convertLocalDate(BoardListActivity.this, parser.getArrayItemValue(nPosition, "created")) + 
										" | " + szComment + " | " + szRead + " | " + getString(R.string.forums_17) + " " + parser.getArrayItemValue(nPosition, "goodCount");
						tvContents.setText(Html.fromHtml(BaseUtility.isNull(szContents)));
					}

					// Title
					String szTitle = parser.getArrayItemValue(nPosition, "title");
					// 신고처리가 됐다면 Title 변경
					int nReportCnt = ConvertUtility.parseIntEx(BaseUtility.isNull(parser.getArrayItemValue(nPosition, "reportCount")), 0);
					// Seven or more reports replace the title with a fixed string in grey, and the
					// icon and prefix logic below is skipped.
					if(nReportCnt >= 7)
					{
						tvTitle.setTextColor(Color.parseColor("#b2b2b2"));
						tvTitle.setText(getString(R.string.forums_21));
					}
					else
					{
						// Video Confirm
						boolean isVideo = false;
						// The video and image icons depend on whether this row has a videoId or an
						// imgUrl, not on its category.
						if(!BaseUtility.isEmpty(parser.getArrayItemValue(nPosition, "videoId")))
						{
							isVideo = true;
						}
						else
						{
							isVideo = false;
						}
						
						// Image Confirm
						boolean isImage = false;
						if(!BaseUtility.isEmpty(parser.getArrayItemValue(nPosition, "imgUrl")))
						{
							isImage = true;
						}
						else
						{
							isImage = false;
						}
						
						// 글자수에 따라서...
						String szLanguage = BaseUtility.isNull(parser.getArrayItemValue(nPosition, "language"));
						// Sets the length grade from the character count of the contents, with
						// thresholds that depend on the post's language.
						int nWordSize = parser.getArrayItemValue(nPosition, "contents").length();
						String szWordCount = "N";
						// For "ko", 200 to 399 characters give "L" and 400 or more give "H".
						// Example: 250 characters give "L" here but "N" in the other branch.
						if(szLanguage.equals("ko"))
						{
							if(nWordSize >= 400)
							{
								szWordCount = "H";
							}
							else if(nWordSize >= 200)
							{
								szWordCount = "L";
							}
							
							// In mode "all" the title gets a coloured category prefix, because
							// rows from every board are mixed together.
							if(!BaseUtility.isEmpty(m_szMode) && m_szMode.equals(MODE_ALL))
							{
								// General(9), Arena(8), Card(7), Notice(6), Deck Tip(5), Image(4), Video(3), Create(1), Match(0)
								int nCagetoryIdx = -1;
								// This Korean-language map also covers "match" and "create", which
								// the other-language map below lacks, so those rows get no prefix
								// there.
								switch(szCategory)
								{
									case "match":
										nCagetoryIdx = 0;
										break;
									case "create":
										nCagetoryIdx = 1;
										break;
									case "general":
										nCagetoryIdx = 9;
										break;
									case "arena":
										nCagetoryIdx = 8;
										break;
									case "card":
										nCagetoryIdx = 7;
										break;
									case "notice":
										nCagetoryIdx = 6;
										break;
									case "tip":
										nCagetoryIdx = 5;
										break;
									case "image":
										nCagetoryIdx = 4;
										break;
									case "video":
										nCagetoryIdx = 3;
										break;
								}
								
								switch(nCagetoryIdx)
								{
									case 0: // Match
										szTitle = "<font color='#d28461'>[친선]</font> " + szTitle;
										break;
									case 1: // Create
										szTitle = "<font color='#d2a661'>[자작]</font> " + szTitle;
										break;
									case 3: // Video Board
										szTitle = "<font color='#61d2a9'>[동영상]</font> " + szTitle;
										break;
									case 4: // Image Board
										szTitle = "<font color='#d88ae1'>[팬아트]</font> " + szTitle;
										break;
									case 5: // Deck Tip
										szTitle = "<font color='#fff472'>[팁]</font> " + szTitle;
										break;
									case 6: // Notic
										szTitle = "<font color='#5484fd'>[뉴스]</font> " + szTitle;
										break;
									case 7: // Card
										szTitle = "<font color='#b7ff7d'>[덱상담]</font> " + szTitle;
										break;
									case 8: // Arena
										szTitle = "<font color='#ff5451'>[투기장]</font> " + szTitle;
										break;
									case 9: // General
										szTitle = "<font color='#9eafff'>[자유]</font> " + szTitle;
										break;
								}
							}
						}
						else
						{
							// For other languages, 300 to 599 characters give "L" and 600 or more
							// give "H".
							if(nWordSize >= 600)
							{
								szWordCount = "H";
							}
							else if(nWordSize >= 300)
							{
								szWordCount = "L";
							}

							// The same prefixing as above, but with single-letter tags and only
							// seven categories.
							if(!BaseUtility.isEmpty(m_szMode) && m_szMode.equals(MODE_ALL))
							{
								// General(9), Arena(8), Card(7), Notice(6), Deck Tip(5), Image(4), Video(3)
								int nCagetoryIdx = -1;
								switch(szCategory)
								{
									case "general":
										nCagetoryIdx = 9;
										break;
									case "arena":
										nCagetoryIdx = 8;
										break;
									case "card":
										nCagetoryIdx = 7;
										break;
									case "notice":
										nCagetoryIdx = 6;
										break;
									case "tip":
										nCagetoryIdx = 5;
										break;
									case "image":
										nCagetoryIdx = 4;
										break;
									case "video":
										nCagetoryIdx = 3;
										break;
								}
								
								switch(nCagetoryIdx)
								{
									case 3: // Video Board
										szTitle = "<font color='#61d2a9'>[V]</font> " + szTitle;
										break;
									case 4: // Image Board
										szTitle = "<font color='#d88ae1'>[I]</font> " + szTitle;
										break;
									case 5: // Deck Tip
										szTitle = "<font color='#fff472'>[D]</font> " + szTitle;
										break;
									case 6: // Notic
										szTitle = "<font color='#5484fd'>[N]</font> " + szTitle;
										break;
									case 7: // Card
										szTitle = "<font color='#b7ff7d'>[C]</font> " + szTitle;
										break;
									case 8: // Arena
										szTitle = "<font color='#ff5451'>[A]</font> " + szTitle;
										break;
									case 9: // General
										szTitle = "<font color='#9eafff'>[G]</font> " + szTitle;
										break;
								}
							}
						}
						
						// 동영상 보드나 이미지 보드는 동영상이나 이미지 아이콘이 안붙게 한다.
						if(BaseUtility.isNull(m_szCategory).equals("video"))
						{
							// On the video board every row is a video, so the video icon is
							// suppressed.
							isVideo = false;
						}
						// The image and create boards likewise suppress the image icon.
						if(BaseUtility.isNull(m_szCategory).equals("image") || BaseUtility.isNull(m_szCategory).equals("create"))
						{
							isImage = false;
						}
						// The colour is reset to white because a recycled cell may still carry the
						// grey of a reported row.
						tvTitle.setTextColor(Color.parseColor("#ffffff"));
						// The final title, which may include font markup, is handed over with the
						// two icon flags and the length grade for display.
						ImageTagEditText.setBoardImageTagFeature(BoardListActivity.this, tvTitle, BaseUtility.isNull(szTitle), isImage, isVideo, szWordCount);
					}
				}
				catch(Exception e)
				{
				}

				// Tag - Idx, Category, Author Id, Author Type, Admin Flag
				String[] szInfo = new String[5];
				// The tag is built after the try, so it is set even when rendering threw; the
				// click handlers depend on this slot order.
				szInfo[0] = parser.getArrayItemValue(nPosition, "idx");
				szInfo[1] = parser.getArrayItemValue(nPosition, "category");
				szInfo[2] = parser.getArrayItemValue(nPosition, "id");
				szInfo[3] = parser.getArrayItemValue(nPosition, "type");
				// Slot 4 comes from a list-level value rather than a per-row one, so every row on
				// the page carries the same moderation flag.
				szInfo[4] = parser.getItemValue("min");
				convertView.setTag(szInfo);
				return convertView;
			}
		});
		
		// The first load starts only after the row renderer and the completion listener are
		// attached.
		initData(false);
	}
	
	/**
	 * Builds the board_list.jsp request from the current fields and starts it. isSearch decides
	 * whether the search bar state is kept or reset.
	 */
	private void initData(boolean isSearch)
	{
		if(m_edtSearch != null)
		{
			BaseUtility.hideKeyboard(this, m_edtSearch);
		}
		
		String szSort = m_szSort;
		// Searches always use the recent sort without changing m_szSort, so the chosen tab comes
		// back once the search is closed.
		if(isSearch || m_llSearch == null)
		{
			// ★★★ 검색일 경우는 recent sort
			szSort = SORT_RECENT;
			showBottomTab(false);
		}
		else
		{
			// A non-search load closes the search bar and clears both the stored search and the
			// input, so no old filter is sent.
			m_llSearch.setVisibility(View.GONE);
			m_szSearch = "";
			m_edtSearch.setText("");
			showBottomTab(true);
		}
		
		// Closed again in onRequestDataComplete.
		showLoadingDialog(this);
		
		// Mode and search text are URL-encoded; category, sort and search mode are inserted as
		// they stand.
		String szUrl = ProjectData.getBaseUrl(this, "board_list.jsp", 
			String.format("mode=%s&search=%s&category=%s&sort=%s&searchMode=%s", ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szMode)), 
				ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szSearch)), BaseUtility.isNull(m_szCategory), BaseUtility.isNull(szSort), BaseUtility.isNull(m_szSearchMode)));
		
		if(m_lvBoard != null)
		{
			// If the list view is not set yet, the loading dialog has been opened but no request
			// is made.
			m_lvBoard.requestData(szUrl);
		}
	}

}
