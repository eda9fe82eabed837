package app.card.gateway;

import android.content.Context;

import app.card.gateway.callback.GatewayResultListener;
import app.card.gateway.callback.PaymentCallback;
import app.card.model.DeleteCardRequest;
import app.card.model.PaymentRequest;
import app.card.model.PaymentResult;

import com.telnono.lib.mpl.view.CardRemovalCallback;

/**
 * The card screens' entry to CardApiClient: removes saved cards, reporting to the removal callback
 * set last, and submits a payment once the captcha is passed.
 */
public final class CardStore {
    private static CardStore instance;
    private Context context;
    private CardRemovalCallback callback;

    private CardStore(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new CardStore(context);
    }

    public static CardStore getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public void setCallback(CardRemovalCallback callback) {
        this.callback = callback;
    }

    public void deleteCard(DeleteCardRequest request) {
        CardApiClient.getInstance(context).requestCardDelete(request, callback);
    }

    // The listener gets the request's token and the payment's error code (0 when the server replied).
    public void submit(final PaymentRequest request, final GatewayResultListener listener) {
        CardApiClient.getInstance(context).requestPayment(request, new PaymentCallback() {
            @Override
            public void onPaymentResult(PaymentResult result, int error) {
                listener.onResponse(request.getToken(), error);
            }
        });
    }
}
