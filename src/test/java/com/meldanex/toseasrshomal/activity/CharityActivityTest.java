/*
 * Reaches CharityActivity through the home screen's charity tile and waits for its list adapter.
 * It expects three charities from the server, the first with its logo under the server's
 * pic/charity path. Tapping the first row opens a sheet showing its name. Paying with no amount is
 * refused with a popup. A second tap, with 250000 typed, goes through the internet gateway choice,
 * and the payment params are expected to carry the charity's ID, type "charity" and the amount.
 */
package com.meldanex.toseasrshomal.activity;

import static com.meldanex.toseasrshomal.TestScreens.fromMainTile;
import static com.meldanex.toseasrshomal.TestScreens.payThroughGatewayChoice;
import static com.meldanex.toseasrshomal.TestScreens.popup;
import static com.meldanex.toseasrshomal.TestScreens.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.model.CharityItem;

@RunWith(RobolectricTestRunner.class)
public class CharityActivityTest {

    @Test
    public void charitiesAreListedWithLogosAndOneIsPaidThroughTheGatewayChoice() throws Exception {
        // This has to run before fromMainTile builds the screen whose list loads the logos.
        Robolectric.setupContentProvider(PicassoProvider.class);   // Robolectric starts no manifest providers
        CharityActivity activity = fromMainTile(R.id.imgCharity, ApiRequestTypes.mainPageCharity, CharityActivity.class);
        ListView list = activity.findViewById(R.id.listViewLoans);
        // The adapter is set only once the charities have arrived, so waiting for it separates
        // loading from the count check.
        TestBank.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        CharityItem first = (CharityItem) list.getAdapter().getItem(0);
        assertEquals(TestBank.server().baseUrl() + "pic/charity/1.png", first.logo);

        list.performItemClick(null, 0, 0);
        // The tap shows the details sheet at once, so it is the latest dialog right after the
        // click.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(first.name, text(sheet.getWindow().getDecorView(), R.id.lblName));
        sheet.findViewById(R.id.btnPay).performClick();
        assertEquals(activity.getString(R.string.app_fa_empty_amount), popup());

        // The row is tapped again before the amount is typed, and the fields are still read from
        // the sheet object captured above.
        list.performItemClick(null, 0, 0);
        ((EditText) sheet.findViewById(R.id.txtAmount)).setText("250000");
        Map<?, ?> params = payThroughGatewayChoice(activity, sheet.findViewById(R.id.btnPay));
        // ID "1" belongs to the first charity, the same one whose logo was 1.png.
        assertEquals("1", params.get("ID"));
        assertEquals("charity", params.get("Type"));
        assertEquals("250000", params.get("Amount"));
    }
}
