/*
 * Wraps a single LoginEntitiy decoded from JSON; ServiceResponseAdapterStatus fills it through the
 * setter.
 */
package h2h.telenor.com.ServiceResponse;

import h2h.telenor.com.entities.LoginEntitiy;

public class ServiceResponse {
	LoginEntitiy LoginStatus;

	public LoginEntitiy getLoginStatus() {
		return LoginStatus;
	}

	public void setLoginStatus(LoginEntitiy loginStatus) {
		this.LoginStatus = loginStatus;
	}

}
