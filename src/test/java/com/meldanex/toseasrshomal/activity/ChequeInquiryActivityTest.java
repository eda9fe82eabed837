/*
 * Tests ChequeInquiryActivity opened with an account number extra, after the home screen has
 * loaded services and marked cheque inquiry as "1". ask() fills in the serial and the amount, taps
 * search and waits for a popup that has a title view. It then reads that popup's message and
 * dismisses it, so the next call waits for a fresh popup. A known serial is expected to return
 * text with the serial and a status. An empty serial is refused by the screen, and an unknown
 * serial gets the server's not-found text.
 */
package com.meldanex.toseasrshomal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChequeInquiryActivityTest {
    private ChequeInquiryActivity screen;

    /** Opened as an account's row menu opens it, with the account number. */
    @Before
    public void openForAccount() throws Exception {
        TestBank.signIn();
        // The home screen is built only so that services load. The cheque screen is then opened
        // directly with its intent.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestBank.waitFor(() -> "1".equals(ApiRequestTypes.chequeInquiry.value));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChequeInquiryActivity.class).putExtra("AccountNumber", "1001/850/1234567/1");
        screen = Robolectric.buildActivity(ChequeInquiryActivity.class, intent).setup().get();
    }

    private static Dialog popup() {
        return ShadowDialog.getLatestDialog();
    }

    private String ask(String serial, String amount) throws InterruptedException {
        ((TextView) screen.findViewById(R.id.txtChequeSerial)).setText(serial);
        ((TextView) screen.findViewById(R.id.txtChequeAmount)).setText(amount);
        screen.findViewById(R.id.btnSearch).performClick();
        // Only a showing dialog that has txtTitle counts, so any other dialog that comes up while
        // the search runs is not read as the answer.
        TestBank.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && popup().findViewById(R.id.txtTitle) != null);
        String message = ((TextView) popup().findViewById(R.id.txtTitle)).getText().toString();
        // Dismissing here keeps the next ask from seeing this popup as already shown.
        popup().dismiss();
        return message;
    }

    @Test
    public void aChequeFoundShowsItsStatus() throws Exception {
        String message = ask("724501", "25000000");
        assertTrue(message, message.contains("724501") && message.contains("پاس شده"));
    }

    @Test
    public void emptySerialIsRefusedAndAnUnknownChequeNotFound() throws Exception {
        assertEquals(screen.getString(R.string.app_fa_empty_cheque_serial), ask("", "25000000"));
        // Serial 724599 differs from the found 724501 with the same amount, and the server's
        // not-found text is expected verbatim.
        assertEquals("چکی با این مشخصات یافت نشد.", ask("724599", "25000000"));
    }
}
