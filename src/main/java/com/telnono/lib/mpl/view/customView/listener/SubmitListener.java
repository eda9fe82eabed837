/*
 * Callback run by PreOtpDialog when the user presses submit outside gift-card mode.
 */
package com.telnono.lib.mpl.view.customView.listener;

public interface SubmitListener {
    void onSubmit();
}
