/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * one set of credentials; the switch checks the digest user name and the plain-text password
 * (data type 0).
 */
package org.pjsip.pjsua2;

public class AuthCredInfo {
    final String scheme;
    final String realm;
    final String username;
    final int dataType;
    final String data;

    public AuthCredInfo(String scheme, String realm, String user_name, int data_type, String data) {
        this.scheme = scheme;
        this.realm = realm;
        this.username = user_name;
        this.dataType = data_type;
        this.data = data;
    }
}
