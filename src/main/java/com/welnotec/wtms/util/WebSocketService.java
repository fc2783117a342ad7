package com.welnotec.wtms.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Keeps a WebSocket open to the server's push channel while it is started or screens are bound
 * to it. The server pushes JSON texts
 * {"Method":"PdaConnected"|"PdaNotice","Parameter":{"PdaId":..,"Module":..}}; each is handed to
 * the one installed WebSocketCallback (the screen that set it last), on an OkHttp thread. Texts
 * that arrive before any callback is installed are kept and handed to the first one. After a
 * close or failure it connects again after a pause.
 *
 * The address is the server address the user set (UserManage baseUrl), with ws:// (wss:// for
 * https) and the path SOCKET_PATH.
 */
public class WebSocketService extends Service {

    public static final String SOCKET_PATH = "/WebSocket";
    private static final long RECONNECT_DELAY_MS = 5000;
    private static final int MAX_PENDING = 50;

    private final LocalBinder binder = new LocalBinder();
    private final Object lock = new Object();
    private final List<String> pending = new ArrayList<>();
    private OkHttpClient client;
    private Handler handler;
    private WebSocket webSocket;
    private WebSocketCallback callback;
    private volatile boolean destroyed;

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    public class LocalBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    public interface WebSocketCallback {
        void onMessage(String text);

        void onOpen();

        void onClosed();

        void onFailure();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        client = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .pingInterval(30, TimeUnit.SECONDS)
                .build();
        connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Started by the screen that shows after login: connects now (with the server address set by
     * then) instead of waiting for the next retry, and keeps running when screens unbind.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(reconnect);
        connect();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        WebSocket socket;
        synchronized (lock) {
            destroyed = true;
            callback = null;
            pending.clear();
            socket = webSocket;
            webSocket = null;
        }
        handler.removeCallbacks(reconnect);
        if (socket != null) {
            socket.close(1000, null);
        }
        super.onDestroy();
    }

    /**
     * Installs the callback that gets the socket's events from now on, replacing the one before,
     * and hands it the texts that came while there was none.
     */
    public void setWebSocketCallback(WebSocketCallback webSocketCallback) {
        List<String> waiting;
        synchronized (lock) {
            callback = webSocketCallback;
            if (webSocketCallback == null || pending.isEmpty()) {
                return;
            }
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (String text : waiting) {
            webSocketCallback.onMessage(text);
        }
    }

    private void connect() {
        synchronized (lock) {
            if (destroyed || webSocket != null) {
                return;
            }
            String url = socketUrl();
            if (url == null) {
                // No server address yet.
                scheduleReconnect();
                return;
            }
            Request request = new Request.Builder().url(url).build();
            webSocket = client.newWebSocket(request, new Listener());
        }
    }

    private void scheduleReconnect() {
        if (destroyed) {
            return;
        }
        handler.removeCallbacks(reconnect);
        handler.postDelayed(reconnect, RECONNECT_DELAY_MS);
    }

    private String socketUrl() {
        String baseUrl = UserManage.getInstance(this).getBaseUrl();
        if (StringUtil.isEmpty(baseUrl)) {
            return null;
        }
        baseUrl = baseUrl.trim();
        while (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        if (HttpUrl.parse(baseUrl + SOCKET_PATH) == null) {
            return null;
        }
        if (baseUrl.regionMatches(true, 0, "https://", 0, 8)) {
            return "wss://" + baseUrl.substring(8) + SOCKET_PATH;
        }
        return "ws://" + baseUrl.substring(7) + SOCKET_PATH;
    }

    /**
     * The callback when socket is still the current one, else null (events of a replaced or
     * closed socket are dropped).
     */
    private WebSocketCallback current(WebSocket socket) {
        synchronized (lock) {
            return socket == webSocket ? callback : null;
        }
    }

    /**
     * Forgets socket if it is the current one; true if it was.
     */
    private boolean drop(WebSocket socket) {
        synchronized (lock) {
            if (socket != webSocket) {
                return false;
            }
            webSocket = null;
            return true;
        }
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            WebSocketCallback cb = current(socket);
            if (cb != null) {
                cb.onOpen();
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            // Texts that are not JSON of the form above, or lack Method or Parameter, are dropped.
            try {
                WebSocketInfoVM vm = new Gson().fromJson(text, WebSocketInfoVM.class);
                if (vm == null || vm.getMethod() == null || vm.getParameter() == null) {
                    return;
                }
            } catch (JsonParseException e) {
                return;
            }
            WebSocketCallback cb;
            synchronized (lock) {
                if (socket != webSocket) {
                    return;
                }
                cb = callback;
                if (cb == null) {
                    if (pending.size() >= MAX_PENDING) {
                        pending.remove(0);
                    }
                    pending.add(text);
                    return;
                }
            }
            cb.onMessage(text);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            WebSocketCallback cb = current(socket);
            if (drop(socket)) {
                if (cb != null) {
                    cb.onClosed();
                }
                scheduleReconnect();
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            WebSocketCallback cb = current(socket);
            if (drop(socket)) {
                if (cb != null) {
                    cb.onFailure();
                }
                scheduleReconnect();
            }
        }
    }
}
