/*
 * Tests MainActivity flows against the BankServer shared through TestBank's static field. These
 * cover a service closed by a server option and the push token reaching the server. They also
 * cover the message box with its link, a push notification routed through SplashScreen and
 * LaunchActivity to a popup on the main screen, logout, and the About us contacts. The server
 * lives across tests, so @After sets the charity option back to "1" after the first test has set
 * it to "0".
 */
package com.meldanex.toseasrshomal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.app.AesCipher;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.notification.service.MyFirebaseInstanceIDService;
import com.meldanex.toseasrshomal.notification.service.MyFirebaseMessagingService;

import in.arjsna.passcodeview.PassCodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import bank.stub.BankServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reopenCharity() throws Exception {
        // Without this, the "0" set below would stay on the shared server and close charity in
        // later tests.
        TestBank.server().setOption(TestBank.CELLPHONE, "MainPageCharity", "1");
    }

    @Test
    public void aClosedServiceRefusesItsTileMessagesListAndTheNewPushTokenIsStored() throws Exception {
        BankServer server = TestBank.signIn();
        server.setOption(TestBank.CELLPHONE, "MainPageCharity", "0");
        // The messaging token service is given token-1 in its "token" extra and is run once with
        // startCommand.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent().putExtra("token", "token-1"))
                .create().startCommand(0, 1);
        // AppHelper.userSession is static; it is cleared so that the home screen starts without
        // one from earlier steps.
        AppHelper.userSession = null;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(TestBank.CELLPHONE, ((TextView) main.findViewById(R.id.txtCellphone)).getText().toString());
        // The loan tile turning enabled shows the services have loaded, and only then is charity's
        // disabled state a real check.
        TestBank.waitFor(() -> main.findViewById(R.id.lytLoan).isEnabled());
        assertFalse(main.findViewById(R.id.lytCharity).isEnabled());
        main.findViewById(R.id.imgCharity).performClick();
        // Tapping the closed charity tile starts nothing and shows the no-access popup instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.app_fa_no_access_for_this_service),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
        // The loan label still opens LoanMenuActivity, since its service is open.
        main.findViewById(R.id.txtLoan).performClick();
        assertEquals(com.meldanex.toseasrshomal.activity.loan.LoanMenuActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The flag in the preferences marks that the token was sent; the server's stored reg_id
        // must then equal token-1.
        TestBank.waitFor(() -> new AppPreferences(app).isRegIdStored());
        assertEquals("token-1", server.user(TestBank.CELLPHONE).getString("reg_id"));

        ListView drawer = main.findViewById(R.id.list);
        // Drawer item 0 opens the message box, whose intent is used to build it.
        drawer.performItemClick(null, 0, 0);
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView messages = box.findViewById(R.id.listViewMessages);
        TestBank.waitFor(() -> messages.getAdapter() != null);
        // Row 1 is built straight from the adapter, and its title must match messages[1] as the
        // server holds it.
        View row = messages.getAdapter().getView(1, null, messages);
        assertEquals(server.user(TestBank.CELLPHONE).getJSONArray("messages").getJSONObject(1).getString("title"),
                ((TextView) row.findViewById(R.id.lblTitle)).getText().toString());
        row.findViewById(R.id.lblLink).performClick();
        // The link of row 1 opens web/news/2 under the server's base URL.
        assertEquals(server.baseUrl() + "web/news/2", shadowOf(box).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheAppOnItsText() throws Exception {
        TestBank.signIn();
        new AppPreferences(app).setHasPasscode(true);
        // With a passcode on, the splash routes through the lock screen, and the digits 1234 below
        // unlock it.
        new AppPreferences(app).setPasscode(AesCipher.encrypt("1234"));
        String data = "{\"title\":\"اطلاعیه\",\"message\":\"قسط شما پرداخت شد\",\"is_background\":false,"
                + "\"image\":\"\",\"timestamp\":\"2025-01-01 10:00:00\",\"payload\":{}}";
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;   // the app is not in front
        // With only this cached process listed, the messaging service takes the notification path
        // checked below.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("data", data))
                .create().startCommand(0, 1);

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The notification's contentIntent is a PendingIntent; getSavedIntent gives the intent it
        // wraps, which must target SplashScreen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        // The splash starts its next screen asynchronously, so the test waits for it before
        // building the lock screen from that intent.
        TestBank.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        LaunchActivity lock = Robolectric.buildActivity(LaunchActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        for (String digit : new String[]{"1", "2", "3", "4"}) {
            ((PassCodeView) lock.findViewById(R.id.pass_code_view)).pressKey(digit);
        }
        // The intent the lock screen starts after the right passcode must still carry the notice
        // that MainActivity shows.
        assertNoticeShownBy(shadowOf(lock).getNextStartedActivity());

        // a user without a passcode yet, who declines to set one, gets the notice too
        new AppPreferences(app).setHasPasscode(false);
        // The same tap intent is used again with the passcode turned off, so the splash now leads
        // to LaunchActivity for a user without a passcode.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        TestBank.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        LaunchActivity define = Robolectric.buildActivity(LaunchActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        define.onBackPressed();
        // The back press shows a dialog, and confirming it declines setting a passcode; the screen
        // that is started next must still show the notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TestBank.waitFor(() -> shadowOf(define).peekNextStartedActivity() != null);
        assertNoticeShownBy(shadowOf(define).getNextStartedActivity());
    }

    private void assertNoticeShownBy(Intent toMain) {
        // Counting the dialogs first means only those shown by this main screen are searched.
        int before = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        for (Dialog popup : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            // Message popups are recognised by txtTitle2; the first one found must hold the push
            // data's title and message.
            if (popup.findViewById(R.id.txtTitle2) != null) {
                assertEquals("اطلاعیه", ((TextView) popup.findViewById(R.id.txtTitle2)).getText().toString());
                assertEquals("قسط شما پرداخت شد", ((TextView) popup.findViewById(R.id.txtTitle)).getText().toString());
                return;
            }
        }
        // Reached only if no new dialog had txtTitle2.
        fail("no message popup");
    }

    @Test
    public void logoutClearsTheSessionAndANewStartGoesToLogin() throws Exception {
        TestBank.signIn();
        AppPreferences prefs = new AppPreferences(app);
        prefs.setHasPasscode(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, 4, 4);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logout must clear all three flags at once: logged in, passcode and stored token.
        assertFalse(prefs.isLoggedIn() || prefs.hasPasscode() || prefs.isRegIdStored());
        assertNull(AppHelper.userSession);

        // A fresh splash with no extras must go to login, because the logged-in flag is now false.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TestBank.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutUsShowsTheContactsOpensTheWebsiteAndDialsTheBank() throws Exception {
        TestBank.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, 2, 2);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String website = about.getString(R.string.meldanex_website);
        assertEquals(about.getString(R.string.meldanex_email), ((TextView) about.findViewById(R.id.lblEmail)).getText().toString());
        assertEquals(website, ((TextView) about.findViewById(R.id.lblWebsite)).getText().toString());
        assertEquals(about.getString(R.string.meldanex_telephone), ((TextView) about.findViewById(R.id.lblTelephone)).getText().toString());

        about.findViewById(R.id.lytWebsite).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://" + website, page.getDataString());
        about.findViewById(R.id.lytTelephone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is tel:+98 followed by the full telephone string, not the shorter one shown
        // in lblTelephone.
        assertEquals("tel:+98" + about.getString(R.string.meldanex_full_telephone), dial.getDataString());
    }
}
