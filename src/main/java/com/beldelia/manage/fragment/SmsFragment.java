/*
 * Requests an SMS code for the logged-in account through the host activity's shared TransAction.
 * Once the server accepts, it disables the send button and runs a 60-second countdown on a
 * Handler. The Next button only checks that some code was typed and then calls
 * VerificationActivity.eidCallBack(null). The typed code is exposed through getEtCode() rather
 * than passed along. onDestroy clears the Handler's queue so no countdown tick touches the views
 * afterwards.
 */
package com.beldelia.manage.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.beldelia.R;
import com.beldelia.base.app.BaseFragment;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.activity.VerificationActivity;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.request.SmsReqBean;
import com.beldelia.manage.http.response.ResponseBean;
import com.beldelia.manage.util.FddUtil;
import com.beldelia.manage.view.RippleView;

import org.apache.commons.lang.StringUtils;

/** SMS tab of VerificationActivity: sends a code to the account's phone, then submits the signing with it. */
public class SmsFragment extends BaseFragment {
    @ViewInject(R.id.etCode)
    private TextInputLayout etCode;
    @ViewInject(R.id.btSend)
    private RippleView btSend;
    private TransAction mTransAction;
    private int time = 60;

    @Override
    public void createView() {
        initView(R.layout.fragment_sms);
    }

    @Override
    protected void init() {
        super.init();
        // Requests go on the activity's TransAction, not one owned here, so init must have run
        // before any send click.
        mTransAction = baseActivity.getmTransAction();
    }

    public TextInputLayout getEtCode() {
        return etCode;
    }

    public void start() {
    }

    public void stop() {
    }

    @OnClick({R.id.btSend, R.id.btNext})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSend:
                sendSmsRequest();
                break;
            case R.id.btNext:
                // Whitespace-only input counts as blank. Nothing else about the code is checked
                // before eidCallBack.
                if (StringUtils.isBlank(etCode.getEditText().getText().toString()))
                    FddUtil.showToast(view, "验证码不能为空");
                else
                    ((VerificationActivity) baseActivity).eidCallBack(null);
                break;
        }
    }

    private void sendSmsRequest() {
        Request request = HttpRequestFactory.getHead(baseActivity.getBaseApp().getmLoginUser().getToken().getToken(), 0);
        SmsReqBean mSmsReqBean = new SmsReqBean();
        mSmsReqBean.setType(1);
        request.setRequestInfo(mSmsReqBean);
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.SEND_SMS, baseActivity, ResponseBean.class, request, new DefaultListener<ResponseBean>(baseActivity) {
            @Override
            public void onResponseSuccess(ResponseBean response) {
                btSend.setEnabled(false);
                // Dropping any tick still queued keeps a second successful send from running two
                // countdowns at once.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }));
        mTransAction.startRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Each tick shows the decremented count and schedules the next one a second later; for
            // example, 60 shows 59 on the first tick. At 0 the button is enabled again, the count
            // goes back to 60 and the original label returns.
            if (time > 0) {
                btSend.setText(String.format("发送（%d）", --time));
                sendEmptyMessageDelayed(0, 1000);
            } else {
                btSend.setEnabled(true);
                time = 60;
                btSend.setText(R.string.send_sms_code);
            }
        }
    };
}
