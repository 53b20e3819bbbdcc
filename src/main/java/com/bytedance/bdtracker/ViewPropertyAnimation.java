/*
 * Emulates view transform properties by attaching a zero-duration, fill-after Animation whose
 * transformation applies stored alpha, pivot, rotation, scale and translation values. wrap keeps
 * one instance per view in a weak map and replaces it when the view's animation has been changed
 * elsewhere. Each setter saves the old on-screen bounds, updates the property, then invalidates
 * the parent over the union of old and new bounds, so both areas repaint. applyMatrix composes
 * rotation about the pivot, then scale about the pivot, then translation.
 */
package com.bytedance.bdtracker;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewPropertyAnimation extends Animation {
    /**
     * True when the API level, parsed from the string Build.VERSION.SDK, is below 11.
     */
    public static final boolean PRE_HONEYCOMB;
    /**
     * Weak keys let a view and its entry be collected. The instance's own view reference is weak
     * too, so the value does not keep its key alive.
     */
    private static final WeakHashMap<View, ViewPropertyAnimation> instances;
    private float alpha;
    /**
     * Bounds captured before the latest change, in parent coordinates.
     */
    private final RectF bounds;
    private final Camera camera;
    private final Matrix matrix;
    private boolean pivotSet;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX;
    private float scaleY;
    private final RectF tempBounds;
    private float translationX;
    private float translationY;
    private final WeakReference<View> viewRef;

    static {
        instances = new WeakHashMap<View, ViewPropertyAnimation>();
        PRE_HONEYCOMB = (Integer.valueOf(Build.VERSION.SDK)).intValue() < 11;
    }

    /**
     * Duration 0 with fill-after keeps the transformation applied indefinitely, and setAnimation
     * makes the view run it. Scale and alpha start at the identity value 1.
     */
    private ViewPropertyAnimation(View view) {
        super();
        this.camera = new Camera();
        this.alpha = 1.0f;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.bounds = new RectF();
        this.tempBounds = new RectF();
        this.matrix = new Matrix();
        this.setDuration(0);
        this.setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference<View>(view);
    }

    /**
     * The pivot defaults to the view's centre until a pivot setter has run. Example: width 100,
     * pivot 50 and scaleX 2 scale the view to 200 wide, then shift it by -(50/100)*(200-100) =
     * -50, so the pivot point stays at 50.
     */
    private void applyMatrix(Matrix matrix, View view) {
        float width = (float) view.getWidth();
        float height = (float) view.getHeight();
        float pivotX = this.pivotSet ? this.pivotX : width / 2.0f;
        float pivotY = this.pivotSet ? this.pivotY : height / 2.0f;
        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;
        if (rotationX != 0.0f || rotationY != 0.0f || rotationZ != 0.0f) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // The pre and post translations make the camera rotation turn about the pivot instead
            // of the origin.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        float scaleX = this.scaleX;
        // rotationZ is reused from here on to hold scaleY.
        rotationZ = this.scaleY;
        if (scaleX != 1.0f || rotationZ != 1.0f) {
            matrix.postScale(scaleX, rotationZ);
            matrix.postTranslate(-(pivotX / width) * (scaleX * width - width), -(pivotY / height) * (rotationZ * height - height));
        }
        matrix.postTranslate(this.translationX, this.translationY);
    }

    /**
     * Maps the view's local rect through a freshly reset matrix and offsets it by the view's left
     * and top, giving parent coordinates. It then orders the edges so that left <= right and top
     * <= bottom.
     */
    private void computeBounds(RectF rectF, View view) {
        rectF.set(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        this.applyMatrix(matrix, view);
        matrix.mapRect(rectF);
        rectF.offset((float) view.getLeft(), (float) view.getTop());
        if (rectF.right < rectF.left) {
            float right = rectF.right;
            rectF.right = rectF.left;
            rectF.left = right;
        }
        if (rectF.bottom < rectF.top) {
            float top = rectF.top;
            rectF.top = rectF.bottom;
            rectF.bottom = top;
        }
    }

    /**
     * The union is widened outward to whole pixels by floor and ceil. Nothing happens when the
     * view has been collected or has no parent.
     */
    private void invalidateParentRegion() {
        View view = viewRef.get();
        if (view != null && view.getParent() != null) {
            RectF rectF = tempBounds;
            computeBounds(rectF, view);
            rectF.union(bounds);
            ((View) view.getParent()).invalidate((int) Math.floor(rectF.left), (int) Math.floor(rectF.top), (int) Math.ceil(rectF.right), (int) Math.ceil(rectF.bottom));
        }
    }

    private void recomputeBounds() {
        View view = viewRef.get();
        if (view != null) {
            computeBounds(bounds, view);
        }
    }

    /**
     * A cached instance is reused only while it is still the view's current animation. Otherwise a
     * new one is created, starting again from default property values.
     */
    public static ViewPropertyAnimation wrap(View view) {
        ViewPropertyAnimation viewAnimation = instances.get(view);
        if (viewAnimation == null || viewAnimation != view.getAnimation()) {
            viewAnimation = new ViewPropertyAnimation(view);
            instances.put(view, viewAnimation);
        }
        return viewAnimation;
    }

    /**
     * interpolatedTime is ignored; the output depends only on the stored properties.
     */
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            applyMatrix(t.getMatrix(), view);
        }
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * The scroll getters and setters go straight to the view; once the view is collected they
     * return 0 or do nothing.
     */
    public int getScrollX() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        return view.getScrollX();
    }

    public int getScrollY() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        return view.getScrollY();
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    /**
     * Layout left plus translation: left 30 with translationX 5 gives 35.
     */
    public float getX() {
        View view = viewRef.get();
        if (view == null) {
            return 0.0f;
        }
        return ((float) view.getLeft()) + translationX;
    }

    public float getY() {
        View view = viewRef.get();
        if (view == null) {
            return 0.0f;
        }
        return ((float) view.getTop()) + translationY;
    }

    /**
     * The first call always applies, even at the current value, because it switches on the custom
     * pivot. Setting either pivot enables both, so the other axis uses its stored value, which is
     * 0 unless set.
     */
    public void setPivotX(float pivotX) {
        if (!pivotSet || this.pivotX != pivotX) {
            recomputeBounds();
            pivotSet = true;
            this.pivotX = pivotX;
            invalidateParentRegion();
        }
    }

    public void setPivotY(float pivotY) {
        if (!(pivotSet && this.pivotY == pivotY)) {
            recomputeBounds();
            pivotSet = true;
            this.pivotY = pivotY;
            invalidateParentRegion();
        }
    }

    /**
     * Unchanged values skip all work. Bounds are saved before the field is written, so the parent
     * repaints both where the view was and where it now is.
     */
    public void setRotationZ(float rotationZ) {
        if (this.rotationZ != rotationZ) {
            recomputeBounds();
            this.rotationZ = rotationZ;
            invalidateParentRegion();
        }
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            recomputeBounds();
            this.rotationX = rotationX;
            invalidateParentRegion();
        }
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            recomputeBounds();
            this.rotationY = rotationY;
            invalidateParentRegion();
        }
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            recomputeBounds();
            this.scaleX = scaleX;
            invalidateParentRegion();
        }
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            recomputeBounds();
            this.scaleY = scaleY;
            invalidateParentRegion();
        }
    }

    /**
     * Converts an absolute x into a translation: x 100 with left 30 sets translationX to 70.
     */
    public void setX(float x) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationX(x - ((float) view.getLeft()));
        }
    }

    public void setY(float y) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationY(y - ((float) view.getTop()));
        }
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            recomputeBounds();
            this.translationX = translationX;
            invalidateParentRegion();
        }
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            recomputeBounds();
            this.translationY = translationY;
            invalidateParentRegion();
        }
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Alpha does not move the bounds, so only the view itself is invalidated.
     */
    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public void setScrollY(int y) {
        View view = viewRef.get();
        if (view != null) {
            view.scrollTo(view.getScrollX(), y);
        }
    }

    public void setScrollX(int x) {
        View view = viewRef.get();
        if (view != null) {
            view.scrollTo(x, view.getScrollY());
        }
    }
}
