package com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi;

/**
 * The basic VAS requests: the list of all services, and switching one service on or off.
 */
public enum VasBasicApiRequestType {
	GetAllService,
	EnableService,
	DisableService
}
