/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a call replaced by an INVITE with Replaces. The switch never sends one, so it is never
 * raised.
 */
package org.pjsip.pjsua2;

public class OnCallReplacedParam {
}
