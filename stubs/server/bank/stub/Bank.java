/*
 * Stand-in for the bank's server (not the real service): the state kept per registered cellphone,
 * seeded from seed.json, and the answer to each request type of the app, as the envelope
 * {"Status": -1|0|1, "Message": ..., "Data": {...}}.
 */
package bank.stub;

import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Bank {

    /** Sent before sign-in, without an access token (GetAccessToken carries Basic credentials). */
    static final Set<String> NO_AUTH = Set.of("StoreInstallerInformation", "RequestActivationCode",
            "VerifyActivationCode", "RegisterUser", "GetAccessToken");
    /** Plain JSON bodies; every other request arrives as {"Data": RSA ciphertext}. */
    static final Set<String> PLAIN = Set.of("StoreInstallerInformation", "RequestActivationCode",
            "VerifyActivationCode", "RegisterUser", "GetAccessToken", "ConfirmPecMPLBill", "ConfirmPecMPLSale", "StoreRegId");
    static final String[] LOAN = {"Id", "Code", "OwnerName", "PayID", "LoanAmount", "InstallmentAmount", "PayTimes",
            "Branch", "FirstStep", "NextInstallmentNumber", "NextInstallmentAmount", "NextInstallmentDate", "Remain"};
    static final String[] ACCOUNT = {"Id", "Code", "OwnerName", "PayID", "Branch", "Balance", "AvailableBalance"};
    static final String[] TX = {"type", "p_type", "amount", "alias_billtype", "id_billid", "code_payid",
            "ownername_terminalid", "psp", "pan", "trace_number", "date", "number", "fee_amount", "description"};
    /** Fields of GetLoanTransactions / GetAccountTransactions rows, and the recorded field each comes from. */
    static final String[][] PAYMENT = {{"amount", "amount"}, {"alias", "alias_billtype"}, {"id", "id_billid"},
            {"code", "code_payid"}, {"owner_name", "ownername_terminalid"}, {"psp", "psp"}, {"pan", "pan"},
            {"trace_number", "trace_number"}, {"date", "date"}, {"fee_amount", "fee_amount"}, {"description", "description"}};
    static final String[] TURNOVER = {"Type", "PType", "Amount", "Balance", "Time", "Date", "Description", "Serial"};
    static final List<String> PAY_TYPES = List.of("toseasr", "toseasr_account", "charge", "charity", "credit", "bill");
    static final Map<String, String> KIND_NAMES = Map.of("Water", "آب", "Electricity", "برق", "GasByBillId", "گاز",
            "Mobile", "تلفن همراه", "Tel", "تلفن ثابت", "deposit", "واریز", "withdraw", "برداشت");
    static final String NO_LOAN = "تسهیلاتی با این شماره یافت نشد.", NO_ACCOUNT = "حسابی با این شماره یافت نشد.",
            NOT_MINE = "این مورد در فهرست شما نیست.", BAD_AMOUNT = "مبلغ نادرست است.", BAD_MOBILE = "شماره همراه نادرست است.";

    /** A refused request, answered with this status (-1 error, 1 notice) and message. */
    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        Refused(int status, String message) { super(message); this.status = status; }
    }

    /**
     * Every user, item, order, code and token lives only in these in-memory objects and maps,
     * seeded once from the JSON passed in and never written back. Payments, registrations and
     * tokens therefore last only as long as this object, unlike a bank's server, which keeps
     * accounts across restarts.
     */
    private final JSONObject bank, defaults, users;
    private final String publicKey;
    private final long tokenMillis;
    String base = "";
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<>();        // access token -> cellphone
    private final Map<String, Long> expiry = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();         // cellphone -> last activation code
    private final Set<String> verified = new HashSet<>();              // code verified, registration pending
    private final Map<Integer, String> creditCodes = new HashMap<>();  // credit id -> last SMS code
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> links = new HashMap<>();     // store and card-transfer tokens
    private int nextOrder, nextCredit = 1;

    Bank(JSONObject seed, String publicKey, long tokenMillis) throws JSONException {
        bank = seed.getJSONObject("bank");
        defaults = seed.getJSONObject("defaults");
        users = seed.getJSONObject("users");
        this.publicKey = publicKey;
        this.tokenMillis = tokenMillis;
        nextOrder = 100000 + rnd.nextInt(800000);
        for (String c : keys(users))
            for (JSONObject cr : list(fillDefaults(users.getJSONObject(c)).getJSONArray("credits")))
                nextCredit = Math.max(nextCredit, cr.getInt("CreditId") + 1);
        for (String kind : new String[]{"accounts", "loans"})   // PType follows Type (deposit / withdraw)
            for (JSONObject it : list(bank.getJSONArray(kind)))
                for (JSONObject r : list(it.getJSONArray("turnover"))) r.put("PType", r.optString("PType", KIND_NAMES.get(r.getString("Type"))));
    }

    /** Answers one request; cp is the signed-in cellphone (null for the NO_AUTH requests). */
    synchronized JSONObject handle(String type, JSONObject p, String cp, Headers h) throws JSONException {
        try {
            if (NO_AUTH.contains(type)) return signIn(type, p, h);
            String given = s(p, "Cellphone").isEmpty() ? s(p, "Cp") : s(p, "Cellphone");
            need(given.isEmpty() || given.equals(cp), "درخواست با کاربر واردشده همخوانی ندارد.");
            return authed(type, p, cp, users.getJSONObject(cp));
        } catch (Refused r) {
            return reply(r.status, r.getMessage(), null);
        }
    }

    private JSONObject authed(String type, JSONObject p, String cp, JSONObject u) throws JSONException, Refused {
        switch (type) {
            case "StoreRegId":
                u.put("reg_id", s(p, "RegId"));
                return reply(0, "ثبت شد.", null);
            case "GetAppOption":
                need(s(p, "Object").equals("AppServices"), "گروه تنظیمات ناشناخته است.");
                return ok(obj("values", copy(u.getJSONObject("options"))));
            case "GetGateways": {
                need(PAY_TYPES.contains(s(p, "Type")), "نوع پرداخت ناشناخته است.");
                JSONObject gateways = copy(u.getJSONObject("gateways"));
                // the app's PEC IPG item serves every type but "bill" (GatewayPecIpgClickListener)
                if (s(p, "Type").equals("bill")) gateways.put("PecIPG", "0");
                return ok(obj("gateways", gateways));
            }
            case "LoanInquiry": case "AccountInquiry": {
                String kind = type.equals("LoanInquiry") ? "loans" : "accounts", t = s(p, "T");
                JSONObject it = t.equals("id") ? find(bank.getJSONArray(kind), "Id", s(p, "I"))
                        : t.equals("code") ? findCode(bank.getJSONArray(kind), s(p, "C")) : null;
                need(it != null, kind.equals("loans") ? NO_LOAN : NO_ACCOUNT);
                if (it.has("Notice")) return reply(0, it.getString("Notice"), null);   // a closed item: status 0, a message and no data
                if (!s(p, "A").isEmpty()) {   // the item found is saved in the user's list under the alias
                    JSONObject mine = find(u.getJSONArray(kind), "PayID", it.getString("PayID"));
                    if (mine == null) u.getJSONArray(kind).put(mine = obj("PayID", it.getString("PayID")));
                    mine.put("Alias", s(p, "A"));
                }
                return ok(view(kind, it, cp));
            }
            case "GetLoans": case "GetAccounts": {
                String kind = type.equals("GetLoans") ? "loans" : "accounts";
                JSONArray out = new JSONArray();
                for (JSONObject mine : list(u.getJSONArray(kind))) {
                    JSONObject it = find(bank.getJSONArray(kind), "PayID", mine.getString("PayID"));
                    if (it != null) out.put(view(kind, it, cp).put("Alias", mine.getString("Alias")).put("Payable", it.getInt("Payable")));
                }
                return ok(obj(kind, out));
            }
            case "UpdateLoan": {
                JSONObject l = item("loans", "PayID", s(p, "Id"), NO_LOAN);
                return ok(pick(l, LOAN).put("AvailableRemain", l.getString("AvailableRemain")));
            }
            case "UpdateAccount": return ok(view("accounts", item("accounts", "PayID", s(p, "Id"), NO_ACCOUNT), cp));
            case "EditLoanAlias": case "EditAccountAlias": {
                JSONObject mine = find(u.getJSONArray(type.equals("EditLoanAlias") ? "loans" : "accounts"), "PayID", s(p, "PI"));
                need(mine != null, NOT_MINE);
                need(!s(p, "A").isEmpty(), "نام مستعار را وارد کنید.");
                mine.put("Alias", s(p, "A"));
                return reply(0, "نام مستعار تغییر کرد.", null);
            }
            case "DeleteLoan": case "DeleteAccount": {
                String kind = type.equals("DeleteLoan") ? "loans" : "accounts", id = s(p, "Id"), code = s(p, "Code");
                JSONArray mine = u.getJSONArray(kind);
                for (int i = 0; i < mine.length(); i++) {
                    JSONObject it = find(bank.getJSONArray(kind), "PayID", mine.getJSONObject(i).getString("PayID"));
                    if (it != null && (id.equals(it.getString("Id")) || id.equals(it.getString("PayID")))
                            && (code.isEmpty() || code.equals("null") || codeKey(code).equals(codeKey(it.getString("Code"))))) {
                        mine.remove(i);
                        return reply(0, "از فهرست شما حذف شد.", null);
                    }
                }
                throw new Refused(-1, NOT_MINE);
            }
            case "GetAllTransactions": {
                JSONArray out = new JSONArray();
                for (JSONObject t : newestFirst(u))
                    if (s(p, "PayId").isEmpty() || s(p, "PayId").equals(t.optString("ref"))) out.put(pick(t, TX));
                return ok(obj("transactions", out));
            }
            case "GetLoanTransactions": case "GetAccountTransactions": {
                boolean loan = type.equals("GetLoanTransactions");
                String payId = s(p, "PayId");
                item(loan ? "loans" : "accounts", "PayID", payId, loan ? NO_LOAN : NO_ACCOUNT);
                JSONObject mine = find(u.getJSONArray(loan ? "loans" : "accounts"), "PayID", payId);
                JSONArray out = new JSONArray();
                for (JSONObject t : newestFirst(u)) {
                    if (!t.getString("type").equals(loan ? "Loan" : "Account") || !payId.equals(t.optString("ref"))) continue;
                    JSONObject r = new JSONObject();
                    for (String[] f : PAYMENT) r.put(f[0], t.optString(f[1]));
                    out.put(mine == null ? r : r.put("alias", mine.getString("Alias")));
                }
                return ok(obj("transactions", out));
            }
            case "GetTurnover": {
                String from = s(p, "FromDate").replace("/", ""), to = s(p, "ToDate").replace("/", "");
                need(from.matches("\\d{8}") && to.matches("\\d{8}") && from.compareTo(to) <= 0, "بازه تاریخ نادرست است.");
                JSONObject it = findCode(bank.getJSONArray("accounts"), s(p, "Code"));
                if (it == null) it = findCode(bank.getJSONArray("loans"), s(p, "Code"));
                need(it != null, NO_ACCOUNT);
                JSONArray out = new JSONArray();
                for (JSONObject r : list(it.getJSONArray("turnover"))) {
                    String d = r.getString("Date").replace("/", "");
                    if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) out.put(pick(r, TURNOVER));
                }
                return ok(obj("transactions", out));
            }
            case "ChequeInquiry":
                for (JSONObject c : list(bank.getJSONArray("cheques"))) {
                    if (!codeKey(c.getString("Code")).equals(codeKey(s(p, "Code"))) || !c.getString("Serial").equals(s(p, "Serial"))) continue;
                    need(c.getString("Amount").equals(amount(s(p, "Amount"))), "مبلغ چک با مبلغ ثبت‌شده همخوانی ندارد.");
                    return reply(0, "چک " + c.getString("Serial") + ": " + c.getString("Status") + " (" + c.getString("Date") + ")", null);
                }
                throw new Refused(-1, "چکی با این مشخصات یافت نشد.");
            case "GetPreNumbers": {
                JSONArray out = new JSONArray();
                JSONObject ops = bank.getJSONObject("pre_numbers");
                for (String op : keys(ops))
                    for (String pre : ops.getString(op).split(" ")) out.put(obj("pre_number", pre, "operator", op));
                return ok(obj("pre_numbers", out));
            }
            case "GetCharities": {
                JSONArray out = new JSONArray();
                for (JSONObject c : list(bank.getJSONArray("charities"))) out.put(pick(c, "id", "name", "logo", "description"));
                return ok(obj("charities", out));
            }
            case "GetMessages": {
                JSONArray out = copy(u.getJSONArray("messages"));
                for (JSONObject m : list(out)) m.put("link", m.getString("link").replace("{base}", base.replaceFirst("^http://", "")));   // the app puts the scheme before a link
                return ok(obj("messages", out));
            }
            case "GetStoreToken": {
                String t = hex(16);
                links.put(t, obj("kind", "store", "cellphone", cp));
                return ok(obj("token", t, "hosts", copy(defaults.getJSONArray("store_hosts"))));
            }
            case "IPGCardTransferGetToken": {
                String from = s(p, "SPn").replaceAll("[\\s-]", ""), to = s(p, "DPn").replaceAll("[\\s-]", ""), a = amount(s(p, "A"));
                need(from.matches("\\d{16}") && to.matches("\\d{16}"), "شماره کارت باید ۱۶ رقم باشد.");
                need(!from.equals(to), "کارت مبدأ و مقصد یکی است.");
                need(!a.isEmpty(), BAD_AMOUNT);
                String t = hex(16);
                links.put(t, obj("kind", "card", "cellphone", cp, "from", mask(from), "to", mask(to), "amount", a));
                return ok(obj("ipg_card_transfer_url", base + "api/CardTransfer/" + t));
            }
            case "BillInquiry": return billInquiry(s(p, "Type"), s(p, "Parameter"));
            case "GetCredits": {
                JSONArray out = new JSONArray();
                for (JSONObject c : list(u.getJSONArray("credits"))) out.put(creditView(c));
                return ok(obj("Credits", out, "Amount", bank.getString("credit_price")));
            }
            case "StoreCredit": {
                need(s(p, "Mobile").matches("09\\d{9}"), BAD_MOBILE);
                need(nationalIdOk(s(p, "NID")), "کد ملی نادرست است.");
                need(s(p, "CreditType").equals("Credit-Standard"), "نوع گزارش ناشناخته است.");
                JSONObject c = obj("CreditId", nextCredit++, "Mobile", s(p, "Mobile"), "NID", s(p, "NID"), "Type", "Credit-Standard",
                        "Status", "ForSendSMS", "Date", today(), "Amount", bank.getString("credit_price"));
                u.getJSONArray("credits").put(c);
                return reply(0, "درخواست گزارش اعتبارسنجی ثبت شد.", pick(c, "CreditId", "Status", "Amount"));
            }
            case "SendCreditSMS": case "CreditStatus": {   // the app's "creditStatus" request (ForSendSMS / retry)
                JSONObject c = credit(u, s(p, "CreditId"));
                String st = c.getString("Status");
                if (st.equals("ForSendSMS") || (st.equals("ForVerify") && s(p, "Retry").equals("1"))) {
                    String code = digits(5);
                    creditCodes.put(c.getInt("CreditId"), code);
                    sms(c.getString("Mobile"), "credit report code " + code + " (credit " + c.getInt("CreditId") + ")");
                    c.put("Status", "ForVerify");
                }
                return reply(0, "کد تأیید پیامک شد.", pick(c, "CreditId", "Status"));
            }
            case "VerifyCreditSMS": {
                JSONObject c = credit(u, s(p, "CreditId"));
                if (c.getString("Status").equals("ForVerify")) {
                    need(s(p, "OTP").equals(creditCodes.get(c.getInt("CreditId"))), "کد تأیید نادرست است.");
                    c.put("Status", "ForPay");
                    creditCodes.remove(c.getInt("CreditId"));
                }
                return reply(0, "کد تأیید شد.", pick(c, "CreditId", "Status"));
            }
            case "CreditInquiry": {
                JSONObject c = credit(u, s(p, "CreditId"));
                if (!c.getString("Status").matches("ForCredit|Done")) throw new Refused(1, "گزارش هنوز آماده نیست؛ ابتدا هزینه آن را بپردازید.");
                // No report is produced here. The code is made up on the first inquiry from "CR"
                // and eight random upper-case hex digits, and later inquiries return the same
                // code.
                if (c.optString("Code").isEmpty()) c.put("Code", "CR" + hex(4).toUpperCase());
                c.put("Status", "Done");
                return ok(pick(c, "Code"));
            }
            case "ConfirmPecMPLSale": case "ConfirmPecMPLBill": {
                JSONObject o = null;
                for (JSONObject x : orders.values()) if (x.getString("res_num").equals(s(p, "ResNum")) && x.getString("cellphone").equals(cp)) o = x;
                need(o != null, "سفارش پرداختی با این شماره یافت نشد.");
                if (o.getString("status").equals("Paid")) throw new Refused(1, "این پرداخت قبلاً ثبت شده است.");
                String data = s(p, "Data");
                // In this stub, a Data value that is neither empty nor a whole number counts as a
                // successful payment and is settled at once. Nothing is checked with a payment
                // provider, as a live card payment would be.
                if (data.isEmpty() || data.matches("-?\\d+")) {   // the MPL library passes its error code on failure
                    o.put("status", "Failed");
                    throw new Refused(-1, "پرداخت انجام نشد (کد " + data + ").");
                }
                settle(o, "PEC");
                return reply(0, "پرداخت ثبت شد.", null);
            }
            default:
                need(type.matches("Get(Pec|BP|FanAva)PaymentOrderId|GetPecMPL(Sale|Bill)Token"), "نوع درخواست ناشناخته است: " + type);
                return newOrder(type, p, cp, u);
        }
    }

    // ------------------------------------------------------------------ sign-in

    private JSONObject signIn(String type, JSONObject p, Headers h) throws JSONException, Refused {
        String c = s(p, "Cellphone");
        switch (type) {
            case "StoreInstallerInformation":
                BankServer.log("installation reported by device " + h.getFirst("Device-Id") + ", RegId " + s(p, "RegId"));
                return reply(0, "ثبت شد.", null);
            case "RequestActivationCode": {
                need(c.matches("09\\d{9}"), BAD_MOBILE);
                String code = digits(5);
                codes.put(c, code);
                verified.remove(c);
                sms(c, "code " + code);
                return reply(0, "کد فعال‌سازی پیامک شد.", null);
            }
            case "VerifyActivationCode":
                need(codes.containsKey(c) && codes.get(c).equals(s(p, "Code")), "کد فعال‌سازی نادرست است.");
                if (!users.has(c)) {   // new number: LoginActivity opens its registration step on status 0
                    verified.add(c);
                    return reply(0, "کد تأیید شد؛ لطفاً ثبت‌نام کنید.", null);
                }
                codes.remove(c);
                addDevice(users.getJSONObject(c), device(h));
                return reply(1, "خوش آمدید.", obj("user", obj("name", users.getJSONObject(c).getString("name"), "cellphone", c)));
            case "RegisterUser": {
                if (users.has(c)) throw new Refused(1, "این شماره قبلاً ثبت‌نام شده است.");
                need(verified.contains(c) && s(p, "Password").equals(codes.get(c)), "کد فعال‌سازی نادرست است.");
                need(!s(p, "Name").isEmpty(), "نام را وارد کنید.");
                JSONObject u = fillDefaults(obj("name", s(p, "Name"), "type", s(p, "Type")));
                users.put(c, u);
                addDevice(u, device(h));
                codes.remove(c);
                verified.remove(c);
                return reply(0, "ثبت‌نام انجام شد.", obj("user", obj("name", s(p, "Name"), "cellphone", c)));
            }
            default: {   // GetAccessToken; status 1 makes the app log out
                String[] b = basic(h.getFirst("Authorization"));
                need(b != null, "اطلاعات ورود ارسال نشده است.");
                if (!users.has(b[0])) throw new Refused(1, "کاربری با این شماره ثبت نشده است.");
                need(c.isEmpty() || c.equals(b[0]), "درخواست با کاربر واردشده همخوانی ندارد.");
                JSONArray devs = users.getJSONObject(b[0]).getJSONArray("devices");
                if (!contains(devs, "*") && !contains(devs, b[1])) throw new Refused(1, "این دستگاه برای این شماره ثبت نشده است؛ دوباره وارد شوید.");
                String t = hex(24);
                tokens.put(t, b[0]);
                expiry.put(t, System.currentTimeMillis() + tokenMillis);
                String exp = LocalDateTime.now().plusSeconds(tokenMillis / 1000).withNano(0).toString().replace('T', ' ');
                return ok(obj("token", obj("access_token", t, "token_type", "Bearer", "expires_at", exp),
                        "update", copy(defaults.getJSONObject("update")), "public_key", publicKey));
            }
        }
    }

    /** The cellphone of a live access token in an Authorization value ("Bearer t" or "t"), or null. */
    synchronized String userFor(String authorization) {
        if (authorization == null || authorization.isBlank()) return null;
        String[] parts = authorization.trim().split("\\s+");
        Long until = expiry.get(parts[parts.length - 1]);
        return until == null || until < System.currentTimeMillis() ? null : tokens.get(parts[parts.length - 1]);
    }

    /** {user, password} of a Basic Authorization value (MIME base64: line breaks allowed), or null. */
    static String[] basic(String header) {
        if (header == null || !header.trim().startsWith("Basic ")) return null;
        try {
            String v = new String(Base64.getMimeDecoder().decode(header.trim().substring(6).trim()), StandardCharsets.UTF_8);
            return v.contains(":") ? v.split(":", 2) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String device(Headers h) {
        String d = h.getFirst("Device-Id");
        String[] b = basic(h.getFirst("Authorization"));
        return d != null && !d.isBlank() ? d.trim() : b == null ? "" : b[1];
    }

    private static void addDevice(JSONObject u, String dev) throws JSONException {
        if (!dev.isEmpty() && !contains(u.getJSONArray("devices"), dev)) u.getJSONArray("devices").put(dev);
    }

    // ------------------------------------------------------------------ views, bills, credits

    /** A loan, or an account whose balances only its owner sees (others get "null", hidden by the app). */
    private JSONObject view(String kind, JSONObject it, String cp) throws JSONException {
        if (kind.equals("loans")) return pick(it, LOAN);
        JSONObject v = pick(it, ACCOUNT);
        return it.optString("Owner").equals(cp) ? v : v.put("Balance", "null").put("AvailableBalance", "null");
    }

    private JSONObject billInquiry(String type, String param) throws JSONException, Refused {
        int weg = type.equals("Gas") ? 2 : List.of("Water", "Electricity", "GasByBillId").indexOf(type);
        if (weg >= 0) {   // the second-last digit of a bill id tells its kind: 1 water, 2 electricity, 3 gas
            need(param.length() > 1 && param.charAt(param.length() - 2) == '1' + weg, "شناسه قبض با نوع قبض همخوانی ندارد.");
            JSONObject b = find(bank.getJSONArray("bills"), "bill_id", param);
            need(b != null, "قبضی با این شناسه یافت نشد.");
            if (b.optBoolean("paid")) throw new Refused(1, "این قبض پرداخت شده است.");
            return ok(pick(b, "bill_id", "pay_id", "amount", "date"));
        }
        need(type.matches("(Mobile|Tel)(Now)?"), "نوع قبض ناشناخته است.");
        for (JSONObject ph : list(bank.getJSONArray("phone_bills"))) {
            if (!ph.getString("Phone").equals(param) || !type.startsWith(ph.getString("Type"))) continue;
            JSONObject b = ph.getJSONObject(type.endsWith("Now") ? "mid" : "final");   // Now = mid-term bill
            if (b.optBoolean("paid")) throw new Refused(1, "این قبض پرداخت شده است.");
            return ok(pick(b, "bill_id", "pay_id", "amount"));
        }
        throw new Refused(-1, "قبضی برای این شماره یافت نشد.");
    }

    private JSONObject findBill(String billId, String payId) throws JSONException {
        for (JSONObject b : list(bank.getJSONArray("bills")))
            if (b.getString("bill_id").equals(billId) && b.getString("pay_id").equals(payId)) return b.put("kind", b.getString("Type"));
        for (JSONObject ph : list(bank.getJSONArray("phone_bills")))
            for (String k : new String[]{"final", "mid"}) {
                JSONObject b = ph.getJSONObject(k);
                if (b.getString("bill_id").equals(billId) && b.getString("pay_id").equals(payId))
                    return b.put("kind", ph.getString("Type")).put("phone", ph.getString("Phone"));
            }
        return null;
    }

    private JSONObject credit(JSONObject u, String id) throws JSONException, Refused {
        JSONObject c = find(u.getJSONArray("credits"), "CreditId", id);
        need(c != null, "درخواست اعتبارسنجی یافت نشد.");
        return c;
    }

    private static JSONObject creditView(JSONObject c) throws JSONException {
        String st = c.getString("Status");
        return pick(c, "CreditId", "Mobile", "NID", "Type", "Status", "Date", "Amount").put("PType", "گزارش اعتبارسنجی استاندارد")
                .put("PStatus", Map.of("ForSendSMS", "در انتظار ارسال پیامک", "ForVerify", "در انتظار تأیید کد", "ForPay",
                        "در انتظار پرداخت", "ForCredit", "در حال تهیه گزارش", "Done", "گزارش آماده است").getOrDefault(st, st));
    }

    // ------------------------------------------------------------------ payments

    /**
     * GetPecPaymentOrderId, GetBPPaymentOrderId, GetFanAvaPaymentOrderId, GetPecMPLSaleToken, GetPecMPLBillToken:
     * checks what is paid for and keeps a pending order with the transaction it becomes once paid.
     */
    private JSONObject newOrder(String req, JSONObject p, String cp, JSONObject u) throws JSONException, Refused {
        String type = s(p, "Type"), a = amount(s(p, "Amount")), id = s(p, "ID"), title;
        need(!req.equals("GetPecMPLBillToken") || type.equals("bill"), "این درگاه فقط برای پرداخت قبض است.");
        String[] tx;   // type, p_type, alias_billtype, id_billid, code_payid, ownername_terminalid, number
        switch (type) {
            case "toseasr": case "toseasr_account": {
                boolean loan = type.equals("toseasr");
                JSONObject it = item(loan ? "loans" : "accounts", "PayID", id, loan ? NO_LOAN : NO_ACCOUNT);
                JSONObject mine = find(u.getJSONArray(loan ? "loans" : "accounts"), "PayID", id);
                need(it.getInt("Payable") == 1, loan ? "این تسهیلات قابل پرداخت نیست." : "واریز به این حساب ممکن نیست.");
                need(!loan || (!a.isEmpty() && Long.parseLong(a) <= Long.parseLong(it.getString("AvailableRemain"))), BAD_AMOUNT);
                title = (loan ? "قسط تسهیلات " : "واریز به حساب ") + it.getString("Code");
                tx = new String[]{loan ? "Loan" : "Account", loan ? "پرداخت قسط" : "واریز به حساب", mine != null ? mine.getString("Alias")
                        : it.getString("OwnerName"), it.getString("Id"), it.getString("Code"), it.getString("OwnerName"), ""};
                break;
            }
            case "charge": {   // Tarabord "1": a number ported to another operator, so its prefix is not checked
                JSONObject prod = bank.getJSONObject("charge_products").optJSONObject(id);
                String mobile = s(p, "MobileNumber");
                need(prod != null, "نوع شارژ ناشناخته است.");
                need(mobile.matches("09\\d{9}"), BAD_MOBILE);
                need(s(p, "Tarabord").equals("1") || bank.getJSONObject("pre_numbers").getString(prod.getString("operator"))
                        .contains(mobile.substring(0, 4)), "این شماره متعلق به اپراتور دیگری است.");
                title = prod.getString("title") + " " + mobile;
                tx = new String[]{"Charge", "خرید شارژ", prod.getString("operator_name"), mobile, prod.getString("title"), "", mobile};
                break;
            }
            case "charity": {
                JSONObject c = item("charities", "id", id, "خیریه‌ای با این شناسه یافت نشد.");
                title = "کمک به " + c.getString("name");
                tx = new String[]{"Charity", "کمک به خیریه", c.getString("name"), c.getString("account_id"), c.getString("account_code"), c.getString("name"), ""};
                break;
            }
            case "credit": {
                JSONObject c = credit(u, id);
                need(c.getString("Status").equals("ForPay"), "این درخواست در انتظار پرداخت نیست.");
                a = c.getString("Amount");
                title = "گزارش اعتبارسنجی " + c.getString("NID");
                tx = new String[]{"Credit", "گزارش اعتبارسنجی", "گزارش اعتبارسنجی استاندارد", c.getString("Mobile"), c.getString("NID"), "", ""};
                break;
            }
            case "bill": {
                JSONObject b = findBill(s(p, "BillId"), s(p, "PayId"));
                need(b != null, "قبضی با این شناسه و شناسه پرداخت یافت نشد.");
                if (b.optBoolean("paid")) throw new Refused(1, "این قبض پرداخت شده است.");
                a = b.getString("amount");
                id = b.getString("bill_id") + "/" + b.getString("pay_id");
                title = "قبض " + b.getString("bill_id");
                tx = new String[]{"Bill", "پرداخت قبض", KIND_NAMES.get(b.getString("kind")), b.getString("bill_id"), b.getString("pay_id"), "", b.optString("phone")};
                break;
            }
            default: throw new Refused(-1, "نوع پرداخت ناشناخته است.");
        }
        need(!a.isEmpty(), BAD_AMOUNT);
        String gateway = req.startsWith("GetPecMPL") ? "PecMPL" : req.replace("Get", "").replace("PaymentOrderId", "IPG");
        JSONObject fee = bank.getJSONObject("fee"), t = new JSONObject();
        for (int i = 0; i < 7; i++) t.put(TX[i < 2 ? i : i == 6 ? 11 : i + 1], tx[i]);   // TX[2] is amount, TX[11] number
        JSONObject o = obj("order_id", String.valueOf(nextOrder++), "res_num", digits(12), "token", hex(16), "cellphone", cp, "type", type,
                "ref", id, "title", title, "amount", a, "gateway", gateway, "status", "Pending", "fee_amount", fee.getString("amount"), "tx", t);
        orders.put(o.getString("order_id"), o);
        BankServer.log("order " + o.getString("order_id") + " (" + gateway + ", res_num " + o.getString("res_num")
                + "): " + title + ", " + a + " rials, waiting for payment");
        switch (req) {
            case "GetPecMPLBillToken": return ok(pick(o, "token", "res_num"));
            case "GetPecMPLSaleToken": return ok(pick(o, "token", "res_num", "fee_amount").put("order_id", o.getInt("order_id")).put("fee_string", fee.getString("text")));
            case "GetPecPaymentOrderId": return ok(pick(o, "order_id", "fee_amount").put("fee_string", fee.getString("text")));
            default: return ok(pick(o, "order_id"));
        }
    }

    /** Marks an order paid, applies it to the loan, account, bill or credit, and records it as the user's transaction. */
    synchronized JSONObject settle(JSONObject o, String psp) throws JSONException {
        JSONObject u = users.getJSONObject(o.getString("cellphone")), t = copy(o.getJSONObject("tx"));
        String a = o.getString("amount"), ref = o.getString("ref"), type = o.getString("type");
        o.put("status", "Paid");
        // The card number is a fixed prefix and four random digits, and the trace number is six
        // random digits, rather than the card and trace of an actual payment.
        t.put("amount", a).put("psp", psp).put("pan", "610433******" + digits(4)).put("trace_number", digits(6)).put("date", now())
                .put("fee_amount", o.getString("fee_amount")).put("description", o.getString("title")).put("ref", ref).put("order_id", o.getString("order_id"));
        if (t.getString("ownername_terminalid").isEmpty()) t.put("ownername_terminalid", psp);
        if (type.startsWith("toseasr")) {   // loan: the remaining debt goes down; account: the balance goes up
            boolean loan = type.equals("toseasr");
            JSONObject it = find(bank.getJSONArray(loan ? "loans" : "accounts"), "PayID", ref);
            String[] keys = loan ? new String[]{"Remain", "AvailableRemain"} : new String[]{"Balance", "AvailableBalance"};
            for (String k : keys) it.put(k, String.valueOf(Math.max(0, Long.parseLong(it.getString(k)) + (loan ? -1 : 1) * Long.parseLong(a))));
            if (loan && it.getString("NextInstallmentAmount").matches("\\d+") && Long.parseLong(a) >= Long.parseLong(it.getString("NextInstallmentAmount")))
                it.put("NextInstallmentNumber", String.valueOf(Integer.parseInt(it.getString("NextInstallmentNumber")) + 1));
            String[] dt = t.getString("date").split(" ");
            it.getJSONArray("turnover").put(obj("Type", "deposit", "PType", t.getString("p_type"), "Amount", a, "Balance", it.getString(keys[0]),
                    "Time", dt[1] + ":00", "Date", dt[0], "Description", o.getString("title"), "Serial", t.getString("trace_number")));
        } else if (type.equals("credit")) {
            find(u.getJSONArray("credits"), "CreditId", ref).put("Status", "ForCredit");
        } else if (type.equals("bill")) {
            findBill(ref.split("/")[0], ref.split("/")[1]).put("paid", true);
        }
        u.getJSONArray("transactions").put(t);
        BankServer.log("order " + o.getString("order_id") + " paid: recorded as a " + t.getString("type") + " transaction of " + o.getString("cellphone"));
        return t;
    }

    // ------------------------------------------------------------------ in-process access (tests, pages)

    synchronized String activationCode(String cellphone) { return codes.get(cellphone); }

    synchronized String creditCode(int creditId) { return creditCodes.get(creditId); }

    synchronized JSONObject user(String cellphone) throws JSONException {
        return users.has(cellphone) ? copy(users.getJSONObject(cellphone)) : null;
    }

    synchronized JSONObject order(String idOrResNum) throws JSONException {
        for (JSONObject o : orders.values())
            if (o.getString("order_id").equals(idOrResNum) || o.getString("res_num").equals(idOrResNum)) return o;
        return null;
    }

    synchronized JSONObject link(String token) { return links.get(token); }

    synchronized JSONObject creditByCode(String code) throws JSONException {
        for (String c : keys(users))
            for (JSONObject cr : list(users.getJSONObject(c).getJSONArray("credits"))) if (code.equals(cr.optString("Code"))) return copy(cr);
        return null;
    }

    synchronized List<JSONObject> charities() throws JSONException { return list(bank.getJSONArray("charities")); }

    synchronized void setOption(String cellphone, String key, String value) throws JSONException {
        users.getJSONObject(cellphone).getJSONObject("options").put(key, value);
    }

    synchronized void revokeTokens() { tokens.clear(); expiry.clear(); }

    // ------------------------------------------------------------------ helpers

    private JSONObject fillDefaults(JSONObject u) throws JSONException {
        for (String k : new String[]{"devices", "accounts", "loans", "transactions", "credits"}) if (!u.has(k)) u.put(k, new JSONArray());
        for (String k : new String[]{"messages", "gateways", "options"}) if (!u.has(k)) u.put(k, copy(defaults.get(k)));
        return u;
    }

    private List<JSONObject> newestFirst(JSONObject u) throws JSONException {
        List<JSONObject> l = list(u.getJSONArray("transactions"));
        l.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
        return l;
    }

    private JSONObject item(String kind, String key, String value, String unknown) throws JSONException, Refused {
        JSONObject it = find(bank.getJSONArray(kind), key, value);
        need(it != null, unknown);
        return it;
    }

    static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        for (JSONObject o : list(a)) if (!value.isEmpty() && value.equals(o.optString(key))) return o;
        return null;
    }

    static JSONObject findCode(JSONArray a, String code) throws JSONException {
        for (JSONObject o : list(a)) if (codeKey(code).equals(codeKey(o.getString("Code")))) return o;
        return null;
    }

    /** "p1/p2/p3/p4" with spaces and leading zeros of each part ignored. */
    static String codeKey(String code) {
        StringBuilder b = new StringBuilder();
        for (String part : code.split("/")) b.append(part.trim().replaceFirst("^0+(?!$)", "")).append('/');
        return b.toString();
    }

    /** A positive whole amount without separators, or "". */
    static String amount(String a) {
        String v = a.replaceAll("[,\\s٬]", "").replaceFirst("^0+", "");
        return v.matches("\\d{1,15}") ? v : "";
    }

    static boolean nationalIdOk(String n) {
        if (!n.matches("\\d{10}") || n.chars().distinct().count() == 1) return false;
        int sum = 0;
        for (int i = 0; i < 9; i++) sum += (n.charAt(i) - '0') * (10 - i);
        int r = sum % 11;
        return n.charAt(9) - '0' == (r < 2 ? r : 11 - r);
    }

    private static String mask(String card) { return card.substring(0, 6) + "******" + card.substring(12); }

    private static void need(boolean ok, String message) throws Refused { if (!ok) throw new Refused(-1, message); }

    static JSONObject reply(int status, String message, JSONObject data) throws JSONException {
        JSONObject r = obj("Status", status, "Message", message);
        return data == null ? r : r.put("Data", data);
    }

    private static JSONObject ok(JSONObject data) throws JSONException { return reply(0, "انجام شد.", data); }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src.has(k) ? src.get(k) : "");
        return o;
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T json) throws JSONException {
        return (T) (json instanceof JSONArray ? new JSONArray(json.toString()) : new JSONObject(json.toString()));
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static List<String> keys(JSONObject o) {
        List<String> l = new ArrayList<>();
        o.keys().forEachRemaining(l::add);
        return l;
    }

    private static boolean contains(JSONArray a, String v) {
        for (int i = 0; i < a.length(); i++) if (v.equals(a.optString(i))) return true;
        return false;
    }

    static String s(JSONObject p, String key) { return p.optString(key, "").trim(); }

    private String digits(int n) {
        StringBuilder b = new StringBuilder().append(1 + rnd.nextInt(9));
        while (b.length() < n) b.append(rnd.nextInt(10));
        return b.toString();
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    /** The SMS stand-in: the text goes to the console. */
    private static void sms(String to, String text) { System.out.println("SMS to " + to + ": " + text); }

    static String now() {
        LocalDateTime t = LocalDateTime.now();
        return persian(t.toLocalDate()) + String.format(" %02d:%02d", t.getHour(), t.getMinute());
    }

    static String today() { return persian(LocalDate.now()); }

    /** A Gregorian date in the Persian calendar as yyyy/MM/dd, the app's date format. */
    static String persian(LocalDate g) {
        int gy = g.getYear(), gm = g.getMonthValue(), gy2 = gm > 2 ? gy + 1 : gy;
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + g.getDayOfMonth() + before[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) { jy += (days - 1) / 365; days = (days - 1) % 365; }
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30, jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format("%04d/%02d/%02d", jy, jm, jd);
    }
}
