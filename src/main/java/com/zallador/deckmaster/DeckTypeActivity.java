/*
 * Lets the user pick one of nine classes and forwards the choice to DeckSimulatorActivity. The two
 * deck-mode extras read in onCreate are kept in fields and copied unchanged into every outgoing
 * intent, so this screen passes them through from its caller to the simulator. The activity itself
 * is the click listener for all nine tiles, and onClick switches on the view id to pick the class
 * label. Each tile image is sized to half the screen width at a 3:1 ratio and loaded with Glide by
 * drawable name.
 */
package com.zallador.deckmaster;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zallador.data.ProjectData;
import com.zallador.utility.ConvertUtility;

public class DeckTypeActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Both modes come from the launching intent and stay null when the caller supplied no such
	 * extra; null is then forwarded as is.
	 */
	private String m_szDeckMode = null;
	private String m_szDeckModeSec = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getContainer().addView(LayoutInflater.from(this).inflate(R.layout.activity_deck_type, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		showAd();
		
		// The extras are read here but used only at click time in onClick.
		m_szDeckMode = getIntent().getStringExtra("edata_deck_mode");
		m_szDeckModeSec = getIntent().getStringExtra("edata_deck_mode_sec");
		
		initActionBar();
		initLayout();
	}
	
	private void initLayout(){
		
		// All nine ids must exist in activity_deck_type; a missing one makes findViewById return
		// null and the setOnClickListener call below throw.
		RelativeLayout rlClass01 = (RelativeLayout) findViewById(R.id.rlClass01);
		RelativeLayout rlClass02 = (RelativeLayout) findViewById(R.id.rlClass02);
		RelativeLayout rlClass03 = (RelativeLayout) findViewById(R.id.rlClass03);
		RelativeLayout rlClass04 = (RelativeLayout) findViewById(R.id.rlClass04);
		RelativeLayout rlClass05 = (RelativeLayout) findViewById(R.id.rlClass05);
		RelativeLayout rlClass06 = (RelativeLayout) findViewById(R.id.rlClass06);
		RelativeLayout rlClass07 = (RelativeLayout) findViewById(R.id.rlClass07);
		RelativeLayout rlClass08 = (RelativeLayout) findViewById(R.id.rlClass08);
		RelativeLayout rlClass09 = (RelativeLayout) findViewById(R.id.rlClass09);
		
		rlClass01.setOnClickListener(this);
		rlClass02.setOnClickListener(this);
		rlClass03.setOnClickListener(this);
		rlClass04.setOnClickListener(this);
		rlClass05.setOnClickListener(this);
		rlClass06.setOnClickListener(this);
		rlClass07.setOnClickListener(this);
		rlClass08.setOnClickListener(this);
		rlClass09.setOnClickListener(this);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// w is half the screen width in pixels and h a third of that, both by integer division.
		// For example, widthPixels 1080 gives w = 540 and h = 180, and 1081 gives the same values.
		int w = displayMetrics.widthPixels / 2;
		int h = w/3;
		
		ImageView ivClass01 = (ImageView) findViewById(R.id.ivClass01);
		// Image numbers match tile numbers, so ivClass01 gets hero_m_img_01 and so on through 09.
		Glide.with(this).load(ConvertUtility.getResourceId(this, "hero_m_img_01", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivClass01);
		
		// Both dimensions are overwritten only when params exist. Here the ImageView is sized, not
		// the RelativeLayout tile, whereas CardTypeActivity sets the tile height.
		if(ivClass01.getLayoutParams() != null){
			ivClass01.getLayoutParams().width = w;
			ivClass01.getLayoutParams().height = h;
		}
		
		ImageView ivClass02 = (ImageView) findViewById(R.id.ivClass02);
		Glide.with(this).load(ConvertUtility.getResourceId(this, "hero_m_img_02", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivClass02);
		
		if(ivClass02.getLayoutParams() != null){
			ivClass02.getLayoutParams().width = w;
			ivClass02.getLayoutParams().height = h;
		}
		
		ImageView ivClass03 = (ImageView) findViewById(R.id.ivClass03);
		Glide.with(this).load(ConvertUtility.getResourceId(this, "hero_m_img_03", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivClass03);
		
		if(ivClass03.getLayoutParams() != null){
			ivClass03.getLayoutParams().width = w;
			ivClass03.getLayoutParams().height = h;
		}
		
		ImageView ivClass04 = (ImageView) findViewById(R.id.ivClass04);
		Glide.with(this).load(ConvertUtility.getResourceId(this, "hero_m_img_04", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivClass04);
		
		if(ivClass04.getLayoutParams() != null){
			ivClass04.getLayoutParams().width = w;
			ivClass04.getLayoutParams().height = h;
		}
		
		ImageView ivClass05 = (ImageView) findViewById(R.id.ivClass05);
		Glide.with(this).load(ConvertUtility.getResourceId(this, "hero_m_img_05", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivClass05);
		
		if(ivClass05.getLayoutParams() != null){
			ivClass05.getLayoutParams().width = w;
			ivClass05.getLayoutParams().height = h;
		}
		
		ImageView ivClass06 = (ImageView) findViewById(R.id.ivClass06);
		Glide.with(this).load(ConvertUtility.getResourceId(this, "hero_m_img_06", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivClass06);
		
		if(ivClass06.getLayoutParams() != null){
			ivClass06.getLayoutParams().width = w;
			ivClass06.getLayoutParams().height = h;
		}
		
		ImageView ivClass07 = (ImageView) findViewById(R.id.ivClass07);
		Glide.with(this).load(ConvertUtility.getResourceId(this, "hero_m_img_07", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivClass07);
		
		if(ivClass07.getLayoutParams() != null){
			ivClass07.getLayoutParams().width = w;
			ivClass07.getLayoutParams().height = h;
		}
		
		ImageView ivClass08 = (ImageView) findViewById(R.id.ivClass08);
		Glide.with(this).load(ConvertUtility.getResourceId(this, "hero_m_img_08", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivClass08);
		
		if(ivClass08.getLayoutParams() != null){
			ivClass08.getLayoutParams().width = w;
			ivClass08.getLayoutParams().height = h;
		}
		
		ImageView ivClass09 = (ImageView) findViewById(R.id.ivClass09);
		Glide.with(this).load(ConvertUtility.getResourceId(this, "hero_m_img_09", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivClass09);
		
		if(ivClass09.getLayoutParams() != null){
			ivClass09.getLayoutParams().width = w;
			ivClass09.getLayoutParams().height = h;
		}
	}
	
	/**
	 * As in CardTypeActivity, the action bar must exist, and the up arrow is handled as
	 * android.R.id.home below.
	 */
	private void initActionBar(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.deck_list_06));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			
			DeckTypeActivity.this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds one intent per tap. The class extra is set only for the nine known ids; the default
	 * branch leaves it absent but still starts the simulator with the mode extras.
	 */
	@Override
	public void onClick(View v) {
		
		Intent oIntent = new Intent(this, DeckSimulatorActivity.class);
		
		switch (v.getId()) {
		
			case R.id.rlClass01:
				oIntent.putExtra("edata_card_class", "전사");
				break;
			case R.id.rlClass02:
				oIntent.putExtra("edata_card_class", "주술사");
				break;
			case R.id.rlClass03:
				oIntent.putExtra("edata_card_class", "도적");
				break;
			case R.id.rlClass04:
				oIntent.putExtra("edata_card_class", "성기사");
				break;
			case R.id.rlClass05:
				oIntent.putExtra("edata_card_class", "사냥꾼");
				break;
			case R.id.rlClass06:
				oIntent.putExtra("edata_card_class", "드루이드");
				break;
			case R.id.rlClass07:
				oIntent.putExtra("edata_card_class", "흑마법사");
				break;
			case R.id.rlClass08:
				oIntent.putExtra("edata_card_class", "마법사");
				break;
			case R.id.rlClass09:
				oIntent.putExtra("edata_card_class", "사제");
				break;
			
			default:
				break;
		}
		
		// The mode extras are added after the switch, so every branch includes them.
		oIntent.putExtra("edata_deck_mode", m_szDeckMode);
		oIntent.putExtra("edata_deck_mode_sec", m_szDeckModeSec);
		startActivity(oIntent);
	}
}
