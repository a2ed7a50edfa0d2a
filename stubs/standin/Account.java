package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * The state of the stand-in server (see StandInServer): the one customer account of seed.json, kept in
 * memory. Reads build the JSON the app parses from this state; posts change it, so the next read shows
 * the change. Every post answers in the shape com.Model.Article reads: title "0" done, "1" refused, body
 * the message. Seed entries give their dates as "daysago", turned into dates relative to today on load.
 */
final class Account {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

    private final JsonObject login, account, merchant, profile, plan, product, delivery, tank, servicetypes;
    private final List<JsonObject> bills = new ArrayList<>(), cards = new ArrayList<>(), efts = new ArrayList<>(),
            orders = new ArrayList<>(), services = new ArrayList<>(), trending = new ArrayList<>(),
            readings = new ArrayList<>(), referrals = new ArrayList<>(), supportRequests = new ArrayList<>(),
            notifications = new ArrayList<>();
    private BigDecimal balance;
    private String pushToken = "";
    /** Numbers for what the app creates: orders, cards, bank accounts, payments, service and support requests. */
    private int nextId = 80001;

    Account(JsonObject seed) {
        LocalDate today = LocalDate.now();
        login = seed.getAsJsonObject("login");
        account = seed.getAsJsonObject("account");
        merchant = seed.getAsJsonObject("merchant");
        profile = seed.getAsJsonObject("profile");
        plan = seed.getAsJsonObject("plan");
        product = seed.getAsJsonObject("product");
        delivery = seed.getAsJsonObject("delivery");
        tank = seed.getAsJsonObject("tank");
        servicetypes = seed.getAsJsonObject("servicetypes");
        balance = money(str(account, "balance"));
        for (JsonElement e : seed.getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject();
            addBill(false, str(b, "invoiceno"), str(b, "description"), money(str(b, "amount")), money(str(b, "startbalance")),
                    daysAgo(b, today), "0");
        }
        for (JsonElement e : seed.getAsJsonArray("cards")) cards.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("eftaccounts")) efts.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            LocalDate delivered = daysAgo(o, today);
            o.addProperty("product", str(product, "strprodname"));
            o.addProperty("deliverydate", DATE.format(delivered));
            o.addProperty("orderdate", DATE.format(delivered.minusDays(3)));
            orders.add(o);
        }
        for (JsonElement e : seed.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            String date = DATE.format(daysAgo(s, today));
            s.addProperty("workScheduled", date + " " + str(s, "time"));
            s.addProperty("workCompleted", date);
            services.add(s);
        }
        for (JsonElement e : seed.getAsJsonArray("trending")) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("trenddate", DATE.format(daysAgo(t, today)));
            trending.add(t);
        }
        for (JsonElement e : tank.getAsJsonArray("readings")) {
            JsonObject r = e.getAsJsonObject();
            addReading(daysAgo(r, today), r.get("percent").getAsInt());
        }
    }

    /**
     * For tests only (StandInServer.setSeedValueForTest): one value of the plan, the delivery rules, the
     * account or the profile.
     */
    String setSeedValueForTest(String section, String key, String value) {
        JsonObject o = section.equals("plan") ? plan : section.equals("delivery") ? delivery
                : section.equals("account") ? account : section.equals("profile") ? profile : null;
        if (o == null) throw new IllegalArgumentException("No section " + section);
        String old = str(o, key);
        o.addProperty(key, value);
        return old;
    }

    // ---- who is asking

    boolean isUser(String userid) {
        return userid != null && userid.trim().equals(str(account, "userid"));
    }

    /** The referral codes are asked for by account; the user id is taken too. */
    boolean isAccount(String id) {
        return isUser(id) || (id != null && id.trim().equals(str(account, "accountnumber")));
    }

    String merchantLogin() {
        return str(merchant, "loginName");
    }

    String merchantPassword() {
        return str(merchant, "password");
    }

    // ---- SOAP login service

    /** ValidateLoginMobileAndroidV1: "Y$PWF$account$PWF$userid$PWF$name$PWF$address$PWF$refcode", or an N reply. */
    String login(String email, String password, String token) {
        if (email == null || password == null || !email.trim().equalsIgnoreCase(str(login, "email"))
                || !password.equals(str(login, "password"))) {
            return "N$PWF$Invalid username or password";
        }
        pushToken = token == null ? "" : token;
        return "Y$PWF$" + str(account, "accountnumber") + "$PWF$" + str(account, "userid") + "$PWF$" + fullName()
                + "$PWF$" + str(profile, "dAddress") + ", " + str(profile, "dcity") + ", " + str(profile, "dstate") + " "
                + str(profile, "dzipcode") + "$PWF$" + str(account, "refcode");
    }

    private boolean signupMatches(String accountNumber, String code) {
        return accountNumber != null && code != null && accountNumber.trim().equals(str(account, "accountnumber"))
                && code.trim().equalsIgnoreCase(str(login, "signupcode"));
    }

    /** CheckSignupOTP: the account number and the code sent to the customer. */
    String checkSignupCode(String accountNumber, String code) {
        if (!signupMatches(accountNumber, code)) return "N$PWF$The account number or the code is not valid";
        return "Y$PWF$Code verified. Please choose your login";
    }

    /** CheckSignupOTPNextAndroidV3: sets the account's login, then answers like the login. */
    String completeSignup(String email, String password, String accountNumber, String code, String token, String mobile) {
        if (!signupMatches(accountNumber, code)) return "N$PWF$The code does not match this account";
        if (blank(email) || blank(password)) return "N$PWF$Please enter your email and password";
        login.addProperty("email", email.trim());
        login.addProperty("password", password);
        if (!blank(mobile)) profile.addProperty("mobile", mobile.trim());
        return login(email, password, token);
    }

    /** Forgotpasswordsend: the login email and the account number must belong together. */
    String forgotPassword(String email, String accountNumber) {
        if (email == null || accountNumber == null || !email.trim().equalsIgnoreCase(str(login, "email"))
                || !accountNumber.trim().equals(str(account, "accountnumber"))) {
            return "N$PWF$No account matches this email and account number";
        }
        return "Y$PWF$Your password has been sent to " + str(login, "email");
    }

    // ---- REST reads

    /** getmyprofile/ */
    JsonObject profile() {
        JsonObject p = new JsonObject();
        p.addProperty("prodid", str(product, "prodid"));
        p.addProperty("prodrate", str(product, "prodrate"));
        p.addProperty("deliverydays", str(delivery, "deliverydays"));
        p.addProperty("isorderscheduled", str(plan, "isorderscheduled"));
        p.addProperty("strprodname", str(product, "strprodname"));
        p.addProperty("planTypeName", str(plan, "planTypeName"));
        p.addProperty("dispPlanTypeName", str(plan, "dispPlanTypeName"));
        for (String k : new String[]{"dAddress", "dcity", "dstate", "dzipcode", "ddirection", "dZone", "dZoneid", "zonename",
                "firstname", "lastname", "companyname", "phonenumber", "mobile", "fax", "zipcode", "email",
                "strcurrentactivestatus", "billingEmail", "dateofestablishment", "strcurrentheattypetext", "nametype"}) {
            p.addProperty(k, str(profile, k));
        }
        p.addProperty("accountnumber", str(account, "accountnumber"));
        p.addProperty("fullname", fullName());
        p.addProperty("strplantype", str(plan, "strplantype"));
        p.addProperty("bsignupUserEmail", str(login, "email"));
        p.addProperty("autodeldate", DATE.format(nextDeliveryDay()));
        p.addProperty("mainbalance", dollars(balance));
        p.addProperty("txtmainbalance", balanceType());
        p.addProperty("mainbalancestr", plain(balance));
        p.addProperty("tanksize", str(tank, "tanksize"));
        p.addProperty("custproduct", str(product, "prodid"));
        p.addProperty("custproductname", str(product, "strprodname"));
        p.addProperty("isauto", str(plan, "isauto"));
        p.addProperty("isBudget", str(plan, "isBudget"));
        p.addProperty("payoptionstxt", str(plan, "payoptionstxt"));
        p.addProperty("isprepay", str(plan, "isprepay"));
        return p;
    }

    /** DeliveryRequest/: the profile with the delivery rules, pay options, saved cards and accounts and gateway login. */
    JsonArray deliveryRequest() {
        JsonObject d = profile();
        for (String k : new String[]{"volumeeditable", "volumeprefill", "isshortfillfee", "mingalons", "maxgallons",
                "deliverydaysdisplay"}) {
            d.addProperty(k, str(delivery, k));
        }
        d.addProperty("zone", str(profile, "zonename"));
        for (String k : new String[]{"orderallow", "autotoptxt", "autofilltext", "orderdisallowtxt"}) {
            d.addProperty(k, str(plan, k));
        }
        d.add("payoptions", plan.get("payoptions").deepCopy());
        d.add("autofilloptions", plan.get("autofilloptions").deepCopy());
        StringBuilder additives = new StringBuilder();
        for (JsonElement e : product.getAsJsonArray("additives")) {
            if (additives.length() > 0) additives.append("PWFDATA");
            additives.append(str(e.getAsJsonObject(), "name")).append(',').append(str(e.getAsJsonObject(), "price"));
        }
        d.addProperty("additivetext", additives.toString());
        addGatewayLogin(d);
        d.add("pwfCustomerCreditcards", cardChoices());
        d.add("pwfCustomerEFTcards", eftChoices());
        return one(d);
    }

    /** GetUserPayBillV1/: the amount due, the saved cards and accounts (after a "new" entry) and the gateway login. */
    JsonArray payBill() {
        JsonObject b = new JsonObject();
        b.addProperty("custphone", str(profile, "phonenumber"));
        b.addProperty("payemail", str(profile, "billingEmail"));
        b.addProperty("straccountno", str(account, "accountnumber"));
        b.addProperty("payamount", plain(balance.max(BigDecimal.ZERO)));
        addGatewayLogin(b);
        b.add("custccdetails", cardChoices());
        b.add("custeftdetails", eftChoices());
        return one(b);
    }

    /** GetUserOrderIbox/: newest first. */
    JsonArray orderInbox() {
        JsonArray a = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"orderId", "product", "gallons", "orderdate", "deliverydate", "total", "orderdescription"}) {
                r.addProperty(k, str(o, k));
            }
            a.add(r);
        }
        return a;
    }

    /** GetUserPaymentInbox/: statements and payments, newest first; the newest is open ("1") while a balance is due. */
    JsonArray paymentInbox() {
        JsonArray a = new JsonArray();
        for (int i = 0; i < bills.size(); i++) {
            JsonObject r = bills.get(i).deepCopy();
            r.remove("amount");
            r.addProperty("paystatus", i == 0 && balance.signum() > 0 ? "1" : "0");
            a.add(r);
        }
        return a;
    }

    /** GetCCInbox/ */
    JsonArray ccInbox() {
        JsonArray a = new JsonArray();
        for (JsonObject c : cards) a.add(cardJson(c));
        return a;
    }

    /** GetEFTInbox/ */
    JsonArray eftInbox() {
        JsonArray a = new JsonArray();
        for (JsonObject e : efts) a.add(eftJson(e));
        return a;
    }

    /** GetUserServiceIbox/: newest first. */
    JsonArray serviceInbox() {
        JsonArray a = new JsonArray();
        for (JsonObject s : services) {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"serviceNum", "workType", "workCompleted", "workScheduled", "total", "serviceDescription"}) {
                r.addProperty(k, str(s, k));
            }
            a.add(r);
        }
        return a;
    }

    /** ServiceRequest/: the service types, "key,label". */
    JsonArray serviceRequest() {
        return one(servicetypes.deepCopy());
    }

    /** GetSupportInbox/: the contact details the support form starts with. */
    JsonArray supportInbox() {
        JsonObject s = new JsonObject();
        s.addProperty("supportaccount", str(account, "accountnumber"));
        s.addProperty("supportuserid", str(account, "userid"));
        s.addProperty("supportfirstname", str(profile, "firstname"));
        s.addProperty("supportlastname", str(profile, "lastname"));
        s.addProperty("supportemail", str(profile, "email"));
        s.addProperty("supportphone", str(profile, "phonenumber"));
        return one(s);
    }

    /**
     * DashboardInbox/: tank, balance, the latest order, service and payment, and seven months around this one
     * ("Mon$yyyy,..." PWFDATA gallons delivered in each PWFDATA the tank percent at the end of each).
     */
    JsonArray dashboard() {
        YearMonth now = YearMonth.now();
        StringBuilder months = new StringBuilder(), gallons = new StringBuilder(), percents = new StringBuilder();
        for (int i = -3; i <= 3; i++) {
            YearMonth m = now.plusMonths(i);
            String sep = i == -3 ? "" : ",";
            months.append(sep).append(m.format(DateTimeFormatter.ofPattern("MMM", Locale.US))).append('$').append(m.getYear());
            BigDecimal delivered = BigDecimal.ZERO;
            for (JsonObject o : orders) {
                LocalDate d = date(str(o, "deliverydate"));
                if (d != null && YearMonth.from(d).equals(m)) delivered = delivered.add(money(str(o, "gallons")));
            }
            gallons.append(sep).append(delivered.setScale(0, RoundingMode.HALF_UP).toPlainString());
            int percent = 0;
            if (!m.isAfter(now)) {
                for (JsonObject r : readings) {
                    if (!YearMonth.from(date(str(r, "date"))).isAfter(m)) percent = r.get("percent").getAsInt();
                }
            }
            percents.append(sep).append(percent);
        }
        JsonObject d = new JsonObject();
        d.addProperty("deliverymonthyear", months + "PWFDATA" + gallons + "PWFDATA" + percents);
        d.addProperty("recentgallons", orders.isEmpty() ? "0.00" : plain(money(str(orders.get(0), "gallons"))));
        d.addProperty("recentserviceamt", services.isEmpty() ? "0.00" : plain(money(str(services.get(0), "total"))));
        BigDecimal paid = BigDecimal.ZERO;
        for (JsonObject b : bills) {
            if (b.get("amount").getAsBigDecimal().signum() < 0) {
                paid = b.get("amount").getAsBigDecimal().negate();
                break;
            }
        }
        d.addProperty("recentpaid", plain(paid));
        JsonObject r = readings.get(readings.size() - 1);
        d.addProperty("tankpercentage", String.valueOf(r.get("percent").getAsInt()));
        d.addProperty("tankgallons", tankGallons(r.get("percent").getAsInt()) + " gallons");
        d.addProperty("accountbalance", dollars(balance));
        d.addProperty("balancetype", balanceType());
        d.addProperty("isauto", autoFlag());
        return one(d);
    }

    /** GetTankMonitor/: the latest reading, the one before it and a week ahead at the daily usage. */
    JsonArray tankMonitor() {
        JsonObject now = readings.get(readings.size() - 1);
        JsonObject before = readings.size() > 1 ? readings.get(readings.size() - 2) : now;
        int gallons = tankGallons(now.get("percent").getAsInt());
        BigDecimal usage = money(str(tank, "dailyusage"));
        int ahead = Math.max(0, gallons - usage.multiply(BigDecimal.valueOf(7)).setScale(0, RoundingMode.HALF_UP).intValue());
        JsonObject t = new JsonObject();
        t.addProperty("tankdataPrev", tankGallons(before.get("percent").getAsInt()) + " gal");
        t.addProperty("tankdatamiddle", gallons + " gal");
        t.addProperty("tankdatanext", ahead + " gal");
        t.addProperty("tankPercent", String.valueOf(now.get("percent").getAsInt()));
        t.addProperty("tankgallons", gallons + " gallons");
        t.addProperty("tankdesc", "You use about " + str(tank, "dailyusage") + " gallons a day");
        t.addProperty("tankTankdescdate", str(now, "date"));
        t.addProperty("isauto", autoFlag());
        return one(t);
    }

    /** GetTrendingInboxbyidTest/: only the items newer than the last one the app has. */
    JsonArray trending(int after) {
        JsonArray a = new JsonArray();
        for (int i = trending.size() - 1; i >= 0; i--) {
            JsonObject t = trending.get(i);
            if (Integer.parseInt(str(t, "trendID")) <= after) continue;
            JsonObject r = new JsonObject();
            for (String k : new String[]{"trendID", "trendTitle", "trenddate", "trenddescription", "trendplace"}) {
                r.addProperty(k, str(t, k));
            }
            r.addProperty("trendimage", str(t, "image"));
            a.add(r);
        }
        return a;
    }

    /** GetRefAccountCodesbyaccount: the account's referral code and the friends invited so far. */
    JsonObject referralCodes() {
        JsonObject r = new JsonObject();
        r.addProperty("accountnumber", str(account, "accountnumber"));
        r.addProperty("refcode", str(account, "refcode"));
        r.addProperty("referralcount", String.valueOf(referrals.size()));
        return r;
    }

    /** SendPFNotificationGET: keeps the payment notice for the account's message token. */
    JsonObject notification(String messageToken, String paymentToken) {
        if (blank(messageToken) || !messageToken.trim().equals(str(account, "appMessageToken"))) {
            return refused("Unknown message token");
        }
        if (blank(paymentToken)) return refused("Missing payment token");
        JsonObject n = new JsonObject();
        n.addProperty("strmessagetoken", messageToken);
        n.addProperty("strpaymenttoken", paymentToken);
        n.addProperty("pushtoken", pushToken);
        notifications.add(n);
        return done("Notification sent");
    }

    // ---- REST posts

    /** PostPaymentProcess/ (Paybilldata): Paymode "1" card after the gateway, "2" EFT; lowers the balance. */
    JsonObject pay(JsonObject p) {
        if (!isUser(str(p, "Userid"))) return refused("Unknown user");
        BigDecimal amount = money(str(p, "Payamount"));
        if (amount == null || amount.signum() <= 0) return refused("Please enter payment amount");
        String mode = str(p, "Paymode"), paidWith, transaction;
        if (mode.equals("1")) {
            String declined = declined(p, "authcode");
            if (declined != null) return refused(declined);
            if (blank(str(p, "transactionnumber"))) return refused("Missing transaction number");
            paidWith = cardPaidWith(str(p, "cardid"), str(p, "cardnumber"));
            transaction = str(p, "transactionnumber");
        } else if (mode.equals("2")) {
            paidWith = eftPaidWith(str(p, "eftid"), str(p, "BankaccountNo"), str(p, "BankRoutingno"));
            transaction = "EFT" + nextId++;
        } else {
            return refused("Unknown payment mode");
        }
        if (paidWith.startsWith("!")) return refused(paidWith.substring(1));
        addBill(true, "PMT-" + nextId++, "Payment by " + paidWith, amount.negate(), balance, LocalDate.now(), "0");
        balance = balance.subtract(amount);
        return done("Thank you. Your payment has been received.$PWF$" + transaction + "$PWF$" + plain(amount));
    }

    /** PostOrderDataJson (PlaceOrderRequestdata): a new order, paid later, by budget, or by a card or account kept with it. */
    JsonObject placeOrder(JsonObject o) {
        String problem = orderProblem(o);
        if (problem != null) return refused(problem);
        String mode = str(o, "paymentmode");
        if (mode.equals("1")) {
            String card = cardPaidWith(str(o, "cccardid"), str(o, "cccardnumber"));
            if (card.startsWith("!")) return refused(card.substring(1));
        } else if (mode.equals("2")) {
            String eft = eftPaidWith(str(o, "Eftcardid"), str(o, "EftBankaccountnumber"), str(o, "EftBankroutingnumber"));
            if (eft.startsWith("!")) return refused(eft.substring(1));
        }
        JsonObject order = addOrder(o);
        return done("Your order " + str(order, "orderId") + " has been placed for delivery on " + str(order, "deliverydate") + ".");
    }

    /**
     * PostOrderWithPaymentProcessJson: a prepaid order with its payment, by card (after the gateway) or EFT.
     * The body is "ticket$PWF$comment$PWF$transaction$PWF$amount".
     */
    JsonObject placePrepaidOrder(JsonObject o) {
        String problem = orderProblem(o);
        if (problem != null) return refused(problem);
        BigDecimal amount = money(str(o, "Total"));
        if (amount == null || amount.signum() <= 0) return refused("Missing order total");
        String mode = str(o, "paymentmode"), paidWith, transaction;
        if (mode.equals("1")) {
            String declined = declined(o, "authcode");
            if (declined != null) return refused(declined);
            if (blank(str(o, "transactionnumber"))) return refused("Missing transaction number");
            paidWith = cardPaidWith(str(o, "cccardid"), str(o, "cccardnumber"));
            transaction = str(o, "transactionnumber");
        } else if (mode.equals("2")) {
            paidWith = eftPaidWith(str(o, "Eftcardid"), str(o, "EftBankaccountnumber"), str(o, "EftBankroutingnumber"));
            transaction = "EFT" + nextId++;
        } else {
            return refused("Unknown payment mode");
        }
        if (paidWith.startsWith("!")) return refused(paidWith.substring(1));
        JsonObject order = addOrder(o);
        String id = str(order, "orderId");
        // The prepayment pays the order: the statement shows both and the balance stays as it was.
        addBill(true, "ORD-" + id, "Order " + id, amount, balance, LocalDate.now(), id);
        addBill(true, "PMT-" + nextId++, "Prepayment for order " + id + " by " + paidWith, amount.negate(),
                balance.add(amount), LocalDate.now(), id);
        return done(id + "$PWF$Your order has been placed and paid.$PWF$" + transaction + "$PWF$" + plain(amount));
    }

    /** PostAddCC (Custcarddetails): cardid "0" adds the card (number in Base64), another id edits that card. */
    JsonObject addOrEditCard(JsonObject c) {
        if (!isUser(str(c, "userid"))) return refused("Unknown user");
        String id = str(c, "cardid");
        String month = str(c, "cardexpiremonth"), year = str(c, "cardexpireyear");
        if (!expiryValid(month, year)) return refused("Please select a valid expiry month and year");
        String active = str(c, "activecard").equals("Y") ? "Automatic" : "Manual";
        if (!id.equals("0")) {
            JsonObject card = find(cards, "cardid", id);
            if (card == null) return refused("Card not found");
            card.addProperty("cardexpiremonth", month);
            card.addProperty("cardexpireyear", year);
            card.addProperty("activecard", active);
            return done("Card ending " + last4(str(card, "number")) + " has been updated.");
        }
        String number = decode(str(c, "cardnumber"));
        if (number == null || !number.matches("[0-9]{13,19}") || !luhn(number)) return refused("Please enter valid credit card number");
        if (blank(str(c, "cardsecurityno"))) return refused("Missing security code");
        JsonObject card = new JsonObject();
        card.addProperty("cardid", String.valueOf(nextId++));
        card.addProperty("cardtype", cardType(number));
        card.addProperty("number", number);
        for (String k : new String[]{"cardname", "cardsecurityno", "cardAddress", "cardcity", "cardstate", "cardzipcode"}) {
            card.addProperty(k, str(c, k));
        }
        card.addProperty("cardexpiremonth", month);
        card.addProperty("cardexpireyear", year);
        card.addProperty("activecard", active);
        cards.add(card);
        return done("Card ending " + last4(number) + " has been added.");
    }

    /** PostDelCC: by card id. */
    JsonObject deleteCard(JsonObject c) {
        if (!isUser(str(c, "userid"))) return refused("Unknown user");
        JsonObject card = find(cards, "cardid", str(c, "cardid"));
        if (card == null) return refused("Card not found");
        cards.remove(card);
        return done("Card ending " + last4(str(card, "number")) + " has been deleted.");
    }

    /** PostAddEFT (CustEftCarddetail): eftcardid "0" adds the account (numbers in Base64), another id edits it. */
    JsonObject addOrEditEft(JsonObject e) {
        if (!isUser(str(e, "userid"))) return refused("Unknown user");
        if (blank(str(e, "bankName")) || blank(str(e, "bankaccountName"))) return refused("Missing bank name or account name");
        String routing = decode(str(e, "bankRoutingno")), number = decode(str(e, "bankaccountNo"));
        boolean routingValid = routing != null && routing.matches("[0-9]{9}"), numberValid = number != null && number.matches("[0-9]{12,24}");
        String id = str(e, "eftcardid");
        JsonObject eft;
        if (id.equals("0")) {
            if (!routingValid || !numberValid) return refused("Please enter a 9 digit routing number and a 12 to 24 digit account number");
            eft = new JsonObject();
            eft.addProperty("eftcardid", String.valueOf(nextId++));
            efts.add(eft);
        } else {
            eft = find(efts, "eftcardid", id);
            if (eft == null) return refused("Bank account not found");
        }
        // The edit form sends back the numbers as the list shows them (the account number masked); only
        // typed numbers replace them.
        if (routingValid) eft.addProperty("routing", routing);
        if (numberValid) eft.addProperty("number", number);
        eft.addProperty("bankName", str(e, "bankName"));
        eft.addProperty("bankaccountName", str(e, "bankaccountName"));
        eft.addProperty("typeaccount", str(e, "typeaccount"));
        eft.addProperty("activestatus", str(e, "activestatus").equals("Y") ? "Automatic" : "Manual");
        return done("Bank account ending " + last4(str(eft, "number")) + (id.equals("0") ? " has been added." : " has been updated."));
    }

    /** PostDelEFT: by account id. */
    JsonObject deleteEft(JsonObject e) {
        if (!isUser(str(e, "userid"))) return refused("Unknown user");
        JsonObject eft = find(efts, "eftcardid", str(e, "eftcardid"));
        if (eft == null) return refused("Bank account not found");
        efts.remove(eft);
        return done("Bank account ending " + last4(str(eft, "number")) + " has been deleted.");
    }

    /** PostServiceDataJson/ (ServiceRequestdata): a new request at the top of the service history. */
    JsonObject requestService(JsonObject s) {
        if (!isUser(str(s, "Userid"))) return refused("Unknown user");
        for (String k : new String[]{"WorktypeMode", "WorktypeRequest", "Servicedate", "Requesttimefrom", "Requesttimeto"}) {
            if (blank(str(s, k))) return refused("Missing " + k);
        }
        String type = null;
        for (String list : new String[]{"emergencyType", "nonEmergencyType"}) {
            for (JsonElement e : servicetypes.getAsJsonArray(list)) {
                String[] kv = e.getAsString().split(",", 2);
                if (kv[0].equals(str(s, "WorktypeRequest"))) type = kv[1].trim();
            }
        }
        if (type == null) return refused("Unknown service type");
        JsonObject r = new JsonObject();
        r.addProperty("serviceNum", "S-" + nextId++);
        r.addProperty("workType", type);
        r.addProperty("workCompleted", "Pending");
        r.addProperty("workScheduled", str(s, "Servicedate") + " " + str(s, "Requesttimefrom") + " - " + str(s, "Requesttimeto"));
        r.addProperty("total", "0.00");
        r.addProperty("serviceDescription", blank(str(s, "Description")) ? str(s, "WorktypeMode") : str(s, "Description"));
        r.addProperty("SecondaryPhone", str(s, "SecondaryPhone"));
        services.add(0, r);
        return done("Your service request " + str(r, "serviceNum") + " for " + str(s, "Servicedate") + " has been received.");
    }

    /** PostSupportdataJson/ (SupportResponsedata): kept as a support request. */
    JsonObject requestSupport(JsonObject s) {
        if (!isUser(str(s, "supportuserid"))) return refused("Unknown user");
        if (blank(str(s, "supportemail")) || blank(str(s, "supportdescrip"))) return refused("Missing email or description");
        JsonObject r = s.deepCopy();
        r.addProperty("ticket", String.valueOf(nextId++));
        supportRequests.add(r);
        return done("Your support request " + str(r, "ticket") + " has been sent. We will contact you at " + str(s, "supportemail") + ".");
    }

    /** PostEditTankInfo (TankInfoLevel): today's reading, shown by GetTankMonitor and DashboardInbox. */
    JsonObject updateTank(JsonObject t) {
        if (!isUser(str(t, "userid"))) return refused("Unknown user");
        BigDecimal percent = money(str(t, "tankpercent").replace("%", ""));
        if (percent == null || percent.signum() < 0 || percent.compareTo(BigDecimal.valueOf(100)) > 0) {
            return refused("Please choose a tank level between 0 and 100%");
        }
        addReading(LocalDate.now(), percent.setScale(0, RoundingMode.HALF_UP).intValue());
        return done("Your tank level is now " + percent.setScale(0, RoundingMode.HALF_UP) + "%.");
    }

    /** PostEditProfileAddress (ProfileAddress): the delivery address, shown by getmyprofile and DeliveryRequest/. */
    JsonObject editAddress(JsonObject a) {
        if (!isUser(str(a, "userid"))) return refused("Unknown user");
        for (String k : new String[]{"dAddress", "dcity", "dstate"}) {
            if (blank(str(a, k))) return refused("Missing " + k);
        }
        if (!str(a, "dzipcode").trim().matches("[0-9]{5}")) return refused("Enter valid zipcode");
        for (String k : new String[]{"dAddress", "dcity", "dstate", "dzipcode"}) profile.addProperty(k, str(a, k).trim());
        return done("Your delivery address has been updated.");
    }

    /** PostReferraldataJson (ReferrralResponsedata): a friend invited by this account. */
    JsonObject refer(JsonObject r) {
        if (!isUser(str(r, "referuserid"))) return refused("Unknown user");
        if (blank(str(r, "referfirstname")) || blank(str(r, "referemail"))) return refused("Missing first name or email");
        if (!str(r, "referphone").trim().matches("[0-9]{10}")) return refused("invalid phone number");
        JsonObject k = r.deepCopy();
        k.addProperty("refcode", str(account, "refcode"));
        referrals.add(k);
        return done("Thank you. Your invitation has been sent to " + str(r, "referfirstname").trim() + ".");
    }

    // ---- helpers

    private String orderProblem(JsonObject o) {
        if (!isUser(str(o, "Userid"))) return "Unknown user";
        for (String k : new String[]{"productid", "totalgallons", "deliverydate", "paymentmode"}) {
            if (blank(str(o, k))) return "Missing " + k;
        }
        if (str(plan, "orderallow").equals("0")) return str(plan, "orderdisallowtxt");
        if (!str(o, "productid").equals(str(product, "prodid"))) return "Unknown product";
        BigDecimal gallons = money(str(o, "totalgallons"));
        if (gallons == null || gallons.compareTo(money(str(delivery, "mingalons"))) < 0
                || gallons.compareTo(money(str(delivery, "maxgallons"))) > 0) {
            return "Gallons ordered should be between " + str(delivery, "mingalons") + " and " + str(delivery, "maxgallons");
        }
        return null;
    }

    private JsonObject addOrder(JsonObject o) {
        BigDecimal total = money(str(o, "Total"));
        if (total == null) total = money(str(o, "totalgallons")).multiply(money(str(product, "prodrate")));
        String address = blank(str(o, "deladdress")) ? str(profile, "dAddress") + ", " + str(profile, "dcity")
                : str(o, "deladdress") + ", " + str(o, "delcity") + ", " + str(o, "delstate") + " " + str(o, "delzipcode");
        JsonObject r = new JsonObject();
        r.addProperty("orderId", String.valueOf(nextId++));
        r.addProperty("product", str(product, "strprodname"));
        r.addProperty("gallons", str(o, "totalgallons"));
        r.addProperty("orderdate", blank(str(o, "Orderdate")) ? DATE.format(LocalDate.now()) : str(o, "Orderdate"));
        r.addProperty("deliverydate", str(o, "deliverydate"));
        r.addProperty("total", dollars(total));
        r.addProperty("orderdescription", "Scheduled for delivery to " + address);
        orders.add(0, r);
        return r;
    }

    /** A gateway result the app passes on in authcode: "0,reason" declined, "-1,message" error. */
    private static String declined(JsonObject p, String key) {
        String auth = str(p, key);
        if (blank(auth)) return "Missing authorization code";
        if (auth.startsWith("0,") || auth.startsWith("-1,")) {
            return "Your card payment was not approved: " + auth.substring(auth.indexOf(',') + 1);
        }
        return null;
    }

    /** "card ending 1111", or "!" and the reason to refuse. A new card ("0") comes in Base64. */
    private String cardPaidWith(String cardid, String number) {
        if (cardid.equals("0")) {
            String n = decode(number);
            if (n == null || !n.matches("[0-9]{13,19}")) return "!Please enter valid credit card number";
            return "card ending " + last4(n);
        }
        JsonObject card = find(cards, "cardid", cardid);
        return card == null ? "!Card not found" : "card ending " + last4(str(card, "number"));
    }

    /** "EFT ending 6789", or "!" and the reason to refuse. A new account ("0") comes in Base64. */
    private String eftPaidWith(String eftid, String number, String routing) {
        if (eftid.equals("0")) {
            String n = decode(number), r = decode(routing);
            if (n == null || r == null || !n.matches("[0-9]{12,24}") || !r.matches("[0-9]{9}")) {
                return "!Please enter a 9 digit routing number and a 12 to 24 digit account number";
            }
            return "EFT ending " + last4(n);
        }
        JsonObject eft = find(efts, "eftcardid", eftid);
        return eft == null ? "!Bank account not found" : "EFT ending " + last4(str(eft, "number"));
    }

    /** A statement or payment row; the seed's come in their order (newest first), new ones go on top. */
    private void addBill(boolean onTop, String invoice, String description, BigDecimal amount, BigDecimal start,
                         LocalDate date, String orderpayid) {
        JsonObject r = new JsonObject();
        r.addProperty("invoiceno", invoice);
        r.addProperty("uniqueid", invoice);
        r.addProperty("accountnumber", str(account, "accountnumber"));
        r.addProperty("description", description);
        r.addProperty("billamount", dollars(amount.abs()));
        r.addProperty("billamounttxt", amount.signum() < 0 ? "Amount Paid" : "Amount Due");
        r.addProperty("strstartbalnce", dollars(start));
        r.addProperty("strendbalance", dollars(start.add(amount)));
        r.addProperty("strinterst", "$0.00");
        r.addProperty("strlatefee", "$0.00");
        r.addProperty("strlatintlatfee", "$0.00");
        r.addProperty("date", DATE.format(date));
        r.addProperty("updateDate", DATE.format(date));
        r.addProperty("maileddate", DATE.format(date));
        r.addProperty("delDate", "");
        r.addProperty("orderpayid", orderpayid);
        r.addProperty("amount", amount);
        if (onTop) bills.add(0, r);
        else bills.add(r);
    }

    private void addReading(LocalDate date, int percent) {
        JsonObject r = new JsonObject();
        r.addProperty("date", DATE.format(date));
        r.addProperty("percent", percent);
        readings.add(r);
    }

    private void addGatewayLogin(JsonObject o) {
        o.addProperty("authid", Base64.getEncoder().encodeToString(merchantLogin().getBytes(StandardCharsets.UTF_8)));
        o.addProperty("authpass", Base64.getEncoder().encodeToString(merchantPassword().getBytes(StandardCharsets.UTF_8)));
        o.addProperty("testenv", str(merchant, "testenv"));
        o.addProperty("appMessageToken", str(account, "appMessageToken"));
    }

    /** The card list of the payment forms: a "New Card" entry (card id "0") first, then the saved cards. */
    private JsonArray cardChoices() {
        JsonObject fresh = new JsonObject();
        for (String k : new String[]{"cardtype", "cardname", "cardnameenc", "cardsecurityno", "cardexpiremonth", "cardexpireyear",
                "cardAddress", "cardcity", "cardzipcode", "cardstate", "cardidval", "activecard", "cardexpirestxt"}) {
            fresh.addProperty(k, "");
        }
        fresh.addProperty("cardnumber", "New Card");
        fresh.addProperty("cardid", "0");
        JsonArray a = new JsonArray();
        a.add(fresh);
        a.addAll(ccInbox());
        return a;
    }

    /** The account list of the payment forms: a "New Account" entry (id "0") first, then the saved accounts. */
    private JsonArray eftChoices() {
        JsonObject fresh = new JsonObject();
        for (String k : new String[]{"bankaccountName", "bankName", "bankRoutingno", "typeaccount", "activestatus"}) {
            fresh.addProperty(k, "");
        }
        fresh.addProperty("bankaccountNo", "New Account");
        fresh.addProperty("eftcardid", "0");
        JsonArray a = new JsonArray();
        a.add(fresh);
        a.addAll(eftInbox());
        return a;
    }

    /** A saved card as the lists show it: the number masked, the whole number Base64 in cardidval for the gateway. */
    private static JsonObject cardJson(JsonObject c) {
        JsonObject r = new JsonObject();
        String number = str(c, "number");
        for (String k : new String[]{"cardid", "cardtype", "cardname", "cardsecurityno", "cardexpiremonth", "cardexpireyear",
                "cardAddress", "cardcity", "cardstate", "cardzipcode", "activecard"}) {
            r.addProperty(k, str(c, k));
        }
        r.addProperty("cardnumber", mask(number));
        r.addProperty("cardnameenc", "");
        r.addProperty("cardidval", Base64.getEncoder().encodeToString(number.getBytes(StandardCharsets.UTF_8)));
        String month = str(c, "cardexpiremonth");
        r.addProperty("cardexpirestxt", "Expires " + (month.length() == 1 ? "0" + month : month) + "/" + str(c, "cardexpireyear"));
        return r;
    }

    private static JsonObject eftJson(JsonObject e) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"eftcardid", "bankName", "bankaccountName", "typeaccount", "activestatus"}) {
            r.addProperty(k, str(e, k));
        }
        r.addProperty("bankaccountNo", mask(str(e, "number")));
        r.addProperty("bankRoutingno", str(e, "routing"));
        return r;
    }

    private String fullName() {
        return str(profile, "firstname") + " " + str(profile, "lastname");
    }

    private String balanceType() {
        return balance.signum() > 0 ? "Balance Due" : balance.signum() < 0 ? "Credit Balance" : "No Balance Due";
    }

    private String autoFlag() {
        return str(plan, "isauto").equals("1") ? "Y" : "N";
    }

    private int tankGallons(int percent) {
        return money(str(tank, "tanksize")).multiply(BigDecimal.valueOf(percent))
                .divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).intValue();
    }

    private LocalDate nextDeliveryDay() {
        List<Integer> days = new ArrayList<>();
        for (String d : str(delivery, "deliverydays").split(",")) days.add(Integer.parseInt(d.trim()));
        LocalDate d = LocalDate.now().plusDays(1);
        while (!days.contains(d.getDayOfWeek().getValue())) d = d.plusDays(1);
        return d;
    }

    /** The card's month and two-digit year are this month or later. */
    private static boolean expiryValid(String month, String year) {
        try {
            YearMonth expiry = YearMonth.of(2000 + Integer.parseInt(year.trim()), Integer.parseInt(month.trim()));
            return !expiry.isBefore(YearMonth.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String cardType(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.startsWith("34") || number.startsWith("37")) return "American Express";
        if (number.startsWith("5") || number.startsWith("2")) return "MasterCard";
        if (number.startsWith("6")) return "Discover";
        return "Card";
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (str(o, key).equals(value)) return o;
        return null;
    }

    private static LocalDate daysAgo(JsonObject o, LocalDate today) {
        return today.minusDays(o.get("daysago").getAsInt());
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The app sends Base64.DEFAULT text, which ends in a line break. */
    private static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64.trim()), StandardCharsets.UTF_8).trim();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String mask(String number) {
        return "X".repeat(Math.max(0, number.length() - 4)) + last4(number);
    }

    private static String last4(String number) {
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    /** "$1,234.50", "412.5" and the like; null when it is no amount. */
    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.replace("$", "").replace(",", "").trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String plain(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String dollars(BigDecimal amount) {
        return (amount.signum() < 0 ? "-$" : "$") + plain(amount.abs());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    static JsonObject done(String body) {
        JsonObject a = new JsonObject();
        a.addProperty("title", "0");
        a.addProperty("body", body);
        return a;
    }

    static JsonObject refused(String body) {
        JsonObject a = new JsonObject();
        a.addProperty("title", "1");
        a.addProperty("body", body);
        return a;
    }
}
