/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the SWIG vector of tones.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class ToneDescVector {
    final ArrayList<ToneDesc> items = new ArrayList<>();

    public void add(ToneDesc x) {
        items.add(x);
    }
}
