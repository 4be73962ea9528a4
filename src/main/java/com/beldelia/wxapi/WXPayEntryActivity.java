/*
 * Shows an order's payment result by one of two paths. With a bundle, init reads the OrderResBean
 * under PRODUCT and shows its stored pay status. Without one, init passes the launch intent to the
 * WeChat API, which calls back onResp; there the result code picks the message, and the order is
 * parsed from the response's extData JSON. Both paths fill in the order number and price through
 * showOrder.
 */
package com.beldelia.wxapi;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.http.model.MTrans;
import com.beldelia.manage.http.response.OrderResBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * An order's payment result: from ProductInfoActivity (bundle PRODUCT = OrderResBean), or started by WeChat after a
 * payment, whose response (through the WeChat API) gives the result and, in extData, the order of the pay request.
 */
@ContentView(R.layout.activity_pay_result)
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;
	@ViewInject(R.id.tvResult)
	private TextView tvResult;
	@ViewInject(R.id.tvOrderId)
	private TextView tvOrderId;
	@ViewInject(R.id.tvPrice)
	private TextView tvPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();
		// A null mBundle is taken to mean a launch by WeChat; handleIntent then dispatches the
		// intent to onReq or onResp on this activity.
		if (mBundle == null) {
			WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
			return;
		}
		MTrans mt = ((OrderResBean) mBundle.getSerializable("PRODUCT")).getMt();
		// payStatus 1 shows paid, -1 shows a revoked order, and any other value shows unpaid.
		tvResult.setText(mt.getPayStatus() == 1 ? "支付成功" : mt.getPayStatus() == -1 ? "订单已撤销" : "未支付");
		showOrder(mt);
	}

	private void showOrder(MTrans mt) {
		// payPrice is printed as it is, followed by the yuan unit; nothing formats the decimal
		// places.
		tvOrderId.setText("订单编号：" + mt.getSerialNo());
		tvPrice.setText("订单金额：" + mt.getPayPrice() + "元");
	}

	/**
	 * Requests from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// ERR_OK shows success, ERR_USER_CANCEL shows cancelled, and any other code shows failure.
		tvResult.setText(resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功" : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败");
		// The cast treats the response as a PayResp, and extData must hold the OrderResBean JSON
		// put there with the pay request. The order shown is that copy, not one fetched from the
		// server.
		showOrder(JSON.parseObject(((PayResp) resp).extData, OrderResBean.class).getMt());
	}
}
