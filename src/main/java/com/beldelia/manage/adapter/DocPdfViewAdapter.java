/*
 * Pages through contract page images in a ViewPager and lets the user stamp a signature onto one
 * page. Each position gets a RelativeLayout holding a PhotoView, cached in imageMap; images load
 * by URL through ImageLoader or from a local bitmap. When signing is allowed, a long press asks
 * the ContractActivity host for a signature choice, then plays a sound and an enlarge animation at
 * the press point. After animationTime it replaces the page image with the bitmap composited by
 * createSignBitmap. isSigned, signIndex, basePhoto and mSignBitmap carry the one signature across
 * page rebuilds until clearSign restores the original image.
 */
package com.beldelia.manage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.http.toolbox.ImageLoader;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.activity.ContractActivity;
import com.beldelia.manage.http.model.MSign;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 合同图片加载的PagerViewAdapter
 */
public class DocPdfViewAdapter extends PagerAdapter {
    private List<String> imgUrl;
    private ImageLoader imageLoader;
    private Context context;
    public boolean mNeedSign;
    private MediaPlayer player;

    /**
     * The composited page from the last createSignBitmap call. instantiateItem rebuilds the signed
     * page from it, and clearSign drops it.
     */
    private Bitmap mSignBitmap;
    /**
     * The page bitmap captured at the long press, before any drawing, so clearSign can put it
     * back.
     */
    public Bitmap basePhoto;
    /**
     * Position of the page being signed. It stays -1 until the first long press that opens the
     * signature choice.
     */
    public int signIndex = -1;

    public int signX, signY;//签名图 的长宽
    public float mSignleft, mSigntop;//签名图中心 左 和上

    /**
     * The last matrices and display rect reported by any page's listener. Each new page starts
     * with them, so the zoom carries over when paging; they stay null until some page reports a
     * change.
     */
    private Matrix mMatrix;
    private Matrix mSuperMatrix;
    private Matrix mBaseMatrix;
    private RectF mRect;


    public AlertDialog mDialog;//添加签名的弹窗


    /**
     * 每一个图片的view组
     */
    private HashMap<Integer, ViewGroup> imageMap;

    //记录图片矩阵变化的监听函数
    private  PhotoViewAttacher.OnMatrixChangedListener listener;

    /**
     * context must be a ContractActivity, which is also a BaseActivity; the long-press, click and
     * clear paths all cast it.
     */
    public DocPdfViewAdapter(Context context, List<String> imgUrl, ImageLoader imageLoader, boolean needSign) {
        this.imgUrl = imgUrl;
        this.imageLoader = imageLoader;
        this.context = context;
        this.mNeedSign = needSign;


        imageMap = new HashMap<>();


        listener = new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(Matrix matrix, Matrix superMatrix, Matrix baseMatrix, RectF rect) {
                LogUtils.d("rect:" + rect.toString());
                LogUtils.d("mMatrix:" + matrix.toString());
                mMatrix = matrix;
                mSuperMatrix = superMatrix;
                mBaseMatrix = baseMatrix;
                mRect = rect;
            }
        };
        // The click sound that addSignFlag plays each time a signature flag appears.
        player = MediaPlayer.create(context, R.raw.click);
    }


    @Override
    public int getCount() {
        // The url list's size fixes the page count; a null list throws here.
        return imgUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        ViewGroup pdfView;
        String url = imgUrl.get(position);

        // destroyItem removes the view but leaves it in imageMap, so a revisited position takes
        // one of the rebuild branches below rather than this one.
        if (imageMap.get(position) == null) {
            //当前位置没有加载过View 就创建一个View 加入 hashMap
            pdfView = newImageView(url, position, container.getContext());
            ((ViewPager) container).addView(pdfView);

        } else if (position == signIndex && isSigned) {
            //当前位置有View，签过名的View
            ((ViewPager) container).removeView(imageMap.get(position));
            // Rebuilds the signed page from the composited bitmap, so the signature survives the
            // page being destroyed and recreated.
            pdfView = newImageView(mSignBitmap, position, container.getContext());
            ((ViewPager) container).addView(pdfView);
        } else {
            //当前位置有View，清除签名
            ((ViewPager) container).removeView(imageMap.get(position));
            // Any other cached position is rebuilt from its URL, which reloads the image and
            // replaces the map entry.
            pdfView = newImageView(url, position, container.getContext());
            ((ViewPager) container).addView(pdfView);


        }

        return pdfView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(imageMap.get(position));
    }

    private ViewGroup newImageView(Object image, int position, Context context) {
        ViewGroup layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //添加photoview
        layout.addView(createPhotoView(image, position, context));
        // Overwrites any earlier layout for this position, so the map holds the latest layout
        // built for it.
        imageMap.put(position, layout);
        return layout;
    }


    private PhotoView createPhotoView(Object image, final int position, final Context context) {

        final PhotoView view = new PhotoView(context);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                // Signing needs all three conditions: the adapter was built for signing, the
                // activity's canSign flag is set, and view.mShowLocal holds. Otherwise the long
                // press does nothing.
                if (mNeedSign&& ((ContractActivity) context).canSign&&view.mShowLocal) {
                    // The press position comes from the MotionEvent kept in the view's tag,
                    // because the long-click callback itself carries no coordinates. The values
                    // are in the PhotoView's own coordinates.
                    final MotionEvent ev = (MotionEvent) v.getTag();

                    final int left = (int) ev.getX();
                    final int top = (int) ev.getY();
                    LogUtils.d("dx:" + left + " dy:" + top);
                    final PhotoView photoView = (PhotoView) v;

                    if (!isSigned) {
                        // A long press while the signature dialog is already showing is ignored,
                        // so only one choice is pending at a time.
                        if (!(mDialog != null && mDialog.isShowing())) {
                            basePhoto = ((BitmapDrawable) photoView.getDrawable()).getBitmap();//用来复原的底图
                             /*获取签名操作的位置 */
                            signIndex = position;
                            // Collects the choice and the flag view, so the delayed runnable below
                            // can find them after the animation.
                            final MSign mMSign = new MSign();
                            final AddSignListener mAddSignListener = new AddSignListener() {
                                @Override
                                public void selectSignToAdd(boolean defaultSign, Bitmap signBitmap) {
                                    mMSign.setDefaultSign(defaultSign);
                                    if (defaultSign) {
                                        // A default signature passes null, which makes both
                                        // addSignFlag and createSignBitmap use the app's stored
                                        // personal signature.
                                        mMSign.setSignFlagImage(addSignFlag(null, photoView, left, top));
                                    } else {
                                        mMSign.setSignFlagImage(addSignFlag(signBitmap, photoView, left, top));
                                    }
                                    // The page image is replaced only after animationTime, when
                                    // the flag's enlarge animation has finished; the flag is then
                                    // removed from the layout.
                                    view.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mMSign.isDefaultSign()) {
                                                view.setImageBitmap(createSignBitmap(view, null, left, top));
                                            } else {
                                                mMSign.getSignFlagImage().setDrawingCacheEnabled(true);
                                                // The flag view's drawing cache supplies the chosen
                                                // signature as a bitmap, and caching is turned off
                                                // again right after.
                                                view.setImageBitmap(createSignBitmap(view, mMSign.getSignFlagImage().getDrawingCache(), left, top));
                                                mMSign.getSignFlagImage().setDrawingCacheEnabled(false);
                                            }
                                            ((RelativeLayout) mMSign.getSignFlagImage().getParent()).removeView(mMSign.getSignFlagImage());
                                            ((ContractActivity) context).showToast(ContractActivity.CTRL_HIDE);
                                        }
                                    }, animationTime);
                                    ((ContractActivity) context).handler.sendEmptyMessage(ContractActivity.SHAKE_START);
                                }

                            };
                            ((ContractActivity) context).showPopWindow(mAddSignListener);
                        }
                    } else {
                        ((ContractActivity) context).showToast(ContractActivity.START_ACTIVITY);
                    }
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        //设置加载失败的图片
        view.setDefaultImageResId(R.drawable.image_failed);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnMatrixChangeListener(listener);
        // The image argument is either a Bitmap shown directly or a String URL loaded through the
        // ImageLoader; any other type throws on the cast.
        if (image instanceof Bitmap) {
            view.setLocalImageBitmap((Bitmap) image);
        } else {
            view.setImageUrl((String) image, imageLoader);

        }

        // Applies the last shared zoom state to the new page.
        view.setImageViewMatrix(mMatrix, mSuperMatrix, mBaseMatrix, mRect);
        // Taps are forwarded to the activity's onClick.
        view.setOnClickListener(new SignOnClickListener() {
            @Override
            public boolean onClick(View view, MotionEvent ev) {
                ((ContractActivity) context).onClick(view);
                return false;
            }
        });


        return view;
    }


    /**
     * True from a createSignBitmap call until clearSign. While it is set, further long presses
     * show a notice instead of signing again.
     */
    public boolean isSigned = false;

    public Bitmap createSignBitmap(ImageView iv, Bitmap signImage, float left, float top) {

        // The page's current drawable must be a BitmapDrawable. The signature is drawn on a
        // mutable copy, so the original bitmap is left as it is.
        Bitmap baseBitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        Bitmap signBitmap = null;
        if (signImage == null) {
            signBitmap = ((BaseActivity) iv.getContext()).getBaseApp().getmSign();//获取个人签名图
        } else {
            signBitmap = signImage;
        }
        // Without a signature image, a toast is shown and the base bitmap itself is drawn instead,
        // so the method still returns a bitmap.
        if (signBitmap == null) {
            Toast.makeText(context, "签名获取失败，请重新登录", Toast.LENGTH_SHORT).show();
            signBitmap = baseBitmap;
        }
        // 基础(底) 图片
        Bitmap newBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // 获取图片的宽和高
        int baseWidth = baseBitmap.getWidth();
        int baseHeight = baseBitmap.getHeight();

        LogUtils.d("bitmap1 getWidth:" + baseWidth);
        LogUtils.d("bitmap1 getHeight:" + baseHeight);
        LogUtils.d("iv getHeight:" + iv.getWidth());
        LogUtils.d("iv getHeight:" + iv.getHeight());
        LogUtils.d("newBitmap getHeight:" + newBitmap.getWidth());
        LogUtils.d("newBitmap getHeight:" + newBitmap.getHeight());
        /**
         * 1.根据控件和图片宽高计算，屏幕缩放
         * baseWidth/控件宽=屏幕缩放 x
         * baseHeight/控件高=屏幕缩放 y
         */
        float screanX = (float) baseBitmap.getWidth() / iv.getWidth();
        // Bitmap pixels per view pixel. Example: a 1000 px wide bitmap in a 500 px wide view gives
        // screanX 2.
        float screanY = (float) baseBitmap.getHeight() / iv.getHeight();

        /**
         * 2.根据mRect 计算，图片实际大小  实际左上角 占控件比例。
         * The rect is the pressed page's own, as shown: the shared listener's mRect is whichever page changed last.
         */
        RectF rect = new RectF(iv.getDrawable().getBounds());
        // Mapping the drawable bounds through the current image matrix gives the image's on-screen
        // rect in view coordinates at the current zoom.
        iv.getImageMatrix().mapRect(rect);
        float rateX = rect.width() / iv.getWidth();
        // Displayed size over view size: 1 when the image exactly fills the view width, 2 at
        // double that zoom.
        float rateY = rect.height() / iv.getHeight();

        LogUtils.d("left:" + left);
        LogUtils.d("top:" + top);
        LogUtils.d(" rateX:" + rateX);
        LogUtils.d("rateY:" + rateY);

        /**
         * 3.计算出相对于缩放后图片的x与y
         */
        float realX = left - rect.left;
        // The press position relative to the displayed image's top-left corner.
        float realY = top - rect.top;

        LogUtils.d(" realX:" + realX);
        LogUtils.d("realY:" + realY);

        /**
         * 转换成实际的位置
         */
        if (rateX == 0) {
            // Guards the divisions below against a zero-size displayed rect.
            rateX = 1;
        }
        if (rateY == 0) {
            rateY = 1;
        }
        float x = realX / rateX * screanX;
        // Taken together, this is realX times the bitmap width over the displayed width. Example:
        // a 1000 px bitmap in a 500 px view, shown 500 wide at left 0, pressed at 100, gives x =
        // 100 / 1 * 2 = 200 bitmap pixels.
        float y = realY / rateY * screanY;

        signX = signBitmap.getWidth();
        signY = signBitmap.getHeight();
        // Clamps the signature inside the page and centres it on the press where it fits. Example:
        // with a 200 px signature on a 1000 px page, x 200 gives 100, x 60 gives 0, and x 900
        // gives 800.
        if (x < signBitmap.getWidth() / 2) {
            x = 0;
        } else if (x + signBitmap.getWidth() > baseBitmap.getWidth()) {
            x = baseBitmap.getWidth() - signBitmap.getWidth();
        } else {
            x = x - signBitmap.getWidth() / 2;
        }
        if (y < signBitmap.getHeight() / 2) {
            y = 0;
        } else if (y + signBitmap.getHeight() > baseBitmap.getHeight()) {
            y = baseBitmap.getHeight() - signBitmap.getHeight();
        } else {
            y = y - signBitmap.getHeight() / 2;
        }
        LogUtils.d("sign left:" + x);
        LogUtils.d("sign top:" + y);

       /*
           签名图的中心位置
        */
        mSignleft = signX / 2 + x;
        // Centre of the drawn signature in bitmap pixels, using integer halves. Continuing the
        // example, 200 / 2 + 100 = 200.
        mSigntop = signY / 2 + y;

        LogUtils.d("mSignleft left:" + mSignleft);
        LogUtils.d("mSigntop top:" + mSigntop);

        Canvas canvas = new Canvas(newBitmap);

        Paint paint = new Paint();
        canvas.drawBitmap(signBitmap, x, y, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // Records the signed state and keeps a copy, which instantiateItem uses to rebuild the
        // signed page.
        isSigned = true;
        mSignBitmap = newBitmap.copy(Bitmap.Config.ARGB_8888, true);
        return mSignBitmap;
    }

    /**
     * 清除图片上的签字
     */
    public void clearSign() {
        // Must follow a long press that set signIndex and basePhoto. The page's first child is its
        // PhotoView, as built by newImageView.
        ViewGroup page = imageMap.get(signIndex);
        ImageView view = (ImageView) page.getChildAt(0);
        view.setImageBitmap(basePhoto);
        ((ContractActivity) context).handler.sendEmptyMessage(ContractActivity.SHAKE_STOP);
        isSigned = false;
        mSignBitmap = null;
    }


    /*
        提示摇一摇
     */
    public void showTipShake() {


    }

    /**
     * A click callback that also receives the touch event, as passed to the PhotoView in
     * createPhotoView.
     */
    public interface SignOnClickListener {
        boolean onClick(View view, MotionEvent ev);
    }


    //添加放大动画的图片
    public ImageView addSignFlag(Bitmap bitmap, PhotoView view, int left, int top) {
        // The PhotoView's parent must be the RelativeLayout built by newImageView.
        RelativeLayout layout = (RelativeLayout) view.getParent();
        ImageView iv = new ImageView(layout.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margins centre the flag on the press using the app's stored signature size, whatever
        // bitmap is shown, so that signature must be non-null.
        params.leftMargin = left - ((BaseActivity) context).getBaseApp().getmSign().getWidth() / 2;
        params.topMargin = top - ((BaseActivity) context).getBaseApp().getmSign().getHeight() / 2;
        params.addRule(RelativeLayout.ABOVE);
        iv.setLayoutParams(params);
        if (bitmap == null) {
            iv.setImageBitmap(((BaseActivity) context).getBaseApp().getmSign());
        } else {
            iv.setImageBitmap(bitmap);
        }
        // The flag shrinks from twice its size to normal while fading in from 60% opacity over
        // animationTime, matching the delay before the page image is replaced.
        ObjectAnimator.ofFloat(iv, "scaleX", 2, 1).setDuration(animationTime).start();
        ObjectAnimator.ofFloat(iv, "scaleY", 2, 1).setDuration(animationTime).start();
        ObjectAnimator.ofFloat(iv, "alpha", 0.6f, 1f).setDuration(animationTime).start();

        player.start();
        layout.addView(iv);
        return iv;
    }

    /**
     * Length in milliseconds of the flag animation and of the delay before compositing.
     */
    private final int animationTime = 700;


    /*
        添加签名的监听
     */
    public interface AddSignListener {
        /**
         * Called with true for the default personal signature, or with false and the chosen
         * signature bitmap.
         */
        void selectSignToAdd(boolean defaultSign, Bitmap signBitmap);
    }


    /**
     * Exposes the live cache, not a copy.
     */
    public HashMap<Integer, ViewGroup> getImageMap() {
        return imageMap;
    }

    public void setImageMap(HashMap<Integer, ViewGroup> imageMap) {
        this.imageMap = imageMap;
    }

    /**
     * The last matrix reported by any page; it is null until the first change.
     */
    public Matrix getMatrix() {
        return mMatrix;
    }

    public Matrix getmSuperMatrix() {
        return mSuperMatrix;
    }

    public Matrix getmBaseMatrix() {
        return mBaseMatrix;
    }

    public RectF getmRect() {
        return mRect;
    }
}
