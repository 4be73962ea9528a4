package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.android.volley.toolbox.ImageLoader;
import com.beldelia.base.http.toolbox.NetworkImageView;
import com.beldelia.manage.adapter.DocPdfViewAdapter;

/**
 * Stand-in for the app's fork of PhotoView 1.x: a zoomable NetworkImageView that can also show a local bitmap,
 * keeps the last touch as its tag (read by long-click handlers) and reports taps with their MotionEvent.
 */
public class PhotoView extends NetworkImageView {
    /** True once a real page image (loaded or local) is shown. */
    public boolean mShowLocal;
    /** Set once a URL is given: only then does a layout load it (Volley's, without one, clears a local image). */
    private boolean remote;
    private final PhotoViewAttacher mAttacher;
    DocPdfViewAdapter.SignOnClickListener signClick;

    public PhotoView(Context context) {
        super(context);
        mAttacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getmAttacher() {
        return mAttacher;
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mShowLocal = bm != null;
        mAttacher.update();
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        mAttacher.listener = listener;
    }

    /** Takes over another page's zoom and drag (null: none yet). */
    public void setImageViewMatrix(Matrix matrix, Matrix superMatrix, Matrix baseMatrix, RectF rect) {
        if (superMatrix != null) mAttacher.suppMatrix.set(superMatrix);
        mAttacher.update();
    }

    public void setOnClickListener(DocPdfViewAdapter.SignOnClickListener listener) {
        signClick = listener;
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        remote = true;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (remote) super.onLayout(changed, left, top, right, bottom);
        mAttacher.update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setTag(MotionEvent.obtain(event));
        mAttacher.scaler.onTouchEvent(event);
        mAttacher.gestures.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
