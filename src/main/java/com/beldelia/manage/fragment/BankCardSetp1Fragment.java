/*
 * Collects name, ID card, bank card, phone and SMS code for bank-card real-name verification, and
 * runs the countdown on the send button. Pressing send posts an SMS request through the activity's
 * shared TransAction. On success the button is disabled and handler ticks once per second,
 * counting time down and re-enabling the button at zero. Pressing next builds a PersonInfoReqBean
 * and hands it to the hosting RealNameAuthenticationActivity, which does the submission.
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

public class BankCardSetp1Fragment extends BaseFragment {

    @ViewInject(R.id.etName)
    private TextInputLayout etName;
    @ViewInject(R.id.etIdCard)
    private TextInputLayout etIdCard;
    @ViewInject(R.id.etBankCard)
    private TextInputLayout etBankCard;
    @ViewInject(R.id.etPhone)
    private TextInputLayout etPhone;
    @ViewInject(R.id.etCode)
    private TextInputLayout etCode;

    @ViewInject(R.id.btSend)
    private RippleView btSend;

    private TransAction mTransAction;
    /**
     * Delay between countdown ticks, in milliseconds.
     */
    private long duration = 1000;
    /**
     * Seconds left on the send button's countdown; it is reset to 60 when it reaches zero.
     */
    private int time = 60;

    @Override
    public void createView() {
        initView(R.layout.fragment_bank_card);
    }

    @Override
    protected void init() {
        super.init();

        // Takes the activity's request queue, which sendSmsRequest adds to and then starts.
        mTransAction = baseActivity.getmTransAction();

        btSend.setText(String.format("发送（%d）", time));

        // Pre-fills the phone field from the logged-in account only when that mobile number is
        // non-blank.
        if (StringUtils.isNotBlank(baseActivity.getBaseApp().getmLoginUser().getAccount().getMobile()))
            etPhone.getEditText().setText(baseActivity.getBaseApp().getmLoginUser().getAccount().getMobile());

    }

    @OnClick({
            R.id.btNext,
            R.id.btSend
    })
    protected void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.btNext:
                sendRequest();
                break;
            case R.id.btSend:
                // Sends the SMS only when the phone text is present and non-blank; both other
                // branches show the same empty-phone toast.
                if (etPhone.getEditText().getText() != null)
                    if (StringUtils.isNotBlank(etPhone.getEditText().getText().toString())) {
                        sendSmsRequest();
                    } else {
                        FddUtil.showToast(this.view, "手机号不能为空");
                    }
                else
                    FddUtil.showToast(this.view, "手机号不能为空");
                break;
        }
    }

    @Override
    public void sendRequest() {
        super.sendRequest();
        // Requires the host to be a RealNameAuthenticationActivity, because the bean is handed
        // over through a cast at the end.
        PersonInfoReqBean mPersonInfoReqBean = new PersonInfoReqBean();
        mPersonInfoReqBean.setVerifyType("0");
        // Each field is copied into the bean only if it is non-blank, so blank inputs leave that
        // bean field unset.
        if (StringUtils.isNotBlank(etName.getEditText().getText().toString()))
            mPersonInfoReqBean.setName(etName.getEditText().getText().toString());
        if (StringUtils.isNotBlank(etIdCard.getEditText().getText().toString()))
            mPersonInfoReqBean.setIdCard(etIdCard.getEditText().getText().toString());
        if (StringUtils.isNotBlank(etBankCard.getEditText().getText().toString()))
            mPersonInfoReqBean.setBankNo(etBankCard.getEditText().getText().toString());
        if (StringUtils.isNotBlank(etPhone.getEditText().getText().toString()))
            mPersonInfoReqBean.setPhoneNumber(etPhone.getEditText().getText().toString());
        if (StringUtils.isNotBlank(etCode.getEditText().getText().toString()))
            mPersonInfoReqBean.setVerifyCode(etCode.getEditText().getText().toString());
        ((RealNameAuthenticationActivity) baseActivity).sendRequest(mPersonInfoReqBean);
    }

    public void sendSmsRequest() {
        Request request = HttpRequestFactory.getHead(baseActivity.getBaseApp().getmLoginUser().getToken().getToken(),
                0);
        SmsReqBean mSmsReqBean = new SmsReqBean();
        mSmsReqBean.setType(2);
        // The mobile is read from the field at press time, after onClick has checked that it is
        // non-blank.
        mSmsReqBean.setMobile(etPhone.getEditText().getText().toString());
        request.setRequestInfo(mSmsReqBean);
        // Only the success callback is overridden here, so the countdown starts only after a
        // successful response.
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.SEND_SMS, baseActivity, ResponseBean.class,
                request, new DefaultListener<ResponseBean>(baseActivity) {
                    @Override
                    public void onResponseSuccess(ResponseBean responseBean) {
                        btSend.setClickable(false);
                        btSend.setEnabled(false);
                        // Clears any pending tick first, so a repeated success cannot run two
                        // countdowns at once.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, duration);
                    }
                }));
        mTransAction.startRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks, so handleMessage never touches the button after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: starting at 60, the ticks show 59, 58 … down to 0. The next tick then sees
            // 0, re-enables the button and resets the count to 60, about 61 seconds after the SMS
            // succeeded.
            if (time > 0) {
                btSend.setText(String.format("发送（%d）", --time));
                handler.sendEmptyMessageDelayed(0, duration);
            } else {
                btSend.setClickable(true);
                btSend.setEnabled(true);
                time = 60;
                btSend.setText(String.format("发送（%d）", time));
            }
        }
    };
}
