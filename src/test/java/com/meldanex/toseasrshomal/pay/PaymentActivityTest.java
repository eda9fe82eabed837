/*
 * Drives PaymentActivity through each gateway it offers for a loan or a bill, against a BankServer
 * started for this class alone, and checks what reaches that server. Most tests begin as the pay
 * button does: ApiHandler asks for gateways, the sheet item for one gateway is clicked, and the
 * PaymentActivity that starts is built from its intent. Card payments are played by building the
 * PaymentInitiator it started and feeding that screen's result back. Browser payments are checked
 * by fetching the page the view intent points at. signIn points the app at this class's server
 * before each test, and stopServer clears that and calls TestBank.server() once this server stops.
 */
package com.meldanex.toseasrshomal.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.BottomSheet.BottomSheetDialog;
import com.telnono.lib.mpl.view.PaymentInitiator;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Callable;

import app.network.ApiHandler;
import bank.stub.BankServer;

/** A loan's payment through each gateway, against a server of its own (paying changes the loan). */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * Loan payment params as key, value pairs; payment() turns them into the map PaymentActivity
     * reads.
     */
    private static final String[] LOAN = {"Amount", "12500000", "ID", "7001", "Type", "toseasr"};
    private static BankServer server;
    /**
     * A new host is built for each test, and choose and payment() start their screens from it.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BankServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // The API URL and session are cleared so nothing tied to this class's stopped server
        // outlives it.
        AppHelper.setApiUrl(null);
        AppHelper.userSession = null;
        TestBank.server();
    }

    @Before
    public void signIn() throws Exception {
        TestBank.signIn();
        // Order matters: TestBank.signIn runs first, then the config address, API URL and session
        // are switched to this class's server.
        System.setProperty("bank.config.url", server.baseUrl() + "config");
        AppHelper.setApiUrl(null);
        AppHelper.userSession = null;
    }

    private Intent payment(String... params) {
        HashMap<String, String> map = new HashMap<>();
        // Params come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        return new Intent(host, PaymentActivity.class).putExtra("params", map);
    }

    /** The pay button's path: GetGateways for the params, then the chosen item of the sheet. */
    private PaymentActivity choose(int gateway, String... params) throws Exception {
        new ApiHandler(host).requestGateways(payment(params));
        TestBank.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        GridView items = ShadowDialog.getLatestDialog().findViewById(R.id.gridItems);
        // Each sheet item whose id equals the wanted gateway is clicked, with its position passed
        // as both position and id.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == gateway) items.performItemClick(null, i, i);
        }
        Intent started;
        do {   // the started screens are the whole app's: take the payment screen
            started = shadowOf(host).getNextStartedActivity();
        } while (!PaymentActivity.class.getName().equals(started.getComponent().getClassName()));
        // Building from the captured intent runs the full activity setup with whatever extras the
        // sheet put.
        return Robolectric.buildActivity(PaymentActivity.class, started).setup().get();
    }

    /** The page the browser was sent to, read from the stand-in (it knows only orders it made). */
    private String browserPage(PaymentActivity payment, String path) throws Exception {
        // The view intent is polled for with peek, which leaves it queued for the get below.
        TestBank.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent view = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(server.baseUrl() + "api/" + path + "/"));
        try (Scanner page = new Scanner(new URL(view.getDataString()).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token, so the full page
            // text comes back.
            return page.useDelimiter("\\A").next();
        }
    }

    private Dialog feePrompt() throws Exception {
        // The fee prompt is recognised as the latest dialog once it has a btnDirect button.
        TestBank.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDirect) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Plays the card-payment screen the activity started and hands its result back; the OrderID it got. */
    private int runInitiator(PaymentActivity payment) throws Exception {
        ShadowActivity.IntentForResult started;
        do {   // the list of screens started for a result is the whole app's: take the payment screen
            TestBank.waitFor(() -> shadowOf(payment).peekNextStartedActivityForResult() != null);
            started = shadowOf(payment).getNextStartedActivityForResult();
        } while (started.intent.getComponent() == null
                || !started.intent.getComponent().getClassName().equals(PaymentInitiator.class.getName()));
        PaymentInitiator initiator = Robolectric.buildActivity(PaymentInitiator.class, started.intent).setup().get();
        // The initiator is set up from the same intent, and its result code and result intent are
        // handed to PaymentActivity as the card screen's result.
        shadowOf(payment).receiveResult(started.intent, shadowOf(initiator).getResultCode(), shadowOf(initiator).getResultIntent());
        // getIntExtra returns 0 when the OrderID extra is missing.
        return started.intent.getIntExtra("OrderID", 0);
    }

    private void waitForServer(Callable<Boolean> condition) throws Exception {
        // Lets server lookups that throw checked exceptions serve as wait conditions; any such
        // exception is rethrown as an AssertionError.
        TestBank.waitFor(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private boolean lastTransactionHas(String key, String value) throws Exception {
        JSONArray transactions = server.transactions(TestBank.CELLPHONE);
        // Only the test user's newest transaction is looked at. optString gives an empty string
        // for a missing key, and an empty list throws on index -1.
        return value.equals(transactions.getJSONObject(transactions.length() - 1).optString(key));
    }

    @Test
    public void pecIpgShowsTheFeeAndOpensTheGatewayPage() throws Exception {
        PaymentActivity payment = choose(R.id.pec_ipg, LOAN);
        Dialog prompt = feePrompt();
        assertTrue(((TextView) prompt.findViewById(R.id.txtBody)).getText().toString().contains("کارمزد"));
        // Pressing btnDirect records this fee as seen, read back below as the string 1200.
        prompt.findViewById(R.id.btnDirect).performClick();   // pay, and don't show this fee again

        String page = browserPage(payment, "PecIPGPayment");
        assertTrue(page.contains("PEC IPG") && page.contains("Order status: Pending"));
        assertEquals("1200", new AppPreferences(payment).getSeenPaymentInfo());
    }

    @Test
    public void mplUnpaidShowsTheFailureAndReportsIt() throws Exception {
        PaymentActivity payment = choose(R.id.pec_mpl, LOAN);
        // Here btnConfirm goes on to the card screen.
        feePrompt().findViewById(R.id.btnConfirm).performClick();
        // No setNextPayment call precedes this test, and it expects the card screen to end unpaid.
        String orderId = String.valueOf(runInitiator(payment));

        waitForServer(() -> server.order(orderId).getString("status").equals("Failed"));
        boolean shown = false;
        // The failure dialog is found by its title text among all shown dialogs, not as the latest
        // one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(R.id.txtTitle);
            shown |= d.isShowing() && text != null && text.getText().toString().equals("کاربر از انجام تراکنش منصرف شده است");
        }
        assertTrue(shown);
    }

    @Test
    public void mplPaidIsConfirmedToTheServer() throws Exception {
        // setNextPayment fixes what the next PaymentInitiator returns: code 0 with a message and
        // data.
        PaymentInitiator.setNextPayment(0, "پرداخت انجام شد", "paid-data");
        PaymentActivity payment = choose(R.id.pec_mpl, LOAN);
        feePrompt().findViewById(R.id.btnConfirm).performClick();
        String orderId = String.valueOf(runInitiator(payment));

        // The wait ends once the user's last transaction carries this order id. The order's status
        // must then be Paid.
        waitForServer(() -> lastTransactionHas("order_id", orderId));
        assertEquals("Paid", server.order(orderId).getString("status"));
    }

    @Test
    public void mplBillPaidIsConfirmedToTheServer() throws Exception {
        PaymentInitiator.setNextPayment(0, "پرداخت انجام شد", "paid-data");
        // the params BillInquiryActivity puts
        runInitiator(choose(R.id.pec_mpl, "BillId", "7412589630112", "PayId", "125005207", "Saved", "0", "Type", "bill"));

        // A bill payment is matched by its ref, which is the bill id and the pay id joined by a
        // slash.
        waitForServer(() -> lastTransactionHas("ref", "7412589630112/125005207"));
    }

    @Test
    public void aScreenRecreatedWhilePayingConfirmsThatPaymentAndStartsNoOther() throws Exception {
        PaymentInitiator.setNextPayment(0, "پرداخت انجام شد", "paid-data");
        // The activity is built straight from an intent with PaymentType set, so no gateway sheet
        // is involved and the activity starts the card screen itself.
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class,
                payment("BillId", "8523697410125", "PayId", "348005219", "Saved", "0", "Type", "bill")
                        .putExtra("PaymentType", host.getString(R.string.app_pec_mpl_bill_gateway))).setup();
        // The recreate happens only after the card screen has been started, so the new instance
        // must take up that one payment.
        TestBank.waitFor(() -> shadowOf(payment.get()).peekNextStartedActivityForResult() != null);
        payment.recreate();   // e.g. turned while the card-payment screen is in front
        runInitiator(payment.get());

        waitForServer(() -> lastTransactionHas("ref", "8523697410125/348005219"));
        // The for-result list is empty after the initiator's entry was taken, so the recreated
        // screen started no second card payment.
        assertNull(shadowOf(payment.get()).peekNextStartedActivityForResult());
    }
}
