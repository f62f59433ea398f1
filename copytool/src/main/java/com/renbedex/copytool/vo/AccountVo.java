/*
 * Extends SenderVo with what sign-in needs: the credential type plus either an API key or a
 * username and password. CopyTool.signIn sets these from the command line. The tests expect the
 * inherited fields, such as type and email, to be filled once sign-in succeeds.
 */
package com.renbedex.copytool.vo;

/**
 * The signed-in sender, with what it signs in with: an API key, or a username and password.
 */
public class AccountVo extends SenderVo {

    /**
     * Stays null unless signIn finds a constant whose name equals the second argument exactly.
     */
    private CredentialType credentialType;

    private String apiKey;

    private String username;

    private String password;

    public CredentialType getCredentialType() {
        return credentialType;
    }

    public void setCredentialType(CredentialType credentialType) {
        this.credentialType = credentialType;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
