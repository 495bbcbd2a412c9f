/*
 * Carries the result of a login through plain getters and setters: employee code, id and name, a
 * salt, and an error message.
 */
package h2h.telenor.com.entities;

/**
 * All fields start null and stay so until set, so every getter may return null.
 */
public class LoginEntitiy {

	private String empCode = null;
	private String errMessage = null;
	/**
	 * Kept as a String, which matches the TEXT type of the salt column in the login table.
	 */
	private String encryptSalt = null;
	private String empID = null;
	private String empName = null;
	
	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public String getErrMessage() {
		return errMessage;
	}
	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}
	public String getEncryptSalt() {
		return encryptSalt;
	}
	public void setEncryptSalt(String encryptSalt) {
		this.encryptSalt = encryptSalt;
	}
	public String getEmpID() {
		return empID;
	}
	public void setEmpID(String empID) {
		this.empID = empID;
	}
	public String getEmpName() {
		return empName;
	}
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	
}
