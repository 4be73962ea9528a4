/*
 * Shows the user's saved signatures in a RecyclerView and lets them add one or choose a default.
 * init builds an ImageLoader backed by an in-memory map, then loads the list; each successful load
 * creates a new SignListAdapter from the response. The menu item opens SignDrawableActivity for a
 * result, and a result code of 1 triggers a reload. setDefaultSign posts the chosen id and, on
 * success, updates the default flags locally instead of reloading.
 */
package com.beldelia.manage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.http.toolbox.ImageLoader;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.adapter.SignListAdapter;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.model.MSignature;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.request.SignatureReqBean;
import com.beldelia.manage.http.response.ResponseBean;
import com.beldelia.manage.http.response.SignatureResBean;
import com.beldelia.manage.util.FddUtil;

import java.util.HashMap;
import java.util.Map;

/** 已签名列表
 */
@ContentView(R.layout.activity_sign_list)
public class SignListActivity extends BaseActivity {
    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;

    @ViewInject(R.id.rvContent)
    private RecyclerView rvContent;

    private ImageLoader imageLoader;
    //签名缓存
    private Map<String, Bitmap> signCache = new HashMap<String, Bitmap>();

    private SignListAdapter mSignListAdapter;
    private TransAction mTransAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolBar();

        initBackButton(toolBar);
    }

    @Override
    public void init() {
        super.init();
        // The loader takes the base activity's request queue and this map as its cache. It is
        // created before sendRequest so the adapter built on response can be given it.
        imageLoader = new ImageLoader(getMrequestQueue(),
                new ImageLoader.ImageCache() {
                    public void putBitmap(String key, Bitmap bitmap) {
                        signCache.put(key, bitmap);
                    }

                    // 从内存缓存中取图片
                    public Bitmap getBitmap(String key) {
                        return signCache.get(key);
                    }
                });

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // This tells the RecyclerView that adapter content changes do not alter its own size.
        rvContent.setHasFixedSize(true);
        rvContent.setItemAnimator(new DefaultItemAnimator());

        //模型数据初始化
        mTransAction =getmTransAction();
        // The list is fetched as soon as the screen initialises, after mTransAction is assigned.
        sendRequest();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The only item added in onCreateOptionsMenu has id Menu.NONE, so this opens the
            // drawing screen. Request code 1 is not checked when the result comes back.
            case Menu.NONE:
                Intent intent=new Intent(this,SignDrawableActivity.class);
                startActivityForResult(intent,1);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem addItem=menu.add("添加签名");
        addItem.setIcon(R.drawable.tianjia_qm_icon);
        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }
    public void setDefaultSign(long id,final int position,View view){
        Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(),0);

        SignatureReqBean mSignatureReqBean=new SignatureReqBean();
        mSignatureReqBean.setId(id);
        // Option "1" is sent with the signature id; the response body is not read, only whether
        // the call succeeded.
        mSignatureReqBean.setOption("1");
        request.setRequestInfo(mSignatureReqBean);
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.SET_SIGN, this, ResponseBean.class, request, new DefaultListener<ResponseBean>(this) {
            @Override
            public void onResponseSuccess(ResponseBean response) {
                FddUtil.showToast(toolBar,"签名设置成功");
                // Every flag is cleared and only the item at position is set to 1, so one
                // signature shows as default. position must index the adapter's current list.
                for(MSignature bean:mSignListAdapter.getmSignPictureBeanList()){
                    bean.setDefaultFlag(0);
                }
                mSignListAdapter.getmSignPictureBeanList().get(position).setDefaultFlag(1);
                mSignListAdapter.notifyDataSetChanged();
            }
        }));

        mTransAction.startRequest();
    }
    public void sendRequest() {
        Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(),0);

        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.SIGNATURE, this, SignatureResBean.class, request, new DefaultListener<SignatureResBean>(this) {
            @Override
            public void onResponseSuccess(SignatureResBean response) {
                // Each load creates a new adapter that replaces any previous one, so the list
                // after adding a signature comes from fresh server data.
                mSignListAdapter=new SignListAdapter(response.getList(),imageLoader);
                rvContent.setAdapter(mSignListAdapter);
            }
        }));

        mTransAction.startRequest();
    }
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        // Only result code 1, sent by SignDrawableActivity after a successful upload, reloads the
        // list. Other codes, including the one from a back press, are ignored.
        if( responseCode == 1)
        {
            FddUtil.showToast(toolBar,"新增签名成功");
            // RESULT_OK tells whatever started this screen that a signature was added.
            setResult(RESULT_OK);
            sendRequest();
        }
    }
}
