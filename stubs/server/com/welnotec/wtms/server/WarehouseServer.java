/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): a small working
 * replacement on 127.0.0.1 that answers the app the way the app's code expects.
 *   POST /App/HttpServer?tokenId=..&method=NAME&parameter=..  method from the query, JSON from the
 *        body (the query copy only when the body is empty); answer: JSON with Status (ExecuteStatus
 *        "0".."3") and Text plus the method's fields, dates as yyyy-MM-dd HH:mm:ss.
 *   GET  /Home/SetupApk?terminalType=1  the file the newest version record names.
 *   WebSocket (any path, the app uses /WebSocket): {"Method":"PdaConnected","Parameter":{"PdaId":..}}
 *        on connect, {"Method":"PdaNotice","Parameter":{"Module":0|1}} when a pick (0) or count (1)
 *        task is added.
 * The methods live in one class per module (ShellMethods, PickerMethods, ...), each registering
 * its names in the constructor below; the data is ServerData. Run alone:
 *   java -cp <classes> com.welnotec.wtms.server.WarehouseServer PORT [DATA_FILE]
 */
package com.welnotec.wtms.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnotec.wtms.model.ExecuteStatus;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

public class WarehouseServer {

    public static final String HOST = "127.0.0.1";
    /** Rows per page of every paged list (Page 0 and 1 are both the first page). */
    public static final int PAGE_SIZE = 10;

    /** Gson for the app's own model classes (their @SerializedName keys, the app's date format). */
    static final Gson WIRE = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public interface Handler {
        Object handle(Call call);
    }

    /** Thrown by a method to answer with a non-Ok Status and a readable Text. */
    public static class Failure extends RuntimeException {
        final ExecuteStatus status;

        public Failure(ExecuteStatus status, String text) {
            super(text);
            this.status = status;
        }

        public static Failure error(String text) {
            return new Failure(ExecuteStatus.Error, text);
        }
    }

    /** One call of a method: its request JSON, the caller's session and the data. */
    public static class Call {
        public final WarehouseServer server;
        public final ServerData data;
        public final String method;
        public final JsonObject body;
        /** Null for the methods that need no token. */
        public final ServerData.Session session;

        Call(WarehouseServer server, String method, JsonObject body, ServerData.Session session) {
            this.server = server;
            this.data = server.data;
            this.method = method;
            this.body = body;
            this.session = session;
        }

        /** The body read as one of the app's request classes. */
        public <T> T request(Class<T> type) {
            return WIRE.fromJson(body, type);
        }

        /** A string field of the body ("" when absent), for keys no request class carries. */
        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public int integer(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        }
    }

    private static class Route {
        final boolean needsToken;
        final Handler handler;

        Route(boolean needsToken, Handler handler) {
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    private final ServerData data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, PdaSocket> sockets = new ConcurrentHashMap<>();
    private Endpoint endpoint;
    private volatile boolean log;

    public WarehouseServer() throws IOException {
        this(ServerData.load());
    }

    public WarehouseServer(ServerData data) {
        this.data = data;
        ShellMethods.register(this);
        PickerMethods.register(this);
        AllocateMethods.register(this);
        StockInfoMethods.register(this);
        PickMethods.register(this);
        StockOutMethods.register(this);
        InventoryMethods.register(this);
        StockInMethods.register(this);
        RefundMethods.register(this);
    }

    /** Registers a method that needs a valid tokenId. */
    public void on(String method, Handler handler) {
        routes.put(method, new Route(true, handler));
    }

    /** Registers a method that is called before login (tokenId empty). */
    public void open(String method, Handler handler) {
        routes.put(method, new Route(false, handler));
    }

    public ServerData data() {
        return data;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    /** Starts listening on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        if (endpoint != null) {
            throw new IllegalStateException("already started");
        }
        Endpoint e = new Endpoint(port);
        // No read timeout: WebSocket connections stay open while idle.
        e.start(0, true);
        endpoint = e;
        return e.getListeningPort();
    }

    public synchronized int port() {
        return endpoint == null ? -1 : endpoint.getListeningPort();
    }

    public synchronized void stop() {
        if (endpoint != null) {
            endpoint.stop();
            endpoint = null;
        }
        sockets.clear();
    }

    /** Adds a pick task to the data and tells the devices concerned (PdaNotice Module 0). */
    public void addPickTask(ServerData.PickTask task) {
        synchronized (data) {
            data.pickTasks.add(task);
        }
        notice(0, task.employeeId);
    }

    /** Adds a count task to the data and tells the devices concerned (PdaNotice Module 1). */
    public void addCountTask(ServerData.CountTask task) {
        synchronized (data) {
            data.countTasks.add(task);
        }
        notice(1, task.employeeId);
    }

    /**
     * Sends PdaNotice with this module to the open sockets registered (UserSocketAdd) by the
     * sessions of that employee, or of every session when employeeId is empty. Returns how many got it.
     */
    public int notice(int module, String employeeId) {
        List<PdaSocket> targets = new ArrayList<>();
        synchronized (data) {
            for (ServerData.Session s : data.sessions.values()) {
                if (ServerData.isEmpty(employeeId) || employeeId.equals(s.user.employeeId)) {
                    for (String id : s.socketIds) {
                        PdaSocket socket = sockets.get(id);
                        if (socket != null && socket.isOpen() && !targets.contains(socket)) {
                            targets.add(socket);
                        }
                    }
                }
            }
        }
        JsonObject parameter = new JsonObject();
        parameter.addProperty("Module", module);
        int sent = 0;
        for (PdaSocket socket : targets) {
            if (socket.push("PdaNotice", parameter)) {
                sent++;
            }
        }
        return sent;
    }

    /** True while a WebSocket with this PdaId is connected. */
    public boolean isSocketOpen(String pdaId) {
        PdaSocket socket = pdaId == null ? null : sockets.get(pdaId);
        return socket != null && socket.isOpen();
    }

    /** Closes the WebSocket with this PdaId from the server's side (as on a server restart); false if none is open. */
    public boolean closeSocket(String pdaId) {
        PdaSocket socket = pdaId == null ? null : sockets.get(pdaId);
        if (socket == null || !socket.isOpen()) {
            return false;
        }
        try {
            socket.close(NanoWSD.WebSocketFrame.CloseCode.GoingAway, "server closes", false);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs one method and returns the answer JSON. */
    public String call(String method, String tokenId, String json) {
        JsonObject out;
        try {
            JsonObject body = parse(json);
            Route route = method == null ? null : routes.get(method);
            if (route == null) {
                throw Failure.error("未知的方法: " + method);
            }
            synchronized (data) {
                ServerData.Session session = null;
                if (route.needsToken) {
                    session = tokenId == null ? null : data.sessions.get(tokenId);
                    if (session == null) {
                        throw new Failure(ExecuteStatus.Disconnect, "登录已失效，请重新登录");
                    }
                }
                Object result = route.handler.handle(new Call(this, method, body, session));
                out = WIRE.toJsonTree(result).getAsJsonObject();
            }
            if (!out.has("Status")) {
                out.add("Status", WIRE.toJsonTree(ExecuteStatus.Ok));
            }
            if (!out.has("Text")) {
                out.addProperty("Text", "");
            }
        } catch (Failure f) {
            out = failure(f.status, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = failure(ExecuteStatus.Error, "服务器处理失败: " + e);
        }
        String answer = WIRE.toJson(out);
        if (log) {
            System.out.println(method + " " + json + " -> " + answer);
        }
        return answer;
    }

    private static JsonObject parse(String json) {
        if (ServerData.isEmpty(json)) {
            return new JsonObject();
        }
        try {
            JsonElement e = new JsonParser().parse(json);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw Failure.error("请求参数不是有效的JSON: " + json);
    }

    private static JsonObject failure(ExecuteStatus status, String text) {
        JsonObject out = new JsonObject();
        out.add("Status", WIRE.toJsonTree(status));
        out.addProperty("Text", text);
        return out;
    }

    /** Converts a record (or its JSON object) to one of the app's classes, keeping the keys that class has. */
    public static <T> T as(Object record, Class<T> type) {
        JsonElement tree = record instanceof JsonElement ? (JsonElement) record : ServerData.GSON.toJsonTree(record);
        return WIRE.fromJson(tree, type);
    }

    public static <T> List<T> as(List<?> records, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object r : records) {
            out.add(as(r, type));
        }
        return out;
    }

    /** One page of a list; Page 0 and 1 are the first page, past the end an empty list. */
    public static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** Case-insensitive "part is empty or some text contains it". */
    public static boolean matches(String part, String... texts) {
        if (ServerData.isEmpty(part)) {
            return true;
        }
        String p = part.trim().toLowerCase();
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(p)) {
                return true;
            }
        }
        return false;
    }

    private class Endpoint extends NanoWSD {

        Endpoint(int port) {
            super(HOST, port);
        }

        @Override
        protected ClientHandler createClientHandler(Socket socket, InputStream inputStream) {
            return new ClientHandler(new RequestLineFilter(inputStream), socket);
        }

        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new PdaSocket(handshake);
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            try {
                String body = readBody(session);
                String uri = session.getUri();
                if ("/App/HttpServer".equalsIgnoreCase(uri)) {
                    String json = body.trim().isEmpty() ? query(session, "parameter") : body;
                    byte[] bytes = call(query(session, "method"), query(session, "tokenId"), json).getBytes(StandardCharsets.UTF_8);
                    return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                            new ByteArrayInputStream(bytes), bytes.length);
                }
                if ("/Home/SetupApk".equalsIgnoreCase(uri)) {
                    return setupApk(query(session, "terminalType"));
                }
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + uri);
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
            }
        }

        private String query(IHTTPSession session, String name) {
            List<String> values = session.getParameters().get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** Reads the whole body (also when unused, so the next request on the connection starts clean). */
        private String readBody(IHTTPSession session) throws IOException {
            String length = session.getHeaders().get("content-length");
            int left = length == null ? 0 : Integer.parseInt(length.trim());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            InputStream in = session.getInputStream();
            while (left > 0) {
                int n = in.read(chunk, 0, Math.min(chunk.length, left));
                if (n < 0) {
                    break;
                }
                buffer.write(chunk, 0, n);
                left -= n;
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }

        private Response setupApk(String terminalType) throws IOException {
            ServerData.Version newest;
            File file;
            synchronized (data) {
                newest = ShellMethods.newestVersion(data);
                file = newest == null ? null : ShellMethods.versionFile(data, newest);
            }
            if (!"1".equals(terminalType) || newest == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "没有该终端类型的安装包");
            }
            if (file == null || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "安装包文件不存在: " + newest.logicalPath);
            }
            Response r = newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive",
                    new FileInputStream(file), file.length());
            r.addHeader("Content-Disposition", "attachment; filename=\"" + newest.fileName + "\"");
            return r;
        }
    }

    private class PdaSocket extends NanoWSD.WebSocket {
        final String pdaId = UUID.randomUUID().toString().replace("-", "");

        PdaSocket(NanoHTTPD.IHTTPSession handshake) {
            super(handshake);
        }

        /** Sends {"Method":method,"Parameter":parameter}, the shape of the app's WebSocketInfoVM. */
        boolean push(String method, JsonObject parameter) {
            JsonObject message = new JsonObject();
            message.addProperty("Method", method);
            message.add("Parameter", parameter);
            try {
                send(WIRE.toJson(message));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onOpen() {
            sockets.put(pdaId, this);
            JsonObject parameter = new JsonObject();
            parameter.addProperty("PdaId", pdaId);
            push("PdaConnected", parameter);
            if (log) {
                System.out.println("WebSocket " + pdaId + " connected");
            }
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            sockets.remove(pdaId);
            if (log) {
                System.out.println("WebSocket " + pdaId + " closed");
            }
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame message) {
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            sockets.remove(pdaId);
        }
    }

    /**
     * The app also copies the request JSON into the query (parameter=..), so a request line can
     * outgrow the 8 KB NanoHTTPD reads for the head. This stream, under NanoHTTPD, follows the
     * requests of a connection (request line, headers, Content-Length body; after a WebSocket
     * upgrade it passes everything) and cuts the parameter value out of over-long request lines;
     * the body carries the same JSON.
     */
    static class RequestLineFilter extends InputStream {
        private static final int MAX_LINE = 4096;
        private final InputStream in;
        private byte[] pending = new byte[0];
        private int pos;
        private boolean inHead;
        private boolean upgrade;
        private boolean raw;
        private long contentLength;
        private long bodyLeft;

        RequestLineFilter(InputStream in) {
            this.in = new BufferedInputStream(in);
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n;
            do {
                n = read(one, 0, 1);
            } while (n == 0);
            return n < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            while (pos >= pending.length) {
                if (raw) {
                    return in.read(b, off, len);
                }
                if (bodyLeft > 0) {
                    int n = in.read(b, off, (int) Math.min(len, bodyLeft));
                    if (n > 0) {
                        bodyLeft -= n;
                    }
                    return n;
                }
                byte[] line = readLine();
                if (line == null) {
                    return -1;
                }
                pending = inHead ? headerLine(line) : requestLine(line);
                pos = 0;
            }
            int n = Math.min(len, pending.length - pos);
            System.arraycopy(pending, pos, b, off, n);
            pos += n;
            return n;
        }

        @Override
        public int available() throws IOException {
            return pending.length - pos;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }

        private byte[] readLine() throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0) {
                line.write(c);
                if (c == '\n') {
                    break;
                }
            }
            return line.size() == 0 ? null : line.toByteArray();
        }

        private byte[] requestLine(byte[] line) {
            String s = new String(line, StandardCharsets.ISO_8859_1);
            if (s.trim().isEmpty()) {
                return line;
            }
            inHead = true;
            upgrade = false;
            contentLength = 0;
            if (line.length > MAX_LINE) {
                int p = s.indexOf("parameter=");
                int h = s.lastIndexOf(" HTTP/");
                if (p > 0 && h > p) {
                    s = s.substring(0, p + "parameter=".length()) + s.substring(h);
                }
            }
            return s.getBytes(StandardCharsets.ISO_8859_1);
        }

        private byte[] headerLine(byte[] line) {
            String s = new String(line, StandardCharsets.ISO_8859_1).trim();
            if (s.isEmpty()) {
                inHead = false;
                raw = upgrade;
                bodyLeft = upgrade ? 0 : contentLength;
                return line;
            }
            int colon = s.indexOf(':');
            if (colon > 0) {
                String name = s.substring(0, colon).trim();
                String value = s.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) {
                    try {
                        contentLength = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        contentLength = 0;
                    }
                } else if (name.equalsIgnoreCase("Upgrade") && value.equalsIgnoreCase("websocket")) {
                    upgrade = true;
                }
            }
            return line;
        }
    }

    /** Starts the server alone: PORT [DATA_FILE]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8804;
        ServerData data = args.length > 1 ? ServerData.load(new File(args[1])) : ServerData.load();
        WarehouseServer server = new WarehouseServer(data);
        server.setLog(true);
        int actual = server.start(port);
        System.out.println("Warehouse server stand-in on http://" + HOST + ":" + actual
                + " (" + data.users.size() + " users, " + data.products.size() + " products, "
                + data.warehouses.size() + " warehouses/locations)");
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }
}
