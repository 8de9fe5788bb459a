/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the binding's constants; only the invalid id is used.
 */
package org.pjsip.pjsua2;

public interface pjsua2Constants {
    public final static int INVALID_ID = -1;
}
