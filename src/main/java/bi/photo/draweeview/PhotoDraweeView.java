/*
 * Shows a photo that the drawee fits into the view, and zooms and pans it with one Matrix that
 * onDraw applies to the whole canvas. The gesture detectors fed by onTouchEvent change that matrix
 * through zoomBy and onScroll. After each change keepInside pulls the matrix back so no empty
 * strip opens at an edge. currentScale mirrors the matrix's scale so zoomBy can clamp it. Taps are
 * mapped through the same matrix in displayedPhotoRect, so onPhotoTap gets places on the photo at
 * any zoom.
 */
package bi.photo.draweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee that shows its photo fitted into the view and lets the user zoom it (pinch, 1x to 3x;
 * a double tap toggles 2x) and move it while zoomed. update tells it the photo's size; a single tap
 * on the photo goes to the listener's onPhotoTap with the place as fractions of the photo, a tap
 * beside it to onViewTap.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;

    /**
     * Holds only scale and translation, starting as identity; update resets it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Always equals the scale held in matrix, kept within 1 to MAX_SCALE by zoomBy.
     */
    private float currentScale = 1f;
    private int photoWidth;
    private int photoHeight;
    private OnPhotoTapListener photoTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER must stay: displayedPhotoRect works out the photo's place with the same fit
        // rule, so another scale type would shift tap positions.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x the drag is swallowed without moving the photo.
                if (currentScale > 1f) {
                    matrix.postTranslate(-dx, -dy);
                    keepInside();
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x returns to 1x, and 1x goes to 2x; at 2.4x, for example, the
                // factor is 1/2.4.
                zoomBy(currentScale > 1f ? 1f / currentScale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /** The size of the photo now shown, in pixels; the zoom is reset. */
    public void update(int imageWidth, int imageHeight) {
        // Must be called whenever a new photo is shown, because taps are mapped with these sizes.
        photoWidth = imageWidth;
        photoHeight = imageHeight;
        matrix.reset();
        currentScale = 1f;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // Concatenating before super.onDraw makes the drawee draw under the zoom; restoring
        // afterwards hands the canvas back unchanged.
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps to 1..3 and recomputes the factor that reaches it: at 2.5x a pinch factor of 1.5
        // asks for 3.75 and gets 3, so the matrix is scaled by 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, currentScale * factor));
        factor = target / currentScale;
        currentScale = target;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
        invalidate();
    }

    /** Keeps the zoomed view covering the view's own area. */
    private void keepInside() {
        // Maps the view's own rect, not the photo's. At scale 1 any offset is removed entirely. A
        // 1000 px wide view at 2x may have its mapped left edge anywhere from -1000 to 0, but
        // never leaves a gap.
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        float dx = 0, dy = 0;
        if (r.left > 0) dx = -r.left;
        if (r.right < getWidth()) dx = getWidth() - r.right;
        if (r.top > 0) dy = -r.top;
        if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
        matrix.postTranslate(dx, dy);
    }

    private void onTap(float x, float y) {
        if (photoTapListener == null) {
            return;
        }
        RectF photo = displayedPhotoRect();
        if (photo != null && photo.contains(x, y)) {
            // RectF.contains excludes the right and bottom edges, so both fractions fall in [0,
            // 1); a zero-size view gives null and goes to onViewTap.
            photoTapListener.onPhotoTap(this, (x - photo.left) / photo.width(), (y - photo.top) / photo.height());
        } else {
            photoTapListener.onViewTap();
        }
    }

    /** Where the fitted, zoomed photo is on screen; the whole view when its size is unknown. */
    private RectF displayedPhotoRect() {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return null;
        }
        RectF r;
        if (photoWidth > 0 && photoHeight > 0) {
            // Same fit as FIT_CENTER: a 1080x1920 view with a 2000x1000 photo gives fit 0.54 and a
            // 1080x540 rect from y 690 to 1230, before the zoom is applied.
            float fit = Math.min(w / (float) photoWidth, h / (float) photoHeight);
            float pw = photoWidth * fit;
            float ph = photoHeight * fit;
            r = new RectF((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2);
        } else {
            // Until update gives a size, the whole view counts as the photo.
            r = new RectF(0, 0, w, h);
        }
        matrix.mapRect(r);
        return r;
    }
}
