/*
 * Receives transfer info together with the reply's status and message.
 */
package app.card.gateway.callback;

import app.card.model.TransferInfo;

public interface TransferCallback {
    void onTransferInfo(TransferInfo info, int status, String message);
}
