package com.meldanex.toseasrshomal.view.DatePicker;

import android.content.Context;

import com.meldanex.toseasrshomal.view.DatePicker.date.DatePickerDialog;

public class DatePickerLauncher {

    /**
     * Opens the Persian date picker on the given date (month zero-based). The context, an
     * OnDateSetListener, gets the picked date with a dialog whose getTag() is tag.
     */
    public static void show(Context context, int year, int month, int day, String tag) {
        new DatePickerDialog(context, (DatePickerDialog.OnDateSetListener) context, year, month, day, tag).show();
    }
}
