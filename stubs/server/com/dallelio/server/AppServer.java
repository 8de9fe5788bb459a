package com.dallelio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in (test code) for the operator's application server, which cannot be had: okhttp's
 * MockWebServer with this dispatcher, HTTPS (TLS 1.2 only) on localhost:8443 with the self-signed
 * certificate for localhost in localhost.p12 (the same certificate is res/raw/clientcert.pem).
 * start() points javax.net.ssl.trustStore at truststore.p12, which holds only that certificate,
 * so the app's own clients trust it: a test class calls start() in @BeforeClass, before its first
 * HTTPS request, and shutdown() in @AfterClass. Each start reads the state afresh from
 * server-data.json (ServerState); lastOtp() and state() let a test read what the server holds.
 *
 * Every JSON reply is HTTP 200, failures included; the outcome is in status ("success" or
 * "failure"), statusCode and message. Wrong subscriber, password or operator code gives 406.
 * Paths under /api/: get, ott (sendOTP, getCredentials), notify/put|status|push|delete,
 * get-balance-with-password, lastcalls-with-password, recharge, transfer-amount-with-password,
 * get-details-before-call, display-pin-patterns, my-transactions-with-password, package
 * (getMyPackagesDetails, saveSubscriberPackage, getPaymentGatewayLink), payment-gateway (the card
 * payment page, a billing service: it always answers unpaid), vas and download-voice-messages
 * (the audio itself, 404 when there is no such voicemail).
 *
 * VAS requests are GETs whose data is all in the query (the helpers append to a base URL):
 *   https://localhost:8443/api/vas?actionId=ACTION&code=OPCODE&subscriberId=ID&password=PW&serviceId=SERVICE...
 * i.e. base URL "https://<apiProxyBaseUrl>/api/vas?actionId=" and parameters
 * "&code=<opcode>&subscriberId=<id>&password=<password>&serviceId=" (the helpers add the service
 * id, e.g. CBR, and then their numbers). Actions, by the helpers' own names:
 *   view...: viewCallBarNumber, viewCallBlockNumber, viewSpeedDialNumber, viewFindMeFollowMeNumber
 *     (also for DID), viewClosedUserGroupNumber (CUG): the list of serviceId;
 *   update...: updateCallBar, updateCallBlock, updateSpeedDialNumber, updateFindMeFollowMe with
 *     &<serviceId>Numbers=n... : the list becomes those numbers;
 *   delete...: deleteCallBar, deleteCallBlock, deleteSpeedDialNumber, deleteFMFMNo with
 *     &<serviceId>Numbers=n... and &delete<serviceId>=d... (or &deleted<serviceId>=d...): the list
 *     becomes those numbers without the deleted ones.
 *   Each replies totalRecords and records [{"PhoneNumbers": n}] (speed dial n is "slot-number").
 *   getAllServices (serviceId empty): records [{Services, AdminEnabled, Enabled, ServiceId}].
 *   subscribeService, serviceId=X&enable=true|false: replies ServiceId, Services and Enabled.
 *   viewCallForward (serviceId CF): records CFU, CFB, CFNR in that order, each
 *     {"CFU"|"CFB"|"CFNR": active, ForwardedTo: "Other Numbers"|"Voice Mail", service, PhoneNumber,
 *     OtherNumber, VoiceMail}.
 *   enableCallForward, serviceId CF &type=CFU|CFB|CFNR&forwardTo=OtherNumbers|VoiceMail&number=N:
 *     enabling CFU turns CFB and CFNR off, enabling CFB or CFNR turns CFU off.
 *   disableCallForward, serviceId CF &type=CFU|CFB|CFNR.
 * Voicemail: getMyVoiceMails, changeMyVoiceMailStatus (VMFileName, status Read|Unread) and
 * removeMyVoiceMail (VMFileName), with subscriberId, password and code, POSTed to vas as a JSON
 * object (or a form); recordedDate is sent as yyyy-MM-dd HH:mm:ss.S. A VMFileName is the path in
 * the mailbox, "/" and the file's name in voicemail/ (the app keeps its copy under the name without it).
 */
public class AppServer {

    public static final int PORT = 8443;
    private static final File HOME = new File("stubs/server");
    private static final String STORE_PASSWORD = "localhost";

    private static final Object LOCK = new Object();
    private static MockWebServer server;
    private static ServerState state;
    private static final List<String> accessLog = new ArrayList<>();

    /** Starts the server on localhost:8443 with fresh state from server-data.json. */
    public static synchronized void start() throws Exception {
        shutdown();
        // The host's part: Retrofit hands its replies to the main thread only on Android's VM, as
        // the app's callers expect, so the JVM that runs the app under Robolectric says it is one.
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("javax.net.ssl.trustStore", new File(HOME, "truststore.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        state = new ServerState(new File(HOME, "server-data.json"));
        synchronized (LOCK) {
            accessLog.clear();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(HOME, "localhost.p12"))) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = tlsContext();
        context.init(keys.getKeyManagers(), null, null);
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        AppServer app = new AppServer();
        // Another test run on this machine may hold the port: wait for it (up to ten minutes).
        for (int attempt = 0; ; attempt++) {
            server = new MockWebServer();
            server.useHttps(new Tls12Factory(context.getSocketFactory()), false);
            server.setProtocolNegotiationEnabled(false);
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return app.reply(request);
                }
            });
            try {
                server.start(InetAddress.getByName("localhost"), PORT);
                return;
            } catch (java.net.BindException busy) {
                if (attempt >= 600) {
                    throw busy;
                }
                Thread.sleep(1000);
            }
        }
    }

    /**
     * Under Robolectric, Conscrypt becomes the first security provider once a test runs, and the
     * JDK's own TLS then fails to start; so the server speaks Conscrypt's TLS where Conscrypt loads.
     */
    private static SSLContext tlsContext() throws Exception {
        try {
            return SSLContext.getInstance("TLS", (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            return SSLContext.getInstance("TLS");
        }
    }

    public static synchronized void shutdown() throws IOException {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    public static ServerState state() {
        return state;
    }

    /** The request lines received since start, e.g. "POST /api/vas", as a server's access log keeps them. */
    public static List<String> accessLog() {
        synchronized (LOCK) {
            return new ArrayList<>(accessLog);
        }
    }

    /** The OTP the last sendOTP request produced. */
    public static String lastOtp() {
        return state.lastOtp();
    }

    private MockResponse reply(RecordedRequest request) {
        synchronized (LOCK) {
            accessLog.add(request.getMethod() + " " + request.getPath());
            Map<String, List<String>> p = params(request);
            String path = request.getRequestUrl().encodedPath();
            if (path.equals("/api/download-voice-messages")) {
                return download(p);
            }
            JsonObject reply;
            switch (path) {
                case "/api/get": reply = opcode(p); break;
                case "/api/ott": reply = ott(p); break;
                case "/api/notify/put":
                case "/api/notify/status":
                case "/api/notify/push":
                case "/api/notify/delete": reply = notify(path.substring(12), p); break;
                case "/api/get-balance-with-password": reply = balance(p); break;
                case "/api/lastcalls-with-password": reply = lastCalls(p); break;
                case "/api/recharge": reply = recharge(p); break;
                case "/api/transfer-amount-with-password": reply = transfer(p); break;
                case "/api/get-details-before-call": reply = beforeCall(p); break;
                case "/api/display-pin-patterns": reply = pinPatterns(p); break;
                case "/api/my-transactions-with-password": reply = transactions(p); break;
                case "/api/package": reply = callPackage(p); break;
                case "/api/payment-gateway": reply = paymentGateway(p); break;
                case "/api/vas": reply = vas(p); break;
                default: reply = failure(404, "Unknown request " + path);
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(reply.toString());
        }
    }

    private JsonObject opcode(Map<String, List<String>> p) {
        JsonObject operator = state.operator(get(p, "code"));
        if (operator == null) {
            return failure(404, "Invalid operator code");
        }
        JsonObject reply = operator.deepCopy();
        reply.remove("pinPatterns");
        reply.remove("vasServices");
        return ok(reply, "Operator details");
    }

    private JsonObject ott(Map<String, List<String>> p) {
        String code = get(p, "code");
        String msisdn = get(p, "msisdn");
        JsonObject subscriber = state.byNumber(code, msisdn);
        JsonObject reply;
        switch (get(p, "actionId")) {
            case "sendOTP":
                if (subscriber == null) {
                    reply = failure(404, "Mobile number " + msisdn + " is not registered");
                } else {
                    state.newOtp(msisdn, state.operator(code).get("otpLength").getAsInt());
                    reply = success("OTP sent to " + msisdn);
                }
                reply.addProperty("msisdn", msisdn);
                return reply;
            case "getCredentials":
                if (subscriber == null || !state.useOtp(msisdn, get(p, "otp"))) {
                    return failure(401, "Invalid OTP");
                }
                reply = success("Credentials found");
                reply.addProperty("subscriberId", ServerState.text(subscriber, "subscriberId"));
                reply.addProperty("password", ServerState.text(subscriber, "password"));
                reply.addProperty("balance", ServerState.plain(state.balance(subscriber)));
                return reply;
            default:
                return failure(400, "Unknown actionId");
        }
    }

    private JsonObject notify(String action, Map<String, List<String>> p) {
        String code = get(p, "code");
        if (action.equals("push")) {
            JsonObject callee = state.byNumber(code, get(p, "toMsisdn"));
            if (state.byNumber(code, get(p, "fromMsisdn")) == null || callee == null) {
                return failure(404, "Not a subscriber");
            }
            JsonObject reply = success("Callee app status");
            reply.addProperty("currentAppStatus", callee.has("appStatus") ? ServerState.text(callee, "appStatus") : "unknown");
            return reply;
        }
        JsonObject subscriber = action.equals("put") ? account(p) : state.subscriber(code, get(p, "subscriberId"));
        if (subscriber == null) {
            return failure(406, "Invalid subscriber");
        }
        switch (action) {
            case "put":
                subscriber.addProperty("tokenId", get(p, "tokenId"));
                subscriber.addProperty("tokenMsisdn", get(p, "msisdn"));
                return success("Token stored");
            case "status":
                subscriber.addProperty("appStatus", get(p, "appStatus"));
                return success("Status stored");
            default:
                if (ServerState.text(subscriber, "tokenId").equals(get(p, "tokenId"))) {
                    subscriber.remove("tokenId");
                }
                return success("Token deleted");
        }
    }

    private JsonObject balance(Map<String, List<String>> p) {
        JsonObject subscriber = account(p);
        if (subscriber == null) {
            return invalidAccount();
        }
        JsonObject operator = operatorOf(subscriber);
        BigDecimal balance = state.balance(subscriber);
        JsonObject reply = success("Balance");
        reply.addProperty("currencyType", ServerState.text(operator, "currencyType"));
        reply.addProperty("balance", ServerState.plain(balance));
        reply.addProperty("balanceStringForDialer", ServerState.money(operator, balance));
        reply.addProperty("accountType", ServerState.text(subscriber, "accountType"));
        reply.addProperty("creditLimit", ServerState.plain(subscriber.get("creditLimit").getAsBigDecimal()));
        reply.addProperty("isLowerBalance", balance.compareTo(operator.get("lowBalance").getAsBigDecimal()) < 0);
        return reply;
    }

    private JsonObject lastCalls(Map<String, List<String>> p) {
        JsonObject subscriber = account(p);
        if (subscriber == null) {
            return invalidAccount();
        }
        JsonArray calls = subscriber.getAsJsonArray("calls");
        int count = Math.min(calls.size(), get(p, "noOfCalls").isEmpty() ? 10 : Integer.parseInt(get(p, "noOfCalls")));
        JsonArray records = new JsonArray();
        for (int i = calls.size() - 1; i >= calls.size() - count; i--) {
            records.add(calls.get(i));
        }
        return list(count == 0 ? failure(404, "No records") : success("Last calls"), records);
    }

    private JsonObject recharge(Map<String, List<String>> p) {
        JsonObject subscriber = account(p);
        if (subscriber == null) {
            return invalidAccount();
        }
        JsonObject voucher = state.voucher(get(p, "code"), get(p, "pin"));
        if (voucher == null) {
            return failure(404, "Invalid voucher PIN");
        }
        if (!ServerState.text(voucher, "usedBy").isEmpty()) {
            return failure(409, "Voucher PIN already used");
        }
        BigDecimal before = state.balance(subscriber);
        BigDecimal amount = voucher.get("amount").getAsBigDecimal();
        String id = ServerState.text(subscriber, "subscriberId");
        voucher.addProperty("usedBy", id);
        state.setBalance(subscriber, before.add(amount));
        state.addTransaction(subscriber, "Voucher", "PIN", "Voucher recharge", id, id, amount, before);
        JsonObject reply = success("Recharge successful");
        reply.addProperty("previousBalance", ServerState.plain(before));
        reply.addProperty("addedAmount", ServerState.plain(amount));
        reply.addProperty("newBalance", ServerState.plain(state.balance(subscriber)));
        return reply;
    }

    private JsonObject transfer(Map<String, List<String>> p) {
        JsonObject from = account(p);
        if (from == null) {
            return invalidAccount();
        }
        JsonObject to = state.byNumber(get(p, "code"), get(p, "to"));
        if (to == null) {
            return failure(404, "Account " + get(p, "to") + " not found");
        }
        if (to == from) {
            return failure(400, "Cannot transfer to the same account");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(get(p, "amount"));
        } catch (NumberFormatException e) {
            return failure(400, "Invalid amount");
        }
        BigDecimal before = state.balance(from);
        if (amount.signum() <= 0) {
            return failure(400, "Invalid amount");
        }
        if (before.compareTo(amount) < 0) {
            return failure(402, "Insufficient balance");
        }
        String fromId = ServerState.text(from, "subscriberId");
        String toId = ServerState.text(to, "subscriberId");
        BigDecimal toBefore = state.balance(to);
        state.setBalance(from, before.subtract(amount));
        state.setBalance(to, toBefore.add(amount));
        state.addTransaction(from, "Transfer", "Balance", "Transfer to " + toId, fromId, toId, amount.negate(), before);
        state.addTransaction(to, "Transfer", "Balance", "Transfer from " + fromId, fromId, toId, amount, toBefore);
        JsonObject reply = success("Transfer successful");
        reply.addProperty("amount", ServerState.plain(amount));
        reply.addProperty("updatedBalance", ServerState.plain(state.balance(from)));
        reply.addProperty("transferredFrom", fromId);
        reply.addProperty("transferredTo", toId);
        reply.addProperty("initialBalance", ServerState.plain(before));
        return reply;
    }

    private JsonObject beforeCall(Map<String, List<String>> p) {
        JsonObject subscriber = account(p);
        if (subscriber == null) {
            return invalidAccount();
        }
        if (get(p, "destinationId").isEmpty()) {
            return failure(400, "No destination");
        }
        if (get(p, "checkPinExpiry").equals("true") && state.expired(subscriber)) {
            return failure(403, "Your account expired on " + ServerState.text(subscriber, "expiry"));
        }
        if (state.balance(subscriber).signum() <= 0) {
            return failure(402, "Insufficient balance");
        }
        return success("Call allowed");
    }

    private JsonObject pinPatterns(Map<String, List<String>> p) {
        JsonObject subscriber = account(p);
        if (subscriber == null) {
            return invalidAccount();
        }
        JsonObject operator = operatorOf(subscriber);
        JsonArray records = new JsonArray();
        for (JsonElement element : operator.getAsJsonArray("pinPatterns")) {
            JsonObject pattern = element.getAsJsonObject().deepCopy();
            BigDecimal amount = pattern.get("Amount").getAsBigDecimal();
            pattern.addProperty("FinalAmount", ServerState.plain(amount));
            pattern.addProperty("FinalAmountInDialerFormat", ServerState.money(operator, amount));
            pattern.addProperty("TalkAmount", ServerState.plain(amount));
            records.add(pattern);
        }
        JsonObject currency = new JsonObject();
        currency.addProperty("currencyDecimalDigits", 2);
        currency.addProperty("currencySymbol", ServerState.text(operator, "currencySymbol"));
        JsonObject reply = list(success("Top-up amounts"), records);
        reply.add("currencyDetails", currency);
        return reply;
    }

    private JsonObject transactions(Map<String, List<String>> p) {
        JsonObject subscriber = account(p);
        if (subscriber == null) {
            return invalidAccount();
        }
        JsonObject operator = operatorOf(subscriber);
        JsonArray records = new JsonArray();
        JsonArray transactions = subscriber.getAsJsonArray("transactions");
        for (int i = transactions.size() - 1; i >= 0; i--) {
            records.add(transactions.get(i));
        }
        JsonObject reply = list(success(records.size() == 0 ? "No transactions" : "Transactions"), records);
        reply.addProperty("totalRecords", String.valueOf(records.size()));
        reply.addProperty("actionid", get(p, "actionId"));
        reply.addProperty("service-provider", ServerState.text(operator, "brandName"));
        reply.addProperty("currencyDecimalDigits", 2);
        reply.addProperty("currencySymbol", ServerState.text(operator, "currencySymbol"));
        return reply;
    }

    private JsonObject callPackage(Map<String, List<String>> p) {
        JsonObject subscriber = account(p);
        String action = get(p, "actionId");
        if (subscriber == null) {
            return action.equals("getPaymentGatewayLink") ? gatewayLink(invalidAccount(), null, "") : invalidAccount();
        }
        JsonObject operator = operatorOf(subscriber);
        switch (action) {
            case "getMyPackagesDetails":
                return get(p, "showOnly").equals("assignedPackages") ? myPlans(subscriber) : destinationPackages(operator, p);
            case "saveSubscriberPackage":
                return activatePackage(subscriber, operator, get(p, "packageId"));
            case "getPaymentGatewayLink":
                for (JsonElement pattern : operator.getAsJsonArray("pinPatterns")) {
                    if (ServerState.text(pattern.getAsJsonObject(), "PatternId").equals(get(p, "patternId"))) {
                        return gatewayLink(success("Payment gateway"), operator, get(p, "patternId"));
                    }
                }
                return gatewayLink(failure(404, "Unknown top-up " + get(p, "patternId")), null, "");
            default:
                return failure(400, "Unknown actionId");
        }
    }

    private JsonObject myPlans(JsonObject subscriber) {
        JsonArray records = new JsonArray();
        for (JsonElement element : subscriber.getAsJsonArray("packages")) {
            JsonObject held = element.getAsJsonObject();
            long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(ServerState.text(held, "expiry")));
            JsonObject callPackage = state.callPackage(ServerState.text(held, "packageId"));
            if (days >= 0 && callPackage != null) {
                JsonObject record = new JsonObject();
                record.addProperty("packageId", ServerState.text(held, "packageId"));
                record.addProperty("packageType", ServerState.text(callPackage, "packageType"));
                record.addProperty("description", ServerState.text(callPackage, "description"));
                record.addProperty("remainingDays", days);
                record.addProperty("remainingFreeMins", held.get("remainingFreeMins").getAsInt());
                records.add(record);
            }
        }
        return list(success(records.size() == 0 ? "No packages" : "My packages"), records);
    }

    private JsonObject destinationPackages(JsonObject operator, Map<String, List<String>> p) {
        JsonObject country = state.country(get(p, "destinationCode"), get(p, "destinationCountry"));
        JsonArray records = new JsonArray();
        List<String> types = p.getOrDefault("packageType", Collections.<String>emptyList());
        for (JsonElement element : state.callPackages()) {
            JsonObject callPackage = element.getAsJsonObject();
            if (country == null || !types.contains(ServerState.text(callPackage, "packageType"))
                    || !callPackage.getAsJsonArray("countries").contains(country.get("countryCode"))) {
                continue;
            }
            JsonObject record = new JsonObject();
            for (String key : new String[]{"packageId", "packageType", "seqNo", "description", "validity"}) {
                record.add(key, callPackage.get(key));
            }
            record.add("remainingDays", callPackage.get("validity"));
            record.add("remainingFreeMins", callPackage.get("freeMins"));
            if (get(p, "loadCharges").equals("true")) {
                BigDecimal price = callPackage.get("price").getAsBigDecimal();
                BigDecimal perMonth = price.multiply(BigDecimal.valueOf(30)).divide(callPackage.get("validity").getAsBigDecimal(), 2, RoundingMode.HALF_UP);
                JsonObject rent = new JsonObject();
                rent.addProperty("chargeName", "Rent");
                rent.addProperty("chargeValue", price);
                rent.addProperty("perMonthChargeValue", perMonth);
                rent.addProperty("perMonthChargeValueForDialer", ServerState.money(operator, perMonth));
                JsonArray charges = new JsonArray();
                charges.add(rent);
                record.add("chargeDetails", charges);
            }
            JsonArray covered = new JsonArray();
            for (JsonElement code : callPackage.getAsJsonArray("countries")) {
                JsonObject rule = new JsonObject();
                rule.addProperty("countryName", ServerState.text(state.country(code.getAsString(), ""), "countryName"));
                rule.addProperty("countryCode", code.getAsString());
                covered.add(rule);
            }
            record.add("addressRuleCode", covered);
            records.add(record);
        }
        JsonObject tariff = new JsonObject();
        if (country != null && get(p, "includeTariffPlanDetails").equals("true")) {
            JsonArray denominations = new JsonArray();
            for (JsonElement element : operator.getAsJsonArray("pinPatterns")) {
                JsonObject pattern = element.getAsJsonObject();
                JsonObject denomination = new JsonObject();
                denomination.addProperty("patternId", pattern.get("PatternId").getAsInt());
                denomination.addProperty("finalAmountFormatted", ServerState.money(operator, pattern.get("Amount").getAsBigDecimal()));
                denominations.add(denomination);
            }
            tariff.add("tariffPlanDescription", country.get("tariffPlanDescription"));
            tariff.add("tariffPlanDenomination", denominations);
            tariff.add("addressRuleDetails", country.get("addressRuleDetails"));
        }
        JsonObject reply = list(success(records.size() == 0 ? "No packages for this destination" : "Packages"), records);
        reply.add("tariffPlanDetails", tariff);
        return reply;
    }

    private JsonObject activatePackage(JsonObject subscriber, JsonObject operator, String packageId) {
        JsonObject callPackage = state.callPackage(packageId);
        if (callPackage == null) {
            return failure(404, "Unknown package " + packageId);
        }
        BigDecimal before = state.balance(subscriber);
        BigDecimal price = callPackage.get("price").getAsBigDecimal();
        if (before.compareTo(price) < 0) {
            return failure(402, "Insufficient balance to activate " + packageId + ": it costs " + ServerState.money(operator, price));
        }
        state.setBalance(subscriber, before.subtract(price));
        JsonArray held = subscriber.getAsJsonArray("packages");
        JsonObject old = ServerState.find(held, "packageId", packageId);
        if (old != null) {
            held.remove(old);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("packageId", packageId);
        entry.addProperty("expiry", LocalDate.now().plusDays(callPackage.get("validity").getAsInt()).toString());
        entry.add("remainingFreeMins", callPackage.get("freeMins"));
        held.add(entry);
        String id = ServerState.text(subscriber, "subscriberId");
        state.addTransaction(subscriber, "Package", "Balance", "Package " + packageId, id, id, price.negate(), before);
        return success("Package " + packageId + " activated. Balance " + ServerState.money(operator, state.balance(subscriber)));
    }

    /** The reply of getPaymentGatewayLink: the gateway page of this server, or an empty link. */
    private JsonObject gatewayLink(JsonObject reply, JsonObject operator, String patternId) {
        JsonObject access = new JsonObject();
        JsonArray parameters = new JsonArray();
        access.addProperty("url", operator == null ? "" : "https://" + ServerState.text(operator, "apiProxyBaseUrl") + "/api/payment-gateway");
        if (operator != null) {
            parameters.add(parameter("patternId", patternId));
            parameters.add(parameter("currency", ServerState.text(operator, "currencyType")));
        }
        access.add("parameters", parameters);
        reply.add("webPortalAccess", access);
        return reply;
    }

    /** The card payment page. A billing service cannot be had here: nothing is charged. */
    private JsonObject paymentGateway(Map<String, List<String>> p) {
        JsonObject reply = failure(402, "Payment not completed: the card was not charged");
        reply.addProperty("paymentStatus", "unpaid");
        reply.addProperty("patternId", get(p, "patternId"));
        return reply;
    }

    private JsonObject vas(Map<String, List<String>> p) {
        JsonObject subscriber = account(p);
        if (subscriber == null) {
            return invalidAccount();
        }
        String action = get(p, "actionId");
        switch (action) {
            case "getMyVoiceMails":
                return voicemails(subscriber);
            case "changeMyVoiceMailStatus":
            case "removeMyVoiceMail":
                return voicemailChange(subscriber, action, get(p, "VMFileName"), get(p, "status"));
            case "getAllServices":
            case "subscribeService":
                return services(subscriber, p, action.equals("subscribeService"));
            case "viewCallForward":
            case "enableCallForward":
            case "disableCallForward":
                return callForward(state.vas(subscriber).getAsJsonObject("callForward"), action, p);
            default:
                return numbers(state.vas(subscriber).getAsJsonObject("numbers"), action, p);
        }
    }

    private JsonObject voicemails(JsonObject subscriber) {
        JsonArray records = new JsonArray();
        for (JsonElement element : subscriber.getAsJsonArray("voicemails")) {
            JsonObject voicemail = element.getAsJsonObject().deepCopy();
            voicemail.addProperty("fileSize", kilobytes(new File(HOME, "voicemail/" + ServerState.text(voicemail, "VMFileName")).length() / 1024.0));
            // With the fraction of a second, as a SQL timestamp prints it.
            voicemail.addProperty("recordedDate", ServerState.text(voicemail, "recordedDate") + ".0");
            records.add(voicemail);
        }
        return inboxSpace(list(success(records.size() == 0 ? "No voicemails" : "Voicemails"), records), subscriber);
    }

    private JsonObject voicemailChange(JsonObject subscriber, String action, String fileName, String status) {
        JsonArray voicemails = subscriber.getAsJsonArray("voicemails");
        JsonObject voicemail = ServerState.find(voicemails, "VMFileName", fileName);
        JsonObject reply;
        if (action.equals("removeMyVoiceMail")) {
            if (voicemail != null) {
                voicemails.remove(voicemail);
            }
            reply = inboxSpace(success(voicemail == null ? "Voicemail not found" : "Voicemail deleted"), subscriber);
        } else if (voicemail == null) {
            reply = failure(404, "Voicemail not found");
        } else if (!status.equals("Read") && !status.equals("Unread")) {
            return failure(400, "Invalid status " + status);
        } else {
            voicemail.addProperty("status", status);
            return success("Voicemail marked " + status);
        }
        reply.addProperty("failedFiles", voicemail == null ? fileName : "");
        return reply;
    }

    private JsonObject inboxSpace(JsonObject reply, JsonObject subscriber) {
        double used = 0;
        for (JsonElement element : subscriber.getAsJsonArray("voicemails")) {
            used += new File(HOME, "voicemail/" + ServerState.text(element.getAsJsonObject(), "VMFileName")).length() / 1024.0;
        }
        double total = operatorOf(subscriber).get("voicemailInboxKB").getAsDouble();
        reply.addProperty("availableVMInboxSpace", kilobytes(total - used));
        reply.addProperty("usedVMInboxSpace", kilobytes(used));
        reply.addProperty("totalVMInboxSpace", kilobytes(total));
        return reply;
    }

    private MockResponse download(Map<String, List<String>> p) {
        JsonObject subscriber = account(p);
        String fileName = get(p, "VMFileName");
        if (subscriber == null || ServerState.find(subscriber.getAsJsonArray("voicemails"), "VMFileName", fileName) == null) {
            return new MockResponse().setResponseCode(404).setBody(failure(404, "Voicemail not found").toString());
        }
        try {
            byte[] audio = Files.readAllBytes(new File(HOME, "voicemail/" + fileName).toPath());
            return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(audio));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private JsonObject services(JsonObject subscriber, Map<String, List<String>> p, boolean subscribe) {
        JsonArray enabled = state.vas(subscriber).getAsJsonArray("enabled");
        JsonArray services = operatorOf(subscriber).getAsJsonArray("vasServices");
        if (!subscribe) {
            JsonArray records = new JsonArray();
            for (JsonElement element : services) {
                JsonObject service = element.getAsJsonObject().deepCopy();
                service.addProperty("Enabled", enabled.contains(service.get("ServiceId")));
                records.add(service);
            }
            return list(success("Services"), records);
        }
        JsonObject service = ServerState.find(services, "ServiceId", get(p, "serviceId"));
        if (service == null) {
            return failure(404, "Unknown service " + get(p, "serviceId"));
        }
        if (!service.get("AdminEnabled").getAsBoolean()) {
            return failure(403, ServerState.text(service, "Services") + " is disabled by the operator");
        }
        boolean enable = get(p, "enable").equals("true");
        enabled.remove(service.get("ServiceId"));
        if (enable) {
            enabled.add(service.get("ServiceId"));
        }
        JsonObject reply = success(ServerState.text(service, "Services") + (enable ? " enabled" : " disabled"));
        reply.add("ServiceId", service.get("ServiceId"));
        reply.add("Services", service.get("Services"));
        reply.addProperty("Enabled", enable);
        return reply;
    }

    private JsonObject callForward(JsonObject callForward, String action, Map<String, List<String>> p) {
        if (action.equals("viewCallForward")) {
            JsonArray records = new JsonArray();
            for (String type : new String[]{"CFU", "CFB", "CFNR"}) {
                JsonObject forward = callForward.getAsJsonObject(type);
                boolean voiceMail = ServerState.text(forward, "forwardTo").equals("VoiceMail");
                JsonObject record = new JsonObject();
                record.add(type, forward.get("active"));
                record.addProperty("ForwardedTo", voiceMail ? "Voice Mail" : "Other Numbers");
                record.addProperty("service", type);
                record.add("PhoneNumber", forward.get("number"));
                record.addProperty("OtherNumber", !voiceMail);
                record.addProperty("VoiceMail", voiceMail);
                records.add(record);
            }
            return list(success("Call forward"), records);
        }
        String type = get(p, "type");
        JsonObject forward = callForward.getAsJsonObject(type);
        if (forward == null) {
            return failure(400, "Unknown call forward type " + type);
        }
        if (action.equals("disableCallForward")) {
            forward.addProperty("active", false);
            return success("Call forward " + type + " disabled");
        }
        String forwardTo = get(p, "forwardTo").replace(" ", "");
        if (!forwardTo.equals("OtherNumbers") && !forwardTo.equals("VoiceMail")) {
            return failure(400, "Unknown forward target " + get(p, "forwardTo"));
        }
        if (forwardTo.equals("OtherNumbers") && get(p, "number").isEmpty()) {
            return failure(400, "Enter a number to forward to");
        }
        for (String other : type.equals("CFU") ? new String[]{"CFB", "CFNR"} : new String[]{"CFU"}) {
            callForward.getAsJsonObject(other).addProperty("active", false);
        }
        forward.addProperty("active", true);
        forward.addProperty("forwardTo", forwardTo);
        forward.addProperty("number", forwardTo.equals("VoiceMail") ? "" : get(p, "number"));
        return success("Call forward " + type + " enabled");
    }

    /** view/update/delete of a service's number list (CBR, CB, FMFM, SPD; DID and CUG are only viewed). */
    private JsonObject numbers(JsonObject numbers, String action, Map<String, List<String>> p) {
        String serviceId = get(p, "serviceId");
        if (serviceId.isEmpty() || !(action.startsWith("view") || action.startsWith("update") || action.startsWith("delete"))) {
            return failure(400, "Unknown actionId " + action);
        }
        Set<String> list = new LinkedHashSet<>();
        for (JsonElement number : numbers.has(serviceId) ? numbers.getAsJsonArray(serviceId) : new JsonArray()) {
            list.add(number.getAsString());
        }
        String message = "Numbers";
        if (!action.startsWith("view")) {
            List<String> given = p.getOrDefault(serviceId + "Numbers", Collections.<String>emptyList());
            if (action.startsWith("update") || !given.isEmpty()) {
                list.clear();
                list.addAll(given);
                list.remove("");
            }
            if (action.startsWith("delete")) {
                list.removeAll(p.getOrDefault("delete" + serviceId, Collections.<String>emptyList()));
                list.removeAll(p.getOrDefault("deleted" + serviceId, Collections.<String>emptyList()));
            }
            JsonArray stored = new JsonArray();
            list.forEach(stored::add);
            numbers.add(serviceId, stored);
            message = action.startsWith("update") ? "Numbers updated" : "Numbers deleted";
        }
        JsonArray records = new JsonArray();
        for (String number : list) {
            JsonObject record = new JsonObject();
            record.addProperty("PhoneNumbers", number);
            records.add(record);
        }
        return list(success(message), records);
    }

    private JsonObject account(Map<String, List<String>> p) {
        return state.account(get(p, "code"), get(p, "subscriberId"), get(p, "password"));
    }

    private JsonObject operatorOf(JsonObject subscriber) {
        return state.operator(ServerState.text(subscriber, "opCode"));
    }

    private static JsonObject invalidAccount() {
        return failure(406, "Invalid subscriber, password or operator code");
    }

    private static JsonObject success(String message) {
        return ok(new JsonObject(), message);
    }

    private static JsonObject ok(JsonObject reply, String message) {
        reply.addProperty("status", "success");
        reply.addProperty("statusCode", 200);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject failure(int statusCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "failure");
        reply.addProperty("statusCode", statusCode);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject list(JsonObject reply, JsonArray records) {
        reply.addProperty("totalRecords", records.size());
        reply.add("records", records);
        return reply;
    }

    private static JsonObject parameter(String name, String value) {
        JsonObject parameter = new JsonObject();
        parameter.addProperty("name", name);
        parameter.addProperty("value", value);
        return parameter;
    }

    private static String kilobytes(double size) {
        return String.format(Locale.US, "%.1f KB", size);
    }

    private static String get(Map<String, List<String>> p, String name) {
        List<String> values = p.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /** Query parameters and, for a form or JSON post, the form fields or the object's members, by name. */
    private static Map<String, List<String>> params(RecordedRequest request) {
        Map<String, List<String>> params = new HashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            for (String value : url.queryParameterValues(name)) {
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value == null ? "" : value);
            }
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String field : request.getBody().readUtf8().split("&")) {
                int equals = field.indexOf('=');
                if (equals > 0) {
                    params.computeIfAbsent(decode(field.substring(0, equals)), k -> new ArrayList<>()).add(decode(field.substring(equals + 1)));
                }
            }
        } else if (type != null && type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> member : new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject().entrySet()) {
                params.computeIfAbsent(member.getKey(), k -> new ArrayList<>()).add(member.getValue().getAsString());
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** Hands out server sockets that speak TLS 1.2 only. */
    private static class Tls12Factory extends SSLSocketFactory {
        private final SSLSocketFactory factory;

        Tls12Factory(SSLSocketFactory factory) {
            this.factory = factory;
        }

        private Socket tls12(Socket socket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
            return socket;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return tls12(factory.createSocket(socket, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return tls12(factory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return tls12(factory.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return tls12(factory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return tls12(factory.createSocket(address, port, localAddress, localPort));
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return factory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return factory.getSupportedCipherSuites();
        }
    }
}
