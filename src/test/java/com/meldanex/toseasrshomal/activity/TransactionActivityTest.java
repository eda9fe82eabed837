/*
 * Tests the transaction report screen against the stub bank's recorded transactions: the full
 * payment report opened from the main drawer, one loan's report, sharing a row's receipt and the
 * reuse of row views. signIn builds MainActivity and waits until its transactions request is
 * marked done, so each test starts from loaded data. open builds the screen from an intent and
 * waits for the list adapter; after that, text and assertCountAndSum read the shown totals back.
 * Rows are found by trace number rather than by position, so the tests don't depend on list order.
 */
package com.meldanex.toseasrshomal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.loan.model.Transaction;

@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {
    /**
     * main, screen and list are set per test; screen and list always refer to the screen most
     * recently built by open.
     */
    private MainActivity main;
    private TransactionActivity screen;
    private ListView list;

    @Before
    public void signIn() throws Exception {
        TestBank.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the main screen's getAllTransactions flag to become "1" before any report is
        // opened.
        TestBank.waitFor(() -> "1".equals(ApiRequestTypes.getAllTransactions.value));
    }

    private void open(Intent intent) throws InterruptedException {
        screen = Robolectric.buildActivity(TransactionActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.listViewTransaction);
        // Waits until the list has an adapter, which the count, the row views and the items all
        // come from.
        TestBank.waitFor(() -> list.getAdapter() != null);
    }

    /** The drawer's payment report. */
    private void openReport() throws InterruptedException {
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, 1, 1);
        // The drawer item at position 1 starts the report; its intent is handed to open unchanged.
        open(shadowOf(main).getNextStartedActivity());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Count, sum and rows shown match what the server recorded (of a p_type, or all). */
    private void assertCountAndSum(String pType) throws Exception {
        // Rebuilds the expected figures from the server's own records for the signed-in number
        // instead of fixing them in the test.
        JSONArray all = TestBank.server().transactions(TestBank.CELLPHONE);
        long count = 0, sum = 0;
        for (int i = 0; i < all.length(); i++)
            if (pType == null || pType.equals(all.getJSONObject(i).getString("p_type"))) {
                count++;
                sum += all.getJSONObject(i).getLong("amount");
            }
        // Both header texts are compared in one string; the sum uses US grouping, e.g. 1234567
        // becomes 1,234,567, the form the screen must show.
        assertEquals(count + " " + String.format(Locale.US, "%,d", sum), text(R.id.txtNumberOfTransactions) + " " + text(R.id.txtSumOfTransactions));
        // The list must hold exactly the matching rows, not just report their number.
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void reportListsAllWithCountAndSumAndFiltersByType() throws Exception {
        openReport();
        assertCountAndSum(null);   // the seed's 2,500,000,000 deposit takes the sum past an int
        // Builds row 0's view from the adapter with no view to reuse, to read its status label.
        TextView status = list.getAdapter().getView(0, null, list).findViewById(R.id.lblStatus);
        assertEquals("موفق", status.getText().toString());
        Spinner spinner = screen.findViewById(R.id.spinner);
        // Finds the bill-payment entry's position in the spinner instead of assuming it, starting
        // the search at 1 so entry 0 is skipped.
        int bills = 1;
        while (!"پرداخت قبض".equals(spinner.getAdapter().getItem(bills))) bills++;
        spinner.setSelection(bills);
        // Idles the main looper so the selection listener runs and the filter is applied before
        // the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("پرداخت قبض", text(R.id.txtFilter));
        assertCountAndSum("پرداخت قبض");
    }

    @Test
    public void loanReportListsThatLoansPayments() throws Exception {
        // Opened directly with a loan's PayID and Type; every row listed must carry that loan's
        // code.
        open(new Intent(main, TransactionActivity.class).putExtra("PayID", "7001").putExtra("Type", "Loan"));
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView code = list.getAdapter().getView(i, null, list).findViewById(R.id.lbl24);
            assertEquals("1001/870/1234567/1", code.getText().toString());
        }
    }

    @Test
    public void aRowSharesItsReceipt() throws Exception {
        openReport();
        // Scans for the row with trace number 482910; if no row had it, the loop would run past
        // the adapter's end and throw.
        int row = 0;
        while (!"482910".equals(((Transaction) list.getAdapter().getItem(row)).traceNumber)) row++;
        list.getAdapter().getView(row, null, list).findViewById(R.id.lytShare).performClick();

        // Sharing starts a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + send.getAction());
        String receipt = send.getStringExtra(Intent.EXTRA_TEXT);
        // The receipt text must contain the trace number, the loan code and the transaction's
        // date.
        assertTrue(receipt, receipt.contains("482910") && receipt.contains("1001/870/1234567/1") && receipt.contains("1405/08/01"));
    }

    @Test
    public void aChargeRowViewReusedForALoanShowsTheLoansRowsAndDescription() throws Exception {
        openReport();
        // Finds the charge row and the loan row by their trace numbers.
        int charge = 0, loan = 0;
        while (!"620118".equals(((Transaction) list.getAdapter().getItem(charge)).traceNumber)) charge++;
        while (!"482910".equals(((Transaction) list.getAdapter().getItem(loan)).traceNumber)) loan++;
        // as the list does when the charge row scrolls away and its view comes back for the loan
        View row = list.getAdapter().getView(loan, list.getAdapter().getView(charge, null, list), list);
        // Passing the charge row's view as the view to reuse checks that binding a loan makes
        // these sections visible again, rather than keeping what the charge row left.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lyt4).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutDescription).getVisibility());
    }
}
