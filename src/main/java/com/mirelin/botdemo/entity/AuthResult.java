package com.mirelin.botdemo.entity;

/**
 * The card-licence server's answer. Code 200 grants; endtime and servertime are in seconds and
 * either may be absent.
 */
public class AuthResult {
    private int code;
    private String token;
    /**
     * Boxed so that an absent field stays null instead of reading as 0.
     */
    private Integer endtime;
    private Integer servertime;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public Integer getEndtime() {
        return endtime;
    }

    public Integer getServertime() {
        return servertime;
    }
}
