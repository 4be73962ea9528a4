/*
 * Displays the about screen. ContentView and ViewInject supply the layout and both views, onCreate
 * sets up the toolbar and its back button, and init writes the versionName from
 * BaseApplication.info into tvVersion.
 */
package com.beldelia.manage.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.app.BaseApplication;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;

	@ViewInject(R.id.tvVersion)
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initBackButton(toolBar);

	}

	@Override
	public void init() {
		super.init();
		tvVersion.setText("版本号：" + BaseApplication.info.versionName);
	}
}
