/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a presence subscription. The switch offers no presence, so onBuddyState is never raised.
 */
package org.pjsip.pjsua2;

public class Buddy {

    public void onBuddyState() {
    }
}
