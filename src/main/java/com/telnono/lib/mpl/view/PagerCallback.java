package com.telnono.lib.mpl.view;

import android.view.View;

import app.card.gateway.callback.DestCardDeleteCallback;
import app.card.gateway.callback.CardDeleteCallback;

/**
 * The payment screen: gets each tab's page when TabPagerAdapter makes it and the replies to card
 * removals. The two flags stop CardNumberTextWatcher from reformatting while set (the first when it
 * has an unknown-bank layout, the second when it has none).
 */
public abstract class PagerCallback implements DestCardDeleteCallback, CardDeleteCallback {
    public static boolean cardNumberEnabled;
    public static boolean cardNumberEnabledWithoutBank;

    public abstract void onFirstPageCreated(View page);

    public abstract void onSecondPageCreated(View page);

    public abstract void onThirdPageCreated(View page);

    public abstract void onFourthPageCreated(View page);
}
