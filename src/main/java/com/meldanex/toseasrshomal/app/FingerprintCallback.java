/*
 * Fingerprint authentication callback bound to an activity context. startListening creates a fresh
 * CancellationSignal and starts authentication only when the USE_FINGERPRINT permission is
 * granted; otherwise it returns without any message. On success it shows a success message, opens
 * MainActivity with any of four notification extras copied from the launching intent, and finishes
 * the current activity. Errors and failed attempts show an error message, and help events are
 * ignored.
 */
package com.meldanex.toseasrshomal.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import com.meldanex.toseasrshomal.activity.MainActivity;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    private CancellationSignal cancellationSignal;
    /**
     * Must be an Activity, because the success handler casts it to read the launching intent and
     * to finish.
     */
    private Context context;

    public FingerprintCallback(Context context){
        this.context = context;
    }

    public void startListening(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject){

        // A new signal is created for each call, even when the permission check below then returns
        // early.
        cancellationSignal = new CancellationSignal();

        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }


    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Every error code, including cancellation, shows the same message because errMsgId is
        // ignored.
        MessageDialogs.showError(context, "اثر انگشت شناسایی نشد");

    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        MessageDialogs.showSuccess(context, "اثر انگشت شناسایی شد");

        Intent intent = new Intent(context, MainActivity.class);
        Bundle extras = ((Activity) context).getIntent().getExtras();
        // Each notification extra is copied only when the launching intent actually contains it,
        // so MainActivity receives just the keys that were present.
        if (extras != null) {
            if (extras.containsKey("notificationMessageTitle"))
                intent.putExtra("notificationMessageTitle", extras.getString("notificationMessageTitle"));
            if (extras.containsKey("notificationMessage1"))
                intent.putExtra("notificationMessage1", extras.getString("notificationMessage1"));
            if (extras.containsKey("notificationMessage2"))
                intent.putExtra("notificationMessage2", extras.getString("notificationMessage2"));
            if (extras.containsKey("notificationMessage3"))
                intent.putExtra("notificationMessage3", extras.getString("notificationMessage3"));
        }
        ((Activity) context).startActivity(intent);
        ((Activity) context).finish();

    }

    @Override
    public void onAuthenticationFailed() {
        // Called for each rejected finger while the sensor keeps listening, unlike the terminal
        // error above.
        MessageDialogs.showError(context, "اثر انگشت شناسایی نشد");
    }
}
