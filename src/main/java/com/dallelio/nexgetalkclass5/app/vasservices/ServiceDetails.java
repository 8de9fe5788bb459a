package com.dallelio.nexgetalkclass5.app.vasservices;

/**
 * One subscriber service as the server lists it: its name, its ID (SPD, CF, CBR...), whether the
 * operator allows it and whether the subscriber has it on. The display name starts as the name;
 * the services list replaces it for the IDs it knows.
 */
public class ServiceDetails {

	private String serviceName;
	private String serviceDisplayName;
	private boolean serviceEnabledByAdmin;
	private boolean serviceEnabledByUser;
	private String serviceID;

	public ServiceDetails(String serviceName, boolean serviceEnabledByAdmin, boolean serviceEnabledByUser, String serviceID) {
		this(serviceName, serviceName, serviceEnabledByAdmin, serviceEnabledByUser, serviceID);
	}

	public ServiceDetails(String serviceName, String serviceDisplayName, boolean serviceEnabledByAdmin, boolean serviceEnabledByUser, String serviceID) {
		this.serviceName = serviceName;
		this.serviceDisplayName = serviceDisplayName;
		this.serviceEnabledByAdmin = serviceEnabledByAdmin;
		this.serviceEnabledByUser = serviceEnabledByUser;
		this.serviceID = serviceID;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceDisplayName() {
		return serviceDisplayName;
	}

	public void setServiceDisplayName(String serviceDisplayName) {
		this.serviceDisplayName = serviceDisplayName;
	}

	public boolean isServiceEnabledByAdmin() {
		return serviceEnabledByAdmin;
	}

	public boolean isServiceEnabledByUser() {
		return serviceEnabledByUser;
	}

	public void setServiceEnabledByUser(boolean serviceEnabledByUser) {
		this.serviceEnabledByUser = serviceEnabledByUser;
	}

	public String getServiceID() {
		return serviceID;
	}
}
