/*
 * Holds one sender: its id, email, status, type, JSON content, and the credential that RestService
 * sends after "Basic " in the Authorization header. It also declares the enums used across the
 * tool. The CredentialType constant names double as the command-line words, since CopyTool.signIn
 * matches them with name().equals.
 */
package com.renbedex.copytool.vo;

import com.alibaba.fastjson.JSONObject;

/**
 * One sender of the account; credential is what RestService sends as the Basic authorization.
 */
public class SenderVo {

    public enum SenderStatus {
        ACTIVE, INVITED, LOCKED
    }

    public enum SenderType {
        REGULAR, MANAGER, OWNER
    }

    public enum CredentialType {
        API_KEY, CREDENTIAL
    }

    private String id;

    private String email;

    /**
     * When null, RestService sends no Authorization header. After a password sign-in, the tests
     * expect this to hold something other than the password.
     */
    private String credential;

    private SenderStatus senderStatus;

    private SenderType senderType;

    private JSONObject content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public SenderStatus getSenderStatus() {
        return senderStatus;
    }

    public void setSenderStatus(SenderStatus senderStatus) {
        this.senderStatus = senderStatus;
    }

    public SenderType getSenderType() {
        return senderType;
    }

    public void setSenderType(SenderType senderType) {
        this.senderType = senderType;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }
}
