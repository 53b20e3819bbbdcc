// Stand-in for the date dialog of the SlideDateTimePicker library (com.github.jjobes), which
// can't be had here: picks a day with the platform's date dialog (month is 0-based).
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class DateDialogFragment extends DialogFragment {

    public static final String TAG = "dateDialogFragment";

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    private FragmentManager fragmentManager;
    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;

    public void show() {
        show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(requireActivity(), (view, y, m, d) -> {
            if (listener != null) {
                listener.onDateSet(y, m, d);
            }
        }, year, month, day);
    }

    public static class Builder {
        private final DateDialogFragment fragment = new DateDialogFragment();

        public Builder(FragmentManager fm) {
            fragment.fragmentManager = fm;
        }

        public Builder setYear(int year) {
            fragment.year = year;
            return this;
        }

        public Builder setMonth(int month) {
            fragment.month = month;
            return this;
        }

        public Builder setDay(int day) {
            fragment.day = day;
            return this;
        }

        public Builder setListener(OnDateSetListener listener) {
            fragment.listener = listener;
            return this;
        }

        public DateDialogFragment build() {
            return fragment;
        }
    }
}
