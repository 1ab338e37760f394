package com.velberio.zainiq.view.customcontrols;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that opens on today's date. After it is dismissed, getDateTime() gives the picked
 * date as "dd-MM-yyyy", or "" when the dialog was cancelled.
 */
public class DateTimeDialog extends DatePickerDialog {

    private String dateTime = "";

    public DateTimeDialog(Context context) {
        this(context, Calendar.getInstance());
    }

    private DateTimeDialog(Context context, Calendar today) {
        super(context, null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The positive button runs before the dialog is dismissed, so the date is set by the time
     * the dismiss listener reads it.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            DatePicker datePicker = getDatePicker();
            datePicker.clearFocus();
            // English digits, whatever the device language.
            dateTime = String.format(Locale.ENGLISH, "%02d-%02d-%04d",
                    datePicker.getDayOfMonth(), datePicker.getMonth() + 1, datePicker.getYear());
        }
        super.onClick(dialog, which);
    }

    public String getDateTime() {
        return dateTime;
    }
}
