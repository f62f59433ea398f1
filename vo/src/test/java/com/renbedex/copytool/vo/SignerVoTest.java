/*
 * Checks that SignerVo's toString prints unset fields as null and the status by its enum name,
 * while DocumentStatus.INPROGRESS carries the label "IN PROGRESS", with a space.
 */
package com.renbedex.copytool.vo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SignerVoTest {

	@Test
	public void partlyFilledSignerPrintsNullsAndTheStatusName() {
		SignerVo signer = new SignerVo();
		signer.setEmail("ann@example.com");
		signer.setDocumentStatus(DocumentStatus.INPROGRESS);
		assertEquals("SignerVo [roleID=null, email=ann@example.com, signerName=null, documentStatus=INPROGRESS, signingURL=null]",
				signer.toString());
		assertEquals("IN PROGRESS", signer.getDocumentStatus().label);
	}
}
