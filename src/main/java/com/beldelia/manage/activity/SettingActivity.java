/*
 * A settings screen whose card taps lead to other screens, a version check or a logout. The
 * version check posts a request with no token and compares the server's version number with the
 * installed version code. It then starts the download service at once for a forced update, asks
 * first in a two-button dialog, or shows an up-to-date toast. Logout posts with the user's token
 * and returns to the login screen on a success response. Both requests go through the TransAction
 * obtained in init, so init must have run before any click.
 */
package com.beldelia.manage.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.app.BaseApplication;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ClientResVersion;
import com.beldelia.manage.http.response.ResponseBean;
import com.beldelia.manage.service.DownloadService;
import com.beldelia.manage.util.DialogUtil;
import com.beldelia.manage.util.FddUtil;

/** 系统设置
 */
@ContentView(R.layout.activity_set)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;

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

        // 初始化网路请求重
        mTransAction = getmTransAction();
    }
    @OnClick({R.id.cvVersionChecked,R.id.cvFaq,R.id.cvRt,R.id.btLogout,R.id.cvAbout})
    public void btOnClick(View view){
        switch (view.getId()){
            case R.id.cvAbout://关于我们
                startActivity(AboutActivity.class);
                break;
            case R.id.cvVersionChecked://版本更新
                sendVersionCheckRequest();
                break;
            case R.id.cvFaq://帮助与反馈
                startActivity(FaqActivity.class);
                break;
            case R.id.cvRt:
                startActivity(BuildingActivity.class);
                break;
            case R.id.btLogout://登出
                sendLogoutRequest();
                break;
        }
    }
    /** 销毁并且返回登录页面
     */
    public void sendLogoutRequest() {
        // The user token goes in the header, and the screen only switches to login after a success
        // response.
        Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(),0);

        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.LOGOUT, this, ResponseBean.class, request, new DefaultListener<ResponseBean>(this) {
            @Override
            public void onResponseSuccess(ResponseBean response) {
               backLoginActivity();
            }
        }));

        mTransAction.startRequest();
    }
    /** 发送版本检测请求
     */
    public void sendVersionCheckRequest(){
        // No token is passed, so this check does not read the login user the way the other
        // requests do.
        Request request = HttpRequestFactory.getHead(null,0);

        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.VERSION_CHECK, this, ClientResVersion.class, request, new DefaultListener<ClientResVersion>(this) {
            @Override
            public void onResponseSuccess(ClientResVersion response) {
                inveladateActivity(response);
            }
        }));

        mTransAction.startRequest();
    }

    /** 检测版本信息
     * @param response
     */
    private void inveladateActivity(ClientResVersion response){
        getBaseApp();
        // Both sides are compared as integers. Installed code 5 against a server version "6"
        // offers an update, while "5" or "4" falls through to the up-to-date toast. A non-numeric
        // version makes parseInt throw.
        if (BaseApplication.info.versionCode < Integer.parseInt(response.getVersion())) {
            //获取下载链接
            final String downLoadUrl=response.getFilePath();
            //强制更新
            if(response.getIsUpdate()==1){
                downLoadApp(downLoadUrl);
            }else{
                checkVersionsInfo(response.getNewFeatures(),downLoadUrl);
            }
        }else{
            FddUtil.showToast(toolBar,"已是最新版本，无需更新");
        }
    }

    /** 获取新版本信息
     * @param newFeatures
     */
    private void checkVersionsInfo(String newFeatures,final String downLoadUrl){
        // The positive button starts the download before dismissing. The negative button and a
        // cancel only close the dialog, since the cancel listener body is empty.
        DialogUtil.showWithTwoBtn(this, "检测到新版本", newFeatures, "开始下载", "稍后下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                downLoadApp(downLoadUrl);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }
    /** 下载app更新的app
     * @param url
     */
    private void downLoadApp(String url){
        // The URL reaches DownloadService as the "DOWNLOAD_URL" extra. startService is called
        // again for each confirmed download, including repeated taps.
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("DOWNLOAD_URL", url);
        startService(intent);
    }
}
