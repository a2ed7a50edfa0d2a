/*
 * Answers each HTTP POST with status 200 and an XML body. The body is read whole, parsed, and
 * dispatched on its root tag. Login and transaction requests share the in-memory session and
 * transaction maps. The counter that numbers transactions is shared too, and `answer` is
 * synchronized over all three. `transact` decides an `Outcome`, and `transactionReply` turns that
 * outcome into the response document.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A stand-in for the payment gateway that the net.gartelix client posts its XML to. It knows one
 * merchant login (the name and password given to the constructor) and keeps its state in memory:
 * the session tokens it has given and the transactions it has answered.
 * <ul>
 * <li>mobileDeviceLoginRequest: the merchant's name and password give a new session token;
 * anything else is refused.</li>
 * <li>createTransactionRequest, signed with that name and password or with a session token it gave
 * (anything else is refused): authCaptureTransaction and authOnlyTransaction approve a card whose
 * number passes the Luhn check and whose expiry (year-month) has not passed, or an EMV payment
 * with its data, and answer with a transaction id and an auth code; captureOnlyTransaction does the
 * same for a card with an auth code; priorAuthCaptureTransaction, refundTransaction and
 * voidTransaction act on the earlier transaction that refTransId names. Other requests are
 * declined or refused with a reason.</li>
 * </ul>
 */
public class GatewayHandler implements HttpHandler {

    private static final String NAMESPACE = "urn:net.gartelix:api:xml:v1";

    private final String loginName;
    private final String password;
    /** session token -> login name */
    private final Map<String, String> sessions = new HashMap<>();
    /** transaction id -> transaction */
    private final Map<String, Charge> transactions = new HashMap<>();
    private long nextTransId = 40000000001L;

    private static class Charge {
        final String type;
        final BigDecimal amount;
        final String authCode;
        boolean captured;
        boolean voided;

        Charge(String type, BigDecimal amount, String authCode, boolean captured) {
            this.type = type;
            this.amount = amount;
            this.authCode = authCode;
            this.captured = captured;
        }
    }

    /** The answer to one transaction request. */
    private static class Outcome {
        final int responseCode;
        final String transId;
        final String authCode;
        final String accountNumber;
        final String reasonCode;
        final String reasonText;

        Outcome(int responseCode, String transId, String authCode, String accountNumber, String reasonCode, String reasonText) {
            this.responseCode = responseCode;
            this.transId = transId;
            this.authCode = authCode;
            this.accountNumber = accountNumber;
            this.reasonCode = reasonCode;
            this.reasonText = reasonText;
        }
    }

    public GatewayHandler(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try (InputStream in = exchange.getRequestBody()) {
            reply = answer(in.readAllBytes()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized String answer(byte[] body) {
        Element request;
        try {
            request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getDocumentElement();
        } catch (Exception e) {
            return refusal("ErrorResponse", "E00003", "The request is not well-formed XML.");
        }
        Element auth = child(request, "merchantAuthentication");
        String name = text(auth, "name");
        switch (request.getTagName()) {
            case "mobileDeviceLoginRequest":
                if (loginName.equals(name) && password.equals(text(auth, "password"))) {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, name);
                    Document reply = reply("mobileDeviceLoginResponse", "Ok", "I00001", "Successful.");
                    add(reply.getDocumentElement(), "sessionToken", token);
                    return dump(reply);
                }
                return refusal("mobileDeviceLoginResponse", "E00007",
                        "User authentication failed due to invalid authentication values.");
            case "createTransactionRequest":
                String token = text(auth, "sessionToken");
                if (token != null) {
                    if (name == null || !name.equals(sessions.get(token))) {
                        return refusal("createTransactionResponse", "E00007", "The session token is unknown or has expired.");
                    }
                } else if (!loginName.equals(name) || !password.equals(text(auth, "password"))) {
                    return refusal("createTransactionResponse", "E00007",
                            "User authentication failed due to invalid authentication values.");
                }
                Outcome outcome = transact(child(request, "transactionRequest"));
                return transactionReply(text(request, "refId"), outcome);
            default:
                return refusal("ErrorResponse", "E00045", "The request " + request.getTagName() + " is not known.");
        }
    }

    private Outcome transact(Element request) {
        String type = text(request, "transactionType");
        if (type == null) {
            return error("3", "The transaction type is invalid.");
        }
        BigDecimal amount = null;
        String amountText = text(request, "amount");
        if (amountText != null) {
            try {
                amount = new BigDecimal(amountText.trim());
            } catch (NumberFormatException e) {
                return error("5", "A valid amount is required.");
            }
        }
        Element payment = child(request, "payment");
        String refTransId = text(request, "refTransId");
        switch (type) {
            case "authCaptureTransaction":
            case "authOnlyTransaction":
            case "captureOnlyTransaction": {
                if (amount == null || amount.signum() <= 0) {
                    return error("5", "A valid amount is required.");
                }
                String authCode = text(request, "authCode");
                if (type.equals("captureOnlyTransaction") && (authCode == null || authCode.isEmpty())) {
                    return error("17", "An authorization code is required.");
                }
                Element card = child(payment, "creditCard");
                String account;
                if (card != null) {
                    String number = text(card, "cardNumber");
                    if (!luhn(number)) {
                        return decline("6", "The credit card number is invalid.");
                    }
                    YearMonth expiry = expiry(text(card, "expirationDate"));
                    if (expiry == null) {
                        return decline("7", "The credit card expiration date is invalid.");
                    }
                    if (expiry.isBefore(YearMonth.now())) {
                        return decline("8", "The credit card has expired.");
                    }
                    account = "XXXX" + number.substring(number.length() - 4);
                } else {
                    String emvData = text(child(payment, "emv"), "emvData");
                    if (emvData == null || emvData.isEmpty()) {
                        return error("33", "A payment is required.");
                    }
                    account = "EMV";
                }
                String transId = String.valueOf(nextTransId++);
                if (!type.equals("captureOnlyTransaction")) {
                    authCode = String.format("%06d", (Long.parseLong(transId) * 7919L) % 1000000L);
                }
                transactions.put(transId, new Charge(type, amount, authCode, !type.equals("authOnlyTransaction")));
                return new Outcome(1, transId, authCode, account, "1", "This transaction has been approved.");
            }
            case "priorAuthCaptureTransaction": {
                Charge charge = transactions.get(refTransId);
                if (charge == null) {
                    return error("16", "The transaction cannot be found.");
                }
                if (!charge.type.equals("authOnlyTransaction") || charge.captured || charge.voided) {
                    return error("47", "The transaction cannot be captured.");
                }
                if (amount != null && amount.compareTo(charge.amount) > 0) {
                    return error("47", "The amount requested for settlement exceeds the amount authorized.");
                }
                charge.captured = true;
                return new Outcome(1, refTransId, charge.authCode, null, "1", "This transaction has been approved.");
            }
            case "refundTransaction": {
                Charge charge = transactions.get(refTransId);
                if (charge == null) {
                    return error("16", "The transaction cannot be found.");
                }
                if (!charge.captured || charge.voided || charge.type.equals("refundTransaction")) {
                    return error("54", "The referenced transaction does not meet the criteria for issuing a credit.");
                }
                if (amount == null || amount.signum() <= 0 || amount.compareTo(charge.amount) > 0) {
                    return error("55", "The credit amount is invalid or exceeds the original amount.");
                }
                String transId = String.valueOf(nextTransId++);
                transactions.put(transId, new Charge(type, amount, null, true));
                return new Outcome(1, transId, null, null, "1", "This transaction has been approved.");
            }
            case "voidTransaction": {
                Charge charge = transactions.get(refTransId);
                if (charge == null) {
                    return error("16", "The transaction cannot be found.");
                }
                if (charge.voided) {
                    return error("310", "This transaction has already been voided.");
                }
                charge.voided = true;
                return new Outcome(1, refTransId, charge.authCode, null, "1", "This transaction has been approved.");
            }
            default:
                return error("3", "The transaction type is invalid.");
        }
    }

    private static Outcome decline(String reasonCode, String reasonText) {
        return new Outcome(2, "0", null, null, reasonCode, reasonText);
    }

    private static Outcome error(String reasonCode, String reasonText) {
        return new Outcome(3, "0", null, null, reasonCode, reasonText);
    }

    /** The Luhn check: from the right, every second digit doubled (less 9 when above 9), sum a multiple of 10. */
    private static boolean luhn(String number) {
        if (number == null || number.length() < 2 || !number.chars().allMatch(Character::isDigit)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** "2027-05" (or "27-05") as a year and month; null when it is not one. */
    private static YearMonth expiry(String date) {
        if (date == null) {
            return null;
        }
        String[] parts = date.trim().split("-");
        if (parts.length != 2) {
            return null;
        }
        try {
            int year = Integer.parseInt(parts[0]);
            return YearMonth.of(year < 100 ? 2000 + year : year, Integer.parseInt(parts[1]));
        } catch (NumberFormatException | DateTimeException e) {
            return null;
        }
    }

    /**
     * Approved: result code Ok and the transaction's message. Declined or in error: result code
     * Error and the reason under errors.
     */
    private String transactionReply(String refId, Outcome outcome) {
        boolean approved = outcome.responseCode == 1;
        Document reply = approved
                ? reply("createTransactionResponse", "Ok", "I00001", "Successful.")
                : reply("createTransactionResponse", "Error", "E00027", "The transaction was unsuccessful.");
        Element root = reply.getDocumentElement();
        if (refId != null) {
            root.insertBefore(reply.createElement("refId"), root.getFirstChild()).setTextContent(refId);
        }
        Element response = add(root, "transactionResponse", null);
        add(response, "responseCode", String.valueOf(outcome.responseCode));
        add(response, "authCode", outcome.authCode == null ? "" : outcome.authCode);
        add(response, "transId", outcome.transId);
        if (outcome.accountNumber != null) {
            add(response, "accountNumber", outcome.accountNumber);
        }
        if (approved) {
            Element message = add(add(response, "messages", null), "message", null);
            add(message, "code", outcome.reasonCode);
            add(message, "description", outcome.reasonText);
        } else {
            Element error = add(add(response, "errors", null), "error", null);
            add(error, "errorCode", outcome.reasonCode);
            add(error, "errorText", outcome.reasonText);
        }
        return dump(reply);
    }

    private static String refusal(String root, String code, String text) {
        return dump(reply(root, "Error", code, text));
    }

    /** A reply document: root with the namespace, and messages with resultCode and one message. */
    private static Document reply(String rootName, String resultCode, String code, String text) {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Element root = document.createElement(rootName);
        root.setAttribute("xmlns", NAMESPACE);
        document.appendChild(root);
        Element messages = add(root, "messages", null);
        add(messages, "resultCode", resultCode);
        Element message = add(messages, "message", null);
        add(message, "code", code);
        add(message, "text", text);
        return document;
    }

    private static Element add(Element parent, String name, String text) {
        Element child = parent.getOwnerDocument().createElement(name);
        if (text != null) {
            child.setTextContent(text);
        }
        parent.appendChild(child);
        return child;
    }

    private static String dump(Document document) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? null : child.getTextContent();
    }
}
