/*
 * Checks that each card on the services menu starts the screen it should, reaching the menu as a
 * user does: signed in, main screen loaded, services tile tapped. The helper tap clicks one card
 * and reads back the intent Robolectric recorded, so each assertion compares a class name plus an
 * optional type extra.
 */
package com.meldanex.toseasrshomal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.activity.credit.CreditInquiryActivity;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesMenuActivityTest {
    private ServicesMenuActivity menu;

    /** The screen a tap opens, and its "type" extra. */
    private String tap(int id) {
        // Clicking the card only records the start in the shadow activity; nothing is launched, so
        // the next line reads what would have opened.
        menu.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only its own
        // start; a card that starts nothing leaves next null and the following line throws.
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Screens opened without a type extra give the bare class name; the three store cards add
        // a space and their type, e.g. the StoreActivity name followed by " FacilityInquiry".
        return next.getComponent().getClassName() + (next.hasExtra("type") ? " " + next.getStringExtra("type") : "");
    }

    @Test
    public void cardsOpenTheirScreens() throws Exception {
        TestBank.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main page has marked its services request done with "1" before tapping
        // the tile.
        TestBank.waitFor(() -> "1".equals(ApiRequestTypes.mainPageServices.value));
        main.findViewById(R.id.imgServices).performClick();
        // The menu is built from the very intent the tile started, so whatever extras it carries
        // reach the menu.
        menu = Robolectric.buildActivity(ServicesMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(ChequeInquiryActivity.class.getName(), tap(R.id.lytChequeInquiry));
        assertEquals(TurnoverActivity.class.getName(), tap(R.id.lytTurnover));
        assertEquals(CreditInquiryActivity.class.getName(), tap(R.id.lytCredit));
        String store = StoreActivity.class.getName();
        assertEquals(store + " integratedCheque", tap(R.id.lytChequeInquiryIntergraded));
        assertEquals(store + " BackChequeInquiry", tap(R.id.lytBackChequeInquiry));
        assertEquals(store + " FacilityInquiry", tap(R.id.lytFacilityInquiry));
    }
}
