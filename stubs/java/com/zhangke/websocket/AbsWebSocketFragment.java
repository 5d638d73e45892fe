// Stand-in for the zhangke WebSocket library (not served here): a fragment that connects to the
// URL of WebSocketSetting when created, sends text and gets what arrives on the main thread.
package com.zhangke.websocket;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class AbsWebSocketFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebSocketService.sFragment = this;
        WebSocketService.connect();
    }

    @Override
    public void onDestroy() {
        if (WebSocketService.sFragment == this) WebSocketService.sFragment = null;
        super.onDestroy();
    }

    public void sendText(String text) {
        WebSocketService.send(text);
    }

    public void onConnected() {
    }

    public void onConnectError(Throwable cause) {
    }

    public abstract void onMessageResponse(Response response);

    public abstract void onSendMessageError(ErrorResponse error);
}
