/*
 * Verifies a user's identity by signing fresh data with an eID card read over NFC and posting the
 * signature to the server. init gets the vibrator and builds the static NFC dispatch settings;
 * onResume turns on foreground dispatch, offers NFC settings when NFC is off, and starts a looping
 * card animation, and onPause stops both. A tapped card reaches onNewIntent, which vibrates and
 * calls callEIDReader to open the card and read its carrier and certificate ids. getEidInfo then
 * builds and signs the data with the entered password, and sendRequest sends the certificate
 * fields parsed from the cert id JSON, the signature and the signed data. On success the user is
 * sent home with a message.
 */
package com.beldelia.manage.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eidlink.sdk.EidCard;
import com.eidlink.sdk.EidCardException;
import com.eidlink.sdk.EidCardFactory;
import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.enums.EidErrorState;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.EidBean;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.Eid2SignVerifyBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ResponseBean;
import com.beldelia.manage.util.FddUtil;
import com.beldelia.manage.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.UUID;

/**
 * eID实名认证：通过NFC读取eID卡并签名验证
 */
@ContentView(R.layout.activity_eid)
public class RealNameStep4eIDActivity extends BaseActivity {
	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;
	@ViewInject(R.id.etPassword)
	private TextInputLayout etPassword;
	/**
	 * Static NFC dispatch settings built by initNfc and read in onResume; they stay null when the
	 * device has no NFC adapter.
	 */
	private static String[][] mTechLists;
	private static IntentFilter[] mFilters;
	private static NfcAdapter mAdapter;
	private static PendingIntent mPendingIntent;
	/**
	 * Card state set by callEIDReader and read by getEidInfo and sendRequest; it is replaced by
	 * each new tap.
	 */
	private EidCard eidCard;
	private String idcarrier;
	private String eidCertId;
	private boolean is_eid_card;
    private String biz_time;
    private String biz_sequence_id;
    private String sign_info;
    private String eid_sign_info;
    private int algorithm;
	
	private TransAction mTransAction;
	
	/**
	 * Base64 of the exact bytes the card signed; it is sent with the signature so the server can
	 * check one against the other.
	 */
	private String data_to_sign_base64;


	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();
		// The vibrator must be set here, before onNewIntent can use it.
		vibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		initNfc();
		mTransAction = getmTransAction();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			// While the activity is resumed, matching tags are routed to it instead of other apps;
			// the dispatch is turned off again in onPause. If NFC is switched off, the settings
			// dialog appears on each resume.
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
					mTechLists);
			if (!mAdapter.isEnabled()) {
				showWirelessSettingsDialog();
			}
		}
		// Starts the card animation loop, which keeps re-posting itself until onPause removes
		// message 0.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(this);
		}
		handler.removeMessages(0);
		ObjectAnimator.clearAllAnimations();
	}

	public void callEIDReader(Intent intent) {
		LogUtils.d("callEIDReader");
		// Only TECH_DISCOVERED intents are read; intents from the NDEF or TAG filters are ignored
		// here.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			IsoDep isoTag = IsoDep.get(tagFromIntent);
			try {
				 eidCard = EidCardFactory
						.getEidCardInstanceForNfc(isoTag);
				// Reading the card stops at the first EidCardException, which shows its detail,
				// and signing is skipped.
				is_eid_card = eidCard.isEidCard();
				  idcarrier = eidCard.getCarrierId();
				  eidCertId = eidCard.getEidCertId();
				LogUtils.d("eid:"+ eidCertId);
				getEidInfo();
				
			} catch (EidCardException e) {
				FddUtil.showToast(etPassword, e.getErrorDetail());
			}
		}
	}
	 private void getEidInfo(){
	       try {
	            // Algorithm code 20, the same value sent as the eidSignAlgorithm string.
	            algorithm=20;
	            String password = etPassword.getEditText().getText().toString();
	            if(is_eid_card){
	                biz_sequence_id = UUID.randomUUID().toString();
	                biz_time = Utils.getBizTime();
	                // The signed text is biz_time:random:uuid, with a 16-digit random part and a
	                // fresh UUID on every tap, encoded as UTF-8 bytes and then as Base64 without
	                // line breaks.
	                byte[] data_to_sign = (biz_time+":"+Utils.getRandom16Number()+":"+biz_sequence_id).getBytes("UTF-8");
	                data_to_sign_base64 = Base64.encodeToString(data_to_sign,Base64.NO_WRAP);
	                // Signs with the password currently typed in etPassword; a card error such as
	                // a wrong password is turned into a message by its error code in the catch
	                // below.
	                byte[] sign_bin = eidCard.sign(password, data_to_sign, algorithm);
	                sign_info = Base64.encodeToString(sign_bin,Base64.NO_WRAP);
	                String appId = "YOUR_EID_APP_ID";
	                String idType = "01";
	                String eidSignAlgorithm = "20";
	                // The request is sent only when every listed string is non-empty; otherwise
	                // nothing happens and no message is shown.
	                if(Utils.createUUID().length()>0 && appId.length()>0 && eidCertId.length()>0 && data_to_sign_base64.length()>0 && sign_info.length()>0 && eidSignAlgorithm.length() > 0 && idType.length()>0){
	                	//请求网络
	        			sendRequest();
	                }
	            }else{
	                FddUtil.showToast(etPassword, EidErrorState.ERR_CARD_NOT_EID.value());
	            }

	          
	        } catch (EidCardException e) {
	            e.printStackTrace();
	            int errorCode = e.getErrorCode();
	            String errorDetail = EidErrorState.valueOf(errorCode).value();
	            LogUtils.e(""+errorCode+":"+errorDetail);
	            FddUtil.showToast(etPassword, errorDetail);
	        }catch (Exception e) {
	            e.printStackTrace();

	        }
	    }
	/**
	 * Offered when NFC is off: the positive button opens wireless settings, and the negative one
	 * just closes the dialog.
	 */
	private void showWirelessSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(R.string.nfc_no_wake_up);
		// 设置确定按钮
		builder.setPositiveButton(R.string.set_nfc,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}
				});
		// 取消按钮
		builder.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();
	}

	private void initNfc() {
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mAdapter != null) {
			// Set up the Pending Intent that will handle the scan result
			mPendingIntent = PendingIntent.getActivity(
					this,
					0,
					new Intent(getApplicationContext(), getClass())
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			// setting an intent filter for all (ndef) tags
			IntentFilter tech = new IntentFilter(
					NfcAdapter.ACTION_TECH_DISCOVERED);
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

			IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
			try {
				// Accepts any MIME type for NDEF; a malformed type would stop setup with a
				// RuntimeException.
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			mFilters = new IntentFilter[] { tech, ndef, tag };
			// setting tech lists for all (ndef) tags
			mTechLists = new String[][] { new String[] { IsoDep.class.getName(),
					NfcA.class.getName() } };
		}
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Pattern {0, 500}: no delay, 500 ms of vibration, and -1 means it does not repeat.
		vibrator.vibrate(new long[] { 0, 500 }, -1);
		callEIDReader(intent);
	}
	private Vibrator vibrator;
	private long duration = 3000;
	/**
	 * Each message slides ivCard in from 300 px to 0 over 3000 ms and queues the next one after
	 * the same delay, so the slide repeats every 3 seconds.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ObjectAnimator.ofFloat(ivCard, "translationX", 300, 0)
					.setDuration(duration).start();
			handler.sendEmptyMessageDelayed(0, duration);

		}
	};
	@ViewInject(R.id.ivCard)
	private ImageView ivCard;
	@ViewInject(R.id.ivPhone)
	private ImageView ivPhone;
	@ViewInject(R.id.main)
	private LinearLayout main;
	private EidBean mEidBean;
    public void sendRequest(){

		Request mRequest = HttpRequestFactory.getHead(getBaseApp()
				.getmLoginUser().getToken().getToken(), 0);
		Eid2SignVerifyBean mEid2SignVerifyBean=new Eid2SignVerifyBean();
		// eidCertId is read from the card as a JSON string holding eid_issuer, eid_issuer_sn and
		// eid_sn.
		JSONObject eid_info=JSON.parseObject(eidCertId);
		mEid2SignVerifyBean.setEidIssuer(eid_info.getString("eid_issuer"));
		mEid2SignVerifyBean.setEidIssuerSn(eid_info.getString("eid_issuer_sn"));
		mEid2SignVerifyBean.setEidSign(sign_info);
		mEid2SignVerifyBean.setEidSn(eid_info.getString("eid_sn"));
		mEid2SignVerifyBean.setDataToSign(data_to_sign_base64);
		mRequest.setRequestInfo(mEid2SignVerifyBean );
		mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.REALNAME_EID, this, ResponseBean.class, mRequest , new DefaultListener<ResponseBean>(this){

            @Override
            public void onResponseSuccess(ResponseBean arg0) {

                LogUtils.d("返回成功");
                // On success the user is returned home with a success message.
                backHomeActivity("实名认证成功");
            }

        }));

        mTransAction.startRequest();

    
}	

}
