/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a REFER from the far end. The switch's far ends never transfer the app's calls, so it is
 * never raised.
 */
package org.pjsip.pjsua2;

public class OnCallTransferRequestParam {
}
