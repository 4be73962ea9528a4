/*
 * Shows the user's in-site letters as a paged list with pull-to-refresh and load-more. init
 * configures the recycler view, installs the listeners and loads page 1. Every load goes through
 * sendRequest, which rebuilds the request for currentPage. The response handler creates the list
 * and adapter on the first result and appends later pages, clearing first when page 1 is reloaded.
 * currentPage, totalSize and the shared list are the state these paths keep in step.
 */
package com.beldelia.manage.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.adapter.LetterListAdapter;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.ListPage;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.model.MLetter;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.util.FddUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.List;

/**
 * 站内信列表
 */

@ContentView(value = R.layout.activity_inside_letter)
public class InsideLetterActivity extends BaseActivity {

    private TransAction mTransAction;

    @ViewInject(R.id.rvContent)
    private UltimateRecyclerView rvContent;

    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;

    /**
     * Created from the first response and then reused; the adapter holds this same list, so later
     * pages are added to it in place.
     */
    private List<MLetter> mLetterBeanList;

    /**
     * 1-based page of the latest request; load-more increments it and refresh resets it to 1.
     */
    private int currentPage = 1;

    /**
     * 总条数
     */
    private int totalSize = 0;

    private LetterListAdapter mLetterListAdapter;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    /**
     * Stays null until the first sendRequest, which init calls right after installing the
     * listeners that read it.
     */
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        initBackButton(toolBar);
    }

    @Override
    public void init() {
        super.init();

        mTransAction = getmTransAction();
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setHasFixedSize(true);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.enableLoadmore();

        initListener();
        sendRequest();
    }

    protected void initListener() {
        //加载更多
        rvContent.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // When the number of items shown equals the server's total, nothing is requested.
                // Example: with totalSize 25 and 25 items loaded, the last-page toast appears;
                // with 20 loaded, the page number advances and that page is requested.
                if (totalSize == itemsCount) {
                    FddUtil.showToast(toolBar, "已到最后一页");
                } else {
                    currentPage++;
                    // sendRequest builds a fresh header from currentPage anyway, so incrementing
                    // currentPage is what actually selects the next page.
                    request.getRequestHead().setCurrentPageNo(currentPage);
                    sendRequest();
                }
            }
        });
        //下拉刷新
        mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                request.getRequestHead().setCurrentPageNo(currentPage);
                sendRequest();
            }
        };
        rvContent.setDefaultOnRefreshListener(mOnRefreshListener);
    }


    public void sendRequest() {
        // Each call replaces request with a new header built from the token and currentPage.
        request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), currentPage);

        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.INSIDE_LETTER, this,
                ListPage.class, request, new DefaultListener<ListPage>(this) {
                    @Override
                    public void onResponseSuccess(ListPage response) {
                        // Kept so that loadMore can compare it with the number of items on screen.
                        totalSize = response.getTotalSize();

                        // The adapter is attached only on the first response, so the recycler view
                        // has no adapter until the first page arrives.
                        if (mLetterBeanList == null) {
                            mLetterBeanList = JSON.parseArray(response.getDataList().toString(), MLetter.class);
                            mLetterListAdapter = new LetterListAdapter(mLetterBeanList);
                            rvContent.setAdapter(mLetterListAdapter);
                        } else {
                            if (currentPage == 1) {
                                // A refresh brings back page 1, so the old items are cleared
                                // before adding to avoid showing them twice; any other page is
                                // appended after what is already shown.
                                mLetterBeanList.removeAll(mLetterBeanList);
                            }
                            mLetterBeanList.addAll(JSON.parseArray(response.getDataList().toString(), MLetter.class));
                            mLetterListAdapter.notifyDataSetChanged();
                        }
                    }
                }));
        mTransAction.startRequest();
    }
}
