package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * AttendedCallTransfer joins the two calls on screen; UnAttendedCallTransfer sends the current
 * call to a picked number.
 */
public enum CallTransferType {
    AttendedCallTransfer,
    UnAttendedCallTransfer
}
