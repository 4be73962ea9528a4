/*
 * Runs a photo-capture step of real-name verification: the user takes a selfie on page 0 and an
 * ID-card photo on page 1 of a ViewPager. Each shot is taken by the camera app into a fixed file
 * on external storage. onActivityResult decodes that file, rotates it, sizes the pager to the
 * photo's aspect ratio, downsamples and crops it, then saves it as a PNG through savePhoto. It
 * then marks the step done, shows the image in that page's PhotoView and posts message 0 so the
 * handler refreshes the tip and button. The submit button uploads both saved files once both step
 * flags are set; otherwise it switches to the page still missing.
 */
package com.beldelia.manage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.adapter.PhotoAdapter;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ResponseBean;
import com.beldelia.manage.util.FddUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 实名认证拍照页面：拍摄自拍照和身份证照片
 */
@ContentView(R.layout.activity_take_photo)
public class RealNameStep4PhotoActivity extends BaseActivity {
    @ViewInject(R.id.tvTips)
    private TextView tvTips;

    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;
    @ViewInject(R.id.main)
    private ViewGroup main;
    @ViewInject(R.id.tabs)
    private TabLayout tabs;
    @ViewInject(R.id.vpContent)
    private ViewPager vpContent;
    @ViewInject(R.id.rlButton)
    private RelativeLayout rlButton;

    @ViewInject(R.id.btSubmit)
    private Button btSubmit;

    @ViewInject(R.id.ivTake)
    private ImageView ivTake;

    /**
     * Pager height in pixels. init sets it to width squared over height (a 1080x1920 screen gives
     * 607), and each processed photo then replaces it with a height that fits the photo's aspect
     * ratio.
     */
    int height;
    /**
     * Request codes for the two shots; requestCode - 1 also gives the savePhoto index and the
     * mFiles slot (0 selfie, 1 ID card).
     */
    public static final int TAKE_PHOTO_WITH_DATA_1 = 1;
    public static final int TAKE_PHOTO_WITH_DATA_2 = 2;

    private SparseArray<String> mTitles;
    private TransAction mTransAction;
    private ArrayList<Bitmap> mBitmaps;
    private PhotoAdapter mPhotoAdapter;
    /**
     * Holds the saved PNG for each step at its index, filled by savePhoto and passed whole to the
     * upload in sendRequest.
     */
    private ArrayList<File> mFiles = new ArrayList<File>();
    /**
     * Names under the external storage root where the camera writes; every retake of a step reuses
     * its name, so the old shot is overwritten.
     */
    private String file1 = "photo1.jpg";
    private String file2 = "photo2.jpg";
    private Uri imageFileUri1;
    private Uri imageFileUri2;
    /**
     * Set once the matching photo is saved (step1 selfie, step2 ID card) and never cleared, so
     * they drive both the tip text and what submit does.
     */
    private boolean step1State = false;
    private boolean step2State = false;
    public static final int TYPE_FILE_IMAGE = 3;
    /**
     * Built during activity construction, so it uses the main thread's looper and its UI updates
     * run on that thread; only message 0 does anything.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reached only after a photo was saved, so the button is enabled once at least
                    // one step is done.
                    btSubmit.setClickable(true);
                    btSubmit.setEnabled(true);
                    // Both done: the tip says collection is complete and the button becomes
                    // submit. With only the selfie it asks for the ID card, and with only the ID
                    // card it asks for the selfie.
                    if (step1State && step2State) {
                        tvTips.setText("照片采集完成，不清晰可重拍");
                        btSubmit.setText(getResources().getString(R.string.submit));
                    } else if (step1State) {
                        tvTips.setText(R.string.take_idcard);
                    } else if (step2State) {
                        tvTips.setText(R.string.take_self);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        initBackButton(toolBar);
    }

    @Override
    public void init() {
        super.init();
        // 设置viewpager高度
        height = (int) ((double) FddUtil.SCREEN_WIDTH * FddUtil.SCREEN_WIDTH / FddUtil.SCREEN_HEIGHT);
        // The height computed above is applied before any photo exists, so the guide images get a
        // square-ish area.
        ViewGroup.LayoutParams params = vpContent.getLayoutParams();
        params.height = height;
        vpContent.setLayoutParams(params);
        mTransAction = getmTransAction();
        tabs.addTab(tabs.newTab().setText(R.string.take_self));
        tabs.addTab(tabs.newTab().setText(R.string.take_idcard));

        mBitmaps = new ArrayList<Bitmap>();

        // Guide images for page 0 (selfie) and page 1 (ID card); a taken photo later replaces them
        // in the page's PhotoView.
        mBitmaps.add(0, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.tips_02));
        mBitmaps.add(1, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.tips_01));

        mTitles = new SparseArray<String>();
        // Page titles are copied from the two tabs so the adapter's titles match them;
        // setupWithViewPager then keeps the tab selection and the current page in step.
        mTitles.append(0, tabs.getTabAt(0).getText().toString());
        mTitles.append(1, tabs.getTabAt(1).getText().toString());

        mPhotoAdapter = new PhotoAdapter(mBitmaps, mTitles);
        vpContent.setAdapter(mPhotoAdapter);
        tabs.setupWithViewPager(vpContent);

    }

    @OnClick({R.id.btSubmit, R.id.ivTake})
    private void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent intent;

        switch (v.getId()) {
            case R.id.ivTake:
                // The current page picks the target: page 0 writes file1 with code 1, page 1
                // writes file2 with code 2. EXTRA_OUTPUT makes the camera write the full image to
                // the file, which is why onActivityResult reads the path rather than the result
                // intent.
                if (vpContent.getCurrentItem() == 0) {
                    // 拍摄自拍
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定了将要保存的位置
                    imageFileUri1 = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), file1));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri1);
                    startActivityForResult(intent, TAKE_PHOTO_WITH_DATA_1);
                } else if (vpContent.getCurrentItem() == 1) {
                    // 拍摄身份证
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定了将要保存的位置
                    imageFileUri2 = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), file2));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri2);
                    startActivityForResult(intent, TAKE_PHOTO_WITH_DATA_2);
                }

                break;
            case R.id.btSubmit:
                // With both photos saved it uploads; otherwise it moves the pager to the page
                // whose photo is still missing.
                if (step1State && step2State) {

                    sendRequest();
                } else if (step1State) {
                    vpContent.setCurrentItem(1);
                } else if (step2State) {
                    vpContent.setCurrentItem(0);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult:" + requestCode);
        // A cancelled or failed capture changes nothing, so any earlier photo for that step stays
        // shown and counted.
        if (resultCode == RESULT_OK) {
            Bitmap output = null;
            Bitmap cameraBitmap = null;
            int angle = 0;

            if (requestCode == TAKE_PHOTO_WITH_DATA_1) {
                // Reads back the same path that was given to the camera as EXTRA_OUTPUT.
                cameraBitmap = NBSBitmapFactoryInstrumentation.decodeFile(Environment.getExternalStorageDirectory() + "/" + file1);
                angle = FddUtil.getExifOrientation(Environment.getExternalStorageDirectory() + "/" + file1);
            } else if (requestCode == TAKE_PHOTO_WITH_DATA_2) {
                cameraBitmap = NBSBitmapFactoryInstrumentation.decodeFile(Environment.getExternalStorageDirectory() + "/" + file2);
                angle = FddUtil.getExifOrientation(Environment.getExternalStorageDirectory() + "/" + file2);

            }
            // The EXIF angle is remapped before rotating: 90 becomes 0 and 270 becomes 180, while
            // 0 and 180 pass through unchanged.
            switch (angle) {
                case 90:
                    angle = 0;
                    break;
                case 270:
                    angle = 180;

                default:
                    break;
            }

            // If decoding returned null, the step is left unmarked and the view unchanged.
            if (cameraBitmap != null) {
                output = FddUtil.rotaingImageView(angle, cameraBitmap);
                // 设置高度
                height = (int) ((double) FddUtil.SCREEN_WIDTH / ((float) output.getWidth() / output.getHeight()));
                // The height above keeps the photo's aspect ratio at screen width: a 3000x4000
                // photo on a 1080-wide screen gives 1080 / 0.75 = 1440.
                ViewGroup.LayoutParams params = vpContent.getLayoutParams();
                params.height = height;
                vpContent.setLayoutParams(params);

                // Integer shrink divisor for the bitmap; when it is not 1, the photo is scaled to
                // width/ratio by height/ratio (ratio 2 turns 3000x4000 into 1500x2000), and the
                // full-size bitmap is recycled to free memory.
                int ratio = FddUtil.reckonThumbnail(output.getWidth(), output.getHeight(), height, FddUtil.SCREEN_WIDTH);

                if (ratio != 1) {
                    Bitmap tempBitmap = output;
                    output = FddUtil.PicZoom(output, output.getWidth() / ratio, output.getHeight() / ratio);
                    if (tempBitmap != null && !tempBitmap.isRecycled()) {
                        tempBitmap.recycle();
                    }
                }
                Matrix mMatrix = new Matrix();
                // Crops from the top-left corner to at most screen width by pager height; the min
                // calls keep the crop inside the bitmap when it is smaller than the screen.
                Bitmap mClipImage = Bitmap.createBitmap(output, 0, 0, Math.min(FddUtil.SCREEN_WIDTH, output.getWidth()), Math.min(height, output.getHeight()), mMatrix, true);

                // 回收 (createBitmap hands back output itself when the crop is the whole image)
                if (output != null && output != mClipImage && !output.isRecycled()) {
                    output.recycle();

                }
                // On a failed save this returns before the flag is set, so the step is not counted
                // and the page keeps its previous image.
                if (!savePhoto(mClipImage, requestCode - 1)) return;
                if (requestCode == TAKE_PHOTO_WITH_DATA_1) {
                    step1State = true;
                    // 自拍
                    ((PhotoView) mPhotoAdapter.getmListView().get(0)).setLocalImageBitmap(mClipImage);
                    mHandler.sendEmptyMessage(0);
                } else if (requestCode == TAKE_PHOTO_WITH_DATA_2) {
                    step2State = true;
                    // 身份证正面
                    ((PhotoView) mPhotoAdapter.getmListView().get(1)).setLocalImageBitmap(mClipImage);

                    mHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    public void sendRequest() {

        // Request header built from the logged-in user's token.
        Request mRequest = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);

		// sendRequest is only reached with both flags set, and a flag is only set after savePhoto
		// stored the file, so mFiles holds the selfie at 0 and the ID card at 1.
		mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.REALNAME_2, this, ResponseBean.class, mRequest, new DefaultListener<ResponseBean>(this){
       
            @Override
            public void onResponseSuccess(ResponseBean arg0) {

                LogUtils.d("返回成功");
                // A successful upload moves on to RealNameLastStepActivity.
                startActivity(RealNameLastStepActivity.class);
            }

        }, mFiles));

        mTransAction.startRequest();

    }
    
    /**
     * 保存照片
     *
     * @param bmp
     */
    public boolean savePhoto(Bitmap bmp, int index) {
        // One file a step (mySign0.png selfie, mySign1.png ID card); a retake replaces its step's file.
        final File file = new File(getCacheDir().getPath() + "/" + "mySign" + index + ".png");
        // 位图数据
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // The file joins mFiles only if opening and compressing do not throw. On failure
            // mFiles is unchanged, false leaves the step unmarked and the user is asked to retake.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));

            // 数据压缩并写入输出流
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
            // 添加到数据
            while (mFiles.size() <= index) mFiles.add(null);
            // The loop above pads with nulls so set works in either order: saving the ID card
            // first turns an empty list into [null, null] and then [null, file].
            mFiles.set(index, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FddUtil.showToast(toolBar, "图片生成失败，请重新拍摄");
            return false;

        } finally {
            // Runs after the return value is chosen; errors from flush or close are only logged
            // and do not change it.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
