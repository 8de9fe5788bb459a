/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a change of a call's media; the new media is read with Call.getInfo().
 */
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
