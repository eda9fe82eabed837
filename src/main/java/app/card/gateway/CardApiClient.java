package app.card.gateway;

import android.content.Context;

import app.card.gateway.callback.CardCallback;
import app.card.gateway.callback.CardListCallback;
import app.card.gateway.callback.LookupCallback;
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

public final class CardApiClient {
    private static CardApiClient instance;
    private static char cipherKey1 = '\u75fb';
    private static char cipherKey2 = '\udc16';
    private static char cipherKey3 = '\u4edb';
    private static char cipherKey4 = '\u6b57';
    // Counters driving the branch checks spread through this class.
    private static int guardCounter;
    private static int guardIndex = 1;
    private String baseUrl;
    private String transferUrl;
    private Context context;
    private RequestQueue requestQueue;

    private CardApiClient(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
        new Bootstrap();
    }

    // Decodes an encoded string; the first decoded char holds the length of the result.
    private static String decode(String encoded) {
        int step = guardIndex + 25;
        guardCounter = step % 128;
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
        char length = decoded[0];
        return new String(decoded, 1, length);
    }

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

    static String updateBaseUrl(CardApiClient client, String url) {
        int step = guardCounter + 61;
        guardIndex = step % 128;
        client.baseUrl = url;
        int nextStep = guardCounter + 7;
        guardIndex = nextStep % 128;
        return url;
    }

    static String updateTransferUrl(CardApiClient client, String url) {
        int step = guardIndex + 103;
        guardCounter = step % 128;
        client.transferUrl = url;
        if (step % 2 != 0) {
            ((CardApiClient) null).superHashCode();
        }
        return url;
    }

    public static void init(Context context) {
        instance = new CardApiClient(context);
        int step = guardIndex + 81;
        guardCounter = step % 128;
        if (step % 2 != 0) {
            ((CardApiClient) null).superHashCode();
        }
    }

    static Context contextOf(CardApiClient client) {
        int step = guardIndex + 77;
        guardCounter = step % 128;
        Context clientContext = client.context;
        if (step % 2 != 0) {
            int fault = 99 / 0;
        }
        return clientContext;
    }

    public final void requestDestCardStatus(final DeleteCardRequest deleteCardRequest, final CardCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("Token", deleteCardRequest.a());
            body.put("DestCardToken", deleteCardRequest.e());
            int step = guardIndex + 109;
            guardCounter = step % 128;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new JsonObjectRequest(1, decode("").intern(), body, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    callback.d(json.getInt("Status"), deleteCardRequest.c());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.d(-1, -1);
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
                callback.d(i, -1);
            }
        }) {
            @Override
            public final String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(35000, 0, 1.0f));
        this.requestQueue.add(request);
    }

    public final void requestTransferInfo(final TransferRequest transferRequest, final TransferCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("Token", transferRequest.g());
            body.put("DestCardToken", transferRequest.a());
            body.put("SourceCardToken", transferRequest.b());
            body.put("CardInfo", transferRequest.d());
            int step = guardIndex + 11;
            guardCounter = step % 128;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new JsonObjectRequest(1, this.baseUrl, body, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                ResponseStatus responseStatus = new ResponseStatus();
                TransferInfo transferInfo = new TransferInfo();
                try {
                    responseStatus.f(json.getString("Message"));
                    responseStatus.b((short) json.getInt("Status"));
                    try {
                        JSONObject data = json.getJSONObject("Data");
                        transferInfo.l(data.getString("MethodName"));
                        transferInfo.i(data.getString("FormatedCardNo"));
                        transferInfo.c(data.getString("BankName"));
                        transferInfo.g(data.getString("DesName"));
                        transferInfo.k(data.getString("Amount"));
                        transferInfo.e(data.getString("CardTransferURL"));
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(transferInfo.f());
                        stringBuilder.append("/");
                        stringBuilder.append(transferInfo.a());
                        updateTransferUrl(CardApiClient.this, stringBuilder.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.a(transferInfo, 1001, responseStatus.a());
                        return;
                    }
                    responseStatus.e(transferInfo);
                    callback.a(transferInfo, responseStatus.g(), responseStatus.a());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.a(transferInfo, 1001, responseStatus.a());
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
                callback.a(null, i, "مشکل در برقراری ارتباط با سرور");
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
        request.setRetryPolicy(new DefaultRetryPolicy(35000, 0, 1.0f));
        this.requestQueue.add(request);
    }

    public final void fetchCardList(final CardListRequest cardListRequest) {
        JSONObject body = new JSONObject();
        try {
            body.put("Token", cardListRequest.a());
            body.put("LibVersion", "2.3.2");
            body.put("ClientIp", cardListRequest.i());
            body.put("ClientPlatform", cardListRequest.c());
            body.put("ClientDeviceId", cardListRequest.e());
            body.put("UserAgent", cardListRequest.g());
            int step = guardCounter + 65;
            guardIndex = step % 128;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new JsonObjectRequest(1, decode("").intern(), body, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                ResponseStatus responseStatus = new ResponseStatus();
                CardListResult cardListResult = new CardListResult();
                try {
                    responseStatus.f(json.getString("Message"));
                    responseStatus.b((short) json.getInt("Status"));
                    try {
                        JSONObject data = json.getJSONObject("Data");
                        cardListResult.p(data.getString("MethodName"));
                        cardListResult.s(data.getString("PublicTransKey"));
                        cardListResult.m(data.getString("GetCardOwnerURL"));
                        cardListResult.i(data.getString("Nonce"));
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(cardListResult.c());
                        stringBuilder.append("/");
                        stringBuilder.append(cardListResult.t());
                        updateBaseUrl(CardApiClient.this, stringBuilder.toString());
                        try {
                            JSONArray cards = new JSONArray(data.getString("CardList"));
                            int length = !cards.toString().equals("[]") ? cards.length() : 0;
                            for (int i = 0; i < length; i++) {
                                JSONObject card = cards.getJSONObject(i);
                                if (!"null".equals(card.getString("FormatedCardNo"))) {
                                    CardItem cardItem = new CardItem();
                                    cardItem.h(card.getString("CardNumber"));
                                    cardItem.d(card.getString("FormatedCardNo"));
                                    cardItem.f(card.getString("CardToken"));
                                    if (!"null".equals(card.getString("ExpireDate"))) {
                                        cardItem.b(card.getString("ExpireDate").substring(0, 2));
                                        cardItem.j(card.getString("ExpireDate").substring(2, 4));
                                    }
                                    cardListResult.e(cardItem);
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
                                if (!"null".equals(destCardJson.getString("FormatedCardNo"))) {
                                    DestCard destCard = new DestCard();
                                    destCard.b(destCardJson.getString("DestinationCardNo"));
                                    destCard.f(destCardJson.getString("FormatedCardNo"));
                                    destCard.e(destCardJson.getString("DestCardToken"));
                                    destCard.h(destCardJson.getString("DestCardName"));
                                    cardListResult.h(destCard);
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
                                cardListResult.q(bankBin.getString("BankBin"), bankBin.getBoolean("FourFactor"));
                                cardListResult.j(bankBin.getString("BankBin"), bankBin.getInt("MaxAmount"));
                                cardListResult.f(bankBin.getString("BankBin"), bankBin.getInt("MinAmount"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ((CardListCallback) contextOf(CardApiClient.this)).a(cardListResult, 1001);
                        return;
                    }
                    responseStatus.e(cardListResult);
                    ((CardListCallback) contextOf(CardApiClient.this)).a(cardListResult, responseStatus.g());
                } catch (Exception e) {
                    e.printStackTrace();
                    ((CardListCallback) contextOf(CardApiClient.this)).a(cardListResult, 1001);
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
                ((CardListCallback) contextOf(CardApiClient.this)).a(null, i);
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
        request.setRetryPolicy(new DefaultRetryPolicy(35000, 0, 1.0f));
        this.requestQueue.add(request);
    }

    public final void initNetwork() {
        int step = guardIndex + 43;
        guardCounter = step % 128;
        this.requestQueue.cancelAll(this.context);
        int nextStep = guardIndex + 3;
        guardCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int fault = 42 / 0;
        }
    }

    public final void requestPayment(final PaymentRequest paymentRequest, final PaymentCallback callback) {
        JSONObject body = new JSONObject();
        try {
            if (!paymentRequest.a().equals("")) {
                body.put("CardToken", paymentRequest.a());
            }
            if (paymentRequest.d()) {
                int step = guardCounter + 29;
                guardIndex = step % 128;
                body.put("TSPEnabled", paymentRequest.d());
                if (step % 2 == 0) {
                    int fault = 20 / 0;
                }
            }
            body.put("PayInfo", paymentRequest.e());
            body.put("Token", paymentRequest.g());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new JsonObjectRequest(1, this.transferUrl, body, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                String message = "تراکنش موفق";
                JSONObject json = (JSONObject) response;
                ResponseStatus responseStatus = new ResponseStatus();
                PaymentResult paymentResult = new PaymentResult();
                ArrayList<KeyValue> entries = new ArrayList<>();
                // Set when the result text comes from the parsed data rather than the raw response.
                boolean parsedData = false;
                try {
                    try {
                        responseStatus.f(json.getString("Message"));
                    } catch (Exception e) {
                        responseStatus.f("Message Null");
                    }
                    try {
                        responseStatus.b((short) json.getInt("Status"));
                    } catch (Exception e) {
                        responseStatus.b((short) -1);
                    }
                    try {
                        responseStatus.h(json.getString("Data"));
                    } catch (Exception e) {
                        responseStatus.h("Server Error 1001");
                    }
                    if (responseStatus.g() == 0) {
                        String data = responseStatus.d();
                        entries.clear();
                        try {
                            JSONArray array = new JSONArray(data);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                KeyValue keyValue = new KeyValue();
                                keyValue.b(item.getString("key"));
                                keyValue.c(item.getString("value"));
                                try {
                                    if (item.getString("key").equals("")) {
                                        data = item.getString("value");
                                    }
                                    if (data == null) {
                                        if (responseStatus.g() != 0) {
                                            data = " خطایی رخ داده";
                                        } else {
                                            data = "تراکنش موفق";
                                        }
                                    }
                                } catch (Exception e) {
                                    if (data == null) {
                                        if (responseStatus.g() != 0) {
                                            data = " خطایی رخ داده";
                                        } else {
                                            data = "تراکنش موفق";
                                        }
                                    }
                                }
                                entries.add(keyValue);
                            }
                            message = data;
                        } catch (Exception e) {
                            KeyValue fallback;
                            if (responseStatus.g() == 0) {
                                fallback = new KeyValue();
                                fallback.b("");
                                fallback.c("تراکنش موفق");
                            } else {
                                message = "خطایی رخ داده";
                                fallback = new KeyValue();
                                fallback.b("");
                                fallback.c("خطایی رخ داده");
                            }
                            entries.add(fallback);
                        }
                        parsedData = true;
                    } else {
                        entries.clear();
                        KeyValue keyValue = new KeyValue();
                        keyValue.b("");
                        keyValue.c(responseStatus.d());
                        entries.add(keyValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    paymentResult.f(null);
                    paymentResult.d(true);
                    paymentResult.h(1001);
                    paymentResult.j(entries);
                    paymentResult.i(null);
                    paymentResult.b(-1);
                    callback.c(paymentResult, -1);
                    return;
                }
                try {
                    paymentResult.f(responseStatus.a());
                    paymentResult.d(false);
                    paymentResult.h(-1);
                    paymentResult.j(entries);
                    paymentResult.i(parsedData ? message : responseStatus.d());
                    paymentResult.b(responseStatus.g());
                    callback.c(paymentResult, 0);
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
                    i = 0;
                }
                PaymentResult paymentResult = new PaymentResult();
                paymentResult.f(null);
                paymentResult.d(true);
                paymentResult.h(i);
                paymentResult.j(null);
                paymentResult.i(null);
                paymentResult.b(-1);
                callback.c(paymentResult, -1);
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
        request.setRetryPolicy(new DefaultRetryPolicy(35000, 0, 1.0f));
        this.requestQueue.add(request);
        int step = guardCounter + 67;
        guardIndex = step % 128;
    }

    public final void requestCardLookup(final DeleteCardRequest deleteCardRequest, final LookupCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("Token", deleteCardRequest.a());
            body.put("CardNumber", deleteCardRequest.e());
            int step = guardIndex + 13;
            guardCounter = step % 128;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new JsonObjectRequest(1, decode("").intern(), body, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    callback.b(json.getInt("Status"), deleteCardRequest.c());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.b(-1, -1);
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
                callback.b(i, -1);
            }
        }) {
            @Override
            public final String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(35000, 0, 1.0f));
        this.requestQueue.add(request);
        int step = guardCounter + 7;
        guardIndex = step % 128;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
