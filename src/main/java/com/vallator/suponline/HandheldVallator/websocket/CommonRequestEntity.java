/*
 * Outgoing websocket message built only through setters. Gson writes each field under its own
 * name, and a field never set stays null, which Gson leaves out of the JSON by default.
 */
package com.vallator.suponline.HandheldVallator.websocket;

/**
 * 发给websocket服务器的消息，Gson按字段名转为JSON
 */
public class CommonRequestEntity {
    private String token;
    private String msgContent;
    //连接类型
    private String linkType;
    //1文字，11心跳
    private String msgType;
    //接收端
    private String acceptTerminal;

    public void setToken(String token) {
        this.token = token;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setAcceptTerminal(String acceptTerminal) {
        this.acceptTerminal = acceptTerminal;
    }
}
