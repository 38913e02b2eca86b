/*
 * Acts as a trampoline with no UI that either hands the landing extras to LandingManager or relays
 * them to MainActivity, then finishes itself. The "edata_landing_mode" boolean picks the branch
 * and defaults to false when absent, which selects the MainActivity relay.
 */
package com.zallador.deckmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallador.landing.LandingManager;

public class LandingActivity extends Activity{

	/**
	 * The public key for the boolean extra that selects the branch in onCreate.
	 */
	public static final String EDATA_LANDING_MODE    = "edata_landing_mode";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean bLandingMode = getIntent().getBooleanExtra(LandingActivity.EDATA_LANDING_MODE, false);
		
		try{
			if(bLandingMode){
				// The eleven string extras are passed by position, so their order must match
				// startLandingActivity's parameters. Any missing extra is passed as null.
				LandingManager.startLandingActivity(LandingActivity.this,
													getIntent().getStringExtra("edata_lading_user_id"),
													getIntent().getStringExtra("edata_lading_user_type"),
													getIntent().getStringExtra("edata_lading_key1"),
													getIntent().getStringExtra("edata_lading_key2"),
													getIntent().getStringExtra("edata_lading_key3"),
													getIntent().getStringExtra("edata_lading_title"),
													getIntent().getStringExtra("edata_lading_desc"),
													getIntent().getStringExtra("edata_lading_sub_desc"),
													getIntent().getStringExtra("edata_lading_contents"),
													getIntent().getStringExtra("edata_lading_landing"),
													getIntent().getStringExtra("edata_lading_url"));
			}else{
				// Each "edata_lading_*" extra is copied under the same key; a missing one is put
				// as a null string extra.
				Intent oIntent = new Intent(this, MainActivity.class);	
				oIntent.putExtra("edata_lading_user_id",getIntent().getStringExtra("edata_lading_user_id"));
				oIntent.putExtra("edata_lading_user_type",getIntent().getStringExtra("edata_lading_user_type"));
				oIntent.putExtra("edata_lading_key1", getIntent().getStringExtra("edata_lading_key1"));
				oIntent.putExtra("edata_lading_key2", getIntent().getStringExtra("edata_lading_key2"));
				oIntent.putExtra("edata_lading_key3", getIntent().getStringExtra("edata_lading_key3"));
				oIntent.putExtra("edata_lading_title",getIntent().getStringExtra("edata_lading_title"));
				oIntent.putExtra("edata_lading_desc",getIntent().getStringExtra("edata_lading_desc"));
				oIntent.putExtra("edata_lading_sub_desc",getIntent().getStringExtra("edata_lading_sub_desc"));
				oIntent.putExtra("edata_lading_contents",getIntent().getStringExtra("edata_lading_contents"));
				oIntent.putExtra("edata_lading_landing",getIntent().getStringExtra("edata_lading_landing"));
				oIntent.putExtra("edata_lading_url",getIntent().getStringExtra("edata_lading_url"));
				
				LandingActivity.this.startActivity(oIntent);	
			}
		} catch (Exception e){}
						
		// finish runs after the try whether or not an Exception was caught, so this screen closes
		// in both branches.
		LandingActivity.this.finish();
	}
}
