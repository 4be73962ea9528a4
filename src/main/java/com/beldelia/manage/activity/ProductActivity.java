/*
 * Shows the logged-in account's current package and a list of products fetched from the server.
 * init fills the header from the account's first product entry, then builds the authorised request
 * header, an image loader and the list layout. It then calls sendRequest, which needs all of these
 * to be set already. The response's product list goes into a ProductAdapter that shares the image
 * loader.
 */
package com.beldelia.manage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.http.toolbox.ImageLoader;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.adapter.ProductAdapter;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.model.MAccountProduct;
import com.beldelia.manage.http.model.MProduct;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ProductResBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_product)
public class ProductActivity extends BaseActivity {
	@ViewInject(R.id.tvPackageName)
	private TextView tvPackageName;
	@ViewInject(R.id.tvTimes)
	private TextView tvTimes;
	@ViewInject(R.id.tvDate)
	private TextView tvDate;
	@ViewInject(R.id.rvContent)
	private RecyclerView rvContent;

	private ProductAdapter mPackageAdapter;
	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;

	private TransAction mTransAction;
	private List<MProduct> mProductList;
	private Request request;

	private ImageLoader imageLoader;
	/**
	 * Backs the image loader's cache. It is a plain map kept for the activity's lifetime, and
	 * nothing here removes entries.
	 */
	private Map<String, Bitmap> imgCache = new HashMap<String, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();
		// Only the first entry of the account's product list is shown. A null or empty list falls
		// back to the no-package text, with zero uses left and no expiry.
		if (getBaseApp().getmLoginUser().getAccount().getAps() != null && getBaseApp().getmLoginUser().getAccount().getAps().size() > 0) {
			MAccountProduct mMAccountProduct = getBaseApp().getmLoginUser().getAccount().getAps().get(0);
			tvPackageName.setText(mMAccountProduct.getPackName());
			tvTimes.setText("剩余次数：" + mMAccountProduct.getLeftNum() + "次");
			tvDate.setText("套餐有效期：" + mMAccountProduct.getFinishTime());
		} else {
			tvPackageName.setText("暂无套餐");
			tvTimes.setText("剩余次数：0次");
			tvDate.setText("套餐有效期：无");
		}

		// Request header built from the login token; sendRequest reuses this same object on each
		// call.
		request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);

		mTransAction = getmTransAction();

		// 图片请求缓存list
		imageLoader = new ImageLoader(getMrequestQueue(), new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap bitmap) {
				imgCache.put(key, bitmap);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return imgCache.get(key);
			}
		});

		rvContent.setLayoutManager(new LinearLayoutManager(this));
		rvContent.setHasFixedSize(true);
		rvContent.setItemAnimator(new DefaultItemAnimator());
		sendRequest();
	}


	public void sendRequest() {

		mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.PRODUCT_LIST, this, ProductResBean.class, request, new DefaultListener<ProductResBean>(this) {

			@Override
			public void onResponseSuccess(ProductResBean response) {
				mProductList = response.getMps();
				// The first successful response creates the adapter and attaches it to the list.
				// Later responses only notify the existing adapter.
				if (mPackageAdapter == null) {
					mPackageAdapter = new ProductAdapter(mProductList, imageLoader);
					rvContent.setAdapter(mPackageAdapter);
				} else {
					mPackageAdapter.notifyDataSetChanged();
				}
			}
		}));

		mTransAction.startRequest();
	}

}
