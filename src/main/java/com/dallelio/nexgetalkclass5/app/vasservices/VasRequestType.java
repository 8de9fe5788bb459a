package com.dallelio.nexgetalkclass5.app.vasservices;

/**
 * The kind of number-list request a VAS helper sent, handed back with its reply.
 */
public enum VasRequestType {
	View,
	Update,
	Delete
}
