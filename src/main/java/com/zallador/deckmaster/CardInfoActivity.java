/*
 * Shows a paged grid of cards fetched from a server list endpoint, filtered by criteria taken from
 * the launching intent's URI query parameters or its extras. onCreate sizes the grid from the
 * screen width. initData then clears state, reads the filters and starts the first request through
 * addCardInfos, and later pages are pulled whenever the PagingGridView asks for more items. Each
 * response becomes a list of CardVo objects that checkNextPage hands to the grid, and
 * MyPagingAdaper binds them into cells. The year toggle, the sort toggle and the search menu all
 * work off the shared filter fields, the page counter and the loading flags.
 */
package com.zallador.deckmaster;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallador.data.ProjectData;
import com.zallador.gridview.FooterViewGridAdapter;
import com.zallador.gridview.PagingBaseAdapter;
import com.zallador.gridview.PagingGridView;
import com.zallador.parser.BaseParser;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.ParserUtility;

import java.util.ArrayList;
import java.util.List;

public class CardInfoActivity extends BaseActivity{

    /** Grid View */
    private MyPagingAdaper  	m_adapter   	= null;
    /**
     * Rebuilt by initGridView on every reload, so the paging and click listeners are attached
     * again each time and older grid references go stale.
     */
    private PagingGridView  	m_gridView  	= null;

    /** List Item 설정값 */
    private int         m_nColumns          = 3;

    /** 데이터 로딩 설정 값 */
    private int         m_nCurrentPage      = 1;
    /**
     * m_nCurrentPage is 1-based and only advances after a successful response. m_isNextPage is
     * cleared by checkNextPage when a page comes back short, and only clearData sets it back to
     * true.
     */
    private boolean     m_isNextPage        = true;
    /**
     * True sends sort=DESC in the query, false sends ASC; the sort toggle flips it.
     */
    private boolean 	m_isSort			= false;
    /**
     * True sends year=WILD, false sends STANDARD. Its starting value comes from the
     * edata_card_year extra, and it is passed on unchanged to the search screen.
     */
    private boolean		m_isYear			= false;
    /**
     * Set only when the grid asks for another page and cleared as soon as any response arrives;
     * both toggles ignore clicks while it is set.
     */
    private boolean		m_isLoading			= false;

    /** 이미지 사이즈 */
    private float       m_fCardImageWidth   = 0;
    /**
     * Pixel size of each cell's card area, computed once in initLayout and applied to every cell
     * in getView.
     */
    private float       m_fCardImageHeight  = 0;

    /** 카드 정보 쿼리 설정값 */
    private String      m_szCardType        = null;
    /**
     * Along with m_szCardType above, these filters are sent as query parameters (null passes
     * through BaseUtility.isNull before URL encoding). initData fills them and the search menu
     * forwards them.
     */
    private String      m_szCardExpansion   = null;
    private String      m_szCardRarity      = null;
    private String      m_szCardClass       = null;
    private String      m_szCardFamily      = null;
    private String      m_szCardSubType     = null;
    private String      m_szCardOption		= null;
    private String      m_szCardCost        = null;
    private String      m_szCardAttack      = null;
    private String      m_szCardHealth      = null;
    private String      m_szCardContents    = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in the container before initLayout runs, because every findViewById
        // there depends on it.
        getContainer().addView(LayoutInflater.from(this).inflate(R.layout.activity_card_info, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showAd();
        initActionBar();
        initLayout();
        // initLayout has to come before initData: clearData and addCardInfos use m_gridView and
        // m_nColumns, which initLayout and initGridView set up.
        initData();
    }

    /**
     * 액션바를 초기화합니다.
     */
    private void initActionBar() {
       /* UP 네비게이션 가능하게 */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /* title 설정 */
        getSupportActionBar().setTitle(getString(R.string.card_info_01));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.card_info_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_search) {
            // Forwards the current filters and year flag to the search screen so it can start from
            // them; any of the strings may be null.
            Intent intent = new Intent(CardInfoActivity.this, CardSearchActivity.class);
            intent.putExtra("edata_card_type"      , m_szCardType);
            intent.putExtra("edata_card_expansion" , m_szCardExpansion);
            intent.putExtra("edata_card_rarity"    , m_szCardRarity);
            intent.putExtra("edata_card_class"     , m_szCardClass);
            intent.putExtra("edata_card_family"    , m_szCardFamily);
            intent.putExtra("edata_card_subtype"   , m_szCardSubType);
            intent.putExtra("edata_card_option"    , m_szCardOption);
            intent.putExtra("edata_card_cost"      , m_szCardCost);
            intent.putExtra("edata_card_attack"    , m_szCardAttack);
            intent.putExtra("edata_card_health"    , m_szCardHealth);
            intent.putExtra("edata_card_contents"  , m_szCardContents);
            intent.putExtra("edata_card_year"      , m_isYear);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 레이아웃을 초기화합니다.
     */
    protected void initLayout() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Columns are as many 118dp slots as fit the width, rounded down. For example, with 1080px
        // width and 118dp equal to 354px, 1080/354 is about 3.05, giving 3 columns. Each card area
        // is then 1080/3 minus 8dp (24px), so 336px wide.
        int nWidth = displaymetrics.widthPixels;
        /* Grid View Column */
        m_nColumns = (int) Math.floor(nWidth / ConvertUtility.convertDpToPixcel(CardInfoActivity.this, 118));
        /* Card Image Width, Height */
        m_fCardImageWidth   = (nWidth / m_nColumns) - ConvertUtility.convertDpToPixcel(CardInfoActivity.this, 8);
        // Height is 95% of width, so 336px wide gives 319.2, which getView casts down to 319.
        m_fCardImageHeight  = m_fCardImageWidth * 0.95f;
        /* Paging Adapter */
        m_adapter = new MyPagingAdaper();
        /* Intent Default Value */
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initGridView so that the label below and the first query both use the
            // caller's year choice.
            m_isYear  = intent.getBooleanExtra("edata_card_year" , false);
        }
        /* Grid View 초기화 */
        initGridView();

        final TextView tvYear = (TextView) findViewById(R.id.tvYear);
        LinearLayout llYear = (LinearLayout) findViewById(R.id.llYear);
        llYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is set from the old value just before flipping, so after the flip it
                // matches the mapping used for the initial label below: false shows
                // card_info_detail_34 and true shows card_info_detail_35.
                if (!m_isLoading) {
                    if (m_isYear) {
                        tvYear.setText(getString(R.string.card_info_detail_34));
                    } else {
                        tvYear.setText(getString(R.string.card_info_detail_35));
                    }
                    m_isYear = !m_isYear;
                    // Reloads from page 1 with the new flag, rebuilding the grid and adapter.
                    initData();
                }
            }
        });

        // Initial label for the year toggle, using the same mapping the click handler leaves in
        // place.
        if (!m_isYear) {
            tvYear.setText(getString(R.string.card_info_detail_34));
        } else {
            tvYear.setText(getString(R.string.card_info_detail_35));
        }

        LinearLayout llCardSort = (LinearLayout) findViewById(R.id.llCardSort);
        llCardSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!m_isLoading) {
                    // Flips the order and swaps the icon (ic_c_sm for descending, ic_c_bi for
                    // ascending), then reloads from page 1.
                    m_isSort = !m_isSort;
                    ImageView ivCardSort = (ImageView) findViewById(R.id.ivCardSort);
                    if (m_isSort) {
                        ivCardSort.setImageResource(R.drawable.ic_c_sm);
                    } else {
                        ivCardSort.setImageResource(R.drawable.ic_c_bi);
                    }
                    initData();
                }
            }
        });
    }

    /**
     * Grid View를 초기화합니다.
     */
    private void initGridView() {
        // A fresh grid replaces whatever the border layout held, so each reload starts with no
        // adapter, no items and no scroll position.
        m_gridView = new PagingGridView(this);
        LinearLayout llListBoader = (LinearLayout) findViewById(R.id.llListBoader);
        llListBoader.removeAllViews();
        llListBoader.addView(m_gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		/* Grid Data */
        m_gridView.setHasMoreItems(true);
        m_gridView.setNumColumns(m_nColumns);
        m_gridView.setPagingableListener(new PagingGridView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // When no further page exists, onFinishLoading(false, null) tells the grid to stop
                // asking for more.
                if (m_isNextPage) {
                    // Only paging requests raise this flag; the first request from initData does
                    // not.
                    m_isLoading = true;
                    addCardInfos();
                } else {
                    m_gridView.onFinishLoading(false, null);
                }
            }
        });
        m_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // getView stores the card index as each cell's tag, so the detail screen receives
                // that index rather than the list position.
                String cardIdx = (String) view.getTag();
                Intent intent = new Intent(CardInfoActivity.this, CardInfoDetailActivity.class);
                intent.putExtra("edata_card_idx", cardIdx);
                startActivity(intent);
            }
        });
    }

    /**
     * 데이터를 초기화합니다.
     */
    private void clearData() {
        // The reset only runs once the grid has an adapter, which first happens after a successful
        // response. Before that, the page counter and filters are left as they are.
        if (m_gridView.getAdapter() != null) {
            m_isNextPage	= true;
            m_nCurrentPage	= 1;

            try {
                // The grid exposes a FooterViewGridAdapter wrapping MyPagingAdaper. Any exception
                // while unwrapping it or emptying it is swallowed, and the reload continues.
                m_adapter			= (MyPagingAdaper) ((FooterViewGridAdapter) m_gridView.getAdapter()).getWrappedAdapter();
                m_adapter.removeAllItems();
            } catch(Exception ex) {
            }

            m_gridView			= null;
            // The new grid has no adapter yet; addCardInfos attaches the fresh adapter created
            // next, after the first successful page.
            initGridView();

            m_adapter			= new MyPagingAdaper();

            // The filters are wiped here, and initData reads them again from the launching intent
            // straight afterwards.
            m_szCardType		= null;
            m_szCardExpansion	= null;
            m_szCardRarity		= null;
            m_szCardClass		= null;
            m_szCardFamily		= null;
            m_szCardSubType		= null;
            m_szCardOption		= null;
            m_szCardCost		= null;
            m_szCardAttack		= null;
            m_szCardHealth		= null;
            m_szCardContents	= null;
        }
    }

    /**
     * 카드 리스트를 로드합니다.
     */
    private void addCardInfos() {
        /* 쿼리 */
        String szUrlData = String.format("columns=%s&page=%s&hsType=%s&expansion=%s&rarity=%s&hsClass=%s&family=%s&subType=%s&attack=%s&health=%s&cost=%s&options=%s&contents=%s&sort=%s&year=%s",
                String.valueOf(m_nColumns),
                String.valueOf(m_nCurrentPage),
                ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCardType)),
                ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCardExpansion)),
                ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCardRarity)),
                ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCardClass)),
                ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCardFamily)),
                ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCardSubType)),
                ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCardAttack)),
                ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCardHealth)),
                ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCardCost)),
                ParserUtility.urlEncodeUTF8(BaseUtility.isNull(m_szCardOption)),
                ParserUtility.urlEncodeUTF8(ConvertUtility.getReplaceDelEmpty(BaseUtility.isNull(m_szCardContents))),
                m_isSort ? "DESC" : "ASC",
                m_isYear ? "WILD" : "STANDARD"
        );

        /* 데이터 로딩 */
        String szUrl 		= ProjectData.getBaseUrl(CardInfoActivity.this, "card_list.jsp", szUrlData);
        // For example, 3 columns on page 2 with both toggles off produces columns=3&page=2&...
        // &sort=ASC&year=STANDARD. The contents text also passes through getReplaceDelEmpty before
        // encoding.
        BaseParser parser 	= ParserUtility.getParser();
        parser.requestData(szUrl);
        parser.setOnParserListener(new BaseParser.onParserListener() {
            @Override
            public void onRequestDataComplete(int nResult, BaseParser parser) {
                // The dialog is hidden and the loading flag is cleared on every result, success or
                // failure, so the toggles work again.
                hiddenLoadingDialog();
                m_isLoading = false;
                if (ParserUtility.isResultOk(nResult, parser)) {
                    // The total count only arrives with page 1, so the header is written once per
                    // reload.
                    if (m_nCurrentPage == 1) {
                        TextView tvTotalSearch = (TextView) findViewById(R.id.tvTotalSearch);
                        tvTotalSearch.setText(
                                String.format(
                                        CardInfoActivity.this.getString(R.string.card_info_14),
                                        BaseUtility.isNull(parser.getItemValue("totalCount"))
                                )
                        );
                    }
                    List<CardVo> cardList = new ArrayList<CardVo>();
                    // Each array row becomes one CardVo. Names and descriptions pass through
                    // replaceCardInfo, and the image id is looked up from the card index.
                    for (int i = 0; i < parser.getArrayItemCount(); i++) {
                        CardVo cardVo = new CardVo(
                                parser.getArrayItemValue(i, "cardIdx"),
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
                                BaseActivity.getCardImage(CardInfoActivity.this, parser.getArrayItemValue(i, "cardIdx"))
                        );
                        cardList.add(cardVo);
                    }
				/* AddCardInfos 완료 다음페이지 +1 */
                    m_nCurrentPage++;
                    // After a reload the rebuilt grid has no adapter, so the first successful page
                    // attaches it here; later pages just append through onFinishLoading.
                    if(m_gridView.getAdapter() == null) {
                        m_gridView.setAdapter(m_adapter);
                    }
                    checkNextPage(parser, cardList);
                } else {
                    // On failure no items are handed over, but the returned item count still
                    // decides whether paging stops.
                    checkNextPage(parser, null);
                }
            }
        });
    }

    private void checkNextPage(BaseParser parser, List<CardVo> list) {
        // A full page is taken to be columns × 10 rows. With 3 columns, a page of 25 items (below
        // 30) ends paging until the next reload.
        if(parser.getArrayItemCount() < (m_nColumns * 10)) {
            m_isNextPage = false;
        }
        m_gridView.onFinishLoading(m_isNextPage, list);
    }

    private void initData() {
        // Resets paging, the grid and the adapter. On the very first call the grid has no adapter,
        // so this does nothing.
        clearData();

        Intent intent   = getIntent();
        Uri uri         = getIntent().getData();

        // A data URI takes precedence over extras. URI parameters stay null when absent, while
        // extras go through BaseUtility.isNull.
        if (uri != null) {
            m_szCardType        = uri.getQueryParameter("type");
            m_szCardExpansion   = uri.getQueryParameter("expansion");
            m_szCardRarity      = uri.getQueryParameter("rarity");
            m_szCardClass       = uri.getQueryParameter("class");
            m_szCardFamily      = uri.getQueryParameter("family");
            m_szCardSubType     = uri.getQueryParameter("subType");
            m_szCardOption      = uri.getQueryParameter("option");
            m_szCardCost        = uri.getQueryParameter("cost");
            m_szCardAttack      = uri.getQueryParameter("attack");
            m_szCardHealth      = uri.getQueryParameter("health");
            m_szCardContents    = uri.getQueryParameter("contents");
        } else if (intent != null) {
            m_szCardType        = BaseUtility.isNull(intent.getStringExtra("edata_card_type"));
            m_szCardExpansion   = BaseUtility.isNull(intent.getStringExtra("edata_card_expansion"));
            m_szCardRarity      = BaseUtility.isNull(intent.getStringExtra("edata_card_rarity"));
            m_szCardClass       = BaseUtility.isNull(intent.getStringExtra("edata_card_class"));
            m_szCardFamily      = BaseUtility.isNull(intent.getStringExtra("edata_card_family"));
            m_szCardSubType     = BaseUtility.isNull(intent.getStringExtra("edata_card_subtype"));
            m_szCardOption      = BaseUtility.isNull(intent.getStringExtra("edata_card_option"));
            m_szCardCost        = BaseUtility.isNull(intent.getStringExtra("edata_card_cost"));
            m_szCardAttack      = BaseUtility.isNull(intent.getStringExtra("edata_card_attack"));
            m_szCardHealth      = BaseUtility.isNull(intent.getStringExtra("edata_card_health"));
            m_szCardContents    = BaseUtility.isNull(intent.getStringExtra("edata_card_contents"));
        }

        LinearLayout llYear = (LinearLayout) findViewById(R.id.llYear);
        // The year toggle is only offered when no expansion filter is set.
        if (BaseUtility.isEmpty(m_szCardExpansion)) {
            llYear.setVisibility(View.VISIBLE);
        } else {
            llYear.setVisibility(View.GONE);
        }
        // The first page shows a blocking dialog, which is hidden in the response callback; later
        // pages rely on the grid's own footer instead.
        showLoadingDialog(this);
        addCardInfos();
    }

    /**
     * Holds one card row from the response, with every value kept as a string except the image id.
     * It is filled only through the constructor and read by the adapter.
     */
    public class CardVo {
        private String m_szCardIdx 	= null;
        private String m_szNameKr 	= null;
        private String m_szNameEng 	= null;
        private String m_szCost 	= null;
        private String m_szAttack 	= null;
        private String m_szHealth 	= null;
        private String m_szClass	= null;
        private String m_szType	= null;
        private String m_szExpansion = null;
        private String m_szRarity	= null;
        private String m_szSubType	= null;
        private String m_szOptions = null;
        private String m_szDescKr	= null;
        private String m_szDescEng = null;
        /**
         * Integer id from getCardImage, later turned into a drawable resource in getView.
         */
        private int m_nResCardImage = 0;

        public CardVo(String szCardIdx, String szNameKr, String szNameEng, String szCost,
                      String szAttack, String szHealth, String szClass, String szType,
                      String szExpansion, String szRarity, String szSubType,
                      String szOptions, String szDescKr, String szDescEng, int nResCardImage) {
            this.m_szCardIdx = szCardIdx;
            this.m_szNameKr = szNameKr;
            this.m_szNameEng = szNameEng;
            this.m_szCost = szCost;
            this.m_szAttack = szAttack;
            this.m_szHealth = szHealth;
            this.m_szClass = szClass;
            this.m_szType = szType;
            this.m_szExpansion = szExpansion;
            this.m_szRarity = szRarity;
            this.m_szSubType = szSubType;
            this.m_szOptions = szOptions;
            this.m_szDescKr = szDescKr;
            this.m_szDescEng = szDescEng;
            this.m_nResCardImage = nResCardImage;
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

        public int getCardImage() {
            return m_nResCardImage;
        }
    }

    /**
     * Binds CardVo items into grid cells. The items list comes from PagingBaseAdapter and grows as
     * the grid calls onFinishLoading.
     */
    public class MyPagingAdaper extends PagingBaseAdapter<CardVo> {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            // Returns the card index string, not the CardVo itself.
            return items.get(position).getCardIdx();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so every view in them is rebound below, except where a
            // branch does not match.
            if (convertView == null) {
                convertView = LayoutInflater.from(CardInfoActivity.this).inflate(R.layout.list_cell_card_info, null);
            }
            RelativeLayout rlCardTop = (RelativeLayout) convertView.findViewById(R.id.rlCardTop);
            // Each cell's card area is forced to the size computed in initLayout so that all
            // columns line up.
            if (rlCardTop.getLayoutParams() != null) {
                rlCardTop.getLayoutParams().width       = (int) m_fCardImageWidth;
                rlCardTop.getLayoutParams().height      = (int) m_fCardImageHeight;
            }

            /* Name, Desc (카드 명, 설명 정보) */
            // 현재 언어 가져오기
            TextView tvName	= (TextView) convertView.findViewById(R.id.tvName);
            TextView tvDesc	= (TextView) convertView.findViewById(R.id.tvDesc);
            // The language code "ko" selects the Korean name and description; any other language
            // uses the English ones.
            String szCurrentLang = ProjectData.getProjectLanguage(CardInfoActivity.this);
            if (szCurrentLang.equals("ko")) {
                tvName.setText(items.get(position).getNameKr());
                tvDesc.setText(items.get(position).getDescKr());
            } else {
                tvName.setText(items.get(position).getNameEng());
                tvDesc.setText(items.get(position).getDescEng());
            }

            /* Card Rarity */
            LinearLayout llCardRarity = (LinearLayout) convertView.findViewById(R.id.llCardRarity);
            // A null rarity becomes a value through isNull and is compared with five fixed
            // strings. Any other value leaves the background that the recycled cell already had.
            String szRarity = BaseUtility.isNull(items.get(position).getRarity());
            if (szRarity.equals("\uae30\ubcf8")) { 				        // 기본
                llCardRarity.setBackgroundResource(R.drawable.c_grade01);
            } else if (szRarity.equals("\uc77c\ubc18")) { 		    // 일반
                llCardRarity.setBackgroundResource(R.drawable.c_grade02);
            } else if (szRarity.equals("\ud76c\uadc0")) { 			// 희귀
                llCardRarity.setBackgroundResource(R.drawable.c_grade03);
            } else if (szRarity.equals("\uc601\uc6c5")) { 			// 영웅
                llCardRarity.setBackgroundResource(R.drawable.c_grade04);
            } else if (szRarity.equals("\uc804\uc124")) { 	    // 전설
                llCardRarity.setBackgroundResource(R.drawable.c_grade05);

            }

            /* Card Image */
            ImageView ivCardImage = (ImageView) convertView.findViewById(R.id.ivCardImage);
            // The image id is converted to a string, resolved as a drawable resource id, turned
            // back into a string, and then parsed into the int that Glide loads.
            String szResourceId = ConvertUtility.getResourceId(CardInfoActivity.this, items.get(position).getCardImage() + "", "drawable", getPackageName()) + "";
            // c_0000 is shown until the resolved drawable is loaded, with the disk cache policy
            // taken from ProjectData.
            Glide.with(CardInfoActivity.this).load(Integer.parseInt(szResourceId)).diskCacheStrategy(ProjectData.CASHE).placeholder(R.drawable.c_0000).into(ivCardImage);

            /* Card Cost */
            TextView tvCost = (TextView) convertView.findViewById(R.id.tvCost);
            tvCost.setText(items.get(position).getCost());

            /* Card Attack */
            TextView tvAttack = (TextView) convertView.findViewById(R.id.tvAttack);
            tvAttack.setText(items.get(position).getAttack());

            /* Card Health */
            TextView tvHealth = (TextView) convertView.findViewById(R.id.tvHealth);
            tvHealth.setText(items.get(position).getHealth());

            /* Card, Type */
            ImageView ivAttack 	= (ImageView) convertView.findViewById(R.id.ivAttack);
            ImageView ivHealth 	= (ImageView) convertView.findViewById(R.id.ivHealth);

            // The type decides which stat icons are shown: two types show attack and health with
            // different icons, one hides both, and one shows only health. Any other type keeps
            // whatever visibility the recycled cell had.
            String szType		= BaseUtility.isNull(items.get(position).getType());
            if (szType.equals("\ubb34\uae30")) { 					// 무기
                ivAttack.setVisibility(View.VISIBLE);
                ivHealth.setVisibility(View.VISIBLE);
                tvAttack.setVisibility(View.VISIBLE);
                tvHealth.setVisibility(View.VISIBLE);
                ivAttack.setImageResource(R.drawable.ic_wp_ac);
                ivHealth.setImageResource(R.drawable.ic_wp_dur);
            } else if (szType.equals("\ud558\uc218\uc778")) { 			// 하수인
                ivAttack.setVisibility(View.VISIBLE);
                ivHealth.setVisibility(View.VISIBLE);
                tvAttack.setVisibility(View.VISIBLE);
                tvHealth.setVisibility(View.VISIBLE);
                ivAttack.setImageResource(R.drawable.ic_mini_ac);
                ivHealth.setImageResource(R.drawable.ic_mini_hp);
            } else if (szType.equals("\uc8fc\ubb38")) { 			// 주문
                ivAttack.setVisibility(View.GONE);
                ivHealth.setVisibility(View.GONE);
                tvAttack.setVisibility(View.GONE);
                tvHealth.setVisibility(View.GONE);
            } else if (szType.equals("\uc601\uc6c5\uad50\uccb4")) { 		// 영웅교체
                ivAttack.setVisibility(View.GONE);
                ivHealth.setVisibility(View.VISIBLE);
                tvAttack.setVisibility(View.GONE);
                tvHealth.setVisibility(View.VISIBLE);
                ivHealth.setImageResource(R.drawable.ic_wp_hero);
            }
            // The click listener in initGridView reads this tag to open the detail screen.
            convertView.setTag(items.get(position).getCardIdx());
            return convertView;
        }
    }
}
