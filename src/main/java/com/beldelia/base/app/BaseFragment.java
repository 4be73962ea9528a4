/*
 * Keeps one content view per fragment instance across onCreateView calls. Subclasses build their
 * layout and listeners once, and only reStartView() runs each time the screen returns.
 */
package com.beldelia.base.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldelia.base.view.ViewInjector;

/** Base of the legacy fragments: createView() calls initView(layout), then init(), initListener(); reStartView() on every show. */
public class BaseFragment extends Fragment {
	public BaseActivity baseActivity;
	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On later calls the kept view is first detached from its old container, because a view
		// that has a parent cannot be added to another.
		if (view == null) {
			baseActivity = (BaseActivity) getActivity();
			createView();
			init();
			initListener();
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		reStartView();
		return view;
	}

	public void createView() {
	}

	protected void initView(int layoutId) {
		view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
		ViewInjector.inject(this, view);
	}

	protected void init() {
	}

	protected void initListener() {
	}

	public void reStartView() {
	}

	public void sendRequest() {
	}
}
