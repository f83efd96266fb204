/*
 * Success carries the mode, account name, account type, open id and access token. An error carries
 * a numeric code and a message.
 */
package com.quanorix;

/**
 * The SDK's account callbacks, on the main thread.
 */
public interface LoginListener {

    void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken);

    void onLogoutSuccess();

    void onError(int errorCode, String errorMessage);
}
