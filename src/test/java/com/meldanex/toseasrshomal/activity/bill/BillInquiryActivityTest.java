/*
 * Tests bill inquiry and payment: a bill looked up by bill ID, a bill for the signed-in user's own
 * number, and a bill ID and pay ID read from a scanned barcode. Setup reaches the screen as a user
 * does, through the main page's bill tile once its request is marked done. Every payment goes
 * through payThroughGatewayChoice, which always picks the same gateway and returns the parameters
 * sent, so the tests check the bill and pay IDs the screen passed on.
 */
package com.meldanex.toseasrshomal.activity.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.TestScreens;
import com.meldanex.toseasrshomal.activity.MainActivity;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.BarcodeScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.model.StoredNumber;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

@RunWith(RobolectricTestRunner.class)
public class BillInquiryActivityTest {
    private BillInquiryActivity screen;

    @Before
    public void openFromBillTile() throws Exception {
        TestBank.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBank.waitFor(() -> "1".equals(ApiRequestTypes.mainPageBill.value));
        main.findViewById(R.id.imgBill).performClick();
        // Built from the intent the bill tile started.
        screen = Robolectric.buildActivity(BillInquiryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the gateway choice, picks the in-app gateway and gives the payment's params. */
    private Map<?, ?> payThroughGatewayChoice(int payButton) throws InterruptedException {
        // Passes R.id.pec_mpl as the gateway to pick, so each payment in this class goes through
        // the same one.
        return TestScreens.payThroughGatewayChoice(screen, screen.findViewById(payButton), R.id.pec_mpl);
    }

    @Test
    public void gasBillIsFoundPaidAndOfferedAgain() throws Exception {
        // Opens the bill-ID section before typing into it.
        screen.findViewById(R.id.lytWEGBill).performClick();
        type(R.id.txtBillIdInquiry, "9638527410137");
        screen.findViewById(R.id.btnInquiryWEGBill).performClick();
        // The response section appears only after the reply arrives, so the test waits for it.
        TestBank.waitFor(() -> screen.findViewById(R.id.lytWEGBillResponse).getVisibility() == View.VISIBLE);
        assertEquals("96005236", text(R.id.lblPayIdWEGBill));
        assertEquals("1405/10/12", text(R.id.lblPaymentDeadLineWEGBill));

        Map<?, ?> params = payThroughGatewayChoice(R.id.btnPayWEGBill);
        assertEquals("9638527410137", params.get("BillId"));
        assertEquals("96005236", params.get("PayId"));
        assertEquals("bill", params.get("Type"));

        // A fresh screen built without an intent must offer the paid bill ID first among its
        // stored suggestions.
        BillInquiryActivity again = Robolectric.buildActivity(BillInquiryActivity.class).setup().get();
        AutoCompleteTextView field = again.findViewById(R.id.txtBillIdInquiry);
        assertEquals("9638527410137", ((StoredNumber) field.getAdapter().getItem(0)).number);
    }

    @Test
    public void billIdOfUnknownTypeIsRefused() {
        // Differs from the accepted ID only in its second-to-last digit; the refusal dialog is
        // read right after the click, with no wait.
        type(R.id.txtBillIdInquiry, "9638527410197");
        screen.findViewById(R.id.btnInquiryWEGBill).performClick();
        assertEquals(screen.getString(R.string.app_fa_wrong_bill_id),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void myNumbersFinalBillIsChosenAndPaid() throws Exception {
        // The my-number icon fills the phone field with the signed-in cellphone.
        screen.findViewById(R.id.imgMyNumberTMBill).performClick();
        assertEquals(TestBank.CELLPHONE, text(R.id.txtTMNumber));
        screen.findViewById(R.id.btnInquiryTMBill).performClick();
        // Both the Mid and Final response sections must be showing before a choice is made.
        TestBank.waitFor(() -> screen.findViewById(R.id.lytResponseTMBillMid).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.lytResponseTMBillFinal).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.rBtnTMBillMid).performClick();
        // Checking Final must uncheck Mid, so the two buttons act as a single choice.
        screen.findViewById(R.id.rBtnTMBillFinal).performClick();
        assertFalse(((RadioButton) screen.findViewById(R.id.rBtnTMBillMid)).isChecked());

        // The pay ID sent must be the one for the Final choice.
        assertEquals("45005153", payThroughGatewayChoice(R.id.btnPayTMBill).get("PayId"));
    }

    @Test
    public void scannedCodeSplitsIntoBillIdAndPayId() throws Exception {
        // Tapping the scanner icon first asks for the camera permission.
        screen.findViewById(R.id.imgBarcodeScanner).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Grants it by calling the result callback directly with request code 1.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan;
        do {   // the screens started for a result are the whole app's: take the scanner
            scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (scan.getComponent() == null || !scan.getComponent().getClassName().equals(BarcodeScanner.class.getName()));
        // Builds the scanner from the recorded intent and feeds its view a code, as if the camera
        // had read it.
        BarcodeScanner scanner = Robolectric.buildActivity(BarcodeScanner.class, scan).setup().get();
        ((ZBarScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).onCodeScanned("96385274101370000096005236");
        // Hands the scanner's result code and data back to the bill screen as the result for that
        // intent.
        shadowOf(screen).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // Of the 26 scanned digits, the first 13 become the bill ID and the last 13, with their
        // leading zeros dropped, become the pay ID.
        assertEquals("9638527410137", text(R.id.txtBillId));
        assertEquals("96005236", text(R.id.txtPayId));
        assertEquals("96005236", payThroughGatewayChoice(R.id.btnPayWithBillIdAndPayId).get("PayId"));
    }
}
