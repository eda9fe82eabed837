package com.meldanex.toseasrshomal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.view.BottomSheet.BottomSheetDialog;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedDialogsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private int which;
    private boolean itemClicked;

    @Test
    public void loadingShowsUntilHiddenAndAnErrorClosesOnItsButton() {
        MessageDialogs.showLoading(activity, "", activity.getString(R.string.app_fa_loading));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        MessageDialogs.hideLoading(activity);
        assertFalse(loading.isShowing());

        MessageDialogs.showError(activity, "خطا");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("خطا", ((TextView) popup.findViewById(R.id.txtTitle)).getText().toString());
        popup.findViewById(R.id.btnConfirm).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void gatewaySheetListsVisibleItemsAndPassesTheClickedId() {
        // As GatewayListener does: hide a gateway through create().getMenu() before show().
        BottomSheetDialog.BottomSheetBuilder builder = new BottomSheetDialog.BottomSheetBuilder(activity, R.style.BottomSheet_StyleDialog);
        builder.setMenu(R.menu.gateways);
        builder.setListener((DialogInterface dialog, int id) -> which = id);
        BottomSheetDialog sheet = builder.create();
        sheet.getMenu().findItem(R.id.bp_ipg).setVisible(false);
        sheet.getMenu().findItem(R.id.pec_mpl).setOnMenuItemClickListener(item -> itemClicked = true);
        builder.show();

        GridView items = sheet.findViewById(R.id.gridItems);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals(activity.getString(R.string.menu_pec_mpl),
                ((TextView) items.getAdapter().getView(1, null, items)).getText().toString());
        items.performItemClick(null, 1, 1);
        assertEquals(R.id.pec_mpl, which);
        assertTrue(itemClicked);
        assertFalse(sheet.isShowing());
    }
}
