/*
 * Tests ChargeActivity opened from the home screen's charge tile, with a signed-in user and the
 * BankServer. The setup waits until the home page marks the charge service "1" and clears the
 * static AppHelper.operatorPrefixes. It then waits until the charge screen has filled that list
 * again, so every test starts with prefixes loaded by this screen. Helpers type the mobile number,
 * tap picker items and pay through the gateway choice, returning the params of the started intent.
 * The tests cover product ids per number, operator and SIM type, the refusal popups, re-offering a
 * bought number, and renaming and deleting stored numbers in the sheet.
 */
package com.meldanex.toseasrshomal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.TestScreens;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.PhoneNumberDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.model.StoredNumber;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    private ChargeActivity screen;

    @Before
    public void openFromChargeTile() throws Exception {
        TestBank.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBank.waitFor(() -> "1".equals(ApiRequestTypes.mainPageCharge.value));
        // The prefix list is static and may hold entries from an earlier test; emptying it first
        // lets the wait below tell when this screen has loaded them.
        AppHelper.operatorPrefixes.clear();
        main.findViewById(R.id.imgCharge).performClick();
        // The intent the tile queued is consumed and used to build the screen, so the screen
        // receives what the home screen sent.
        screen = Robolectric.buildActivity(ChargeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestBank.waitFor(() -> !AppHelper.operatorPrefixes.isEmpty());
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    /** Taps the item at index of a picker's row (the amount picker holds its row inside). */
    private void pick(int pickerId, int index) {
        ViewGroup picker = screen.findViewById(pickerId);
        // For R.id.picker the tappable items sit inside its first child; other pickers, such as
        // hpSimcardType, hold them directly. For example, pick(R.id.picker, 1) taps child 1 of
        // child 0.
        ViewGroup row = pickerId == R.id.picker ? (ViewGroup) picker.getChildAt(0) : picker;
        row.getChildAt(index).performClick();
    }

    private void enter(String number) {
        ((TextView) screen.findViewById(R.id.txtMobileNumber)).setText(number);
    }

    /** Taps buy and picks the in-app gateway once the choice shows; the payment's params. */
    private Map<?, ?> gatewayParams() throws InterruptedException {
        // R.id.pec_mpl is passed so the in-app gateway is picked instead of the pec_ipg default of
        // TestScreens.
        return TestScreens.payThroughGatewayChoice(screen, screen.findViewById(R.id.btnBuyCharge), R.id.pec_mpl);
    }

    private String refusal() {
        click(R.id.btnBuyCharge);
        // The popup is read right after the tap without waiting, so each refusal checked here must
        // be shown synchronously by the buy button.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void eachOperatorsChargeReachesTheGatewayChoiceWithItsProductId() throws Exception {
        // number, operator logo tapped (0 none), SIM type index (-1 default), product id, Tarabord
        Object[][] cases = {
                {"09351234567", 0, -1, "11", "0"},
                {"09351234567", 0, 0, "13", "0"},
                {"09121234567", 0, -1, "21", "0"},
                {"09201234567", 0, -1, "31", "0"},
                {"09201234567", 0, 0, "33", "0"},
                {"09121234567", R.id.imgIrancell, 1, "12", "1"}};
        // All cases share one screen, and the number is retyped each time. In the row
        // {"09351234567", 0, 0, "13", "0"}, SIM type index 0 is tapped and ID 13 with Tarabord 0
        // is expected. The last row taps a logo for a 0912 number and SIM type 1, and expects ID
        // 12 with Tarabord 1.
        for (Object[] c : cases) {
            enter((String) c[0]);
            // A zero in this column means no logo is tapped, and the operator is left to the
            // screen.
            if ((int) c[1] != 0) click((int) c[1]);
            // A negative index leaves the SIM type the screen chose for itself.
            if ((int) c[2] >= 0) pick(R.id.hpSimcardType, (int) c[2]);
            Map<?, ?> params = gatewayParams();
            assertEquals(c[0], params.get("MobileNumber"));
            assertEquals(c[3], params.get("ID"));
            assertEquals(c[4], params.get("Tarabord"));
            assertEquals("charge", params.get("Type"));
            // The amount stays 50000 in every case because no amount is picked until after the
            // loop.
            assertEquals("50000", params.get("Amount"));
        }
        // Picking amount index 1 afterwards changes only Amount, to 20000, while the number and
        // operator from the last case stay.
        pick(R.id.picker, 1);
        assertEquals("20000", gatewayParams().get("Amount"));
    }

    @Test
    public void wrongNumbersAndTheAmazing10000RightelChargeAreRefused() throws Exception {
        // With nothing typed, the empty-number message is the one shown.
        assertEquals(screen.getString(R.string.app_fa_validate_empty_mobile_number), refusal());
        // An 11-digit number that matches none of the loaded prefixes is answered with a request
        // to choose an operator.
        enter("09991234567");
        assertEquals(screen.getString(R.string.app_fa_choose_operator), refusal());
        // A 7-digit number gets the incorrect-number message.
        enter("0912123");
        assertEquals(screen.getString(R.string.app_fa_validate_incorrect_mobile_number), refusal());
        enter("09201234567");
        pick(R.id.hpSimcardType, 0);
        pick(R.id.picker, 0);
        // A 0920 number with SIM type 0 and amount index 0 hits the refusal named
        // app_fa_rightel_extra_more_than_10000.
        assertEquals(screen.getString(R.string.app_fa_rightel_extra_more_than_10000), refusal());
    }

    @Test
    public void aBoughtNumberIsOfferedAgain() throws Exception {
        enter("09351234567");
        // Paying is what saves the number: the screen built next without an intent expects it as
        // its first suggestion.
        gatewayParams();
        ChargeActivity again = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        AutoCompleteTextView field = again.findViewById(R.id.txtMobileNumber);
        assertEquals("09351234567", ((StoredNumber) field.getAdapter().getItem(0)).number);
    }

    @Test
    public void theFourthSuggestionOpensTheSheetWhereANumberIsRenamedAndDeleted() throws Exception {
        // Four numbers are saved straight into the "charge" list, and a new screen is built so its
        // suggestions are read after they exist.
        PhoneNumberDatabase numbers = new PhoneNumberDatabase(screen);
        for (String number : new String[]{"09351111111", "09121111111", "09201111111", "09122222222"}) {
            numbers.saveNumber(number, null, "charge");
        }
        screen = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        AutoCompleteTextView field = screen.findViewById(R.id.txtMobileNumber);
        assertEquals(4, field.getAdapter().getCount());
        // Choosing the fourth suggestion (index 3) is expected to open a BottomSheetDialog rather
        // than fill in a number; the wait polls until that sheet is the latest dialog.
        field.getOnItemClickListener().onItemClick(null, null, 3, 3);
        TestBank.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog);
        ListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lvStoredNumbers);

        // Row 1 of the sheet is renamed, and the name is read back from index 1 of the database
        // list, so both are expected in the same order.
        sheet.getAdapter().getView(1, null, sheet).findViewById(R.id.imgEdit).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtNewValue)).setText("مامان");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals("مامان", numbers.getNumbers("charge").get(1).name);

        // The delete needs its own confirm. Afterwards both the database list and the sheet's
        // adapter count 3, which shows that the sheet refreshes after the delete.
        sheet.getAdapter().getView(0, null, sheet).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(3, numbers.getNumbers("charge").size());
        assertEquals(3, sheet.getAdapter().getCount());
    }
}
