/*
 * Tests PreOtpDialog's buttons in both of its forms. In the normal form, submit calls the callback
 * once and closes, and dismiss only closes. In the gift-card form the dialog shows the
 * harimGiftCard text and hides dismiss, and submit closes without the callback.
 */
package com.telnono.lib.mpl.view.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.card.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts callback calls. JUnit makes a new instance per test, so it starts at 0 each time.
     */
    private int submits;

    private <D extends Dialog> D shown(D dialog) {
        dialog.show();
        return dialog;
    }

    @Test
    public void preOtpSubmitConfirmsAndDismissOnlyCloses() {
        PreOtpDialog dialog = shown(new PreOtpDialog(activity, false, () -> submits++));
        dialog.findViewById(R.id.submitBtn).performClick();
        assertEquals(1, submits);
        assertFalse(dialog.isShowing());

        dialog = shown(new PreOtpDialog(activity, false, () -> submits++));
        dialog.findViewById(R.id.dismissBtn).performClick();
        // Still 1, because dismiss on the second dialog added no call.
        assertEquals(1, submits);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void giftCardPreOtpIsANoticeThatOnlyCloses() {
        PreOtpDialog dialog = shown(new PreOtpDialog(activity, true, () -> submits++));
        assertEquals(activity.getString(R.string.harimGiftCard),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dismissBtn).getVisibility());
        dialog.findViewById(R.id.submitBtn).performClick();
        assertEquals(0, submits);
        assertFalse(dialog.isShowing());
    }
}
