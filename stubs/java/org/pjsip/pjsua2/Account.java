/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * an account. create, modify and setRegistration send a REGISTER; its answer comes back through
 * onRegState on the stack's worker: 200 "OK" when the digest user name and password are a
 * subscriber the switch knows, 401 "Unauthorized" without credentials, 403 "Forbidden" for a
 * wrong password or an unknown user, and 503 "Network is unreachable" when the registrar (or the
 * first proxy) is not on this machine. Incoming calls arrive through onIncomingCall.
 */
package org.pjsip.pjsua2;

public class Account {
    private static final long EXPIRATION_NOT_SPECIFIED = 0xFFFFFFFFL;
    private String idUri = "";
    private String registrar = "";
    private String route = "";
    private String user;
    private String password;
    private long timeoutSec;
    private boolean created;
    private volatile boolean deleted;
    private volatile boolean regIsActive;

    public void create(AccountConfig cfg) throws Exception {
        if (created)
            throw new Exception("Object already exists (PJ_EEXISTS)");
        apply(cfg);
        created = true;
        if (!registrar.isEmpty())
            sendRegister(true);
    }

    public void modify(AccountConfig cfg) throws Exception {
        checkAlive();
        apply(cfg);
        if (!registrar.isEmpty())
            sendRegister(true);
    }

    public void setRegistration(boolean renew) throws Exception {
        checkAlive();
        if (registrar.isEmpty())
            throw new Exception("Invalid operation (PJ_EINVALIDOP): no registrar");
        sendRegister(renew);
    }

    public AccountInfo getInfo() throws Exception {
        checkAlive();
        return new AccountInfo(regIsActive);
    }

    /** Removes the account; its registration ends with no further callback. */
    public void delete() {
        deleted = true;
        regIsActive = false;
        Switch.setRegistered(this, false);
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    private void checkAlive() throws Exception {
        if (!created || deleted)
            throw new Exception("Invalid value or argument (PJ_EINVAL): no such account");
    }

    private void apply(AccountConfig cfg) throws Exception {
        String registrarUri = cfg.regConfig.registrarUri;
        if (!cfg.idUri.contains("sip:") || Switch.host(cfg.idUri).isEmpty()
                || (!registrarUri.isEmpty() && Switch.host(registrarUri).isEmpty()))
            throw new Exception("Invalid URI (PJSIP_EINVALIDURI): " + cfg.idUri + " " + registrarUri);
        idUri = cfg.idUri;
        registrar = registrarUri;
        route = cfg.sipConfig.proxies.size() > 0 ? cfg.sipConfig.proxies.get(0) : registrarUri;
        timeoutSec = cfg.regConfig.timeoutSec;
        user = null;
        password = null;
        if (cfg.sipConfig.authCreds.size() > 0) {
            user = cfg.sipConfig.authCreds.get(0).username;
            password = cfg.sipConfig.authCreds.get(0).data;
        }
    }

    private void sendRegister(final boolean renew) {
        final String to = route, name = user, secret = password;
        final long expires = renew ? timeoutSec : 0;
        Endpoint.log("REGISTER " + registrar + " for " + idUri + " expires " + expires);
        Endpoint.post(() -> {
            if (deleted)
                return;
            pjsip_status_code code;
            String reason;
            if (!Switch.onThisMachine(to)) {
                code = pjsip_status_code.PJSIP_SC_SERVICE_UNAVAILABLE;
                reason = "Network is unreachable";
            } else if (name == null) {
                code = pjsip_status_code.PJSIP_SC_UNAUTHORIZED;
                reason = code.reason;
            } else if (Switch.knows(name, secret)) {
                code = pjsip_status_code.PJSIP_SC_OK;
                reason = code.reason;
            } else {
                code = pjsip_status_code.PJSIP_SC_FORBIDDEN;
                reason = code.reason;
            }
            boolean ok = code == pjsip_status_code.PJSIP_SC_OK;
            if (renew)
                regIsActive = ok;
            else if (ok)
                regIsActive = false;
            Switch.setRegistered(this, regIsActive);
            Endpoint.log("REGISTER " + registrar + " -> " + code.swigValue() + " " + reason);
            long expiration = ok || !renew ? expires : EXPIRATION_NOT_SPECIFIED;
            onRegState(new OnRegStateParam(code, reason, expiration));
        }, 50);
    }

    String user() {
        return user != null ? user : "";
    }

    /** The host and port of the registrar, for the URIs of calls through this account. */
    String switchAddress() {
        String uri = registrar.replaceFirst("^<?sips?:", "");
        return uri.substring(uri.indexOf('@') + 1).split("[;>]")[0];
    }
}
