// Stand-in for the zhangke WebSocket library (not served here): a received text message.
package com.zhangke.websocket;

public class Response {

    private String responseText;
    private Object responseEntity;

    Response(String responseText, Object responseEntity) {
        this.responseText = responseText;
        this.responseEntity = responseEntity;
    }

    public String getResponseText() {
        return responseText;
    }

    public Object getResponseEntity() {
        return responseEntity;
    }
}
