/*
 * Collects name, ID card number, phone number and SMS code for real-name verification and passes
 * them to RealNameAuthenticationActivity as a PersonInfoReqBean. The phone field is prefilled from
 * the logged-in account when that number is not blank. The send button requests an SMS code. When
 * the server accepts, the button is disabled and a Handler counts down once per second, then
 * re-enables the button and resets the count to 60.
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
import com.beldelia.manage.activity.RealNameAuthenticationActivity;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.PersonInfoReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.request.SmsReqBean;
import com.beldelia.manage.http.response.ResponseBean;
import com.beldelia.manage.util.FddUtil;
import com.beldelia.manage.view.RippleView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.apache.commons.lang.StringUtils;

/**
 * 描述:身份认证页面<br>
 */
public class EidSetp1Fragment extends BaseFragment {
    @ViewInject(R.id.etName)
    private TextInputLayout etName;
    @ViewInject(R.id.etIdCard)
    private TextInputLayout etIdCard;
    @ViewInject(R.id.etPhone)
    private TextInputLayout etPhone;
    @ViewInject(R.id.etCode)
    private TextInputLayout etCode;
    @ViewInject(R.id.btSend)
    private RippleView btSend;
    private TransAction mTransAction;

    /**
     * Countdown tick interval in milliseconds.
     */
    private long duration = 1000;
    /**
     * Seconds left on the countdown. The handler decrements it and resets it to 60 when it reaches
     * zero.
     */
    private int time = 60;

    @Override
    public void createView() {
        initView(R.layout.fragment_eid_step);
    }

    @Override
    protected void init() {
        super.init();
        // The label shows the starting count before any code is sent.
        btSend.setText(String.format("发送（%d）", time));
        mTransAction = baseActivity.getmTransAction();
        if (StringUtils.isNotBlank(baseActivity.getBaseApp().getmLoginUser().getAccount().getMobile())) {
            etPhone.getEditText().setText(baseActivity.getBaseApp().getmLoginUser().getAccount().getMobile());
        }
    }

    @OnClick({R.id.btSend, R.id.btNext})
    protected void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btSend:
                // A null or blank phone field shows a toast instead of sending the SMS request.
                if (etPhone.getEditText().getText() != null) {
                    if (StringUtils.isNotBlank(etPhone.getEditText().getText().toString())) {
                        sendSmsRequest();
                    } else
                        FddUtil.showToast(view, "手机号不能为空");
                } else {
                    FddUtil.showToast(view, "手机号不能为空");
                }
                break;
            case R.id.btNext:
                sendRequest();
                break;
        }
    }

    @Override
    public void sendRequest() {
        super.sendRequest();
        PersonInfoReqBean mPersonInfoReqBean = new PersonInfoReqBean();
        // The verify type is always "2" for this page.
        mPersonInfoReqBean.setVerifyType("2");
        // Blank fields are left unset in the bean instead of being sent as empty strings.
        if (StringUtils.isNotBlank(etName.getEditText().getText().toString()))
            mPersonInfoReqBean.setName(etName.getEditText().getText().toString());
        if (StringUtils.isNotBlank(etIdCard.getEditText().getText().toString()))
            mPersonInfoReqBean.setIdCard(etIdCard.getEditText().getText().toString());
        if (StringUtils.isNotBlank(etPhone.getEditText().getText().toString()))
            mPersonInfoReqBean.setPhoneNumber(etPhone.getEditText().getText().toString());
        if (StringUtils.isNotBlank(etCode.getEditText().getText().toString()))
            mPersonInfoReqBean.setVerifyCode(etCode.getEditText().getText().toString());

        ((RealNameAuthenticationActivity) baseActivity).sendRequest(mPersonInfoReqBean);
    }

    public void sendSmsRequest() {
        // A new request with page 0, since this is not a list query.
        Request request = HttpRequestFactory.getHead(baseActivity.getBaseApp().getmLoginUser().getToken().getToken(), 0);
        SmsReqBean mSmsReqBean = new SmsReqBean();
        // The SMS type is always 2 for this page.
        mSmsReqBean.setType(2);
        mSmsReqBean.setMobile(etPhone.getEditText().getText().toString());
        request.setRequestInfo(mSmsReqBean);
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.SEND_SMS, baseActivity, ResponseBean.class, request, new DefaultListener<ResponseBean>(baseActivity) {
            @Override
            public void onResponseSuccess(ResponseBean response) {
                // The button is disabled only after the server accepts; a failed send leaves it
                // enabled for a retry.
                btSend.setClickable(false);
                btSend.setEnabled(false);
                // Clears any pending tick first, so two countdowns never run at the same time.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, duration);
            }
        }));

        mTransAction.startRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all messages stops the countdown from touching the button after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Counting from time = 60, tick 1 shows 59 and tick 60 shows 0. Tick 61 finds 0, so it
            // re-enables the button and restores 60, about 61 seconds after the send succeeded.
            if (time > 0) {
                btSend.setText(String.format("发送（%d）", --time));
                handler.sendEmptyMessageDelayed(0, duration);
            } else {
                btSend.setClickable(true);
                btSend.setEnabled(true);
                time=60;
                btSend.setText(String.format("发送（%d）", time));
            }
        }
    };
}
