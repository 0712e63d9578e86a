/*
 * Runs one accepted socket: run picks a serving loop by mode, counts the connection for every mode
 * except 3, and in its finally always closes the socket; for a counted connection it also
 * decrements the count and posts a ServerTask. Modes 0 and 1 read request after request, admit the
 * sender directly or through the PIN step, and may start a MirrorStreamServer on SETUP. Mode 2
 * feeds mirror packets into the shared AirPlayMirrorDecoder, and mode 3 answers a single HTTP
 * request with JSON. The pending PIN, name and type sit on the server, guarded by synchronizing on
 * it, so admit on one connection and checkPin on another share them.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves one accepted connection in the mode of its port: 0 audio control (5000), 1 screen
 * mirroring control (7000), 2 mirror data (7100), 3 remote control (8088).
 */
public final class ConnectionHandler implements Runnable {
    private static final String TAG = "CastServer";
    /**
     * Source of the four-digit PINs that admit shows.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public final CastServer server;
    public final Socket socket;
    /**
     * Anything other than 2 or 3 takes the control path in run, and serveControl treats 1 as
     * airplay and every other value as audio.
     */
    public final int mode;

    public ConnectionHandler(CastServer server, Socket socket, int mode) {
        this.server = server;
        this.socket = socket;
        this.mode = mode;
    }

    @Override
    public void run() {
        // A remote's request is one connection each and is no sender: it is not counted.
        boolean counted = mode != 3;
        if (counted) {
            // Incremented before serving starts, so the decrement in finally pairs with it even
            // when serving throws at once.
            server.activeConnections.incrementAndGet();
        }
        try {
            if (mode == 2) {
                serveMirrorData();
            } else if (mode == 3) {
                serveRemote();
            } else {
                serveControl();
            }
        } catch (Exception e) {
            Log.w(TAG, "Connection on mode " + mode + " ended: " + e.getMessage());
        } finally {
            try {
                // Closed on every path, so the serving methods may return or throw without closing
                // the socket themselves.
                socket.close();
            } catch (Exception ignored) {
            }
            if (counted) {
                server.activeConnections.decrementAndGet();
                // Posted after the decrement, so by the time it runs the count no longer includes
                // this connection.
                server.mainHandler.post(new ServerTask(server, 3));
            }
        }
    }

    /** Mirror packets: a 128-byte header (payload size and type, little-endian) and the payload. */
    private void serveMirrorData() throws IOException {
        // The finally block clears the flag and resets the shared decoder even when a packet is
        // cut short.
        server.streaming = true;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[128];
            for (byte[] payload; (payload = readPacket(in, header)) != null; ) {
                // The type is the little-endian 16-bit value in header bytes 4 and 5; for example,
                // bytes 0x01, 0x00 give type 1. The decoder gets the header from byte 4 on, 124
                // bytes without the size field.
                int type = (header[4] & 255) | (header[5] & 255) << 8;
                AirPlayMirrorDecoder.INSTANCE.feedPacket(type, Arrays.copyOfRange(header, 4, 128), payload);
            }
        } finally {
            server.streaming = false;
            AirPlayMirrorDecoder.INSTANCE.reset();
        }
    }

    /**
     * Reads the next mirror packet's 128-byte header into header and returns its payload, whose
     * size is the header's first four bytes, little-endian; null at the end of the stream.
     */
    static byte[] readPacket(DataInputStream in, byte[] header) throws IOException {
        // A clean end is recognized only before a packet's first byte; an end inside the header or
        // payload makes readFully throw EOFException.
        if (in.read(header, 0, 1) < 0) {
            return null;
        }
        in.readFully(header, 1, 127);
        // The size is header bytes 0 to 3 as little-endian; for example, 0x10, 0x00, 0x00, 0x00
        // give a 16-byte payload, and 0 gives an empty one.
        byte[] payload = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(0)];
        in.readFully(payload);
        return payload;
    }

    /** The remote-control app: one HTTP request a connection, JSON answers. */
    private void serveRemote() throws IOException {
        // A connection closed before any request line gets no answer.
        Request request = Request.read(socket.getInputStream());
        if (request == null) {
            return;
        }
        OutputStream out = socket.getOutputStream();
        // route joins only method and path, so the query string never affects the match; an
        // unknown route, or a command with another action, falls through to the 404 below.
        switch (request.route()) {
            case "GET /channels":
                request.reply(out, 200, server.channelsJson);
                return;
            case "GET /settings":
                request.reply(out, 200, server.settingsJson);
                return;
            case "GET /status":
                request.reply(out, 200, server.statusJson);
                return;
            case "POST /connect":
                // With a PIN required this answers 401 after the PIN has been posted for display;
                // the code then has to arrive as POST /pin.
                if (admit(request.query("name", "Remote"), request.query("type", "remote"))) {
                    request.reply(out, 200, "{\"status\":\"connected\"}");
                } else {
                    request.reply(out, 401, "{\"status\":\"pin_required\"}");
                }
                return;
            case "POST /pin":
                // checkPin writes its own 200 or 403 reply.
                checkPin(request, out);
                return;
            case "POST /command":
                if ("power".equals(request.query("action", ""))) {
                    server.mainHandler.post(new ServerTask(server, 1));
                    request.reply(out, 200, "{\"status\":\"ok\"}");
                    return;
                }
                if ("setting_update".equals(request.query("action", ""))) {
                    // An absent key or value is passed as an empty string, and the reply does not
                    // wait for the posted task.
                    server.mainHandler.post(new ServerEventTask(server, request.query("key", ""), request.query("value", ""), 0));
                    request.reply(out, 200, "{\"status\":\"ok\"}");
                    return;
                }
                break;
            default:
                break;
        }
        request.reply(out, 404, "{\"error\":\"not found\"}");
    }

    /**
     * The sender's control connection, RTSP- or HTTP-style requests until it closes. The first
     * request connects the sender, behind the PIN step when a PIN is required.
     */
    private void serveControl() throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        String type = mode == 1 ? "airplay" : "audio";
        // Admission is per connection: until it succeeds, each request goes through it, so a 401
        // leaves the connection open for a later request or POST /pin.
        boolean accepted = false;
        MirrorStreamServer mirror = null;
        try {
            for (Request request; (request = Request.read(in)) != null; ) {
                if (!accepted) {
                    // The sender's name is X-Apple-Client-Name, else User-Agent, else the peer's
                    // IP address.
                    String name = request.headers.getOrDefault("X-Apple-Client-Name",
                            request.headers.getOrDefault("User-Agent", socket.getInetAddress().getHostAddress()));
                    boolean pin = "POST /pin".equals(request.route());
                    if (pin) {
                        // A PIN request admits only when the code matches; on a mismatch checkPin
                        // has already answered 403.
                        accepted = checkPin(request, out);
                    } else if (!(accepted = admit(name, type))) {
                        request.reply(out, 401, "{\"status\":\"pin_required\"}");
                    }
                    if (!accepted) {
                        continue;
                    }
                    // The newest admitted connection takes clientSocket; the finally clears the
                    // shared fields only while they still point at this socket, so an older
                    // connection closing leaves a newer one connected.
                    server.connected = true;
                    server.clientSocket = socket;
                    // The PIN request already got its 200 from checkPin and must not reach the
                    // generic reply.
                    if (pin) {
                        continue;
                    }
                }
                // A repeated SETUP with ekey stops the previous stream first, so each connection
                // runs at most one MirrorStreamServer.
                if ("SETUP".equals(request.method) && request.headers.containsKey("ekey")) {
                    if (mirror != null) {
                        mirror.stop();
                    }
                    mirror = startMirror(request);
                    // The reply tells the sender the local port of the mirror stream's server
                    // socket.
                    request.reply(out, 200, "{\"dataPort\":" + mirror.serverSocket.getLocalPort() + "}");
                    continue;
                }
                // TEARDOWN on any path, or POST /stop, stops mirroring and posts ServerTask 9,
                // then still gets the plain 200 below.
                if ("TEARDOWN".equals(request.method) || "POST /stop".equals(request.route())) {
                    if (mirror != null) {
                        mirror.stop();
                        mirror = null;
                    }
                    server.mainHandler.post(new ServerTask(server, 9));
                }
                // Every other request is answered 200 with an empty JSON object.
                request.reply(out, 200, "{}");
            }
        } finally {
            if (mirror != null) {
                mirror.stop();
            }
            if (server.clientSocket == socket) {
                server.connected = false;
                server.clientSocket = null;
            }
        }
    }

    /**
     * Starts an encrypted mirror stream for a SETUP with ekey and eiv (hex) and streamConnectionID
     * (unsigned decimal); its size, state and log lines go to Dart on the cast channel.
     */
    private MirrorStreamServer startMirror(Request request) throws IOException {
        // The callbacks capture this reference, so they keep using the channel that was present
        // when SETUP arrived.
        ChannelBridge channel = server.channel;
        // A missing eiv gives an empty key array and a missing streamConnectionID gives 0. The ID
        // parses as unsigned, so 18446744073709551615 becomes -1L. State 2 is sent as stopped, 3
        // as started and any other value as restarted. Only the log callback is posted through the
        // main handler; the size and state callbacks invoke the channel directly.
        MirrorStreamServer mirror = new MirrorStreamServer(fromHex(request.headers.get("ekey")),
                fromHex(request.headers.getOrDefault("eiv", "")),
                Long.parseUnsignedLong(request.headers.getOrDefault("streamConnectionID", "0")),
                () -> AirPlayMirrorDecoder.outputSurface, SystemClock.uptimeMillis(),
                (kind, width, height) -> channel.invoke("onMirrorSizeChanged",
                        MapUtil.mapOf(new SizePair("width", width), new SizePair("height", height)), null),
                state -> channel.invoke("onMirrorState",
                        MapUtil.mapOf(new SizePair("state", state == 2 ? "stopped" : state == 3 ? "started" : "restarted")), null),
                message -> server.mainHandler.post(() -> channel.invoke("onMirrorLog", MapUtil.mapOf(new SizePair("message", message)), null)));
        mirror.start();
        return mirror;
    }

    /**
     * Two hex digits make one byte, in either case; for example, "0aFF" gives {10, -1}. An odd
     * trailing digit is ignored, and a non-hex pair throws NumberFormatException.
     */
    static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Connects the client, or shows a fresh PIN for it when one is required. */
    private boolean admit(String name, String type) {
        // Without a PIN, the connect event is posted and the caller is admitted at once.
        if (!server.pinEnabled) {
            server.mainHandler.post(new ServerEventTask(server, name, type, 1));
            return true;
        }
        // A uniform draw from 0 to 9999, zero-padded, so 42 becomes "0042".
        String pin = String.format("%04d", RANDOM.nextInt(10000));
        // Each call replaces the pending PIN, name and type, so only the most recent PIN can
        // succeed.
        synchronized (server) {
            server.pendingPin = pin;
            server.pendingName = name;
            server.pendingType = type;
        }
        server.mainHandler.post(new ServerEventTask(server, pin, name, 2));
        return false;
    }

    /** The right PIN hides it and connects the client that asked for it; a wrong one answers 403. */
    private boolean checkPin(Request request, OutputStream out) throws IOException {
        String name;
        String type;
        // The compare and the clear happen under one lock, so a PIN admits one client, using the
        // name and type from the admit that created it rather than from this request.
        synchronized (server) {
            // With no pending PIN, or no code in the query (compared as empty), the answer is 403.
            if (server.pendingPin == null || !server.pendingPin.equals(request.query("code", ""))) {
                request.reply(out, 403, "{\"error\":\"wrong pin\"}");
                return false;
            }
            name = server.pendingName;
            type = server.pendingType;
            server.pendingPin = null;
        }
        // Both tasks run on the main handler's thread in the order posted.
        server.mainHandler.post(new ServerTask(server, 0));
        server.mainHandler.post(new ServerEventTask(server, name, type, 1));
        request.reply(out, 200, "{\"status\":\"connected\"}");
        return true;
    }

    /** One request: the request line, headers (any case), the query and the body. */
    static final class Request {
        String method;
        String path;
        String protocol;
        final Map<String, String> query = new HashMap<>();
        /**
         * Header names match in any case, so CSeq and cseq are the same header; a repeated header
         * keeps its last value.
         */
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body;

        /** The next request, or null at the end of the stream. */
        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            // Blank lines between requests are skipped.
            while (line != null && line.isEmpty()) {
                line = readLine(in);
            }
            if (line == null) {
                return null;
            }
            // A limit of 3 keeps any spaces inside the protocol part; fewer than three parts
            // throws and ends the connection.
            String[] parts = line.split(" ", 3);
            if (parts.length < 3) {
                throw new IOException("Bad request line: " + line);
            }
            Request request = new Request();
            request.method = parts[0];
            request.protocol = parts[2];
            int mark = parts[1].indexOf('?');
            request.path = mark < 0 ? parts[1] : parts[1].substring(0, mark);
            if (mark >= 0) {
                // Pairs are URL-decoded, a key without '=' maps to an empty value and a repeated
                // key keeps its last value; for example, ?code=0042&x gives code 0042 and x empty.
                for (String pair : parts[1].substring(mark + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    request.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            // Headers end at a blank line or at the end of the stream; lines with no colon, or a
            // colon first, are dropped.
            for (String header; (header = readLine(in)) != null && !header.isEmpty(); ) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    request.headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                }
            }
            // The body is read in full, so the next read starts at the next request; a missing
            // Content-Length means an empty body.
            request.body = new byte[Integer.parseInt(request.headers.getOrDefault("Content-Length", "0"))];
            new DataInputStream(in).readFully(request.body);
            return request;
        }

        /**
         * Reads byte by byte, so nothing after the newline is consumed. CR bytes are dropped
         * anywhere in the line, a partial last line is returned, and an empty end gives null.
         */
        static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != '\n'; ) {
                if (b < 0) {
                    return line.size() == 0 ? null : line.toString("UTF-8");
                }
                if (b != '\r') {
                    line.write(b);
                }
            }
            return line.toString("UTF-8");
        }

        /** The method and the path, as in "POST /pin". */
        String route() {
            return method + " " + path;
        }

        String query(String key, String fallback) {
            return query.getOrDefault(key, fallback);
        }

        /** Answers in the request's protocol, echoing its CSeq, with a JSON body. */
        void reply(OutputStream out, int code, String json) throws IOException {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // Any code other than 200, 401 or 403 is labeled Not Found.
            String reason = code == 200 ? "OK" : code == 401 ? "Unauthorized" : code == 403 ? "Forbidden" : "Not Found";
            // The status line reuses the request's protocol, for example "RTSP/1.0 200 OK".
            StringBuilder head = new StringBuilder(protocol).append(' ').append(code).append(' ').append(reason).append("\r\n");
            if (headers.containsKey("CSeq")) {
                head.append("CSeq: ").append(headers.get("CSeq")).append("\r\n");
            }
            head.append("Content-Type: application/json\r\nContent-Length: ").append(body.length).append("\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        }
    }
}
