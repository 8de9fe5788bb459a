/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the SWIG vector of credentials.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector {
    private final ArrayList<AuthCredInfo> items = new ArrayList<>();

    public long size() {
        return items.size();
    }

    public AuthCredInfo get(int i) {
        return items.get(i);
    }

    public void add(AuthCredInfo x) {
        items.add(x);
    }

    public void clear() {
        items.clear();
    }
}
