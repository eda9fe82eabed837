/*
 * Stand-in for the bank's server (not the real service): the pages a browser or WebView opens
 * (payment gateway pages, credit-report file, card transfer, store pages) and the charity logos.
 * The gateway pages only say what was asked; nothing is ever marked paid from here.
 */
package bank.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

final class Pages {

    private static final Map<String, String> GATEWAYS = Map.of("PecIPGPayment", "PEC IPG",
            "BPIPGPayment", "BehPardakht IPG", "FanAvaIPGPayment", "FanAva IPG");

    static void get(BankServer s, HttpExchange ex, String path, String query) throws Exception {
        Bank bank = s.bank;
        String rest = path.startsWith("/api/") ? path.substring(5) : "";
        String kind = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        String id = rest.contains("/") ? decode(rest.substring(rest.indexOf('/') + 1)) : "";
        String page = null;
        if (path.startsWith("/pic/")) {
            logo(bank, ex, path.substring(5));
            return;
        } else if (GATEWAYS.containsKey(kind)) {
            JSONObject o = s.order(id);
            page = o == null ? null : html("Payment gateway stand-in: " + GATEWAYS.get(kind),
                    "Order " + o.getString("order_id") + " (res_num " + o.getString("res_num") + ") for " + o.getString("cellphone"),
                    "For: " + o.getString("title"),
                    "Amount: " + o.getString("amount") + " rials, fee " + o.getString("fee_amount") + " rials",
                    "Order status: " + o.getString("status"),
                    "This stand-in takes no card details and marks nothing paid.");
        } else if (kind.equals("GetCreditFile")) {
            JSONObject c = bank.creditByCode(id);
            page = c == null ? null : html("Credit report file " + id,
                    "Credit report request " + c.getInt("CreditId") + " (" + c.getString("Type") + ") of " + c.getString("Date"),
                    "Mobile: " + c.getString("Mobile") + ", national id: " + c.getString("NID"),
                    "Status: " + c.getString("Status"),
                    "This stand-in holds no credit data; the real report would be shown here.");
        } else if (kind.equals("CardTransfer")) {
            JSONObject t = bank.link(id);
            page = t == null || !t.getString("kind").equals("card") ? null : html("Card transfer page stand-in",
                    "Transfer of " + t.getString("amount") + " rials from card " + t.getString("from") + " to card " + t.getString("to"),
                    "Asked by " + t.getString("cellphone"),
                    "This stand-in takes no card details and moves no money.");
        } else if (path.equals("/web/pwa-store") && query != null) {
            String[] q = decode(query).split("\\?", 2);
            JSONObject t = bank.link(q[0]);
            page = t == null || !t.getString("kind").equals("store") ? null : html("Store page stand-in",
                    "Section: " + (q.length > 1 ? q[1] : "(none)"), "Store token of " + t.getString("cellphone"),
                    "This stand-in sells nothing.");
        } else if (path.equals("/web/pwa-helper")) {
            page = html("Download helper stand-in", "Asked to download: " + (query == null ? "" : decode(query)));
        } else if (path.startsWith("/web/")) {
            page = html("Web page stand-in", "Page: " + decode(path.substring(5)) + (query == null ? "" : "?" + decode(query)));
        }
        if (page == null) page = html("Not found", "Nothing is known here for " + path + (query == null ? "" : "?" + query));
        BankServer.log("GET " + path + (query == null ? "" : "?" + query) + (page.contains("<title>Not found") ? " -> 404" : ""));
        BankServer.send(ex, page.contains("<title>Not found") ? 404 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String html(String title, String... lines) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        for (String l : lines) b.append("<p>").append(esc(l)).append("</p>");
        return b.append("</body></html>").toString();
    }

    /** One solid shape per charity, in the charity's colour from the seed (circle, square, triangle, diamond). */
    private static void logo(Bank bank, HttpExchange ex, String logoPath) throws Exception {
        List<JSONObject> charities = bank.charities();
        for (int i = 0; i < charities.size(); i++) {
            if (!charities.get(i).getString("logo").equals(decode(logoPath))) continue;
            BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.decode(charities.get(i).getString("color")));
            switch (i % 4) {
                case 0: g.fillOval(8, 8, 112, 112); break;
                case 1: g.fillRect(14, 14, 100, 100); break;
                case 2: g.fillPolygon(new Polygon(new int[]{64, 120, 8}, new int[]{10, 116, 116}, 3)); break;
                default: g.fillPolygon(new Polygon(new int[]{64, 120, 64, 8}, new int[]{6, 64, 122, 64}, 4));
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            BankServer.log("GET /pic/" + logoPath);
            BankServer.send(ex, 200, "image/png", out.toByteArray());
            return;
        }
        BankServer.log("GET /pic/" + logoPath + " -> 404");
        BankServer.send(ex, 404, "text/plain; charset=utf-8", "no such logo".getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
