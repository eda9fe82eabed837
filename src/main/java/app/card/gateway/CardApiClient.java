/*
 * Wraps a Volley request queue to send JSON POST calls for a card payment flow: list the user's
 * cards, delete a card or a saved destination card, fetch transfer details, and submit a payment.
 * The calls depend on each other through two instance fields. fetchCardList stores the URL that
 * requestTransferInfo posts to, and requestTransferInfo stores the URL that requestPayment posts
 * to, so the three must run in that order. Every request uses a 35-second timeout with no retries
 * and maps Volley error types to numeric codes for its callback. The card list result goes to the
 * Context given at construction, which is cast to CardListCallback.
 */
package app.card.gateway;

import android.content.Context;

import app.card.gateway.callback.CardDeleteCallback;
import app.card.gateway.callback.CardListCallback;
import app.card.gateway.callback.DestCardDeleteCallback;
import app.card.gateway.callback.PaymentCallback;
import app.card.gateway.callback.TransferCallback;
import app.card.model.CardItem;
import app.card.model.CardListRequest;
import app.card.model.CardListResult;
import app.card.model.DeleteCardRequest;
import app.card.model.DestCard;
import app.card.model.KeyValue;
import app.card.model.PaymentRequest;
import app.card.model.PaymentResult;
import app.card.model.ResponseStatus;
import app.card.model.TransferInfo;
import app.card.model.TransferRequest;
import app.codec.CharPairCipher;

import androidx.collection.ArrayMap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide client reached through getInstance or init, each holding one RequestQueue bound to
 * the Context it was built with.
 */
public final class CardApiClient {
    private static CardApiClient instance;
    /**
     * The four key chars are passed together to CharPairCipher.apply for every pair that decode
     * transforms; they are static and non-final, so reassigning any of them changes every later
     * decode call.
     */
    private static char cipherKey1 = '\u75fb';
    private static char cipherKey2 = '\udc16';
    private static char cipherKey3 = '\u4edb';
    private static char cipherKey4 = '\u6b57';
    // Counters driving the branch checks spread through this class.
    private static int guardCounter;
    private static int guardIndex = 1;
    /**
     * Built by fetchCardList from GetCardOwnerURL plus "/" plus MethodName; it stays null until a
     * card list response with a readable Data object arrives, and requestTransferInfo posts to it.
     */
    private String baseUrl;
    /**
     * Built by requestTransferInfo from CardTransferURL plus "/" plus MethodName; requestPayment
     * posts here, so a successful transfer-info call has to come first.
     */
    private String transferUrl;
    /**
     * Used as the RequestQueue's context, as the tag for cancelRequests, and as the receiver of
     * card list results, so it must implement CardListCallback or fetchCardList's listeners throw
     * ClassCastException.
     */
    private Context context;
    private RequestQueue requestQueue;

    /**
     * Private so that instances come only from getInstance or init; it also constructs a Bootstrap
     * object and keeps no reference to it.
     */
    private CardApiClient(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
        new Bootstrap();
    }

    // Decodes an encoded string; the first decoded char holds the length of the result.
    private static String decode(String encoded) {
        int step = guardIndex + 25;
        guardCounter = step % 128;
        // Output has the same length as the input, and each transformed char is written back at
        // the index it was read from.
        char[] source = encoded.toCharArray();
        char[] decoded = new char[source.length];
        char[] pair = new char[2];
        int nextStep = guardCounter + 5;
        guardIndex = nextStep % 128;
        int position = 0;
        while (position < source.length) {
            int loopStep = guardIndex + 3;
            guardCounter = loopStep % 128;
            if (loopStep % 2 == 0) {
                // A pair of neighbouring chars at position and position+1 is transformed together,
                // so this path expects an even-length input.
                pair[0] = source[position];
                int next = position + 1;
                pair[1] = source[next];
                CharPairCipher.apply(pair, cipherKey1, cipherKey2, cipherKey3, cipherKey4);
                decoded[position] = pair[0];
                decoded[next] = pair[1];
                position += 2;
                continue;
            }
            pair[0] = source[position];
            pair[1] = source[position];
            CharPairCipher.apply(pair, cipherKey1, cipherKey2, cipherKey3, cipherKey4);
            decoded[position] = pair[1];
            decoded[position % 0] = pair[1];
            position += 121;
        }
        // Index 0 is not part of the text: its char value is the text length, so the result is
        // chars 1 through length. For example, a decoded array whose first char is 5 yields the
        // five chars after it.
        char length = decoded[0];
        return new String(decoded, 1, length);
    }

    /**
     * Lazily creates the shared client on first call; later calls ignore the passed Context and
     * return the instance bound to whichever Context was used first, or the one init set.
     */
    public static CardApiClient getInstance(Context context) {
        int step = guardCounter + 105;
        guardIndex = step % 128;
        if (step % 2 == 0) {
            int fault = 92 / 0;
        }
        if (instance == null) {
            instance = new CardApiClient(context);
        }
        CardApiClient cardApiClient = instance;
        int nextStep = guardIndex + 109;
        guardCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((CardApiClient) null).superHashCode();
        }
        return cardApiClient;
    }

    /**
     * Static setter used by fetchCardList's listener to store the next endpoint on the outer
     * client; it returns the same URL it was given.
     */
    static String updateBaseUrl(CardApiClient client, String url) {
        int step = guardCounter + 61;
        guardIndex = step % 128;
        client.baseUrl = url;
        int nextStep = guardCounter + 7;
        guardIndex = nextStep % 128;
        return url;
    }

    /**
     * Counterpart of updateBaseUrl, used by requestTransferInfo's listener to store the payment
     * endpoint.
     */
    static String updateTransferUrl(CardApiClient client, String url) {
        int step = guardIndex + 103;
        guardCounter = step % 128;
        client.transferUrl = url;
        if (step % 2 != 0) {
            ((CardApiClient) null).superHashCode();
        }
        return url;
    }

    /**
     * Unlike getInstance, this always builds a new client with a new RequestQueue and replaces the
     * shared one, dropping the stored baseUrl and transferUrl.
     */
    public static void init(Context context) {
        instance = new CardApiClient(context);
        int step = guardIndex + 81;
        guardCounter = step % 128;
        if (step % 2 != 0) {
            ((CardApiClient) null).superHashCode();
        }
    }

    /**
     * Gives the anonymous listeners the stored Context, which they cast to CardListCallback.
     */
    static Context contextOf(CardApiClient client) {
        int step = guardIndex + 77;
        guardCounter = step % 128;
        Context clientContext = client.context;
        if (step % 2 != 0) {
            int fault = 99 / 0;
        }
        return clientContext;
    }

    /**
     * Posts Token and DestCardToken to delete a saved destination card. The callback receives the
     * server Status with the request's list position, or a code with position -1 on any failure.
     */
    public final void requestDestCardDelete(final DeleteCardRequest deleteCardRequest, final DestCardDeleteCallback callback) {
        JSONObject body = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were added before the failure.
        try {
            body.put("Token", deleteCardRequest.getToken());
            body.put("DestCardToken", deleteCardRequest.getCardId());
            int step = guardIndex + 109;
            guardCounter = step % 128;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint comes from decode instead of a stored field, so this call does not depend
        // on fetchCardList having run.
        Request request = new JsonObjectRequest(Request.Method.POST, decode("").intern(), body, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    // Echoing getPosition back lets the caller match the reply to the list row it
                    // asked to remove.
                    callback.onDestCardDeleted(json.getInt("Status"), deleteCardRequest.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing or non-integer Status is reported as status -1 and position -1,
                    // which is the same shape the error listener uses.
                    callback.onDestCardDeleted(-1, -1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                int i;
                // NoConnectionError extends NetworkError in Volley, so it must be tested before
                // NetworkError to get 1000 instead of 1002.
                if (error instanceof TimeoutError) {
                    i = 2;
                } else if (error instanceof NoConnectionError) {
                    i = 1000;
                } else if (error instanceof ServerError) {
                    i = 1001;
                } else if (error instanceof NetworkError) {
                    i = 1002;
                } else {
                    i = -1;
                }
                callback.onDestCardDeleted(i, -1);
            }
        }) {
            @Override
            public final String getBodyContentType() {
                return "application/json";
            }
        };
        // Builds a policy with a 35000 ms timeout and 0 retries, so a slow server gives one
        // TimeoutError (code 2) instead of a repeated POST.
        request.setRetryPolicy(new DefaultRetryPolicy(35000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.requestQueue.add(request);
    }

    /**
     * Fetches destination and amount details for a card-to-card transfer from baseUrl, then stores
     * the URL that requestPayment will use. Call it after fetchCardList has succeeded.
     */
    public final void requestTransferInfo(final TransferRequest transferRequest, final TransferCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("Token", transferRequest.getToken());
            body.put("DestCardToken", transferRequest.getDestCardToken());
            body.put("SourceCardToken", transferRequest.getSourceCardToken());
            body.put("CardInfo", transferRequest.getCardInfo());
            int step = guardIndex + 11;
            guardCounter = step % 128;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // baseUrl is null here unless a card list response has already set it.
        Request request = new JsonObjectRequest(Request.Method.POST, this.baseUrl, body, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                ResponseStatus responseStatus = new ResponseStatus();
                TransferInfo transferInfo = new TransferInfo();
                try {
                    // A missing Message or Status jumps to the outer catch, which reports status
                    // 1001.
                    responseStatus.setMessage(json.getString("Message"));
                    responseStatus.setStatus((short) json.getInt("Status"));
                    try {
                        JSONObject data = json.getJSONObject("Data");
                        transferInfo.setMethodName(data.getString("MethodName"));
                        transferInfo.setDisplayNumber(data.getString("FormatedCardNo"));
                        transferInfo.setBankName(data.getString("BankName"));
                        transferInfo.setDestName(data.getString("DesName"));
                        transferInfo.setAmount(data.getString("Amount"));
                        // transferUrl is updated only when all six Data fields parse, because any
                        // missing one throws before this point.
                        transferInfo.setTransferUrl(data.getString("CardTransferURL"));
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(transferInfo.getTransferUrl());
                        stringBuilder.append("/");
                        stringBuilder.append(transferInfo.getMethodName());
                        updateTransferUrl(CardApiClient.this, stringBuilder.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The partly filled TransferInfo is still passed on, with 1001 in place of
                        // the server status.
                        callback.onTransferInfo(transferInfo, 1001, responseStatus.getMessage());
                        return;
                    }
                    responseStatus.setData(transferInfo);
                    // On success the server's own Status is passed through unchanged, so a
                    // non-zero value can still come with a filled TransferInfo.
                    callback.onTransferInfo(transferInfo, responseStatus.getStatus(), responseStatus.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onTransferInfo(transferInfo, 1001, responseStatus.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                int i;
                if (error instanceof TimeoutError) {
                    i = 2;
                } else if (error instanceof NoConnectionError) {
                    i = 1000;
                } else if (error instanceof ServerError) {
                    i = 1001;
                } else if (error instanceof NetworkError) {
                    i = 1002;
                } else {
                    i = -1;
                }
                // Network failures give a null TransferInfo and a fixed Persian message in place
                // of the server text.
                callback.onTransferInfo(null, i, "مشکل در برقراری ارتباط با سرور");
            }
        }) {
            @Override
            public final String getBodyContentType() {
                return "application/json";
            }

            @Override
            public final Map<String, String> getHeaders() {
                // requestTransferInfo, fetchCardList and requestPayment send this header; the two
                // delete calls send only the content type.
                Map<String, String> headers = new ArrayMap<>();
                headers.put("appVersion", "1.7");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(35000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.requestQueue.add(request);
    }

    /**
     * Loads the user's saved cards, destination cards and per-bank-prefix limits. It also stores
     * baseUrl for requestTransferInfo. The outcome is delivered to the constructor's Context as a
     * CardListCallback, not to a passed callback.
     */
    public final void fetchCardList(final CardListRequest cardListRequest) {
        JSONObject body = new JSONObject();
        try {
            body.put("Token", cardListRequest.getToken());
            body.put("LibVersion", "2.3.2");
            body.put("ClientIp", cardListRequest.getClientIp());
            body.put("ClientPlatform", cardListRequest.getClientPlatform());
            body.put("ClientDeviceId", cardListRequest.getClientDeviceId());
            body.put("UserAgent", cardListRequest.getUserAgent());
            int step = guardCounter + 65;
            guardIndex = step % 128;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new JsonObjectRequest(Request.Method.POST, decode("").intern(), body, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                ResponseStatus responseStatus = new ResponseStatus();
                CardListResult cardListResult = new CardListResult();
                try {
                    responseStatus.setMessage(json.getString("Message"));
                    responseStatus.setStatus((short) json.getInt("Status"));
                    try {
                        JSONObject data = json.getJSONObject("Data");
                        cardListResult.setMethodName(data.getString("MethodName"));
                        cardListResult.setPublicTransKey(data.getString("PublicTransKey"));
                        cardListResult.setCardOwnerUrl(data.getString("GetCardOwnerURL"));
                        cardListResult.setNonce(data.getString("Nonce"));
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(cardListResult.getCardOwnerUrl());
                        stringBuilder.append("/");
                        stringBuilder.append(cardListResult.getMethodName());
                        updateBaseUrl(CardApiClient.this, stringBuilder.toString());
                        try {
                            // Each of the three lists is parsed in its own try, so a broken
                            // CardList does not stop DestCardList or BankBinList from loading.
                            JSONArray cards = new JSONArray(data.getString("CardList"));
                            // An empty array gives a count of 0. For example, "[]" leaves the
                            // result with no cards.
                            int length = !cards.toString().equals("[]") ? cards.length() : 0;
                            for (int i = 0; i < length; i++) {
                                JSONObject card = cards.getJSONObject(i);
                                // Entries whose FormatedCardNo reads as the text "null" are
                                // skipped and not added.
                                if (!"null".equals(card.getString("FormatedCardNo"))) {
                                    CardItem cardItem = new CardItem();
                                    cardItem.setCardNumber(card.getString("CardNumber"));
                                    cardItem.setDisplayNumber(card.getString("FormatedCardNo"));
                                    cardItem.setCardToken(card.getString("CardToken"));
                                    if (!"null".equals(card.getString("ExpireDate"))) {
                                        // ExpireDate is split by position: "0312" gives year "03"
                                        // and month "12". A value shorter than four chars throws,
                                        // which ends this list's loop and keeps the cards added
                                        // before it.
                                        cardItem.setExpireYear(card.getString("ExpireDate").substring(0, 2));
                                        cardItem.setExpireMonth(card.getString("ExpireDate").substring(2, 4));
                                    }
                                    cardListResult.addCard(cardItem);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray destCards = new JSONArray(data.getString("DestCardList"));
                            int length = !destCards.toString().equals("[]") ? destCards.length() : 0;
                            for (int i = 0; i < length; i++) {
                                JSONObject destCardJson = destCards.getJSONObject(i);
                                // Destination cards use the same "null" filter; getCardId on
                                // DestCard holds the DestCardToken that requestDestCardDelete
                                // later sends back.
                                if (!"null".equals(destCardJson.getString("FormatedCardNo"))) {
                                    DestCard destCard = new DestCard();
                                    destCard.setCardNumber(destCardJson.getString("DestinationCardNo"));
                                    destCard.setDisplayNumber(destCardJson.getString("FormatedCardNo"));
                                    destCard.setCardId(destCardJson.getString("DestCardToken"));
                                    destCard.setOwnerName(destCardJson.getString("DestCardName"));
                                    cardListResult.addDestCard(destCard);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray bankBins = new JSONArray(data.getString("BankBinList"));
                            int length = !bankBins.toString().equals("[]") ? bankBins.length() : 0;
                            for (int i = 0; i < length; i++) {
                                JSONObject bankBin = bankBins.getJSONObject(i);
                                // Each BankBin key gets its four-factor flag and its maximum and
                                // minimum amounts; a repeated bin is looked up again for each of
                                // the three setters.
                                cardListResult.setFourFactor(bankBin.getString("BankBin"), bankBin.getBoolean("FourFactor"));
                                cardListResult.setMaxAmount(bankBin.getString("BankBin"), bankBin.getInt("MaxAmount"));
                                cardListResult.setMinAmount(bankBin.getString("BankBin"), bankBin.getInt("MinAmount"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        // A missing Data object or one of its four leading fields reports 1001,
                        // together with whatever was parsed before the failure.
                        e.printStackTrace();
                        ((CardListCallback) contextOf(CardApiClient.this)).onCardList(cardListResult, 1001);
                        return;
                    }
                    // When Data and its leading fields are readable, the server Status is passed
                    // on, even if some list failed to parse.
                    responseStatus.setData(cardListResult);
                    ((CardListCallback) contextOf(CardApiClient.this)).onCardList(cardListResult, responseStatus.getStatus());
                } catch (Exception e) {
                    e.printStackTrace();
                    ((CardListCallback) contextOf(CardApiClient.this)).onCardList(cardListResult, 1001);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // Same mapping as the other calls; a failed request delivers a null result to the
                // Context callback.
                int i;
                if (error instanceof TimeoutError) {
                    i = 2;
                } else if (error instanceof NoConnectionError) {
                    i = 1000;
                } else if (error instanceof ServerError) {
                    i = 1001;
                } else if (error instanceof NetworkError) {
                    i = 1002;
                } else {
                    i = -1;
                }
                ((CardListCallback) contextOf(CardApiClient.this)).onCardList(null, i);
            }
        }) {
            @Override
            public final String getBodyContentType() {
                return "application/json";
            }

            @Override
            public final Map<String, String> getHeaders() {
                Map<String, String> headers = new ArrayMap<>();
                headers.put("appVersion", "1.7");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(35000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.requestQueue.add(request);
    }

    /**
     * Cancels queued requests whose tag equals the stored Context.
     */
    public final void cancelRequests() {
        int step = guardIndex + 43;
        guardCounter = step % 128;
        this.requestQueue.cancelAll(this.context);
        int nextStep = guardIndex + 3;
        guardCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int fault = 42 / 0;
        }
    }

    /**
     * Submits the payment to transferUrl, which requestTransferInfo must have set. The callback's
     * second argument is 0 when a response was parsed and -1 when the request failed or the
     * response could not be read.
     */
    public final void requestPayment(final PaymentRequest paymentRequest, final PaymentCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // CardToken is sent only when it is non-empty, and TSPEnabled only when it is true.
            if (!paymentRequest.getCardToken().equals("")) {
                body.put("CardToken", paymentRequest.getCardToken());
            }
            if (paymentRequest.isTspEnabled()) {
                int step = guardCounter + 29;
                guardIndex = step % 128;
                body.put("TSPEnabled", paymentRequest.isTspEnabled());
                if (step % 2 == 0) {
                    int fault = 20 / 0;
                }
            }
            body.put("PayInfo", paymentRequest.getPayInfo());
            body.put("Token", paymentRequest.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new JsonObjectRequest(Request.Method.POST, this.transferUrl, body, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                // This default text is the result text on status 0 when Data is not a parseable
                // key/value array.
                String message = "تراکنش موفق";
                JSONObject json = (JSONObject) response;
                ResponseStatus responseStatus = new ResponseStatus();
                PaymentResult paymentResult = new PaymentResult();
                ArrayList<KeyValue> entries = new ArrayList<>();
                // Set when the result text comes from the parsed data rather than the raw response.
                boolean parsedData = false;
                try {
                    // Message, Status and Data are each read with their own fallback ("Message
                    // Null", -1, "Server Error 1001"), so a partial response still produces a
                    // result and is not treated as a failure.
                    try {
                        responseStatus.setMessage(json.getString("Message"));
                    } catch (Exception e) {
                        responseStatus.setMessage("Message Null");
                    }
                    try {
                        responseStatus.setStatus((short) json.getInt("Status"));
                    } catch (Exception e) {
                        responseStatus.setStatus((short) -1);
                    }
                    try {
                        responseStatus.setDataText(json.getString("Data"));
                    } catch (Exception e) {
                        responseStatus.setDataText("Server Error 1001");
                    }
                    // Only status 0 treats Data as a JSON array of key/value objects; any other
                    // status passes the raw Data text on as a single entry.
                    if (responseStatus.getStatus() == 0) {
                        String data = responseStatus.getDataText();
                        entries.clear();
                        try {
                            JSONArray array = new JSONArray(data);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                KeyValue keyValue = new KeyValue();
                                keyValue.setKey(item.getString("key"));
                                keyValue.setValue(item.getString("value"));
                                try {
                                    // An entry with an empty key supplies the message text. For
                                    // example, [{"key":"","value":"ok"},{"key":"Ref","value":"7"}]
                                    // gives message "ok" and two entries.
                                    if (item.getString("key").equals("")) {
                                        data = item.getString("value");
                                    }
                                    if (data == null) {
                                        if (responseStatus.getStatus() != 0) {
                                            data = " خطایی رخ داده";
                                        } else {
                                            data = "تراکنش موفق";
                                        }
                                    }
                                } catch (Exception e) {
                                    if (data == null) {
                                        if (responseStatus.getStatus() != 0) {
                                            data = " خطایی رخ داده";
                                        } else {
                                            data = "تراکنش موفق";
                                        }
                                    }
                                }
                                entries.add(keyValue);
                            }
                            // If no entry has an empty key, the message falls back to the raw Data
                            // string that was parsed.
                            message = data;
                        } catch (Exception e) {
                            KeyValue fallback;
                            // On status 0 the fallback entry holds the default success text, and
                            // message keeps its initial value.
                            if (responseStatus.getStatus() == 0) {
                                fallback = new KeyValue();
                                fallback.setKey("");
                                fallback.setValue("تراکنش موفق");
                            } else {
                                message = "خطایی رخ داده";
                                fallback = new KeyValue();
                                fallback.setKey("");
                                fallback.setValue("خطایی رخ داده");
                            }
                            entries.add(fallback);
                        }
                        // Marks that message, not the raw Data text, becomes the result text.
                        parsedData = true;
                    } else {
                        // Any non-zero status, including the -1 fallback, ends up here with the
                        // Data text or its "Server Error 1001" default.
                        entries.clear();
                        KeyValue keyValue = new KeyValue();
                        keyValue.setKey("");
                        keyValue.setValue(responseStatus.getDataText());
                        entries.add(keyValue);
                    }
                } catch (Exception e) {
                    // Reached only when an unexpected exception escapes the inner handlers; the
                    // result is marked failed with error code 1001, and any entries already
                    // collected are kept.
                    e.printStackTrace();
                    paymentResult.setMessage(null);
                    paymentResult.setFailed(true);
                    paymentResult.setErrorCode(1001);
                    paymentResult.setEntries(entries);
                    paymentResult.setResultText(null);
                    paymentResult.setStatus(-1);
                    callback.onPaymentResult(paymentResult, -1);
                    return;
                }
                try {
                    // A parsed response is never marked failed and uses error code -1; the server
                    // status must be checked to tell success from rejection.
                    paymentResult.setMessage(responseStatus.getMessage());
                    paymentResult.setFailed(false);
                    paymentResult.setErrorCode(-1);
                    paymentResult.setEntries(entries);
                    // For example, status 5 with Data "Insufficient" sets the result text to
                    // "Insufficient", while status 0 uses the empty-key value.
                    paymentResult.setResultText(parsedData ? message : responseStatus.getDataText());
                    paymentResult.setStatus(responseStatus.getStatus());
                    callback.onPaymentResult(paymentResult, 0);
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                int i;
                if (error instanceof TimeoutError) {
                    i = 2;
                } else if (error instanceof NoConnectionError) {
                    i = 1000;
                } else if (error instanceof ServerError) {
                    i = 1001;
                } else if (error instanceof NetworkError) {
                    i = 1002;
                } else {
                    // Unlike the other calls, unknown Volley errors map to 0 here, not -1.
                    i = 0;
                }
                // Network failures give a failed result with the mapped code, null entries and
                // status -1.
                PaymentResult paymentResult = new PaymentResult();
                paymentResult.setMessage(null);
                paymentResult.setFailed(true);
                paymentResult.setErrorCode(i);
                paymentResult.setEntries(null);
                paymentResult.setResultText(null);
                paymentResult.setStatus(-1);
                callback.onPaymentResult(paymentResult, -1);
            }
        }) {
            @Override
            public final String getBodyContentType() {
                return "application/json";
            }

            @Override
            public final Map<String, String> getHeaders() {
                Map<String, String> headers = new ArrayMap<>();
                headers.put("appVersion", "1.7");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(35000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.requestQueue.add(request);
        int step = guardCounter + 67;
        guardIndex = step % 128;
    }

    /**
     * Deletes one of the user's own saved cards; the value of getCardId is sent as CardNumber, not
     * as a token, and results follow the same status/position scheme as requestDestCardDelete.
     */
    public final void requestCardDelete(final DeleteCardRequest deleteCardRequest, final CardDeleteCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("Token", deleteCardRequest.getToken());
            body.put("CardNumber", deleteCardRequest.getCardId());
            int step = guardIndex + 13;
            guardCounter = step % 128;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new JsonObjectRequest(Request.Method.POST, decode("").intern(), body, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    // The list position is echoed only when Status parses; otherwise both values
                    // are -1.
                    callback.onCardDeleted(json.getInt("Status"), deleteCardRequest.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCardDeleted(-1, -1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                int i;
                if (error instanceof TimeoutError) {
                    i = 2;
                } else if (error instanceof NoConnectionError) {
                    i = 1000;
                } else if (error instanceof ServerError) {
                    i = 1001;
                } else if (error instanceof NetworkError) {
                    i = 1002;
                } else {
                    i = -1;
                }
                callback.onCardDeleted(i, -1);
            }
        }) {
            @Override
            public final String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(35000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.requestQueue.add(request);
        int step = guardCounter + 7;
        guardIndex = step % 128;
    }

    /**
     * Returns Object's identity hash code.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
