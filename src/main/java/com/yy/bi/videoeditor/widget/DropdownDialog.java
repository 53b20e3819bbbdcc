/*
 * Wraps an AlertDialog single-choice list. setItems copies the rows and the checked index, and
 * show snapshots the rows into an array that the click handler indexes.
 */
package com.yy.bi.videoeditor.widget;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list dialog for a dropdown input; the chosen row is reported with its index and
 * text, and the listener decides when the dialog closes.
 */
public class DropdownDialog {

    public interface OnItemClickListener {
        void onItemClick(DialogInterface dialog, int which, CharSequence item);
    }

    private final Activity activity;
    private final List<CharSequence> items = new ArrayList<>();
    /**
     * A value of -1 leaves no row checked when the dialog opens.
     */
    private int selectedIndex = -1;
    private OnItemClickListener listener;

    public DropdownDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The rows are copied, so later changes to the caller's list are not seen. A later show uses
     * only what was set here.
     */
    public void setItems(List<? extends CharSequence> items, int selectedIndex) {
        this.items.clear();
        this.items.addAll(items);
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        CharSequence[] rows = items.toArray(new CharSequence[0]);
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(rows, selectedIndex, (dialog, which) -> {
                    // When a listener is set, the dialog stays open until the listener dismisses
                    // it through the given DialogInterface. Without a listener, a tap simply
                    // closes it.
                    if (listener != null) {
                        listener.onItemClick(dialog, which, rows[which]);
                    } else {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
