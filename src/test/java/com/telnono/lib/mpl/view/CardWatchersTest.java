/*
 * Tests the card-form text watchers and the saved-card list adapter on plain views added to one
 * LinearLayout in a bare activity. The number watcher groups digits by four with dashes and picks
 * a bank logo from a known six-digit prefix, or a default logo plus a visible notice. It moves
 * focus to the next field when the number is complete. The focus watchers move on when their field
 * is full, and the last one hides the keyboard. The adapter test rebinds one row view for two
 * cards to show each binding acts on its own card.
 */
package com.telnono.lib.mpl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.card.model.CardItem;
import com.telnono.lib.mpl.view.adapter.CardListAdapter;
import core.lib.app.R;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardWatchersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Views are added here, and root becomes the content view so focus and lookups by id work.
     */
    private final LinearLayout root = new LinearLayout(activity);

    private <V extends View> V add(V view) {
        root.addView(view);
        return view;
    }

    /**
     * Identifies a drawable by the resource id Robolectric created it from.
     */
    private int logoOf(ImageView logo) {
        return shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardNumberIsGroupedGetsItsBankLogoAndMovesOn() {
        AutoCompleteTextView number = add(new AutoCompleteTextView(activity));
        ImageView logo = add(new ImageView(activity));
        LinearLayout unknownBank = add(new LinearLayout(activity));
        EditText next = add(new EditText(activity));
        activity.setContentView(root);
        // Only 603799 maps to a bank. A number whose first six digits are not in the map gets the
        // default logo.
        HashMap<String, Boolean> knownPrefixes = new HashMap<>();
        knownPrefixes.put("603799", true);
        number.addTextChangedListener(new CardNumberTextWatcher(number, logo, knownPrefixes, unknownBank, next));

        for (char c : "6037991234567890".toCharArray()) {
            // Typing one character at a time lets the watcher insert dashes as the text grows.
            number.append(String.valueOf(c));
        }
        assertEquals("6037-9912-3456-7890", number.getText().toString());
        assertEquals(R.drawable.bank_meli_iran_pec, logoOf(logo));
        assertEquals(View.GONE, unknownBank.getVisibility());
        // After the sixteenth digit, focus has moved to next.
        assertTrue(next.hasFocus());

        // setText replaces the text at once. Seven digits become 1111-112, and the prefix 111111
        // is unknown.
        number.setText("1111112");
        assertEquals("1111-112", number.getText().toString());
        assertEquals(R.drawable.default_bank_pec, logoOf(logo));
        assertEquals(View.VISIBLE, unknownBank.getVisibility());
    }

    private static CardItem card(String number, String shown) {
        CardItem card = new CardItem();
        card.setCardNumber(number);
        card.setDisplayNumber(shown);
        return card;
    }

    @Test
    public void aRecycledSavedCardRowOfAnUnknownBankDeletesItsOwnCard() {
        CardListAdapter adapter = new CardListAdapter(activity, 0, Arrays.asList(
                card("6037991234567890", "6037-99**-****-7890"), card("1111112222223333", "1111-11**-****-3333")), "tok", null);
        TextView number = add(new TextView(activity));
        // The row views carry the ids the adapter looks up, and root is passed as the convertView,
        // so both positions bind the same views.
        number.setId(R.id.crd_no);
        ImageView logo = add(new ImageView(activity));
        logo.setId(R.id.bank_logo);
        ImageView delete = add(new ImageView(activity));
        delete.setId(R.id.delete_card_btn);
        adapter.getView(0, root, null);
        assertEquals(R.drawable.bank_meli_iran_pec, logoOf(logo));

        adapter.getView(1, root, null);
        // After rebinding the reused row for the unknown card, its delete button asks about that
        // card's display number, not the first card's.
        delete.performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("1111-11**-****-3333"));
        // The known bank's logo from the first binding is cleared, not left on the reused view.
        assertNull(logo.getDrawable());
    }

    @Test
    public void fullFieldsMoveFocusOnAndHideTheKeyboard() {
        EditText cvv2 = add(new EditText(activity));
        EditText month = add(new EditText(activity));
        EditText year = add(new EditText(activity));
        Button submit = add(new Button(activity));
        activity.setContentView(root);
        // cvv2 moves on at four digits and month at two, while the year watcher is given the
        // submit button and the activity.
        cvv2.addTextChangedListener(new FourDigitFocusWatcher(cvv2, month));
        month.addTextChangedListener(new TwoDigitFocusWatcher(month, year));
        year.addTextChangedListener(new HideKeyboardWatcher(year, submit, activity));

        cvv2.setText("123");
        // Three digits keep focus in cvv2, and the fourth moves it to month.
        assertFalse(month.hasFocus());
        cvv2.append("4");
        assertTrue(month.hasFocus());
        month.setText("12");
        assertTrue(year.hasFocus());
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the check below proves the year watcher hid it.
        input.showSoftInput(year, 0);
        year.setText("05");
        assertFalse(shadowOf(input).isSoftInputVisible());
    }
}
