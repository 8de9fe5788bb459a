/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here.
 * SWIG enum class: the kind of a media stream; swigValue() gives the stack's value, toString() the
 * constant's name. Only the constants used.
 */
package org.pjsip.pjsua2;

public final class pjmedia_type {
    public final static pjmedia_type PJMEDIA_TYPE_AUDIO = new pjmedia_type("PJMEDIA_TYPE_AUDIO", 1);
    public final static pjmedia_type PJMEDIA_TYPE_VIDEO = new pjmedia_type("PJMEDIA_TYPE_VIDEO", 2);

    private final String swigName;
    private final int swigValue;

    private pjmedia_type(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public String toString() {
        return swigName;
    }
}
