/*
 * Not part of the pjsua2 API: the far end of the app's calls on the operator's switch, the part of
 * the native PJSIP stack stand-in that a test (or the start command) drives. ring() calls the
 * account registered last from a caller number (an incoming call through Account.onIncomingCall),
 * hangUp() ends that number's calls from the far side, endedWith() tells how its last call
 * ended, and settle() waits until the stack's worker has delivered every callback due.
 */
package org.pjsip.pjsua2;

public class FarEnd {
    /** The status code each number's last call ended with. */
    static final java.util.Map<String, Integer> endings = new java.util.concurrent.ConcurrentHashMap<>();

    /** Rings the registered account from the number; returns the call id, or -1 if none is registered. */
    public static int ring(String callerNumber) {
        final Account account = Switch.registeredAccount();
        if (account == null) {
            Endpoint.log("INVITE from " + callerNumber + ": no registered account");
            return pjsua2Constants.INVALID_ID;
        }
        final int id = Switch.offer("<sip:" + callerNumber + "@" + account.switchAddress() + ">");
        Endpoint.log("INVITE from " + callerNumber + " call " + id);
        Endpoint.post(() -> {
            account.onIncomingCall(new OnIncomingCallParam(id));
            Switch.drop(id, null);
        }, 30);
        return id;
    }

    /**
     * Ends the number's calls from the far side: BYE on an answered call (200), CANCEL on one
     * still ringing here (487), a decline (603) on one the far end has not answered.
     */
    public static void hangUp(String number) {
        for (Call call : Switch.calls()) {
            if (call.ended() || !call.farEndNumber().equals(number))
                continue;
            pjsip_status_code code = pjsip_status_code.PJSIP_SC_DECLINE;
            if (call.state() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
                code = pjsip_status_code.PJSIP_SC_OK;
            else if (call.isIncoming())
                code = pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED;
            call.changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, 30);
        }
    }

    /** The SIP status code the number's last call ended with (603 declined, 487 cancelled...), or 0. */
    public static int endedWith(String number) {
        return endings.getOrDefault(number, 0);
    }

    /** The DTMF digits the number received on its calls still up. */
    public static String digitsReceivedBy(String number) {
        StringBuilder digits = new StringBuilder();
        for (Call call : Switch.calls())
            if (!call.ended() && call.farEndNumber().equals(number))
                digits.append(call.digitsToFarEnd);
        return digits.toString();
    }

    /** True when the app's microphone transmits to a call with the number. */
    public static boolean hearsMicrophone(String number) {
        for (Call call : Switch.calls()) {
            AudioMedia audio = call.audio();
            if (!call.ended() && call.farEndNumber().equals(number) && audio != null
                    && AudDevManager.soundDevice.transmitsTo(audio))
                return true;
        }
        return false;
    }

    /** Waits (at most 10 s) until the stack's worker has no callback queued or running. */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        while (!Endpoint.idle() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
