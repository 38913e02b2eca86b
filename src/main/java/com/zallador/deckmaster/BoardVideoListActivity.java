/*
 * Lets the user type a search term, runs it through a paging YouTube list view, and hands the
 * chosen video's details back to the calling screen as an activity result. onCreate inflates the
 * layout into the base container, and initLayout then wires the search icon and the keyboard
 * action to one shared handler, which calls initListView with the trimmed text. initListView shows
 * a loading dialog, which the list's completion callback hides, and supplies the callback that
 * builds each row. Tapping a row's select label adds five extras to the launching intent and
 * finishes with RESULT_OK. The home button finishes without calling setResult.
 */
package com.zallador.deckmaster;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallador.data.ProjectData;
import com.zallador.listview.YoutubePagingListView;
import com.zallador.utility.BaseUtility;

import java.util.ArrayList;

public class BoardVideoListActivity extends BaseActivity
{
    // Search text box
    private EditText           m_edtSearch         = null;
    
    /**
     * Activity 생성 시 호출된다.
    */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 화면 Layout을 Inflate한다.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_board_video_list, null);

        // ContentView를 설정한다.
        getContainer().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //LOAD AD-BANNER
        showAd();
        
        // 기본 설정들을 해준다.
        initActionBar();
        // initLayout runs after the layout is added to the container, so its findViewById lookups
        // can find the inflated views.
        initLayout();
    }
    
    private void initLayout()
    {
        m_edtSearch = (EditText)findViewById(R.id.edtSearch);
        
        final ImageView ivSearch = (ImageView)findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(m_edtSearch != null)
                {
                    // For example, "  deck " becomes "deck", while text of only spaces becomes
                    // empty and takes the toast branch below.
                    String strSearch = BaseUtility.isNull(m_edtSearch.getText().toString()).trim();
                    
                    if(BaseUtility.isEmpty(strSearch))
                    {
                        BaseUtility.showToast(BoardVideoListActivity.this, getString(R.string.card_search_59));
                        return;
                    }
                    
                    BaseUtility.hideKeyboard(BoardVideoListActivity.this, m_edtSearch);
                    // Every search reruns initListView, which finds the same list view, sets it up
                    // again and requests data for the new term.
                    initListView(strSearch);
                }
            }
        });
        
        // Every editor action, whatever its actionId and even with a null event, goes to the
        // icon's click handler, so the keyboard key and the icon act alike; returning true
        // consumes the action.
        m_edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                ivSearch.callOnClick();
                return true;
            }
        });
    }
    
    protected void initListView(String strSearch)
    {
        // ListView Cell로 사용할 View를 Inflate하기 위해 LayoutInflater 객체를 가져온다.
        final LayoutInflater inflater = LayoutInflater.from(BoardVideoListActivity.this);
        
        // Loading 중임을 알리는 Dialog를 화면에 표시한다.
        showLoadingDialog(BoardVideoListActivity.this);

        YoutubePagingListView lvBoardVideo = (YoutubePagingListView)findViewById(R.id.lvBoardVideo);
        // The list gets a one-pixel divider in a fixed colour and a transparent selector, so
        // tapping a row shows no highlight.
        lvBoardVideo.setDivider(new ColorDrawable(Color.parseColor("#402c21")));
        lvBoardVideo.setDividerHeight(1);
        lvBoardVideo.setSelector(android.R.color.transparent);
        lvBoardVideo.requestData(strSearch);
        lvBoardVideo.setBaseListViewListener(new YoutubePagingListView.OnBaseListViewListener() {
            @Override
            public void onRequestDataComplete(boolean bResult)
            {
                hiddenLoadingDialog();
            }

            @Override
            public View onCustomGetView(final int nPosition, View convertView, ViewGroup parent, final ArrayList<YoutubePagingListView.SearchData> arData)
            {
                // Custom View 방식
                if(convertView == null)
                {
                    // A recycled convertView is reused when the list passes one; otherwise a new
                    // cell is inflated without a parent.
                    convertView = inflater.inflate(R.layout.list_cell_video, null);
                }
                
                TextView tvTitle = (TextView)convertView.findViewById(R.id.tvVideoTitle);
                tvTitle.setText(BaseUtility.isNull(arData.get(nPosition).getTitle()));
                
                TextView tvChannelTitle = (TextView)convertView.findViewById(R.id.tvVideoChannelTitle);
                tvChannelTitle.setText(BaseUtility.isNull(arData.get(nPosition).getChannelTitle()));

                ImageView ivVideo = (ImageView)convertView.findViewById(R.id.ivVideoThumbnail);
                // Clearing the image first stops a recycled row from showing the previous item's
                // thumbnail, both while loading and when this item has no URL.
                ivVideo.setImageDrawable(null);
                String strUrl = BaseUtility.isNull(arData.get(nPosition).getThumbnailUrl());
                if (!BaseUtility.isEmpty(strUrl))
                    Glide.with(BoardVideoListActivity.this).load(strUrl).diskCacheStrategy(ProjectData.CASHE).into(ivVideo);

                TextView tvPreview = (TextView)convertView.findViewById(R.id.tvVideoPreview);
                // Listeners are set again on every bind, and the closures capture this call's
                // nPosition and arData, so a recycled row acts on the item it now shows.
                tvPreview.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        BaseUtility.watchYoutubeVideo(BoardVideoListActivity.this, arData.get(nPosition).getVideoId());
                    }
                });

                TextView tvSelect = (TextView)convertView.findViewById(R.id.tvVideoSelect);
                tvSelect.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // getIntent returns the intent that started this activity, so the extras
                        // go onto it and it is returned as the result data.
                        Intent data = getIntent();
                        data.putExtra("edata_board_video_channel_title", arData.get(nPosition).getChannelTitle());
                        data.putExtra("edata_board_video_title", arData.get(nPosition).getTitle());
                        data.putExtra("edata_board_video_id", arData.get(nPosition).getVideoId());
                        data.putExtra("edata_board_video_description", arData.get(nPosition).getDescription());
                        data.putExtra("edata_board_video_thumbnail_url", arData.get(nPosition).getThumbnailUrl());

                        // setResult has to come before finish so the caller receives RESULT_OK
                        // with these extras.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });

                return convertView;
            }
        });
    }

    private void initActionBar()
    {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.forums_14));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // The null check covers the case where initLayout has not yet set the field.
                if(m_edtSearch != null) {
                    BaseUtility.hideKeyboard(BoardVideoListActivity.this, m_edtSearch);
                }
                finish();
                return true;
            }

            default:
                // Menu items other than home are left to the base class.
                return super.onOptionsItemSelected(item);
        }
    }
}
