// Stand-in for the zhangke WebSocket library (not served here): the service the app binds. The one
// connection is an OkHttp WebSocket kept here statically; what arrives goes to the current
// AbsWebSocketFragment on the main thread.
package com.zhangke.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketService extends Service {

    static AbsWebSocketFragment sFragment;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static OkHttpClient sClient;
    private static WebSocket sWebSocket;
    private static String sUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (WebSocketService.class) {
            if (sWebSocket != null) sWebSocket.close(1000, null);
            sWebSocket = null;
        }
    }

    static synchronized void connect() {
        if (WebSocketSetting.sConnectUrl == null) return;
        // a new URL (another login's token) replaces the open connection, as a new service would
        if (sWebSocket != null && WebSocketSetting.sConnectUrl.equals(sUrl)) return;
        if (sWebSocket != null) sWebSocket.close(1000, null);
        sUrl = WebSocketSetting.sConnectUrl;
        if (sClient == null) sClient = new OkHttpClient();
        sWebSocket = sClient.newWebSocket(new Request.Builder().url(WebSocketSetting.sConnectUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        sFragment.onConnected();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Object entity = null;
                try {
                    entity = WebSocketSetting.sDispatcher == null ? text : WebSocketSetting.sDispatcher.parse(text);
                } catch (Exception ignored) {
                }
                final Response response = new Response(text, entity);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        sFragment.onMessageResponse(response);
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                drop(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, okhttp3.Response response) {
                drop(webSocket);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        sFragment.onConnectError(t);
                    }
                });
            }
        });
    }

    static void send(final String text) {
        connect();
        WebSocket webSocket = sWebSocket;
        if (webSocket == null || !webSocket.send(text)) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    sFragment.onSendMessageError(new ErrorResponse(text));
                }
            });
        }
    }

    private static synchronized void drop(WebSocket webSocket) {
        if (sWebSocket == webSocket) sWebSocket = null;
    }

    /**
     * Runs the call on the main thread if a fragment is there to take it.
     */
    private static void deliver(final Runnable call) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (sFragment != null) call.run();
            }
        });
    }
}
