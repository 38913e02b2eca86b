/*
 * Shows a floating deck list over other apps and fills it from card data sent in start intents.
 * onCreate builds the overlay once: a list panel, hidden at first, beside an open button, both
 * placed at the top right of the screen through the window manager. Each onStartCommand rebuilds
 * m_arDeckCard from the intent extras and attaches a fresh DeckSelectAdapter, which reads that
 * list and m_szClass while drawing rows. The close icon and removal of the app's task stop the
 * service, and onDestroy then takes the overlay off the screen.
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
import com.zallador.sqlite.DeckSimulatorDB.CardVo;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;

import java.util.ArrayList;
import java.util.List;

public class DeckOnTopService extends Service
{
    /**
     * Root view handed to the window manager; set in onCreate and nulled in onDestroy once it has
     * been removed.
     */
    private LinearLayout        m_llDeckTop         = null;
    /**
     * Panel inflated from layout_smart_deck that holds the list view lvDeckSelect; its visibility
     * is always toggled opposite to the open button.
     */
    private LinearLayout        m_llDeckList        = null;

    /**
     * Rows shown by the adapter: cards mixed with header entries whose card index is "-100" (class
     * cards) or "-200" (neutral cards); the same list object is reused across starts.
     */
    private List<CardVo>        m_arDeckCard        = null;
    /**
     * Class label from EDATA_CLASS, used only to pick the text and color of the class header row.
     */
    private String              m_szClass           = null;

    /**
     * Intent extra keys; the card keys carry one value per card joined by "://:", while
     * EDATA_CLASS carries a single value.
     */
    public static String        EDATA_SMART_CARD_IDX    = "edata_smart_card_idx";
    public static String EDATA_SMART_CLASS = "edata_smart_class";
    public static String EDATA_SMART_NAME_ENG = "edata_smart_name_eng";
    public static String EDATA_SMART_NAME_KR = "edata_smart_name_kr";
    public static String EDATA_SMART_COST = "edata_smart_cost";
    public static String EDATA_SMART_RARITY = "edata_smart_rarity";
    public static String EDATA_SMART_SELECT_COUNT = "edata_smart_select_count";
    public static String EDATA_CLASS = "edata_class";

    @Override
    public int onStartCommand(Intent p_intent, int flags, int startId)
    {
        // The base onStartCommand asks for a sticky restart, in which the system passes a null
        // intent, so this check keeps a restart from touching the list.
        if(p_intent != null)
        {
            try
            {
                // Cards are gathered into two groups so class cards can be listed before neutral
                // ones, each under its own header.
                List<CardVo> arOther = new ArrayList<>();
                List<CardVo> arNeutral = new ArrayList<>();
                // Each extra holds one value per card joined by "://:", and index i must refer to
                // the same card in every array. If any array is shorter than arCardIdx, the lookup
                // below throws and the catch ends the command. m_arDeckCard then keeps the cards it
                // had, because it is cleared only after the loop.
                String[] arCardIdx = BaseUtility.isNull(p_intent.getStringExtra(EDATA_SMART_CARD_IDX)).split("://:");
                String[] arCardClass = BaseUtility.isNull(p_intent.getStringExtra(EDATA_SMART_CLASS)).split("://:");
                String[] arCardEng = BaseUtility.isNull(p_intent.getStringExtra(EDATA_SMART_NAME_ENG)).split("://:");
                String[] arCardKr = BaseUtility.isNull(p_intent.getStringExtra(EDATA_SMART_NAME_KR)).split("://:");
                String[] arCardCost = BaseUtility.isNull(p_intent.getStringExtra(EDATA_SMART_COST)).split("://:");
                String[] arCardRare = BaseUtility.isNull(p_intent.getStringExtra(EDATA_SMART_RARITY)).split("://:");
                String[] arCardCount = BaseUtility.isNull(p_intent.getStringExtra(EDATA_SMART_SELECT_COUNT)).split("://:");
                m_szClass = BaseUtility.isNull(p_intent.getStringExtra(EDATA_CLASS));

                for(int i = 0; i < arCardIdx.length; i++)
                {
                    // Only index, names, cost, class, rarity and selected count come from the
                    // extras; the other fields are left blank for this overlay.
                    CardVo card = new CardVo(arCardIdx[i], arCardKr[i], arCardEng[i], arCardCost[i], "", "", arCardClass[i], "", "",
                            arCardRare[i], "", "", "", "", ConvertUtility.parseInt(arCardCount[i]), 0, "Y");

                    HLog.info("name : " + card.getNameKr());
                    HLog.info("class : " + card.getHsClass());
                    HLog.info("--------------------");

                    // A card counts as neutral only when its class is exactly the neutral label;
                    // any other value, including an empty one, puts it in the class group.
                    if(arCardClass[i].equals("중립"))
                    {
                        arNeutral.add(card);
                    }
                    else
                    {
                        arOther.add(card);
                    }
                }

                // The list is cleared in place, not replaced, because the adapter reads the field
                // directly rather than keeping its own copy.
                if(m_arDeckCard == null)
                {
                    m_arDeckCard = new ArrayList<>();
                }
                else
                {
                    m_arDeckCard.clear();
                }

                // A header goes in only when its group has cards, so the earlier example yields
                // [-100, 11, -200, 12], four rows, and a deck with no neutral cards gets no
                // neutral header.
                if(arOther.size() > 0)
                {
                    CardVo card = new CardVo("-100", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, "Y");
                    m_arDeckCard.add(card);
                    m_arDeckCard.addAll(arOther);
                }
                if(arNeutral.size() > 0)
                {
                    CardVo card = new CardVo("-200", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, "Y");
                    m_arDeckCard.add(card);
                    m_arDeckCard.addAll(arNeutral);
                }

                // A new adapter is set on every start so the list view redraws from the rebuilt
                // m_arDeckCard.
                if(m_llDeckList != null)
                {
                    BaseListView listView = (BaseListView)m_llDeckList.findViewById(R.id.lvDeckSelect);
                    listView.setAdapter(new DeckSelectAdapter());
                    listView.setDivider(new ColorDrawable(Color.parseColor("#141414")));
                    listView.setDividerHeight(1);
                }
            }
            catch(Exception e)
            {
                // malformed extras are ignored
            }
        }

        return super.onStartCommand(p_intent, flags, startId);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        m_llDeckTop = new LinearLayout(this);

        // Inflated without a parent; its size is set when it is added to m_llDeckTop below.
        m_llDeckList = (LinearLayout)LayoutInflater.from(DeckOnTopService.this).inflate(R.layout.layout_smart_deck, null);
        // Hidden at start, so the overlay first shows only the open button.
        m_llDeckList.setVisibility(View.GONE);

        // Final so the click listeners below can switch it against the panel.
        final ImageView ivDeckOpen = new ImageView(this);

        LinearLayout llTitle = m_llDeckList.findViewById(R.id.llHide);
        // Tapping the title bar collapses the panel back to the open button.
        llTitle.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                m_llDeckList.setVisibility(View.GONE);
                ivDeckOpen.setVisibility(View.VISIBLE);
            }
        });

        ImageView ivClose = m_llDeckList.findViewById(R.id.ivClose);
        // Stopping the service leads to onDestroy, which removes the whole overlay window.
        ivClose.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                //오버레이 종료
                stopService(new Intent(DeckOnTopService.this, DeckOnTopService.class));
            }
        });

        ivDeckOpen.setImageResource(R.drawable.btn_smart_01);
        // Opening shows the panel and hides the button, the reverse of the title bar tap.
        ivDeckOpen.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                m_llDeckList.setVisibility(View.VISIBLE);
                ivDeckOpen.setVisibility(View.GONE);
            }
        });

        // The panel is fixed at 171dp wide and grows in height with its content; the button sits
        // after it with a 10dp right margin.
        m_llDeckTop.addView(m_llDeckList, new LinearLayout.LayoutParams(ConvertUtility.convertDpToPixcel(this, 171), LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.rightMargin = ConvertUtility.convertDpToPixcel(this, 10);
        m_llDeckTop.addView(ivDeckOpen, layoutParam);

        int nLayoutParamFlag;

        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT. Either needs the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            nLayoutParamFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
            nLayoutParamFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath and also lets touches outside
        // the overlay's bounds reach it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                nLayoutParamFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // Top-right gravity pins the overlay to that corner, with no offsets given.
        params.gravity = Gravity.TOP|Gravity.RIGHT;

        WindowManager windowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
        windowManager.addView(m_llDeckTop, params);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task stops the overlay as well, so it does not outlive the app.
        stopService(new Intent(this, DeckOnTopService.class));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The null check, together with clearing the field afterwards, lets removeView run at most
        // once.
        if(m_llDeckTop != null)
        {
            WindowManager windowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
            windowManager.removeView(m_llDeckTop);
            m_llDeckTop = null;
        }
    }

    @Override
    public IBinder onBind(Intent p_intent)
    {
        return null;
    }

    /**
     * Draws three row kinds from m_arDeckCard, choosing by card index: class header, neutral
     * header or card row.
     */
    private class DeckSelectAdapter extends BaseAdapter
    {
        private LayoutInflater m_inflater                               = null;

        public DeckSelectAdapter()
        {
            m_inflater = LayoutInflater.from(DeckOnTopService.this);
        }

        @Override
        public int getCount()
        {
            // The count includes the header entries, so it is the number of cards plus up to two.
            return m_arDeckCard.size();
        }

        @Override
        public Object getItem(int p_Position)
        {
            return m_arDeckCard.get(p_Position);
        }

        @Override
        public long getItemId(int p_Position)
        {
            // Row position doubles as the id, since entries carry no id of their own here.
            return p_Position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            // A new view is inflated for every row and convertView is not used.
            if(m_arDeckCard.get(position).getCardIdx().equals("-100"))//직업별 카드
            {
                view = m_inflater.inflate(R.layout.list_cell_deck_simulator_section, null);

                TextView tvSection = ((TextView) view.findViewById(R.id.tvSection));
                // An empty class, or one matching none of the nine labels, leaves the header with
                // its layout's default text and color.
                if(!BaseUtility.isEmpty(m_szClass))
                {
                    switch (m_szClass)
                    {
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
            }
            else if(m_arDeckCard.get(position).getCardIdx().equals("-200"))//중립
            {
                view = m_inflater.inflate(R.layout.list_cell_deck_simulator_section, null);

                TextView tvSection = ((TextView) view.findViewById(R.id.tvSection));
                // The neutral header only sets its text and keeps the layout's text color.
                tvSection.setText(getString(R.string.card_search_26));
            }
            else
            {
                view = m_inflater.inflate(R.layout.list_cell_smart_deck, null);

                TextView tvSelectCardName = ((TextView)view.findViewById(R.id.tvSelectCardName));
                String szName = BaseUtility.isNull(m_arDeckCard.get(position).getNameEng());
                // When the project language is "ko" the Korean name is shown, otherwise the
                // English one; either passes through replaceCardInfo before display.
                szName = BaseUtility.replaceCardInfo(ProjectData.getProjectLanguage(DeckOnTopService.this).equals("ko") ? BaseUtility.isNull(m_arDeckCard.get(position).getNameKr()) : szName);
                tvSelectCardName.setText(szName);

                int nSelectCount = m_arDeckCard.get(position).getSelectedCount();
                String szRarity = BaseUtility.isNull(m_arDeckCard.get(position).getRarity());

                // Rarity picks the name color, from grey for the first label to orange for the
                // legendary one; an unlisted rarity keeps the layout's color.
                switch (szRarity)
                {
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

                ImageView ivSelectCardCount = (ImageView)view.findViewById(R.id.ivSelectCardCount);

                // A count of 1 shows a star for legendary cards and a one-copy icon for the rest;
                // 2 shows the two-copy icon, and any other count leaves the layout's default
                // image.
                if(nSelectCount == 1)
                {
                    if(szRarity.equals("전설"))
                        ivSelectCardCount.setImageResource(R.drawable.ic_t_star);
                    else
                        ivSelectCardCount.setImageResource(R.drawable.ic_t_1pc);
                }
                else if(nSelectCount == 2)
                {
                    ivSelectCardCount.setImageResource(R.drawable.ic_t_2pc);
                }


                ((TextView)view.findViewById(R.id.tvSelectCardMana)).setText(BaseUtility.isNull(m_arDeckCard.get(position).getCost()));
            }
            return view;
        }
    }
}
