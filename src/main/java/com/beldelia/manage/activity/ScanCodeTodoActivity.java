/*
 * Confirms a scanned-code login. The ScanCode passed in under "SCAN_CODE" is read when the screen
 * initialises. Pressing the submit button sends its uuid and option, with the logged-in user's
 * token, to the scan-code login endpoint and returns to the home screen on success.
 */
package com.beldelia.manage.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.ScanCode;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.request.ScanCodeReqBean;
import com.beldelia.manage.http.response.ResponseBean;

/** 扫码界面的登录登录确认
 */
@ContentView(R.layout.activity_scan_code_login)
public class ScanCodeTodoActivity extends BaseActivity {
    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;
    @ViewInject(R.id.tvActionName)
    private TextView tvActionName;
    @ViewInject(R.id.btSubmit)
    private Button btSubmit;
    /** 扫码结果实体类 */
    public ScanCode mScanCode;
    private ScanCode code;
    private ScanCode scanCode;

    private TransAction mTransAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton(toolBar);
        initToolBar();
    }

    @Override
    public void init() {
        tvActionName.setText("网站登录");
        // The value is cast from the bundle without a type check. sendRequest reads its uuid and
        // op, so it must be set here before the button is pressed.
        code = (ScanCode) mBundle.get("SCAN_CODE");
        // 初始化网路请求重
        mTransAction = getmTransAction();
    }

    @OnClick(R.id.btSubmit)
    public void buttonOnClick(View view) {
        sendRequest();
    }

    public void sendRequest(){
        // The header is built from the current login user's token, the same way the other screens
        // here build theirs.
        Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(),0);
        ScanCodeReqBean reqBean=new ScanCodeReqBean();
        reqBean.setUuid(code.getUuid());
        // The option is held as text in ScanCode and sent as an int. A non-numeric op makes
        // Integer.parseInt throw NumberFormatException before any request is queued.
        reqBean.setOption(Integer.parseInt(code.getOp()));
        request.setRequestInfo(reqBean);
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.SCAN_CODE_LOGIN, this, ResponseBean.class, request, new DefaultListener<ResponseBean>(this) {
            @Override
            public void onResponseSuccess(ResponseBean response) {
                // Only the success callback is overridden, and it leaves this screen through
                // backHomeActivity.
                backHomeActivity();
            }
        }));

        mTransAction.startRequest();
    }
}
