/*
 * A panel for choosing the face issue mode (single or two faces) and the color style, backed by
 * the static values kept in FaceObjImg. The constructor inflates the layout and marks the buttons
 * that match the stored values, and each click writes its new value straight into FaceObjImg.
 * show() snapshots both values, reveals the panel and hides the host's tab bar and the fragment's
 * candidate area. hide() undoes that and notifies the listener when either value differs from the
 * snapshot. Because the snapshot fields start at 0, show() should run before hide() for the
 * comparison to be meaningful.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.floatwindow.FloatWinFaceMixFragment;
import com.duowan.bi.floatwindow.NewFloatWindowActivity;
import com.duowan.bi.utils.EventReporter;

/**
 * Handles clicks for all five buttons itself, telling them apart by reference in onClick().
 */
public class FloatWinFaceSettingLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Host and fragment are given by show() and may be null; hide() uses them to restore what
     * show() hid.
     */
    private BaseActivity activity;
    private FloatWinFaceMixFragment mixFragment;
    private View singleFaceBtn, twoFaceBtn;
    private View colorStyleBtn, grayStyleBtn;
    private View closeBtn;

    /**
     * Snapshot of FaceObjImg taken in show() and compared in hide(); clicks never change these
     * fields.
     */
    private int originalFaceStyle;
    private int originalFaceIssued;

    private SettingChangeListener settingChangeListener;

    public FloatWinFaceSettingLayout(Context context) {
        this(context, null);
    }

    public FloatWinFaceSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children are inflated into this layout, so the orientation and gravity set below
        // apply to them.
        LinearLayout.inflate(context, R.layout.float_win_face_setting_layout, this);
        closeBtn = findViewById(R.id.btn_close);
        singleFaceBtn = findViewById(R.id.item_issued_type_single_face);
        twoFaceBtn = findViewById(R.id.item_issued_type_two_face);
        colorStyleBtn = findViewById(R.id.btn_face_style_color);
        grayStyleBtn = findViewById(R.id.btn_face_style_gray);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        singleFaceBtn.setOnClickListener(this);
        twoFaceBtn.setOnClickListener(this);
        colorStyleBtn.setOnClickListener(this);
        grayStyleBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        // issued: 1 = single face, 2 = two faces; style: 1 = color, 0 = gray
        if (FaceObjImg.getFaceIssued() == 1) {
            selectSingleFace();
        } else if (FaceObjImg.getFaceIssued() == 2) {
            selectTwoFace();
        }
        // A stored value outside 1/0 (or outside 1/2 for issued) leaves both buttons of that pair
        // unselected.
        if (FaceObjImg.getFaceStyle() == 1) {
            selectColorStyle();
        } else if (FaceObjImg.getFaceStyle() == 0) {
            selectGrayStyle();
        }
    }

    /**
     * Each helper selects one button of a pair and clears the other, so at most one button per
     * pair is selected.
     */
    private void selectTwoFace() {
        twoFaceBtn.setSelected(true);
        singleFaceBtn.setSelected(false);
    }

    private void selectSingleFace() {
        singleFaceBtn.setSelected(true);
        twoFaceBtn.setSelected(false);
    }

    private void selectColorStyle() {
        colorStyleBtn.setSelected(true);
        grayStyleBtn.setSelected(false);
    }

    private void selectGrayStyle() {
        grayStyleBtn.setSelected(true);
        colorStyleBtn.setSelected(false);
    }

    public void show(BaseActivity activity, FloatWinFaceMixFragment mixFragment) {

        // Taken before any click can change FaceObjImg, so hide() can detect whether anything
        // changed while the panel was open.
        originalFaceStyle = FaceObjImg.getFaceStyle();
        originalFaceIssued = FaceObjImg.getFaceIssued();
        this.activity = activity;
        this.mixFragment = mixFragment;

        setVisibility(View.VISIBLE);
        // Only a NewFloatWindowActivity host has its tab bar hidden; instanceof is already false
        // for null.
        if (this.activity != null && this.activity instanceof NewFloatWindowActivity) {
            ((NewFloatWindowActivity) this.activity).hideTabLayout();
        }
        if (mixFragment != null) {
            mixFragment.setCandidateLayoutVisible(false);
        }
    }

    /**
     * Any visibility other than VISIBLE, such as the GONE set by hide(), counts as not showing.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Each choice is saved at once rather than on close, and tapping the already selected
        // option still reports the event and writes the same value.
        if (v == singleFaceBtn) {
            EventReporter.reportEventDefault("FWFaceIssuedSelectEvent", "单人");
            selectSingleFace();
            FaceObjImg.setFaceIssued(1);
        } else if (v == twoFaceBtn) {
            EventReporter.reportEventDefault("FWFaceIssuedSelectEvent", "双人");
            selectTwoFace();
            FaceObjImg.setFaceIssued(2);
        } else if (v == colorStyleBtn) {
            EventReporter.reportEventDefault("FWFaceStyleSelectEvent", "彩色");
            selectColorStyle();
            FaceObjImg.setFaceStyle(1);
        } else if (v == grayStyleBtn) {
            EventReporter.reportEventDefault("FWFaceStyleSelectEvent", "黑白");
            selectGrayStyle();
            FaceObjImg.setFaceStyle(0);
        } else if (v == closeBtn) {
            // Closing goes through hide(), so the change listener is notified from here as well.
            hide();
        }
    }

    public void setCloseBtnVisibility(int visibility) {
        closeBtn.setVisibility(visibility);
    }
    /**
     * Also public, so callers can close the panel without the close button and still get the
     * change notification.
     */
    public void hide() {
        setVisibility(View.GONE);
        if (activity != null && activity instanceof NewFloatWindowActivity) {
            ((NewFloatWindowActivity) activity).showTabLayout();
        }
        if (mixFragment != null) {
            mixFragment.setCandidateLayoutVisible(true);
        }

        // Example: show() sees issued 1 and style 1, then the user taps two faces and closes; 1 !=
        // 2, so the listener gets (1, 2, 1, 1). Switching to two faces and back to single before
        // closing triggers no call.
        if (settingChangeListener != null) {
            int newFaceStyle = FaceObjImg.getFaceStyle();
            int newFaceIssued = FaceObjImg.getFaceIssued();
            if (originalFaceStyle != newFaceStyle || originalFaceIssued != newFaceIssued) {
                settingChangeListener.onSettingChanged(originalFaceIssued, newFaceIssued, originalFaceStyle, newFaceStyle);
            }
        }
    }

    /**
     * A null listener is allowed; hide() then skips the comparison.
     */
    public void setSettingChangeListener(SettingChangeListener settingChangeListener) {
        this.settingChangeListener = settingChangeListener;
    }

    /**
     * The issued pair comes before the style pair, matching the order hide() passes them.
     */
    public interface SettingChangeListener {
        void onSettingChanged(int originalFacIssued, int newFaceIssued, int originalFaceStyle, int newFaceStyle);
    }
}
