/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a media port of a call or of the stack.
 */
package org.pjsip.pjsua2;

public class Media {
    final pjmedia_type type;

    Media(pjmedia_type type) {
        this.type = type;
    }
}
