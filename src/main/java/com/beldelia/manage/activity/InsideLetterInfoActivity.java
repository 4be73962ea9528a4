package com.beldelia.manage.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.model.MLetter;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ResponseBean;

/** One letter (bundle LETTER): shows it and marks it read on the server (letter!readLetter.action). */
@ContentView(R.layout.activity_letter_info)
public class InsideLetterInfoActivity extends BaseActivity {
	public static final String LETTER = "LETTER";
	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.tvContent)
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();
		MLetter letter = (MLetter) mBundle.getSerializable(LETTER);
		tvTitle.setText(letter.getHeader());
		tvContent.setText(letter.getContent());
		Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
		request.setRequestInfo(letter);
		TransAction transAction = getmTransAction();
		transAction.addRequest(HttpRequestFactory.getRequest(URLConfig.INSIDE_LETTER_INFO, this, ResponseBean.class, request,
				new DefaultListener<ResponseBean>(this) {
					@Override
					public void onResponseSuccess(ResponseBean response) {
					}
				}));
		transAction.startRequest();
	}
}
