/*
 * Shows a floating overlay window that lists a deck's cards in a class section and a neutral
 * section, and keeps a tap count for each card. onCreate builds the overlay once: a collapsible
 * panel inflated from a layout, placed beside an open button and added to the WindowManager as an
 * overlay window. onStartCommand then parses the deck from parallel "://:"-joined intent extras
 * into CardVo objects and attaches a new DeckSelectAdapter. The adapter, the refresh button and
 * the row taps all read and change the shared m_arDeckCard list. The close button and task removal
 * stop the service, and onDestroy removes the overlay.
 */
package com.zallador.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallador.data.ProjectData;
import com.zallador.deckmaster.R;
import com.zallador.listview.BaseListView;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;

import java.util.ArrayList;
import java.util.List;

public class CountingOnTopService extends Service {

    /**
     * Each card extra carries one string with its values joined by "://:". The seven lists are
     * read as parallel arrays indexed by card position, so the n-th value of every list belongs to
     * the same card. EDATA_CLASS carries the deck's class name for the class section header.
     */
    public static String EDATA_SMART_CARD_IDX = "edata_smart_card_idx";
    public static String EDATA_SMART_CLASS = "edata_smart_class";
    public static String EDATA_SMART_NAME_ENG = "edata_smart_name_eng";
    public static String EDATA_SMART_NAME_KR = "edata_smart_name_kr";
    public static String EDATA_SMART_COST = "edata_smart_cost";
    public static String EDATA_SMART_RARITY = "edata_smart_rarity";
    public static String EDATA_SMART_SELECT_COUNT = "edata_smart_select_count";
    public static String EDATA_CLASS = "edata_class";

    /**
     * m_llDeckTop is the root view given to the window manager. m_llDeckList is the inflated panel
     * inside it, which stays hidden until the open button is tapped.
     */
    private LinearLayout m_llDeckTop, m_llDeckList;
    private DeckSelectAdapter m_adapter;
    /**
     * Holds the rows the adapter shows, including the two header marker rows. It stays null until
     * the first start command parses a deck.
     */
    private List<CardVo> m_arDeckCard = null;
    /**
     * Holds the class name read from the intent. getView matches it against the Korean class names
     * to pick the class header's text and colour.
     */
    private String m_szClass = null;

    /**
     * Parses the deck and rebuilds the list adapter. It relies on onCreate having inflated
     * m_llDeckList; if it was not inflated, the cards are parsed but no adapter is set. Any
     * exception is logged and swallowed, and the superclass result is still returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            if(intent != null) {
                List<CardVo> arClassCard = new ArrayList<CardVo>();
                List<CardVo> arNeutralCard = new ArrayList<CardVo>();

                // The "://:" separator has no regex metacharacters, so split cuts on that literal
                // sequence. String.split drops trailing empty strings, so a list whose last values
                // are empty comes out shorter than arstrCardIdx.
                String[] arstrCardIdx = BaseUtility.isNull(intent.getStringExtra(EDATA_SMART_CARD_IDX)).split("://:");
                String[] arstrClass = BaseUtility.isNull(intent.getStringExtra(EDATA_SMART_CLASS)).split("://:");
                String[] arstrNameEng = BaseUtility.isNull(intent.getStringExtra(EDATA_SMART_NAME_ENG)).split("://:");
                String[] arstrNameKr = BaseUtility.isNull(intent.getStringExtra(EDATA_SMART_NAME_KR)).split("://:");
                String[] arstrCost = BaseUtility.isNull(intent.getStringExtra(EDATA_SMART_COST)).split("://:");
                String[] arstrRarity = BaseUtility.isNull(intent.getStringExtra(EDATA_SMART_RARITY)).split("://:");
                String[] arstrCount = BaseUtility.isNull(intent.getStringExtra(EDATA_SMART_SELECT_COUNT)).split("://:");
                m_szClass = BaseUtility.isNull(intent.getStringExtra(EDATA_CLASS));

                for (int i = 0; i < arstrCardIdx.length; i++) {
                    // Only the index, names, cost, class, rarity and selected count are filled;
                    // the other strings are empty and the image resource is 0. Every new CardVo
                    // starts with a deck counting of 0, so each start command resets all counts.
                    CardVo card = new CardVo(arstrCardIdx[i], arstrNameKr[i], arstrNameEng[i], arstrCost[i], "",
                            "", arstrClass[i], "", "", arstrRarity[i], "",
                            "", "", "", ConvertUtility.parseInt(arstrCount[i]), 0);

                    if (arstrClass[i].equals("중립")) {
                        arNeutralCard.add(card);
                    } else {
                        arClassCard.add(card);
                    }
                }

                // The list object is reused and only cleared, because the adapter reads
                // m_arDeckCard afresh on every call. It is cleared only once every card parsed, so
                // if parsing throws, the list shown keeps the cards it had.
                if(m_arDeckCard == null) {
                    m_arDeckCard = new ArrayList<CardVo>();
                } else {
                    m_arDeckCard.clear();
                }

                // "-100" and "-200" mark the class and neutral section header rows
                if (arClassCard.size() > 0) {
                    CardVo card = new CardVo("-100", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", 0, 0);
                    m_arDeckCard.add(card);
                    m_arDeckCard.addAll(arClassCard);
                }

                if (arNeutralCard.size() > 0) {
                    CardVo card = new CardVo("-200", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", 0, 0);
                    m_arDeckCard.add(card);
                    m_arDeckCard.addAll(arNeutralCard);
                }

                // A new adapter is set on each start command, so the list is redrawn from the
                // rebuilt m_arDeckCard.
                if(m_llDeckList != null) {
                    BaseListView lstSelectDeck = (BaseListView) m_llDeckList.findViewById(R.id.lvDeckSelect);

                    m_adapter = new DeckSelectAdapter();
                    lstSelectDeck.setAdapter(m_adapter);
                    lstSelectDeck.setDivider(new ColorDrawable(Color.parseColor("#141414")));
                    lstSelectDeck.setDividerHeight(1);

                }
            }
        } catch (Exception e) {
            HLog.info("DeckCount Error : " + e.toString());
        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the overlay once per service instance. The panel starts GONE and the open button
     * starts visible; tapping the hide area or the open button swaps the two. If addView fails,
     * for example without overlay permission, the exception is logged and the refresh listener,
     * which is set after addView, is never attached.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            m_llDeckTop = new LinearLayout(CountingOnTopService.this);

            LayoutInflater inflater = LayoutInflater.from(CountingOnTopService.this);
            m_llDeckList = (LinearLayout) inflater.inflate(R.layout.layout_deck_counting, null);
            m_llDeckList.setVisibility(View.GONE);

            // The view is declared final so the click listeners below can capture it and toggle
            // its visibility.
            final ImageView ivDeckOpen = new ImageView(CountingOnTopService.this);

            LinearLayout llHide = (LinearLayout) m_llDeckList.findViewById(R.id.llHide);
            llHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_llDeckList.setVisibility(View.GONE);
                    ivDeckOpen.setVisibility(View.VISIBLE);
                }
            });

            ImageView ivClose = (ImageView) m_llDeckList.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping the service leads to onDestroy, which takes the overlay window off
                    // the screen.
                    stopService(new Intent(CountingOnTopService.this, CountingOnTopService.class));
                }
            });

            ivDeckOpen.setImageResource(R.drawable.btn_count_01);
            ivDeckOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_llDeckList.setVisibility(View.VISIBLE);
                    ivDeckOpen.setVisibility(View.GONE);
                }
            });

            // The panel has a fixed width of 221 dp. The open button sits to its right with a 10
            // dp left margin, and while the panel is GONE only the button takes space.
            m_llDeckTop.addView(m_llDeckList, new LinearLayout.LayoutParams(ConvertUtility.convertDpToPixcel(CountingOnTopService.this, 221), LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.leftMargin = ConvertUtility.convertDpToPixcel(CountingOnTopService.this, 10);

            m_llDeckTop.addView(ivDeckOpen, layoutParam);

            // On API 26 and later, apps must use TYPE_APPLICATION_OVERLAY for overlay windows.
            // Older versions get TYPE_PHONE.
            int nWindowType = WindowManager.LayoutParams.TYPE_PHONE;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nWindowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // FLAG_NOT_FOCUSABLE keeps key input going to the window underneath, while touches on
            // the overlay still reach its views. TRANSLUCENT lets the overlay's transparent pixels
            // show through.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    nWindowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );

            // With no x or y offset set, the window sits in the top-left corner of the screen.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(m_llDeckTop, params);

            // Refresh zeroes every row's count, header rows included, since theirs are already 0.
            // notifyDataSetChanged then makes getView rebuild the visible rows from the zeroed
            // counts.
            ImageView ivRefresh = (ImageView) m_llDeckList.findViewById(R.id.ivRefesh);
            ivRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_arDeckCard != null) {

                        for(int i=0; i<m_arDeckCard.size(); i++) {
                            m_arDeckCard.get(i).setDeckCounting(0);
                        }

                        if(m_adapter != null) {
                            m_adapter.notifyDataSetChanged();
                        }

                    }
                }
            });

        } catch (Exception e) {
            HLog.info("" + e.toString());
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * When the app's task is removed, the service stops itself so the overlay does not stay on
     * screen without it.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopService(new Intent(CountingOnTopService.this, CountingOnTopService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The field is nulled after removal so a later call does not remove the view twice. A view
        // that addView refused (no overlay permission) has no parent and is not removed.
        if(m_llDeckTop != null && m_llDeckTop.getParent() != null) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeView(m_llDeckTop);
            m_llDeckTop = null;
        }
    }

    /**
     * Holds one list row; the header rows are CardVo objects with card index "-100" or "-200".
     * m_nSelectedCount is the number of copies in the deck and caps m_nDeckCounting, which is the
     * only field changed after construction.
     */
    public static class CardVo {
        private String m_szCardIdx = null;
        private String m_szNameKr = null;
        private String m_szNameEng = null;
        private String m_szCost = null;
        private String m_szAttack = null;
        private String m_szHealth = null;
        private String m_szClass = null;
        private String m_szType = null;
        private String m_szExpansion = null;
        private String m_szRarity = null;
        private String m_szSubType = null;
        private String m_szOptions = null;
        private String m_szDescKr = null;
        private String m_szDescEng = null;
        private int m_nSelectedCount = 0;
        private int m_nResCardImage = 0;
        /**
         * Holds the number of copies tapped so far. The constructor does not take it, so it starts
         * at 0. It is changed by row taps and reset by refresh.
         */
        private int m_nDeckCounting = 0;

        /**
         * The parameters come in field order. In the onStartCommand call, the Korean name is
         * passed second and the English name third.
         */
        public CardVo(String cardIdx, String nameKr, String nameEng, String cost, String attack,
                      String health, String hsClass, String type, String expansion, String rarity, String subType,
                      String options, String descKr, String descEng, int selectedCount, int resCardImage) {
            this.m_szCardIdx = cardIdx;
            this.m_szNameKr = nameKr;
            this.m_szNameEng = nameEng;
            this.m_szCost = cost;
            this.m_szAttack = attack;
            this.m_szHealth = health;
            this.m_szClass = hsClass;
            this.m_szType = type;
            this.m_szExpansion = expansion;
            this.m_szRarity = rarity;
            this.m_szSubType = subType;
            this.m_szOptions = options;
            this.m_szDescKr = descKr;
            this.m_szDescEng = descEng;
            this.m_nSelectedCount = selectedCount;
            this.m_nResCardImage = resCardImage;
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

        public int getSelectedCount() {
            return m_nSelectedCount;
        }

        public int getCardImage() {
            return m_nResCardImage;
        }

        public int getDeckCounting() {
            return m_nDeckCounting;
        }

        /**
         * The setter does no range check. The row tap handler keeps the value between 0 and the
         * selected count.
         */
        public void setDeckCounting(int count) {
            this.m_nDeckCounting = count;
        }

    }

    /**
     * Reads m_arDeckCard directly on every call instead of holding a copy. onStartCommand fills
     * the list before it creates an adapter, so the list is never null while an adapter is
     * attached.
     */
    private class DeckSelectAdapter extends BaseAdapter {

        private LayoutInflater m_inflater = null;

        public DeckSelectAdapter() {
            m_inflater = LayoutInflater.from(CountingOnTopService.this);
        }

        @Override
        public int getCount() {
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

        /**
         * Picks one of three row kinds by card index: "-100" is the class header, "-200" is the
         * neutral header, and anything else is a card row. convertView is never reused, so each
         * call inflates a fresh row, and its listener and captured views always belong to this
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = null;

            if (m_arDeckCard.get(position).getCardIdx().equals("-100")) {
                rowView = m_inflater.inflate(R.layout.list_cell_deck_simulator_section, null);
                rowView.setOnClickListener(null);
                TextView tvSection = (TextView) rowView.findViewById(R.id.tvSection);

                // The header shows one of nine class strings and colours. An empty class, or a
                // class not in the switch, leaves the layout's default text.
                if(!BaseUtility.isEmpty(m_szClass)) {
                    switch (m_szClass) {
                        case "전사":
                            tvSection.setText(getString(R.string.card_search_17));
                            tvSection.setTextColor(getResources().getColor(R.color.warrior));
                            break;
                        case "주술사":
                            tvSection.setText(getString(R.string.card_search_18));
                            tvSection.setTextColor(getResources().getColor(R.color.shaman));
                            break;
                        case "도적":
                            tvSection.setText(getString(R.string.card_search_19));
                            tvSection.setTextColor(getResources().getColor(R.color.rogue));
                            break;
                        case "성기사":
                            tvSection.setText(getString(R.string.card_search_20));
                            tvSection.setTextColor(getResources().getColor(R.color.paladin));
                            break;
                        case "사냥꾼":
                            tvSection.setText(getString(R.string.card_search_21));
                            tvSection.setTextColor(getResources().getColor(R.color.hunter));
                            break;
                        case "드루이드":
                            tvSection.setText(getString(R.string.card_search_22));
                            tvSection.setTextColor(getResources().getColor(R.color.druid));
                            break;
                        case "흑마법사":
                            tvSection.setText(getString(R.string.card_search_23));
                            tvSection.setTextColor(getResources().getColor(R.color.warlock));
                            break;
                        case "마법사":
                            tvSection.setText(getString(R.string.card_search_24));
                            tvSection.setTextColor(getResources().getColor(R.color.mage));
                            break;
                        case "사제":
                            tvSection.setText(getString(R.string.card_search_25));
                            tvSection.setTextColor(getResources().getColor(R.color.priest));
                            break;
                    }
                }


            } else if (m_arDeckCard.get(position).getCardIdx().equals("-200")) {
                rowView = m_inflater.inflate(R.layout.list_cell_deck_simulator_section, null);
                rowView.setOnClickListener(null);
                TextView tvSection = (TextView) rowView.findViewById(R.id.tvSection);
                tvSection.setText(getString(R.string.card_search_26));
            } else {

                rowView = m_inflater.inflate(R.layout.list_cell_deck_counting, null);

                // Rarity is kept final so the tap listener can use it. Rarity "전설" swaps the
                // one-copy icon for a star.
                final String szRarity = BaseUtility.isNull(m_arDeckCard.get(position).getRarity());

                final LinearLayout llDeckCountingNum = (LinearLayout) rowView.findViewById(R.id.llDeckCountingNum);
                final ImageView ivDeckCountingNum = (ImageView) rowView.findViewById(R.id.ivDeckCountingNum);

                // A count of 2 shows the two-copy icon on counting_2. A count of 1 shows the star
                // or one-copy icon, on counting_2 if it equals the selected count and on
                // counting_1 otherwise. Any other count hides the icon and uses counting_3. For
                // example, selected 1 with count 1 gives counting_2, and selected 2 with count 1
                // gives counting_1.
                if(m_arDeckCard.get(position).getDeckCounting() == 2) {
                    ivDeckCountingNum.setVisibility(View.VISIBLE);
                    ivDeckCountingNum.setImageResource(R.drawable.ic_t_2pc);
                    llDeckCountingNum.setBackgroundColor(getResources().getColor(R.color.counting_2));
                } else if(m_arDeckCard.get(position).getDeckCounting() == 1) {
                    ivDeckCountingNum.setVisibility(View.VISIBLE);

                    if(szRarity.equals("전설")) {
                        ivDeckCountingNum.setImageResource(R.drawable.ic_t_star);
                    } else {
                        ivDeckCountingNum.setImageResource(R.drawable.ic_t_1pc);
                    }

                    if(m_arDeckCard.get(position).getSelectedCount() == m_arDeckCard.get(position).getDeckCounting()) {
                        llDeckCountingNum.setBackgroundColor(getResources().getColor(R.color.counting_2));
                    } else {
                        llDeckCountingNum.setBackgroundColor(getResources().getColor(R.color.counting_1));
                    }
                } else {
                    ivDeckCountingNum.setVisibility(View.INVISIBLE);
                    llDeckCountingNum.setBackgroundColor(getResources().getColor(R.color.counting_3));
                }

                // Each tap adds one to the count until it reaches the selected count, and the next
                // tap resets it to 0; with selected 2 the count goes 0, 1, 2, 0. A card with
                // selected count 0 always stays at 0. The row's views are updated in place, and
                // the count is stored in the CardVo, so a later redraw shows the same state.
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(m_arDeckCard.get(position).getDeckCounting() < m_arDeckCard.get(position).getSelectedCount()) {
                            m_arDeckCard.get(position).setDeckCounting(m_arDeckCard.get(position).getDeckCounting() + 1);
                        } else {
                            m_arDeckCard.get(position).setDeckCounting(0);
                        }

                        if(m_arDeckCard.get(position).getDeckCounting() == 2) {
                            ivDeckCountingNum.setVisibility(View.VISIBLE);
                            ivDeckCountingNum.setImageResource(R.drawable.ic_t_2pc);
                            llDeckCountingNum.setBackgroundColor(getResources().getColor(R.color.counting_2));
                        } else if(m_arDeckCard.get(position).getDeckCounting() == 1) {
                            ivDeckCountingNum.setVisibility(View.VISIBLE);

                            if(szRarity.equals("전설")) {
                                ivDeckCountingNum.setImageResource(R.drawable.ic_t_star);
                            } else {
                                ivDeckCountingNum.setImageResource(R.drawable.ic_t_1pc);
                            }

                            if(m_arDeckCard.get(position).getSelectedCount() == m_arDeckCard.get(position).getDeckCounting()) {
                                llDeckCountingNum.setBackgroundColor(getResources().getColor(R.color.counting_2));
                            } else {
                                llDeckCountingNum.setBackgroundColor(getResources().getColor(R.color.counting_1));
                            }
                        } else {
                            ivDeckCountingNum.setVisibility(View.INVISIBLE);
                            llDeckCountingNum.setBackgroundColor(getResources().getColor(R.color.counting_3));
                        }
                    }
                });

                // The Korean name is shown when the project language is "ko", and the English name
                // otherwise. Both pass through replaceCardInfo before display.
                TextView tvSelectCardName = (TextView) rowView.findViewById(R.id.tvSelectCardName);
                String szCardName = BaseUtility.isNull(m_arDeckCard.get(position).getNameEng());
                String szProjectLanguage = ProjectData.getProjectLanguage(CountingOnTopService.this);
                tvSelectCardName.setText(BaseUtility.replaceCardInfo(szProjectLanguage.equals("ko") ? BaseUtility.isNull(m_arDeckCard.get(position).getNameKr()) : szCardName));
                int nSelectedCount = m_arDeckCard.get(position).getSelectedCount();
                // The card name is coloured by rarity. A rarity outside these five keeps the
                // layout's default text colour.
                switch (szRarity) {
                    case "기본":
                        tvSelectCardName.setTextColor(Color.parseColor("#b2b2b2"));
                        break;
                    case "일반":
                        tvSelectCardName.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case "희귀":
                        tvSelectCardName.setTextColor(Color.parseColor("#249bff"));
                        break;
                    case "영웅":
                        tvSelectCardName.setTextColor(Color.parseColor("#b23cee"));
                        break;
                    case "전설":
                        tvSelectCardName.setTextColor(Color.parseColor("#ff9000"));
                        break;
                }

                // Only selected counts of 1 and 2 set an icon. Any other value leaves whatever
                // image the layout defines.
                ImageView ivSelectCardCount = (ImageView) rowView.findViewById(R.id.ivSelectCardCount);

                if (nSelectedCount == 1) {
                    if (szRarity.equals("전설")) {
                        ivSelectCardCount.setImageResource(R.drawable.ic_t_star);
                    } else {
                        ivSelectCardCount.setImageResource(R.drawable.ic_t_1pc);
                    }
                } else if (nSelectedCount == 2) {
                    ivSelectCardCount.setImageResource(R.drawable.ic_t_2pc);
                }

                // The cost string is shown exactly as it arrived in the intent extra.
                TextView tvSelectCardMana = (TextView) rowView.findViewById(R.id.tvSelectCardMana);
                tvSelectCardMana.setText(BaseUtility.isNull(m_arDeckCard.get(position).getCost()));

            }

            return rowView;
        }

    }
}
