/*
 * Covers buying a package from the legacy home. The product list comes from the stub server, and
 * opening a package creates an order that the info screen shows. Without WeChat that order stays
 * unpaid, and the order list offers to pay it again without creating another order. The second
 * test imitates WeChat's pay callback: it reads the private PayReq from ProductInfoActivity,
 * builds a cancelled PayResp with the same extData, and sends it to WXPayEntryActivity through the
 * WeChat SDK's message channel. Both tests read server.data directly to see what the app wrote.
 */
package com.beldelia.manage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.Wait;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.OrderListActivity;
import com.beldelia.manage.activity.ProductActivity;
import com.beldelia.manage.activity.ProductInfoActivity;
import com.beldelia.stub.StubServer;
import com.beldelia.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The adapter is only set once the list has loaded, so this polls for it; callers call rows
     * again after each screen change instead of keeping the view.
     */
    private static RecyclerView rows(Activity a) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rvContent);
        Wait.until(() -> rv.getAdapter() != null);
        return rv;
    }

    @Test
    public void aPackageIsOrderedStaysUnpaidWithoutWeChatAndTheOrderListOffersToPayIt() throws Exception {
        StubServer server = TestServer.restart();
        MainActivity home = Legacy.center();
        home.findViewById(R.id.cvPackage).performClick();
        ProductActivity products = Legacy.next(home, ProductActivity.class);
        assertEquals("基础套餐", text(products, R.id.tvPackageName));
        // The package list holds two rows; row 1 is the package clicked below.
        assertEquals(2, rows(products).getAdapter().getItemCount());
        assertEquals("50次套餐", text(Legacy.row(rows(products), 1).itemView, R.id.tvPackageName));

        Legacy.row(rows(products), 1).itemView.performClick();
        ProductInfoActivity info = Legacy.next(products, ProductInfoActivity.class);
        // The orders array starts with one order, so a second entry is the order this click
        // created; the order id text must also be filled in before the test reads it.
        Wait.until(() -> server.data.getJSONArray("orders").size() == 2 && !text(info, R.id.tvOrderId).isEmpty());
        // The JSONObject comes from the stub's live data, so later reads of payStatus see any
        // change the server makes.
        JSONObject order = server.data.getJSONArray("orders").getJSONObject(1);
        assertEquals("订单编号：" + order.getString("serialNo"), text(info, R.id.tvOrderId));
        assertEquals("订单金额：200.0元/次", text(info, R.id.tvPrice));
        info.findViewById(R.id.btAdd).performClick();
        // Pressing the pay button leaves payStatus at 0, because the payment never completes in
        // this environment.
        assertEquals(0, order.getIntValue("payStatus"));

        home.findViewById(R.id.llOrder).performClick();
        OrderListActivity orders = Legacy.next(home, OrderListActivity.class);
        assertEquals(2, rows(orders).getAdapter().getItemCount());
        // Row 0 is the existing paid order and row 1 is the new unpaid one; only the unpaid row
        // shows a pay button.
        View paid = Legacy.row(rows(orders), 0).itemView, unpaid = Legacy.row(rows(orders), 1).itemView;
        assertEquals("已支付", text(paid, R.id.tvState));
        assertEquals(View.GONE, paid.findViewById(R.id.btPay).getVisibility());
        assertEquals("未支付", text(unpaid, R.id.tvState));
        unpaid.findViewById(R.id.btPay).performClick();
        ProductInfoActivity again = Legacy.next(orders, ProductInfoActivity.class);
        Wait.until(() -> !text(again, R.id.tvOrderId).isEmpty());
        assertEquals("订单编号：" + order.getString("serialNo"), text(again, R.id.tvOrderId));
        // Paying from the list reopens the same serial number, and the count still being 2 shows
        // no new order was created.
        assertEquals(2, server.data.getJSONArray("orders").size());
    }

    @Test
    public void weChatsPayCallbackHandsItsIntentToTheWeChatApiAndShowsTheResponse() throws Exception {
        StubServer server = TestServer.restart();
        MainActivity home = Legacy.center();
        home.findViewById(R.id.cvPackage).performClick();
        ProductActivity products = Legacy.next(home, ProductActivity.class);
        Legacy.row(rows(products), 1).itemView.performClick();
        ProductInfoActivity info = Legacy.next(products, ProductInfoActivity.class);
        Wait.until(() -> !text(info, R.id.tvOrderId).isEmpty());
        // req is private, so reflection reads the PayReq the screen built.
        Field req = ProductInfoActivity.class.getDeclaredField("req");
        req.setAccessible(true);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // Copying the request's extData into the response ties the callback to this order, which
        // the order id check on the result screen relies on.
        resp.extData = ((PayReq) req.get(info)).extData;
        // The callback is addressed to WXPayEntryActivity inside this app's own package.
        MMessageActV2.Args callback = new MMessageActV2.Args();
        callback.targetPkgName = info.getPackageName();
        callback.targetClassName = WXPayEntryActivity.class.getName();
        callback.bundle = new Bundle();
        // The response fields are written into the bundle, and a wx_token_key entry is added next
        // to them.
        resp.toBundle(callback.bundle);
        callback.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(info, callback);
        WXPayEntryActivity result = Legacy.next(info, WXPayEntryActivity.class);
        assertEquals("支付已取消", text(result, R.id.tvResult));
        assertEquals(text(info, R.id.tvOrderId), text(result, R.id.tvOrderId));
        // A cancelled payment leaves the order's payStatus at 0 on the server.
        assertEquals(0, server.data.getJSONArray("orders").getJSONObject(1).getIntValue("payStatus"));
    }
}
