// Stand-in for the zhangke WebSocket library (not served here): the app's dispatcher, set with
// WebSocketSetting.setResponseProcessDelivery, turns each received text into its entity.
package com.zhangke.websocket;

public interface IResponseDispatcher {

    /**
     * Returns the entity the fragment reads with Response.getResponseEntity(); if this throws, the
     * entity is null.
     */
    Object parse(String text) throws Exception;
}
