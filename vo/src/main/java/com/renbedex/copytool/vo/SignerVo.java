/*
 * Holds one signer's role ID, email, name, document status and signing URL in mutable fields with
 * plain getters and setters, and prints them all in toString.
 */
package com.renbedex.copytool.vo;

/**
 *  A VO for transferring Signer information.
 *
 */
public class SignerVo {
	
	private String roleID;
	private String email;
	private String signerName;
	/**
	 * Null until setDocumentStatus is called; otherwise one of the four DocumentStatus constants.
	 */
	private DocumentStatus documentStatus;
	private String signingURL;
	
	public String getRoleID() {
		return roleID;
	}
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSignerName() {
		return signerName;
	}
	public void setSignerName(String signerName) {
		this.signerName = signerName;
	}
	public DocumentStatus getDocumentStatus() {
		return documentStatus;
	}
	public void setDocumentStatus(DocumentStatus documentStatus) {
		this.documentStatus = documentStatus;
	}
	public String getSigningURL() {
		return signingURL;
	}
	public void setSigningURL(String signingURL) {
		this.signingURL = signingURL;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("SignerVo [roleID=");
		// StringBuilder appends a null field as the text null rather than failing.
		str.append(roleID);
		str.append(", email=");
		str.append(email);
		str.append(", signerName=");
		str.append(signerName);
		str.append(", documentStatus=");
		// Appends the enum constant's name, such as INPROGRESS, not its label IN PROGRESS, because
		// DocumentStatus does not override toString.
		str.append(documentStatus);
		str.append(", signingURL=");
		str.append(signingURL);
		str.append("]");
		return str.toString();
	}
}
