/*
 * Lets the user choose bank-card or eID real-name verification on two tabs backed by a ViewPager.
 * Each page holds the first-step fragment for its method. sendRequest posts the given person info
 * to the REALNAME endpoint and, on success, opens the next step that matches the page currently
 * shown.
 */
package com.beldelia.manage.activity;

import android.os.Bundle;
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
import com.beldelia.manage.fragment.BankCardSetp1Fragment;
import com.beldelia.manage.fragment.EidSetp1Fragment;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.PersonInfoReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ResponseBean;

@ContentView(R.layout.activity_real_name)
public class RealNameAuthenticationActivity extends BaseActivity
{
	@ViewInject(R.id.toolBar)
	private Toolbar						toolBar;
	@ViewInject(R.id.tabs)
	private TabLayout					tabs;
	@ViewInject(R.id.vpContent)
	private ViewPager					vpContent;
	@ViewInject(R.id.main)
	private ViewGroup					main;

	private TransAction					mTransAction;

	private VerificationAdapter			mVerificationAdapter;

	/**
	 * Order matters: index 0 pairs with the bank-card tab and the photo step, and index 1 with the
	 * eID tab and the eID step.
	 */
	private BaseFragment[] mBaseFragmentList=new BaseFragment[]{new BankCardSetp1Fragment(),new EidSetp1Fragment()};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init()
	{
		super.init();

		mTransAction = getmTransAction();

		// These tabs must exist before setupViewPager, which reads their text as page titles.
		// setupWithViewPager then rebuilds the tabs from the adapter's titles.
		tabs.addTab(tabs.newTab().setText(R.string.bankCard_vertifitiong));
		tabs.addTab(tabs.newTab().setText(R.string.eID_vertifitiong));

		setupViewPager();
		tabs.setupWithViewPager(vpContent);
	}

	private void setupViewPager()
	{

		mVerificationAdapter = new VerificationAdapter(getSupportFragmentManager());
		mVerificationAdapter.addFragment(mBaseFragmentList[0], tabs.getTabAt(0).getText().toString());
		mVerificationAdapter.addFragment(mBaseFragmentList[1], tabs.getTabAt(1).getText().toString());

		vpContent.setAdapter(mVerificationAdapter);
	}

	public void sendRequest(PersonInfoReqBean requestBean)
	{

		// Each call builds a new header from the current login token and attaches the caller's
		// bean.
		Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
		request.setRequestInfo(requestBean);

		mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.REALNAME, this, ResponseBean.class, request, new DefaultListener<ResponseBean>(this)
		{

			@Override
			public void onResponseSuccess(ResponseBean response)
			{
				LogUtils.d("返回成功");
				// The page shown when the reply arrives decides the next screen, not the page that
				// sent the request.
				if (vpContent.getCurrentItem() == 0)
				{
					startActivity(RealNameStep4PhotoActivity.class);
				}
				else if (vpContent.getCurrentItem() == 1)
				{
					startActivity(RealNameStep4eIDActivity.class);
				}
			}
		}));

		mTransAction.startRequest();
	}

}
