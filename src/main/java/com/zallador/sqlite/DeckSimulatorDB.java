/*
 * Defines the SQLite storage for cards: an SQLiteOpenHelper that creates one table of card rows,
 * and CardVo, an immutable holder for one such row. Column names live in public KEY_ constants, so
 * onCreate's DDL and any code that reads or writes rows agree on spelling. The table is created on
 * the first open of a new file. A version bump drops and recreates the table, so rows do not
 * survive an upgrade. A second constructor points the same schema at another database file.
 */
package com.zallador.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallador.tools.HLog;

public class DeckSimulatorDB extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "deck_simulator.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, which discards every
	 * stored card; both constructors use it.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String TABLE_NAME = "deck_simulator";
	
	/**
	 * These strings are the on-disk schema, so a renamed constant leaves older files with the old
	 * column until onUpgrade recreates the table.
	 */
	public static final String KEY_CARD_IDX = "card_idx";
	public static final String KEY_NAME_KR = "name_kr";	
	public static final String KEY_NAME_ENG = "name_eng";
	public static final String KEY_COST = "cost";	
	public static final String KEY_ATTACK = "attack";	
	public static final String KEY_HEALTH = "health";	
	public static final String KEY_CLASS = "hsClass";
	public static final String KEY_TYPE = "hsType";
	public static final String KEY_EXPANSION = "expansion";	
	public static final String KEY_RARITY = "rarity";
	public static final String KEY_SUBTYPE = "subtype";
	public static final String KEY_OPTIONS = "options";
	public static final String KEY_DESC_KR = "desc_kr";
	public static final String KEY_DESC_ENG = "desc_eng";
	/**
	 * selected_count and res_card_image are the only INTEGER columns, and both default to 0 when
	 * an insert omits them; all others, including cost, attack and health, are TEXT.
	 */
	public static final String KEY_SELECTED_COUNT = "selected_count";
	public static final String KEY_RES_CARD_IMAGE = "res_card_image";		
	public static final String KEY_VISIBLE = "card_visible";	
	
	public DeckSimulatorDB(Context context) {
		// Opens deck_simulator.db in the app's database directory; the file is created on the
		// first getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The same table in another file. CardLinkActivity keeps its card list there, apart from the
	 * deck being built.
	 */
	public DeckSimulatorDB(Context context, String szDatabaseName) {
		super(context, szDatabaseName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Appends each KEY_ constant with its type, in the same order as CardVo's constructor
		// parameters; _id is an autoincrement primary key kept apart from card_idx.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(TABLE_NAME);
		sb.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(KEY_CARD_IDX);
		sb.append(" TEXT, ");
		sb.append(KEY_NAME_KR);
		sb.append(" TEXT, ");		
		sb.append(KEY_NAME_ENG);
		sb.append(" TEXT, ");
		sb.append(KEY_COST);
		sb.append(" TEXT, ");
		sb.append(KEY_ATTACK);
		sb.append(" TEXT, ");
		sb.append(KEY_HEALTH);
		sb.append(" TEXT, ");
		sb.append(KEY_CLASS);
		sb.append(" TEXT, ");
		sb.append(KEY_TYPE);
		sb.append(" TEXT, ");
		sb.append(KEY_EXPANSION);
		sb.append(" TEXT, ");
		sb.append(KEY_RARITY);
		sb.append(" TEXT, ");
		sb.append(KEY_SUBTYPE);
		sb.append(" TEXT, ");
		sb.append(KEY_OPTIONS);
		sb.append(" TEXT, ");
		sb.append(KEY_DESC_KR);
		sb.append(" TEXT, ");
		sb.append(KEY_DESC_ENG);
		sb.append(" TEXT, ");
		sb.append(KEY_SELECTED_COUNT);
		sb.append(" INTEGER DEFAULT 0, ");
		sb.append(KEY_RES_CARD_IMAGE);
		sb.append(" INTEGER DEFAULT 0, ");
		sb.append(KEY_VISIBLE);
		// KEY_VISIBLE is last, so its type string closes the column list; a column added after it
		// needs the closing parenthesis moved and a comma added here.
		sb.append(" TEXT)");	
				
		// Logged under the tag sqlite, and only while HLog is enabled.
		HLog.info("sqlite", sb.toString());
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table whatever oldVersion and newVersion are, then rebuilds it empty through
		// onCreate.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		onCreate(db);
	}
	
	/**
	 * Read-only snapshot of one card row: every value is set in the constructor and exposed by a
	 * getter, and there are no setters.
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
		private String m_szCardVisible = null;
		
		/**
		 * Takes seventeen positional values in table column order; most are Strings, so two
		 * swapped arguments still compile.
		 */
		public CardVo(String szCardIdx, String szNameKr, String szNameEng,
				String szCost, String szAttack, String szHealth, String szClass, String szType,
				String szExpansion, String szRarity, String szSubType, String szOptions,
				String szDescKr, String szDescEng, int nSelectedCount, int nResCardImage,
				String szCardVisible) {
			m_szCardIdx = szCardIdx;
			m_szNameKr = szNameKr;
			m_szNameEng = szNameEng;
			m_szCost = szCost;
			m_szAttack = szAttack;
			m_szHealth = szHealth;
			m_szClass = szClass;
			m_szType = szType;
			m_szExpansion = szExpansion;
			m_szRarity = szRarity;
			m_szSubType = szSubType;
			m_szOptions = szOptions;
			m_szDescKr = szDescKr;
			m_szDescEng = szDescEng;
			m_nSelectedCount = nSelectedCount;
			m_nResCardImage = nResCardImage;
			m_szCardVisible = szCardVisible;
		}
		
		public String getCardIdx() { return m_szCardIdx; }
		public String getNameKr() { return m_szNameKr; }
		public String getNameEng() { return m_szNameEng; }
		public String getCost() { return m_szCost; }
		public String getAttack() { return m_szAttack; }
		public String getHealth() { return m_szHealth; }
		public String getHsClass() { return m_szClass; } 
		public String getType() { return m_szType; }
		public String getExpansion() { return m_szExpansion; }
		public String getRarity() { return m_szRarity; }
		public String getSubType() { return m_szSubType; }
		public String getOptions() { return m_szOptions; }
		public String getDescKr() { return m_szDescKr; }
		public String getDescEng() { return m_szDescEng; }
		public int getSelectedCount() { return m_nSelectedCount; }
		public int getCardImage() { return m_nResCardImage; }
		public String getCardVisible() { return m_szCardVisible; }
	}
	
	
}
