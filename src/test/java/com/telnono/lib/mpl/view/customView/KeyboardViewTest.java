/*
 * Tests KeyboardView, an on-screen digit pad that types into whichever of its PIN2, CVV2, month
 * and year fields is chosen. It has backspace and clear keys and moves on when a field is full.
 * ScrollHolder.scrollView is set to the scroll view that will hold the keyboard before the
 * keyboard is built.
 */
package com.telnono.lib.mpl.view.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ScrollView;

import com.telnono.lib.R;
import com.telnono.lib.mpl.view.ScrollHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardViewTest {
    /**
     * Indexed by digit, so KEYS[c - '0'] is the key for character c; a non-digit would index
     * outside the array.
     */
    private static final int[] KEYS = {R.id.t9_key_0, R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3,
            R.id.t9_key_4, R.id.t9_key_5, R.id.t9_key_6, R.id.t9_key_7, R.id.t9_key_8, R.id.t9_key_9};

    private static void type(KeyboardView keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            keyboard.findViewById(KEYS[c - '0']).performClick();
        }
    }

    @Test
    public void keysTypeIntoTheChosenFieldDeleteAndMoveOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scroll = new ScrollView(activity);
        // The static scroll view is set before construction, and the keyboard is then placed
        // inside that same ScrollView.
        ScrollHolder.scrollView = scroll;
        KeyboardView keyboard = new KeyboardView(activity, null);
        scroll.addView(keyboard);
        activity.setContentView(scroll);

        // Clicking the field chooses it as the target of the keys.
        keyboard.passwordField.performClick();
        type(keyboard, "12");
        keyboard.findViewById(R.id.t9_key_backspace).performClick();
        assertEquals("1", keyboard.passwordField.getText().toString());
        keyboard.findViewById(R.id.t9_key_clear).performClick();
        assertEquals("", keyboard.passwordField.getText().toString());

        // 13 PIN2 digits move on to CVV2, 4 CVV2 digits to the month, 2 month digits to the year
        type(keyboard, "1234567890123" + "4321" + "12" + "05");
        // The 21 digits split as 13, 4, 2 and 2 across the fields, and focus is left in the year
        // field.
        assertEquals("1234567890123", keyboard.passwordField.getText().toString());
        assertEquals("4321", keyboard.cvv2Field.getText().toString());
        assertEquals("12", keyboard.monthField.getText().toString());
        assertEquals("05", keyboard.yearField.getText().toString());
        assertTrue(keyboard.yearField.hasFocus());
    }
}
