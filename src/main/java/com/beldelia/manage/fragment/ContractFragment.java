/*
 * Shows a paged list of contracts, filtered by contract state through tabs. init builds one
 * Request: its head carries the login token and page number, and its body is a ContractReqBean
 * whose status comes from MainActivity.mContractState. Later calls only change that same Request
 * (page number, status) and send it again. Tab selection, pull-to-refresh and load-more each reset
 * or advance currentPage and then call sendRequest. The success callback of sendRequest either
 * builds the adapter on the first response or replaces or appends rows in the shared
 * mContractList.
 */
package com.beldelia.manage.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.beldelia.R;
import com.beldelia.base.app.BaseFragment;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.UploadContractActivity;
import com.beldelia.manage.adapter.ContractFragmentListAdapter;
import com.beldelia.manage.enums.ContractState;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.ListPage;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.model.MContracts;
import com.beldelia.manage.http.request.ContractReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.util.FddUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nispok.snackbar.SnackbarManager;

import java.util.List;

public class ContractFragment extends BaseFragment {

    /**
     * Passed to MainActivity.setToolBarMenu to identify this page when the toolbar is set up.
     */
    public static final String TAG = "ContractFragment";

    @ViewInject(R.id.rvContent)
    private UltimateRecyclerView rvContent;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tabs)
    private TabLayout tabs;
    @ViewInject(R.id.fbSend)
    private FloatingActionButton fbSend;
    @ViewInject(R.id.ivEmpty)
    private RelativeLayout ivEmpty;
    /**
     * Null until the first successful response. After that this same instance backs the adapter,
     * so it is only cleared and refilled, never reassigned.
     */
    public List<MContracts> mContractList;
    /**
     * One-based page number, copied into the request head before each send. A value of 1 makes the
     * next response replace the list instead of appending to it.
     */
    private int currentPage = 1;
    private Request request;
    private ContractReqBean mContractReqBean;
    private TransAction mTransAction;
    private ContractFragmentListAdapter mContractFragmentListAdapter;
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    /**
     * Total item count from the last response. Load-more compares it with the number of shown
     * items to decide whether another page exists.
     */
    private int totalSize = 0;

    @Override
    public void createView() {
        super.createView();
        initView(R.layout.fragment_contract);
    }

    @Override
    public void reStartView() {
        super.reStartView();
        // Tab position is computed as state value + 1; for example, a state with value 2 selects
        // the third tab. This matches only while the tabs added in init keep that order.
        tabs.getTabAt(MainActivity.mContractState.value() + 1).select();
    }

    @Override
    protected void init() {
        super.init();
        // The cast requires the button's drawable in the layout to be an AnimationDrawable; any
        // other drawable throws here.
        AnimationDrawable drawable = (AnimationDrawable) fbSend.getDrawable();
        drawable.start();
        ((MainActivity) baseActivity).setToolBarMenu(toolbar, TAG);



        // Each tab's tag holds its ContractState value as an int. onTabSelected casts the tag back
        // to int for switchTab, so a tab added without a tag would break that cast.
        tabs.addTab(tabs.newTab().setTag(ContractState.all.value()).setText(R.string.contract_all));
        tabs.addTab(tabs.newTab().setTag(ContractState.selfSign.value()).setText(R.string.contract_self));
        tabs.addTab(tabs.newTab().setTag(ContractState.otherSign.value()).setText(R.string.contract_other));
        tabs.addTab(tabs.newTab().setTag(ContractState.finish.value()).setText(R.string.contract_finish));
        tabs.addTab(tabs.newTab().setTag(ContractState.timeout.value()).setText(R.string.contract_overdue));
        tabs.addTab(tabs.newTab().setTag(ContractState.cancle.value()).setText(R.string.contract_cancle));
        tabs.addTab(tabs.newTab().setTag(ContractState.reject.value()).setText(R.string.contract_reject));
        // This single Request is reused by every later send. It starts at page 1 and carries the
        // logged-in user's token.
        request = HttpRequestFactory.getHead(baseActivity.getBaseApp().getmLoginUser().getToken().getToken(), currentPage);
        // Keeps an existing filter bean if init runs again on the same fragment instance.
        if (mContractReqBean == null) {
            mContractReqBean = new ContractReqBean();
        }
        // The first fetch uses the state stored in MainActivity, the same state reStartView uses
        // to pick a tab.
        mContractReqBean.setStatus(MainActivity.mContractState.value());
        request.setRequestInfo(mContractReqBean);

        mTransAction = baseActivity.getmTransAction();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setHasFixedSize(true);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        // With load-more enabled, scrolling to the end calls the OnLoadMoreListener registered in
        // initListener.
        rvContent.enableLoadmore();
        sendRequest();
    }

    @OnClick({R.id.fbSend})
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.fbSend:
                // The upload screen opens only when MainActivity reports that real-name
                // verification has passed; otherwise the click does nothing.
                if (((MainActivity) baseActivity).isRealNamePassed()) {
                    baseActivity.startActivity(UploadContractActivity.class);
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        rvContent.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // If the shown item count equals the server total, no request is sent and a
                // message is shown instead. For example, with a total of 20, 20 shown rows stop
                // paging, while 10 shown rows request the next page.
                if (totalSize == itemsCount) {
                    SnackbarManager.show(FddUtil.createToast(view, "已到最后一页"), ((MainActivity) baseActivity).flContent);
                } else {
                    // The page is incremented before sending, so the success handler sees
                    // currentPage != 1 and appends instead of replacing.
                    currentPage++;
                    request.getRequestHead().setCurrentPageNo(currentPage);
                    sendRequest();
                }
            }
        });
        mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A zero delay still defers the reset to a later pass of the main looper instead
                // of running it inside the refresh callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        request.getRequestHead().setCurrentPageNo(currentPage);
                        sendRequest();
                    }
                }, 0);
            }
        };

        rvContent.setDefaultOnRefreshListener(mOnRefreshListener);
        // Calling select() from reStartView also reaches this listener. When the tab actually
        // changes, switchTab runs and reloads the list.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.d("onTabSelected:" + tab.getText().toString());
                switchTab((int) tab.getTag());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtils.d("onTabUnselected:" + tab.getText().toString());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.d("onTabReselected:" + tab.getText().toString());
            }
        });
    }

    public void switchTab(int value) {
        // Resets paging and stores the chosen state in the static MainActivity field before the
        // list is cleared and fetched again.
        currentPage = 1;
        request.getRequestHead().setCurrentPageNo(currentPage);
        MainActivity.mContractState = ContractState.valueOf(value);
        // Clears old rows at once, so the previous state's contracts are not shown while the new
        // request runs. Before the first response the list is null and the adapter does not exist
        // yet.
        if (mContractList != null) {
            mContractList.clear();
            mContractFragmentListAdapter.notifyDataSetChanged();
        }
        ((ContractReqBean) request.getRequestInfo()).setStatus(MainActivity.mContractState.value());
        sendRequest();
    }

    @Override
    public void sendRequest() {
        // Queues one list request whose response is parsed as a ListPage, then starts the queue.
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.CONTRACT_LIST, baseActivity, ListPage.class, request, new DefaultListener<ListPage>(baseActivity) {
            @Override
            public void onResponseSuccess(ListPage response) {
                LogUtils.d("success：" + response.toString());
                // Saved for the end-of-list check in the load-more listener.
                totalSize = response.getTotalSize();
                if (mContractList == null) {
                    // The page's dataList is turned into a JSON string and parsed by fastjson into
                    // MContracts objects.
                    mContractList = JSON.parseArray(response.getDataList().toString(), MContracts.class);
                    LogUtils.d("size:" + mContractList.size());
                    // The adapter is created once and bound to this list instance. Later responses
                    // change the list in place and notify the adapter.
                    mContractFragmentListAdapter = new ContractFragmentListAdapter(mContractList);
                    rvContent.setAdapter(mContractFragmentListAdapter);
                    if (mContractList.size() == 0) {
                        ivEmpty.setVisibility(View.VISIBLE);
                        rvContent.setVisibility(View.GONE);
                    } else {
                        ivEmpty.setVisibility(View.GONE);
                        rvContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (currentPage == 1) {
                        // removeAll with the list itself empties it but keeps the instance the
                        // adapter holds. Page 1 here means a refresh or a tab switch.
                        mContractList.removeAll(mContractList);
                    }
                    mContractList.addAll(JSON.parseArray(response.getDataList().toString(), MContracts.class));
                    mContractFragmentListAdapter.notifyDataSetChanged();
                    // If no rows remain after the merge, the empty placeholder is shown instead of
                    // the list.
                    if (mContractList.size() == 0) {
                        ivEmpty.setVisibility(View.VISIBLE);
                        rvContent.setVisibility(View.GONE);
                    } else {
                        ivEmpty.setVisibility(View.GONE);
                        rvContent.setVisibility(View.VISIBLE);
                    }
                }


            }
        }));
        mTransAction.startRequest();
    }

}
