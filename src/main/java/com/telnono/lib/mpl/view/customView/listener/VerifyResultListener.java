/*
 * Receives the gateway token and error code once a captcha-approved payment request is answered.
 */
package com.telnono.lib.mpl.view.customView.listener;

public interface VerifyResultListener {
    void onResult(String token, int errorCode);
}
