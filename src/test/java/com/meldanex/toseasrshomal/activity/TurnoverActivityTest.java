/*
 * Tests the turnover search screen opened for one account code: a date range lists only the
 * turnover rows inside it, and empty account parts or dates are refused with a dialog. Setup signs
 * in, builds the main screen, waits for its turnover request and then opens the screen with a Code
 * extra. pick drives the date picker dialog through its number pickers, and refusal presses search
 * and returns the latest dialog's title.
 */
package com.meldanex.toseasrshomal.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.view.DatePicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.loan.model.TransactionRecord;

@RunWith(RobolectricTestRunner.class)
public class TurnoverActivityTest {
    private TurnoverActivity screen;

    /** Opened as an account's row menu opens it, with the account's code. */
    @Before
    public void openForAccount() throws Exception {
        TestBank.signIn();
        // The main screen is built only so its requests run; the activity itself is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestBank.waitFor(() -> "1".equals(ApiRequestTypes.getTurnover.value));
        // Code is the account code the turnover screen is opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TurnoverActivity.class).putExtra("Code", "1001/850/1234567/1");
        screen = Robolectric.buildActivity(TurnoverActivity.class, intent).setup().get();
    }

    private TextView field(int id) {
        return screen.findViewById(id);
    }

    /** Picks a date on the picker the field opens; month 1-12. */
    private void pick(int id, int year, int month, int day) {
        field(id).performClick();
        // Clicking a date field shows the picker as the newest dialog, which is cast to
        // DatePickerDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.pickerYear)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.pickerMonth)).setValue(month - 1);
        ((NumberPicker) picker.findViewById(R.id.pickerDay)).setValue(day);
        // pickerMonth takes month - 1, so month 6 goes in as 5; confirming writes the chosen date
        // back into the field.
        picker.findViewById(R.id.btnDateSet).performClick();
    }

    private String refusal() {
        screen.findViewById(R.id.btnSearch).performClick();
        // Expects search to show a dialog; if none has ever appeared, getLatestDialog gives null
        // and this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void aRangeListsOnlyItsRows() throws Exception {
        pick(R.id.txtFromDate, 1405, 6, 1);
        pick(R.id.txtToDate, 1405, 8, 30);
        // The field shows the date zero-padded as year/month/day, with month 6 becoming 06.
        assertEquals("1405/06/01", field(R.id.txtFromDate).getText().toString());
        screen.findViewById(R.id.btnSearch).performClick();

        ListView list = screen.findViewById(R.id.listViewTurnover);
        TestBank.waitFor(() -> list.getAdapter() != null);
        // Exactly two of the account's rows fall inside the range; the first item's date and the
        // second row's date label are checked.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1405/06/03", ((TransactionRecord) list.getAdapter().getItem(0)).date);
        assertEquals("1405/08/14", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.lblDate)).getText().toString());
    }

    @Test
    public void emptyPartsAndMissingDatesAreRefused() {
        // A single space counts as empty for the third account-number part.
        field(R.id.txtAccountNumberP3).setText(" ");
        assertEquals(screen.getString(R.string.app_fa_empty_loan_number), refusal());
        field(R.id.txtAccountNumberP3).setText("1234567");
        // Each check fills the earlier fields first so the next refusal in order is reached:
        // account number, then from date, then to date.
        field(R.id.txtFromDate).setText("");
        assertEquals(screen.getString(R.string.app_fa_enter_from_date), refusal());
        pick(R.id.txtFromDate, 1405, 1, 1);
        field(R.id.txtToDate).setText("");
        assertEquals(screen.getString(R.string.app_fa_enter_to_date), refusal());
    }
}
