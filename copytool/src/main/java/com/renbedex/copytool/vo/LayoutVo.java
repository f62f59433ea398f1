/*
 * Carries one layout's identity, ownership, sharing flag and JSON content as a plain bean with
 * getters and setters. Five fields bear a ReportColumnName label that is kept at run time, so
 * reflection over the fields can map them to report column headers. The content and isCopy fields
 * carry no label.
 */
package com.renbedex.copytool.vo;

import com.alibaba.fastjson.JSONObject;

public class LayoutVo {

    @ReportColumnName(value = "Index")
    private int index;

    @ReportColumnName(value = "Layout Id")
    private String layoutId;

    @ReportColumnName(value = "Layout Name")
    private String layoutName;

    @ReportColumnName(value = "Owner Email")
    private String ownerEmail;

    /**
     * Kept as a String rather than a boolean, so its text is stored exactly as passed to
     * setIsShared.
     */
    @ReportColumnName(value = "Is Shared")
    private String isShared;

    private JSONObject content;
    /**
     * A Boolean wrapper rather than a boolean, so it stays null until setIsCopy is called, and
     * getIsCopy returns null until then.
     */
    private Boolean isCopy;

    public Boolean getIsCopy() {
        return isCopy;
    }

    public void setIsCopy(Boolean copy) {
        isCopy = copy;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIsShared() {
        return isShared;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }
}
