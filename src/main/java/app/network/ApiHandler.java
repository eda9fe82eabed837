/*
 * Wraps the app's calls to its JSON API on top of the Volley request queue. handleRequest is the
 * entry point: it fetches the server configuration through requestServerConfig when no API address
 * is known, logs in through login when the request needs an Authorization header, and only then
 * calls sendRequest. Results come back through the ResultCallback and ErrorCallback set on the
 * instance. RegisterCallback and TokenCallback resume a waiting request once the configuration or
 * the login finishes. The API address and the session are static AppHelper state shared by all
 * instances, so one login serves later requests until a 401 clears it.
 */
package app.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.client.core.model.RequestType;
import app.model.ApiResponse;
import app.loan.model.AuthToken;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.app.AppController;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHandler {

    /**
     * Package-private so the gateway listeners in this package can read resources and start
     * activities through it; several calls cast it to Activity, so it has to be one.
     */
    Context context;
    private AppPreferences preferences;
    /**
     * Callbacks belong to one instance; login, registerDevice and requestGateways each create a
     * fresh ApiHandler, so their callbacks do not replace the caller's.
     */
    private ResultCallback resultCallback;
    private ErrorCallback errorCallback;
    /**
     * Read only by this instance's login result; handleRequest assigns it right after calling
     * login.
     */
    private TokenCallback tokenCallback;
    /**
     * Read when requestServerConfig succeeds; handleRequest sets it just after starting that
     * request.
     */
    private RegisterCallback registerCallback;

    /**
     *
     * constructor
     */
    public ApiHandler(Context context) {

        // Fills AppHelper's device and version fields before any request reads them.
        AppHelper.loadPackageInfo(context);
        this.context = context;
        preferences = new AppPreferences(context);
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public interface ResultCallback {
        void onResult(ApiResponse response);
    }

    public interface ErrorCallback {
        void onError();
    }

    public interface TokenCallback {
        void onReady();
    }

    public interface RegisterCallback {
        void onRegistered();
    }

    /**
     * Posts to the value from AppHelper.getApiUrl() with request.key appended. Callers go
     * through handleRequest, which makes sure that value and, where needed, the Authorization
     * header exist first. When secure is true, a session with a public key must already be set.
     */
    final void sendRequest(final RequestType request, final Map params, final Map headers, final boolean secure) {

        // storeInstallerInformation is sent without the loading dialog. Both listeners below check
        // the same key, so they only hide a dialog that was shown.
        if (!request.key.equals(ApiRequestTypes.storeInstallerInformation.key)) {
            MessageDialogs.showLoading(context, "", context.getResources().getString(R.string.app_fa_loading));
        }

        final Request<String> strReq = new StringRequest(
            Request.Method.POST,
            AppHelper.getApiUrl() + request.key,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (!request.key.equals(ApiRequestTypes.storeInstallerInformation.key)) {
                        MessageDialogs.hideLoading(context);
                    }

                    try {
                        JSONObject jObj = new JSONObject(response);
                        ApiResponse result = new ApiResponse();
                        result.message = jObj.getString("Message");
                        // success is true only when the body has a Data object. Callers check it
                        // before reading data, so they ignore a status 0 without Data.
                        if (jObj.has("Data")) {
                            result.data = jObj.getJSONObject("Data");
                            result.success = true;
                        }

                        // Only -1, 0 and 1 pass through; any other status becomes -1, the error
                        // path. A body without "Message" or "Status" throws JSONException, which
                        // ends in onError.
                        int status = jObj.getInt("Status");
                        switch (status) {
                            case -1:
                                result.status = -1;
                                break;
                            case 0:
                                result.status = 0;
                                break;
                            case 1:
                                result.status = 1;
                                break;
                            default:
                                result.status = -1;
                        }

                        // Callers assign resultCallback after sendRequest or handleRequest
                        // returns. Volley delivers the response later, so it is in place when this
                        // line runs.
                        resultCallback.onResult(result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorCallback.onError();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (!request.key.equals(ApiRequestTypes.storeInstallerInformation.key)) {
                        MessageDialogs.hideLoading(context);
                    }

                    try {
                        // A 401 drops the session, so handleRequest logs in again and resends with
                        // a fresh Authorization header; a 401 to the login itself ends in onError.
                        // A missing networkResponse (timeout, no connection) throws here and ends
                        // in onError.
                        if (error.networkResponse.statusCode == 401 && !request.key.equals(ApiRequestTypes.getAccessToken.key)) {
                            // Clearing the shared session makes every handler log in again on its
                            // next request, not just this one.
                            AppHelper.userSession = null;
                            handleRequest(request, params, headers);

                        } else {
                            errorCallback.onError();
                        }

                    } catch (Exception ex) {
                        errorCallback.onError();
                    }
                }
            }
        ) {
            @Override
            public byte[] getBody() {
                HashMap<String, String> data = new HashMap<>();
                String message = "";

                // A secure body becomes {"Data": Base64 RSA ciphertext of the params JSON}. Any
                // other body is the params JSON itself, for example {"Cellphone":"x"}.
                if (secure) {
                    data.put("Data", rsaEncrypt(new JSONObject(params).toString(), AppHelper.userSession.publicKey));
                    message = new JSONObject(data).toString();

                } else {
                    message = new JSONObject(params).toString();
                }

                return message.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() {

                // This writes into the caller's map. A 401 resend reuses that same map, and its
                // Authorization entry is then overwritten with the new token.
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                return headers;
            }

        };

        // Allows one retry, each try timing out after AppHelper.timeout milliseconds; the config
        // request below allows none.
        strReq.setRetryPolicy(new DefaultRetryPolicy(AppHelper.timeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_request");
    }

    /**
     * Encrypts with a Base64, X.509-encoded RSA public key and PKCS#1 v1.5 padding, and returns
     * Base64 with default flags, which can include line breaks. The padding limits the input to
     * the key length minus 11 bytes, which is 245 bytes for a 2048-bit key. A longer text, a bad
     * key or any other failure is printed and gives an empty string.
     */
    private String rsaEncrypt(String plainText, String key) {

        String encryptedText = "";

        try {
            byte[] encodedBytes = Base64.decode(key, Base64.DEFAULT);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(encodedBytes);

            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey pub = factory.generatePublic(x509KeySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, pub);

            encryptedText = Base64.encodeToString(cipher.doFinal(plainText.getBytes()), Base64.DEFAULT);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return encryptedText;
    }

    final void login() {

        // The login callbacks sit on a separate handler, so the caller's result and error
        // callbacks stay untouched; the session it creates is shared through AppHelper.
        ApiHandler api = new ApiHandler(context);

        Map<String, String> params = new HashMap<>();
        params.put("Cellphone", preferences.getUserField("Cellphone"));

        AppHelper.loadPackageInfo(context);

        Map<String, String> headers = new HashMap<>();
        // The login's Authorization is basic auth built from the stored cellphone and the Android
        // ID; the remaining headers describe the device and the app.
        headers.put("Authorization", AppHelper.basicAuthHeader(preferences.getUserField("Cellphone"), AppHelper.getAndroidId(context)));
        headers.put("Os-Name", AppHelper.osName);
        headers.put("Os-Version-Name", AppHelper.osVersion);
        headers.put("Os-Version-Code", AppHelper.sdkVersion);
        headers.put("Device-Name", AppHelper.deviceModel);
        headers.put("Device-Id", AppHelper.getAndroidId(context));
        headers.put("Package-Name", context.getPackageName());
        headers.put("Download-Source", AppHelper.channelName);
        headers.put("App-Version-Name", AppHelper.versionName);
        headers.put("App-Version-Code", AppHelper.versionCode);

        // Sent without RSA wrapping, because no session public key exists yet.
        api.sendRequest(ApiRequestTypes.getAccessToken, params, headers, false);

        api.setResultCallback(new ResultCallback() {

            @Override
            public void onResult(ApiResponse response) {

                // -1 shows the server message, 1 shows it and logs out two seconds later, and 0
                // with Data starts the session.
                switch (response.status) {

                    case -1:
                        MessageDialogs.showMessage(context, response.message);
                        break;

                    case 0:
                        if (response.success) {
                            try {
                                JSONObject token = response.data.getJSONObject("token");
                                JSONObject update = response.data.getJSONObject("update");
                                // sendRequest later uses the public_key stored here to wrap secure
                                // bodies.
                                AppHelper.userSession = new AuthToken(
                                    token.getString("access_token"),
                                    token.getString("token_type"),
                                    token.getString("expires_at"),
                                    response.data.getString("public_key"));

                                if (update.getBoolean("status")) {

                                    String title = update.getString("title");
                                    String description = update.getString("changes");
                                    String mandatory = update.getString("force");
                                    String directLink = update.getString("link");
                                    boolean status = false;

                                    // Any force value other than "0" makes the update mandatory;
                                    // for example, "1" gives a dialog whose second button finishes
                                    // the activity.
                                    if (!mandatory.equals("0")) {
                                        status = true;
                                    }

                                    showUpdateDialog(title, description, status, directLink);
                                }

                                // The session exists at this point, so the registration's
                                // handleRequest goes straight to sendRequest. It runs again on
                                // each login until a status 0 reply sets the stored flag.
                                if (!preferences.isRegIdStored()) {
                                    registerDevice(preferences.getRegId());
                                }

                                // Resumes the request that handleRequest left waiting on this
                                // handler.
                                tokenCallback.onReady();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A token or update object missing from Data ends here and shows
                                // the retry popup set below.
                                api.errorCallback.onError();
                            }
                        }
                        break;

                    case 1:
                        MessageDialogs.showMessage(context, response.message);
                        // The delay keeps the message on screen for 2000 ms before logout.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppHelper.logout(context);
                            }
                        }, 2000);
                        break;
                }
            }
        });

        api.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                // The retry button runs login again on this handler. Its tokenCallback is kept, so
                // the waiting request still resumes.
                MessagePopup.showErrorWithImageListener(context.getResources().getString(R.string.app_fa_error_response), (Activity) context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessagePopup.dismissCurrent();
                        login();
                    }
                });
            }
        });
    }

    /**
     * Fetches the API, picture and base addresses. The first try uses encodedPartTwo; a network
     * error there moves on to encodedPartThree. An error on any other address shows a popup whose
     * retry starts again from encodedPartTwo.
     */
    private void requestServerConfig(String hiddenUrl) {

        // The setting bank.config.url (a system property), when set, is asked instead of the
        // hidden addresses, on the first try, the fallback and the retry alike.
        final String url = System.getProperty("bank.config.url", hiddenUrl);

        MessageDialogs.showLoading(context, "", context.getResources().getString(R.string.app_fa_loading));

        Map<String, String> params = new HashMap<>();
        // These params are RSA-wrapped in getBody with the key from encodedPartOne, the same way
        // secure API bodies are.
        params.put("Token", AppHelper.joinCharMaps(AppHelper.encodedPartFour));
        params.put("OSName", AppHelper.osName);
        params.put("AppVersionName", AppHelper.versionName);

        final Request<String> strReq = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        MessageDialogs.hideLoading(context);

                        // On success the three addresses go into AppHelper, so later requests skip
                        // this step, and the waiting request resumes through registerCallback. A
                        // malformed body only hides the loading dialog.
                        if (!jObj.getBoolean("error")) {
                            AppHelper.setApiUrl(jObj.getString("url"));
                            AppHelper.setPicUrl(jObj.getString("pic_url"));
                            AppHelper.setBaseUrl(jObj.getString("base_url"));
                            registerCallback.onRegistered();

                        } else {
                            String errorMsg = jObj.getString("error_msg");
                            MessagePopup.showErrorConditional(errorMsg, (Activity) context, false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageDialogs.hideLoading(context);
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MessageDialogs.hideLoading(context);

                    // When the system property supplies the url, this comparison fails unless it
                    // names the same address, so the error goes to the popup.
                    if (url.equals(AppHelper.joinCharMaps(AppHelper.encodedPartTwo))) {
                        requestServerConfig(AppHelper.joinCharMaps(AppHelper.encodedPartThree));

                    } else {
                        MessagePopup.showErrorWithImageListener(
                            context.getResources().getString(R.string.app_fa_error_response),
                            (Activity) context, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MessagePopup.dismissCurrent();
                                    requestServerConfig(AppHelper.joinCharMaps(AppHelper.encodedPartTwo));
                                }
                            }
                        );

                    }

                }
            }) {
            @Override
            public byte[] getBody() {

                HashMap<String, String> data = new HashMap<>();
                data.put("Data", rsaEncrypt(new JSONObject(params).toString(), AppHelper.joinCharMaps(AppHelper.encodedPartOne)));

                return new JSONObject(data).toString().getBytes();
            }
        };

        // 10-second timeout with no retries; the fallback address above serves as the retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_url");
    }

    final void setTokenCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    private void setRegisterCallback(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    /**
     * Each "/" in the changes text becomes a line break, so "Fixes/New menu" shows as two lines.
     * String.split drops trailing empty parts, so "a/" shows only "a", and an empty text stays
     * empty.
     */
    private void showUpdateDialog(String title, String message, final boolean mandatory, final String directLink) {

        final MessagePopup popup = new MessagePopup(context, MessagePopup.TYPE_SUCCESS);
        String[] params = message.split("/");
        message = "";

        for (int i = 0; i < params.length - 1; i++) {
            message += params[i] + "\n";
        }

        message += params[params.length - 1];

        String btnLabel = context.getResources().getString(R.string.app_fa_get);
        View.OnClickListener updateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the store page for this package. If no app handles market: URIs, it
                    // opens directLink instead, or does nothing when directLink is empty or the
                    // text "null".
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));

                } catch (ActivityNotFoundException anfe) {
                    if (!TextUtils.isEmpty(directLink) && !directLink.equals("null")) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(directLink)));
                    }
                }
            }
        };

        String btnLabelExtra = "";
        View.OnClickListener cancelListener = null;

        // For a mandatory update, the second button finishes the activity instead of only
        // dismissing the dialog.
        if (mandatory) {
            btnLabelExtra = context.getResources().getString(R.string.app_fa_close_app);

            cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).finish();
                }
            };

        } else {
            btnLabelExtra = context.getResources().getString(R.string.app_fa_not_wanted);

            cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            };
        }

        // A usable directLink adds a third button that opens it. Both layouts attach to the
        // activity's R.id.actionbar view.
        if (!TextUtils.isEmpty(directLink) && directLink != null && !directLink.equals("null") && !directLink.equals("")) {
            String btnLabelDirect = context.getResources().getString(R.string.app_fa_direct_link);

            View.OnClickListener directListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(directLink)));
                }
            };

            popup.showConfirmThreeButtons(title, message, btnLabel, btnLabelExtra, btnLabelDirect, (LinearLayout) ((Activity) context).findViewById(R.id.actionbar), updateListener, cancelListener, directListener);

        } else {
            popup.showConfirm(title, message, btnLabel, btnLabelExtra, (LinearLayout) ((Activity) context).findViewById(R.id.actionbar), updateListener, cancelListener);
        }
    }

    /**
     * Stores the push registration id on the server through handleRequest; storeRegId is sent with
     * Authorization but without RSA wrapping. Only status 0 marks it stored. A network error shows
     * a generic message.
     */
    private void registerDevice(String regId) {

        ApiHandler api = new ApiHandler(context);

        Map<String, String> params = new HashMap<>();
        params.put("Cellphone", preferences.getUserField("Cellphone"));
        params.put("RegId", regId);

        Map<String, String> headers = new HashMap<>();
        api.handleRequest(ApiRequestTypes.storeRegId, params, headers);

        api.setResultCallback(new ResultCallback() {

            @Override
            public void onResult(ApiResponse response) {

                if (response.status == 0) {
                    preferences.setRegIdStored(true);
                }
            }

        });

        api.setErrorCallback(new ErrorCallback() {

            @Override
            public void onError() {
                MessageDialogs.showMessage(context, context.getResources().getString(R.string.app_fa_error_response));
            }

        });
    }

    /**
     * Entry point for requests. request.value must be "1"; any other value only shows a no-access
     * message. The order is always: server config if missing, then login if an Authorization
     * header is needed, then the send.
     */
    public void handleRequest(final RequestType request, final Map params, final Map headers) {

        // A one-element array, because secure is changed after its declaration but read by the
        // callbacks below, which need an effectively final variable.
        final boolean[] secure = {true};

        if (request.value.equals("1")) {

            // These four requests happen before the user has a session, so they are sent with
            // neither Authorization nor RSA wrapping.
            if (request.key.equals(ApiRequestTypes.storeInstallerInformation.key)
                || request.key.equals(ApiRequestTypes.requestActivationCode.key)
                || request.key.equals(ApiRequestTypes.verifyActivationCode.key)
                || request.key.equals(ApiRequestTypes.registerUser.key)) {

                secure[0] = false;

                if (AppHelper.getApiUrl() != null) {
                    sendRequest(request, params, headers, secure[0]);

                } else {
                    requestServerConfig(AppHelper.joinCharMaps(AppHelper.encodedPartTwo));
                    setRegisterCallback(new RegisterCallback() {
                        @Override
                        public void onRegistered() {
                            sendRequest(request, params, headers, secure[0]);
                        }
                    });
                }

            } else {

                // These three need the session's Authorization but send their params as plain
                // JSON; every other request is both authenticated and RSA-wrapped.
                if (request.key.equals(ApiRequestTypes.confirmPecMplBill.key)
                    || request.key.equals(ApiRequestTypes.confirmPecMplSale.key)
                    || request.key.equals(ApiRequestTypes.storeRegId.key)) {
                    secure[0] = false;
                }

                if (AppHelper.getApiUrl() != null) {

                    if (AppHelper.userSession == null) {

                        login();
                        // Assigned after login() queues its request, which is before the login
                        // response can be delivered.
                        setTokenCallback(new ApiHandler.TokenCallback() {
                            @Override
                            public void onReady() {
                                headers.put("Authorization", AppHelper.userSession.getAuthorization());
                                sendRequest(request, params, headers, secure[0]);
                            }
                        });

                    } else {
                        headers.put("Authorization", AppHelper.userSession.getAuthorization());
                        sendRequest(request, params, headers, secure[0]);
                    }

                } else {
                    // With no address known, the steps are chained: configuration, then login,
                    // then the send.
                    requestServerConfig(AppHelper.joinCharMaps(AppHelper.encodedPartTwo));
                    setRegisterCallback(new RegisterCallback() {
                        @Override
                        public void onRegistered() {
                            login();
                            setTokenCallback(new ApiHandler.TokenCallback() {
                                @Override
                                public void onReady() {
                                    headers.put("Authorization", AppHelper.userSession.getAuthorization());
                                    sendRequest(request, params, headers, secure[0]);
                                }
                            });
                        }
                    });
                }
            }

        } else {
            MessageDialogs.showMessage(context, context.getResources().getString(R.string.app_fa_no_access_for_this_service));
        }

    }

    /**
     * Asks which payment gateways are active for the payment type in the intent's "params" extra.
     * The "Type" entry must be present, or toString throws. GatewayListener handles the result
     * with this handler and the same intent; the chosen menu item later starts that intent with a
     * PaymentType extra.
     */
    public void requestGateways(final Intent intent) {

        ApiHandler api = new ApiHandler(context);

        final String requestType = ((HashMap) intent.getSerializableExtra("params")).get("Type").toString();

        Map<String, String> params = new HashMap<>();
        params.put("Cellphone", preferences.getUserField("Cellphone"));
        params.put("OSName", AppHelper.osName);
        params.put("AppVersion", AppHelper.versionName);
        params.put("Type", requestType);

        AppHelper.loadPackageInfo(context);

        Map<String, String> headers = new HashMap<>();
        api.handleRequest(ApiRequestTypes.getGateways, params, headers);

        api.setResultCallback(new GatewayListener(this, requestType, intent));

        api.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorWithListener(context.getResources().getString(R.string.app_fa_error_response), (Activity) context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessagePopup.dismissCurrent();
                    }
                });
            }
        });
    }

}
