/*
 * Stand-in for the image cropper library (com.theartofdev.edmodo:android-image-cropper), which is
 * not served. It holds only the members the app calls: it decodes the picked Uri, shows it, lets
 * the user drag the corners of a crop rectangle, and returns the cropped bitmap.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.Executors;

public class CropImageView extends ImageView {

    /** The decoded image, or null until setImageUriAsync has finished. */
    public Bitmap bitmap;
    /** The crop rectangle in bitmap pixels. */
    public final RectF cropRect = new RectF();
    /** Which corner is being dragged: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none. */
    public int dragCorner = -1;
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        framePaint.setColor(Color.WHITE);
    }

    /** Decodes the image on a background thread and shows it with the crop rectangle reset. */
    public void setImageUriAsync(final Uri uri) {
        final Handler main = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    decoded = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
                final Bitmap result = decoded;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = result;
                        setImageBitmap(result);
                        resetCropRect();
                    }
                });
            }
        });
    }

    /** The crop rectangle covers the whole image again. */
    public void resetCropRect() {
        if (bitmap != null) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            cropRect.setEmpty();
        }
        invalidate();
    }

    /** The part of the image inside the crop rectangle, or null when there is no image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(cropRect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(cropRect.bottom));
        if (right <= left || bottom <= top) return null;
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF shown = new RectF(cropRect);
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return super.onTouchEvent(event);
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(p);
        float x = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
        float y = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The corner nearest to the touch is the one that moves.
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
                float best = Float.MAX_VALUE;
                for (int i = 0; i < 4; i++) {
                    float d = (corners[i][0] - x) * (corners[i][0] - x) + (corners[i][1] - y) * (corners[i][1] - y);
                    if (d < best) {
                        best = d;
                        dragCorner = i;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragCorner == 0 || dragCorner == 3) cropRect.left = Math.min(x, cropRect.right - 1);
                if (dragCorner == 1 || dragCorner == 2) cropRect.right = Math.max(x, cropRect.left + 1);
                if (dragCorner == 0 || dragCorner == 1) cropRect.top = Math.min(y, cropRect.bottom - 1);
                if (dragCorner == 2 || dragCorner == 3) cropRect.bottom = Math.max(y, cropRect.top + 1);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCorner = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
