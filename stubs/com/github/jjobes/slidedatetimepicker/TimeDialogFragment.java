// Stand-in for the time dialog of the SlideDateTimePicker library (com.github.jjobes), which
// can't be had here: picks an hour and minute with the platform's time dialog.
package com.github.jjobes.slidedatetimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class TimeDialogFragment extends DialogFragment {

    public static final String TAG = "timeDialogFragment";

    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute);
    }

    private FragmentManager fragmentManager;
    private OnTimeSetListener listener;
    private boolean is24HourTime;
    private int hour;
    private int minute;

    public void show() {
        show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(requireActivity(), (view, h, m) -> {
            if (listener != null) {
                listener.onTimeSet(h, m);
            }
        }, hour, minute, is24HourTime);
    }

    public static class Builder {
        private final TimeDialogFragment fragment = new TimeDialogFragment();

        public Builder(FragmentManager fm) {
            fragment.fragmentManager = fm;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            fragment.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setHour(int hour) {
            fragment.hour = hour;
            return this;
        }

        public Builder setMinute(int minute) {
            fragment.minute = minute;
            return this;
        }

        public Builder setListener(OnTimeSetListener listener) {
            fragment.listener = listener;
            return this;
        }

        public TimeDialogFragment build() {
            return fragment;
        }
    }
}
