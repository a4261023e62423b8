/*
 * An ImageView whose whole transform lives in one Matrix that the view applies to its drawable.
 * fitImage resets the matrix to the fitted, centred size whenever the bitmap or the view size
 * changes. Touch events go first to a ScaleGestureDetector for pinch zoom and then to one-finger
 * panning. After every zoom or pan step, keepInBounds corrects the matrix so the image never
 * drifts out of place.
 */
package com.solraria.trafficlaws.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image, zooms it by pinching (from the fitted size up to the
 * maximum zoom) and pans the zoomed image by dragging, never past the image's edges.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * The one transform for the image; fitting, zooming and panning all edit it in place.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * Zoom relative to the fitted size: 1 is fitted, and maxZoom is the upper limit.
     */
    private float zoom = 1f;
    private float maxZoom = 3f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, setImageMatrix would not be applied to the drawing.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is clamped to the range 1 to maxZoom; for example, zoom 2.5 times a
                // scale factor of 1.5 is 3.75, which is cut to 3.
                float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                // The step is applied relative to the current zoom: in the example above it is 3 /
                // 2.5 = 1.2, not 1.5.
                float factor = newZoom / zoom;
                zoom = newZoom;
                // Scaling about the pinch focus keeps the point between the fingers still on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
    }

    /**
     * The largest zoom, as a multiple of the fitted size.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A new bitmap drops the old zoom and pan and starts fitted.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A size change also refits, so a rotation or relayout resets zoom to 1.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those of a pan, so it can notice a second
        // finger going down.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, so a zoom does not also drag the image.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInBounds();
                }
                // The last point is updated even while pinching, so a pan that resumes afterwards
                // does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        // Returning true keeps receiving the rest of each gesture.
        return true;
    }

    // Scales the image to fit the view, centred, at zoom 1.
    private void fitImage() {
        Drawable drawable = getDrawable();
        // With no drawable, an unlaid-out view or a drawable without a size, the matrix is left as
        // it was.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Takes the smaller ratio so the whole image fits: a 1000x500 view and a 2000x2000 image
        // give min(0.5, 0.25) = 0.25, so the image is drawn 500x500.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        // Centres the leftover space: in that example, (1000 - 500) / 2 = 250 on x and 0 on y.
        matrix.postTranslate((getWidth() - scale * drawable.getIntrinsicWidth()) / 2f,
                (getHeight() - scale * drawable.getIntrinsicHeight()) / 2f);
        // Resets zoom to match the fresh matrix, since onScale measures its clamp from this value.
        zoom = 1f;
        setImageMatrix(matrix);
    }

    // Centres the image along a side where it is smaller than the view, and elsewhere moves it
    // back so no gap shows at its edges.
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the drawable's own rectangle through the matrix to get where it lies on screen.
            matrix.mapRect(bounds);
            matrix.postTranslate(offset(bounds.left, bounds.right, getWidth()),
                    offset(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, float size) {
        if (end - start <= size) {
            // When the image is no wider than the view it is centred: width 400 in a view of 1000
            // with its left edge at 100 gives 300 - 100 = 200, moving the left edge to 300.
            return (size - (end - start)) / 2f - start;
        }
        // When the image is larger, a gap at the start edge is closed by moving it back to 0.
        if (start > 0) {
            return -start;
        }
        // A gap at the far edge is closed by moving the image until its end meets the view's end.
        if (end < size) {
            return size - end;
        }
        // The image covers the view on this side, so nothing moves.
        return 0;
    }
}
