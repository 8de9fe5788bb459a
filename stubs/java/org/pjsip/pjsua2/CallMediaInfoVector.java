/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the SWIG vector of a call's media streams; the index is the one Call.getMedia takes.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CallMediaInfoVector {
    final ArrayList<CallMediaInfo> items = new ArrayList<>();

    public long size() {
        return items.size();
    }

    public CallMediaInfo get(int i) {
        return items.get(i);
    }
}
