/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here.
 * SWIG enum class: which side of a call this end is; swigValue() gives the stack's value, toString() the
 * constant's name. Only the constants used.
 */
package org.pjsip.pjsua2;

public final class pjsip_role_e {
    public final static pjsip_role_e PJSIP_ROLE_UAC = new pjsip_role_e("PJSIP_ROLE_UAC", 0);
    public final static pjsip_role_e PJSIP_ROLE_UAS = new pjsip_role_e("PJSIP_ROLE_UAS", 1);

    private final String swigName;
    private final int swigValue;

    private pjsip_role_e(String swigName, int swigValue) {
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
