package com.dallelio.nexgetalkclass5.app.vasservices.callforward;

/**
 * Where a forwarded call goes: the subscriber's voicemail or another number.
 */
public enum ForwardedTo {
	OtherNumbers,
	VoiceMail
}
