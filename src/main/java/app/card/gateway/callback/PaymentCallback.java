/*
 * Receives a payment outcome; CardStore.submit passes its error code onward.
 */
package app.card.gateway.callback;

import app.card.model.PaymentResult;

public interface PaymentCallback {
    void onPaymentResult(PaymentResult result, int error);
}
