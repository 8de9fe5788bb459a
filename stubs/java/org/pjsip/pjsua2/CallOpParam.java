/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the parameters of a call operation. The switch's calls always carry one audio stream, which is
 * the default call setting, so useDefaultCallSetting changes nothing here.
 */
package org.pjsip.pjsua2;

public class CallOpParam {
    pjsip_status_code statusCode;
    final CallSetting opt = new CallSetting();

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(pjsip_status_code value) {
        statusCode = value;
    }

    public CallSetting getOpt() {
        return opt;
    }
}
