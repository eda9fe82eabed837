/*
 * Handles a refreshed Firebase instance token. It saves the token in AppPreferences, marks it as
 * not yet stored, then announces it with a local "registrationComplete" broadcast that carries the
 * token in the "token" extra. Saving comes before the broadcast, so receivers that read the
 * preferences find the new id.
 */
package com.meldanex.toseasrshomal.notification.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meldanex.toseasrshomal.app.AppPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    AppPreferences preferences;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        preferences = new AppPreferences(MyFirebaseInstanceIDService.this);

        storeToken(refreshedToken);
        setRegIdStored(refreshedToken);


        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    // Marks the new token as not yet stored.
    private void setRegIdStored(String refreshedToken) {
        // The flag is cleared whatever token is passed, so every refresh leaves isRegIdStored
        // false.
        preferences.setRegIdStored(false);
    }

    // Saves the token in the local preferences.
    private void storeToken(String refreshedToken) {
        preferences.setRegId(refreshedToken);
    }

}
