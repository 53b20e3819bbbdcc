/*
 * Tracks a two-finger rotation from raw MotionEvents and reports it to an OnRotationListener.
 * ACTION_DOWN records the first pointer; ACTION_POINTER_DOWN records the second when exactly two
 * are down and stores their positions as a baseline. ACTION_MOVE measures the angle between the
 * baseline line and the current line through both pointers. Rotation starts only once that angle
 * reaches a threshold, and after that each move adds the change in angle to rotation and calls
 * onRotate. Lifting either tracked pointer, or a cancel, ends the gesture with onRotationEnd,
 * while ACTION_UP only clears the pointers.
 */
package com.bytedance.bdtracker;

import android.util.Log;
import android.view.MotionEvent;

/**
 * 旋转动作锁定
 */
public class RotationGestureDetector {

    /**
     * Baseline positions, set when the second pointer goes down and again when rotation starts;
     * every angle is measured against them.
     */
    private float prevFirstX;
    private float prevFirstY;
    private float prevSecondX;
    private float prevSecondY;

    /**
     * Latest positions of the two pointers, read on each ACTION_MOVE.
     */
    private float currFirstX;
    private float currFirstY;
    private float currSecondX;
    private float currSecondY;

    /**
     * Accumulated angle in degrees; callers may overwrite it through setRotation.
     */
    private float rotation;
    /**
     * Value of rotation before the latest onRotate step.
     */
    private float prevRotation;

    /**
     * Midpoint of the two pointers at the last move.
     */
    private float midX;
    private float midY;

    /**
     * Degrees the fingers must turn before rotating begins: 10 by default, doubled to 20 when they
     * start within touchSlop/3 pixels of each other.
     */
    private float threshold;
    private float defaultThreshold;

    private int touchSlop;

    /**
     * Pointer ids, -1 when not tracked; both must be set for a move to count.
     */
    private int pointerId1;
    private int pointerId2;
    /**
     * Indices are looked up again from the ids on each event, because a pointer's index can change
     * between events.
     */
    private int pointerIndex1;
    private int pointerIndex2;
    private int actionIndex;

    private boolean rotating;

    /**
     * rotationDelta is the angle from baseline to the current line; lastRotationDelta holds its
     * value at the previous step, so their difference is each move's increment.
     */
    private float rotationDelta;
    private float lastRotationDelta;
    private int pointerCount;

    private OnRotationListener listener;

    public RotationGestureDetector(OnRotationListener listener, int touchSlop) {
        this.touchSlop = touchSlop;
        this.listener = listener;

        this.pointerId1 = -1;
        this.pointerId2 = -1;
        this.pointerIndex1 = -1;
        this.pointerIndex2 = -1;
        this.actionIndex = -1;
        this.rotation = 0;
        this.prevRotation = 0;
        this.midX = 0;
        this.midY = 0;
        this.rotating = false;
        this.pointerCount = 0;
        this.defaultThreshold = 10;
        this.threshold = this.defaultThreshold;
    }

    private boolean hasTwoPointers() {
        return pointerId1 != -1 && pointerId2 != -1;
    }

    private void updateThreshold() {
        // touchSlop / 3 is integer division, so touchSlop 16 gives a 5-pixel limit.
        if (distance(prevSecondX, prevSecondY, prevFirstX, prevFirstY) <= touchSlop / 3) {
            threshold = 2 * defaultThreshold;
        } else {
            threshold = defaultThreshold;
        }
    }

    private void resetPointers() {
        pointerId1 = -1;
        pointerId2 = -1;
    }

    public float getRotation() {
        return rotation;
    }

    public float getMidX() {
        return midX;
    }

    public float getMidY() {
        return midY;
    }

    public float getPrevRotation() {
        return prevRotation;
    }

    public boolean isRotating() {
        return rotating;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setPrevRotation(float prevRotation) {
        this.prevRotation = prevRotation;
    }

    public boolean onTouchEvent(MotionEvent event) {
        Log.d("RotationGestureDetector", "" + event);

        // Masking strips the pointer index bits so the POINTER_DOWN and POINTER_UP cases match.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                pointerId1 = event.getPointerId(event.getActionIndex());
            }
            break;

            // Clears the ids, but leaves rotating as it is and does not call onRotationEnd.
            case MotionEvent.ACTION_UP: {
                resetPointers();
            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                resetPointers();
                if (rotating) {
                    if (listener != null) {
                        listener.onRotationEnd(RotationGestureDetector.this);
                    }
                    rotating = false;
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {

                pointerCount = event.getPointerCount();
                // Only the second finger becomes pointer 2; a third or later finger gives a count
                // above 2 and is ignored.
                if (pointerCount == 2) {
                    pointerId2 = event.getPointerId(event.getActionIndex());
                    pointerIndex1 = event.findPointerIndex(pointerId1);
                    pointerIndex2 = event.findPointerIndex(pointerId2);

                    try {
                        prevFirstX = event.getX(pointerIndex1);
                        prevFirstY = event.getY(pointerIndex1);

                        prevSecondX = event.getX(pointerIndex2);
                        prevSecondY = event.getY(pointerIndex2);

                        updateThreshold();

                    } catch (Exception e) {
                        // If getX or getY throws, the event is consumed without setting a
                        // baseline.
                        return true;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {

                actionIndex = event.getActionIndex();
                // Lifting a finger other than the two tracked ones changes nothing.
                if (pointerId1 == event.getPointerId(actionIndex) || pointerId2 == event.getPointerId(actionIndex)) {
                    resetPointers();
                    if (listener != null && rotating) {
                        listener.onRotationEnd(RotationGestureDetector.this);
                        rotating = false;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {

                boolean canStillRotate = hasTwoPointers();

                Log.d("canStillRotate", "" + canStillRotate);
                if (canStillRotate) {

                    pointerIndex1 = event.findPointerIndex(pointerId1);
                    pointerIndex2 = event.findPointerIndex(pointerId2);

                    try {
                        currFirstX = event.getX(pointerIndex1);
                        currFirstY = event.getY(pointerIndex1);

                        currSecondX = event.getX(pointerIndex2);
                        currSecondY = event.getY(pointerIndex2);
                    } catch (Exception e) {
                        return true;
                    }

                    midX = ((currFirstX + currSecondX) / 2);
                    midY = ((currFirstY + currSecondY) / 2);

                    // Passing the second pointer first makes each line run from pointer 1 to
                    // pointer 2, for both the baseline and the current positions.
                    rotationDelta = calculateAngle(prevSecondX, prevSecondY, prevFirstX, prevFirstY, currSecondX, currSecondY, currFirstX, currFirstY);

                    // With no listener, nothing is accumulated and rotation never starts.
                    if (listener != null) {

                        if (rotating) {
                            prevRotation = rotation;
                            // For example, rotation 30, lastRotationDelta 12 and rotationDelta 15
                            // give prevRotation 30 and rotation 33.
                            rotation = prevRotation + (rotationDelta - lastRotationDelta);
                            lastRotationDelta = rotationDelta;
                            listener.onRotate(RotationGestureDetector.this);

                        } else {
                            if (Math.abs(rotationDelta) >= threshold) {

                                // Moving the baseline here and zeroing lastRotationDelta keeps the
                                // angle turned to pass the threshold out of rotation.
                                prevFirstX = currFirstX;
                                prevFirstY = currFirstY;
                                prevSecondX = currSecondX;
                                prevSecondY = currSecondY;

                                lastRotationDelta = 0;
                                rotating = true;
                            }
                        }
                    }
                }
            }
        }
        // Every event is reported as consumed, including ones that end early on an exception.
        return true;
    }

    /**
     * Gets the angle between to lines in degrees
     *
     */
    private float calculateAngle(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float angle1 = (float) Math.atan2((y1 - y2), (x1 - x2));
        float angle2 = (float) Math.atan2((y3 - y4), (x3 - x4));

        // % keeps the sign, so the difference lies in (-360, 360); the two folds below bring it
        // into [-180, 180], so 350 becomes -10.
        float angle = ((float) Math.toDegrees(angle2 - angle1)) % 360;

        if (angle < -180f) {
            angle += 360.0f;
        }
        if (angle > 180f) {
            angle -= 360.0f;
        }
        Log.d("AngleBetweenLines :", "" + angle);

        return angle;
    }

    /**
     * Straight-line distance in pixels between the two points.
     */
    private double distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * The listener interface for receiving OnRotation events.
     */
    public interface OnRotationListener {

        /**
         * On rotate.
         *
         * @param detector
         *            the detector
         */
        public boolean onRotate(RotationGestureDetector detector);

        /**
         * On rotation end.
         *
         * @param detector
         *            the detector
         */
        public boolean onRotationEnd(RotationGestureDetector detector);
    }
}
