/*
 * Lists the entries stored in the local "history" SQLite table, newest date first, and opens the
 * matching deck or board detail screen when a row is tapped. onCreate installs an adapter over an
 * empty list. onResume opens the database, refills m_arHistory in place and notifies the adapter,
 * and onPause closes both database handles, so the list reloads each time the screen returns to
 * the front. The delete menu item asks for confirmation, clears the table, then reloads and
 * refreshes in the same way.
 */
package com.zallador.deckmaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallador.sqlite.HistoryDB;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;

import java.util.ArrayList;
import java.util.List;

public class AlertActivity extends BaseActivity {

	/**
	 * Two handles come from separate HistoryDB helpers. openDatabase reopens either one when it is
	 * null or closed, and closeDatabase closes whichever is open.
	 */
	private SQLiteDatabase m_dbWritable = null;
	private SQLiteDatabase m_dbReadable = null;
	/**
	 * Shared with AlertAdapter, which reads it directly, so once created it is cleared and
	 * refilled rather than replaced.
	 */
	private List<HistoryDB.HistoryVo> m_arHistory = null;
	private AlertAdapter m_adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		LayoutInflater layinf = LayoutInflater.from(this);
		View viewLayout = layinf.inflate( R.layout.activity_alert, null );
		getContainer().addView( viewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );

		showAd();
		initActionBar();
		initListView();
	}
	
	private void selectHistory()
	{
		// Reusing the same list keeps the adapter pointed at the data it displays. A new list is
		// made only when the field is still null.
		if( m_arHistory == null )
		{
			m_arHistory = new ArrayList<HistoryDB.HistoryVo>();
		}
		
		else
		{
			m_arHistory.clear();
		}
		
		// Makes sure m_dbReadable is open before rawQuery, because onPause closes it and the
		// delete dialog can also call this method.
		openDatabase();
		
		String query = String.format( "SELECT * FROM %s ", "history" );
		query += String.format( "ORDER BY %s %s", "date", "DESC" );
		
		HLog.info( "Query : " + query );

		Cursor cursor = m_dbReadable.rawQuery( query, null );
		
		// moveToFirst returns false for an empty table, which leaves the list empty so the adapter
		// shows no rows.
		if( cursor != null && cursor.moveToFirst() )
		{
			do
			{
				// Columns are looked up by name and passed in the order idx, category, contents,
				// title, date.
				HistoryDB.HistoryVo historyVo = new HistoryDB.HistoryVo (
						cursor.getString( cursor.getColumnIndex("idx") ),
						cursor.getString( cursor.getColumnIndex("category") ),
						cursor.getString( cursor.getColumnIndex("contents") ),
						cursor.getString( cursor.getColumnIndex("title") ),
						cursor.getString( cursor.getColumnIndex("date") ) );
				
				m_arHistory.add(historyVo);
			}
			
			while( cursor.moveToNext() );
		}
		
		HLog.info( "size : " + m_arHistory.size() );
		
		cursor.close();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		openDatabase();
		selectHistory();
		notifiSetDataChange();
	}

	public void notifiSetDataChange()
	{
		// Does nothing before initListView has created the adapter. The notify is posted to the UI
		// thread, so callers on any thread can use it.
		if( m_adapter != null )
		{
			runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					m_adapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	private void initListView()
	{
		m_adapter = new AlertAdapter();
		// Starts empty, so getCount returns 0 until onResume loads rows.
		m_arHistory = new ArrayList<HistoryDB.HistoryVo>();
		
		ListView     lvAlert = (ListView) findViewById( R.id.lvAlert );
		lvAlert.setDivider( null );
		lvAlert.setDividerHeight( 0 );
		lvAlert.setAdapter( m_adapter );
	}
	
	private class AlertAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return m_arHistory.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return m_arHistory.get( position );
		}

		@Override
		public long getItemId(int position) 
		{
			// The row position serves as the id, so an id does not follow its entry across
			// reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			if( convertView == null )
			{
	            convertView = LayoutInflater.from( AlertActivity.this ).inflate(R.layout.list_cell_alert, null);
			}

			TextView tvTitle = (TextView) convertView.findViewById( R.id.tvTitle );
			// The view named tvTitle shows the entry's contents, and tvContents shows its date as
			// formatted by convertLocalDate2.
			tvTitle.setText( BaseUtility.isNull( m_arHistory.get(position).getContents() ) );
			
			TextView tvDate = (TextView) convertView.findViewById( R.id.tvContents );
			tvDate.setText( ConvertUtility.convertLocalDate2( AlertActivity.this, m_arHistory.get(position).getDate() ) );
		
			// A listener is attached on every bind, so a recycled row always opens the entry for
			// its current position.
			convertView.setOnClickListener( new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					try
					{
						// The title acts as the entry type. DECK_COMMENT and DECK_NICKNAME_TAG
						// open deck detail with the idx, and BOARD_COMMENT and BOARD_NICKNAME_TAG
						// open board detail with the idx and category. Any other title, or an
						// exception, leaves the tap with no effect.
						if(m_arHistory.get(position).getTitle().equals("DECK_COMMENT") || m_arHistory.get(position).getTitle().equals("DECK_NICKNAME_TAG"))
						{
							Intent intent = new Intent( AlertActivity.this, DeckDetailActivity.class );
							intent.putExtra( "edata_deck_idx", m_arHistory.get(position).getIdx() );
							intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
							// With CLEAR_TOP, if that detail activity is already in the task, the
							// activities above it are closed and it is brought forward instead of
							// stacking another copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity( intent );
						}
						
						else if(m_arHistory.get(position).getTitle().equals("BOARD_COMMENT") || m_arHistory.get(position).getTitle().equals("BOARD_NICKNAME_TAG"))
						{
							Intent intent = new Intent( AlertActivity.this, BoardDetailActivity.class );
							intent.putExtra( "edata_board_idx", m_arHistory.get(position).getIdx() );
							intent.putExtra( "edata_board_category", m_arHistory.get(position).getCategory() );
							intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity( intent );
						}
					}
					catch (Exception e) 
					{
						
					}
				}
			});
			
			return convertView;
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Handles are closed whenever the screen leaves the foreground, and onResume reopens them.
		closeDatabase();
	}
	
	private void openDatabase()
	{
		// The isOpen checks let this run twice in a row (from onResume and then from
		// selectHistory) without creating new helpers while a handle is still open.
		if( m_dbWritable == null || !m_dbWritable.isOpen() )
		{
			m_dbWritable = new HistoryDB( this ).getWritableDatabase();
		}

		if( m_dbReadable == null || !m_dbReadable.isOpen() )
		{
			m_dbReadable = new HistoryDB( this ).getReadableDatabase();
		}
	}
	
	private void closeDatabase()
	{
		if( m_dbWritable != null && m_dbWritable.isOpen() )
		{
			m_dbWritable.close();
		}
		
		if( m_dbReadable != null && m_dbReadable.isOpen() )
		{
			m_dbReadable.close();
		}
	}
	
	private void initActionBar()
	{
		// 타이틀바 설정
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle( getString( R.string.main_63 ) );
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.alert_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch( item.getItemId() )
		{
			case android.R.id.home:
				finish();
				return true;

			case R.id.action_delete:
				AlertDialog.Builder alert = new AlertDialog.Builder( this );
				alert.setMessage( getString( R.string.alert_02 ) );
						
				// The "yes" label is attached to the negative button and "no" to the positive.
				// Choosing "yes" deletes every row, since the where clause is null, then reloads
				// the now-empty list.
				alert.setNegativeButton( getString( R.string.yes ), new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{		
						// If no handle is held, nothing is deleted, but the list is still reloaded
						// from the table.
						if(m_dbReadable != null)
						{
							m_dbReadable.delete ("history", null, null);
						}
						
						selectHistory();
						notifiSetDataChange();
					}
				});
				
				alert.setPositiveButton( getString( R.string.no ), new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
		
				alert.show();
				return true;
		}
			
		return super.onOptionsItemSelected( item );
	}
}
