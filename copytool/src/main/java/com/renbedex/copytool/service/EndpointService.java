/*
 * Checks the connection by first obtaining a credential for the shared account and then reading
 * the session endpoint to fill in the account's email, status and sender type. testConnection
 * keeps this order because knowMyself sends its request with the credential that setCredential
 * stores on UserData.accountVo.
 */
package com.renbedex.copytool.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renbedex.copytool.data.UserData;
import com.renbedex.copytool.vo.AccountVo;
import com.renbedex.copytool.vo.SenderVo;

import java.io.IOException;

public class EndpointService {

	private static EndpointService endpointService = null;
	private EndpointService() {
		
	}
	public static EndpointService getInstance(){
		return (endpointService == null) ? new EndpointService() : endpointService;
	}
	
	public void testConnection() throws Exception{
		try {
			setCredential();
			knowMyself();
		} catch (Exception e) {
			throw e;
			
		}
	}

	private void knowMyself() throws Exception {
		String url = UserData.apiUrl+"/session";
		AccountVo accountVo = UserData.accountVo;
		JSONObject rtObj = RestService.getInstance().doGet(url, accountVo);
		// response holds "user" (id, status, type, email) and "account" (id)
		JSONObject user = (JSONObject) rtObj.get("user");
		JSONObject account = (JSONObject) rtObj.get("account");
		String email = user.getString("email");
		String status = user.getString("status");
		String type = user.getString("type");
		String senderId = user.getString("id");
		String accountId = account.getString("id");
		accountVo.setEmail(email);
		// valueOf throws IllegalArgumentException for a status with no matching enum constant, and
		// that exception leaves testConnection.
		accountVo.setSenderStatus(SenderVo.SenderStatus.valueOf(status));
		// A manager whose user id equals the account id is treated as the owner, so OWNER is
		// looked up instead of MANAGER.
		if(type.equalsIgnoreCase("MANAGER") && senderId.equals(accountId))
			type = "OWNER";
		accountVo.setSenderType(SenderVo.SenderType.valueOf(type));
	}

	private void setCredential() throws IOException, JSONException {
		AccountVo accountVo = UserData.accountVo;
		// With an API key, the key itself becomes the credential and no request is sent.
		if(accountVo.getCredentialType() == SenderVo.CredentialType.API_KEY){
			accountVo.setCredential(accountVo.getApiKey());
			return;
		}
		
		if(accountVo.getCredentialType() == SenderVo.CredentialType.CREDENTIAL){
			String url = UserData.baseUrl+"/auth";
			// JSON.toJSONString quotes and escapes the username and password so they form valid
			// JSON string values.
			String payload = "{\r\n" 
					+"	\"email\":" + JSON.toJSONString(accountVo.getUsername()) + ",\r\n"
					+ "	\"password\":" + JSON.toJSONString(accountVo.getPassword()) + "\r\n"
					+ "}";
			JSONObject rtObj = RestService.getInstance().doPost(url,accountVo,payload);
			String sessionToken = rtObj.getString("sessionToken");
			accountVo.setCredential(sessionToken);
			return;
		}
		
		// Any credential type other than the two handled above ends here.
		throw new RuntimeException("Please choose a credential type!");
	}
}
