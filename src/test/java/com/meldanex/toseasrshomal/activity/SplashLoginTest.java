/*
 * Covers the app's first screens: where the splash routes, depending on the stored sign-in state,
 * and the sign-up flow on the login screen against the stub bank server. routeFrom builds the
 * splash with a given launch intent, lets the main looper run past a delay and returns the screen
 * it started. The sign-up test drives the login screen step by step (request a code, try a wrong
 * one, enter the server's code, register a name), waiting on views or preferences between steps
 * because each step's result shows up later.
 */
package com.meldanex.toseasrshomal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.app.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import bank.stub.BankServer;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(app);

    private Intent routeFrom(Intent launch) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Advances the main looper's clock by three seconds, so delayed work the splash posted
        // within that span runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashSendsANewUserToLoginAndAPasscodeUserToTheLock() {
        // With no stored sign-in flag, the splash goes to the login screen.
        assertEquals(LoginActivity.class.getName(), routeFrom(new Intent()).getComponent().getClassName());

        // Once signed in with a passcode, the splash opens the lock screen instead; the title and
        // message1 extras mimic a launch from a notification.
        prefs.setLoggedIn(true);
        prefs.setHasPasscode(true);
        Intent lock = routeFrom(new Intent().putExtra("title", "T").putExtra("message1", "M"));
        assertEquals(LaunchActivity.class.getName(), lock.getComponent().getClassName());
        // The Define extra is absent on this route, unlike the route after sign-up, which is
        // checked below.
        assertFalse(lock.hasExtra("Define"));
        // The notification extras are passed on under new keys: title becomes
        // notificationMessageTitle and message1 becomes notificationMessage1.
        assertEquals("T", lock.getStringExtra("notificationMessageTitle"));
        assertEquals("M", lock.getStringExtra("notificationMessage1"));
    }

    @Test
    public void aNewNumberSignsUpWithTheServersCodeAndAWrongCodeIsRefused() throws Exception {
        BankServer server = TestBank.server();
        String cellphone = "09351230000";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtMobileNumber)).setText(cellphone);
        // Requesting a code must open the verification section while the retry button stays
        // disabled; the firstStart preference turning false is awaited too before going on.
        login.findViewById(R.id.btnRequestActivationCode).performClick();
        TestBank.waitFor(() -> login.findViewById(R.id.expandableVerifyActivationCode).getVisibility() == View.VISIBLE);
        assertFalse(login.findViewById(R.id.btnTryAgain).isEnabled());
        TestBank.waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstStart", true));

        EditText code = login.findViewById(R.id.txtVerificationCode);
        // A wrong code must bring up the refusal dialog with the server's text and leave the user
        // signed out.
        code.setText("x");
        login.findViewById(R.id.btnVerifyActivationCode).performClick();
        TestBank.waitFor(() -> "کد فعال‌سازی نادرست است.".equals(latestDialogText()));
        assertFalse(prefs.isLoggedIn());

        // The stub server exposes the code it issued for this number, so the test can type the
        // right one.
        code.setText(server.activationCode(cellphone));
        login.findViewById(R.id.btnVerifyActivationCode).performClick();
        TestBank.waitFor(() -> login.findViewById(R.id.expandableRegister).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.txtName)).setText("علی رضایی");
        login.findViewById(R.id.btnRegister).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        TestBank.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // Sign-up ends at the lock screen with Define true, the preferences record the login and
        // the cellphone, and the server stored the typed name.
        assertTrue(next.getBooleanExtra("Define", false));
        assertTrue(prefs.isLoggedIn());
        assertEquals(cellphone, prefs.getUserField("Cellphone"));
        assertEquals("علی رضایی", server.user(cellphone).getString("name"));
    }

    /**
     * Title text of the most recent dialog, or null when no dialog has been shown or it has no
     * txtTitle view, so waitFor can poll it before any dialog appears without throwing.
     */
    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.txtTitle);
        return text == null ? null : text.getText().toString();
    }
}
