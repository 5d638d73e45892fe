// Stand-in for the zhangke WebSocket library (not served here): a text that could not be sent.
package com.zhangke.websocket;

public class ErrorResponse {

    private String responseText;

    ErrorResponse(String responseText) {
        this.responseText = responseText;
    }

    public String getResponseText() {
        return responseText;
    }
}
