/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here.
 * SWIG enum class: the kind of a SIP transport; swigValue() gives the stack's value, toString() the
 * constant's name. Only the constants used.
 */
package org.pjsip.pjsua2;

public final class pjsip_transport_type_e {
    public final static pjsip_transport_type_e PJSIP_TRANSPORT_UDP = new pjsip_transport_type_e("PJSIP_TRANSPORT_UDP", 1);

    private final String swigName;
    private final int swigValue;

    private pjsip_transport_type_e(String swigName, int swigValue) {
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
