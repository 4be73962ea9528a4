package com.beldelia.wxapi;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.http.model.MTrans;
import com.beldelia.manage.http.response.OrderResBean;

/** An order's payment result (bundle PRODUCT = OrderResBean). */
@ContentView(R.layout.activity_pay_result)
public class WXPayEntryActivity extends BaseActivity {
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
		MTrans mt = ((OrderResBean) mBundle.getSerializable("PRODUCT")).getMt();
		tvResult.setText(mt.getPayStatus() == 1 ? "支付成功" : mt.getPayStatus() == -1 ? "订单已撤销" : "未支付");
		tvOrderId.setText("订单编号：" + mt.getSerialNo());
		tvPrice.setText("订单金额：" + mt.getPayPrice() + "元");
	}
}
