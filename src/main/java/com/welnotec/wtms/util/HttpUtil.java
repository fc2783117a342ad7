package com.welnotec.wtms.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the app's server calls. Every call is a POST of the request JSON to
 * baseUrl/App/HttpServer?tokenId=..&method=..&parameter=<the same JSON>; the answer goes to the
 * OkHttp callback on an OkHttp thread, so callers move UI work to the main thread themselves.
 */
public class HttpUtil {

    private static final String PARAMETER = "parameter=";

    /**
     * One call at a time: callers handle answers on the callback thread and share their lists
     * between calls (a screen loads on create and again on resume), so answers come one after
     * another, in the order the calls were made.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .dispatcher(oneAtATime())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static Dispatcher oneAtATime() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(1);
        return dispatcher;
    }

    public static void sendOkHttpRequest(String address, RequestBody requestBody, Callback callback) {
        post(address, requestBody, callback);
    }

    public static void sendOkHttpResponse(String address, RequestBody requestBody, Callback callback) {
        post(address, requestBody, callback);
    }

    /**
     * Queues the POST. An address that is no URL (for example no server set yet, so it starts
     * with "/App") reaches callback.onFailure at once, on the calling thread, with a null Call.
     */
    private static void post(String address, RequestBody requestBody, Callback callback) {
        HttpUrl url = toUrl(address);
        if (url == null) {
            callback.onFailure(null, new IOException("Invalid server address: " + address));
            return;
        }
        Request request = new Request.Builder().url(url).post(requestBody).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Callers append the raw JSON after "parameter=" as the last query value. It is taken as one
     * value and percent-encoded, so '&', '#', '+' or spaces inside the JSON keep their meaning.
     */
    static HttpUrl toUrl(String address) {
        if (address == null) {
            return null;
        }
        int query = address.indexOf('?');
        int start = -1;
        if (query >= 0) {
            int from = query;
            while ((from = address.indexOf(PARAMETER, from)) >= 0) {
                char before = address.charAt(from - 1);
                if (before == '?' || before == '&') {
                    start = from;
                    break;
                }
                from += PARAMETER.length();
            }
        }
        if (start < 0) {
            return HttpUrl.parse(address);
        }
        int end = start;
        while (address.charAt(end - 1) == '&') {
            end--;
        }
        HttpUrl base = HttpUrl.parse(address.substring(0, end));
        if (base == null) {
            return null;
        }
        String value = address.substring(start + PARAMETER.length());
        return base.newBuilder().addQueryParameter("parameter", value).build();
    }
}
