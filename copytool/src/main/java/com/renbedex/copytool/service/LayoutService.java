/*
 * Collects the layouts of the signed-in account and, unless its type is REGULAR, those of every
 * sender returned by SenderService, using each sender's own API key as the request credential.
 * Each kept layout is recorded twice: as a display label in the caller's map and as a LayoutVo in
 * UserData.layouts. Retrieval pages through the layouts endpoint until a short or empty page
 * arrives. The class also deletes the layouts whose checkboxes are selected, reporting each
 * outcome to the Process2 view, and builds a designer URL for previewing one layout, which it
 * copies to the clipboard and shows in a dialog.
 */
package com.renbedex.copytool.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renbedex.copytool.data.UserData;
import com.renbedex.copytool.utils.StringUtil;
import com.renbedex.copytool.view.Process2;
import com.renbedex.copytool.vo.LayoutVo;
import com.renbedex.copytool.vo.SenderVo;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LayoutService {
	private static LayoutService layoutService = null;

	private LayoutService() {

	}

	public static LayoutService getInstance() {
		return (layoutService == null) ? new LayoutService() : layoutService;
	}

	public Map<String, String> getLayouts() throws Exception {
		Map<String, String> layoutIdAndName = new LinkedHashMap<String, String>();
		retrieveLayouts(UserData.accountVo, layoutIdAndName);
		if (UserData.accountVo.getSenderType() != SenderVo.SenderType.REGULAR) {
			List<SenderVo> senderVOs = SenderService.getInstance().getSenders();
			for (SenderVo senderVo : senderVOs) {
				// The account's own email is skipped because its layouts were already retrieved
				// with the account credential above.
				if (senderVo.getEmail().equals(UserData.accountVo.getEmail()))
					continue;
				retrieveLayouts(senderVo, layoutIdAndName);
			}
			return layoutIdAndName;
		}
		return layoutIdAndName;
	}

	public void retrieveLayouts(SenderVo credential, Map<String, String> layoutIdAndName)
			throws IOException, JSONException {
		Map<String, LayoutVo> layoutMap = UserData.layouts;
		JSONArray resultPage = null;
		// Pages are requested as inclusive ranges: with pageSize 100, from=1&to=100, then
		// from=101&to=200, and so on.
		for(int i = 1; true; i = i+UserData.pageSize){
			String url = UserData.apiUrl
					+ "/layouts?visibility=SENDER&from="+i+"&to="+(i+UserData.pageSize -1);
			try {
				JSONObject layoutsJSON = RestService.getInstance().doGet(url, credential);
				resultPage = layoutsJSON.getJSONArray("results");
				if(resultPage.size() == 0)
					break;
				for (int j = 0; j < resultPage.size(); j++) {
					JSONObject layoutJSON = resultPage.getJSONObject(j);
					// Layouts whose sender email differs from the credential's email are skipped,
					// so only layouts owned by that credential are recorded here.
					if(!layoutJSON.getJSONObject("sender").getString("email").equals(credential.getEmail()))
						continue;
					String id = layoutJSON.getString("id");
					String layoutName = layoutJSON.getString("name");
					String isShared = layoutJSON.getString("visibility").equals("ACCOUNT")? "Shared" : "";
					String email = credential.getEmail();
					
					// The label joins five fields passed to fixedLengthString with widths 4, 30,
					// 60, 35 and 8: index, id, name, owner email and shared flag.
					String label = StringUtil.fixedLengthString(UserData.currentIndex + "",4) + StringUtil.fixedLengthString(id, 30) + StringUtil.fixedLengthString(layoutName, 60) + StringUtil.fixedLengthString(email, 35)+StringUtil.fixedLengthString(isShared, 8);
					layoutIdAndName.put(id, label); 
					
					LayoutVo layoutVo = new LayoutVo();
					layoutVo.setIsCopy(false);// by default is not copy
					layoutVo.setOwnerEmail(credential.getEmail());
					layoutVo.setLayoutId(layoutJSON.getString("id"));
					layoutVo.setContent(layoutJSON);
					layoutVo.setIsShared(isShared);
					layoutVo.setIndex(UserData.currentIndex);
					layoutVo.setLayoutName(layoutName);
					
					// currentIndex is shared across credentials and calls, so layouts are numbered
					// consecutively across all senders until reLoadLayouts sets it back to 1.
					UserData.currentIndex++;
					layoutMap.put(layoutJSON.getString("id"), layoutVo);
				}}catch (Exception e) {
				throw e;
			}
			
			// A page holding fewer than pageSize entries is the last one, so no further request is
			// made; a full page leads to the next range.
			if(resultPage.size() != UserData.pageSize)
				break;
		}
	}

	public void deleteLayouts(Map<JCheckBox, String> layoutCheckboxs, Process2 instance) throws IOException {
		for (Map.Entry<JCheckBox, String> entry : layoutCheckboxs.entrySet()) {
			// Only checked boxes are deleted; a failure is logged and reported for that id while
			// the loop goes on with the remaining entries.
			if (entry.getKey().isSelected()) {
				String layoutId = entry.getValue();
				String url = UserData.apiUrl + "/packages/" + layoutId;
				try {
					RestService.getInstance().doDelete(url, UserData.accountVo);
					instance.setCopyStatus(layoutId,true);
					
				} catch (Exception e) {
					instance.setCopyStatus(layoutId,false);
					instance.addErrorMsg(e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	public void previewLayout(String layoutId) {
		String authenticationTokenUrl = UserData.apiUrl + "/authenticationTokens/sender";
		// The token request names the layout as packageId.
		String payload = "{\"packageId\":\"" + layoutId + "\"}";
		JSONObject rtObj;
		try {
			rtObj = RestService.getInstance().doPost(authenticationTokenUrl, UserData.accountVo, payload);
			String authenticationToken = rtObj.getString("value");
			// The URL carries the sender token and a target that points at the layout's designer
			// page; removeSlashes is then applied to the whole string.
			String designerUrl = UserData.baseUrl + "/auth?senderAuthenticationToken=" + authenticationToken
					+ "&target=" + UserData.baseUrl + "/a/transaction/" + layoutId + "/designer";
			designerUrl = StringUtil.removeSlashes(designerUrl);
			
			StringSelection stringSelection = new StringSelection(designerUrl);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(stringSelection, null);
			JTextArea ta = new JTextArea(20, 50);
			ta.setText("The designer session URL is: \n" + designerUrl+"\n\nThis link should have ALREADY been copied to your clipboard!"
					+ "\n(1)Open an incognito browser.\n" + "(2)"+"Paste and Navigate to this link.\n\n"
					+ "Note:on-premise url could be slightly different, which may required to be adjusted before using.");
			ta.setEditable(false);
			JOptionPane.showMessageDialog(null, new JScrollPane(ta), "Layout Review URL", JOptionPane.INFORMATION_MESSAGE);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Layout Review URL", JOptionPane.ERROR_MESSAGE);
		}
	}
}
