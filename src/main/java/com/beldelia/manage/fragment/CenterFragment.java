/*
 * Shows the logged-in user's account, name initial and real-name status in a collapsing header
 * above a list, and can show a certificate dialog. One Request header, built in init from the
 * login token, is reused by both sendRequest and sendCARequest, and both are queued on the
 * activity's shared TransAction. sendRequest runs on each reStartView and writes the fetched user
 * info into the login user and the header views. sendCARequest shows the returned certificate in a
 * dialog. init must run before either request, since it builds the header and gets the queue.
 */
package com.beldelia.manage.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseFragment;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.PersonInfoActivity;
import com.beldelia.manage.adapter.CenterFragmentListAdapter;
import com.beldelia.manage.enums.RealNameState;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.CertResBean;
import com.beldelia.manage.http.response.UserInfoResBean;
import com.beldelia.manage.util.FddUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nispok.snackbar.SnackbarManager;

import org.apache.commons.lang.StringUtils;

public class CenterFragment extends BaseFragment {

    /**
     * Tag passed to the activity when it sets up the toolbar menu.
     */
    public final static String TAG = "CenterFragment";

    @ViewInject(R.id.ivIcon)
    private ImageView ivIcon;
    @ViewInject(R.id.tvAccount)
    private TextView tvAccount;
    @ViewInject(R.id.tvReal)
    private TextView tvReal;
    @ViewInject(R.id.tvName)
    private TextView tvName;

    @ViewInject(R.id.rvContent)
    private RecyclerView rvContent;

    private TransAction mTransAction;
    /**
     * Header carrying the login token, built once in init and shared by both requests.
     */
    private Request request;
    private CenterFragmentListAdapter mCenterFragmentListAdapter;
    @ViewInject(R.id.appbar)
    private AppBarLayout appbar;


    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.collapsingToolbar)
    private CollapsingToolbarLayout collapsingToolbar;

    @Override
    public void createView() {
        super.createView();
        initView(R.layout.fragment_center);
    }

    @Override
    public void reStartView() {
        super.reStartView();
        // Refetches user info each time the view restarts, so the header reflects the latest data.
        sendRequest();
    }

    @Override
    protected void init() {
        super.init();

        ((MainActivity) baseActivity).setToolBarMenu(toolbar, TAG);

        request = HttpRequestFactory.getHead(baseActivity.getBaseApp().getmLoginUser().getToken().getToken(), 0);

        mTransAction = baseActivity.getmTransAction();

        // The adapter receives this fragment and is refreshed after each user-info response.
        mCenterFragmentListAdapter = new CenterFragmentListAdapter(this);

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setHasFixedSize(true);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.setAdapter(mCenterFragmentListAdapter);
        // 首次绘制前清空账号文字
        tvAccount.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Only the first pre-draw clears the text; later passes keep whatever sendRequest has
            // set.
            boolean isFirst = true;

            @Override
            public boolean onPreDraw() {
                if (isFirst) {
                    tvAccount.setText("");
                    isFirst = false;
                }
                // Returning true lets every draw pass go ahead.
                return true;
            }
        });
    }

    @OnClick({
            R.id.llStep,
            R.id.tvName
    })
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.tvName:
                baseActivity.startActivity(PersonInfoActivity.class);
                break;
            case R.id.llStep:
                // Shows the already-verified snackbar only when the status is passed; otherwise
                // this click does nothing here.
                if (((MainActivity) baseActivity).isRealNamePassed())
                    SnackbarManager.show(FddUtil.createToast(view, "已进行过实名认证，无需再认证"), ((MainActivity) baseActivity).flContent);
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    public AlertDialog showCertViewDialog(Context context, CertResBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View mView = View.inflate(context, R.layout.dialog_cert_view, null);
        builder.setView(mView);

        TextView tvAwardto = (TextView) mView.findViewById(R.id.tvAwardto);
        TextView tvAwardFrom = (TextView) mView.findViewById(R.id.tvAwardFrom);
        TextView tvUserId = (TextView) mView.findViewById(R.id.tvUserId);
        TextView tvEffectiveDate = (TextView) mView.findViewById(R.id.tvEffectiveDate);

        // Each dialog field takes one certificate field; the validity line reads the start date,
        // the 至 separator, then the end date.
        tvAwardto.setText(bean.getOU1_Name());
        tvAwardFrom.setText(bean.getOO());
        tvUserId.setText(bean.getOU2());
        tvEffectiveDate.setText(bean.getStartDate() + " 至 " + bean.getEndDate());

        Button btKnow = (Button) mView.findViewById(R.id.btKnow);

        // Back presses and outside taps do not close the dialog; btKnow dismisses it.
        builder.setCancelable(false);
        // show() creates and displays the dialog, and the returned reference lets the button
        // listener dismiss it.
        final AlertDialog mDialog = builder.show();
        btKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                mDialog.dismiss();
            }
        });

        return mDialog;
    }

    @Override
    public void sendRequest() {
        // Adds the user-info request to the shared queue; startRequest below sends it.
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.USER_INFO, baseActivity, UserInfoResBean.class, request,
                new DefaultListener<UserInfoResBean>(baseActivity) {
                    @Override
                    public void onResponseSuccess(UserInfoResBean userInfoBean) {
                        LogUtils.d("success：" + userInfoBean.toString());
                        // Stores the fresh info as the login user's account before updating the
                        // views.
                        baseActivity.getBaseApp().getmLoginUser().setAccount(userInfoBean);
                        tvAccount.setText(userInfoBean.getAccount());
                        if (StringUtils.isNotBlank(userInfoBean.getName()))
                            tvName.setText(userInfoBean.getName().substring(0, 1));
                        // valueOf is called for its side effect: it sets the static label that
                        // value() reads on the next line.
                        RealNameState.valueOf(userInfoBean.getStatus());
                        tvReal.setText(RealNameState.value());
                        tvReal.setCompoundDrawablePadding(FddUtil.dip2px(4.0F));
                        // A second valueOf on the same status gives the constant whose drawable is
                        // set as the icon.
                        ivIcon.setImageDrawable(getResources().getDrawable(RealNameState.valueOf(userInfoBean.getStatus()).getStateResource()));
                        // Redraws every list row after the account is updated.
                        mCenterFragmentListAdapter.notifyDataSetChanged();
                    }
                }));
        mTransAction.startRequest();
    }

    /**
     * Fetches certificate info with the shared header and, on success, shows it through
     * showCertViewDialog.
     */
    public void sendCARequest() {
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.CA_INFO, baseActivity, CertResBean.class, request,
                new DefaultListener<CertResBean>(baseActivity) {
                    @Override
                    public void onResponseSuccess(CertResBean certResBean) {
                        LogUtils.d("success：" + certResBean.toString());

                        showCertViewDialog(baseActivity, certResBean);
                    }
                }));
        mTransAction.startRequest();
    }

}
