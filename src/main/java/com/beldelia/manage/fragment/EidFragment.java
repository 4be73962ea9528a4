/*
 * Reads an eID card over NFC, signs a freshly built challenge with the card using the password
 * typed on screen, and passes the certificate fields and signature to VerificationActivity. The
 * host activity calls start and stop around showing this page and passes NFC intents to
 * callEIDReader. start also runs a repeating card-slide animation through a Handler that
 * reschedules itself. callEIDReader fills the card fields and then calls getEidInfo, which builds
 * the challenge and signature. sendRequest reads those fields, so the three must run in that
 * order.
 */
package com.beldelia.manage.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eidlink.sdk.EidCard;
import com.eidlink.sdk.EidCardException;
import com.eidlink.sdk.EidCardFactory;
import com.beldelia.R;
import com.beldelia.base.app.BaseFragment;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.activity.VerificationActivity;
import com.beldelia.manage.enums.EidErrorState;
import com.beldelia.manage.http.EidBean;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.request.Eid2SignVerifyBean;
import com.beldelia.manage.util.FddUtil;
import com.beldelia.manage.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.UUID;

public class EidFragment extends BaseFragment {

    @ViewInject(R.id.ivCard)
    private ImageView ivCard;
    @ViewInject(R.id.ivPhone)
    private ImageView ivPhone;
    @ViewInject(R.id.etPassword)
    private TextInputLayout etPassword;
    @ViewInject(R.id.btSend)
    private Button btSend;


    /**
     * Length of one slide animation in milliseconds, also used as the delay between handler
     * messages, so each slide starts as the previous one ends.
     */
    private long duration = 3000;
    private EidCard eidCard;
    /**
     * These fields carry state from the card read through signing to sendRequest; each new card
     * read overwrites them.
     */
    private String biz_sequence_id;
    private String biz_time;
    private int algorithm;
    private String data_to_sign_base64;
    private String sign_info;
    private boolean is_eid_card;
    private String eidCertId;
    private String idcarrier;
    private String eid_sign_info;
    private TransAction mTransAction;

    private EidBean mEidBean;

    @Override
    public void createView() {
        initView(R.layout.fragment_eid);
    }

    @Override
    protected void init() {
        super.init();
        mTransAction = baseActivity.getmTransAction();
    }

    public void start() {
        // Starts the animation loop. Each message posts the next one, so only stop ends it.
        handler.sendEmptyMessage(0);
        // If the NFC adapter held by VerificationActivity is turned off, a dialog offers to open
        // the system wireless settings.
        if (!VerificationActivity.getmAdapter().isEnabled()) {
            showWirelessSettingsDialog();
        }
    }

    public void stop() {
        // Removing the pending message ends the loop; clearAllAnimations stops the slide that is
        // currently running.
        handler.removeMessages(0);
        ObjectAnimator.clearAllAnimations();
    }

    @Override
    public void reStartView() {
        super.reStartView();
    }

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Slides ivCard from 300 px to the right back to its place over duration, then
            // schedules the next slide.
            ObjectAnimator.ofFloat(ivCard, "translationX", 300, 0).setDuration(duration).start();
            handler.sendEmptyMessageDelayed(0, duration);
        }
    };


    public void callEIDReader(Intent intent) {
        LogUtils.d("callEIDReader");
        String action = intent.getAction();
        // Only tech-discovered NFC intents are handled; any other action is ignored without a
        // message.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // Wraps the tag as IsoDep, the ISO 14443-4 channel that the card SDK uses to talk to
            // the card.
            IsoDep tech = IsoDep.get(tag);
            try {
                //1.判断是否为EID卡
                eidCard = EidCardFactory.getEidCardInstanceForNfc(tech);
                is_eid_card = eidCard.isEidCard();
                idcarrier = eidCard.getCarrierId();
                eidCertId = eidCard.getEidCertId();
                // Errors from reading the card are shown as a toast here; errors from signing are
                // handled inside getEidInfo.
                getEidInfo();
            } catch (EidCardException ex) {
                FddUtil.showToast(view, ex.getErrorDetail());
            }


        }

    }

    private void getEidInfo() {
        try {
            //2.进行EID签名
            algorithm = 20;
            // The password is read when signing runs, so it must be entered before the card is
            // tapped.
            String password = etPassword.getEditText().getText().toString();
            // A card that is not an eID card stops here with an error toast, before any signing.
            if (!is_eid_card) {
                FddUtil.showToast(view, EidErrorState.ERR_CARD_NOT_EID.value());
                return;
            }

            biz_sequence_id = UUID.randomUUID().toString();
            biz_time = Utils.getBizTime();
            // The challenge is the business time, a random number from Utils.getRandom16Number and
            // a UUID, joined by colons and encoded as UTF-8. The same bytes are signed and sent as
            // Base64, so the data sent matches what was signed.
            byte[] data_to_sign_bs = (biz_time + ":" + Utils.getRandom16Number() + ":" + biz_sequence_id).getBytes("UTF-8");//16位随机数
            // NO_WRAP keeps the Base64 text on one line without newline characters.
            data_to_sign_base64 = Base64.encodeToString(data_to_sign_bs, Base64.NO_WRAP);
            // The card signs the challenge with the entered password; a card-side failure raises
            // EidCardException.
            sign_info = Base64.encodeToString(eidCard.sign(password, data_to_sign_bs, algorithm), Base64.NO_WRAP);
            if (Utils.createUUID().length() > 0 && "YOUR_EID_APP_ID".length() > 0
                    && eidCertId.length() > 0 && data_to_sign_base64.length() > 0
                    && sign_info.length() > 0 && "20".length() > 0 && "01".length() > 0) {
                sendRequest();
            }
        } catch (EidCardException e) {
            e.printStackTrace();
            int errCode = e.getErrorCode();
            // Uses the local message when EidErrorState knows the error code, and otherwise falls
            // back to the SDK's own error detail.
            String errDetail = EidErrorState.valueOf(errCode) != null ? EidErrorState.valueOf(errCode).value() : e.getErrorDetail();
            LogUtils.e(errCode + ":" + errDetail);
            FddUtil.showToast(view, errDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有打开NFC则弹出设置对话框
     */
    private void showWirelessSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(R.string.nfc_no_wake_up);
        // The positive button opens the system wireless settings; the negative button only closes
        // the dialog.
        builder.setPositiveButton(R.string.set_nfc,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(R.string.cancle,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    @Override
    public void sendRequest() {
        Eid2SignVerifyBean mEid2SignVerifyBean = new Eid2SignVerifyBean();
        // The card's certificate id is parsed as a JSON object; the issuer, issuer serial and eID
        // serial are read from its keys.
        JSONObject mCertId = JSON.parseObject(eidCertId);
        mEid2SignVerifyBean.setEidIssuer(mCertId.getString("eid_issuer"));
        mEid2SignVerifyBean.setEidIssuerSn(mCertId.getString("eid_issuer_sn"));
        mEid2SignVerifyBean.setEidSign(sign_info);
        mEid2SignVerifyBean.setEidSn(mCertId.getString("eid_sn"));
        mEid2SignVerifyBean.setDataToSign(data_to_sign_base64);
        ((VerificationActivity) baseActivity).eidCallBack(mEid2SignVerifyBean);
    }


}
