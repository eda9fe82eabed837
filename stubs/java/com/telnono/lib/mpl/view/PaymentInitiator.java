/*
 * Stand-in for com.telnono.lib.mpl.view.PaymentInitiator, the card-payment gateway's screen (a
 * billing service; not available here). Started with the extras Type ("1" sale, "2" bill), Token
 * and OrderID, it answers at once: unpaid (the user-cancelled result, errorType 201) unless a
 * test has called setNextPayment, which makes the next payment only succeed with the given
 * status, message and enData. It never passes a payment by itself.
 */
package com.telnono.lib.mpl.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentInitiator extends Activity {

    public static final int RESULT_SALE_PAID = 1;
    public static final int RESULT_SALE_FAILED = 2;
    public static final int RESULT_BILL_PAID = 3;
    public static final int RESULT_BILL_FAILED = 4;
    public static final int ERROR_USER_CANCELLED = 201;

    private static Intent nextPayment;

    /** For tests: the next payment succeeds with this status, message and enData. */
    public static void setNextPayment(int status, String message, String enData) {
        nextPayment = new Intent().putExtra("status", status).putExtra("message", message)
                .putExtra("enData", enData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean bill = "2".equals(getIntent().getStringExtra("Type"));
        Intent paid = nextPayment;
        nextPayment = null;
        if (paid != null && getIntent().getStringExtra("Token") != null) {
            setResult(bill ? RESULT_BILL_PAID : RESULT_SALE_PAID, paid);
        } else {
            setResult(bill ? RESULT_BILL_FAILED : RESULT_SALE_FAILED,
                    new Intent().putExtra("errorType", ERROR_USER_CANCELLED));
        }
        finish();
    }
}
