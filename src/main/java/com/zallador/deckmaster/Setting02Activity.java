/*
 * Developer screen of fourteen buttons, each of which signs in as one fixed account id through
 * LoginActivity.loginHsStrategy. Opening the screen first logs out the stored member. A button
 * press then runs the same server sign-in as a real Kakao sign-in, with type "kakaotalk" and empty
 * image paths. The screen hosts its layout inside the base container and offers an up button that
 * closes it.
 */
package com.zallador.deckmaster;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zallador.data.MemberData;

public class Setting02Activity extends BaseActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The fixed accounts below sign in without credentials, so only a debuggable (developer's)
        // build opens this screen; any other build closes it before anything is signed in or out.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
        {
            finish();
            // The return stops onCreate, so no layout, ad or action bar is set up for a screen
            // that is already closing.
            return;
        }

        View baseView = LayoutInflater.from(this).inflate(R.layout.activity_setting_02, null);
        // The layout is added to the container supplied by BaseActivity, not set through
        // setContentView.
        getContainer().addView(baseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        showAd();

        initActionBar();
        initLayout();
    }

    private void initLayout()
    {
        // Runs on every opening, so the previous member is cleared before any test account is
        // chosen.
        MemberData.startLogout(this);

        Button btnSetting001 = (Button)findViewById(R.id.btnSetting001);
        Button btnSetting002 = (Button)findViewById(R.id.btnSetting002);
        Button btnSetting003 = (Button)findViewById(R.id.btnSetting003);
        Button btnSetting004 = (Button)findViewById(R.id.btnSetting004);
        Button btnSetting005 = (Button)findViewById(R.id.btnSetting005);
        Button btnSetting006 = (Button)findViewById(R.id.btnSetting006);
        Button btnSetting007 = (Button)findViewById(R.id.btnSetting007);
        Button btnSetting008 = (Button)findViewById(R.id.btnSetting008);
        Button btnSetting009 = (Button)findViewById(R.id.btnSetting009);
        Button btnSetting010 = (Button)findViewById(R.id.btnSetting010);
        Button btnSetting011 = (Button)findViewById(R.id.btnSetting011);
        Button btnSetting012 = (Button)findViewById(R.id.btnSetting012);
        Button btnSetting013 = (Button)findViewById(R.id.btnSetting013);
        Button btnSetting014 = (Button)findViewById(R.id.btnSetting014);

        // The activity is the single click listener, and onClick tells the buttons apart by view
        // id.
        btnSetting001.setOnClickListener(this);
        btnSetting002.setOnClickListener(this);
        btnSetting003.setOnClickListener(this);
        btnSetting004.setOnClickListener(this);
        btnSetting005.setOnClickListener(this);
        btnSetting006.setOnClickListener(this);
        btnSetting007.setOnClickListener(this);
        btnSetting008.setOnClickListener(this);
        btnSetting009.setOnClickListener(this);
        btnSetting010.setOnClickListener(this);
        btnSetting011.setOnClickListener(this);
        btnSetting012.setOnClickListener(this);
        btnSetting013.setOnClickListener(this);
        btnSetting014.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Each button id maps to one fixed account id. A successful sign-in finishes this activity
        // from inside loginHsStrategy, and an unknown member goes on to AddMoreInfoActivity unless
        // ProjectData.getEmualState returns true.
        switch (view.getId())
        {
            case R.id.btnSetting001:
                // The first button uses a numeric id, while the other thirteen use admin001 to
                // admin013 in button order.
                LoginActivity.loginHsStrategy(this, "3656801", "", "", "kakaotalk");
                break;

            case R.id.btnSetting002:
                LoginActivity.loginHsStrategy(this, "admin001", "", "", "kakaotalk");
                break;

            case R.id.btnSetting003:
                LoginActivity.loginHsStrategy(this, "admin002", "", "", "kakaotalk");
                break;

            case R.id.btnSetting004:
                LoginActivity.loginHsStrategy(this, "admin003", "", "", "kakaotalk");
                break;

            case R.id.btnSetting005:
                LoginActivity.loginHsStrategy(this, "admin004", "", "", "kakaotalk");
                break;

            case R.id.btnSetting006:
                LoginActivity.loginHsStrategy(this, "admin005", "", "", "kakaotalk");
                break;

            case R.id.btnSetting007:
                LoginActivity.loginHsStrategy(this, "admin006", "", "", "kakaotalk");
                break;

            case R.id.btnSetting008:
                LoginActivity.loginHsStrategy(this, "admin007", "", "", "kakaotalk");
                break;

            case R.id.btnSetting009:
                LoginActivity.loginHsStrategy(this, "admin008", "", "", "kakaotalk");
                break;

            case R.id.btnSetting010:
                LoginActivity.loginHsStrategy(this, "admin009", "", "", "kakaotalk");
                break;

            case R.id.btnSetting011:
                LoginActivity.loginHsStrategy(this, "admin010", "", "", "kakaotalk");
                break;

            case R.id.btnSetting012:
                LoginActivity.loginHsStrategy(this, "admin011", "", "", "kakaotalk");
                break;

            case R.id.btnSetting013:
                LoginActivity.loginHsStrategy(this, "admin012", "", "", "kakaotalk");
                break;

            case R.id.btnSetting014:
                LoginActivity.loginHsStrategy(this, "admin013", "", "", "kakaotalk");
                break;

            // Any other clicked view is ignored.
            default:
                break;
        }
    }

    private void initActionBar()
    {
        // getSupportActionBar is used without a null check, so this screen relies on a theme that
        // provides an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Setting");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow simply closes the screen; the sign-out done on opening is not undone.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
