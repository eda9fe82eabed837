/*
 * Builds a dialog of three NumberPickers for a Persian date and reports the chosen date to a
 * listener. The constructor sets each picker's range before its value. Whenever the year or month
 * wheel moves, the day range is recomputed through CalendarDate.getMonthLength, so the day never
 * exceeds the month's length. The tag is handed back unchanged, so one listener can tell several
 * pickers apart.
 */
package com.meldanex.toseasrshomal.view.DatePicker.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.DatePicker.util.CalendarDate;

/**
 * Persian (Solar Hijri) date picker: year, month and day wheels, the day wheel following the
 * month's length. Months are zero-based in and out. Confirming tells the listener the date and
 * closes; getTag() gives the tag it was opened with.
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private final Object tag;
    private final NumberPicker yearPicker, monthPicker, dayPicker;

    public DatePickerDialog(Context context, final OnDateSetListener listener, int year, int month, int day, Object tag) {
        super(context);
        this.tag = tag;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_picker_dialog);

        yearPicker = findViewById(R.id.pickerYear);
        monthPicker = findViewById(R.id.pickerMonth);
        dayPicker = findViewById(R.id.pickerDay);

        yearPicker.setMinValue(1300);
        yearPicker.setMaxValue(1500);
        yearPicker.setValue(year);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        // The month names array must hold at least 12 entries, one per value from 0 to 11, or
        // NumberPicker rejects it.
        monthPicker.setDisplayedValues(context.getResources().getStringArray(R.array.trans_persian_months));
        monthPicker.setValue(month);
        dayPicker.setMinValue(1);
        // The day maximum is set for the given year and month before the day is applied, so a day
        // past the month's length is not kept as given.
        updateDays();
        dayPicker.setValue(day);

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Lowering the maximum pulls a larger day down to it: day 30 of Esfand 1403, a
                // leap year, becomes 29 when the year moves to 1404.
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);

        findViewById(R.id.btnDateSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickers keep their values after dismiss, so reading them once the dialog is
                // closed still gives the chosen date.
                dismiss();
                listener.onDateSet(DatePickerDialog.this, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
            }
        });
    }

    private void updateDays() {
        dayPicker.setMaxValue(CalendarDate.getMonthLength(yearPicker.getValue(), monthPicker.getValue()));
    }

    public Object getTag() {
        return tag;
    }
}
