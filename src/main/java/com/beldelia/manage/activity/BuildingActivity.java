/*
 * Shows the injected building layout and calls initToolBar and initBackButton on its toolbar, with
 * no other behaviour.
 */
package com.beldelia.manage.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;

@ContentView(R.layout.activity_building)
public class BuildingActivity extends BaseActivity {
	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initBackButton(toolBar);
	}
}
