/*
 * Drives one credit request end to end through the app's screens against the shared test bank
 * server. It opens the credit screen from the services tile, dismisses the one-time guide, and
 * submits a mobile number and national ID. It then types the activation code the server issued,
 * pays through a chosen gateway, and finally reopens the screen to open the paid request's file.
 * Each step depends on state the previous one left on that server: the credit id, the code and the
 * order.
 */
package com.meldanex.toseasrshomal.activity.credit;

import static com.meldanex.toseasrshomal.TestScreens.expanded;
import static com.meldanex.toseasrshomal.TestScreens.fromMainTile;
import static com.meldanex.toseasrshomal.TestScreens.open;
import static com.meldanex.toseasrshomal.TestScreens.opened;
import static com.meldanex.toseasrshomal.TestScreens.pick;
import static com.meldanex.toseasrshomal.TestScreens.rows;
import static com.meldanex.toseasrshomal.TestScreens.started;
import static com.meldanex.toseasrshomal.TestScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.activity.ServicesMenuActivity;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.pay.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import bank.stub.BankServer;

@RunWith(RobolectricTestRunner.class)
public class CreditInquiryActivityTest {

    @Test
    public void aCreditRequestGoesFromStoreCreditThroughItsCodeAndPaymentToItsFile() throws Exception {
        ServicesMenuActivity services = fromMainTile(R.id.imgServices, ApiRequestTypes.mainPageServices, ServicesMenuActivity.class);
        CreditInquiryActivity activity = open(services, R.id.lytCredit, CreditInquiryActivity.class);
        rows(activity, R.id.rvCredits);
        // the one-time guide: "don't show again" sets its flag
        ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.btnCancle) != null)
                .findFirst().get().findViewById(R.id.btnCancle).performClick();
        // The key TTV_Credit_Info must match the one the credit screen writes when the guide's
        // btnCancle is pressed, or this check fails. The guide is found by having that button
        // rather than by being the latest dialog.
        assertTrue(new AppPreferences(activity).getFlag("TTV_Credit_Info"));

        activity.findViewById(R.id.lytNewCredit).performClick();
        type(activity, R.id.txtMobile, "09121234567");
        type(activity, R.id.txtNationalId, "0012345679");
        activity.findViewById(R.id.btnInquiry).performClick();
        // The inquiry first asks for confirmation in a dialog. Only after its btnConfirm does the
        // verify section expand.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        expanded(activity, R.id.expandableVerify);

        BankServer server = TestBank.server();
        // activity.creditId is set by the inquiry, and the server looks up the code it issued for
        // that id, so the typed code is the one it will verify.
        type(activity, R.id.txtActivationCode, server.creditCode(activity.creditId));
        activity.findViewById(R.id.btnConfirm).performClick();
        // Confirming offers a gateway choice. waitFor keeps trying until the bp_ipg item can be
        // picked.
        TestBank.waitFor(() -> pick(R.id.bp_ipg));
        PaymentActivity payment = opened(activity, PaymentActivity.class);
        // The credit fee reaches PaymentActivity as the Amount entry of the serializable params
        // map, as the string 150000 with no grouping.
        assertEquals("150000", ((Map<?, ?>) payment.getIntent().getSerializableExtra("params")).get("Amount"));
        // The browser intent's last path segment is the order id the server created.
        // completePayment marks that order paid, so the reopened list can show a paid request.
        String order = started(payment).getData().getLastPathSegment();
        assertEquals("credit", server.order(order).getString("type"));
        server.completePayment(order);

        // opened again, the paid request (the last row) opens its file
        CreditInquiryActivity again = Robolectric.buildActivity(CreditInquiryActivity.class, activity.getIntent()).setup().get();
        RecyclerView list = rows(again, R.id.rvCredits);
        // The file opens from a touch on the row, so a real down/up pair is dispatched to the
        // RecyclerView. Both events share one timestamp and hit a point one pixel inside the row's
        // top-left corner.
        View row = list.getChildAt(list.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 1, row.getTop() + 1, 0));
        }
        Intent file = started(again);
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        // Only the prefix is checked: the server base URL followed by api/GetCreditFile/.
        assertTrue(file.getDataString().startsWith(server.baseUrl() + "api/GetCreditFile/"));
    }
}
