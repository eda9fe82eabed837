package com.meldanex.toseasrshomal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldanex.toseasrshomal.app.AppPreferences;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import bank.stub.BankServer;

/**
 * Test helper: the bank's stand-in server in this JVM (the app reaches it through the setting
 * bank.config.url), the seeded user signed in as LoginActivity leaves it, and waiting for the
 * app's answers, which come back on the main looper from Volley's threads.
 */
public final class TestBank {

    public static final String CELLPHONE = "09121234567";

    private static BankServer server;

    private TestBank() {
    }

    public static synchronized BankServer server() throws Exception {
        if (server == null) {
            server = BankServer.start(0);
        }
        System.setProperty("bank.config.url", server.baseUrl() + "config");
        return server;
    }

    /** Starts the server and signs in the seeded user, as a verified login leaves the preferences. */
    public static BankServer signIn() throws Exception {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.saveUser("سارا احمدی", CELLPHONE);
        preferences.setLoggedIn(true);
        return server();
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the app did not get there in time");
    }
}
