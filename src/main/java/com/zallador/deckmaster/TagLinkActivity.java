package com.zallador.deckmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Routing-only activity with no layout that receives the tag links ImageTagEditText builds
 * (TAG_START_LINK). A card tag opens the card detail, a deck tag the deck detail; a nickname tag
 * or a link without values opens nothing. It finishes in every case.
 */
public class TagLinkActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// A link without data or values throws here and opens nothing.
			String[] szList = getIntent().getData().getQueryParameter("values").split(":~:");
			if(szList[0].equals("card")){
				Intent oIntent = new Intent(this, CardInfoDetailActivity.class);
				oIntent.putExtra(CardInfoDetailActivity.EDATA_CARD_IDX, szList[1]);
				TagLinkActivity.this.startActivity(oIntent);
			}else if(szList[0].equals("deck")){
				Intent oIntent = new Intent(this, DeckDetailActivity.class);
				oIntent.putExtra(DeckDetailActivity.EDATA_DECK_IDX, szList[1]);
				TagLinkActivity.this.startActivity(oIntent);
			}
		} catch (Exception e){}

		TagLinkActivity.this.finish();
	}
}
