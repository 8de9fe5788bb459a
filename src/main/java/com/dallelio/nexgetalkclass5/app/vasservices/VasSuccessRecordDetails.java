package com.dallelio.nexgetalkclass5.app.vasservices;

import org.json.JSONArray;

/**
 * A successful VAS reply: the record count, the records and the reply's status. View replies
 * carry no message, so it stays null for them.
 */
public class VasSuccessRecordDetails {

	private int totalRecords;
	private JSONArray records;
	private String message;
	private String status;
	private int statusCode;

	public VasSuccessRecordDetails(int totalRecords, JSONArray records, String status, int statusCode) {
		this(totalRecords, records, null, status, statusCode);
	}

	public VasSuccessRecordDetails(int totalRecords, JSONArray records, String message, String status, int statusCode) {
		this.totalRecords = totalRecords;
		this.records = records;
		this.message = message;
		this.status = status;
		this.statusCode = statusCode;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public JSONArray getRecords() {
		return records;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
