/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here.
 * SWIG enum class: the orientation of a video capture device; swigValue() gives the stack's value, toString() the
 * constant's name. Only the constants used.
 */
package org.pjsip.pjsua2;

public final class pjmedia_orient {
    public final static pjmedia_orient PJMEDIA_ORIENT_UNKNOWN = new pjmedia_orient("PJMEDIA_ORIENT_UNKNOWN", 0);
    public final static pjmedia_orient PJMEDIA_ORIENT_NATURAL = new pjmedia_orient("PJMEDIA_ORIENT_NATURAL", 1);
    public final static pjmedia_orient PJMEDIA_ORIENT_ROTATE_90DEG = new pjmedia_orient("PJMEDIA_ORIENT_ROTATE_90DEG", 2);
    public final static pjmedia_orient PJMEDIA_ORIENT_ROTATE_180DEG = new pjmedia_orient("PJMEDIA_ORIENT_ROTATE_180DEG", 3);
    public final static pjmedia_orient PJMEDIA_ORIENT_ROTATE_270DEG = new pjmedia_orient("PJMEDIA_ORIENT_ROTATE_270DEG", 4);

    private final String swigName;
    private final int swigValue;

    private pjmedia_orient(String swigName, int swigValue) {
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
