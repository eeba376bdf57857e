// Stands in for SimpleCropView's CropImageView: shows the image fitted in the view with a square crop frame on it,
// no smaller than the min frame size (or the image); dragging inside the frame moves it, dragging near its edge
// resizes it about its centre; getCroppedBitmap() gives the image's pixels inside the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF crop = new RectF(); // the frame, in the bitmap's pixels
    private Bitmap bitmap;
    private float minFrameSizeDp = 50;
    private boolean resizing;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        if (bitmap != null) {
            float size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            crop.set((bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2,
                    (bitmap.getWidth() + size) / 2, (bitmap.getHeight() + size) / 2);
        }
        invalidate();
    }

    public void setMinFrameSizeInDp(int minDp) {
        minFrameSizeDp = minDp;
        if (bitmap != null) {
            setCropSize(crop.width());
        }
    }

    // bitmap pixels to view pixels
    private Matrix toView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private float viewPixelsPerBitmapPixel() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1;
    }

    // square about the frame's centre, at least the min frame size, at most the image, kept inside the image
    private void setCropSize(float size) {
        float min = minFrameSizeDp * getResources().getDisplayMetrics().density / viewPixelsPerBitmapPixel();
        float max = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float half = Math.min(Math.max(size, min), max) / 2;
        crop.set(crop.centerX() - half, crop.centerY() - half, crop.centerX() + half, crop.centerY() + half);
        moveCrop(0, 0);
    }

    private void moveCrop(float dx, float dy) {
        dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
        dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
        crop.offset(dx, dy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF frame = new RectF(crop);
        Matrix matrix = toView();
        matrix.mapRect(image);
        matrix.mapRect(frame);
        canvas.drawRect(image.left, image.top, image.right, frame.top, dimPaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // the touch in the bitmap's pixels
        float[] point = {event.getX(), event.getY()};
        Matrix toBitmap = new Matrix();
        toView().invert(toBitmap);
        toBitmap.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float inner = crop.width() / 4;
                // Any touch outside the frame's middle half, even one outside the frame, starts a
                // resize here; SimpleCropView resizes only from its corner handles and keeps the
                // opposite corner fixed.
                resizing = Math.abs(x - crop.centerX()) > inner || Math.abs(y - crop.centerY()) > inner;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    setCropSize(2 * Math.max(Math.abs(x - crop.centerX()), Math.abs(y - crop.centerY())));
                } else {
                    moveCrop(x - lastX, y - lastY);
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(crop.left);
        int top = Math.round(crop.top);
        int size = Math.max(1, Math.min(Math.round(crop.width()), Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top)));
        return Bitmap.createBitmap(bitmap, left, top, size, size);
    }
}
