/*
 * Changes the account's mobile number in two steps shown as tabs. First the fixed old number
 * receives an SMS code (type 3), and unBindRequest verifies it. Its success switches the form to
 * the new number and sets the submit label to "提交"; both click paths test that label to decide the
 * step. In step two the new number receives a code (type 2), and sendRequest binds it and updates
 * the cached login user. A Handler runs a one-second countdown that keeps the send button disabled
 * after each successful SMS request.
 */
package com.beldelia.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.BindMobileReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.request.SmsReqBean;
import com.beldelia.manage.http.response.ResponseBean;

@ContentView(R.layout.activity_update_phone)
public class UpdatePhoneActivity extends BaseActivity {

	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;
	@ViewInject(R.id.btSubmit)
	private Button btSubmit;
	@ViewInject(R.id.etNewPhone)
	private TextInputLayout etNewPhone;
	@ViewInject(R.id.etOldPhone)
	private TextInputLayout etOldPhone;
	@ViewInject(R.id.etCode)
	private TextInputLayout etCode;
	@ViewInject(R.id.btSend)
	private Button btSend;
	@ViewInject(R.id.tabs)
	private TabLayout tabs;
	private TransAction mTransAction;
	private Request request;
	/**
	 * Seconds left on the send-button countdown; 60 is also the value restored when it ends.
	 */
	private int time = 60;
	private long duration = 1000;//设置延迟时间
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Each tick shows one second less and re-posts itself. From 60 the label reads
					// 59, 58 … 0, and the tick after 0 re-enables the button and restores 60.
					if (time > 0) {
						btSend.setText(String.format("发送（%d）", --time));
						handler.sendEmptyMessageDelayed(0, duration);
					} else {
						btSend.setClickable(true);
						btSend.setEnabled(true);
						time = 60;
						btSend.setText(String.format("发送（%d）", time));
					}
					break;
				default:
					break;
			}
		}
	};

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
		tabs.addTab(tabs.newTab().
				setText(R.string.update_phone_step1));
		tabs.addTab(tabs.newTab().
				setText(R.string.update_phone_step2));
		btSend.setText(String.format("发送（%d）", time));
		// The old number is prefilled from the cached login user rather than typed.
		etOldPhone.getEditText().
				setText(getBaseApp().getmLoginUser().getAccount().getMobile());
		// Removing the key listener makes the prefilled old number read-only.
		etOldPhone.getEditText().setKeyListener(null);
	}

	@OnClick({R.id.btSend, R.id.btSubmit})
	public void buttonOnClick(View v) {
		switch (v.getId()) {
			case R.id.btSubmit:
				// Before unBindRequest succeeds the label is not "提交", so the code and the SMS
				// request go to the old number. Afterwards they go to the new one.
				if("提交".equals(btSubmit.getText())){
					sendRequest(etCode.getEditText().getText().toString());
				}else
					unBindRequest(etCode.getEditText().getText().toString());
				break;
			case R.id.btSend:
				if("提交".equals(btSubmit.getText())){
					sendSmsRequest(etNewPhone.getEditText().getText().toString(), 2);
				}else
					sendSmsRequest(etOldPhone.getEditText().getText().toString(), 3);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so no tick touches the views after the screen is gone.
		handler.removeCallbacksAndMessages(null);
	}

	public void sendRequest(String sms) {
		request = HttpRequestFactory.
				getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
		BindMobileReqBean mBindMobileReqBean = new BindMobileReqBean();
		mBindMobileReqBean.setMobile(etNewPhone.getEditText().getText().toString());
		mBindMobileReqBean.setSms(sms);
		mBindMobileReqBean.setVerifyType(0);
		request.setRequestInfo(mBindMobileReqBean);
		mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.SAVE_MOBILE_BINDING_2, this, ResponseBean.class,
				request, new DefaultListener<ResponseBean>(this) {
					@Override
					public void onResponseSuccess(ResponseBean response) {
						// Keeps the in-memory login user in step with the number just bound.
						getBaseApp().getmLoginUser().getAccount().setMobile(etNewPhone.getEditText().getText().toString());
						Intent intent = new Intent();
						intent.putExtra("CALLBACK_MESSAGE", "手机号修改成功");
						// Result code 1 with a CALLBACK_MESSAGE extra reports the change to the
						// calling screen.
						setResult(1, intent);
						finishActivity();
					}
				}));
		mTransAction.startRequest();
	}

	public void sendSmsRequest(String phone, int type) {
		Request request = HttpRequestFactory.
				getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
		SmsReqBean mSmsReqBean = new SmsReqBean();
		mSmsReqBean.setMobile(phone);
		mSmsReqBean.setType(type);
		request.setRequestInfo(mSmsReqBean);
		mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.SEND_SMS, this, ResponseBean.class,
				request, new DefaultListener<ResponseBean>(this) {
					@Override
					public void onResponseSuccess(ResponseBean response) {
						btSend.setClickable(false);
						btSend.setEnabled(false);
						// Clearing any pending tick first keeps a single countdown running if the
						// SMS is requested again.
						handler.removeMessages(0);
						handler.sendEmptyMessageDelayed(0, duration);
					}
				}));
		mTransAction.startRequest();
	}

	public void unBindRequest(String sms) {
		Request request = HttpRequestFactory.
				getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
		BindMobileReqBean mBindMobileReqBean = new BindMobileReqBean();
		mBindMobileReqBean.setMobile(etOldPhone.getEditText().getText().toString());
		mBindMobileReqBean.setSms(sms);
		mBindMobileReqBean.setVerifyType(0);
		request.setRequestInfo(mBindMobileReqBean);
		mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.SAVE_MOBILE_BINDING_1, this, ResponseBean.class,
				request, new DefaultListener<ResponseBean>(this) {
					@Override
					public void onResponseSuccess(ResponseBean response) {
						// Zeroing the countdown makes the next tick re-enable the send button at
						// once, so a code can be requested for the new number without waiting.
						time =0;
						tabs.getTabAt(1).select();
						etOldPhone.setVisibility(View.GONE);
						etCode.getEditText().clearFocus();
						etCode.getEditText().setText("");
						etNewPhone.getEditText().requestFocus();
						etNewPhone.setVisibility(View.VISIBLE);
						// This label change is the switch that sends later clicks down the
						// step-two paths.
						btSubmit.setText("提交");
					}
				}));
		mTransAction.startRequest();
	}
}
