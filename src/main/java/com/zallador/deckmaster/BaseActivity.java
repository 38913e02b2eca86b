/*
 * Base screen for the app's activities: it builds a shared layout that subclasses fill through
 * getContainer, notes whether a member was logged in when the screen was created, and starts GCM
 * registration on resume when needed. Banner ads form a fallback chain: showAd calls initAd to
 * build one hidden view per network and split the configured order, then rankAd loads the network
 * at the current index, and each failure callback calls rankAd again for the next one. A static
 * flag set by appFinish makes every instance that later resumes finish itself, so the back stack
 * closes one screen at a time. It also copies landing extras between screens, keeps one loading
 * dialog and maps card ids to drawables.
 */
package com.zallador.deckmaster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.gcm.GcmManager;
import com.zallador.loading.LoadingDialog;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;
import com.zallador.utility.RecycleUtility;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it: appFinish sets it, and each BaseActivity that later
     * reaches onResume finishes itself; onCreate clears it so a screen opened afterwards stays
     * alive.
     */
    public static boolean m_isFinishApp = false; //어플 종료 준비 여부

    private LoadingDialog m_dialog = null;

    /**
     * Set to true in onCreate only when MemberData reports a login, otherwise changed only through
     * setActivityLoginState; it is a snapshot from creation time, not a live check.
     */
    private boolean m_isActivityLoginState = false; //액티비티 로그인 상태값
    /**
     * Extra keys for the user and push landing data; getStandardData copies each of them from the
     * current intent into the next one.
     */
    public static final String EDATA_LADING_USER_ID = "edata_lading_user_id"; //유저 id
    public static final String EDATA_LADING_USER_TYPE = "edata_lading_user_type"; //유저 타입
    public static final String EDATA_LADING_KEY1 = "edata_lading_key1"; //유저 키값 1
    public static final String EDATA_LADING_KEY2 = "edata_lading_key2"; //유저 키값 2
    public static final String EDATA_LADING_KEY3 = "edata_lading_key3"; //유저 키값 3
    public static final String EDATA_LADING_TITLE = "edata_lading_title"; //푸쉬 제목
    public static final String EDATA_LADING_DESC = "edata_lading_desc"; //푸쉬 요약
    public static final String EDATA_LADING_SUB_DESC = "edata_lading_sub_desc"; //푸쉬 요약
    public static final String EDATA_LADING_CONTENTS = "edata_lading_contents"; //푸쉬 내용
    public static final String EDATA_LADING_LANDING = "edata_lading_landing"; //푸쉬 랜딩
    public static final String EDATA_LADING_URL = "edata_lading_url"; // 푸쉬 랜딩 url

    //광고관련
    private CaulyAdView m_caulyView;
    private AdView m_admobView;
    private com.facebook.ads.AdView m_facebookView;
    /**
     * Network names from ProjectData.getAdrank split on "/", e.g. "cauly/admob/facebook" becomes
     * three entries tried left to right; when the project language is not "ko" it is replaced by a
     * single "admob" entry.
     */
    private String[] m_szAdrank = null; // 광고순위 문자열
    /**
     * Index of the next network rankAd will try; initAd resets it to 0 and each started attempt
     * advances it, so the chain ends once it reaches the array length.
     */
    private int m_nAdRank = 0; // 광고순위 위치


    /**
     * 표준전달
     */
    public static Intent getStandardData(BaseActivity activity, Class<?> cls){
        // Copies the eleven landing extras one by one from the calling activity's intent; a key
        // absent there is read as null and stored as null, so the next screen reads null for it
        // just the same.
        Intent intent = new Intent(activity, cls);
        intent.putExtra(BaseActivity.EDATA_LADING_USER_ID, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_USER_ID));
        intent.putExtra(BaseActivity.EDATA_LADING_USER_TYPE, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_USER_TYPE));
        intent.putExtra(BaseActivity.EDATA_LADING_KEY1, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_KEY1));
        intent.putExtra(BaseActivity.EDATA_LADING_KEY2, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_KEY2));
        intent.putExtra(BaseActivity.EDATA_LADING_KEY3, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_KEY3));
        intent.putExtra(BaseActivity.EDATA_LADING_TITLE, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_TITLE));
        intent.putExtra(BaseActivity.EDATA_LADING_DESC, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_DESC));
        intent.putExtra(BaseActivity.EDATA_LADING_SUB_DESC, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_SUB_DESC));
        intent.putExtra(BaseActivity.EDATA_LADING_CONTENTS, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_CONTENTS));
        intent.putExtra(BaseActivity.EDATA_LADING_LANDING, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_LANDING));
        intent.putExtra(BaseActivity.EDATA_LADING_URL, activity.getIntent().getStringExtra(BaseActivity.EDATA_LADING_URL));
        return intent;
    }

    public boolean isActivityLoginState() {
        return m_isActivityLoginState;
    }

    public void setActivityLoginState(boolean isActivityLoginState) {
        this.m_isActivityLoginState = isActivityLoginState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The elevation is cleared both before and after setContentView, each time only when the
        // theme provides a support action bar.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0.0f);
        }
        setContentView(R.layout.activity_base);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0.0f);
        }

        // Clearing the shared flag here lets a newly started screen survive even after an earlier
        // appFinish.
        m_isFinishApp = false;

        if(MemberData.isLogin(BaseActivity.this) == true) {
            m_isActivityLoginState = true;
        }

        HLog.info("ACTIVITY", "Current Activity : " + this.getClass().getName());
    }

    /*************************************************************************************************************
     ****************************************************광고************************************************
     *************************************************************************************************************/
    /**
     * 광고 보여주기
     */
    public void showAd() {
        // initAd must run first, since it creates the three ad views and the ranking array that
        // rankAd reads.
        initAd();

        rankAd();
    }


    /**
     * 광고 순위별로 호출하기
     */
    private void rankAd() {
        HLog.info("광고 미디에이션 시작");
        try {
            // Nothing happens when no ranking was loaded or the index is past the last entry; a
            // name matching none of the three networks leaves the index unchanged and starts no
            // load, so the chain stops there.
            if(m_szAdrank != null && m_szAdrank.length > m_nAdRank) { // 광고보기
                if(m_szAdrank[m_nAdRank].equals("cauly")) { // 카울리
                    HLog.info("카울리 호출");
                    initCauly();
                    // The index moves on right after a load starts, so a failure callback calling
                    // rankAd picks the following entry. E.g. with [cauly, admob]: Cauly starts and
                    // the index becomes 1; a Cauly failure starts AdMob and sets it to 2; an AdMob
                    // failure then finds 2 not below the length 2 and stops.
                    m_nAdRank++;
                } else if(m_szAdrank[m_nAdRank].equals("admob")) { // 애드몹
                    HLog.info("애드몹 호출");
                    initAdmob();
                    m_nAdRank++;
                } else if(m_szAdrank[m_nAdRank].equals("facebook")) { // 페이스북
                    HLog.info("페이스북 호출");
                    initFacebook();
                    m_nAdRank++;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * 페이스북 광고 초기화
     */
    private void initFacebook() {
        try {
            // An exception from attaching the listener or loading is caught below, where the view
            // is hidden and rankAd moves on to the next ranked network.
            if(m_facebookView != null) {
                m_facebookView.setAdListener(new AbstractAdListener(){
                    @Override
                    public void onError(Ad ad, AdError error) {
                        // A load error hides this banner and hands the slot to the next ranked
                        // network through rankAd.
                        super.onError(ad, error);
                        HLog.info("페이스북 광고 닫음 : " + error.getErrorMessage());

                        try {
                            if(m_facebookView != null) {
                                m_facebookView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {}

                        rankAd();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        HLog.info("facebookad load : " + ad.toString());

                        try {
                            if(m_facebookView != null) {
                                // The view was created GONE in initAd and is shown only once an ad
                                // actually loads.
                                m_facebookView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {}
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        super.onAdClicked(ad);
                        HLog.info("facebookad click : " + ad.toString());
                    }
                });
            }

            m_facebookView.loadAd();
        } catch (Exception e) {
            try {
                HLog.info("페이스북 광고 익셉션 : " + e.toString());
                if(m_facebookView != null) {
                    m_facebookView.setVisibility(View.GONE);
                }
            } catch (Exception e2) {}

            rankAd();
        }
    }

    /**
     * 애드몹 광고 초기화
     */
    private void initAdmob() {
        try {
            // Unlike Facebook, the AdMob view is made visible before any result arrives and is
            // hidden again only on failure or close.
            if(m_admobView != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                m_admobView.setVisibility(View.VISIBLE);
                m_admobView.loadAd(adRequest);

                // The listener is attached after loadAd is called; both a failed load and a closed
                // ad hide the banner and advance the chain.
                m_admobView.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        HLog.info("애드몹 광고 닫음");
                        try {
                            if(m_admobView != null) {
                                m_admobView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {}

                        rankAd();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        HLog.info("애드몹 광고 실패");

                        try {
                            if(m_admobView != null) {
                                m_admobView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {}

                        rankAd();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        } catch (Exception e) {}
    }

    /**
     * 카울리 광고 초기화
     */
    private void initCauly() {
        // The Cauly view is shown before any result, as with AdMob; the listener below decides
        // whether it stays visible.
        if(m_caulyView != null) {
            try {
                m_caulyView.setVisibility(View.VISIBLE);
                m_caulyView.setAdViewListener(new CaulyAdViewListener() {
                    @Override
                    public void onReceiveAd(CaulyAdView caulyAdView, boolean isChargeableAd) {
                        // 광고 정보 수신 성공
                        if (!isChargeableAd) {
                            // 광고정보 수신 성공 && 무과금광고(자사광고) 수신 => 광고뷰 출력하지 않음.
                            if(m_caulyView != null) {
                                // A received ad that is not chargeable is hidden and treated like
                                // a failure, so the next ranked network gets the slot; a
                                // chargeable ad leaves the view visible and ends the chain.
                                m_caulyView.setVisibility(View.GONE);
                            }
                            rankAd();

                        }
                    }

                    @Override
                    public void onFailedToReceiveAd(CaulyAdView caulyAdView, int errorCode, String errorMsg) {
                        // 광고 정보 수신 실패 ==> 광고뷰 출력하지 않음.
                        if(m_caulyView != null) {
                            m_caulyView.setVisibility(View.GONE);
                        }
                        HLog.info("카울리광고 호출 실패");
                        rankAd();

                    }

                    @Override
                    public void onShowLandingScreen(CaulyAdView caulyAdView) {
                        // 광고 랜딩화면 출력
                    }

                    @Override
                    public void onCloseLandingScreen(CaulyAdView caulyAdView) {
                        // 광고 랜딩화면 닫힘
                    }
                });
            } catch (Exception e) {}
        }
    }

    /**
     * 광고 초기화 하기
     */
    public void initAd() {
        // 광고컨테이너 가져오기
        LinearLayout llAdBoader = (LinearLayout)findViewById(R.id.llAdBoader);

        // The border is shown even if every network later fails; only the single ad views are
        // hidden.
        llAdBoader.setVisibility(View.VISIBLE);

        // 광고 순위 나누기
        try {
            // If reading or splitting the ranking throws, the earlier array and index stay as they
            // were, because both assignments come after the failing call.
            String szAdRank = ProjectData.getAdrank(this);
            m_szAdrank = szAdRank.split("/");
            m_nAdRank = 0;
        } catch (Exception e) {}

        // 국가별 광고 초기화
        if(ProjectData.getProjectLanguage(BaseActivity.this).equals("ko") == false) {
            // Any project language other than "ko" drops the configured order and uses AdMob
            // alone.
            m_szAdrank = new String[]{"admob"};
        }

        // 광고선언
        try {
            // All three views are created hidden and added in the order Cauly, AdMob, Facebook;
            // each one becomes visible only through its network's init or callbacks. Every call
            // adds three new views to the border.
            CaulyAdInfo caulyAdInfo = new CaulyAdInfoBuilder(getString(R.string.cauly_ad_id))
                    .bannerHeight("Fixed_50")
                    .effect("TopSlide")
                    .build();

            m_caulyView = new CaulyAdView(this);
            m_caulyView.setAdInfo(caulyAdInfo);
            m_caulyView.setVisibility(View.GONE);
            llAdBoader.addView(m_caulyView);

            m_admobView = new AdView(this);
            m_admobView.setVisibility(View.GONE);
            m_admobView.setAdUnitId(getString(R.string.admob_ad_unit_id));
            m_admobView.setAdSize(AdSize.BANNER);
            llAdBoader.addView(m_admobView);

            m_facebookView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            m_facebookView.setVisibility(View.GONE);
            llAdBoader.addView(m_facebookView);
        } catch (Exception e) {}
    }

    // 스탠다드 xml에 있는 컨테이너 가져오기
    public LinearLayout getContainer() {
        // Subclasses add their inflated layout to this container instead of calling
        // setContentView, which would replace the shared base layout.
        return (LinearLayout) findViewById(R.id.llContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When appFinish ran on another screen, this one finishes as soon as it comes back to the
        // front, so the stack below closes in turn.
        if(m_isFinishApp == true) {
            finish();
        } else {
            // 구글플레이 서비스 설치 여부와 GCM 등록 여부 확인
            if((GcmManager.checkPlayServices(BaseActivity.this) == true) && (BaseUtility.isEmpty(GcmManager.getRegistrationId(BaseActivity.this)) == true)) {
                // 자동로그인 돼 있을때만 gcm 서버 인증 기능 켜주기.
                if(MemberData.isLogin(BaseActivity.this) == true) {
                    // Registration starts only when Play Services are available, no registration
                    // id is stored yet and a member is logged in.
                    GcmManager.registerInBackground(BaseActivity.this);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The AdMob and Facebook views are destroyed and released before the view tree is recycled
        // and super.onDestroy runs.
        if(m_admobView != null) {
            m_admobView.destroy();
            m_admobView = null;
        }

        if(m_facebookView != null) {
            m_facebookView.destroy();
            m_facebookView = null;
        }

        // Walks the whole decor view tree before the base class tears the activity down.
        RecycleUtility.recursiveRecycle(getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }

    /**
     * 어플 종료 준비 후 액티비티 종료
     */
    public void appFinish() {
        // Sets the shared flag before finishing, so each activity below this one finishes in its
        // own onResume.
        m_isFinishApp = true;
        finish();
    }

    /*************************************************************************************************************
     ***************************************************다이얼로그********************************************
     *************************************************************************************************************/
    /**
     * 로딩 다이얼로그 보여주기
     */
    public void showLoadingDialog(Context context) {
        try {
            // The dialog is built once, with the context passed on the first call, and reused
            // after that; the isShowing check keeps repeated calls from showing it twice. Any
            // error is swallowed, so a failed show never reaches the caller.
            if(m_dialog == null) {
                m_dialog = new LoadingDialog(context);
            }

            if(m_dialog.isShowing() == false) {
                m_dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 로딩 다이얼로그 숨기기
     */
    public void hiddenLoadingDialog() {
        try {
            // Does nothing when no dialog was ever created or it is already hidden.
            if(m_dialog != null) {
                if(m_dialog.isShowing() == true) {
                    m_dialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }





    /*************************************************************************************************************
     ***************************************************카드이미지********************************************
     *************************************************************************************************************/
    public static int getCardImage(Context _instance, String _szCard_id) {
        // An empty id maps straight to the c_0000 drawable.
        if(BaseUtility.isEmpty(_szCard_id) == true) {
            return R.drawable.c_0000;
        }

        int nId = ConvertUtility.parseInt(_szCard_id);
        String szResource ="";
        // Pads the id to three digits to build the resource name: "7" gives c_007, "42" gives
        // c_042, "123" stays c_123. The padding depends on the parsed number but the original
        // string is appended, so "07" gives c_0007.
        if(nId >= 100) {
            szResource = "c_" + _szCard_id;
        } else if(nId >= 10) {
            szResource = "c_0" + _szCard_id;
        } else {
            szResource = "c_00" + _szCard_id;
        }

        // getIdentifier returns 0 when no drawable has that name, and that case falls back to
        // c_0000.
        int nResourceId = _instance.getResources().getIdentifier(szResource, "drawable", _instance.getPackageName());
        if(nResourceId == 0) {
            return R.drawable.c_0000;
        } else {
            return nResourceId;
        }
    }
}
