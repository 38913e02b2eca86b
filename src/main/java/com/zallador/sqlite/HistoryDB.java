/*
 * Stores history entries in their own SQLite file through an SQLiteOpenHelper, with HistoryVo
 * holding one row as strings; onCreate builds the table and onUpgrade replaces it with an empty
 * one.
 */
package com.zallador.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallador.tools.HLog;

public class HistoryDB extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "history.db";
	public static final int DATABASE_VERSION = 2;
	public static final String TABLE_NAME = "history";
	
	/**
	 * A TEXT column kept apart from the autoincrement _id key; it has no UNIQUE constraint, so
	 * duplicate idx values are allowed.
	 */
	public static final String KEY_IDX = "idx";
	public static final String KEY_CATEGORY = "category";	
	public static final String KEY_CONTENTS = "contents";	
	public static final String KEY_TITLE = "title";	
	public static final String KEY_DATE = "date";
		
	public HistoryDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(TABLE_NAME);
		sb.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(KEY_IDX);
		sb.append(" TEXT, ");
		sb.append(KEY_CATEGORY);
		sb.append(" TEXT, ");
		sb.append(KEY_CONTENTS);
		sb.append(" TEXT, ");
		sb.append(KEY_TITLE);
		sb.append(" TEXT, ");		
		sb.append(KEY_DATE);
		// SQLite fills date with CURRENT_TIMESTAMP, UTC text in the form yyyy-MM-dd HH:mm:ss, when
		// an insert leaves it out.
		sb.append(" DATETIME DEFAULT CURRENT_TIMESTAMP)");		
				
		HLog.info("sqlite", sb.toString());
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all history rows before the table is recreated.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		onCreate(db);
	}
	
	/**
	 * Immutable row holder; date stays the stored text and is not parsed.
	 */
	public static class HistoryVo {
		private String m_szIdx = null;
		private String m_szCategory = null;
		private String m_szContents = null;
		private String m_szTitle = null;
		private String m_szDate = null;
		
		public HistoryVo(String szIdx, String szCategory, String szContents, String szTitle, String szDate) {
			m_szIdx = szIdx;
			m_szCategory = szCategory;
			m_szContents = szContents;
			m_szTitle = szTitle;
			m_szDate = szDate;
		}
		
		public String getIdx() { return m_szIdx; }
		public String getCategory() { return m_szCategory; }
		public String getContents() { return m_szContents; }
		public String getTitle() { return m_szTitle; }
		public String getDate() { return m_szDate; }
	}
	
	
}
