package com.meldanex.toseasrshomal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldanex.toseasrshomal.activity.MainActivity;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.client.core.model.RequestType;

/** Test helper: texts, bottom sheet items, popups, the screens started and the gateway choice. */
public final class TestScreens {

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits for the expandable layout to open. */
    public static void expanded(View parent, int id) throws InterruptedException {
        TestBank.waitFor(((ExpandableLayout) parent.findViewById(id))::isExpanded);
    }

    public static void expanded(Activity screen, int id) throws InterruptedException {
        expanded(screen.getWindow().getDecorView(), id);
    }

    /** The message of the popup shown last. */
    public static String popup() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtTitle);
    }

    /** Taps the item of the bottom sheet shown last, while it shows; false if it has no such item. */
    public static boolean pick(int itemId) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView items = sheet == null || !sheet.isShowing() ? null : sheet.findViewById(R.id.gridItems);
        for (int i = 0; items != null && i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                return true;
            }
        }
        return false;
    }

    /** Signs in, opens the home screen and, once its services are loaded, the screen of this tile. */
    public static <T extends Activity> T fromMainTile(int tileId, RequestType service, Class<T> screen) throws Exception {
        TestBank.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBank.waitFor(() -> "1".equals(service.value));
        return open(main, tileId, screen);
    }

    /** Taps the view and builds the screen it starts, which must be the given one. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) throws InterruptedException {
        from.findViewById(viewId).performClick();
        return opened(from, screen);
    }

    public static <T extends Activity> T opened(Activity from, Class<T> screen) throws InterruptedException {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to start another and gives its intent. */
    public static Intent started(Activity screen) throws InterruptedException {
        TestBank.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps pay, picks the internet gateway once the choice shows and gives the payment's params. */
    public static Map<?, ?> payThroughGatewayChoice(Activity screen, View pay) throws InterruptedException {
        return payThroughGatewayChoice(screen, pay, R.id.pec_ipg);
    }

    /** The same through the given gateway of the choice. */
    public static Map<?, ?> payThroughGatewayChoice(Activity screen, View pay, int gateway) throws InterruptedException {
        pay.performClick();
        TestBank.waitFor(() -> pick(gateway));
        return (Map<?, ?>) started(screen).getSerializableExtra("params");
    }

    /** Picks the item from the row's more menu; it must open the given screen with these extras. */
    public static void jump(Activity screen, View row, int itemId, Class<?> to, String... extras) throws InterruptedException {
        row.findViewById(R.id.imgMore).performClick();
        pick(itemId);
        Intent intent = started(screen);
        assertEquals(to.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
    }

    /** Waits for the list's rows to be laid out. */
    public static RecyclerView rows(Activity screen, int listId) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        TestBank.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** The row showing this id, or null. */
    public static View row(RecyclerView list, String id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.lblAccountID).equals(id)) return list.getChildAt(i);
        }
        return null;
    }
}
