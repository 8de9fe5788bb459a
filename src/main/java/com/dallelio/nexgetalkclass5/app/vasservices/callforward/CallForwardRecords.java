package com.dallelio.nexgetalkclass5.app.vasservices.callforward;

/**
 * One call forward service (CFU, CFB or CFNR) as the server reports it. Only the flag of its own
 * service is ever set; the target is voicemail or the phone number.
 */
public class CallForwardRecords {

	private String serviceName;
	private boolean CFU;
	private boolean CFB;
	private boolean CFNR;
	private boolean otherNumbers;
	private boolean voiceMail;
	private ForwardedTo forwardedTo;
	private String phoneNumbers;

	public CallForwardRecords(String serviceName, boolean CFU, boolean CFB, boolean CFNR, boolean otherNumbers,
			boolean voiceMail, ForwardedTo forwardedTo, String phoneNumbers) {
		this.serviceName = serviceName;
		this.CFU = CFU;
		this.CFB = CFB;
		this.CFNR = CFNR;
		this.otherNumbers = otherNumbers;
		this.voiceMail = voiceMail;
		this.forwardedTo = forwardedTo;
		this.phoneNumbers = phoneNumbers;
	}

	public boolean isCFU() {
		return CFU;
	}

	public void setCFU(boolean CFU) {
		this.CFU = CFU;
	}

	public boolean isCFB() {
		return CFB;
	}

	public void setCFB(boolean CFB) {
		this.CFB = CFB;
	}

	public boolean isCFNR() {
		return CFNR;
	}

	public void setCFNR(boolean CFNR) {
		this.CFNR = CFNR;
	}

	public boolean isOtherNumbers() {
		return otherNumbers;
	}

	public void setOtherNumbers(boolean otherNumbers) {
		this.otherNumbers = otherNumbers;
	}

	public boolean isVoiceMail() {
		return voiceMail;
	}

	public void setVoiceMail(boolean voiceMail) {
		this.voiceMail = voiceMail;
	}

	public String getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(String phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
}
