/*
 * Pages through the account's senders and turns each one that is not locked into a SenderVo with
 * its type and its own API key as credential. Each such sender is stored in UserData.senderVOs
 * under its email and added to the returned list, which LayoutService uses to fetch every sender's
 * layouts.
 */
package com.renbedex.copytool.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renbedex.copytool.data.UserData;
import com.renbedex.copytool.vo.SenderVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SenderService {
	private static SenderService senderService = null;
	private SenderService() {
		
	}
	public static SenderService getInstance(){
		return (senderService == null) ? new SenderService() : senderService;
	}
	public List<SenderVo> getSenders() throws IOException, JSONException {
		List<SenderVo> senderVos = new ArrayList<SenderVo>();
		JSONArray jsonArray = null;
		int i = 1;
		int totalCount = 0;
		int curCount = 0;
		do {
			try {
				String url = UserData.apiUrl + "/account/senders?from="+i+"&to="+(i+UserData.pageSize-1);
				JSONObject sendersJSON = RestService.getInstance().doGet(url, UserData.accountVo);
				jsonArray = sendersJSON.getJSONArray("results");
				Integer count = sendersJSON.getInteger("count");
				// The total comes from the first response's count and is kept for later pages;
				// paging goes on while the running number of returned entries, locked ones
				// included, is below it. With count 230 and pageSize 100, three pages are
				// requested: 1–100, 101–200 and 201–300.
				totalCount = (totalCount == 0) ? count : totalCount;
				curCount +=jsonArray.size(); 
				// An empty page stops paging even if count has not been reached.
				if (jsonArray.size() == 0)
					break;
				boolean isFirstSender = true;
				String accountId = "";
				for (int j = 0; j < jsonArray.size(); j++) {
					JSONObject senderJSON = jsonArray.getJSONObject(j);
					
					SenderVo senderVo = new SenderVo();
					senderVo.setContent(senderJSON);

					if(isFirstSender){
						// The owner id is read from the first sender of each page and compared
						// with every sender id on that page.
						JSONObject ownerAccount = senderJSON.getJSONObject("account");
						accountId = ownerAccount.getString("owner");
						isFirstSender = false;
					}
					
					String email = senderJSON.getString("email");
					String senderId = senderJSON.getString("id");
					String status = senderJSON.getString("status");

					senderVo.setEmail(email);
					senderVo.setId(senderId);
					senderVo.setSenderStatus(SenderVo.SenderStatus.valueOf(status));
					// Locked senders are skipped before their type or API key is read, so they get
					// no credential and are not stored.
					if(senderVo.getSenderStatus() == SenderVo.SenderStatus.LOCKED)
						continue;
					
					String type = senderJSON.getString("type");
					//set owner
					if(type.equalsIgnoreCase("MANAGER") && senderId.equals(accountId))
						type = "OWNER";
					
					senderVo.setSenderType(SenderVo.SenderType.valueOf(type));
					
					// One extra request per sender fetches its API key, sent with the account's
					// credential.
					String senderAPIKey = getSenderApiKey(senderId);
					senderVo.setCredential(senderAPIKey);
					
					UserData.senderVOs.put(email, senderVo);
					senderVos.add(senderVo);
				}
				i = i+UserData.pageSize;
			} catch (Exception e) {
				throw e;
			}
		} while (curCount < totalCount);
		return senderVos;
	}

	private String getSenderApiKey(String senderId) throws IOException, JSONException {
		String apiKeyUrl = UserData.apiUrl + "/account/senders/"+senderId+"/apiKey";
		JSONObject apiKeyObj = RestService.getInstance().doGet(apiKeyUrl, UserData.accountVo);
		return apiKeyObj.getString("apiKey");
	}
}
