/*
 * Collects a nickname and a favorite class, checks the nickname, then sends a join request to
 * member_join.jsp using identity values passed in through the launching Intent's extras. A tap on
 * confirm runs checkInfo first, and joinMember is reached only if it returns true. The spinner
 * listener keeps m_szFavoriteClass in step with the selected position, and joinMember reads that
 * field twice: once when building the request and again in the result callback. When the server
 * accepts the join, startLogout runs, setMemberData stores the new values, a toast is shown and
 * the activity finishes.
 */
package com.zallador.deckmaster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.parser.BaseParser;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ParserUtility;

public class AddMoreInfoActivity extends BaseActivity {
	
	/**
	 * Extra keys the launching Intent fills. joinMember reads each one and passes it through
	 * BaseUtility.isNull before using it.
	 */
	public static final String EDATA_ID = "edata_id";
	public static final String EDATA_PROFILE_IMAGE_PATH = "edata_profile_image_path";
	public static final String EDATA_THUMBNAIL_IMAGE_PATH = "edata_thumbnail_image_path";
	public static final String EDATA_TYPE = "edata_type";
	
	/**
	 * Matches spinner position 0, so a user who never changes the spinner still sends the first
	 * class label.
	 */
	private String m_szFavoriteClass = "전사";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_more_info);

		if( getSupportActionBar() != null )
			getSupportActionBar().hide();

		initLayout();
	}
	
	private void initLayout()
	{
		final EditText edtNickname = (EditText) findViewById( R.id.edtNickname );
		TextView tvConfirm = (TextView) findViewById( R.id.tvConfirm );
		tvConfirm.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The nickname is trimmed here and again at the join call, so validation and the
				// request see the same text. Leading and trailing spaces therefore never reach
				// spaceCheck.
				if( checkInfo( edtNickname.getText().toString().trim() ) )
				{
					joinMember( edtNickname.getText().toString().trim() );
				}
			}
		});
		
		Spinner spnFavoriteClass = (Spinner)findViewById(R.id.spnFavoriteClass);
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.favorite_class_array, R.layout.layout_spn_item);
	    
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spnFavoriteClass.setAdapter(adapter);
	    spnFavoriteClass.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
			{
		        @Override
		        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) 
		        {
		            // Maps positions 0 to 8 to fixed labels that are sent to the server, so they
		            // must stay in the same order as favorite_class_array. A position outside 0 to
		            // 8 leaves the previous value in place.
		            switch (position) 
		            {
			            case 0:
			                m_szFavoriteClass = "전사";
			                break;
			            case 1:
			            	m_szFavoriteClass = "주술사";
			                break;
			            case 2:
			            	m_szFavoriteClass = "도적";
			                break;
			            case 3:
			            	m_szFavoriteClass = "성기사";
			                break;
			            case 4:
			            	m_szFavoriteClass = "사냥꾼";
			                break;
			            case 5:
			            	m_szFavoriteClass = "드루이드";
			                break;
			            case 6:
			            	m_szFavoriteClass = "흑마법사";
			                break;
			            case 7:
			            	m_szFavoriteClass = "마법사";
			                break;
			            case 8:
			            	m_szFavoriteClass = "사제";
			                break;
		            }
		        }
		        @Override
		        public void onNothingSelected(AdapterView<?> arg0){}
			});
	}
	
	protected void joinMember(final String szNickname)
	{
		Intent intent = getIntent();

		final String szId = BaseUtility.isNull( intent.getStringExtra( EDATA_ID ) );
		final String szProfileImagePath = BaseUtility.isNull( intent.getStringExtra( EDATA_PROFILE_IMAGE_PATH ) );
		final String szThumbnailImagePath = BaseUtility.isNull( intent.getStringExtra( EDATA_THUMBNAIL_IMAGE_PATH ) );
		final String szType = BaseUtility.isNull( intent.getStringExtra( EDATA_TYPE ) );

		// The dialog is hidden only inside onRequestDataComplete, so it stays up until the parser
		// reports a result.
		showLoadingDialog( this );
	
		BaseParser parser = ParserUtility.getParser();
		// The id goes into the query string as-is, while the other five values are URL-encoded so
		// characters such as & or = inside a nickname or path cannot split the query.
		parser.requestData( ProjectData.getBaseUrl( this, "member_join.jsp", 
						String.format("id=%s&type=%s&hsNickname=%s&profileImage=%s&thumbnailImage=%s&favoriteClass=%s"
								, szId
								, ParserUtility.urlEncodeUTF8( szType )
								, ParserUtility.urlEncodeUTF8( szNickname )
								, ParserUtility.urlEncodeUTF8( szProfileImagePath )
								, ParserUtility.urlEncodeUTF8( szThumbnailImagePath ) 
								, ParserUtility.urlEncodeUTF8( BaseUtility.isNull(m_szFavoriteClass)) ) ) );
		parser.setOnParserListener( new BaseParser.onParserListener() 
		{
			@Override
			public void onRequestDataComplete( int nResult, BaseParser parser ) 
			{
				hiddenLoadingDialog();

				if( ParserUtility.isResultOk( AddMoreInfoActivity.this, nResult, parser, true ) )
				{
					// Runs startLogout before setMemberData, so the new member's values are
					// written after the logout step rather than overwritten by it.
					MemberData.startLogout( AddMoreInfoActivity.this );
					MemberData.setMemberData(
							AddMoreInfoActivity.this
							, szId
							, szNickname
							, m_szFavoriteClass 
							, szProfileImagePath
							, szThumbnailImagePath
							, szType );
					
					BaseUtility.showToast( AddMoreInfoActivity.this, BaseUtility.isNull(getString( R.string.login_10 )) );

					finish();
				}
			}
		});
	}
	
	/**
	 * Returns true at the first ' ' character. Tabs and other whitespace are not detected, and an
	 * empty string returns false.
	 */
	public boolean spaceCheck( String message )
	{
		for (int i = 0; i < message.length(); i++)
		{
        	if( message.charAt(i) == ' ')
        	{
        		return true;
        	}
        }
		return false;
	}
	
	/**
	 * Checks run in order and stop at the first failure, each with its own toast: empty, contains
	 * a space, then the checkNickname and length rule. For language "ko" the length must be 2 to 8
	 * characters, otherwise 4 to 16; for example, a 3-character name passes under "ko" and fails
	 * otherwise. A true result from BaseUtility.checkNickname also rejects the name.
	 */
	protected boolean checkInfo( String szNickname )
	{
		if( BaseUtility.isEmpty( szNickname ) )
		{
			BaseUtility.showToast( this, getString(R.string.login_04) );
			return false;
		}
		else if( spaceCheck(szNickname) )
		{
			BaseUtility.showToast( this, getString(R.string.login_05) );
			return false;
		}
		else if( ProjectData.getProjectLanguage(this).equals("ko") )
		{
			if( BaseUtility.checkNickname(this, szNickname ) 
					|| szNickname.length() > 8 || szNickname.length() < 2 )
			{
				BaseUtility.showToast( this, getString(R.string.login_06) );
				return false;
			}
		}
		else
		{
			if( BaseUtility.checkNickname(this, szNickname ) 
					|| szNickname.length() > 16|| szNickname.length() < 4 )
			{
				BaseUtility.showToast( this, getString(R.string.login_06) );
				return false;
			}
		}
		return true;
	}
}
