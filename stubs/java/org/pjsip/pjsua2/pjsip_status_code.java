/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here.
 * SWIG enum class: a SIP status code; swigValue() gives the code, toString() the constant's name.
 * Only the codes used; each keeps its standard reason phrase for the stand-in's answers.
 */
package org.pjsip.pjsua2;

public final class pjsip_status_code {
    public final static pjsip_status_code PJSIP_SC_TRYING = new pjsip_status_code("PJSIP_SC_TRYING", 100, "Trying");
    public final static pjsip_status_code PJSIP_SC_RINGING = new pjsip_status_code("PJSIP_SC_RINGING", 180, "Ringing");
    public final static pjsip_status_code PJSIP_SC_QUEUED = new pjsip_status_code("PJSIP_SC_QUEUED", 182, "Queued");
    public final static pjsip_status_code PJSIP_SC_OK = new pjsip_status_code("PJSIP_SC_OK", 200, "OK");
    public final static pjsip_status_code PJSIP_SC_UNAUTHORIZED = new pjsip_status_code("PJSIP_SC_UNAUTHORIZED", 401, "Unauthorized");
    public final static pjsip_status_code PJSIP_SC_FORBIDDEN = new pjsip_status_code("PJSIP_SC_FORBIDDEN", 403, "Forbidden");
    public final static pjsip_status_code PJSIP_SC_BUSY_HERE = new pjsip_status_code("PJSIP_SC_BUSY_HERE", 486, "Busy Here");
    public final static pjsip_status_code PJSIP_SC_REQUEST_TERMINATED = new pjsip_status_code("PJSIP_SC_REQUEST_TERMINATED", 487, "Request Terminated");
    public final static pjsip_status_code PJSIP_SC_SERVICE_UNAVAILABLE = new pjsip_status_code("PJSIP_SC_SERVICE_UNAVAILABLE", 503, "Service Unavailable");
    public final static pjsip_status_code PJSIP_SC_DECLINE = new pjsip_status_code("PJSIP_SC_DECLINE", 603, "Decline");

    private final String swigName;
    private final int swigValue;
    final String reason;

    private pjsip_status_code(String swigName, int swigValue, String reason) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        this.reason = reason;
    }

    public final int swigValue() {
        return swigValue;
    }

    public String toString() {
        return swigName;
    }
}
