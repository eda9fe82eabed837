/*
 * Drives CardTransferActivity against the BankServer that TestBank.signIn starts and configures.
 * First a source card with spaces and only 12 digits is refused with a popup and nothing is
 * started. Then a 16-digit source makes the inquiry button start an ACTION_VIEW intent whose URL
 * lies under the server's api/CardTransfer/ path. The same activity instance is kept throughout.
 * It then expects the destination chooser to offer only the destination number typed earlier, and
 * expects an emptied alias to be refused with a toast.
 */
package com.meldanex.toseasrshomal.activity;

import static com.meldanex.toseasrshomal.TestScreens.popup;
import static com.meldanex.toseasrshomal.TestScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.StoredNumber;
import bank.stub.BankServer;

@RunWith(RobolectricTestRunner.class)
public class CardTransferActivityTest {

    @Test
    public void aShortCardIsRefusedAndAValidPairOpensTheTransferPage() throws Exception {
        // signIn writes the signed-in user into the preferences and points bank.config.url at the
        // server; the server's base URL is needed later to check the page address.
        BankServer server = TestBank.signIn();
        CardTransferActivity activity = Robolectric.buildActivity(CardTransferActivity.class).setup().get();
        EditText source = activity.findViewById(R.id.txtSourceCard);
        EditText destination = activity.findViewById(R.id.txtDestinationCard);
        ((EditText) activity.findViewById(R.id.txtAmount)).setText("150000");

        // Twelve digits with spaces are refused before anything starts, which the null check of
        // the next started activity below confirms.
        source.setText("6037 9912 3456");
        destination.setText("6104337788990011");
        activity.findViewById(R.id.btnInquiry).performClick();
        assertEquals(activity.getString(R.string.app_fa_wrong_source_card), popup());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only the source changes: the amount and the destination keep their earlier values, so
        // this pair differs from the refused one by the source card alone.
        source.setText("6037991234567890");
        activity.findViewById(R.id.btnInquiry).performClick();
        // started() keeps running the main looper until the activity has queued an intent, so the
        // page may follow a reply from the server.
        Intent page = started(activity);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith(server.baseUrl() + "api/CardTransfer/"));

        // the destination button offers the destination cards, not the source ones
        activity.findViewById(R.id.imgChooseDestinationCard).performClick();
        // Idling the main looper for 200 ms lets the chooser dialog come up before it is read as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView stored = ShadowDialog.getLatestDialog().findViewById(R.id.lvStoredNumbers);
        // One entry only: the destination number, not the source card 6037991234567890 that was
        // also typed.
        assertEquals(1, stored.getAdapter().getCount());
        assertEquals("6104337788990011", ((StoredNumber) stored.getAdapter().getItem(0)).number);

        // an empty alias is refused with a toast
        stored.getAdapter().getView(0, null, stored).findViewById(R.id.imgEdit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtNewValue)).setText("");
        // The edit dialog is now the latest dialog, so its confirm button is looked up there after
        // its field has been cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(activity.getString(R.string.app_fa_empty_alias), ShadowToast.getTextOfLatestToast());
    }
}
