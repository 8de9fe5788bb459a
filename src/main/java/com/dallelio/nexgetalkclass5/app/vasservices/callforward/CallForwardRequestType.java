package com.dallelio.nexgetalkclass5.app.vasservices.callforward;

/**
 * The call forward requests, handed back with a failed reply.
 */
public enum CallForwardRequestType {
	View,
	Enable,
	Disable
}
