package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.model.ApiResponse;

/** ApiHandler against the bank's stand-in server: configuration, sign-in, secure bodies, 401. */
@RunWith(RobolectricTestRunner.class)
public class ApiHandlerTest {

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
        TestBank.waitFor(() -> answer != null);
        return answer;
    }

    @Test
    public void configuresSignsInAndReadsASecureAnswer() throws Exception {
        TestBank.signIn();
        AppHelper.setAuthToken(null);
        AppHelper.userSession = null;

        ApiResponse response = updateLoan("7001");
        assertEquals(TestBank.server().baseUrl() + "api/", AppHelper.getAuthToken());
        assertEquals(0, response.status);
        assertEquals("1001/870/1234567/1", response.data.getString("Code"));
    }

    @Test
    public void aRefusedTokenMakesTheAppSignInAgain() throws Exception {
        TestBank.signIn();
        updateLoan("7001");
        String refused = AppHelper.userSession.getAuthorization();
        TestBank.server().revokeTokens();

        assertEquals(0, updateLoan("7001").status);
        assertNotEquals(refused, AppHelper.userSession.getAuthorization());
    }
}
