/*
 * Main menu screen: it inflates its layout into the base container, sends every entry button to
 * one click handler, and routes each click to a screen through an intent or to a dialog. Deck
 * lists and board lists each use one activity, told apart by a mode extra and, for boards, a
 * category string. The login buttons are recomputed on each resume and right after logout. A
 * launch intent with a non-empty landing extra is passed on to LandingManager after the layout is
 * ready. The back key goes to a BackPressCloseHandler, which onCreate creates.
 */
package com.zallador.deckmaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zallador.data.MemberData;
import com.zallador.handler.BackPressCloseHandler;
import com.zallador.landing.LandingManager;
import com.zallador.utility.BaseUtility;

/**
 * 메인 화면. 다른 화면이 열지 않는 화면들(덱 리스트, 카드, 게시판, 알림 내역, 로그인, 관리자 화면,
 * 신고 리스트, 덱 코드 가져오기)의 입구입니다. 뒤로 버튼 두 번으로 앱을 종료합니다.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Each id here gets this activity as its click listener in initLayout. An id added here also
     * needs a case in onClick, or the default branch ignores it. The layout must contain the id,
     * because findViewById's result is used with no null check.
     */
    private static final int[] ENTRY_IDS = {
            R.id.btnDeckList, R.id.btnDeckTop, R.id.btnDeckMy, R.id.btnDeckFavorite, R.id.btnCardType, R.id.btnDeckCode,
            R.id.btnBoardAll, R.id.btnBoardMy, R.id.btnBoardGeneral, R.id.btnBoardCard, R.id.btnBoardTip, R.id.btnBoardNotice,
            R.id.btnBoardArena, R.id.btnBoardMatch, R.id.btnBoardCreate, R.id.btnBoardImage, R.id.btnBoardVideo, R.id.btnAlert,
            R.id.btnLogin, R.id.btnNickname, R.id.btnLogout, R.id.btnSetting, R.id.btnBoardReport, R.id.btnCommentReport };

    /**
     * Created in onCreate and used in onBackPressed without a null check, so it relies on onCreate
     * having run first.
     */
    private BackPressCloseHandler m_backPressCloseHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent, so any layout params on the XML root are dropped and the
        // size is set when the view is added to the container.
        View baseView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        getContainer().addView(baseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        showAd();

        initActionBar();
        initLayout();

        m_backPressCloseHandler = new BackPressCloseHandler(this);

        // 푸시 알림으로 들어온 경우 해당 화면으로 이동
        if (!BaseUtility.isEmpty(getIntent().getStringExtra(EDATA_LADING_LANDING)))
        {
            // The eleven extras are passed through exactly as read. Absent extras arrive as null,
            // and only the landing extra is checked for emptiness.
            LandingManager.startLandingActivity(this,
                    getIntent().getStringExtra(EDATA_LADING_USER_ID),
                    getIntent().getStringExtra(EDATA_LADING_USER_TYPE),
                    getIntent().getStringExtra(EDATA_LADING_KEY1),
                    getIntent().getStringExtra(EDATA_LADING_KEY2),
                    getIntent().getStringExtra(EDATA_LADING_KEY3),
                    getIntent().getStringExtra(EDATA_LADING_TITLE),
                    getIntent().getStringExtra(EDATA_LADING_DESC),
                    getIntent().getStringExtra(EDATA_LADING_SUB_DESC),
                    getIntent().getStringExtra(EDATA_LADING_CONTENTS),
                    getIntent().getStringExtra(EDATA_LADING_LANDING),
                    getIntent().getStringExtra(EDATA_LADING_URL));
        }
    }

    private void initActionBar()
    {
        // Assumes the theme supplies a support action bar; a null return would throw here.
        getSupportActionBar().setTitle(getString(R.string.app_name));
    }

    private void initLayout()
    {
        for (int nId : ENTRY_IDS)
        {
            findViewById(nId).setOnClickListener(this);
        }
        // The admin login screen opens only in a debuggable build (see Setting02Activity).
        findViewById(R.id.btnSetting).setVisibility((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume()
    {
        // onResume also runs right after onCreate on first launch, so this call also sets the
        // first visible state of the login buttons.
        super.onResume();

        // 로그인 화면, 닉네임 변경 화면에서 돌아오면 로그인 상태를 다시 보여준다.
        initLoginState();
    }

    /**
     * 비로그인: 로그인 / 로그인: 닉네임 변경, 로그아웃
     */
    private void initLoginState()
    {
        // Read fresh on every call instead of cached, so the buttons follow login changes made on
        // other screens.
        boolean isLogin = MemberData.isLogin(this);
        findViewById(R.id.btnLogin).setVisibility(isLogin ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnNickname).setVisibility(isLogin ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnLogout).setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnDeckList:
                startDeckList(DeckListActivity.MODE_NORMAL);
                break;

            case R.id.btnDeckTop:
                startDeckList(DeckListActivity.MODE_TOP);
                break;

            case R.id.btnDeckMy:
                startDeckList(DeckListActivity.MODE_MY_DECK);
                break;

            case R.id.btnDeckFavorite:
                startDeckList(DeckListActivity.MODE_FAVORITE);
                break;

            case R.id.btnCardType:
                startActivity(new Intent(this, CardTypeActivity.class));
                break;

            case R.id.btnDeckCode:
                showDeckCodeDialog();
                break;

            // The All and My lists send no category; putExtra stores a null string, which reads
            // back as null just like a missing extra.
            case R.id.btnBoardAll:
                startBoardList(BoardListActivity.MODE_ALL, null);
                break;

            case R.id.btnBoardMy:
                startBoardList(BoardListActivity.MODE_MY, null);
                break;

            // Each category button sends MODE_NORMAL plus its own fixed key. For example,
            // btnBoardArena sends category "arena", the same key and value the board tests pass to
            // open that list.
            case R.id.btnBoardGeneral:
                startBoardList(BoardListActivity.MODE_NORMAL, "general");
                break;

            case R.id.btnBoardCard:
                startBoardList(BoardListActivity.MODE_NORMAL, "card");
                break;

            case R.id.btnBoardTip:
                startBoardList(BoardListActivity.MODE_NORMAL, "tip");
                break;

            case R.id.btnBoardNotice:
                startBoardList(BoardListActivity.MODE_NORMAL, "notice");
                break;

            case R.id.btnBoardArena:
                startBoardList(BoardListActivity.MODE_NORMAL, "arena");
                break;

            case R.id.btnBoardMatch:
                startBoardList(BoardListActivity.MODE_NORMAL, "match");
                break;

            case R.id.btnBoardCreate:
                startBoardList(BoardListActivity.MODE_NORMAL, "create");
                break;

            case R.id.btnBoardImage:
                startBoardList(BoardListActivity.MODE_NORMAL, "image");
                break;

            case R.id.btnBoardVideo:
                startBoardList(BoardListActivity.MODE_NORMAL, "video");
                break;

            case R.id.btnAlert:
                startActivity(new Intent(this, AlertActivity.class));
                break;

            case R.id.btnLogin:
                MemberData.startLogin(this, true);
                break;

            case R.id.btnNickname:
                startActivity(new Intent(this, NicknameChangeActivity.class));
                break;

            case R.id.btnLogout:
                MemberData.startLogout(this);
                // Called right away so the buttons switch without waiting for a resume. This
                // depends on startLogout having cleared the login state by the time it returns.
                initLoginState();
                break;

            case R.id.btnSetting:
                startActivity(new Intent(this, Setting02Activity.class));
                break;

            case R.id.btnBoardReport:
                startActivity(new Intent(this, BoardReportListActivity.class));
                break;

            case R.id.btnCommentReport:
                startActivity(new Intent(this, BoardCommentReportListActivty.class));
                break;

            default:
                break;
        }
    }

    /**
     * Shared by the four deck buttons; they differ only in the mode string stored under
     * DeckListActivity.EDATA_MODE.
     */
    private void startDeckList(String szMode)
    {
        Intent intent = new Intent(this, DeckListActivity.class);
        intent.putExtra(DeckListActivity.EDATA_MODE, szMode);
        startActivity(intent);
    }

    /**
     * The category key is a string literal, not a constant, so renaming it on the list side means
     * changing it here too.
     */
    private void startBoardList(String szMode, String szCategory)
    {
        Intent intent = new Intent(this, BoardListActivity.class);
        intent.putExtra(BoardListActivity.EDATA_MODE, szMode);
        intent.putExtra("edata_board_category", szCategory);
        startActivity(intent);
    }

    /**
     * 복사한 덱 코드를 붙여 넣으면 덱 시뮬레이터에서 그 덱을 엽니다. 직업과 대전 방식은 덱 코드에서 읽습니다.
     */
    private void showDeckCodeDialog()
    {
        // Built in code and declared final so the positive-button listener can read its text after
        // the user confirms. Four minimum lines leave room for a pasted code.
        final EditText edtDeckCode = new EditText(this);
        edtDeckCode.setHint(getString(R.string.main_ui_deck_code_hint));
        edtDeckCode.setMinLines(4);

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.main_ui_deck_code))
                .setView(edtDeckCode)
                .setPositiveButton(getString(R.string.main_ui_deck_code_ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(MainActivity.this, DeckSimulatorActivity.class);
                        // The field's text is sent unchanged. An empty field still opens
                        // DeckSimulatorActivity, which then gets an empty code.
                        intent.putExtra(DeckSimulatorActivity.EDATA_DECK_CODE, edtDeckCode.getText().toString());
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), null)
                .show();
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so this screen closes only when
        // BackPressCloseHandler closes it.
        m_backPressCloseHandler.onBackPressed();
    }
}
