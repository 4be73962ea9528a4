/*
 * Requests a password-reset email for an account. init prefills the account field by decrypting a
 * user name saved in the private USER_INFO preferences. The submit button's sendRequest posts the
 * field's current text as an AccountReqBean to the forgot-password endpoint, and success shows a
 * toast telling the user to check their mailbox.
 */
package com.beldelia.manage.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.AccountReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.TokenBean;
import com.beldelia.manage.util.CryptTool;
import com.beldelia.manage.util.FddUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import javax.crypto.Cipher;

@ContentView(value=R.layout.activity_find_psw)
public class FindPswActivity extends BaseActivity {

    private TransAction mTransAction;

    @ViewInject(R.id.etEmail)
    private TextInputLayout etEmail;

    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        initBackButton(toolBar);
    }

    @Override
    public void init() {
        super.init();

        mTransAction = getmTransAction();

        // The saved name is decrypted with CryptTool's triple-DES helper only when one exists, so
        // when nothing is saved the field starts empty.
        sharedPreferences =  getSharedPreferences("USER_INFO",MODE_PRIVATE);
        String userName = sharedPreferences.getString("USER_NAME","");
        if(!"".equals(userName)) {
            userName = CryptTool.tripleDES(Cipher.DECRYPT_MODE, userName,CryptTool.CRYPT_KEY);
            etEmail.getEditText().setText(userName);
        }
    }

	@OnClick({R.id.btSubmit})
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){

            case R.id.btSubmit:
                sendRequest();
                break;
        }
    }

    /**
     * Builds a header without a token and posts the email field's text as typed; the response is
     * parsed as TokenBean but only triggers the success toast.
     */
    public void sendRequest() {
        Request request = HttpRequestFactory.getHead(null, 0);
        AccountReqBean account=new AccountReqBean();
        account.setAccount(etEmail.getEditText().getText().toString());
        request.setRequestInfo(account);

        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.FORGET_PASSWORD, this,
                TokenBean.class, request, new DefaultListener<TokenBean>(this) {
                    @Override
                    public void onResponseSuccess(TokenBean response) {
                        FddUtil.showToast(toolBar,"已发送到您邮箱，请注意查收");
                    }
                }));

        mTransAction.startRequest();
    }
}
