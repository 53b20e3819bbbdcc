/*
 * Handles tap-to-focus on the record screen. A touch calls focusAndMetering at the touch point
 * and, when focus layout is enabled, moves an animated focus ring there. While a focus is active,
 * an accelerometer listener compares readings taken at least 500 ms apart and cancels focus and
 * metering when any axis changes by more than 1.5. isFocusing and the last x, y and z readings are
 * the state shared between the touch path and the sensor callback.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bi.baseui.animatorview.CameraFocusAnimatorView;
import com.bi.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;

import tv.athena.klog.api.KLog;

public class FocusComponent extends BaseComponent {
    public CameraFocusAnimatorView focusView;
    private boolean isFocusing = false;
    private float lastX = 0, lastY = 0, lastZ = 0;
    /**
     * Both fields are static, so the threshold and the 500 ms throttle are shared by every
     * FocusComponent instance.
     */
    private static float shakeThreshold = 1.5f;
    private static long lastShakeTime = 0;
    private Sensor accelerometer;
    //管理传感器系统类
    private SensorManager sensorManager;

    @Override
    public String getTag() {
        return "FocusComponent";
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (!isFocusing) {
                return;
            }
            // Readings are processed only during a focus and at most once per 500 ms.
            if (System.currentTimeMillis() - lastShakeTime < 500) {
                return;
            }

            // The time is stamped before the baseline check, so even a baseline-only reading
            // starts a new 500 ms wait.
            lastShakeTime = System.currentTimeMillis();

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // All-zero stored values mean there is no baseline yet, since a cancel resets them to
            // zero. The first processed reading only becomes the baseline.
            if (lastX == 0 && lastY == 0 && lastZ == 0) {
                lastX = x;
                lastY = y;
                lastZ = z;
                return;
            }

            KLog.info("FocusComponent", "x=" + x + "/" + lastX + "=" + Math.abs(x - lastX) + " y=" + y + "/" + lastY + "=" + Math.abs(y - lastY) + " z=" + z + "/" + lastZ + "=" + Math.abs(z - lastZ));
            // Example: baseline (0.1, 9.8, 0.2) then (2.0, 9.8, 0.2) gives an x change of 1.9 >
            // 1.5, so focus is cancelled.
            if ( Math.abs(x - lastX) > shakeThreshold || Math.abs(y - lastY) > shakeThreshold || Math.abs(z - lastZ) > shakeThreshold) {
                KLog.info("FocusComponent", "cancelFocusAndMetering");

                if (presenter != null && presenter.getVideoRecord() != null) {
                    presenter.getVideoRecord().cancelFocusAndMetering();
                }
                // After a cancel, the listener is removed and the baseline cleared, so the next
                // tap starts fresh.
                unregisterSensor();

                lastX = 0;
                lastY = 0;
                lastZ = 0;
                isFocusing = false;
                return;
            }

            // Small moves roll the baseline forward, so only the change between two processed
            // readings counts, not slow drift.
            lastX = x;
            lastY = y;
            lastZ = z;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor,int accuracy) {

        }
    };

    private void unregisterSensor() {
        if (sensorManager != null) {
            KLog.info("FocusComponent", "sensor remove");
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Returns whether the listener was registered. It returns false without touching any earlier
     * focus when the device has no accelerometer.
     */
    private boolean registerSensor() {
        if (sensorManager == null) {
            // Fetched lazily from the activity and kept for the later unregister calls.
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            KLog.info("FocusComponent", "sensor:TYPE_ACCELEROMETER not support");
            return false;
        }

        // presenter is not null-checked here, unlike in the listener.
        if (isFocusing) {
            // A focus still active from an earlier tap is cancelled and its listener removed
            // before registering again.
            presenter.getVideoRecord().cancelFocusAndMetering();
            unregisterSensor();
            isFocusing = false;
        }

        boolean registered = sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        if (registered) {
            KLog.info("FocusComponent", "sensor add success");
        } else {
            KLog.info("FocusComponent", "sensor add fail");
        }
        return registered;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isFocusing keeps its value here, so the next tap's registerSensor still cancels that
        // earlier focus.
        unregisterSensor();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterSensor();
    }

    @Override
    public void onRecordFinish(){
        super.onRecordFinish();
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        // The ring is created in code with a fixed id so a ConstraintSet can place it by id. It
        // stays hidden until a tap.
        focusView = new CameraFocusAnimatorView(activity);
        focusView.setId(R.id.record_focus);
        int size = BasicConfig.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.forcus_component_size);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(size, size);
        focusView.setLayoutParams(lp);
        recordModel.rootView.addView(focusView);
        focusView.setVisibility(View.GONE);
    }

    public boolean onTouchEvent(MotionEvent event) {

        // presenter must be non-null. A null video record makes the tap a no-op, and false is
        // always returned, so the event is never consumed.
        if (presenter.getVideoRecord() != null) {
            float touchX = event.getX();
            float touchY = event.getY();
            KLog.info("FocusComponent", "focusAndMetering");
            isFocusing = registerSensor();
            // The third argument is true only when no shake listener could be registered.
            presenter.getVideoRecord().focusAndMetering(touchX, touchY, !isFocusing);


            if (recordModel.focusEnable) {
                applyFocusLayout(touchX, touchY);
            }
        }
        return false;
    }

    private void applyFocusLayout(float touchX, float touchY) {
        ConstraintSet set = new ConstraintSet();
        // The margins centre the ring on the touch point using its current size. Example: touch
        // (300.7, 500.2) with a 120 px ring gives top 440 and start 240. Before the ring's first
        // layout its size is 0, so its corner sits at the touch point.
        set.connect(focusView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, (int) Math.floor(touchY) - focusView.getHeight() / 2);
        set.connect(focusView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (int) Math.floor(touchX) - focusView.getWidth() / 2);

        int size = BasicConfig.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.forcus_component_size);
        set.constrainHeight(focusView.getId(), size);
        set.constrainWidth(focusView.getId(), size);

        set.applyTo((ConstraintLayout) recordModel.rootView);
        focusView.startFocusAnimation();
    }

}
