/*
 * Tests LaunchActivity both as the passcode lock and in define mode, using AppPreferences on the
 * test application for setup and checks. lockWith stores an encrypted passcode and builds the lock
 * screen. type presses digits one by one on the PassCodeView, and next gives the class of the
 * started screen or null. The tests cover opening the main screen with the right passcode, and a
 * lockout after five wrong entries that survives recreation and clears after 30 s of looper time.
 * They also cover define mode storing a new passcode and opening by an enrolled fingerprint.
 */
package com.meldanex.toseasrshomal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AesCipher;
import com.meldanex.toseasrshomal.app.AppPreferences;

import in.arjsna.passcodeview.PassCodeView;
import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(app);

    private ActivityController<LaunchActivity> lockWith(String passcode) throws Exception {
        prefs.setHasPasscode(true);
        // The passcode is stored in its AesCipher.encrypt form, the same form the define test
        // decrypts to check.
        prefs.setPasscode(AesCipher.encrypt(passcode));
        return Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    private static void type(LaunchActivity lock, String digits) {
        for (char digit : digits.toCharArray()) {
            ((PassCodeView) lock.findViewById(R.id.pass_code_view)).pressKey(String.valueOf(digit));
        }
    }

    private static String next(LaunchActivity lock) {
        Intent intent = shadowOf(lock).getNextStartedActivity();
        // null means nothing was started, which the lockout test relies on.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theRightPasscodeOpensTheMainScreen() throws Exception {
        LaunchActivity lock = lockWith("1234").get();
        type(lock, "1234");
        assertEquals(MainActivity.class.getName(), next(lock));
    }

    @Test
    public void fiveWrongPasscodesLockFor30SecondsEvenAfterRecreation() throws Exception {
        ActivityController<LaunchActivity> controller = lockWith("1234");
        // Five wrong four-digit entries in a row.
        for (int i = 0; i < 5; i++) {
            type(controller.get(), "0000");
        }
        // One second of looper time lets work the screen posted run before the lock time is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(prefs.getLockedTime() > 0);

        // recreate gives a new activity instance, so the lock can only come from the stored lock
        // time, not from fields of the old screen.
        controller.recreate();
        type(controller.get(), "1234");
        // While locked, even the right passcode starts nothing.
        assertNull(next(controller.get()));

        // After 30 s of main-looper clock, both the lock time and the wrong-entry count are back
        // to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, prefs.getLockedTime());
        assertEquals(0, prefs.getWrongPasscode());
    }

    @Test
    public void defineModeSetsANewPasscode() throws Exception {
        LaunchActivity define = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(app, LaunchActivity.class).putExtra("Define", true)).setup().get();
        ((Switch) define.findViewById(R.id.swStatus)).setChecked(true);
        ((EditText) define.findViewById(R.id.txtPasscode)).setText("2468");
        ((EditText) define.findViewById(R.id.txtPasscodeConfirm)).setText("2468");
        // The switch is on and both fields hold 2468, so confirming stores that passcode and turns
        // the passcode on.
        define.findViewById(R.id.btnConfirm).performClick();

        assertTrue(prefs.hasPasscode());
        assertEquals("2468", AesCipher.decrypt(prefs.getPasscode()));
        // The main screen is started only after the looper has been idled for 2 s, so the start
        // comes after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), next(define));
    }

    @Test
    public void anEnrolledFingerprintOpensTheMainScreen() throws Exception {
        // Installed before the screen is built, so a keystore provider is present when the screen
        // sets up the fingerprint.
        AndroidKeyStoreProvider.install();
        // The shadow reports sensor hardware and one enrolled print; together with the secure
        // keyguard and the granted permission, the screen can offer fingerprint unlock.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);

        LaunchActivity lock = lockWith("1234").get();
        // The succeeding authentication goes to the callback the screen registered, and the main
        // screen starts without any digits being typed.
        sensor.authenticationSucceeds();
        assertEquals(MainActivity.class.getName(), next(lock));
    }
}
