/*
 * Shows an order for a product and starts payment through the WeChat open SDK. init reads the
 * product and the order serial number from the launch bundle and posts them to PRODUCT_DO. A
 * successful reply with pay status 0 shows the order details and fills a signed PayReq, which the
 * add button then sends to WeChat. When the reply reports any other pay status, the same button
 * opens WXPayEntryActivity with the order reply instead.
 */
package com.beldelia.manage.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.model.MProduct;
import com.beldelia.manage.http.request.ProductReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.OrderResBean;
import com.beldelia.wxapi.WXPayEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.activity_product_info)
public class ProductInfoActivity extends BaseActivity {

    /**
     * Bundle keys under which the caller passes the MProduct and an existing order serial number.
     */
    public static final String MY_PRODUCT = "MY_PRODUCT";
    public static final String ORDER_ID = "ORDER_ID";

    @ViewInject(R.id.tvOrderId)
    private TextView tvOrderId;
    @ViewInject(R.id.tvPrice)
    private TextView tvPrice;
    @ViewInject(R.id.tvInfo)
    private TextView tvInfo;
    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;

    @ViewInject(R.id.ivChecked)
    private ImageView ivChecked;

    private PayReq req;
    // IWXAPI 是第三方app和微信通信的openapi接口
    IWXAPI msgApi;

    private MProduct mProduct;
    private String mOrderId;
    private Request request;

    private TransAction mTransAction;
    private OrderResBean mOrderResBean;

    /**
     * Last pay status from the server. 0 means the order still needs paying, and the value stays 0
     * until a reply arrives.
     */
    private int payState = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        initBackButton(toolBar);
    }


    @Override
    public void init() {
        super.init();
        req = new PayReq();
        // created here: the opensdk factory reads the application context, which a field initializer does not have yet
        msgApi = WXAPIFactory.createWXAPI(this, null);
        //注册APPID
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        mTransAction = getmTransAction();

        // Either value may be absent from the bundle; sendRequest sends only the ones present.
        mProduct = (MProduct) mBundle.getSerializable(MY_PRODUCT);
        mOrderId = mBundle.getString(ORDER_ID);
        // The check icon is tinted orange with SRC_ATOP, which recolours only the drawable's
        // opaque pixels.
        Drawable checkedDrawable = getResources().getDrawable(R.drawable.xzlxr_icon_ok);
        checkedDrawable.setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_ATOP);
        ivChecked.setImageDrawable(checkedDrawable);
        sendRequest();
    }

    @OnClick(R.id.btAdd)
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.btAdd:
                // With payState 0 this sends req, which genPayReq fills only after a successful
                // reply. A tap before then sends the freshly created, unfilled PayReq.
                if (payState == 0) {
                    sendPayReq();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PRODUCT", mOrderResBean);
                    startActivity(WXPayEntryActivity.class, bundle);
                }
                break;
        }
    }


    public void sendRequest() {
        // A fresh header is built from the current login token on each call.
        request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
        ProductReqBean mProductReqBean = new ProductReqBean();
        if (mProduct != null)
            mProductReqBean.setProductId(mProduct.getId());
        if (mOrderId != null)
            mProductReqBean.setSerialNo(mOrderId);
        request.setRequestInfo(mProductReqBean);

        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.PRODUCT_DO, this, OrderResBean.class, request, new DefaultListener<OrderResBean>(this) {
            @Override
            public void onResponseSuccess(OrderResBean response) {
                LogUtils.d("success:" + response.toString());
                mOrderResBean = response;
                // Details and the pay request are prepared only for unpaid orders. For any other
                // status the reply is simply kept for the button.
                payState = response.getMt().getPayStatus();
                if (payState == 0) {
                    tvOrderId.setText("订单编号：" + response.getMt().getSerialNo());
                    tvPrice.setText("订单金额：" + response.getMt().getPayPrice() + "元/次");
                    tvInfo.setText(response.getMt().getRemark());
                    genPayReq();
                }
            }
        }));
        mTransAction.startRequest();
    }


    /**
     * Fills req from the order's prepay id plus a fresh nonce and a timestamp in seconds, then
     * signs the six payment fields.
     */
    private void genPayReq() {
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_PARTNER_ID";
        req.prepayId = mOrderResBean.getWxAppPay().getPrepayId();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());
        // The whole order reply travels to WeChat as JSON in extData.
        req.extData = JSON.toJSONString(mOrderResBean);

        // The pairs are added in ascending key order, and genAppSign keeps list order, so
        // reordering these adds changes the signed string.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);
    }

    private void sendPayReq() {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * The nonce is the MD5 digest of a random integer from 0 to 9999 written in decimal.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Appends name=value& for each pair in list order, then key= and the API key, and returns the
     * MD5 digest upper-cased. For example, the input is appid=A&noncestr=N&...&timestamp=T&key=K.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_API_KEY");


        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }
}
