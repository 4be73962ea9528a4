/*
 * Confirms signing or sending a contract with either an SMS code or an eID card read over NFC.
 * init reads SEND_STATE and CONTRACT_INFO from the bundle to decide which request bean is filled.
 * It also sets up two tabs backed by the SMS and eID fragments and prepares NFC foreground
 * dispatch. Switching pages updates mBaseFragment and isEidChecked, starting one fragment and
 * stopping the other. Tags delivered to onNewIntent go to the eID fragment, and eidCallBack then
 * picks sendNewRequest when sendState is set and sendRequest otherwise.
 */
package com.beldelia.manage.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.app.BaseFragment;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.adapter.VerificationAdapter;
import com.beldelia.manage.fragment.EidFragment;
import com.beldelia.manage.fragment.SmsFragment;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.ContractSendReqBean;
import com.beldelia.manage.http.request.ContractSignReqBean;
import com.beldelia.manage.http.request.Eid2SignVerifyBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ResponseBean;

/**
 * 签名验证（短信验证码 / eID）
 * 
 */
@ContentView(R.layout.activity_verification)
public class VerificationActivity extends BaseActivity {
	@ViewInject(value = R.id.toolBar)
	private Toolbar toolBar;

	@ViewInject(value = R.id.main)
	private ViewGroup main;

	@ViewInject(R.id.tabs)
	private TabLayout tabs;

	@ViewInject(R.id.vpContent)
	private ViewPager vpContent;

	/** 验证方式页面适配器 */
	private VerificationAdapter mVerificationAdapter;

	public TransAction mTransAction;

	/**
	 * Fragment of the selected page: it starts as the SMS fragment in setupViewPager and changes
	 * on each page change, and the request methods cast it according to isEidChecked.
	 */
	public BaseFragment mBaseFragment;

	/**
	 * Fixed order, with index 0 for SMS and index 1 for eID, matching the tab order added in init
	 * and the casts in onPageSelected.
	 */
	private BaseFragment[] mBaseFragmentList = { new SmsFragment(),
			new EidFragment() };

	/**
	 * Only one of these two is filled, chosen by sendState, so sendRequest needs the sign bean and
	 * sendNewRequest needs the send bean.
	 */
	public ContractSignReqBean mContractSignReqBean;
	public ContractSendReqBean mContractSendReqBean;

	private Vibrator vibrator;
	public static final String CONTRACT_INFO = "CONTRACT_INFO";
	public static final String SEND_STATE = "SEND_STATE";

	public boolean sendState = false;

	// NFC
	private static NfcAdapter mAdapter;

	private static PendingIntent mPendingIntent;

	private static IntentFilter[] mFilters;

	private static String[][] mTechLists;

	/**
	 * True while the eID page is selected; it decides whether NFC intents are handled and which
	 * proof the requests carry.
	 */
	boolean isEidChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();

		initToolBar();

		// The tabs must exist before setupViewPager, which reads their texts as page titles.
		tabs.addTab(tabs.newTab().setText(R.string.sms_verification));
		tabs.addTab(tabs.newTab().setText(R.string.eid_verification));
		setupViewPager();

		sendState = mBundle.getBoolean(SEND_STATE, false);
		if (sendState) {
			mContractSendReqBean = (ContractSendReqBean) mBundle
					.getSerializable(CONTRACT_INFO);
		} else {
			mContractSignReqBean = (ContractSignReqBean) mBundle
					.getSerializable(CONTRACT_INFO);
		}

		// setupWithViewPager rebuilds the tabs from the adapter's page titles, which are the texts
		// added above.
		tabs.setupWithViewPager(vpContent);
		initListener();

		vibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);

		initNfc();

		// mTransAction is set last in init, so requests can only run once init has finished.
		mTransAction = getmTransAction();

	}

	private void initListener() {
		vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				LogUtils.d("onPageSelected:" + position);
				// Page positions index mBaseFragmentList directly, so the pages and the array
				// order must stay aligned.
				mBaseFragment = mBaseFragmentList[position];
				if (mBaseFragment instanceof EidFragment) {
					isEidChecked = true;
					((EidFragment) mBaseFragmentList[1]).start();
					((SmsFragment) mBaseFragmentList[0]).stop();
				} else if (mBaseFragment instanceof SmsFragment) {
					isEidChecked = false;
					((SmsFragment) mBaseFragmentList[0]).start();
					((EidFragment) mBaseFragmentList[1]).stop();
				}

				// Forces the options menu to be recreated after the method changes.
				invalidateOptionsMenu();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void setupViewPager() {
		mVerificationAdapter = new VerificationAdapter(
				getSupportFragmentManager());
		mVerificationAdapter.addFragment(mBaseFragmentList[0], tabs.getTabAt(0)
				.getText().toString());
		mVerificationAdapter.addFragment(mBaseFragmentList[1], tabs.getTabAt(1)
				.getText().toString());
		vpContent.setAdapter(mVerificationAdapter);

		mBaseFragment = mBaseFragmentList[0];
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Because initNfc uses a SINGLE_TOP pending intent, a scanned tag arrives here instead of
		// starting a new activity; it is ignored unless the eID page is selected.
		super.onNewIntent(intent);
		LogUtils.d("intent");
		// fetch EID
		if (isEidChecked) {
			// 震动提示
			vibrator.vibrate(new long[] { 0, 500 }, -1);
			((EidFragment) mBaseFragment).callEIDReader(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dispatch is turned off before the activity leaves the foreground; the adapter is null on
		// devices without NFC.
		if (mAdapter != null) {
			if (mAdapter.isEnabled()) {
				mAdapter.disableForegroundDispatch(this);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			// Dispatch is re-enabled on every resume, so this activity receives tag intents ahead
			// of other apps while it is visible.
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
					mTechLists);
		}
	}

	private void initNfc() {

		mAdapter = NfcAdapter.getDefaultAdapter(this);

		if (mAdapter != null) {
			// Targets this same activity class with SINGLE_TOP so that tag intents reach
			// onNewIntent of the running instance.
			mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
					getApplicationContext(), this.getClass()).addFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			IntentFilter tech = new IntentFilter(
					NfcAdapter.ACTION_TECH_DISCOVERED);
			IntentFilter ndef = new IntentFilter(
					NfcAdapter.ACTION_NDEF_DISCOVERED);
			IntentFilter tag = new IntentFilter(
					NfcAdapter.ACTION_TAG_DISCOVERED);

			// A malformed MIME type is rethrown as an unchecked exception, which ends init.
			try {
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			mFilters = new IntentFilter[] { tech, ndef, tag };
			// A single tech entry listing both IsoDep and NfcA, so a tag must support both to
			// match the tech filter.
			mTechLists = new String[][] { new String[] { IsoDep.class.getName(),
					NfcA.class.getName() } };
		}
	}

	public static NfcAdapter getmAdapter() {
		return mAdapter;
	}

	/**
	 * 签名请求
	 */
	public void sendRequest(Eid2SignVerifyBean mEid2SignVerifyBean) {

		Request mRequest = HttpRequestFactory.getHead(getBaseApp()
				.getmLoginUser().getToken().getToken(), 0);
		// The flag tells the server which proof is attached: the typed SMS code, or the eID data
		// passed in, which is not used when SMS is selected.
		mContractSignReqBean.setIsUserEid(isEidChecked);
		if (!isEidChecked) {
			// The cast holds because isEidChecked is false only while the SMS page is selected, or
			// before any page change when mBaseFragment is still the SMS fragment.
			if (((SmsFragment) mBaseFragment).getEtCode().getEditText()
					.getText() != null) {
				String smsCode = ((SmsFragment) mBaseFragment).getEtCode()
						.getEditText().getText().toString();
				mContractSignReqBean.setSms(smsCode);
			}
		} else {
			mContractSignReqBean.setEidSignVerify(mEid2SignVerifyBean);
		}
		mRequest.setRequestInfo(mContractSignReqBean);
		mTransAction.addRequest(HttpRequestFactory.getRequest(
				URLConfig.SAVE_STEP, this, ResponseBean.class,
				mRequest, new DefaultListener<ResponseBean>(this) {

					@Override
					public void onResponseSuccess(ResponseBean mResponseBean) {
						// On success the activity returns home with a signed message.
						backHomeActivity("签署成功");
					}
				}));

		mTransAction.startRequest();
	}

	/**
	 * 签名请求
	 */
	public void sendNewRequest(Eid2SignVerifyBean mEid2SignVerifyBean) {

		Request mRequest = HttpRequestFactory.getHead(getBaseApp()
				.getmLoginUser().getToken().getToken(), 0);
		mContractSendReqBean.setIsUserEid(isEidChecked);

		if (!isEidChecked) {
			if (((SmsFragment) mBaseFragment).getEtCode().getEditText()
					.getText() != null) {
				String smsCode = ((SmsFragment) mBaseFragment).getEtCode()
						.getEditText().getText().toString();
				mContractSendReqBean.setSms(smsCode);
			}

		} else {
			mContractSendReqBean.setEidSignVerify(mEid2SignVerifyBean);
		}

		mRequest.setRequestInfo(mContractSendReqBean);
		// Sending goes to UPLOAD_CONTRACT_2 instead of SAVE_STEP and, on success, opens
		// ContractSenderActivity.
		mTransAction.addRequest(HttpRequestFactory.getRequest(
				URLConfig.UPLOAD_CONTRACT_2, this, ResponseBean.class,
				mRequest, new DefaultListener<ResponseBean>(this) {

					@Override
					public void onResponseSuccess(ResponseBean mResponseBean) {
						startNewActivity();
					}
				}));
		mTransAction.startRequest();
	}

	public void eidCallBack(Eid2SignVerifyBean mEid2SignVerifyBean) {

		if (sendState) {
			sendNewRequest(mEid2SignVerifyBean);
		} else {
			sendRequest(mEid2SignVerifyBean);
		}
	}

	public void startNewActivity() {
		Bundle mBundle = new Bundle();
		// The bean forwarded here already carries the proof set in sendNewRequest.
		mBundle.putSerializable(CONTRACT_INFO, mContractSendReqBean);
		startActivity(ContractSenderActivity.class, mBundle);
	}
}
