/*
 * Carries a correct captcha answer from a Timer thread to the payment gateway. run posts a
 * CaptchaResultHandler to the dialog's Activity. On the UI thread the handler hides the captcha,
 * shows the loading bar and submits the payment request to CardStore with itself as the callback.
 * onResponse then dismisses the dialog and passes the token and error to the dialog's listener.
 */
package com.telnono.lib.mpl.view.customView;

import android.app.Activity;
import android.view.View;

import app.card.gateway.CardStore;
import app.card.gateway.callback.GatewayResultListener;

import java.util.TimerTask;

final class CaptchaSubmitTask extends TimerTask {
    final CaptchaDialog captcha;

    CaptchaSubmitTask(CaptchaDialog captcha) {
        this.captcha = captcha;
    }

    private final class CaptchaResultHandler implements GatewayResultListener, Runnable {
        private CaptchaSubmitTask task;

        CaptchaResultHandler(CaptchaSubmitTask task) {
            this.task = task;
        }

        @Override
        public final void onResponse(String token, int error) {
            // Dismissing first means the listener runs with the dialog already closed.
            task.captcha.dismiss();
            task.captcha.resultListener.onResult(token, error);
        }

        @Override
        public final void run() {
            task.captcha.captchaLayout.setVisibility(View.GONE);
            task.captcha.loadingBar.setVisibility(View.VISIBLE);
            CardStore.getInstance(task.captcha.context).submit(task.captcha.paymentRequest, this);
        }
    }


    @Override
    public final void run() {
        // timer thread: switch to the UI thread before touching views
        ((Activity) captcha.context).runOnUiThread(new CaptchaResultHandler(this));
    }
}
