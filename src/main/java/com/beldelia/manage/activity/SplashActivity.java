/*
 * Runs the welcome screen: a three-page pager that turns its own pages every few seconds, a dot
 * indicator kept in step with it, a set of looping view animations, and a version check sent at
 * start. One shared Handler drives both the page timer (message 0) and the background pan (message
 * 1). The pan can start only after a pre-draw listener has measured the background width. Touching
 * the pager pauses the timer until the finger lifts. A newer version reported by the server leads
 * either straight to a download service or to a dialog offering it. onDestroy tears down the
 * requests, messages and animators set up here.
 */
package com.beldelia.manage.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.beldelia.R;
import com.beldelia.android.ui.login.LoginActivity;
import com.beldelia.android.ui.login.RegisterActivity;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.app.BaseApplication;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.adapter.WelcomeAdapter;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ClientResVersion;
import com.beldelia.manage.service.DownloadService;
import com.beldelia.manage.util.DialogUtil;
import com.beldelia.manage.view.loopviewpager.LoopViewPager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_welcome)
public class SplashActivity extends BaseActivity {

	@ViewInject(R.id.ivPerson)
	private ImageView ivPerson;
	@ViewInject(R.id.ivBg)
	private ImageView ivBg;
	@ViewInject(R.id.ivPersonBg)
	private ImageView ivPersonBg;
	@ViewInject(R.id.vpWelcome)
	private LoopViewPager vpWelcome;
	private WelcomeAdapter mAdapter;
	@ViewInject(R.id.rgIndex)
	private RadioGroup rgIndex;
	/**
	 * The page shown now. It is written both by the timer in handleMessage and by onPageSelected
	 * when the user swipes, so the next automatic step continues from where the user left off.
	 */
	private int currentPage = 0;
	/**
	 * Four seconds between automatic page changes, also used when re-arming the timer after a
	 * touch ends.
	 */
	private int delayMillis = 4 * 1000;
	/**
	 * Every endless animator started here is collected so onDestroy can cancel them all.
	 */
	private final List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Wraps over the three pages, e.g. from page 2 the next step is (2 + 1) % 3 =
					// 0. The message then re-posts itself, so the timer keeps running until its
					// messages are removed.
					currentPage = (currentPage + 1) % 3;
					vpWelcome.setCurrentItem(currentPage);
					handler.sendEmptyMessageDelayed(0, delayMillis);
					break;
				case 1:
					// Pans the background right by half its measured width over five seconds and
					// restarts from 0 forever. width must already be set, which is why this runs
					// only on message 1 from the pre-draw listener.
					ObjectAnimator ob = ObjectAnimator.ofFloat(ivBg, "translationX", 0f, width / 2f);
					ob.setInterpolator(new LinearInterpolator());
					ob.setDuration(5000);
					ob.setRepeatCount(ValueAnimator.INFINITE);
					ob.setRepeatMode(ValueAnimator.RESTART);
					ob.start();
					animators.add(ob);
					break;
				default:
					break;
			}
		}
	};
	private TransAction mTransAction;
	private Request request;
	private String downLoadUrl;
	private float width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds one non-clickable indicator button per page, with ids 0 to 2, so
		// rgIndex.check(position) selects the dot for a pager position directly.
		for (int j = 0; j < 3; j++) {
			RadioButton rb = new RadioButton(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT); // 一个组件
			rb.setPadding(0, 0, 20, 0); // 设置间距
			rb.setId(j);
			rb.setClickable(false); // 禁止default点击事件
			rb.setLayoutParams(params);
			rb.setButtonDrawable(R.drawable.radio_selector); // 添加图表样式
			rgIndex.addView(rb); // rb 是RadioButton组建，rgIndex是RadioGourp组建
		}
		// Starts the indicator on the first page, matching currentPage = 0.
		rgIndex.check(0);

		ivBg.getViewTreeObserver().addOnPreDrawListener(new
				                                                ViewTreeObserver.OnPreDrawListener() {
					                                                boolean isFirst = true;

					                                                @Override
					                                                public boolean onPreDraw() {
						                                                // The width is only known once layout is done. The
						                                                // flag makes the pan start once rather than on every
						                                                // redraw, and returning true lets drawing continue.
						                                                if (isFirst) {
							                                                width = ivBg.getWidth();
							                                                LogUtils.d("width:" + width);
							                                                handler.sendEmptyMessage(1);
							                                                isFirst = false;
						                                                }
						                                                return true;
					                                                }
				                                                });
		// The image's drawable is expected to be a frame animation; any other drawable type makes
		// this cast throw.
		AnimationDrawable drawable = (AnimationDrawable) ivPerson.getDrawable();
		drawable.start();
		mAdapter = new WelcomeAdapter(this);
		// The adapter's animator is registered too, so it is cancelled with the others.
		animators.add(mAdapter.paperAnimator);

		vpWelcome.setAdapter(mAdapter);
		vpWelcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				rgIndex.check(position);
				// Only reaching the last page restarts the adapter's animation, cancelling any
				// current run before starting from 0.
				switch (position) {
					case 2:
						mAdapter.cancleAnimation();
						mAdapter.startAnimation(0);
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vpWelcome.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				NBSEventTrace.onTouchEvent(view, event);
				// Pressing removes the pending auto-advance so the page doesn't change under the
				// finger. Lifting or cancelling schedules it again a full delay later. Returning
				// false leaves the swipe itself to the pager.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handler.removeMessages(0);
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						handler.sendEmptyMessageDelayed(0, delayMillis);
						break;
					default:
						break;
				}
				return false;
			}
		});
		// First auto-advance; later ones are posted by the handler itself.
		handler.sendEmptyMessageDelayed(0, delayMillis);

		// Shakes the figure's backdrop 5 pixels right and left around its place every 1.5 seconds,
		// endlessly.
		ObjectAnimator ob = ObjectAnimator.ofFloat(ivPersonBg, "translationX", 0, 5, 0, -5, 0);
		ob.setInterpolator(new LinearInterpolator());
		ob.setDuration(1500);
		ob.setRepeatCount(ValueAnimator.INFINITE);
		ob.setRepeatMode(ValueAnimator.RESTART);
		ob.start();
		animators.add(ob);

		sendVersionCheckRequest();
	}

	@OnClick({R.id.btLogin, R.id.btRegister})
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			// Login replaces the splash screen. Register opens on top of it, so backing out of
			// registration returns here.
			case R.id.btLogin:
				startActivity(LoginActivity.class);
				finishActivity();
				break;
			case R.id.btRegister:
				startActivity(RegisterActivity.class);
				break;
			default:
				break;
		}
	}

	public void sendVersionCheckRequest() {
		mTransAction = getmTransAction(false);
		// No token is passed, as this runs before any login.
		request = HttpRequestFactory.getHead(null, 0);
		String url = URLConfig.VERSION_CHECK;
		mTransAction.addRequest(HttpRequestFactory.getRequest(url, this, ClientResVersion.class,
				request, new DefaultListener<ClientResVersion>(this) {
					@Override
					public void onResponseSuccess(ClientResVersion response) {
						inveladateActivity(response);
					}
				}));
		mTransAction.startRequest();
	}

	private void inveladateActivity(ClientResVersion response) {
		// The server's version string is parsed as an integer and compared with the installed
		// versionCode; a non-numeric value throws. For example, with installed 12 and server "13",
		// isUpdate 0 shows the dialog and isUpdate 1 starts the download without asking. Server
		// "12" does nothing.
		if (BaseApplication.info.versionCode < Integer.parseInt(response.getVersion())) {
			// Kept in a field so the dialog's download button can use it later.
			downLoadUrl = response.getFilePath();
			if (response.getIsUpdate() == 1) {
				downLoadApp(downLoadUrl);
			} else {
				checkVersionsInfo(response.getNewFeatures());
			}
		}
	}

	private void checkVersionsInfo(String newFeatures) {
		DialogUtil.showWithTwoBtn(this, "检测到新版本",
				newFeatures, "开始下载",
				"稍后下载"
				, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoadApp(downLoadUrl);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 下载app
	 *
	 * @param downloadUrl apk链接
	 */
	private void downLoadApp(String downloadUrl) {
		// The URL reaches the download service through the "DOWNLOAD_URL" extra.
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("DOWNLOAD_URL", downloadUrl);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the version-check request queued in sendVersionCheckRequest.
		mTransAction.cancleAllRequest();
		// The pager's self-posting message and the endless animators stop with the screen.
		handler.removeCallbacksAndMessages(null);
		for (ObjectAnimator animator : animators) animator.cancel();
	}
}
