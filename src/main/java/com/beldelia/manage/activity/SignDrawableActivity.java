/*
 * Lets the user draw a signature on a DrawableView canvas, change stroke colour and width, undo or
 * clear strokes, and upload the result. One DrawableViewConfig is set up in init and later changed
 * by the colour listener and the plus and minus buttons. Choosing the menu item writes the
 * drawing, resized through FddUtil.PicZoom, as a PNG in the cache directory. It then sends the
 * file with the token header built in init to the add-signature endpoint. On success it returns
 * result code 1 and finishes, which SignListActivity checks before reloading its list.
 */
package com.beldelia.manage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.request.SignatureReqBean;
import com.beldelia.manage.http.response.ResponseBean;
import com.beldelia.manage.util.FddUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewConfig;

/** 签名绘制界面
 */
@ContentView(R.layout.activity_sign_drawable)
public class SignDrawableActivity extends BaseActivity {
    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;
    @ViewInject(R.id.rgColors)
    private RadioGroup rgColors;
    @ViewInject(R.id.paintView)
    private DrawableView paintView;
    @ViewInject(R.id.rbBlack)
    private RadioButton rbBlack;
    @ViewInject(R.id.rbRed)
    private RadioButton rbRed;
    @ViewInject(R.id.rbOrange)
    private RadioButton rbOrange;
    @ViewInject(R.id.tvWidth)
    private TextView tvWidth;
    /**
     * The canvas width-to-height ratio; init multiplies the computed height by it to get the
     * width.
     */
    private float signRate=2.2333333f;
    private DrawableViewConfig config=new DrawableViewConfig();
    public static final String SIGN_BITMAP="SIGN_BITMAP";
    //笔刷宽度
    private float mStrokeWidth=20;
    /**
     * Built once in init and reused; each upload replaces its request info.
     */
    private Request request;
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

        config.setStrokeColor(getResources().getColor(android.R.color.black));
        config.setShowCanvasBounds(true);
        config.setStrokeWidth(mStrokeWidth);
        config.setMinZoom(1.0f);
        config.setMaxZoom(3.0f);
        // Height is 80% of the screen width less 56dp. If that difference were 1000px, height is
        // 800 and width is (int)(800 * 2.2333333) = 1786.
        int height=(int)((FddUtil.SCREEN_WIDTH-FddUtil.dip2px(56))*0.8);
        int width=(int)(height*signRate);
        LogUtils.d("height:"+height);
        LogUtils.d("width:"+width);
        config.setCanvasHeight(height);
        config.setCanvasWidth(width);
        // Later colour and width changes modify this same config object rather than calling
        // setConfig again.
        paintView.setConfig(config);

        tvWidth.setText(getResources().getString(R.string.stroke_width)+mStrokeWidth);
        initListener();

        // Checking black fires the listener registered just above, so initListener must run first
        // for the initial colour to pass through it.
        rgColors.check(rbBlack.getId());
        request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(),0);

        //模型数据初始化
        mTransAction =getmTransAction();
    }

    private void initListener() {
        rgColors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int color;
                if (checkedId == rbBlack.getId()) {
                    color = getResources().getColor(R.color.black);
                } else if (checkedId == rbRed.getId()) {
                    color = getResources().getColor(R.color.red);
                } else {
                    // Any checked id other than black or red, orange included, maps to orange.
                    color = getResources().getColor(R.color.orange);
                }
                config.setStrokeColor(color);
            }
        });
    }

    @OnClick({R.id.btPlus, R.id.btMinus,R.id.btUndo,R.id.btClear})
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.btPlus:
                // 48 + 2 = 50 is accepted; at 50 the next tap would give 52 and is ignored.
                if(mStrokeWidth+2<=50){
                    mStrokeWidth+=2;
                    config.setStrokeWidth(mStrokeWidth);
                    tvWidth.setText(getResources().getString(R.string.stroke_width) + mStrokeWidth);
                }

                break;
            case R.id.btMinus:
                // At 2 the check 2 - 2 > 0 fails, so the width never reaches zero.
                if(mStrokeWidth-2>0){
                    mStrokeWidth-=2;
                    config.setStrokeWidth(mStrokeWidth);
                    tvWidth.setText(getResources().getString(R.string.stroke_width) + mStrokeWidth);
                }

                break;
            case R.id.btUndo:
                paintView.undo();
                break;
            case R.id.btClear:
                paintView.clear();
                break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem useItem=menu.add(getResources().getString(R.string.use));
        useItem.setIcon(R.drawable.caiyong_icon);
        useItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // Menu.add(title) gives the item the id Menu.NONE, so this case matches the single
            // item added in onCreateOptionsMenu.
            case Menu.NONE:

                BufferedOutputStream bos = null;
                // The file name is fixed, so each save overwrites the previous drawing in the
                // cache directory.
                File path = new File(this.getCacheDir().getPath()+"/"+"mySign"+".png");
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(path));
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    FddUtil.PicZoom(paintView.obtainBitmap(),134,60).compress(Bitmap.CompressFormat.PNG, 100, bos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bos != null){
                        try {
                            bos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bos != null){
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This runs after the finally block has flushed and closed the stream, so the file
                // is fully written before it is handed to the upload.
                sendRequest(path);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    public void sendRequest(File file){
        SignatureReqBean mSignatureReqBean=new SignatureReqBean();
        // The image itself travels as the file argument passed to getRequest below; the bean only
        // carries the fixed source and name strings.
        mSignatureReqBean.setImgSrc("upload");
        mSignatureReqBean.setSignName("自定义签名");
        request.setRequestInfo(mSignatureReqBean);
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.ADD_SIGN, this, ResponseBean.class, request, new DefaultListener<ResponseBean>(this) {
            @Override
            public void onResponseSuccess(ResponseBean response) {
               // Result code 1 is the value SignListActivity.onActivityResult checks before
               // reloading.
               setResult(1);
                finishActivity();
            }
        },file));
        mTransAction.startRequest();
    }
}
