/*
 * Shows a web page given by the bundle's targetUrl, with the toolbar title from title, and keeps
 * all navigation inside the view. A WebViewClient reloads clicked links in place and shows the
 * progress bar. A WebChromeClient drives the bar until loading finishes, and load errors hide the
 * bar and show a dialog. The back key walks the page history before it leaves the activity.
 */
package com.beldelia.manage.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.util.DialogUtil;

/**
 * 通用WebView
 * 
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
	@ViewInject(R.id.wvCommonWebView)
	private WebView wvCommonWebView;

	@ViewInject(value = R.id.toolBar)
	private Toolbar toolBar;

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;

	@ViewInject(R.id.loadingBar)
	private ProgressBar loadingBar;

	/**
	 * Bundle keys read in init for the page address and the toolbar title.
	 */
	public static final String TARGET_URL = "targetUrl";
	public static final String TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();

		String targetUrl = mBundle.getString(TARGET_URL);
		String title = mBundle.getString(TITLE);

		tvTitle.setText(title);

		// onProgressChanged reports values from 0 to 100, which matches this maximum.
		loadingBar.setMax(100);

		wvCommonWebView.getSettings().setJavaScriptEnabled(true);
		wvCommonWebView.getSettings().setBuiltInZoomControls(true);

		wvCommonWebView.loadUrl(targetUrl);

		wvCommonWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps navigation in this view instead
				// of handing it to another app.
				wvCommonWebView.loadUrl(url);
				loadingBar.setVisibility(View.VISIBLE);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 请求失败
				loadingBar.setVisibility(View.GONE);
				loadingBar.setProgress(0);
				// Any load error resets the bar and shows a retry message.
				DialogUtil.show(WebViewActivity.this, "网络繁忙，请稍候重试");
			}
		});

		wvCommonWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				loadingBar.setProgress(newProgress);
				// At 100 the bar is hidden and reset, so the next navigation starts from zero.
				if (100 == newProgress) {
					loadingBar.setVisibility(View.GONE);
					loadingBar.setProgress(0);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				LogUtils.d("url=" + url);
				LogUtils.d("message=" + message);
				LogUtils.d("JsResult=" + result);
				// The alert is only logged here; the default handling still runs.
				return super.onJsAlert(view, url, message, result);
			}
		});

		// Page scripts reach JSObject as window.order, and only its @JavascriptInterface methods
		// are visible to them.
		wvCommonWebView.addJavascriptInterface(new JSObject(), "order");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back goes to the previous page while history exists; otherwise the normal back
			// handling closes the activity.
			if (wvCommonWebView.canGoBack()) {
				wvCommonWebView.goBack();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	class JSObject {
		@JavascriptInterface
		public void createOrder(String param) {

		}

	}
}
