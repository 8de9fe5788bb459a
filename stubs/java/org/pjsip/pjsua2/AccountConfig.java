/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * an account's settings. Only the members the app uses.
 */
package org.pjsip.pjsua2;

public class AccountConfig {
    String idUri = "";
    final AccountRegConfig regConfig = new AccountRegConfig();
    final AccountSipConfig sipConfig = new AccountSipConfig();
    final AccountCallConfig callConfig = new AccountCallConfig();
    final AccountNatConfig natConfig = new AccountNatConfig();
    final AccountVideoConfig videoConfig = new AccountVideoConfig();

    public void setIdUri(String value) {
        idUri = value;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountCallConfig getCallConfig() {
        return callConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }
}
