/*
 * Shows the final real-name step with name, phone and email inputs. The add button returns to the
 * home screen through backHomeActivity without reading the inputs.
 */
package com.beldelia.manage.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;

@ContentView(R.layout.activity_real_name_last)
public class RealNameLastStepActivity extends BaseActivity
{
	@ViewInject(R.id.toolBar)
	private Toolbar		toolBar;
	@ViewInject(R.id.etName)
	private TextInputLayout etName;
	@ViewInject(R.id.etPhone)
	private TextInputLayout etPhone;
	@ViewInject(R.id.etEmail)
	private TextInputLayout etEmail;

	public static final String ADD_USER_INFO ="ADD_USER_INFO";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Unlike the other screens, no back button is attached to this toolbar.
		initToolBar();
	}

	@Override
	public void init()
	{
		super.init();

	}

	@OnClick(R.id.btAdd)
	public void btOnClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btAdd:
				backHomeActivity();
				break;
		}
	}

}
