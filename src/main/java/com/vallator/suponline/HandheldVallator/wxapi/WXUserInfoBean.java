/*
 * Mutable holder for an int type and two strings, a token and a refresh token, each read and
 * written through a plain getter and setter with no checks and Java's defaults of 0 and null.
 */
package com.vallator.suponline.HandheldVallator.wxapi;

public class WXUserInfoBean {
    private int Type;
    private String Token;
    private String Refresh_token;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getRefresh_token() {
        return Refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        Refresh_token = refresh_token;
    }
}
