/*
 * Builds a card filter screen. It reads eleven filter strings and one boolean from the launching
 * intent, pre-checks the matching checkboxes and fills the text field. On a search tap it turns
 * the current checkbox and text state back into extras under the same keys, starts
 * CardInfoActivity and closes itself. Multi-valued filters travel as one string whose items are
 * joined by the separator ":~:", and each checkbox is tied to one fixed literal in both
 * directions. The year flag is carried through unchanged.
 */
package com.zallador.deckmaster;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zallador.utility.BaseUtility;

/**
 * Holds the parsed filter strings as fields between onCreate and the search click; the checkboxes
 * themselves exist only as locals captured by the click listener.
 */
public class CardSearchActivity extends BaseActivity {

	/**
	 * Extra keys used both when reading incoming filters in initLayout and when writing outgoing
	 * ones in the search click, so an intent built by the click can be parsed again by initLayout
	 * under the same keys.
	 */
	public static final String EDATA_CARD_TYPE = "edata_card_type";
	public static final String EDATA_CARD_EXPANSION = "edata_card_expansion";
	public static final String EDATA_CARD_RARITY = "edata_card_rarity";
	public static final String EDATA_CARD_CLASS = "edata_card_class";
	public static final String EDATA_CARD_FAMILY = "edata_card_family";
	public static final String EDATA_CARD_SUBTYPE = "edata_card_subtype";
	public static final String EDATA_CARD_OPTION = "edata_card_option";
	public static final String EDATA_CARD_COST = "edata_card_cost";
	public static final String EDATA_CARD_ATTACK = "edata_card_attack";
	public static final String EDATA_CARD_HEALTH = "edata_card_health";
	public static final String EDATA_CARD_CONTENTS = "edata_card_contents";
	/**
	 * Unlike the other keys this one carries a boolean; no control on this screen changes it, so
	 * whatever arrives is forwarded as is.
	 */
	public static final String EDATA_CARD_YEAR = "edata_card_year";
	
	// Search filters received from the intent
	private String m_szCardType = null;
	private String m_szCardExpansion = null;
	private String m_szCardRarity = null;
	private String m_szCardClass = null;
	private String m_szCardFamily = null;
	private String m_szCardSubType = null;
	private String m_szCardOption = null;
	private String m_szCardCost = null;
	private String m_szCardAttack = null;
	private String m_szCardHealth = null;
	/**
	 * Free-text query; copied into the search field on start, while the value actually sent is
	 * read back from the field at click time.
	 */
	private String m_szCardContents = null;
	/**
	 * Stays false when the intent is null or lacks the extra, since getBooleanExtra falls back to
	 * the given default.
	 */
	private boolean m_isYear = false;
	
	// UI
	private EditText m_edtCardSearch = null;
	
	/**
	 * Order matters: the inflated layout has to be attached to the container before initLayout,
	 * because initLayout looks up every checkbox and the search field by id and dereferences them
	 * without null checks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ViewGroup vg = getContainer();
		LayoutInflater inflater = LayoutInflater.from(CardSearchActivity.this);
		// Inflated with a null parent, so the root's size comes from the MATCH_PARENT values
		// passed to addView rather than from the layout root's own layout attributes.
		vg.addView(inflater.inflate(R.layout.activity_card_search, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		showAd();
		
		// Init 
		initActionBar();
		initLayout();
	}

	/**
	 * Runs in three stages: copy the intent extras into fields, restore each checkbox group from
	 * its joined string, then attach a listener that rebuilds the strings from the checkboxes.
	 * Restore and rebuild use the same literal for each checkbox, so changing a label in only one
	 * of the two places makes that box stop round-tripping.
	 */
	private void initLayout(){
		// INTENT DATA RECV
		final Intent intent = getIntent();
		// Without an intent every filter field keeps its null default, so no box is pre-checked
		// and the search field keeps its layout content.
		if(null != intent) {
			// Each string extra goes through BaseUtility.isNull before being stored; the groups
			// below act only on a value that BaseUtility.isEmpty reports as non-empty.
			m_szCardType = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_TYPE));
			m_szCardExpansion = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_EXPANSION));
			m_szCardRarity = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_RARITY));
			m_szCardClass = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_CLASS));
			m_szCardFamily = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_FAMILY));
			m_szCardSubType = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_SUBTYPE));
			m_szCardOption = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_OPTION));
			m_szCardCost = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_COST));
			m_szCardAttack = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_ATTACK));
			m_szCardHealth = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_HEALTH));
			m_szCardContents = BaseUtility.isNull(intent.getStringExtra(EDATA_CARD_CONTENTS));
			m_isYear = intent.getBooleanExtra(EDATA_CARD_YEAR, false);
		}
		
		// Kept in a field rather than a local because the click listener reads the current text
		// from it when the search is sent.
		m_edtCardSearch = (EditText) findViewById(R.id.edtCardSearch);
		// Only a non-empty contents value is written into the field; otherwise the field is left
		// as the layout defines it.
		if(false == BaseUtility.isEmpty(m_szCardContents)){
			m_edtCardSearch.setText(m_szCardContents);
		}
		
		final CheckBox cbType01 = (CheckBox) findViewById(R.id.cbType01);
		final CheckBox cbType02= (CheckBox) findViewById(R.id.cbType02);
		final CheckBox cbType03 = (CheckBox) findViewById(R.id.cbType03);
		final CheckBox cbType04 = (CheckBox) findViewById(R.id.cbType04);
		// Every group below follows this pattern inside its own try block: split the joined string
		// and check the box whose literal equals each item. An exception thrown while restoring
		// one group is caught and ignored, so the later groups are still restored.
		try{
			if(false == BaseUtility.isEmpty(m_szCardType)){
				// split takes a regex, but ":~:" contains no special characters, so it splits on
				// the literal separator and drops trailing empty items; "A:~::~:B" gives A, an
				// empty item and B, and the empty item matches no box.
				final String szTemp[]=	m_szCardType.split(":~:");
				for(int i = 0; i < szTemp.length; i++){
					// Matching is exact string equality; an unknown item is skipped and a repeated
					// one just checks the same box again, so order and duplicates in the incoming
					// string do not matter.
					if(szTemp[i].equals("하수인")){
						cbType01.setChecked(true);
					} else if(szTemp[i].equals("주문")){
						cbType02.setChecked(true);
					} else if(szTemp[i].equals("무기")){
						cbType03.setChecked(true);
					} else if(szTemp[i].equals("영웅교체")){
						cbType04.setChecked(true);
					}
				}
			}
		} catch(Exception e){
		}
		
		// Fifteen boxes, each mapped to one literal in the chain below; adding a box means adding
		// it here, in this restore chain, and in both the any-checked test and the append list of
		// the click listener.
		final CheckBox cbExpansion01 = (CheckBox) findViewById(R.id.cbExpansion01);
		final CheckBox cbExpansion02 = (CheckBox) findViewById(R.id.cbExpansion02);
		final CheckBox cbExpansion03 = (CheckBox) findViewById(R.id.cbExpansion03);
		final CheckBox cbExpansion04 = (CheckBox) findViewById(R.id.cbExpansion04);
		final CheckBox cbExpansion05 = (CheckBox) findViewById(R.id.cbExpansion05);
		final CheckBox cbExpansion06 = (CheckBox) findViewById(R.id.cbExpansion06);
		final CheckBox cbExpansion07 = (CheckBox) findViewById(R.id.cbExpansion07);
		final CheckBox cbExpansion08 = (CheckBox) findViewById(R.id.cbExpansion08);
		final CheckBox cbExpansion09 = (CheckBox) findViewById(R.id.cbExpansion09);
		final CheckBox cbExpansion10 = (CheckBox) findViewById(R.id.cbExpansion10);
		final CheckBox cbExpansion11 = (CheckBox) findViewById(R.id.cbExpansion11);
		final CheckBox cbExpansion12 = (CheckBox) findViewById(R.id.cbExpansion12);
		final CheckBox cbExpansion13 = (CheckBox) findViewById(R.id.cbExpansion13);
		final CheckBox cbExpansion14 = (CheckBox) findViewById(R.id.cbExpansion14);
		final CheckBox cbExpansion15 = (CheckBox) findViewById(R.id.cbExpansion15);
		try{
			if(false == BaseUtility.isEmpty(m_szCardExpansion)){
				final String szTemp[]=	m_szCardExpansion.split(":~:");
				for(int i = 0; i < szTemp.length; i++){
					if(szTemp[i].equals("오리지널")){
						cbExpansion01.setChecked(true);
					} else if(szTemp[i].equals("낙스라마스의 저주")){
						cbExpansion02.setChecked(true);
					} else if(szTemp[i].equals("고블린 대 노움")){
						cbExpansion03.setChecked(true);
					} else if(szTemp[i].equals("검은바위 산")){
						cbExpansion04.setChecked(true);
					} else if(szTemp[i].equals("대 마상시합")){
						cbExpansion05.setChecked(true);
					} else if(szTemp[i].equals("탐험가연맹")){
						cbExpansion06.setChecked(true);
					} else if(szTemp[i].equals("고대신의 속삭임")){
						cbExpansion07.setChecked(true);
					} else if(szTemp[i].equals("한여름 밤의 카라잔")){
						cbExpansion08.setChecked(true);
					} else if(szTemp[i].equals("비열한 거리의 가젯잔")){
						cbExpansion09.setChecked(true);
					} else if(szTemp[i].equals("운고로를 향한 여정")){
						cbExpansion10.setChecked(true);
					} else if(szTemp[i].equals("얼어붙은 왕좌의 기사들")){
						cbExpansion11.setChecked(true);
					} else if(szTemp[i].equals("코볼트와 지하 미궁")){
						cbExpansion12.setChecked(true);
					} else if(szTemp[i].equals("마녀숲")){
						cbExpansion13.setChecked(true);
					} else if(szTemp[i].equals("박사붐의 폭심만만 프로젝트")){
						cbExpansion14.setChecked(true);
					} else if(szTemp[i].equals("라스타칸의 대난투")){
						cbExpansion15.setChecked(true);
					}
				}
			}
		} catch(Exception e){
		}
		
		// Same restore pattern for the five rarity boxes.
		final CheckBox cbRarity01 = (CheckBox) findViewById(R.id.cbRarity01);
		final CheckBox cbRarity02 = (CheckBox) findViewById(R.id.cbRarity02);
		final CheckBox cbRarity03 = (CheckBox) findViewById(R.id.cbRarity03);
		final CheckBox cbRarity04 = (CheckBox) findViewById(R.id.cbRarity04);
		final CheckBox cbRarity05 = (CheckBox) findViewById(R.id.cbRarity05);
		try{
			if(false == BaseUtility.isEmpty(m_szCardRarity)){
				final String szTemp[]=	m_szCardRarity.split(":~:");
				for(int i = 0; i < szTemp.length; i++){
					if(szTemp[i].equals("기본")){
						cbRarity01.setChecked(true);
					} else if(szTemp[i].equals("일반")){
						cbRarity02.setChecked(true);
					} else if(szTemp[i].equals("희귀")){
						cbRarity03.setChecked(true);
					} else if(szTemp[i].equals("영웅")){
						cbRarity04.setChecked(true);
					} else if(szTemp[i].equals("전설")){
						cbRarity05.setChecked(true);
					}
				}
			}
		} catch(Exception e){
		}
		
		// Same restore pattern for the ten class boxes.
		final CheckBox cbClass01 = (CheckBox) findViewById(R.id.cbClass01);
		final CheckBox cbClass02 = (CheckBox) findViewById(R.id.cbClass02);
		final CheckBox cbClass03 = (CheckBox) findViewById(R.id.cbClass03);
		final CheckBox cbClass04 = (CheckBox) findViewById(R.id.cbClass04);
		final CheckBox cbClass05 = (CheckBox) findViewById(R.id.cbClass05);
		final CheckBox cbClass06 = (CheckBox) findViewById(R.id.cbClass06);
		final CheckBox cbClass07 = (CheckBox) findViewById(R.id.cbClass07);
		final CheckBox cbClass08 = (CheckBox) findViewById(R.id.cbClass08);
		final CheckBox cbClass09 = (CheckBox) findViewById(R.id.cbClass09);
		final CheckBox cbClass10 = (CheckBox) findViewById(R.id.cbClass10);
		try{
			if(false == BaseUtility.isEmpty(m_szCardClass)){
				final String szTemp[]=	m_szCardClass.split(":~:");
				for(int i = 0; i < szTemp.length; i++){
					if(szTemp[i].equals("전사")){
						cbClass01.setChecked(true);
					} else if(szTemp[i].equals("주술사")){
						cbClass02.setChecked(true);
					} else if(szTemp[i].equals("도적")){
						cbClass03.setChecked(true);
					} else if(szTemp[i].equals("성기사")){
						cbClass04.setChecked(true);
					} else if(szTemp[i].equals("사냥꾼")){
						cbClass05.setChecked(true);
					} else if(szTemp[i].equals("드루이드")){
						cbClass06.setChecked(true);
					} else if(szTemp[i].equals("흑마법사")){
						cbClass07.setChecked(true);
					} else if(szTemp[i].equals("마법사")){
						cbClass08.setChecked(true);
					} else if(szTemp[i].equals("사제")){
						cbClass09.setChecked(true);
					} else if(szTemp[i].equals("중립")){
						cbClass10.setChecked(true);
					}
				}
			}
		} catch(Exception e){
		}
		
		// Same restore pattern for the three family boxes; any other item in the string is
		// ignored.
		final CheckBox cbFamily01 = (CheckBox) findViewById(R.id.cbFamily01);
		final CheckBox cbFamily02 = (CheckBox) findViewById(R.id.cbFamily02);
		final CheckBox cbFamily03 = (CheckBox) findViewById(R.id.cbFamily03);
		try{
			if(false == BaseUtility.isEmpty(m_szCardFamily)){
				final String szTemp[]=	m_szCardFamily.split(":~:");
				for(int i = 0; i < szTemp.length; i++){
					if(szTemp[i].equals("험악한 떡대들")){
						cbFamily01.setChecked(true);
					} else if(szTemp[i].equals("비밀결사")){
						cbFamily02.setChecked(true);
					} else if(szTemp[i].equals("비취 연꽃")){
						cbFamily03.setChecked(true);
					} 
				}
			}
		} catch(Exception e){
		}
		
		// Same restore pattern for the eight subtype boxes.
		final CheckBox cbSubType01 = (CheckBox) findViewById(R.id.cbSubType01);
		final CheckBox cbSubType02 = (CheckBox) findViewById(R.id.cbSubType02);
		final CheckBox cbSubType03 = (CheckBox) findViewById(R.id.cbSubType03);
		final CheckBox cbSubType04 = (CheckBox) findViewById(R.id.cbSubType04);
		final CheckBox cbSubType05 = (CheckBox) findViewById(R.id.cbSubType05);
		final CheckBox cbSubType06 = (CheckBox) findViewById(R.id.cbSubType06);
		final CheckBox cbSubType07 = (CheckBox) findViewById(R.id.cbSubType07);
		final CheckBox cbSubType08 = (CheckBox) findViewById(R.id.cbSubType08);
		try{
			if(false == BaseUtility.isEmpty(m_szCardSubType)){
				final String szTemp[]=	m_szCardSubType.split(":~:");
				for(int i = 0; i < szTemp.length; i++){
					if(szTemp[i].equals("멀록")){
						cbSubType01.setChecked(true);
					} else if(szTemp[i].equals("악마")){
						cbSubType02.setChecked(true);
					} else if(szTemp[i].equals("야수")){
						cbSubType03.setChecked(true);
					} else if(szTemp[i].equals("용족")){
						cbSubType04.setChecked(true);
					} else if(szTemp[i].equals("토템")){
						cbSubType05.setChecked(true);
					} else if(szTemp[i].equals("해적")){
						cbSubType06.setChecked(true);
					} else if(szTemp[i].equals("기계")){
						cbSubType07.setChecked(true);
					} else if(szTemp[i].equals("정령")){
						cbSubType08.setChecked(true);
					}
				}
			}
		} catch(Exception e){
		}
		
		// Thirty-three option boxes, the largest group; each appears in the restore chain, the
		// any-checked test and the append list.
		final CheckBox cbOption01 = (CheckBox) findViewById(R.id.cbOption01);
		final CheckBox cbOption02 = (CheckBox) findViewById(R.id.cbOption02);
		final CheckBox cbOption03 = (CheckBox) findViewById(R.id.cbOption03);
		final CheckBox cbOption04 = (CheckBox) findViewById(R.id.cbOption04);
		final CheckBox cbOption05 = (CheckBox) findViewById(R.id.cbOption05);
		final CheckBox cbOption06 = (CheckBox) findViewById(R.id.cbOption06);
		final CheckBox cbOption07 = (CheckBox) findViewById(R.id.cbOption07);
		final CheckBox cbOption08 = (CheckBox) findViewById(R.id.cbOption08);
		final CheckBox cbOption09 = (CheckBox) findViewById(R.id.cbOption09);
		final CheckBox cbOption10 = (CheckBox) findViewById(R.id.cbOption10);
		final CheckBox cbOption11 = (CheckBox) findViewById(R.id.cbOption11);
		final CheckBox cbOption12 = (CheckBox) findViewById(R.id.cbOption12);
		final CheckBox cbOption13 = (CheckBox) findViewById(R.id.cbOption13);
		final CheckBox cbOption14 = (CheckBox) findViewById(R.id.cbOption14);
		final CheckBox cbOption15 = (CheckBox) findViewById(R.id.cbOption15);
		final CheckBox cbOption16 = (CheckBox) findViewById(R.id.cbOption16);
		final CheckBox cbOption17 = (CheckBox) findViewById(R.id.cbOption17);
		final CheckBox cbOption18 = (CheckBox) findViewById(R.id.cbOption18);
		final CheckBox cbOption19 = (CheckBox) findViewById(R.id.cbOption19);
		final CheckBox cbOption20 = (CheckBox) findViewById(R.id.cbOption20);
		final CheckBox cbOption21 = (CheckBox) findViewById(R.id.cbOption21);
		final CheckBox cbOption22 = (CheckBox) findViewById(R.id.cbOption22);
		final CheckBox cbOption23 = (CheckBox) findViewById(R.id.cbOption23);
		final CheckBox cbOption24 = (CheckBox) findViewById(R.id.cbOption24);
		final CheckBox cbOption25 = (CheckBox) findViewById(R.id.cbOption25);
		final CheckBox cbOption26 = (CheckBox) findViewById(R.id.cbOption26);
		final CheckBox cbOption27 = (CheckBox) findViewById(R.id.cbOption27);
		final CheckBox cbOption28 = (CheckBox) findViewById(R.id.cbOption28);
		final CheckBox cbOption29 = (CheckBox) findViewById(R.id.cbOption29);
		final CheckBox cbOption30 = (CheckBox) findViewById(R.id.cbOption30);
		final CheckBox cbOption31 = (CheckBox) findViewById(R.id.cbOption31);
		final CheckBox cbOption32 = (CheckBox) findViewById(R.id.cbOption32);
		final CheckBox cbOption33 = (CheckBox) findViewById(R.id.cbOption33);
		try{
			// ORs the strikethrough flag into the existing paint flags, so the first option's
			// label is drawn struck through while its other paint flags are kept; the box stays
			// checkable and is still restored and sent like the rest.
			cbOption01.setPaintFlags(cbOption01.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
		} catch(Exception e){
		}
		// Option restore runs in its own try block, separate from the paint-flag change above, so
		// a failure in either does not skip the other.
		try{
			if(false == BaseUtility.isEmpty(m_szCardOption)){
				final String szTemp[]=	m_szCardOption.split(":~:");
				for(int i = 0; i < szTemp.length; i++){
					if(szTemp[i].equals("격노")){
						cbOption01.setChecked(true);
					} else if(szTemp[i].equals("과부하")){
						cbOption02.setChecked(true);
					} else if(szTemp[i].equals("도발")){
						cbOption03.setChecked(true);
					} else if(szTemp[i].equals("돌진")){
						cbOption04.setChecked(true);
					} else if(szTemp[i].equals("비밀")){
						cbOption05.setChecked(true);
					} else if(szTemp[i].equals("빙결")){
						cbOption06.setChecked(true);
					} else if(szTemp[i].equals("선택")){
						cbOption07.setChecked(true);
					} else if(szTemp[i].equals("연계")){
						cbOption08.setChecked(true);
					} else if(szTemp[i].equals("은신")){
						cbOption09.setChecked(true);
					} else if(szTemp[i].equals("버프")){
						cbOption10.setChecked(true);
					} else if(szTemp[i].equals("생명력회복")){
						cbOption11.setChecked(true);
					} else if(szTemp[i].equals("전투의함성")){
						cbOption12.setChecked(true);
					} else if(szTemp[i].equals("조건발동")){
						cbOption13.setChecked(true);
					} else if(szTemp[i].equals("주문공격력")){
						cbOption14.setChecked(true);
					} else if(szTemp[i].equals("죽음의메아리")){
						cbOption15.setChecked(true);
					} else if(szTemp[i].equals("질풍")){
						cbOption16.setChecked(true);
					} else if(szTemp[i].equals("천상의보호막")){
						cbOption17.setChecked(true);
					} else if(szTemp[i].equals("침묵")){
						cbOption18.setChecked(true);
					} else if(szTemp[i].equals("카드뽑기")){
						cbOption19.setChecked(true);
					} else if(szTemp[i].equals("피해")){
						cbOption20.setChecked(true);
					} else if(szTemp[i].equals("소환")){
						cbOption21.setChecked(true);
					} else if(szTemp[i].equals("격려")){
						cbOption22.setChecked(true);
					} else if(szTemp[i].equals("발견")){
						cbOption23.setChecked(true);
					} else if(szTemp[i].equals("퀘스트")){
						cbOption24.setChecked(true);
					} else if(szTemp[i].equals("적응")){
						cbOption25.setChecked(true);
					} else if(szTemp[i].equals("독성")){
						cbOption26.setChecked(true);
					} else if(szTemp[i].equals("생명력흡수")){
						cbOption27.setChecked(true);
					} else if(szTemp[i].equals("소집")){
						cbOption28.setChecked(true);
					} else if(szTemp[i].equals("잔상")){
						cbOption29.setChecked(true);
					} else if(szTemp[i].equals("속공")){
						cbOption30.setChecked(true);
					} else if(szTemp[i].equals("개전")){
						cbOption31.setChecked(true);
					} else if(szTemp[i].equals("합체")){
						cbOption32.setChecked(true);
					} else if(szTemp[i].equals("압살")){
						cbOption33.setChecked(true);
					}
				}
			}
		} catch(Exception e){
		}
		
		// Numeric groups keep numbers as strings: items "0" through "7" check boxes 00 through 07.
		// A value such as "8" or " 3" matches nothing and is ignored, since the code compares
		// strings and never parses them.
		final CheckBox cbCost00 = (CheckBox) findViewById(R.id.cbCost00);
		final CheckBox cbCost01 = (CheckBox) findViewById(R.id.cbCost01);
		final CheckBox cbCost02 = (CheckBox) findViewById(R.id.cbCost02);
		final CheckBox cbCost03 = (CheckBox) findViewById(R.id.cbCost03);
		final CheckBox cbCost04 = (CheckBox) findViewById(R.id.cbCost04);
		final CheckBox cbCost05 = (CheckBox) findViewById(R.id.cbCost05);
		final CheckBox cbCost06 = (CheckBox) findViewById(R.id.cbCost06);
		final CheckBox cbCost07 = (CheckBox) findViewById(R.id.cbCost07);
		try{
			if(false == BaseUtility.isEmpty(m_szCardCost)){
				final String szTemp[]=	m_szCardCost.split(":~:");
				for(int i = 0; i < szTemp.length; i++){
					if(szTemp[i].equals("0")){
						cbCost00.setChecked(true);
					} else if(szTemp[i].equals("1")){
						cbCost01.setChecked(true);
					} else if(szTemp[i].equals("2")){
						cbCost02.setChecked(true);
					} else if(szTemp[i].equals("3")){
						cbCost03.setChecked(true);
					} else if(szTemp[i].equals("4")){
						cbCost04.setChecked(true);
					} else if(szTemp[i].equals("5")){
						cbCost05.setChecked(true);
					}  else if(szTemp[i].equals("6")){
						cbCost06.setChecked(true);
					} else if(szTemp[i].equals("7")){
						cbCost07.setChecked(true);
					}
				}
			}
		} catch(Exception e){
		}
		
		// Attack uses the same "0"–"7" string mapping as cost.
		final CheckBox cbAttack00 = (CheckBox) findViewById(R.id.cbAttack00);
		final CheckBox cbAttack01 = (CheckBox) findViewById(R.id.cbAttack01);
		final CheckBox cbAttack02 = (CheckBox) findViewById(R.id.cbAttack02);
		final CheckBox cbAttack03 = (CheckBox) findViewById(R.id.cbAttack03);
		final CheckBox cbAttack04 = (CheckBox) findViewById(R.id.cbAttack04);
		final CheckBox cbAttack05 = (CheckBox) findViewById(R.id.cbAttack05);
		final CheckBox cbAttack06 = (CheckBox) findViewById(R.id.cbAttack06);
		final CheckBox cbAttack07 = (CheckBox) findViewById(R.id.cbAttack07);
		try{
			if(false == BaseUtility.isEmpty(m_szCardAttack)){
				final String szTemp[]=	m_szCardAttack.split(":~:");
				for(int i = 0; i < szTemp.length; i++){
					if(szTemp[i].equals("0")){
						cbAttack00.setChecked(true);
					} else if(szTemp[i].equals("1")){
						cbAttack01.setChecked(true);
					} else if(szTemp[i].equals("2")){
						cbAttack02.setChecked(true);
					} else if(szTemp[i].equals("3")){
						cbAttack03.setChecked(true);
					} else if(szTemp[i].equals("4")){
						cbAttack04.setChecked(true);
					} else if(szTemp[i].equals("5")){
						cbAttack05.setChecked(true);
					}  else if(szTemp[i].equals("6")){
						cbAttack06.setChecked(true);
					} else if(szTemp[i].equals("7")){
						cbAttack07.setChecked(true);
					}
				}
			}
		} catch(Exception e){
		}
		
		// Health uses the same "0"–"7" string mapping as cost and attack.
		final CheckBox cbHealth00 = (CheckBox) findViewById(R.id.cbHealth00);
		final CheckBox cbHealth01 = (CheckBox) findViewById(R.id.cbHealth01);
		final CheckBox cbHealth02 = (CheckBox) findViewById(R.id.cbHealth02);
		final CheckBox cbHealth03 = (CheckBox) findViewById(R.id.cbHealth03);
		final CheckBox cbHealth04 = (CheckBox) findViewById(R.id.cbHealth04);
		final CheckBox cbHealth05 = (CheckBox) findViewById(R.id.cbHealth05);
		final CheckBox cbHealth06 = (CheckBox) findViewById(R.id.cbHealth06);
		final CheckBox cbHealth07 = (CheckBox) findViewById(R.id.cbHealth07);
		try{
			if(false == BaseUtility.isEmpty(m_szCardHealth)){
				final String szTemp[]=	m_szCardHealth.split(":~:");
				for(int i = 0; i < szTemp.length; i++){
					if(szTemp[i].equals("0")){
						cbHealth00.setChecked(true);
					} else if(szTemp[i].equals("1")){
						cbHealth01.setChecked(true);
					} else if(szTemp[i].equals("2")){
						cbHealth02.setChecked(true);
					} else if(szTemp[i].equals("3")){
						cbHealth03.setChecked(true);
					} else if(szTemp[i].equals("4")){
						cbHealth04.setChecked(true);
					} else if(szTemp[i].equals("5")){
						cbHealth05.setChecked(true);
					}  else if(szTemp[i].equals("6")){
						cbHealth06.setChecked(true);
					} else if(szTemp[i].equals("7")){
						cbHealth07.setChecked(true);
					}
				}
			}
		} catch(Exception e){
		}
		
		// The whole row acts as the search button; the same listener is also fired from the
		// keyboard action on the text field.
		final LinearLayout llCardSearch = (LinearLayout) findViewById(R.id.llCardSearch);
		// Reads every checkbox when the click happens rather than at setup, so the extras always
		// reflect what is checked at the moment of the tap.
		final OnClickListener searchClickListener = new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Starts from a fresh intent, so only groups with at least one checked box get an
				// extra; an unchecked group is absent rather than sent as an empty string.
				final Intent intent = new Intent(CardSearchActivity.this, CardInfoActivity.class);
				// With CLEAR_TOP, if a CardInfoActivity is already in the task, the activities
				// above it are removed instead of a new instance being pushed on top of them.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// Each group is built the same way: every checked box appends the separator plus
				// its literal in box order, and then the leading separator is cut. For example,
				// type boxes 01 and 03 checked give ":~:하수인:~:무기", which becomes "하수인:~:무기".
				if(cbType01.isChecked() || cbType02.isChecked() || cbType03.isChecked() || cbType04.isChecked()){
					String szType = "";
					if(cbType01.isChecked()){
						szType += ":~:하수인";
					}
					if(cbType02.isChecked()){
						szType += ":~:주문";
					}
					if(cbType03.isChecked()){
						szType += ":~:무기";
					}
					if(cbType04.isChecked()){
						szType += ":~:영웅교체";
					}
					
					// Always true at this point, since the outer test guarantees at least one
					// append and every append starts with the separator; the substring removes
					// exactly that one leading separator.
					if(szType.startsWith(":~:")){
						szType = szType.substring(":~:".length());
					}
					
					// Output order follows the boxes, not the incoming string: a received
					// "무기:~:하수인" is sent back as "하수인:~:무기".
					intent.putExtra(EDATA_CARD_TYPE, szType);
				}
				// These fifteen terms must stay in step with the fifteen appends below. A box left
				// out of the test would still be appended when another box is checked, but would
				// be dropped when it is the only one checked.
				if(cbExpansion01.isChecked() || cbExpansion02.isChecked() || cbExpansion03.isChecked() || cbExpansion04.isChecked() || cbExpansion05.isChecked()
						|| cbExpansion06.isChecked() || cbExpansion07.isChecked() || cbExpansion08.isChecked() || cbExpansion09.isChecked() || cbExpansion10.isChecked()
						|| cbExpansion11.isChecked() || cbExpansion12.isChecked() || cbExpansion13.isChecked() || cbExpansion14.isChecked() || cbExpansion15.isChecked()){
					String szType = "";
					if(cbExpansion01.isChecked()){
						szType += ":~:오리지널";
					}
					if(cbExpansion02.isChecked()){
						szType += ":~:낙스라마스의 저주";
					}
					if(cbExpansion03.isChecked()){
						szType += ":~:고블린 대 노움";
					}
					if(cbExpansion04.isChecked()){
						szType += ":~:검은바위 산";
					}
					if(cbExpansion05.isChecked()){
						szType += ":~:대 마상시합";
					}
					if(cbExpansion06.isChecked()){
						szType += ":~:탐험가연맹";
					}
					if(cbExpansion07.isChecked()){
						szType += ":~:고대신의 속삭임";
					}
					if(cbExpansion08.isChecked()){
						szType += ":~:한여름 밤의 카라잔";
					}
					if(cbExpansion09.isChecked()){
						szType += ":~:비열한 거리의 가젯잔";
					}
					if(cbExpansion10.isChecked()){
						szType += ":~:운고로를 향한 여정";
					}
					if(cbExpansion11.isChecked()){
						szType += ":~:얼어붙은 왕좌의 기사들";
					}
					if(cbExpansion12.isChecked()){
						szType += ":~:코볼트와 지하 미궁";
					}
					if(cbExpansion13.isChecked()){
						szType += ":~:마녀숲";
					}
					if(cbExpansion14.isChecked()){
						szType += ":~:박사붐의 폭심만만 프로젝트";
					}
					if(cbExpansion15.isChecked()){
						szType += ":~:라스타칸의 대난투";
					}
					
					if(szType.startsWith(":~:")){
						szType = szType.substring(":~:".length());
					}
					
					intent.putExtra(EDATA_CARD_EXPANSION, szType);
				}
				// Rarity string built with the same append-then-cut pattern, in box order 01 to
				// 05.
				if(cbRarity01.isChecked() || cbRarity02.isChecked() || cbRarity03.isChecked() || cbRarity04.isChecked() || cbRarity05.isChecked()){
					String szType = "";
					if(cbRarity01.isChecked()){
						szType += ":~:기본";
					}
					if(cbRarity02.isChecked()){
						szType += ":~:일반";
					}
					if(cbRarity03.isChecked()){
						szType += ":~:희귀";
					}
					if(cbRarity04.isChecked()){
						szType += ":~:영웅";
					}
					if(cbRarity05.isChecked()){
						szType += ":~:전설";
					}
					
					if(szType.startsWith(":~:")){
						szType = szType.substring(":~:".length());
					}
					
					intent.putExtra(EDATA_CARD_RARITY, szType);
				}
				
				// Class string built the same way from the ten class boxes.
				if(cbClass01.isChecked() || cbClass02.isChecked() || cbClass03.isChecked() || cbClass04.isChecked() || cbClass05.isChecked()
						|| cbClass06.isChecked() || cbClass07.isChecked() || cbClass08.isChecked() || cbClass09.isChecked() || cbClass10.isChecked()){
					String szType = "";
					if(cbClass01.isChecked()){
						szType += ":~:전사";
					}
					if(cbClass02.isChecked()){
						szType += ":~:주술사";
					}
					if(cbClass03.isChecked()){
						szType += ":~:도적";
					}
					if(cbClass04.isChecked()){
						szType += ":~:성기사";
					}
					if(cbClass05.isChecked()){
						szType += ":~:사냥꾼";
					}
					if(cbClass06.isChecked()){
						szType += ":~:드루이드";
					}
					if(cbClass07.isChecked()){
						szType += ":~:흑마법사";
					}
					if(cbClass08.isChecked()){
						szType += ":~:마법사";
					}
					if(cbClass09.isChecked()){
						szType += ":~:사제";
					}
					if(cbClass10.isChecked()){
						szType += ":~:중립";
					}
					
					if(szType.startsWith(":~:")){
						szType = szType.substring(":~:".length());
					}
					
					intent.putExtra(EDATA_CARD_CLASS, szType);
				}
				
				// Family string built the same way from the three family boxes.
				if(cbFamily01.isChecked() || cbFamily02.isChecked() || cbFamily03.isChecked()){
					String szType = "";
					if(cbFamily01.isChecked()){
						szType += ":~:험악한 떡대들";
					}
					if(cbFamily02.isChecked()){
						szType += ":~:비밀결사";
					}
					if(cbFamily03.isChecked()){
						szType += ":~:비취 연꽃";
					}
					
					if(szType.startsWith(":~:")){
						szType = szType.substring(":~:".length());
					}
					
					intent.putExtra(EDATA_CARD_FAMILY, szType);
				}
				
				// Subtype string built the same way from the eight subtype boxes.
				if(cbSubType01.isChecked() || cbSubType02.isChecked() || cbSubType03.isChecked() || cbSubType04.isChecked() || cbSubType05.isChecked()
						|| cbSubType06.isChecked() || cbSubType07.isChecked() || cbSubType08.isChecked()){
					String szType = "";
					if(cbSubType01.isChecked()){
						szType += ":~:멀록";
					}
					if(cbSubType02.isChecked()){
						szType += ":~:악마";
					}
					if(cbSubType03.isChecked()){
						szType += ":~:야수";
					}
					if(cbSubType04.isChecked()){
						szType += ":~:용족";
					}
					if(cbSubType05.isChecked()){
						szType += ":~:토템";
					}
					if(cbSubType06.isChecked()){
						szType += ":~:해적";
					}
					if(cbSubType07.isChecked()){
						szType += ":~:기계";
					}
					if(cbSubType08.isChecked()){
						szType += ":~:정령";
					}

					
					if(szType.startsWith(":~:")){
						szType = szType.substring(":~:".length());
					}
					
					intent.putExtra(EDATA_CARD_SUBTYPE, szType);
				}
				
				// All thirty-three option boxes must appear in this test as well as in the appends
				// below for a lone checked box to be sent.
				if(cbOption01.isChecked() || cbOption02.isChecked() || cbOption03.isChecked() || cbOption04.isChecked() || cbOption05.isChecked()
						|| cbOption06.isChecked() || cbOption07.isChecked() || cbOption08.isChecked() || cbOption09.isChecked() || cbOption10.isChecked()
						|| cbOption11.isChecked() || cbOption12.isChecked() || cbOption13.isChecked() || cbOption14.isChecked() || cbOption15.isChecked()
						|| cbOption16.isChecked() || cbOption17.isChecked() || cbOption18.isChecked() || cbOption19.isChecked() || cbOption20.isChecked()
						|| cbOption21.isChecked() ||cbOption22.isChecked() || cbOption23.isChecked() || cbOption24.isChecked() || cbOption25.isChecked()
						|| cbOption26.isChecked() || cbOption27.isChecked() || cbOption28.isChecked() || cbOption29.isChecked() || cbOption30.isChecked()
						|| cbOption31.isChecked() || cbOption32.isChecked() || cbOption33.isChecked()){
					String szType = "";
					if(cbOption01.isChecked()){
						szType += ":~:격노";
					}
					if(cbOption02.isChecked()){
						szType += ":~:과부하";
					}
					if(cbOption03.isChecked()){
						szType += ":~:도발";
					}
					if(cbOption04.isChecked()){
						szType += ":~:돌진";
					}
					if(cbOption05.isChecked()){
						szType += ":~:비밀";
					}
					if(cbOption06.isChecked()){
						szType += ":~:빙결";
					}
					if(cbOption07.isChecked()){
						szType += ":~:선택";
					}
					if(cbOption08.isChecked()){
						szType += ":~:연계";
					}
					if(cbOption09.isChecked()){
						szType += ":~:은신";
					}
					if(cbOption10.isChecked()){
						szType += ":~:버프";
					}
					if(cbOption11.isChecked()){
						szType += ":~:생명력회복";
					}
					if(cbOption12.isChecked()){
						szType += ":~:전투의함성";
					}
					if(cbOption13.isChecked()){
						szType += ":~:조건발동";
					}
					if(cbOption14.isChecked()){
						szType += ":~:주문공격력";
					}
					if(cbOption15.isChecked()){
						szType += ":~:죽음의메아리";
					}
					if(cbOption16.isChecked()){
						szType += ":~:질풍";
					}
					if(cbOption17.isChecked()){
						szType += ":~:천상의보호막";
					}
					if(cbOption18.isChecked()){
						szType += ":~:침묵";
					}
					if(cbOption19.isChecked()){
						szType += ":~:카드뽑기";
					}
					if(cbOption20.isChecked()){
						szType += ":~:피해";
					}
					if(cbOption21.isChecked()){
						szType += ":~:소환";
					}
					if(cbOption22.isChecked()){
						szType += ":~:격려";
					}
					if(cbOption23.isChecked()){
						szType += ":~:발견";
					}
					if(cbOption24.isChecked()){
						szType += ":~:퀘스트";
					}
					if(cbOption25.isChecked()){
						szType += ":~:적응";
					}
					if(cbOption26.isChecked()){
						szType += ":~:독성";
					}
					if(cbOption27.isChecked()){
						szType += ":~:생명력흡수";
					}
					if(cbOption28.isChecked()){
						szType += ":~:소집";
					}
					if(cbOption29.isChecked()){
						szType += ":~:잔상";
					}
					if(cbOption30.isChecked()){
						szType += ":~:속공";
					}
					if(cbOption31.isChecked()){
						szType += ":~:개전";
					}
					if(cbOption32.isChecked()){
						szType += ":~:합체";
					}
					if(cbOption33.isChecked()){
						szType += ":~:압살";
					}
					
					if(szType.startsWith(":~:")){
						szType = szType.substring(":~:".length());
					}
					
					intent.putExtra(EDATA_CARD_OPTION, szType);
				}
				
				// Checked cost boxes produce digit items; boxes 00, 02 and 07 give ":~:0:~:2:~:7",
				// which is sent as "0:~:2:~:7".
				if(cbCost00.isChecked() || cbCost01.isChecked() || cbCost02.isChecked() || cbCost03.isChecked()
						|| cbCost04.isChecked() || cbCost05.isChecked() || cbCost06.isChecked() || cbCost07.isChecked()){
					String szType = "";
					
					if(cbCost00.isChecked()){
						szType += ":~:0";
					}
					
					if(cbCost01.isChecked()){
						szType += ":~:1";
					}
					
					if(cbCost02.isChecked()){
						szType += ":~:2";
					}
					
					if(cbCost03.isChecked()){
						szType += ":~:3";
					}
					
					if(cbCost04.isChecked()){
						szType += ":~:4";
					}
					
					if(cbCost05.isChecked()){
						szType += ":~:5";
					}
					
					if(cbCost06.isChecked()){
						szType += ":~:6";
					}
					
					if(cbCost07.isChecked()){
						szType += ":~:7";
					}
					
					if(szType.startsWith(":~:")){
						szType = szType.substring(":~:".length());
					}
					
					intent.putExtra(EDATA_CARD_COST, szType);
				}
				
				
				// Attack string built exactly like cost, from boxes 00 to 07.
				if(cbAttack00.isChecked() || cbAttack01.isChecked() || cbAttack02.isChecked() || cbAttack03.isChecked()
						|| cbAttack04.isChecked() || cbAttack05.isChecked() || cbAttack06.isChecked() || cbAttack07.isChecked()){
					String szType = "";
					
					if(cbAttack00.isChecked()){
						szType += ":~:0";
					}
					
					if(cbAttack01.isChecked()){
						szType += ":~:1";
					}
					
					if(cbAttack02.isChecked()){
						szType += ":~:2";
					}
					
					if(cbAttack03.isChecked()){
						szType += ":~:3";
					}
					
					if(cbAttack04.isChecked()){
						szType += ":~:4";
					}
					
					if(cbAttack05.isChecked()){
						szType += ":~:5";
					}
					
					if(cbAttack06.isChecked()){
						szType += ":~:6";
					}
					
					if(cbAttack07.isChecked()){
						szType += ":~:7";
					}
					
					if(szType.startsWith(":~:")){
						szType = szType.substring(":~:".length());
					}
					
					intent.putExtra(EDATA_CARD_ATTACK, szType);
				}
				
				
				// Health string built exactly like cost, from boxes 00 to 07.
				if(cbHealth00.isChecked() || cbHealth01.isChecked() || cbHealth02.isChecked() || cbHealth03.isChecked()
						|| cbHealth04.isChecked() || cbHealth05.isChecked() || cbHealth06.isChecked() || cbHealth07.isChecked()){
					String szType = "";
					
					if(cbHealth00.isChecked()){
						szType += ":~:0";
					}
					
					if(cbHealth01.isChecked()){
						szType += ":~:1";
					}
					
					if(cbHealth02.isChecked()){
						szType += ":~:2";
					}
					
					if(cbHealth03.isChecked()){
						szType += ":~:3";
					}
					
					if(cbHealth04.isChecked()){
						szType += ":~:4";
					}
					
					if(cbHealth05.isChecked()){
						szType += ":~:5";
					}
					
					if(cbHealth06.isChecked()){
						szType += ":~:6";
					}
					
					if(cbHealth07.isChecked()){
						szType += ":~:7";
					}
					
					if(szType.startsWith(":~:")){
						szType = szType.substring(":~:".length());
					}
					
					intent.putExtra(EDATA_CARD_HEALTH, szType);
				}
				
				// Only a field whose text BaseUtility.isEmpty reports as non-empty adds the
				// contents extra; otherwise the key is left out entirely.
				if(null != m_edtCardSearch && false == BaseUtility.isEmpty(m_edtCardSearch.getText().toString())){
					// The value sent is trimmed, so leading and trailing spaces never reach the
					// results screen.
					intent.putExtra(EDATA_CARD_CONTENTS, m_edtCardSearch.getText().toString().trim());
				}
				
				// Forwarded on every search, exactly as it was read from the incoming intent.
				intent.putExtra(EDATA_CARD_YEAR, m_isYear);
				
				startActivity(intent);
				// Finishing right after startActivity means this screen is not left on the back
				// stack behind the results.
				finish();
			}
			
		};
		llCardSearch.setOnClickListener(searchClickListener);
		// Any editor action on the field, such as the keyboard's search or done key, runs the same
		// handler as tapping the search row.
		m_edtCardSearch.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// callOnClick invokes the attached listener directly, without the accessibility
				// event that performClick would also send.
				llCardSearch.callOnClick();
				// Returns false, so the framework treats the action as not consumed.
				return false;
			}
		});
	}
	
	/**
	 * Shows the up arrow, whose press reaches onOptionsItemSelected as android.R.id.home, and sets
	 * the title from a string resource.
	 */
	private void initActionBar(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.card_search_01));
	}
	
	/**
	 * Up closes the screen without building an intent, so boxes changed here are discarded and no
	 * search is sent.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home/Up 버튼이 눌려졌을 때 처리
		case android.R.id.home:
			finish();
			return true;
		}
		// Any other menu item is left to the base class.
		return super.onOptionsItemSelected(item);
	}
}
