package h2h.telenor.com.entities;

/**
 * All three fields start null and stay so until set, so every getter may return null.
 */
public class LoginEntitiy {

	private String empCode = null;
	private String errMessage = null;
	private String encryptSalt = null;
	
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
	
}
