/*
 * Lets a signed-in member change their nickname. Confirm trims the typed text, validates it with
 * checkInfo, then sends the stored member id and the URL-encoded nickname to nickname_update.jsp.
 * On success, the nickname returned by the server is stored in MemberData and the screen closes.
 * On failure, the screen stays open.
 */
package com.zallador.deckmaster;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallador.data.MemberData;
import com.zallador.data.ProjectData;
import com.zallador.parser.BaseParser;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ParserUtility;

public class NicknameChangeActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_change);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        initLayout();
    }

    private void initLayout()
    {
        final EditText edtNickname = (EditText)findViewById(R.id.edtNickname);

        TextView tvConfirm = (TextView)findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Leading and trailing spaces are removed before validation and again before
                // sending, so "  ab " is checked and sent as "ab".
                if (checkInfo(edtNickname.getText().toString().trim()))
                {
                    // The id comes from the stored member data, so this screen expects a member
                    // who is already signed in.
                    final String szId = BaseUtility.isNull(MemberData.getId(NicknameChangeActivity.this));

                    showLoadingDialog(NicknameChangeActivity.this);
                    BaseParser parser = ParserUtility.getParser();
                    parser.requestData(ProjectData.getBaseUrl(NicknameChangeActivity.this, "nickname_update.jsp", String.format("id=%s&nickname=%s", szId, ParserUtility.urlEncodeUTF8(edtNickname.getText().toString().trim()))));
                    parser.setOnParserListener(new BaseParser.onParserListener()
                    {
                        @Override
                        public void onRequestDataComplete(int nResult, BaseParser parser)
                        {
                            // The loading dialog is hidden before the result is checked, so it
                            // closes on failure too.
                            hiddenLoadingDialog();
                            if (ParserUtility.isResultOk(NicknameChangeActivity.this, nResult, parser, true))
                            {
                                // The nickname field from the server's reply is what gets stored,
                                // not the text in the edit box.
                                MemberData.setHsNickname(NicknameChangeActivity.this, parser.getItemValue("nickname"));
                                BaseUtility.showToast(NicknameChangeActivity.this, getString(R.string.login_11));
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true as soon as a plain space character is found. Other whitespace characters do not
     * count. For example, "ab cd" returns true.
     */
    public boolean spaceCheck(String szTxt)
    {
        for (int i = 0; i < szTxt.length(); i++)
        {
            if (szTxt.charAt(i) == ' ')
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a toast for the first rule that fails and returns false. An empty nickname gives
     * login_04, and a nickname with an inner space gives login_05.
     */
    protected boolean checkInfo(String szNickname)
    {
        if (BaseUtility.isEmpty(szNickname))
        {
            BaseUtility.showToast(NicknameChangeActivity.this, getString(R.string.login_04));
            return false;
        }
        else
        {
            if (spaceCheck(szNickname))
            {
                BaseUtility.showToast(NicknameChangeActivity.this, getString(R.string.login_05));
                return false;
            }
            else if (!BaseUtility.checkNickname(NicknameChangeActivity.this, szNickname))
            {
                if(szNickname.length() > 8 || szNickname.length() < 2) // 닉네임은 2~8자
                {
                    BaseUtility.showToast(NicknameChangeActivity.this, getString(R.string.login_06));
                    return false;
                }
            }
            else
            {
                BaseUtility.showToast(NicknameChangeActivity.this, getString(R.string.login_06));
                return false;
            }
        }

        return true;
    }
}
