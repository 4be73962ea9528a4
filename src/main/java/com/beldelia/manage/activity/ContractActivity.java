/*
 * Shows a contract's page images in a swipeable pager and lets the user place a signature on them,
 * either for a contract just uploaded (built from the UPLOAD_CONTRACT extra) or for an existing
 * one (loaded from the server using the CONTRACT extra). init picks the mode, queues requests on
 * the shared TransAction, and starts them. Responses fill the side drawer and build a
 * DocPdfViewAdapter over the page URLs. The activity and the adapter share state: the adapter
 * reads canSign, needSign and the signature bitmap, and calls showPopWindow. The activity reads
 * the adapter's sign position when the START_ACTIVITY message hands the request bean to
 * VerificationActivity. Snackbars, the shake listener and the bottom control bar guide the signing
 * steps.
 */
package com.beldelia.manage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.http.Response.Listener;
import com.beldelia.base.http.toolbox.ImageLoader;
import com.beldelia.base.http.toolbox.ImageLoader.ImageCache;
import com.beldelia.base.http.toolbox.ImageRequest;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.adapter.ContractInfoListAdapter;
import com.beldelia.manage.adapter.DocPdfViewAdapter;
import com.beldelia.manage.adapter.DocPdfViewAdapter.AddSignListener;
import com.beldelia.manage.enums.ContractState;
import com.beldelia.manage.enums.RealNameState;
import com.beldelia.manage.http.DefaultErrorListener;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.TransAction.ActionMethod;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.model.ContractTargetVo;
import com.beldelia.manage.http.model.MContract;
import com.beldelia.manage.http.model.MContracts;
import com.beldelia.manage.http.request.ContractReqBean;
import com.beldelia.manage.http.request.ContractSendReqBean;
import com.beldelia.manage.http.request.ContractSignReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ContractUploadResBean;
import com.beldelia.manage.http.response.ContractViewResBean;
import com.beldelia.manage.http.response.SignResBean;
import com.beldelia.manage.listener.ShakeListener;
import com.beldelia.manage.service.DownloadPDFService;
import com.beldelia.manage.util.CryptTool;
import com.beldelia.manage.util.DialogUtil;
import com.beldelia.manage.util.FddUtil;
import com.beldelia.manage.view.MyViewPager;
import com.beldelia.manage.view.RippleView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.Snackbar.SnackbarDuration;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewConfig;

import org.apache.commons.lang.StringUtils;

import uk.co.senab.photoview.PhotoView;

import static com.beldelia.manage.enums.ContractState.cancle;
import static com.beldelia.manage.enums.ContractState.finish;
import static com.beldelia.manage.enums.ContractState.reject;
import static com.beldelia.manage.enums.ContractState.selfSign;

/**
 * 合同预览页面
 *
 */
@ContentView(R.layout.activity_contract)
public class ContractActivity extends BaseActivity implements OnClickListener {
    //检测用的标志
    public final static int SHAKE_START = 1;
    public final static int SHAKE_STOP = 2;
    /**
     * These codes are both Handler message kinds and the snackbar state stored in snackState.
     * showToast compares state >= CTRL_HIDE, so their numeric order matters: 3 and 4 get a "next
     * step" action, while 1 and 2 only get a dismiss label.
     */
    public final static int CTRL_HIDE = 3;
    public final static int START_ACTIVITY = 4;
    @ViewInject(value = R.id.vpContent) private MyViewPager vpContent;
    @ViewInject(value = R.id.sbPage) private SeekBar sbPage;
    @ViewInject(value = R.id.tvCurrentPage) private TextView tvCurrentPage;
    @ViewInject(value = R.id.rlContent) private RelativeLayout rlContent;
    @ViewInject(value = R.id.llCtrl) private LinearLayout llCtrl;
    @ViewInject(value = R.id.drawer) private DrawerLayout drawer;
    @ViewInject(value = R.id.toolBar) private Toolbar toolBar;
    @ViewInject(value = R.id.tvRemarks) private TextView tvRemarks;
    @ViewInject(value = R.id.rvList) private RecyclerView rvList;
    @ViewInject(value = R.id.tvState) private TextView tvState;
    @ViewInject(value = R.id.tvEndTime) private TextView tvEndTime;
    @ViewInject(value = R.id.btCancle) private RippleView btCancle;
    @ViewInject(value = R.id.btDownLoad) private RippleView btDownLoad;
    @ViewInject(value = R.id.tvTitle) private TextView tvTitle;
    @ViewInject(value = R.id.llContract) private LinearLayout llContract;
    /**
     * Set true only when the default signature bitmap has finished downloading in
     * sendRequest(String).
     */
    public boolean canSign = false;
    private TransAction mTransAction;
    //首次启动判断标志
    public final String IS_FIRST = "IS_FIRST";
    //需要签名
    public boolean needSign = false;
    /**
     * Obtained in initData and used by the shake callback to vibrate once before the signature is
     * cleared.
     */
    private Vibrator vibrator;
    /**
     * Page image URLs of the contract. Its size sets both the seek bar maximum (size - 1) and the
     * "n/size" page label.
     */
    private List<String> imgUrl;
    private ImageLoader imageLoader;
    /**
     * Backing store for imageLoader's ImageCache, keyed by image URL. It only grows and is never
     * cleared in this class, so every page bitmap loaded stays referenced while the activity
     * lives.
     */
    private Map<String, Bitmap> pdfCache = new HashMap<String, Bitmap>();
    // 抖动检测类
    private ShakeListener shakeListener;
    /**
     * Contract details from the CONTRACT_INFO response. The non-new branch of START_ACTIVITY reads
     * its type and id, so the info response must have arrived before that message is handled.
     */
    private MContract mMContract;
    private ContractInfoListAdapter mContractInfoListAdapter;
    private SharedPreferences sharedPreferences;
    private boolean isFirst;
    /**
     * Collects the signature data for an existing contract: page index, x/y and the optional
     * handwritten base64 image. It is passed whole to VerificationActivity.
     */
    private ContractSignReqBean mContractSignReqBean = new ContractSignReqBean();
    /**
     * Same role as mContractSignReqBean, but used when isNew is true, and also carries the
     * upload's uuid and topic.
     */
    private ContractSendReqBean mContractSendReqBean = new ContractSendReqBean();
    /**
     * Tracks whether the bottom bar llCtrl is on screen. hideCtrl/showCtrl flip it, and the
     * snackbar bottom margin uses it to sit above the bar only while it is visible.
     */
    public boolean ctrlShowing = true;
    private MContracts mContractBean;
    private List<ContractTargetVo> mReceiverList;
    //新合同
    public boolean isNew = false;

    private DocPdfViewAdapter adapter;
    private ContractUploadResBean mContractUploadResBean;
    /**
     * One drawing config kept for the activity and reconfigured on each showPopWindow call before
     * it is attached to that popup's DrawableView.
     */
    private DrawableViewConfig config = new DrawableViewConfig();

    public static String CONTRACT = "CONTRACT";
    public static final String UPLOAD_CONTRACT = "UPLOAD_CONTRACT";
    private float signRate = 2.2333333f;
    /**
     * True while the popup's "default signature" tab is active. It decides what the popup's cancel
     * and confirm buttons do, and is reset to true whenever the popup opens.
     */
    public boolean defaultSign = true;
    public Snackbar mSnackbar;
    /**
     * Runs on the main thread, so the snackbar action can post START_ACTIVITY and the view and
     * adapter work below touches the UI directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHAKE_START:
                    shakeListener.start();
                    break;
                case SHAKE_STOP:
                    shakeListener.stop();
                    break;
                case CTRL_HIDE:
                    hideCtrl();
                    break;
                case START_ACTIVITY:
                    // Converts the adapter's chosen sign page and coordinates to strings and
                    // copies them into whichever request bean matches the mode. It then opens
                    // VerificationActivity with that bean. SEND_STATE is put only for new
                    // contracts.
                    Bundle bundle = new Bundle();
                    if (isNew) {
                        mContractSendReqBean.setPdfno(adapter.signIndex + "");
                        mContractSendReqBean.setX(adapter.mSignleft + "");
                        mContractSendReqBean.setY(adapter.mSigntop + "");
                        mContractSendReqBean.setUuid(mContractUploadResBean.getUuid());
                        mContractSendReqBean.setTopic(mContractUploadResBean.getTopic());
                        bundle.putBoolean(VerificationActivity.SEND_STATE, true);
                        bundle.putSerializable(VerificationActivity.CONTRACT_INFO, mContractSendReqBean);
                    } else {
                        mContractSignReqBean.setPdfno(adapter.signIndex + "");
                        mContractSignReqBean.setX(adapter.mSignleft + "");
                        mContractSignReqBean.setY(adapter.mSigntop + "");
                        mContractSignReqBean.setContractType(mMContract.getContractType());
                        mContractSignReqBean.setId(mMContract.getId());
                        bundle.putSerializable(VerificationActivity.CONTRACT_INFO, mContractSignReqBean);
                    }
                    startActivity(VerificationActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton(toolBar);
    }

    @Override public void init() {
        super.init();
        initToolBar();
        // Requests added below only sit in this TransAction until startRequest is called, so every
        // branch of init ends by starting it.
        mTransAction = getmTransAction();
        mContractBean = (MContracts) mBundle.getSerializable(CONTRACT);
        initData();
        initListener();
        sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        isFirst = sharedPreferences.getBoolean(IS_FIRST, true);
        // With no CONTRACT extra, the page shows a freshly uploaded contract, which always needs
        // signing. The first-run tips dialog appears before anything else.
        if (mContractBean == null) {
            needSign = true;
            if (isFirst) showTipsDialog();
            mContractUploadResBean = (ContractUploadResBean) mBundle.getSerializable(UPLOAD_CONTRACT);
            if (mContractUploadResBean != null) {
                tvTitle.setText(mContractUploadResBean.getTopic());
                isNew = true;
                imgUrl = mContractUploadResBean.getImgs();
                adapter = new DocPdfViewAdapter(this, imgUrl, imageLoader, needSign);
                vpContent.setAdapter(adapter);
                // Example: with 5 page images the seek bar runs 0..4 and the label starts at
                // "1/5".
                sbPage.setMax(imgUrl.size() - 1);
                tvCurrentPage.setText((vpContent.getCurrentItem() + 1) + "/" + imgUrl.size());
                // The SHAKE_START tip is deferred in showToast until llCtrl is about to draw,
                // because its height is not known yet during init.
                showToast(SHAKE_START);
                getSignDefault();
                // getSignDefault queues its request only for a passed real-name status, so
                // startRequest is called only under the same condition. Otherwise nothing would be
                // queued.
                if (RealNameState.passed == RealNameState.valueOf(getBaseApp().getmLoginUser().getToken().getStatus()))
                    mTransAction.startRequest();
                // Runs onPrepareOptionsMenu again now that isNew is true, which hides the details
                // item.
                invalidateOptionsMenu();
            }
        } else {
            tvTitle.setText(mContractBean.getTopic());
            rvList.setLayoutManager(new LinearLayoutManager(this));
            rvList.setHasFixedSize(true);
            rvList.setItemAnimator(new DefaultItemAnimator());
            // Contract type 1 shows the cancel/withdraw button unless the contract is already
            // finished or cancelled.
            if (mContractBean.getContractType() == 1 && finish != ContractState.valueOf(mContractBean.getStatus()) && cancle != ContractState.valueOf(mContractBean.getStatus()))
                btCancle.setVisibility(View.VISIBLE);
            if (mContractBean.getContractType() == 0 && selfSign == ContractState.valueOf(mContractBean.getStatus())) {
                btCancle.setText("驳回");
                btCancle.setVisibility(View.GONE);
            }
            // The contract waits for this user's signature. The default signature request and the
            // info request are queued together, and the action method is set to parallel before
            // starting them.
            if (selfSign == ContractState.valueOf(mContractBean.getStatus())) {
                needSign = true;
                mTransAction.setmActionMethod(ActionMethod.parallel);
                getSignDefault();
            }
            sendRequest();
            mTransAction.startRequest();
        }
    }

    /**
     * @Title: initData
     * @Description: 初始化工具类
     */
    private void initData() {
        vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // The ImageLoader uses pdfCache as its in-memory cache. A page URL that was loaded once is
        // served from the map on the next lookup.
        imageLoader = new ImageLoader(getMrequestQueue(), new ImageCache() {
            @Override public void putBitmap(String url, Bitmap bitmap) {
                pdfCache.put(url, bitmap);
            }

            @Override public Bitmap getBitmap(String url) {
                return pdfCache.get(url);
            }
        });
        // 设置viewpager的动画
        vpContent.setPageTransformer(true, new ViewPager.PageTransformer() {
            private static final float MIN_SCALE = 0.75f;

            // position is the page's offset from the centre in page widths. Pages moving left
            // slide normally. A page on the right stays in place while it fades and shrinks.
            // Example: position 0.5 gives alpha 0.5, translationX -0.5 * width, and scale 0.75 +
            // 0.25 * 0.5 = 0.875.
            @Override public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();

                if (position < -1) { // [-Infinity,-1) // This page is way off-screen to the left.
                    view.setAlpha(0);
                } else if (position <= 0) { // [-1,0] // Use the default slide transition when moving to the left page
                    view.setAlpha(1);
                    view.setTranslationX(0);
                    view.setScaleX(1);
                    view.setScaleY(1);
                } else if (position <= 1) { // (0,1] // Fade the page out.
                    view.setAlpha(1 - position);

                    // Counteract the default slide transition
                    view.setTranslationX(pageWidth * -position);

                    // Scale the page down (between MIN_SCALE and 1)
                    float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                } else { // (1,+Infinity] // This page is way off-screen to the right.
                    view.setAlpha(0);
                }
            }
        });
    }

    /**
     * @Title: initListener
     * @Description: 初始化监听器
     */
    private void initListener() {
        // drawer状态监听
        drawer.setDrawerListener(new DrawerListener() {
            @Override public void onDrawerStateChanged(int arg0) {
            }

            @Override public void onDrawerSlide(View arg0, float arg1) {
            }

            // The drawer is unlocked only while open so it can be swiped shut. The signing
            // snackbar is dismissed so it does not cover the details.
            @Override public void onDrawerOpened(View arg0) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                SnackbarManager.dismiss();
            }

            // On close the drawer is locked again, so only the details menu item reopens it. The
            // tips dialog shows on first use, and the snackbar for the last stored state is shown
            // again.
            @Override public void onDrawerClosed(View arg0) {
                if (isFirst) showTipsDialog();
                if (needSign) showToast(snackState);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
        // 里面有一段长文本,实现滚动测试
        tvRemarks.setMovementMethod(ScrollingMovementMethod.getInstance());
        shakeListener = new ShakeListener(this);  //初始化监控器
        // 设置摇晃监听器
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            // A shake throws away the placed signature: it vibrates, stops listening, clears the
            // adapter's signature and nulls the handwritten image in the active request bean, then
            // shows the SHAKE_STOP tip.
            public void onShake() {
                vibrator.vibrate(new long[] { 0, 800 }, -1);  //震动800毫秒
                shakeListener.stop();
                adapter.clearSign();
                if (isNew)
                    mContractSendReqBean.setSignimgbase64(null);
                else
                    mContractSignReqBean.setSignimgbase64(null);
                showToast(SHAKE_STOP);
            }
        });
        // Shake detection starts off; it is switched on only through a SHAKE_START message to
        // handler.
        shakeListener.stop();
        // viewpager滚动监听
        vpContent.addOnPageChangeListener(new OnPageChangeListener() {
            boolean isScrolling = false;
            float lastValue = -1;

            @Override public void onPageScrollStateChanged(int state) {
                LogUtils.d("onPageScrollStateChanged:" + state);
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                    lastValue = -1;
                } else {
                    isScrolling = false;
                }
            }

            // arg2 is the scroll offset in pixels. The first callback of a drag stores a baseline,
            // and the next differing value gives the direction. A falling offset means the
            // previous page is coming in, a rising offset means the next page. The neighbour's
            // matrix is prepared once per drag, because isScrolling is then cleared.
            @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
                LogUtils.d("onPageScrolled :lastValue:" + lastValue + "   arg1:" + arg1 + "   arg2:" + arg2);
                if (isScrolling) {
                    if (lastValue == -1) {
                        lastValue = arg2;
                    } else {
                        if (lastValue > arg2) {
                            setPhotoMatrix(vpContent.getCurrentItem() - 1);
                            isScrolling = false;
                        } else if (lastValue < arg2) {
                            setPhotoMatrix(vpContent.getCurrentItem() + 1);
                            isScrolling = false;
                        }
                        lastValue = arg2;
                    }
                }
            }

            @Override public void onPageSelected(int arg0) {
                LogUtils.d("onPageSelected:" + arg0);
                sbPage.setProgress(arg0);
                // Keeping the seek bar in step here feeds back into onProgressChanged, which sets
                // the same item again.
                tvCurrentPage.setText((arg0 + 1) + "/" + imgUrl.size());
            }
        });
        vpContent.setOnClickListener(this);
        sbPage.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Drives the pager from the seek bar. The btStart/btEnd buttons reach the pager by
                // setting this progress.
                vpContent.setCurrentItem(progress);
            }
        });
    }

    /**
     * Gives the page at position the adapter's current matrices, so a neighbour page appears with
     * the same zoom as the shown one. It then drags that page by the shared rectangle's right edge
     * (previous page) or left edge (next page) so it lines up with the edge it enters from.
     * Out-of-range positions are ignored, and dx stays 0 for the current page.
     */
    public void setPhotoMatrix(int position) {
        if (position >= adapter.getCount() || position < 0) {
            return;
        }
        ViewGroup layout = adapter.getImageMap().get(position);
        RectF rectF = adapter.getmRect();
        float dx = 0;
        if (position < vpContent.getCurrentItem()) {
            dx = -rectF.right;
        } else if (position > vpContent.getCurrentItem()) {
            dx = -rectF.left;
        }
        LogUtils.d("---------------rectF:" + rectF.toString());
        LogUtils.d("---------------dx:" + dx);
        ((PhotoView) layout.getChildAt(0)).setImageViewMatrix(adapter.getMatrix(), adapter.getmSuperMatrix(), adapter.getmBaseMatrix(), adapter.getmRect());
        ((PhotoView) layout.getChildAt(0)).getmAttacher().onDrag(dx, 0);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the help tip and item id 0 is the details drawer. onPrepareOptionsMenu and
        // onOptionsItemSelected look items up by these ids.
        MenuItem helpMenu = menu.add(Menu.NONE, 1, Menu.NONE, "帮助");
        helpMenu.setIcon(R.drawable.tips_icon_01);
        helpMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem infoMenu = menu.add(Menu.NONE, 0, Menu.NONE, "详情");
        infoMenu.setIcon(R.drawable.guangbi_icon_ht);
        infoMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // A new upload has no receiver list to show, so the details item is hidden. The help item
        // is hidden once the contract is finished.
        if (isNew)
            menu.findItem(0).setVisible(false);
        else
            menu.findItem(0).setVisible(true);
        if (mContractBean != null && finish == ContractState.valueOf(mContractBean.getStatus()))
            menu.findItem(1).setVisible(false);
        else
            menu.findItem(1).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        LogUtils.d("item.getItemId():" + item.getItemId());
        switch (item.getItemId()) {
            case 0:
                // The drawer sits at the END edge. The icon is swapped to match the open/closed
                // state the drawer is being moved to.
                if (drawer.isDrawerOpen(Gravity.END)) {
                    drawer.closeDrawers();
                    item.setIcon(R.drawable.guangbi_dak_ht);
                } else {
                    item.setIcon(R.drawable.guangbi_icon_ht);
                    drawer.openDrawer(Gravity.END);
                }
                break;
            case 1:
                showTipsDialog();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(value = { R.id.btStart, R.id.btEnd, R.id.btCancle, R.id.btDownLoad })
    public void btnOnClick(View view) {
        switch (view.getId()) {
            case R.id.btStart:
                sbPage.setProgress(0);
                break;
            case R.id.btEnd:
                sbPage.setProgress(sbPage.getMax());
                break;
            case R.id.btCancle:
                // The button's label picks the action: the reject label sends option 3 with a
                // fixed reason, and any other label sends option 1 with no reason.
                if (((Button) view).getText().equals("驳回"))
                    sendActionRequest(3, "默认驳回原因");
                else
                    sendActionRequest(1, null);
                break;
            case R.id.btDownLoad:
                // The download uses the same JSON request shape with option 2. It is encrypted
                // with CryptTool's triple-DES and passed as the appRequest query string to
                // DownloadPDFService, which receives the topic as the file name. It reads
                // mContractBean, so it applies only to existing contracts.
                Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
                ContractReqBean mContractReqBean = new ContractReqBean();
                mContractReqBean.setId(mContractBean.getId());
                mContractReqBean.setContractType(mContractBean.getContractType());
                mContractReqBean.setOption(2);
                request.setRequestInfo(mContractReqBean);
                String json = JSON.toJSONString(request);
                String data = "?appRequest="+ CryptTool.tripleDES(Cipher.ENCRYPT_MODE, json, CryptTool.CRYPT_KEY);
                Intent intent = new Intent(this, DownloadPDFService.class);
                intent.putExtra("DOWNLOAD_URL", data);
                intent.putExtra("NAME", mContractBean.getTopic());
                startService(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A tap on the pager toggles the bottom bar, then shows the current snackbar again so its
     * bottom margin follows the new bar state.
     */
    @Override public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        if (ctrlShowing) {
            hideCtrl();
        } else {
            showCtrl();
        }
        showToast(snackState);
    }

    /**
     * @Title: hideCtrl
     * @Description: 隐藏底部控制栏
     */
    public void hideCtrl() {
        ObjectAnimator mObjectAnimator;
        if (ctrlShowing) {
            // Moving the bar down by its own height slides it fully off the bottom. The
            // ctrlShowing guard makes repeated calls do nothing.
            mObjectAnimator = ObjectAnimator.ofFloat(llCtrl, "translationY", llCtrl.getHeight());
            mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mObjectAnimator.start();
            ctrlShowing = false;
        }
    }

    /**
     * @Title: showCtrl
     * @Description: 显示底部控制栏
     */
    public void showCtrl() {
        ObjectAnimator mObjectAnimator;
        if (!ctrlShowing) {
            // Animating translationY back to 0 returns the bar to its laid-out position. The guard
            // stops it from restarting while already shown.
            mObjectAnimator = ObjectAnimator.ofFloat(llCtrl, "translationY", 0);
            mObjectAnimator.setInterpolator(new DecelerateInterpolator());
            mObjectAnimator.start();
            ctrlShowing = true;
        }
    }

    /**
     * Only queues the contract info request; the caller must start mTransAction. On success it
     * fills the drawer, opens it, recomputes needSign from the returned status, and replaces the
     * pager adapter with the returned images.
     */
    public void sendRequest() {
        Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
        ContractReqBean mContractReqBean = new ContractReqBean();
        mContractReqBean.setId(mContractBean.getId());
        mContractReqBean.setContractType(mContractBean.getContractType());
        request.setRequestInfo(mContractReqBean);
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.CONTRACT_INFO, this, ContractViewResBean.class, request, new DefaultListener<ContractViewResBean>(this) {
            @Override public void onResponseSuccess(ContractViewResBean response) {
                mMContract = response.getMc();
                mReceiverList = response.getDataList();
                mContractInfoListAdapter = new ContractInfoListAdapter(mReceiverList);
                rvList.setAdapter(mContractInfoListAdapter);
                if (StringUtils.isNotBlank(response.getMc().getMessage()))
                    tvRemarks.setText(response.getMc().getMessage());
                else
                    tvRemarks.setText("暂无备注");
                tvState.setText(ContractState.valueOf(response.getMc().getContractStatus()).getName());
                if (StringUtils.isNotBlank(response.getMc().getFinishDate()))//合同完成日期
                    tvEndTime.setText("截止时间：" + response.getMc().getFinishDate());
                else
                    tvEndTime.setText("截止时间：永久");
                drawer.openDrawer(Gravity.END);
                imgUrl = response.getImgs();
                if (selfSign == ContractState.valueOf(response.getMc().getContractStatus()))
                    needSign = true;
                else
                    needSign = false;
                // The adapter is rebuilt with the new needSign, so signing is enabled only for the
                // selfSign state even if init decided otherwise.
                adapter = new DocPdfViewAdapter(ContractActivity.this, imgUrl, imageLoader, needSign);
                vpContent.setAdapter(adapter);
                sbPage.setMax(imgUrl.size() - 1);
                tvCurrentPage.setText((vpContent.getCurrentItem() + 1) + "/" + imgUrl.size());
            }
        }));
    }

    /**
     * Queues the default-signature lookup only for users whose real-name status is passed. Its
     * success handler calls the String overload of sendRequest with the returned image URL, not
     * the contract info request.
     */
    public void getSignDefault() {
        if (RealNameState.passed == RealNameState.valueOf(getBaseApp().getmLoginUser().getToken().getStatus())) {
            Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
            mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.SIGN_DEFAULT, this, SignResBean.class, request, new DefaultListener<SignResBean>(this) {
                @Override public void onResponseSuccess(SignResBean response) {
                    LogUtils.d("successSign：" + response.toString());
                    sendRequest(response.getImageUrl());
                }
            }));
        }
    }

    public void sendRequest(String url) {
        LogUtils.d("url:" + url);
        //如果是网络的图片，图片大小未知，因些要提供最大值
        //第6个参数为触发器
        ImageRequest request = new ImageRequest(url, new Listener<Bitmap>() {

            @Override public void onResponse(Bitmap response) {
                LogUtils.d("successBItmap：" + response.toString());
                getBaseApp().setmSign(response);
                ImageView iv = new ImageView(ContractActivity.this);
                iv.setImageBitmap(response);
                canSign = true;
            }
        }, 300, 300, Bitmap.Config.ARGB_8888, new DefaultErrorListener(this));
        // This request bypasses mTransAction and goes straight onto the request queue, which is
        // started here.
        getMrequestQueue().add(request);
        getMrequestQueue().start();
    }

    /**
     * Queues and immediately starts a withdraw (1) or reject (3) request. On success it only
     * updates the local status to cancle or reject and hides the button, without reloading the
     * contract.
     */
    public void sendActionRequest(final int option, String reason) {
        Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
        ContractReqBean mContractReqBean = new ContractReqBean();
        mContractReqBean.setId(mContractBean.getId());
        mContractReqBean.setContractType(mContractBean.getContractType());
        mContractReqBean.setOption(option);
        mContractReqBean.setReason(reason);
        request.setRequestInfo(mContractReqBean);
        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.CONTRACT_ACTION, this, ContractViewResBean.class, request, new DefaultListener<ContractViewResBean>(this) {
            @Override public void onResponseSuccess(ContractViewResBean response) {
                FddUtil.showToast(toolBar, option == 3 ? "驳回成功" : "撤销成功");
                mContractBean.setStatus(option == 3 ? reject.value() : cancle.value());
                btCancle.setVisibility(View.GONE);
            }
        }));
        mTransAction.startRequest();
    }

    /**
     * The last state passed to showToast. It lets onClick, drawer close and onResume show the same
     * snackbar again.
     */
    private int snackState;
    /**
     * Set when the snackbar's next-step action launches VerificationActivity. On return, onResume
     * clears it and shows the tip again once.
     */
    private boolean isStart = false;

    @Override protected void onResume() {
        super.onResume();
        if (isStart) {
            isStart = false;
            showToast(snackState);
        }
    }

    /**
     * Stores the state first, so it can be replayed even when needSign is false and nothing is
     * shown. States 3 and 4 get a persistent snackbar whose action posts START_ACTIVITY.
     * SHAKE_START waits for llCtrl's next pre-draw, so its height is measured for the margin.
     * SHAKE_STOP gets a plain dismissible tip.
     */
    public void showToast(int state) {
        snackState = state;
        if (needSign) {
            String str = null;
            switch (state) {
                case SHAKE_START:
                    str = "请在任意位置长按触发签名操作";
                    break;
                case SHAKE_STOP:
                    str = "请在任意位置长按触发签名操作";
                    break;
                case CTRL_HIDE:
                    str = "重新签名请摇一摇 ";
                    break;
                case START_ACTIVITY:
                    str = "签名已存在,重新签名请摇一摇";
                default:
                    break;
            }
            if (state >= CTRL_HIDE) {
                SnackbarManager.show(Snackbar.with(this).text(str).actionLabel("下一步").margin(0, 0, 0, ctrlShowing ? llCtrl.getHeight() : 0).actionColorResource(R.color.orange).duration(SnackbarDuration.LENGTH_INDEFINITE).actionListener(new ActionClickListener() {
                    @Override public void onActionClicked(Snackbar snackbar) {
                        isStart = true;
                        handler.sendEmptyMessage(START_ACTIVITY);
                    }
                }));
            } else if (state == SHAKE_START) {
                llCtrl.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
                    // This local flag and the self-removal make the tip appear once, even though
                    // pre-draw fires on every frame. Returning true lets the frame draw.
                    boolean isFirst = true;

                    @Override public boolean onPreDraw() {
                        if (isFirst) {
                            isFirst = false;
                            llCtrl.getViewTreeObserver().removeOnPreDrawListener(this);
                            SnackbarManager.show(Snackbar.with(llCtrl.getContext()).text("请在任意位置长按触发签名操作").actionLabel("知道了").actionColorResource(R.color.orange).margin(0, 0, 0, ctrlShowing ? llCtrl.getHeight() : 0).duration(SnackbarDuration.LENGTH_INDEFINITE));
                        }
                        return true;
                    }
                });
            } else {
                SnackbarManager.show(Snackbar.with(llCtrl.getContext()).text(str).actionLabel("知道了").actionColorResource(R.color.orange).margin(0, 0, 0, ctrlShowing ? llCtrl.getHeight() : 0).duration(SnackbarDuration.LENGTH_INDEFINITE));
            }
        }
    }

    /**
     * @Title: showTipsDialog
     * @Description: 显示详细的说明对话框
     */
    private void showTipsDialog() {
        // The dialog's click handler saves IS_FIRST as false with a synchronous commit and updates
        // the field, so later drawer closes and launches skip the dialog.
        DialogUtil.showViewPagerDialog(this, new OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Editor editor = sharedPreferences.edit();
                editor.putBoolean(IS_FIRST, false);
                editor.commit();
                isFirst = false;
            }
        });
    }

    /**
     * Opens a bottom popup where the user picks the default signature or draws one. The choice
     * goes back through mAddSignListener, and a handwritten image is also stored as base64 in the
     * active request bean.
     */
    public void showPopWindow(final AddSignListener mAddSignListener) {
        defaultSign = true;
        View contentView = View.inflate(this, R.layout.activity_sign, null);
        final RelativeLayout rlSign = (RelativeLayout) contentView.findViewById(R.id.rlSign);
        final TabLayout tabs = (TabLayout) contentView.findViewById(R.id.tabs);
        final ImageView ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
        final ImageView ivSign = (ImageView) contentView.findViewById(R.id.ivSign);
        final DrawableView paintView = (DrawableView) contentView.findViewById(R.id.paintView);
        final RippleView btSure = (RippleView) contentView.findViewById(R.id.btSure);
        final RippleView btCancle = (RippleView) contentView.findViewById(R.id.btCancle);
        // The preview area is full screen width, its height is the width divided by signRate plus
        // 8dp, and the same ratio shapes the drawing canvas below.
        rlSign.setLayoutParams(new LinearLayout.LayoutParams(FddUtil.SCREEN_WIDTH, (int) (FddUtil.SCREEN_WIDTH / signRate + FddUtil.dip2px(8))));
        ivSign.setImageBitmap(getBaseApp().getmSign());
        config.setStrokeColor(getResources().getColor(android.R.color.black));
        config.setShowCanvasBounds(true); // If the view is bigger than canvas, with this the user will see the bounds
        config.setStrokeWidth(10.0f);
        config.setMinZoom(1.0f);
        config.setMaxZoom(3.0f);
        // The canvas is 230dp high and signRate times as wide. If that is wider than the screen,
        // the width is capped at the screen width minus 8dp and the height is recomputed. Example:
        // if 230dp is 690px the width is (int)(690 * 2.2333333) = 1540. On a 1080px screen with
        // 8dp = 24px, the width becomes 1056 and the height becomes (int)(1056 / 2.2333333) = 472.
        int height = FddUtil.dip2px(230);
        int width = (int) (height * signRate);
        if (width > FddUtil.SCREEN_WIDTH) {
            width = FddUtil.SCREEN_WIDTH - FddUtil.dip2px(8);
            height = (int) (width / signRate);
        }
        LogUtils.d("height:" + height);
        LogUtils.d("width:" + width);
        config.setCanvasHeight(height);
        config.setCanvasWidth(width);
        paintView.setConfig(config);
        // The tab tags 0 and 1 are read back in onTabSelected. The first tab added is selected,
        // which matches defaultSign being reset to true above.
        tabs.addTab(tabs.newTab().setTag(0).setText("选择默认签章"));
        tabs.addTab(tabs.newTab().setTag(1).setText("自定义手写签章"));
        tabs.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override public void onTabUnselected(Tab arg0) {
            }

            @Override public void onTabSelected(Tab tab) {
                int position = (int) tab.getTag();
                if (position == 0) {
                    btCancle.setText("关闭");
                    ivSign.setVisibility(View.VISIBLE);
                    paintView.setVisibility(View.GONE);
                    defaultSign = true;
                } else {
                    btCancle.setText("清除");
                    ivSign.setVisibility(View.GONE);
                    paintView.setVisibility(View.VISIBLE);
                    defaultSign = false;
                }
            }

            @Override public void onTabReselected(Tab arg0) {
            }
        });
        final PopupWindow mPopWindow = new PopupWindow(contentView);
        // One button serves both tabs: on the default tab it closes the popup, and on the drawing
        // tab it wipes the canvas.
        btCancle.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                if (defaultSign) {
                    mPopWindow.dismiss();
                } else {
                    paintView.clear();
                }
            }

        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                mPopWindow.dismiss();
            }
        });
        // For a drawn signature the canvas bitmap is scaled to 134x60 and base64-encoded into the
        // bean for the current mode. For the default signature the listener gets a null bitmap and
        // the bean's image is left as it was.
        btSure.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                mPopWindow.dismiss();
                Bitmap signBitmap = null;
                if (!defaultSign) {
                    signBitmap = FddUtil.PicZoom(paintView.obtainBitmap(), 134, 60);
                    if (isNew)
                        mContractSendReqBean.setSignimgbase64(FddUtil.bitmapToBase64(signBitmap));
                    else
                        mContractSignReqBean.setSignimgbase64(FddUtil.bitmapToBase64(signBitmap));
                }
                mAddSignListener.selectSignToAdd(defaultSign, signBitmap);
            }
        });
        // Full width and wrap-content height, so the popup takes as much of the screen bottom as
        // its content needs. It is focusable so it receives touches and the back key.
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        mPopWindow.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        mPopWindow.setBackgroundDrawable(dw);
        // 设置弹出窗体显示位置
        mPopWindow.showAtLocation(llContract, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
