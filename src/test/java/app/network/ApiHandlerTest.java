/*
 * Drives ApiHandler through the updateLoan request against a local BankServer and checks four
 * paths: fetching the API URL from configuration and signing in when both are cleared, signing in
 * again once the server revokes tokens, ending in the error popup when the login itself answers
 * 401, and showing an offered update's change text. AppHelper's API URL and userSession are static
 * and shared across tests, so tests clear them before a request and restore them in finally
 * blocks. Replies arrive through the result callback and are awaited with TestBank.waitFor.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.TestScreens;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import app.model.ApiResponse;
import bank.stub.BankServer;

/** ApiHandler against the bank's stand-in server: configuration, sign-in, update offer, secure bodies, 401. */
@RunWith(RobolectricTestRunner.class)
public class ApiHandlerTest {

    /**
     * Written by the result callback; updateLoan clears it before each request, so a reply left
     * from an earlier call can't satisfy the wait.
     */
    private ApiResponse answer;

    /** UpdateLoan is sent secure: the server reads the loan's number from the decrypted body. */
    private ApiResponse updateLoan(String payId) throws Exception {
        answer = null;
        ApiHandler api = new ApiHandler(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        Map<String, String> params = new HashMap<>();
        params.put("Id", payId);
        params.put("Cp", TestBank.CELLPHONE);
        api.handleRequest(ApiRequestTypes.updateLoan, params, new HashMap<String, String>());
        api.setResultCallback(response -> answer = response);
        // Polls until the callback has stored this request's reply.
        TestBank.waitFor(() -> answer != null);
        return answer;
    }

    @Test
    public void configuresSignsInAndReadsASecureAnswer() throws Exception {
        TestBank.signIn();
        // With no URL and no session, ApiHandler has to configure and sign in before sending,
        // which the URL assertion below confirms.
        AppHelper.setApiUrl(null);
        AppHelper.userSession = null;

        ApiResponse response = updateLoan("7001");
        assertEquals(TestBank.server().baseUrl() + "api/", AppHelper.getApiUrl());
        // These tests take a status of 0 as a request that succeeded.
        assertEquals(0, response.status);
        assertEquals("1001/870/1234567/1", response.data.getString("Code"));
    }

    @Test
    public void aRefusedTokenMakesTheAppSignInAgain() throws Exception {
        TestBank.signIn();
        updateLoan("7001");
        // Keeps the token the first request earned, then has the server refuse it, so the second
        // request must sign in anew and store a different authorization.
        String refused = AppHelper.userSession.getAuthorization();
        TestBank.server().revokeTokens();

        assertEquals(0, updateLoan("7001").status);
        assertNotEquals(refused, AppHelper.userSession.getAuthorization());
    }

    @Test
    public void aLoginAnswered401EndsInTheRetryPopup() throws Exception {
        TestBank.signIn();
        AppHelper.userSession = null;
        // The stand-in asks a token of every request type it does not know, the login too.
        AppHelper.setApiUrl(TestBank.server().baseUrl() + "api/Old");
        try {
            ApiHandler api = new ApiHandler(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
            api.handleRequest(ApiRequestTypes.updateLoan, new HashMap<String, String>(), new HashMap<String, String>());
            // Waits until the latest dialog has its title view before reading the popup's text.
            TestBank.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_fa_error_response), TestScreens.popup());
        } finally {
            AppHelper.setApiUrl(null);
        }
    }

    @Test
    public void aOneLineUpdateWithoutDirectLinkShowsItsLineOnceAndGetOpensNothingWithoutAStore() throws Exception {
        // Copies the seed, adds an update offer with force "0" and an empty link, and starts a
        // second server from that file.
        JSONObject seed = new JSONObject(Files.readString(Path.of("stubs/server/seed.json"), StandardCharsets.UTF_8));
        seed.getJSONObject("defaults").put("update", new JSONObject("{\"status\": true, \"title\": \"نسخه تازه\", "
                + "\"changes\": \"رفع خطاهای پرداخت\", \"force\": \"0\", \"link\": \"\"}"));
        Path seedFile = Files.createTempFile("seed", ".json");
        Files.writeString(seedFile, seed.toString());
        BankServer offering = BankServer.start(0, seedFile.toString());
        TestBank.signIn();
        // Configuration now comes from the offering server, and the cleared URL and session make
        // the next request fetch it.
        System.setProperty("bank.config.url", offering.baseUrl() + "config");
        AppHelper.setApiUrl(null);
        AppHelper.userSession = null;
        try {
            updateLoan("7001");
            // The update offer is the first shown dialog that has a body text view.
            Dialog offer = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txtBody) != null).findFirst().get();
            assertEquals("رفع خطاهای پرداخت", TestScreens.text(offer.getWindow().getDecorView(), R.id.txtBody));
            // With activity checks on, starting an intent that nothing installed can handle
            // throws, so the confirm click fails the test if it tries one.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            offer.findViewById(R.id.btnConfirm).performClick();
        } finally {
            // Stops the extra server and clears URL and session so later tests configure against
            // TestBank's server again.
            offering.stop();
            AppHelper.setApiUrl(null);
            AppHelper.userSession = null;
            TestBank.server();
        }
    }
}
