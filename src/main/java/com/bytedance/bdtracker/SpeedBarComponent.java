/*
 * Record-screen component that wires up the speed selector found in its root view. setRootView
 * must run first: it binds the view, installs the change listener, and restores the saved step and
 * visibility from the inherited recordModel. The other methods do nothing until then. The listener
 * writes the picked step and factor back into recordModel and forwards the step to the game
 * component found by tag.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.speedbar.SpeedSelectorBar;

import java.util.ArrayList;

/**
 * Record-screen speed bar: shows or hides the five-step speed selector, keeps the chosen step
 * (recordModel.mSpeedMode, 0..4) and its recording factor (recordModel.mSpeed) in the record
 * model, and tells the game component when the step changes.
 */
public class SpeedBarComponent extends BaseComponent {

    private SpeedSelectorBar speedBar;

    @Override
    public String getTag() {
        return "SpeedBarComponent";
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        speedBar = view.findViewById(R.id.speed_selector_bar);
        // The model fields are updated before the game component is told, so the model already
        // holds the new step when onPositionChanged runs.
        speedBar.setOnSpeedChange((position, click, text, speed, photoSpeed, mode) -> {
            recordModel.mSpeedMode = position;
            recordModel.mSpeed = speed;
            BaseComponent gameComponent = componentManager.getComponent("RecordGameComponent");
            // The tag lookup may return null or another type, and then the change is not
            // forwarded.
            if (gameComponent instanceof RecordGameComponent) {
                ((RecordGameComponent) gameComponent).onPositionChanged(position);
            }
        });
        // Restores the step saved in the model, so a rebuilt view shows the previous choice.
        speedBar.setSpeedMode(recordModel.mSpeedMode);
        speedBar.setVisibility(recordModel.isSpeedOn ? View.VISIBLE : View.GONE);
    }

    public void showSpeedBar() {
        // Each public method checks speedBar because it stays null until setRootView has run.
        if (speedBar != null) {
            speedBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideSpeedBar() {
        if (speedBar != null) {
            speedBar.setVisibility(View.GONE);
        }
    }

    /** Selects step 0..4 (2 is normal speed). */
    public void setSpeedMode(int speedMode) {
        if (speedBar != null) {
            speedBar.setSpeedMode(speedMode);
        }
    }

    /** Greys out the given speed modes (-2..2) and enables the others. */
    public void disableSpeeds(ArrayList<Integer> disabledModes) {
        if (speedBar != null) {
            speedBar.disableSpeeds(disabledModes);
        }
    }

    /** Makes every step usable again. */
    public void reset() {
        if (speedBar != null) {
            speedBar.enableAll();
            speedBar.enableSpeedButtons();
        }
    }
}
