// Stand-in for the zhangke WebSocket library (not served here): the settings read when connecting.
package com.zhangke.websocket;

public class WebSocketSetting {

    static String sConnectUrl;
    static IResponseDispatcher sDispatcher;

    public static void setConnectUrl(String connectUrl) {
        sConnectUrl = connectUrl;
    }

    public static void setResponseProcessDelivery(IResponseDispatcher dispatcher) {
        sDispatcher = dispatcher;
    }

    /**
     * Not watched: a lost connection is opened again with the next text sent.
     */
    public static void setReconnectWithNetworkChanged(boolean reconnect) {
    }
}
