/*
 * Shows the logged-in account's orders. init() sets up a vertical list, queues one ORDER_LIST
 * request with the login token and page 0 in its head, and starts it. On success the reply's
 * dataList is parsed into MTrans rows and handed to a new OrderListAdapter. The list stays empty
 * until the reply arrives. Failures are handled by DefaultListener and by the error listener that
 * HttpRequestFactory attaches.
 */
package com.beldelia.manage.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.adapter.OrderListAdapter;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.ListPage;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.model.MTrans;

/** The account's orders (product!orderList.action); an unpaid one's pay button opens ProductInfoActivity. */
@ContentView(R.layout.activity_order_list)
public class OrderListActivity extends BaseActivity {
	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;
	@ViewInject(R.id.rvContent)
	private RecyclerView rvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();
		rvContent.setLayoutManager(new LinearLayoutManager(this));
		TransAction transAction = getmTransAction();
		// Only page 0 is requested; nothing here asks for later pages.
		transAction.addRequest(HttpRequestFactory.getRequest(URLConfig.ORDER_LIST, this, ListPage.class,
				HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0), new DefaultListener<ListPage>(this) {
					@Override
					public void onResponseSuccess(ListPage response) {
						// dataList arrives as an untyped JSONArray, so it is written back to text
						// and parsed into MTrans. Each reply sets a fresh adapter rather than
						// adding to the old one.
						rvContent.setAdapter(new OrderListAdapter(JSON.parseArray(response.getDataList().toString(), MTrans.class)));
					}
				}));
		transAction.startRequest();
	}
}
