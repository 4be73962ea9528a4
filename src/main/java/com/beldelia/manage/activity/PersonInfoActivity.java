/*
 * Shows the logged-in account's profile from the app's login user: account, mobile number with its
 * middle digits masked, name, ID code and real-name status. init fills all of these once inside a
 * single try block, and tapping the code row opens MyCodeActivity.
 */
package com.beldelia.manage.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.enums.RealNameState;
import com.beldelia.manage.http.response.UserInfoResBean;

import org.apache.commons.lang.StringUtils;

@ContentView(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity {
	@ViewInject(R.id.rlCode)
	private RelativeLayout rlCode;
	@ViewInject(R.id.tvAccount)
	private TextView tvAccount;
	@ViewInject(R.id.tvPhone)
	private TextView tvPhone;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.tvIdcode)
	private TextView tvIdcode;
	@ViewInject(R.id.tvState)
	private TextView tvState;

	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;

	private UserInfoResBean mAccountBean;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();
		// Any exception inside this block ends the filling at that point, so every later field
		// keeps its layout text. A mobile number that is too short or a status that RealNameState
		// cannot map would cause this.
		try {
			//加载数据
			mAccountBean = getBaseApp().getmLoginUser().getAccount();

			tvAccount.setText(mAccountBean.getAccount());

			if (StringUtils.isNotBlank(mAccountBean.getMobile())) {
				String phone = mAccountBean.getMobile();

				// The prefix length works out to 3 and the suffix starts at index 7, so an
				// 11-digit number such as 12345678901 becomes 123****8901. A number shorter than 7
				// characters throws here.
				String phonePrefix = phone.substring(0, phone.length() - phone.substring(3).length());
				String phoneSufix = phone.substring(7);
				phone = phonePrefix + "****" + phoneSufix;
				tvPhone.setText(phone);
			}

			if (StringUtils.isNotBlank(mAccountBean.getName())) {
				tvName.setText(mAccountBean.getName());
			}

			if (StringUtils.isNotBlank(mAccountBean.getIdCode())) {
				tvIdcode.setText(mAccountBean.getIdCode());
			}

			tvState.setText(RealNameState.valueOf(mAccountBean.getStatus()).value());
		}catch (Exception e){

		}
	}


	@OnClick(R.id.rlCode)
	public void btOnClick(View view) {
		switch (view.getId()) {
			case R.id.rlCode:
				startActivity(MyCodeActivity.class);
				break;
		}
	}


}
