/*
 * Tests CaptchaDialog, which shows five coloured images and accepts a click on the odd one out. A
 * wrong click shows a failure notice that refresh clears. The right click shows success and sends
 * the payment, whose failure reaches the listener only after the dialog closes.
 */
package com.telnono.lib.mpl.view.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.card.R;
import app.card.model.PaymentRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptchaDialogTest {
    private static final int[] IMAGES = {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5};
    /**
     * Set by the dialog's listener to the token and error code joined by a space; null until the
     * listener runs.
     */
    private String result;

    private static int colour(CaptchaDialog dialog, int i) {
        ImageView image = dialog.findViewById(IMAGES[i]);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    // The odd image is the one whose colour differs from both of two others.
    private static int oddImage(CaptchaDialog dialog) {
        for (int i = 0; i < 5; i++) {
            // Each image is compared with the next two, wrapping with % 5. For example, i = 4
            // checks images 0 and 1.
            if (colour(dialog, i) != colour(dialog, (i + 1) % 5) && colour(dialog, i) != colour(dialog, (i + 2) % 5)) {
                return i;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void wrongPickFailsAndRefreshesThenRightPickSubmits() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentRequest request = new PaymentRequest("tok", "", "info", false);
        CaptchaDialog dialog = new CaptchaDialog(activity, request, (token, error) -> result = token + " " + error);
        dialog.show();

        // The image after the odd one is a different index, so this click is a wrong pick.
        dialog.findViewById(IMAGES[(oddImage(dialog) + 1) % 5]).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.failCaptcha).getVisibility());
        dialog.findViewById(R.id.refreshCaptcha).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.failCaptcha).getVisibility());

        // The odd image is found again because refresh may have drawn new colours.
        dialog.findViewById(IMAGES[oddImage(dialog)]).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.successCaptcha).getVisibility());
        // The payment goes to CardApiClient; its address comes from a reply this test has not had,
        // so the request fails and the listener gets the error after the dialog has closed.
        for (int i = 0; i < 100 && result == null; i++) {
            // Polls up to 100 times, 100 ms apart, running queued main-looper work each time so
            // the listener can be called.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.captcha).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading).getVisibility());
        assertFalse(dialog.isShowing());
        // The listener got the request's token tok and error -1.
        assertEquals("tok -1", result);
    }
}
