package com.mirelin.sdk.webapi.model;

/**
 * The SDK server's answer: status "success" grants a session token.
 */
public class RequestModel {
    /**
     * Any other status, or none, grants no session.
     */
    private String status;
    private String token;

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }
}
