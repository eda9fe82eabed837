package app.card.gateway.callback;

import app.card.model.PaymentResult;

public interface PaymentCallback {
    void c(PaymentResult result, int error);
}
