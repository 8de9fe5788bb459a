/*
 * Stand-in for the operator's switch behind the native PJSIP stack (not part of the pjsua2 API).
 * It knows the subscribers listed in the application server stand-in's data file, named by the
 * system property pjsua2.switch.subscribers (default stubs/server/server-data.json, a top-level
 * array "subscribers" of objects with "subscriberId" and "password"), and answers only on this
 * machine. It keeps the registered accounts and the calls.
 */
package org.pjsip.pjsua2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Switch {
    static final String SUBSCRIBERS_PROPERTY = "pjsua2.switch.subscribers";

    private static final List<Account> registered = new ArrayList<>();
    private static final Map<Integer, Call> calls = new HashMap<>();
    /** Incoming calls offered to an account, until the app makes its Call for them. */
    private static final Map<Integer, String[]> offered = new HashMap<>();

    /** True when the file lists the subscriber with this password; read at every request. */
    static boolean knows(String user, String password) {
        String path = System.getProperty(SUBSCRIBERS_PROPERTY, "stubs/server/server-data.json");
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            JSONArray subscribers = data.getJSONArray("subscribers");
            for (int i = 0; i < subscribers.length(); i++) {
                JSONObject subscriber = subscribers.getJSONObject(i);
                if (subscriber.optString("subscriberId").equals(user))
                    return subscriber.optString("password").equals(password);
            }
        } catch (Exception e) {
            Endpoint.log("cannot read the subscribers from " + path + ": " + e);
        }
        return false;
    }

    /** The host of a SIP URI such as "sip:user@host:port;params" or "Name<sip:host>". */
    static String host(String uri) {
        String rest = uri;
        int lt = rest.indexOf('<');
        if (lt >= 0)
            rest = rest.substring(lt + 1, rest.indexOf('>') > lt ? rest.indexOf('>') : rest.length());
        rest = rest.replaceFirst("^sips?:", "");
        rest = rest.substring(rest.indexOf('@') + 1).split(";")[0];
        if (rest.startsWith("["))
            return rest.substring(1, Math.max(1, rest.indexOf(']')));
        return rest.split(":")[0];
    }

    /** True when the URI's host is this machine: localhost, a loopback or local address, or its name. */
    static boolean onThisMachine(String uri) {
        String host = host(uri);
        if (host.isEmpty())
            return false;
        if (host.equalsIgnoreCase("localhost"))
            return true;
        try {
            if (host.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
                InetAddress address = InetAddress.getByName(host);
                return address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null;
            }
            return host.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
        } catch (Exception e) {
            return false;
        }
    }

    static void setRegistered(Account account, boolean active) {
        synchronized (registered) {
            registered.remove(account);
            if (active)
                registered.add(account);
        }
    }

    /** The account registered last and still registered, or null. */
    static Account registeredAccount() {
        synchronized (registered) {
            return registered.isEmpty() ? null : registered.get(registered.size() - 1);
        }
    }

    static synchronized int newCall(Call call) {
        int id = 0;
        while (calls.containsKey(id) || offered.containsKey(id))
            id++;
        calls.put(id, call);
        return id;
    }

    static synchronized int offer(String remoteUri) {
        int id = 0;
        while (calls.containsKey(id) || offered.containsKey(id))
            id++;
        offered.put(id, new String[]{newCallIdString(), remoteUri});
        return id;
    }

    /** Binds the app's Call to an offered call: gives its Call-ID and remote URI, or null. */
    static synchronized String[] take(int id, Call call) {
        String[] offer = offered.remove(id);
        if (offer != null)
            calls.put(id, call);
        return offer;
    }

    static synchronized void drop(int id, Call call) {
        offered.remove(id);
        if (calls.get(id) == call)
            calls.remove(id);
    }

    static synchronized List<Call> calls() {
        return new ArrayList<>(calls.values());
    }

    static String newCallIdString() {
        return UUID.randomUUID().toString();
    }

    /** The stack is going down: every call and registration ends without callbacks. */
    static void shutdown() {
        for (Call call : calls())
            call.delete();
        synchronized (Switch.class) {
            offered.clear();
        }
        synchronized (registered) {
            registered.clear();
        }
    }
}
