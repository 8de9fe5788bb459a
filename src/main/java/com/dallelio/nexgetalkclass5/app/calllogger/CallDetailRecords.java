package com.dallelio.nexgetalkclass5.app.calllogger;

/**
 * One call of a number, as DatabaseHelper.getCallerInfo reads it: date "dd/MMM/yy", time
 * "HH:mm:ss", and the call type that picks the arrow.
 */
public class CallDetailRecords {
    private String callType;
    private String number;
    private String date;
    private String time;
    private String duration;
    private int id;

    public CallDetailRecords(String callType, String number, String date, String time, String duration, int id) {
        this.callType = callType;
        this.number = number;
        this.date = date;
        this.time = time;
        this.duration = duration;
        this.id = id;
    }

    public String getCallType() {
        return callType;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }
}
