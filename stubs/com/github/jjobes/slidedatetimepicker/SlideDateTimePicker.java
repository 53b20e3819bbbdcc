// Stand-in for the SlideDateTimePicker library (com.github.jjobes), which can't be had here:
// picks a date, then a time of day, with the platform's date and time dialogs.
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {

    public static final String TAG = "slideDateTimeDialogFragment";

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final boolean is24HourTime;
    private final int indicatorColor;

    private SlideDateTimePicker(Builder builder) {
        this.fragmentManager = builder.fragmentManager;
        this.listener = builder.listener;
        this.initialDate = builder.initialDate != null ? builder.initialDate : new Date();
        this.is24HourTime = builder.is24HourTime;
        this.indicatorColor = builder.indicatorColor;
    }

    /**
     * The colour is only stored and returned here, and no dialog is tinted with it; the library
     * colours its tab indicator with it.
     */
    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void show() {
        if (listener == null) {
            throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
        }
        PickerFragment fragment = new PickerFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, TAG);
    }

    /** Shows the date dialog first and, once a date is set, the time dialog. */
    public static class PickerFragment extends DialogFragment {
        SlideDateTimePicker picker;
        private final Calendar calendar = Calendar.getInstance();

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (picker == null) {
                return super.onCreateDialog(savedInstanceState);
            }
            calendar.setTime(picker.initialDate);
            return new DatePickerDialog(requireActivity(), (view, year, month, day) -> {
                calendar.set(year, month, day);
                // Cancelling this time dialog reaches no listener, so onDateTimeCancel is not
                // called then; in the library, cancelling its single picker dialog calls it.
                new TimePickerDialog(requireActivity(), (timeView, hour, minute) -> {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    picker.listener.onDateTimeSet(calendar.getTime());
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), picker.is24HourTime).show();
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onCancel(@NonNull android.content.DialogInterface dialog) {
            super.onCancel(dialog);
            if (picker != null) {
                picker.listener.onDateTimeCancel();
            }
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private boolean is24HourTime;
        private int indicatorColor;

        public Builder(FragmentManager fm) {
            this.fragmentManager = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }
}
