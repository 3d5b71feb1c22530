/*
 * Date picker callback that writes the chosen date into a shared Calendar and shows it in a date
 * field using the given format.
 */
package com.zalnolia.bankps_bj;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class DatePickListener implements DatePickerDialog.OnDateSetListener {
    final PageXmlHandler owner;
    private final Calendar calendar;
    private final DateTextView dateField;
    private final SimpleDateFormat dateFormat;

    DatePickListener(final PageXmlHandler owner, final Calendar calendar, final DateTextView dateField, final SimpleDateFormat dateFormat) {
        this.owner = owner;
        this.calendar = calendar;
        this.dateField = dateField;
        this.dateFormat = dateFormat;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int n, final int n2, final int n3) {
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The picker's month is
        // zero-based like Calendar's, so n2 passes through unchanged, for example 0 for January.
        // The time of day keeps whatever the calendar already held.
        this.calendar.set(1, n);
        this.calendar.set(2, n2);
        this.calendar.set(5, n3);
        this.dateField.setText(this.dateFormat.format(this.calendar.getTime()));
    }
}
