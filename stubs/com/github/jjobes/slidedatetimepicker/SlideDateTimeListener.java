// Stand-in for the SlideDateTimePicker library (com.github.jjobes), which can't be had here:
// the listener told of the date and time the user picked.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    /** The picker was closed without a choice. */
    public void onDateTimeCancel() {
    }
}
