/*
 * Shows a screen of class tiles plus a detailed-search row and an all-cards row, each opening
 * another screen when tapped. onCreate inflates the layout into the container from BaseActivity,
 * then sets up the ad, the action bar and finally the views. initLayout depends on that order
 * because it looks up views that exist only after inflation. Every class tile starts
 * CardInfoActivity with a class label under the "edata_card_class" extra, the all-cards row starts
 * it with no extra, and the search row starts CardSearchActivity. Tile heights are computed once
 * from the screen width, and each tile image is loaded through Glide by drawable name.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zallador.data.ProjectData;
import com.zallador.utility.ConvertUtility;

/**
 * Content is hosted inside the container view and ad slot supplied by BaseActivity rather than set
 * with setContentView.
 */
public class CardTypeActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is inflated with no parent, so its root loses its XML layout params, and the
		// MATCH_PARENT arguments restore it for both sides. It must be added before initLayout
		// runs, or findViewById there returns null.
		getContainer().addView(LayoutInflater.from(this).inflate(R.layout.activity_card_type, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		showAd();
		initActionBar();
		// initLayout must stay after the addView above, since every findViewById inside it reads
		// from the inflated content.
		initLayout();
	}
	
	/**
	 * Wires every clickable region and sizes the class tiles; it runs on each onCreate, so a
	 * recreated activity sets up listeners and Glide loads afresh.
	 */
	private void initLayout(){
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// getMetrics fills the passed object in place rather than returning one; widthPixels is
		// the default display's width in pixels.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// Tile height is half the screen width less one dp, scaled to 60% and truncated by the int
		// cast. For example, widthPixels 1080 with 1 dp equal to 3 px gives (540 - 3) * 0.6 =
		// 322.2, stored as 322. The integer division by 2 happens before the subtraction, so an
		// odd width loses its half pixel first.
		int nTileHeight = (int)((displayMetrics.widthPixels / 2 - ConvertUtility.convertDpToPixcel(this, 1)) * 0.6F);
		
    	// The search row opens CardSearchActivity with no extras.
    	LinearLayout llDetailSearch = (LinearLayout) findViewById(R.id.llDetailSearch);
    	llDetailSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent oIntent = new Intent(CardTypeActivity.this,CardSearchActivity.class);
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
    	
    	// Unlike the class tiles, the all-cards row sends no "edata_card_class" extra, so
    	// getStringExtra for that key returns null in CardInfoActivity.
    	LinearLayout llAllCard = (LinearLayout) findViewById(R.id.llAllCard);
    	llAllCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
    	
    	// Each class tile repeats the same three steps: a click listener passing its label, a
    	// height override, and an image load. The nine tiles below follow this pattern with their
    	// own label and image number.
    	RelativeLayout rlWarriorCard = (RelativeLayout) findViewById(R.id.rlWarriorCard);
    	rlWarriorCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				// The literal label is the exact string CardInfoActivity receives, so editing it
				// changes what that screen is given for this tile.
				oIntent.putExtra("edata_card_class", "전사");
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
		// Height is written into the params object the inflated layout already attached, and only
		// when one exists. No requestLayout call follows; the change is picked up because this
		// runs in onCreate, before the first layout pass.
		if(rlWarriorCard.getLayoutParams() != null)
			rlWarriorCard.getLayoutParams().height = nTileHeight;
    	ImageView ivWarriorCard = (ImageView) findViewById(R.id.ivWarriorCard);
    	// The drawable is resolved by name at runtime through ConvertUtility.getResourceId in the
    	// app package, so a drawable named hero_img_01 must exist. ProjectData.CASHE selects
    	// Glide's disk cache strategy for every tile.
    	Glide.with(this).load(ConvertUtility.getResourceId(CardTypeActivity.this, "hero_img_01", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivWarriorCard);
    	
    	RelativeLayout rlShamanCard = (RelativeLayout) findViewById(R.id.rlShamanCard);
    	rlShamanCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				oIntent.putExtra("edata_card_class", "주술사");
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
		if(rlShamanCard.getLayoutParams() != null)
			rlShamanCard.getLayoutParams().height = nTileHeight;
    	ImageView ivShamanCard = (ImageView) findViewById(R.id.ivShamanCard);
    	// Tile images are numbered in screen order, from hero_img_01 for the first tile to
    	// hero_img_10 for the last.
    	Glide.with(this).load(ConvertUtility.getResourceId(CardTypeActivity.this, "hero_img_02", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivShamanCard);
    	
    	RelativeLayout rlRogueCard = (RelativeLayout) findViewById(R.id.rlRogueCard);
    	rlRogueCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				oIntent.putExtra("edata_card_class", "도적");
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
		if(rlRogueCard.getLayoutParams() != null)
			rlRogueCard.getLayoutParams().height = nTileHeight;
    	ImageView ivRogueCard = (ImageView) findViewById(R.id.ivRogueCard);
    	Glide.with(this).load(ConvertUtility.getResourceId(CardTypeActivity.this, "hero_img_03", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivRogueCard);
    	
    	RelativeLayout rlPaladinCard = (RelativeLayout) findViewById(R.id.rlPaladinCard);
    	rlPaladinCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				oIntent.putExtra("edata_card_class", "성기사");
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
		if(rlPaladinCard.getLayoutParams() != null)
			rlPaladinCard.getLayoutParams().height = nTileHeight;
    	ImageView ivPaladinCard = (ImageView) findViewById(R.id.ivPaladinCard);
    	Glide.with(this).load(ConvertUtility.getResourceId(CardTypeActivity.this, "hero_img_04", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivPaladinCard);
    	
    	RelativeLayout rlHunterCard = (RelativeLayout) findViewById(R.id.rlHunterCard);
    	rlHunterCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				oIntent.putExtra("edata_card_class", "사냥꾼");
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
		if(rlHunterCard.getLayoutParams() != null)
			rlHunterCard.getLayoutParams().height = nTileHeight;
    	ImageView ivHunterCard = (ImageView) findViewById(R.id.ivHunterCard);
    	Glide.with(this).load(ConvertUtility.getResourceId(CardTypeActivity.this, "hero_img_05", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivHunterCard);
    	
    	RelativeLayout rlDruidCard = (RelativeLayout) findViewById(R.id.rlDruidCard);
    	rlDruidCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				oIntent.putExtra("edata_card_class", "드루이드");
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
		if(rlDruidCard.getLayoutParams() != null)
			rlDruidCard.getLayoutParams().height = nTileHeight;
    	ImageView ivDruidCard = (ImageView) findViewById(R.id.ivDruidCard);
    	Glide.with(this).load(ConvertUtility.getResourceId(CardTypeActivity.this, "hero_img_06", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivDruidCard);
  
    	RelativeLayout rlWarlockCard = (RelativeLayout) findViewById(R.id.rlWarlockCard);
    	rlWarlockCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				oIntent.putExtra("edata_card_class", "흑마법사");
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
		if(rlWarlockCard.getLayoutParams() != null)
			rlWarlockCard.getLayoutParams().height = nTileHeight;
    	ImageView ivWarlockCard = (ImageView) findViewById(R.id.ivWarlockCard);
    	Glide.with(this).load(ConvertUtility.getResourceId(CardTypeActivity.this, "hero_img_07", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivWarlockCard);

    	RelativeLayout rlMageCard = (RelativeLayout) findViewById(R.id.rlMageCard);
    	rlMageCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				oIntent.putExtra("edata_card_class", "마법사");
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
		if(rlMageCard.getLayoutParams() != null)
			rlMageCard.getLayoutParams().height = nTileHeight;
    	ImageView ivMageCard = (ImageView) findViewById(R.id.ivMageCard);
    	Glide.with(this).load(ConvertUtility.getResourceId(CardTypeActivity.this, "hero_img_08", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivMageCard);

    	RelativeLayout rlPriestCard = (RelativeLayout) findViewById(R.id.rlPriestCard);
    	rlPriestCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				oIntent.putExtra("edata_card_class", "사제");
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
		if(rlPriestCard.getLayoutParams() != null)
			rlPriestCard.getLayoutParams().height = nTileHeight;
    	ImageView ivPriestCard = (ImageView) findViewById(R.id.ivPriestCard);
    	Glide.with(this).load(ConvertUtility.getResourceId(CardTypeActivity.this, "hero_img_09", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivPriestCard);

    	// The tenth and last tile uses the same pattern with hero_img_10.
    	RelativeLayout rlNeutralCard = (RelativeLayout) findViewById(R.id.rlNeutralCard);
    	rlNeutralCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(CardTypeActivity.this,CardInfoActivity.class);
				oIntent.putExtra("edata_card_class", "중립");
				CardTypeActivity.this.startActivity(oIntent);
			}
		});
		if(rlNeutralCard.getLayoutParams() != null)
			rlNeutralCard.getLayoutParams().height = nTileHeight;
    	ImageView ivNeutralCard = (ImageView) findViewById(R.id.ivNeutralCard);
    	Glide.with(this).load(ConvertUtility.getResourceId(CardTypeActivity.this, "hero_img_10", "drawable", getPackageName())).diskCacheStrategy(ProjectData.CASHE).into(ivNeutralCard);    	
	}
	
	/**
	 * getSupportActionBar is dereferenced without a null check, so the activity's theme must
	 * provide an action bar or this throws.
	 */
	private void initActionBar(){
		// Enables the up arrow, whose taps arrive as android.R.id.home in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.card_info_01));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home item calls finish instead of navigating to a parent, returning to whichever
		// activity launched this one. Other items fall through to the superclass.
		switch (item.getItemId()) {

		case android.R.id.home:
			
			CardTypeActivity.this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}	
}
