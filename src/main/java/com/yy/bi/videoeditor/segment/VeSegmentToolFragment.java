/*
 * A tool panel for the segment editor that turns taps and slider moves into calls on one
 * SegmentToolCallback. onViewCreated looks up the buttons and the seek bar, then attaches
 * listeners that keep the brush and eraser buttons mutually selected and forward each choice to
 * the callback. The callback can be set at any time, because every listener reads the field when
 * it fires. onStateChanged arrives separately from the image view and only enables or disables the
 * brush and eraser buttons.
 */
package com.yy.bi.videoeditor.segment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.R;

/**
 * Tool panel of the segment editor: brush or eraser, brush width, undo and redo. It tells the
 * editor through SegmentToolCallback and hears back from the image view (StateCallback) whether
 * the mask can be edited now.
 */
public class VeSegmentToolFragment extends Fragment implements StateCallback {

    /**
     * The method names are kept as the editor implements them: the brush button calls
     * enableMaskMode, the eraser button calls disableMaskMode, the undo button calls resetZoom and
     * the redo button calls resetEdit.
     */
    public interface SegmentToolCallback {
        /** The eraser was chosen. */
        void disableMaskMode();

        /** The brush was chosen. */
        void enableMaskMode();

        /** Undo was tapped. */
        void resetZoom();

        /** Redo was tapped. */
        void resetEdit();

        /**
         * Receives the seek bar's progress value, and only once the finger is lifted, never during
         * the drag.
         */
        void setPaintWidth(int width);
    }

    /**
     * May be null; every listener checks it before calling, so taps made before setCallback are
     * simply dropped.
     */
    private SegmentToolCallback callback;
    private View paintBtn;
    private View eraserBtn;
    private View undoBtn;
    private View redoBtn;
    private TextView widthText;

    public static VeSegmentToolFragment newInstance() {
        return new VeSegmentToolFragment();
    }

    public void setCallback(SegmentToolCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_fragment_segment_tool, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paintBtn = view.findViewById(R.id.veSegmentPaint);
        eraserBtn = view.findViewById(R.id.veSegmentEraser);
        undoBtn = view.findViewById(R.id.veSegmentUndo);
        redoBtn = view.findViewById(R.id.veSegmentRedo);
        widthText = view.findViewById(R.id.veSegmentWidthText);
        SeekBar seekBar = view.findViewById(R.id.veSegmentSeekBar);

        // The panel starts with the brush selected and the eraser unselected. No callback fires
        // for this initial state.
        paintBtn.setSelected(true);
        // Shows the layout's starting progress so the label matches the bar before the first
        // change.
        widthText.setText(String.valueOf(seekBar.getProgress()));

        paintBtn.setOnClickListener(v -> {
            paintBtn.setSelected(true);
            eraserBtn.setSelected(false);
            if (callback != null) {
                callback.enableMaskMode();
            }
        });
        eraserBtn.setOnClickListener(v -> {
            paintBtn.setSelected(false);
            eraserBtn.setSelected(true);
            if (callback != null) {
                callback.disableMaskMode();
            }
        });
        undoBtn.setOnClickListener(v -> {
            if (callback != null) {
                callback.resetZoom();
            }
        });
        redoBtn.setOnClickListener(v -> {
            if (callback != null) {
                callback.resetEdit();
            }
        });
        // The label follows every progress change, including changes made from code. The width is
        // sent only in onStopTrackingTouch, so a progress change made from code updates the label
        // without telling the editor.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                widthText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (callback != null) {
                    callback.setPaintWidth(bar.getProgress());
                }
            }
        });
    }

    /** From the image view: brush and eraser work only while the mask can be edited. */
    @Override
    public void onStateChanged(boolean editable, boolean selected) {
        // This can arrive before onViewCreated has run. paintBtn and eraserBtn are assigned
        // together, so checking one covers both. The undo and redo buttons are never disabled
        // here.
        if (paintBtn != null) {
            paintBtn.setEnabled(editable);
            eraserBtn.setEnabled(editable);
        }
    }
}
