/*
 * Signs a member in with Google or KakaoTalk and then checks the resulting account id with the
 * app's own server. Google sign-in runs through GoogleApiClient and comes back through
 * onActivityResult. KakaoTalk sign-in opens a Kakao session, fetches the user's profile, ends the
 * Kakao session and then continues. Both paths meet in loginHsStrategy, which stores the member
 * data, sends an unregistered member to AddMoreInfoActivity, or resets the sign-in state through
 * initLoginData. loginHsStrategy and initLoginData are static and take any BaseActivity, so other
 * screens can run the same server sign-in.
 */
package com.zallador.deckmaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kakao.APIErrorResult;
import com.kakao.LogoutResponseCallback;
import com.kakao.MeResponseCallback;
import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.UserManagement;
import com.kakao.UserProfile;
import com.kakao.authorization.authcode.AuthType;
import com.kakao.exception.KakaoException;
import com.kakao.helper.TalkProtocol;
import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.parser.BaseParser;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ParserUtility;

public class LoginActivity extends BaseActivity
{
    /**
     * Request code for the Google sign-in intent; onActivityResult handles only results that carry
     * this code.
     */
    private static final int RC_SIGN_IN = 9000;

    private GoogleApiClient mGoogleApiClient;
    /**
     * One callback instance is given both to Session.initializeSession and to every Session.open
     * call, so every Kakao sign-in path reports to the same KakaotalkSessionStatusCallback.
     */
    private SessionCallback m_kakaotalkLoginSessionCallback = new KakaotalkSessionStatusCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The sign-in screen shows no action bar; the null check covers themes that provide none.
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Both initialisers need the views from activity_login, so they must run after
        // setContentView.
        initGoogleAuth(); // 구글 로그인 초기화
        initKakaotalk(); // 카카오톡 로그인 초기화
    }

    /************************ 구글 로그인 관련 작업 **************************/

    /**
     * 구글 로그인 초기화
     */
    private void initGoogleAuth()
    {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener()
                {
                    // With enableAutoManage, the client is connected and disconnected along with
                    // this activity's lifecycle. A failed connection only logs the error and shows
                    // the login-failed toast; no retry is attempted.
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
                    {
                        HLog.info("Google SingIn Error:" + connectionResult.getErrorMessage());
                        BaseUtility.showToast(LoginActivity.this, getString(R.string.login_failed));
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        //Google Login 버튼 처리
        SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        // The button is given the same scopes that gso requests, so the button matches the sign-in
        // that will actually run.
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setScopes(gso.getScopeArray());

        signInButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                signIn();
            }
        });
    }

    /**
     * Google Login
     */
    private void signIn()
    {
        // The sign-in UI runs as a separate activity, and its result comes back to
        // onActivityResult tagged with RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Google Login Complete
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // super runs first so that results meant for other request codes still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN)
        {
            // The signed-in account is decoded from the returned intent; cancellations and errors
            // also arrive here and are handled as failures.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * 구글 로그인 데이터 처리
     * @param result
     */
    private void handleSignInResult(GoogleSignInResult result)
    {
        HLog.info("Google SignIn:" + result.isSuccess());
        if (result.isSuccess())
        {
            // Only the Google account id is sent to the server. Both image paths are empty, and
            // the type string is "googleplus".
            loginHsStrategy(this, result.getSignInAccount().getId(), "", "", "googleplus");
        }
        else
        {
            // A failed or cancelled Google sign-in clears any stored member through
            // MemberData.startLogout.
            MemberData.startLogout(this);
        }
    }

    /************************ 카카오톡 로그인 관련 작업 **************************/
    /**
     * 카카오톡 초기화
     */
    private void initKakaotalk()
    {
        LinearLayout llKakaotalkLogin = (LinearLayout)findViewById(R.id.llKakaotalkLogin);
        // The KakaoTalk button appears only when the project language is "ko"; in any other
        // language it is hidden and gets no click listener.
        if(ProjectData.getProjectLanguage(this).equals("ko"))
        {
            llKakaotalkLogin.setVisibility(View.VISIBLE);
            llKakaotalkLogin.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The Kakao session is initialised again on every tap, before the dialog opens
                    // or a session opens.
                    Session.initializeSession(LoginActivity.this, m_kakaotalkLoginSessionCallback);
                    showKakaotalkLoginDialog();
                }
            });
        }
        else
            llKakaotalkLogin.setVisibility(View.GONE);
    }

    /**
     * 카카오톡 로그인 버튼 클릭시 다이알로그 보여주기
     */
    private void showKakaotalkLoginDialog()
    {
        // The account-choice dialog is shown only when the KakaoTalk app provides its login
        // activity; otherwise the code opens a Kakao-account session directly.
        if(TalkProtocol.existCapriLoginActivityInTalk(this))
        {
            // The order of the items fixes the "which" indexes used in the click handler: 0 is the
            // KakaoTalk account, 1 is another Kakao account, and 2 is cancel.
            final KakaotalkDialogItem[] kakaotalkDialogItems = {
                    new KakaotalkDialogItem(R.string.com_kakao_kakaotalk_account, R.drawable.kakaotalk_icon),
                    new KakaotalkDialogItem(R.string.com_kakao_other_kakaoaccount, R.drawable.kakaoaccount_icon),
                    new KakaotalkDialogItem(R.string.com_kakao_account_cancel, 0)
            };

            ArrayAdapter<KakaotalkDialogItem> adapter = new ArrayAdapter<KakaotalkDialogItem>(this, android.R.layout.select_dialog_item, android.R.id.text1, kakaotalkDialogItems)
            {
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    // The stock row shows the item's toString, so the text is replaced below with
                    // the item's string resource.
                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView)v.findViewById(android.R.id.text1);
                    tv.setText(kakaotalkDialogItems[position].m_nTextId);
                    tv.setTextSize(15);
                    tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    // The icon is drawn to the left of the text; the cancel item passes 0, which
                    // means no drawable.
                    tv.setCompoundDrawablesWithIntrinsicBounds(kakaotalkDialogItems[position].m_nIconRes, 0, 0, 0);
                    // Converts 5dp to pixels and rounds to the nearest pixel. For example, at
                    // density 2.0 this gives 5*2.0+0.5 = 10.5, which becomes 10px; at density 1.5
                    // it gives 8.0, which becomes 8px.
                    int pad = (int)(5 * getResources().getDisplayMetrics().density + 0.5f);
                    tv.setCompoundDrawablePadding(pad);

                    return v;
                }
            };

            new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Index 0 opens a session with the default auth type, and index 1 forces the
                    // Kakao account login. Success or failure of either arrives in
                    // m_kakaotalkLoginSessionCallback.
                    if(which == 0)
                        Session.getCurrentSession().open(m_kakaotalkLoginSessionCallback);
                    else if(which == 1)
                        Session.getCurrentSession().open(m_kakaotalkLoginSessionCallback, AuthType.KAKAO_ACCOUNT);
                    else if(which == 2)
                        dialog.dismiss();
                }
            }).create().show();
        }
        else
        {
            // Without the KakaoTalk login activity, only the Kakao account login is possible, so
            // the code skips the dialog.
            Session.getCurrentSession().open(m_kakaotalkLoginSessionCallback, AuthType.KAKAO_ACCOUNT);
        }
    }

    /**
     * This is the shared reset for every failed sign-in path: it closes the loading dialog and
     * then logs out any stored member.
     */
    public static void initLoginData(BaseActivity act)
    {
        act.hiddenLoadingDialog();
        MemberData.startLogout(act);
    }

    /**
     * Gives the Kakao session callback a short way to show the loading dialog on this activity.
     */
    private void showLoadingPage()
    {
        showLoadingDialog(this);
    }

    /**
     * 빌드스트래소 서버 접근
     * @param act
     * @param szId
     * @param szProfileImagePath
     * @param szThumbnailImagePath
     * @param szType
     */
    public static void loginHsStrategy(final BaseActivity act, final String szId, final String szProfileImagePath, final String szThumbnailImagePath, final String szType)
    {
        // The loading dialog stays up until the server answers; each branch below hides it first.
        act.showLoadingDialog(act);
        BaseParser parser = ParserUtility.getParser();
        // The id and type go in the query string. For example, id 12345 with type "kakaotalk"
        // gives "id=12345&type=kakaotalk" for member_info.jsp.
        parser.requestData(ProjectData.getBaseUrl(act, "member_info.jsp", String.format("id=%s&type=%s", szId, szType)));
        parser.setOnParserListener(new BaseParser.onParserListener()
        {
            @Override
            public void onRequestDataComplete(int nResult, BaseParser parser)
            {
                act.hiddenLoadingDialog();
                if(ParserUtility.isResultOk(nResult, parser))
                {
                    // On success, six server fields (id, nickname, favourite class, two image
                    // paths and type) are stored, each passed through BaseUtility.isNull. The
                    // activity then closes.
                    MemberData.setMemberData(act, BaseUtility.isNull(parser.getItemValue("id")), BaseUtility.isNull(parser.getItemValue("hsNickname")), BaseUtility.isNull(parser.getItemValue("favoriteClass")), BaseUtility.isNull(parser.getItemValue("profileImage")), BaseUtility.isNull(parser.getItemValue("thumbnailImage")), BaseUtility.isNull(parser.getItemValue("type")));
                    BaseUtility.showToast(act, BaseUtility.isNull(act.getString(R.string.login_10)));
                    act.finish();
                }
                else if(parser.getItemValue("resultCode").equals("2"))
                {
                    // 미가입 회원: 에뮬레이터면 실패 표시, 아니면 추가 정보 입력 화면으로 이동
                    if(ProjectData.getEmualState(act))
                    {
                        BaseUtility.showToast(act, act.getString(R.string.emulfailed));
                    }
                    else
                    {
                        // The values received by this method, not values from the server, are
                        // passed on so that the next screen can register the member.
                        Intent intent = getStandardData(act, AddMoreInfoActivity.class);
                        intent.putExtra("edata_id", BaseUtility.isNull(szId));
                        intent.putExtra("edata_profile_image_path", BaseUtility.isNull(szProfileImagePath));
                        intent.putExtra("edata_thumbnail_image_path", BaseUtility.isNull(szThumbnailImagePath));
                        intent.putExtra("edata_type", BaseUtility.isNull(szType));
                        act.startActivity(intent);
                        // Closing the current screen here means the back button does not return to
                        // it from the registration screen.
                        act.finish();
                    }
                }
                else
                {
                    // Any other result is shown as a network error and clears the stored member.
                    BaseUtility.showToast(act, act.getString(R.string.error_network_services));
                    initLoginData(act);
                }
            }
        });
    }

    /**
     * Connects Kakao session events to the sign-in flow: an open session goes on to fetch the
     * profile, and a closed session resets the sign-in state.
     */
    private class KakaotalkSessionStatusCallback implements SessionCallback
    {
        @Override
        public void onSessionOpened()
        {
            showLoadingPage();
            requestKakaotalkLoginInfo();
        }

        @Override
        public void onSessionClosed(KakaoException e)
        {
            // The exception is not looked at; every close resets the sign-in state in the same
            // way.
            initLoginData(LoginActivity.this);
        }
    }

    /**
     * One row of the Kakao account dialog: a string resource id and an icon resource id, where 0
     * means no icon.
     */
    private class KakaotalkDialogItem
    {
        public final int m_nTextId;
        public final int m_nIconRes;

        /**
         * The icon argument is an Integer that is unboxed on assignment, so passing null would
         * throw a NullPointerException.
         */
        public KakaotalkDialogItem(int nTextId, Integer nIconRes)
        {
            m_nTextId = nTextId;
            m_nIconRes = nIconRes;
        }
    }

    /**
     * 카카오톡 로그인 정보 획득
     */
    private void requestKakaotalkLoginInfo()
    {
        // The loading dialog shown in onSessionOpened stays up through this request and the server
        // sign-in; every failure branch hides it through initLoginData.
        UserManagement.requestMe(new MeResponseCallback()
        {
            @Override
            protected void onSuccess(final UserProfile userProfile)
            {
                if (userProfile != null)
                {
                    // The values are captured as final locals so the logout callbacks below can
                    // pass them to loginHsStrategy.
                    final String szId = String.valueOf(userProfile.getId());
                    final String szProfileImagePath = BaseUtility.isNull(userProfile.getProfileImagePath());
                    final String szThumbnailImagePath = BaseUtility.isNull(userProfile.getThumbnailImagePath());

                    // The Kakao session is ended before the server sign-in. Logout success and
                    // logout failure both continue with the same values, so the server sign-in
                    // does not depend on how the logout turns out.
                    UserManagement.requestLogout(new LogoutResponseCallback()
                    {
                        @Override
                        protected void onSuccess(long logoutId)
                        {
                            loginHsStrategy(LoginActivity.this, szId, szProfileImagePath, szThumbnailImagePath, "kakaotalk");
                        }

                        @Override
                        protected void onFailure(APIErrorResult apiErrorResult)
                        {
                            loginHsStrategy(LoginActivity.this, szId, szProfileImagePath, szThumbnailImagePath, "kakaotalk");
                        }
                    });
                }
                else
                {
                    // A successful reply without a profile is handled like a failure.
                    initLoginData(LoginActivity.this);
                }
            }

            @Override
            protected void onFailure(APIErrorResult errorResult)
            {
                initLoginData(LoginActivity.this);
            }

            @Override
            protected void onSessionClosedFailure(APIErrorResult errorResult)
            {
                initLoginData(LoginActivity.this);
            }

            @Override
            protected void onNotSignedUp()
            {
                initLoginData(LoginActivity.this);
            }
        });
    }
}
