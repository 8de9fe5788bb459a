/*
 * A plain holder filled field by field through setters and read back through getters.
 * CallLogsAdapter reads its number, date, time and call type to bind a row. Any field never set
 * stays null, or 0 for id.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

/**
 * One row of the call-history list: the calls of one number on one day (DatabaseHelper
 * getAllDatasFromDB).
 */
public class CallLoggerRecords {
    private int id;
    private String number;
    private String date;
    /**
     * The date is compared as text with DateFormatter's today and yesterday strings, so it must be
     * in that same form to be labelled Today or Yesterday.
     */
    private String time;
    private String timeStamp;
    /**
     * Holds the names CallLogsAdapter switches on, such as setIncomingcallarrow. Any other value
     * shows the missed-call icon.
     */
    private String calltype;
    private String duration;
    private String countData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCalltype() {
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCountData() {
        return countData;
    }

    public void setCountData(String countData) {
        this.countData = countData;
    }
}
