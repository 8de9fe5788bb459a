package com.dallelio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (test code): the state of the application server stand-in, read from server-data.json
 * at each start and changed in memory only (the file is never written back). Accounts, balances,
 * vouchers, packages and the numbers kept for the value-added services live here; AppServer turns
 * requests into calls on it.
 */
public class ServerState {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject data;
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String lastOtp;

    ServerState(File file) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public JsonObject operator(String opCode) {
        return find(data.getAsJsonArray("operators"), "opCode", opCode);
    }

    /** The subscriber of that operator, or null. */
    public JsonObject subscriber(String opCode, String subscriberId) {
        JsonObject subscriber = find(data.getAsJsonArray("subscribers"), "subscriberId", subscriberId);
        return subscriber != null && text(subscriber, "opCode").equals(opCode) ? subscriber : null;
    }

    /** The subscriber when id, password and operator code all match, else null. */
    public JsonObject account(String opCode, String subscriberId, String password) {
        JsonObject subscriber = subscriber(opCode, subscriberId);
        return subscriber != null && text(subscriber, "password").equals(password) ? subscriber : null;
    }

    /** A subscriber of the operator named by its id or by its mobile number. */
    public JsonObject byNumber(String opCode, String number) {
        JsonObject subscriber = find(data.getAsJsonArray("subscribers"), "mobileNumber", number);
        if (subscriber != null && text(subscriber, "opCode").equals(opCode)) {
            return subscriber;
        }
        return subscriber(opCode, number);
    }

    public JsonObject voucher(String opCode, String pin) {
        JsonObject voucher = find(data.getAsJsonArray("vouchers"), "pin", pin);
        return voucher != null && text(voucher, "opCode").equals(opCode) ? voucher : null;
    }

    public JsonObject callPackage(String packageId) {
        return find(data.getAsJsonArray("packages"), "packageId", packageId);
    }

    public JsonArray callPackages() {
        return data.getAsJsonArray("packages");
    }

    /** The tariff of a country, found by its dialling code or else by its name. */
    public JsonObject country(String countryCode, String countryName) {
        JsonObject country = find(data.getAsJsonArray("countries"), "countryCode", countryCode);
        return country != null ? country : find(data.getAsJsonArray("countries"), "countryName", countryName);
    }

    public BigDecimal balance(JsonObject subscriber) {
        return subscriber.get("balance").getAsBigDecimal();
    }

    public void setBalance(JsonObject subscriber, BigDecimal balance) {
        subscriber.addProperty("balance", balance);
    }

    public boolean expired(JsonObject subscriber) {
        return LocalDate.parse(text(subscriber, "expiry")).isBefore(LocalDate.now());
    }

    /**
     * Appends a row, in the keys of the transactions reply, to the subscriber's history; a negative
     * amount is a debit. Call it after the balance has changed.
     */
    public void addTransaction(JsonObject subscriber, String type, String mode, String description, String from, String to,
                               BigDecimal amount, BigDecimal before) {
        JsonObject operator = operator(text(subscriber, "opCode"));
        JsonArray transactions = subscriber.getAsJsonArray("transactions");
        JsonObject row = new JsonObject();
        row.addProperty("SNO", String.valueOf(transactions.size() + 1));
        row.addProperty("Fund-added-Time", LocalDateTime.now().format(TIME));
        row.addProperty("Payment-Type", type);
        row.addProperty("Payment-Mode", mode);
        row.addProperty("TransactionType", amount.signum() < 0 ? "Debit" : "Credit");
        row.addProperty("Description", description);
        row.addProperty("From-MSISDN", from);
        row.addProperty("To-MSISDN", to);
        row.addProperty("Fund-Added-By", from);
        row.addProperty("Amount-Added", plain(amount.abs()));
        row.addProperty("Amount-Added-In-DialerFormat", money(operator, amount.abs()));
        row.addProperty("Balance-Before-Payment", plain(before));
        row.addProperty("Balance-After-Payment", plain(balance(subscriber)));
        transactions.add(row);
    }

    /** The subscriber's VAS settings, made empty on first use. */
    public JsonObject vas(JsonObject subscriber) {
        if (!subscriber.has("vas")) {
            JsonObject vas = new JsonObject();
            vas.add("enabled", new JsonArray());
            vas.add("numbers", new JsonObject());
            JsonObject callForward = new JsonObject();
            for (String type : new String[]{"CFU", "CFB", "CFNR"}) {
                JsonObject forward = new JsonObject();
                forward.addProperty("active", false);
                forward.addProperty("forwardTo", "OtherNumbers");
                forward.addProperty("number", "");
                callForward.add(type, forward);
            }
            vas.add("callForward", callForward);
            subscriber.add("vas", vas);
        }
        return subscriber.getAsJsonObject("vas");
    }

    /** A new OTP of the operator's length for the number; it stays valid until used once. */
    public String newOtp(String msisdn, int length) {
        StringBuilder otp = new StringBuilder();
        for (int i = 0; i < length; i++) {
            otp.append(random.nextInt(10));
        }
        lastOtp = otp.toString();
        otps.put(msisdn, lastOtp);
        return lastOtp;
    }

    public boolean useOtp(String msisdn, String otp) {
        return otp.equals(otps.get(msisdn)) && otps.remove(msisdn) != null;
    }

    /** The OTP sent last (there is no SMS here). */
    public String lastOtp() {
        return lastOtp;
    }

    public static String plain(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String money(JsonObject operator, BigDecimal amount) {
        return text(operator, "currencySymbol") + plain(amount);
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (text(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
