package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the app's fork of PhotoView 1.x (uk.co.senab.photoview, not served with these members): zoom and
 * drag of an ImageView by matrix, reporting every change with the matrices and the shown rectangle.
 */
public class PhotoViewAttacher {
    public interface OnMatrixChangedListener {
        void onMatrixChanged(Matrix matrix, Matrix superMatrix, Matrix baseMatrix, RectF rect);
    }

    private final ImageView view;
    final Matrix baseMatrix = new Matrix(), suppMatrix = new Matrix(), drawMatrix = new Matrix();
    OnMatrixChangedListener listener;
    final GestureDetector gestures;
    final ScaleGestureDetector scaler;

    PhotoViewAttacher(final PhotoView view) {
        this.view = view;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                onDrag(-dx, -dy);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return view.signClick != null && view.signClick.onClick(view, e);
            }
        });
        scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The scale is never limited here, unlike PhotoView 1.x, which skips a step that
                // would take it past its minimum or maximum scale.
                suppMatrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
    }

    public void onDrag(float dx, float dy) {
        // No bounds check follows, unlike PhotoView 1.x, which pulls the image back to the view's
        // edges after each drag.
        suppMatrix.postTranslate(dx, dy);
        apply();
    }

    /** Fits the drawable into the view (centred), keeping the user's zoom and drag. */
    void update() {
        Drawable d = view.getDrawable();
        if (d == null || view.getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        view.setImageMatrix(drawMatrix);
        Drawable d = view.getDrawable();
        RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        if (listener != null) listener.onMatrixChanged(new Matrix(drawMatrix), new Matrix(suppMatrix), new Matrix(baseMatrix), rect);
    }
}
