package com.beldelia.base.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.beldelia.R;
import com.beldelia.android.ui.login.LoginActivity;
import com.beldelia.base.http.RequestQueue;
import com.beldelia.base.view.ViewInjector;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.http.TransAction;

/**
 * Base of the legacy screens: onCreate sets the @ContentView layout, injects @ViewInject fields and @OnClick
 * methods, reads mBundle (extra BUNDLE_STRING), then calls init().
 */
public class BaseActivity extends AppCompatActivity {
	public static final String BUNDLE_STRING = "BUNDLE_STRING";
	protected Bundle mBundle;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getLayoutInflater().setFactory2(new SupportViewFactory());
		super.onCreate(savedInstanceState);
		ContentView contentView = getClass().getAnnotation(ContentView.class);
		if (contentView != null) setContentView(contentView.value());
		ViewInjector.inject(this, getWindow().getDecorView());
		mBundle = getIntent().getBundleExtra(BUNDLE_STRING);
		init();
	}

	public void init() {
	}

	public void initToolBar() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	public void initBackButton(Toolbar toolBar) {
		toolBar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
		toolBar.setNavigationOnClickListener(v -> finishActivity());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
		finishActivity();
		return true;
	}

	public BaseApplication getBaseApp() {
		return (BaseApplication) getApplication();
	}

	public RequestQueue getMrequestQueue() {
		if (mRequestQueue == null) mRequestQueue = new RequestQueue();
		return mRequestQueue;
	}

	public TransAction getmTransAction() {
		return new TransAction(this, getMrequestQueue());
	}

	public TransAction getmTransAction(boolean isShowDialog) {
		return new TransAction(this, getMrequestQueue(), isShowDialog);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		startActivity(new Intent(this, cls).putExtra(BUNDLE_STRING, bundle));
	}

	public void startActivityForResult(Class<?> cls) {
		startActivityForResult(new Intent(this, cls), 0);
	}

	public void finishActivity() {
		finish();
	}

	public void backHomeActivity() {
		backHomeActivity(null);
	}

	/** Back to the legacy home, clearing the screens above it; the home shows msg. */
	public void backHomeActivity(String msg) {
		startActivity(new Intent(this, MainActivity.class).putExtra(MainActivity.MESSAGE, msg).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		finish();
	}

	/** Back to the login screen (the session is over), clearing the screens above. */
	public void backLoginActivity() {
		startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) mRequestQueue.stop();
	}

	/**
	 * The merged resources hold AndroidX appcompat's layouts under the names the support library inflates too, so
	 * their androidx.appcompat views are made as the support classes (same names under android.support.v7) that this
	 * activity casts them to; other views go to AppCompat's own factory.
	 */
	private class SupportViewFactory implements LayoutInflater.Factory2 {
		@Override
		public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
			if (!name.startsWith("androidx.appcompat.")) return getDelegate().createView(parent, name, context, attrs);
			try {
				return (View) Class.forName("android.support.v7." + name.substring(19))
						.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
			} catch (ReflectiveOperationException e) {
				throw new InflateException(name + ": " + e);
			}
		}

		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			return onCreateView(null, name, context, attrs);
		}
	}
}
