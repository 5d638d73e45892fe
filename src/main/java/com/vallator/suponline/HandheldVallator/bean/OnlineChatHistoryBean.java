/*
 * Read-only record of one customer-service chat message: sender flag, message type, text, media id
 * and file name.
 */
package com.vallator.suponline.HandheldVallator.bean;

/**
 * 在线客服聊天记录
 */
public class OnlineChatHistoryBean {
    //"1"为自己发送
    private String Me;
    //1、7文字，2图片，6视频，10文件
    private int Msgtype;
    /**
     * Field names start with capitals, so any field-name mapping must use these exact keys.
     */
    private String Text;
    private String Mediaid;
    //文件名
    private String File;

    public String getMe() {
        return Me;
    }

    public int getMsgtype() {
        return Msgtype;
    }

    public String getText() {
        return Text;
    }

    public String getMediaid() {
        return Mediaid;
    }

    public String getFile() {
        return File;
    }
}
