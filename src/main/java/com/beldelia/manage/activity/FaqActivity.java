/*
 * Sends question feedback, where one of five tabs picks the category and the text box supplies the
 * content. init adds the tabs and fetches the transaction from the base class. The submit button
 * calls sendRequest, which wraps a QuestionFeedBackReqBean in a token header, posts it, and shows
 * a thank-you toast on success.
 */
package com.beldelia.manage.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.QuestionFeedBackReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ResponseBean;
import com.beldelia.manage.util.FddUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 常见问题反馈
 */
@ContentView(value = R.layout.activity_faq)
public class FaqActivity extends BaseActivity {

    /**
     * Set in init; sendRequest relies on init having run first.
     */
    private TransAction mTransAction;

    @ViewInject(R.id.tabs)
    private TabLayout tabs;

    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;

    @ViewInject(R.id.etContent)
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        initBackButton(toolBar);
    }

    @Override
    public void init() {
        super.init();

        // Tabs are inserted at explicit positions 0 to 4, and the selected position is sent as the
        // question type, so reordering these lines changes which type each category submits.
        tabs.addTab(tabs.newTab().setText(R.string.faq_default), 0);
        tabs.addTab(tabs.newTab().setText(R.string.faq_contract), 1);
        tabs.addTab(tabs.newTab().setText(R.string.faq_pay), 2);
        tabs.addTab(tabs.newTab().setText(R.string.faq_product), 3);
        tabs.addTab(tabs.newTab().setText(R.string.faq_price), 4);

        mTransAction = getmTransAction();

    }

    @OnClick({R.id.btAdd})
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

            case R.id.btAdd:
                sendRequest();
                break;
        }
    }


    /**
     * A new bean is built on each send, so nothing from an earlier submission is carried over.
     */
    public void sendRequest() {
        Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
        /**
         * 请求参数
         */
        QuestionFeedBackReqBean mQuestionFeedBackReqBean = new QuestionFeedBackReqBean();
        // Example: with the third tab selected, qfType is 2.
        mQuestionFeedBackReqBean.setQfType(tabs.getSelectedTabPosition());
        mQuestionFeedBackReqBean.setQfContent(etContent.getText().toString());
        request.setRequestInfo(mQuestionFeedBackReqBean);

        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.FAQ, this,
                ResponseBean.class, request, new DefaultListener<ResponseBean>(this) {
                    @Override
                    public void onResponseSuccess(ResponseBean response) {
                        FddUtil.showToast(toolBar, "感谢您提出的宝贵问题，我们将及时作出调整");
                    }
                }));
        mTransAction.startRequest();
    }
}
