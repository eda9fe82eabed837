/*
 * Stand-in for the bank's server (not the real service), for local runs and tests of the app.
 * Listens on 127.0.0.1 only:
 *   POST /config          configuration reply {"error", "url", "pic_url", "base_url"}
 *   POST /api/<Type>      every request type of the app (Bank answers it)
 *   GET  /api/..., /web/..., /pic/...   gateway, credit-file and store pages, charity logos (Pages)
 * Start: java -cp <classes>:<org.json jar> bank.stub.BankServer  (-Dbank.port=8080 -Dbank.seed=stubs/server/seed.json)
 */
package bank.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BankServer {

    static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final KeyPair keys;
    final Bank bank;

    private BankServer(int port, JSONObject seed) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        keys = g.generateKeyPair();
        long minutes = Long.getLong("bank.tokenMinutes", 60);
        bank = new Bank(seed, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), minutes * 60_000);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        bank.base = baseUrl();
        http.start();
    }

    public static void main(String[] args) throws Exception {
        BankServer s = start(Integer.getInteger("bank.port", 8080));
        System.out.println("Bank stand-in listening on " + s.baseUrl() + "  (configuration: " + s.baseUrl() + "config)");
    }

    // ------------------------------------------------------------------ in-process API

    /** Starts on the port (0 = any free one) with the seed from -Dbank.seed or stubs/server/seed.json. */
    public static BankServer start(int port) throws Exception {
        return start(port, System.getProperty("bank.seed", DEFAULT_SEED));
    }

    public static BankServer start(int port, String seedPath) throws Exception {
        System.setProperty("java.awt.headless", "true");
        return new BankServer(port, new JSONObject(Files.readString(Path.of(seedPath), StandardCharsets.UTF_8)));
    }

    public int port() { return http.getAddress().getPort(); }

    /** e.g. http://127.0.0.1:8080/ ; the configuration address is baseUrl() + "config". */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last activation code "sent" to this cellphone (null if none is pending). */
    public String activationCode(String cellphone) { return bank.activationCode(cellphone); }

    /** The last SMS code sent for this credit report request (null if none is pending). */
    public String creditCode(int creditId) { return bank.creditCode(creditId); }

    /** A copy of everything kept for this cellphone (accounts, loans, transactions, credits, ...), or null. */
    public JSONObject user(String cellphone) throws JSONException { return bank.user(cellphone); }

    /** A copy of the transactions recorded for this cellphone, in the order they were recorded. */
    public JSONArray transactions(String cellphone) throws JSONException {
        JSONObject u = bank.user(cellphone);
        return u == null ? new JSONArray() : u.getJSONArray("transactions");
    }

    /** A copy of a payment order by order id or res_num (status Pending / Paid / Failed), or null. */
    public JSONObject order(String orderIdOrResNum) throws JSONException {
        JSONObject o = bank.order(orderIdOrResNum);
        return o == null ? null : Bank.copy(o);
    }

    /**
     * Plays a payment gateway's "paid" callback for a pending order (the server never does this by
     * itself): the order is recorded as a transaction. Returns that transaction, or null.
     */
    public JSONObject completePayment(String orderIdOrResNum) throws JSONException {
        synchronized (bank) {
            JSONObject o = bank.order(orderIdOrResNum);
            if (o == null || !o.getString("status").equals("Pending")) return null;
            String psp = o.getString("gateway").startsWith("BP") ? "BehPardakht" : o.getString("gateway").startsWith("FanAva") ? "FanAva" : "PEC";
            return Bank.copy(bank.settle(o, psp));
        }
    }

    /** Sets one of this cellphone's GetAppOption values ("1" opens the service, anything else closes it). */
    public void setOption(String cellphone, String key, String value) throws JSONException { bank.setOption(cellphone, key, value); }

    /** Forgets every access token, so the next authenticated request is answered 401. */
    public void revokeTokens() { bank.revokeTokens(); }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod();
            if (method.equals("POST") && path.equals("/config")) {
                config(ex);
            } else if (method.equals("POST") && path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (method.equals("GET") || method.equals("HEAD")) {
                Pages.get(this, ex, path, ex.getRequestURI().getRawQuery());
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    /** The body is encrypted with a key this stand-in does not have, so only its shape is checked. */
    private void config(HttpExchange ex) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        boolean shaped;
        try {
            shaped = new JSONObject(body).has("Data");
        } catch (JSONException e) {
            shaped = false;
        }
        JSONObject r = shaped
                ? Bank.obj("error", false, "url", baseUrl() + "api/", "pic_url", baseUrl() + "pic/", "base_url", baseUrl() + "web/")
                : Bank.obj("error", true, "error_msg", "درخواست پیکربندی نامعتبر است.");
        log("POST /config -> error=" + r.getBoolean("error"));
        sendJson(ex, 200, r);
    }

    private void api(HttpExchange ex, String type) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String user = null;
        if (!Bank.NO_AUTH.contains(type)) {
            user = bank.userFor(ex.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                log("POST " + type + " -> HTTP 401 (no valid access token)");
                sendJson(ex, 401, Bank.reply(-1, "Unauthorized", null));
                return;
            }
        }
        JSONObject p;
        try {
            JSONObject raw = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            p = Bank.PLAIN.contains(type) ? raw : new JSONObject(decrypt(raw.optString("Data", "")));
        } catch (Exception e) {
            String why = Bank.PLAIN.contains(type) ? "بدنه درخواست JSON نیست." : "بدنه رمزشده درخواست خوانده نشد.";
            reply(ex, type, user, Bank.reply(-1, why, null));
            return;
        }
        reply(ex, type, user, bank.handle(type, p, user, ex.getRequestHeaders()));
    }

    /** RSA/ECB/PKCS1Padding with the private key whose public half GetAccessToken hands out. */
    String decrypt(String b64) throws Exception {
        if (b64.isBlank()) throw new IllegalArgumentException("no ciphertext");
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    private void reply(HttpExchange ex, String type, String user, JSONObject r) throws Exception {
        log("POST " + type + (user != null ? " (" + user + ")" : "") + " -> " + r.getInt("Status") + " " + r.getString("Message"));
        sendJson(ex, 200, r);
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject r) throws IOException {
        send(ex, code, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    static void log(String line) {
        if (!Boolean.getBoolean("bank.quiet")) System.out.println("[bank] " + line);
    }
}
