/*
 * Runs a local HTTP server on a free loopback port that stands in for the app's back end, with all
 * three services sharing one Account built from the seed.json resource. startForApp sets the
 * norraren.server and net.gartelix.gateway system properties to this server's URL only after it
 * has started. REST calls go to rest, which sends a GET to a reply chosen by the leading method
 * name and a POST to a reply chosen by the full path, and answers 404 when the name is unknown.
 * SOAP calls go to soap, which takes the method and its parameters out of the body with regular
 * expressions, gets a reply from Account and wraps it in a response envelope, or answers with a
 * Fault.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's server, which can't be had: one small working server on this machine that
 * answers the app's REST service (NorrarenApp.mainurl + "/" + NorrarenApp.path + method), its SOAP 1.1 login
 * service (NorrarenApp.loginurl) and, through GatewayHandler at /gateway, the payment gateway. Its state is
 * one customer account (Account), loaded from seed.json and changed by what the app posts.
 */
public final class StandInServer {

    /** NorrarenApp.path */
    private static final String REST = "/api/PWFApp/";
    /** Where NorrarenApp.loginurl points when the property norraren.server is set. */
    private static final String SOAP = "/Pwfcustwebser/CustomerWebwcfservice.svc";
    /** NorrarenApp.targetnamespace */
    private static final String NAMESPACE = "http://tempuri.org/";

    private final HttpServer server;
    private final Account account;

    private StandInServer(HttpServer server, Account account) {
        this.server = server;
        this.account = account;
    }

    /**
     * Starts the server on a free port of 127.0.0.1 with the seed data and points the app (norraren.server)
     * and the gateway client (net.gartelix.gateway) at it.
     */
    public static StandInServer startForApp() throws IOException {
        JsonObject seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Account account = new Account(seed);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInServer s = new StandInServer(http, account);
        http.createContext(REST, s::rest);
        http.createContext(SOAP, s::soap);
        http.createContext("/gateway", new GatewayHandler(account.merchantLogin(), account.merchantPassword()));
        http.start();
        System.setProperty("norraren.server", s.url());
        System.setProperty("net.gartelix.gateway", s.url() + "/gateway");
        return s;
    }

    /** The base URL, for example http://127.0.0.1:PORT. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * For tests only: sets one value of the account's "plan" or "delivery" rules of seed.json (for
     * example "plan", "isauto", "1"), as the next reads show it; returns the value it replaces.
     */
    public String setSeedValueForTest(String section, String key, String value) {
        return account.setSeedValueForTest(section, key, value);
    }

    // ---- REST

    private void rest(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getRawPath().substring(REST.length());
        JsonElement reply;
        if (ex.getRequestMethod().equals("POST")) {
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            reply = post(call.endsWith("/") ? call.substring(0, call.length() - 1) : call, body);
        } else {
            reply = get(call, query(ex.getRequestURI().getRawQuery()));
        }
        if (reply == null) {
            send(ex, 404, "text/plain", "Not found: " + call);
        } else {
            send(ex, 200, "application/json; charset=utf-8", reply.toString());
        }
    }

    /** GET paths end in the user id (method + UID, "/" between them or not); null for an unknown method or profile. */
    private JsonElement get(String call, Map<String, String> query) {
        String[] methods = {"getmyprofile", "DeliveryRequest", "GetUserPayBillV1", "GetUserOrderIbox", "GetUserPaymentInbox",
                "GetCCInbox", "GetEFTInbox", "GetUserServiceIbox", "ServiceRequest", "GetSupportInbox", "DashboardInbox",
                "GetTankMonitor", "GetTrendingInboxbyidTest", "GetRefAccountCodesbyaccount", "SendPFNotificationGET"};
        String method = null;
        for (String m : methods) if (call.startsWith(m)) method = m;
        if (method == null) return null;
        String id = URLDecoder.decode(call.substring(method.length()), StandardCharsets.UTF_8);
        if (id.startsWith("/")) id = id.substring(1);
        switch (method) {
            case "SendPFNotificationGET":
                return account.notification(query.get("strmessagetoken"), query.get("strpaymenttoken"));
            case "GetRefAccountCodesbyaccount":
                return account.isAccount(id) ? account.referralCodes() : null;
            case "GetTrendingInboxbyidTest": {
                String[] parts = id.split(",");
                if (!account.isUser(parts[0])) return new JsonArray();
                return account.trending(parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
            }
            case "getmyprofile":
                return account.isUser(id) ? account.profile() : null;
            default:
                if (!account.isUser(id)) return new JsonArray();
        }
        switch (method) {
            case "DeliveryRequest": return account.deliveryRequest();
            case "GetUserPayBillV1": return account.payBill();
            case "GetUserOrderIbox": return account.orderInbox();
            case "GetUserPaymentInbox": return account.paymentInbox();
            case "GetCCInbox": return account.ccInbox();
            case "GetEFTInbox": return account.eftInbox();
            case "GetUserServiceIbox": return account.serviceInbox();
            case "ServiceRequest": return account.serviceRequest();
            case "GetSupportInbox": return account.supportInbox();
            case "DashboardInbox": return account.dashboard();
            default: return account.tankMonitor();
        }
    }

    /** POST bodies are the Gson form of the app's model; null for an unknown method. */
    private JsonElement post(String method, JsonObject body) {
        switch (method) {
            case "PostPaymentProcess": return account.pay(body);
            case "PostOrderDataJson": return account.placeOrder(body);
            case "PostOrderWithPaymentProcessJson": return account.placePrepaidOrder(body);
            case "PostAddCC": return account.addOrEditCard(body);
            case "PostDelCC": return account.deleteCard(body);
            case "PostAddEFT": return account.addOrEditEft(body);
            case "PostDelEFT": return account.deleteEft(body);
            case "PostServiceDataJson": return account.requestService(body);
            case "PostSupportdataJson": return account.requestSupport(body);
            case "PostEditTankInfo": return account.updateTank(body);
            case "PostEditProfileAddress": return account.editAddress(body);
            case "PostReferraldataJson": return account.refer(body);
            default: return null;
        }
    }

    /** The query as sent: only "%xx" is decoded, so a "+" of Base64 text stays a "+". */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- SOAP 1.1

    private static final Pattern BODY = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?([\\w.-]+)[^>]*>(.*?)</(?:[\\w.-]+:)?\\1\\s*>",
            Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<(?:[\\w.-]+:)?([\\w.-]+)[^>]*?(?:/>|>([^<]*)</(?:[\\w.-]+:)?\\1\\s*>)");

    /** Body/<method xmlns=namespace>/<param>value</param>...; answers Body/<method>Response/<method>Result>. */
    private void soap(HttpExchange ex) throws IOException {
        String xml = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = BODY.matcher(xml);
        if (!m.find()) {
            fault(ex, "No SOAP body");
            return;
        }
        String method = m.group(1);
        Map<String, String> p = new LinkedHashMap<>();
        Matcher pm = PARAM.matcher(m.group(2));
        while (pm.find()) p.put(pm.group(1), pm.group(2) == null ? "" : unescape(pm.group(2)));
        String result;
        switch (method) {
            case "ValidateLoginMobileAndroidV1":
                result = account.login(p.get("strusernaee"), p.get("strpass"), p.get("strtoken"));
                break;
            case "CheckSignupOTP":
                result = account.checkSignupCode(p.get("strAccount"), p.get("strCode"));
                break;
            case "CheckSignupOTPNextAndroidV3":
                result = account.completeSignup(p.get("strEmailadd"), p.get("strPass"), p.get("strAccount"), p.get("strCode"),
                        p.get("strtoken"), p.get("strmobilephone"));
                break;
            case "Forgotpasswordsend":
                result = account.forgotPassword(p.get("strEmailadd"), p.get("strAccount"));
                break;
            default:
                fault(ex, "Unknown method " + method);
                return;
        }
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + escape(result)
                + "</" + method + "Result></" + method + "Response></s:Body></s:Envelope>");
    }

    private static void fault(HttpExchange ex, String message) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                + "<faultcode>s:Client</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</s:Fault></s:Body></s:Envelope>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
