/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * an account's SIP settings, the digest credentials and the outbound proxies.
 */
package org.pjsip.pjsua2;

public class AccountSipConfig {
    AuthCredInfoVector authCreds = new AuthCredInfoVector();
    StringVector proxies = new StringVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }

    public StringVector getProxies() {
        return proxies;
    }

    public void setProxies(StringVector value) {
        proxies = value;
    }
}
