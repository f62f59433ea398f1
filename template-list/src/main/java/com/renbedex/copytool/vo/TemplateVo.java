package com.renbedex.copytool.vo;

import com.alibaba.fastjson.JSONObject;

/**
 * Holds one template's copy flag, id, owner and JSON content.
 */
public class TemplateVo {
	/**
	 * A Boolean, so the copy flag is null until a checkbox sets it.
	 */
	private Boolean isCopy;
	private String templateId;
	
	private String ownerEmail;
	private JSONObject content;
	
	
	/**
	 * @return the isCopy
	 */
	public Boolean getIsCopy() {
		return isCopy;
	}
	/**
	 * @param isCopy the isCopy to set
	 */
	public void setIsCopy(Boolean isCopy) {
		this.isCopy = isCopy;
	}
	/**
	 * @return the layoutId
	 */
	public String getLayoutId() {
		return templateId;
	}
	/**
	 * @param templateId the layoutId to set
	 */
	public void setLayoutId(String templateId) {
		this.templateId = templateId;
	}
	/**
	 * @return the ownerEmail
	 */
	public String getOwnerEmail() {
		return ownerEmail;
	}
	/**
	 * @param ownerEmail the ownerEmail to set
	 */
	public void setOwnerEmail(String ownerEmail) {
		this.ownerEmail = ownerEmail;
	}
	/**
	 * @return the content
	 */
	public JSONObject getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(JSONObject content) {
		this.content = content;
	}

}
