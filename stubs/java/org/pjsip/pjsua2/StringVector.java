/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the SWIG vector of strings.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector {
    private final ArrayList<String> items = new ArrayList<>();

    public long size() {
        return items.size();
    }

    public String get(int i) {
        return items.get(i);
    }

    public void add(String x) {
        items.add(x);
    }

    public void clear() {
        items.clear();
    }
}
