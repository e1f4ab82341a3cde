package pos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the store's POS server, as the inventory app calls it: the ws/inventory/counts,
 * ws/inventory/po and ws/email endpoints under {"meta":{...},"response":...} envelopes. It binds
 * 127.0.0.1 only, reads store.json from its data directory and keeps what the app saves or submits
 * in state.json beside it.
 *
 * In-process: {@code PosServer s = PosServer.start(0, dataDir); ... s.stop();}
 * As a process: {@code java pos.PosServer [port] [dataDir]} (defaults: setting pos.port or 8080;
 * setting pos.data or stubs/pos/data). The QR PNGs go to the setting pos.qrDir, else the data dir.
 */
public final class PosServer {
    /** Key of the string array answered by POST ws/inventory/counts/ and POST ws/inventory/po/. */
    public static final String LOG_KEY = Store.LOG;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final HttpServer http;
    private final String countPayload, poPayload;
    private final Path qrDir;

    private PosServer(int port, Path dataDir, Path qrDir) throws IOException {
        store = new Store(dataDir);
        this.qrDir = qrDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        String url = "http://127.0.0.1:" + port() + "/";
        countPayload = payload(url, 1);
        poPayload = payload(url, 2);
        try {
            writeQr(countPayload, countQrPng());
            writeQr(poPayload, poQrPng());
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static PosServer start(int port, Path dataDir) throws IOException {
        String qr = System.getProperty("pos.qrDir");
        return new PosServer(port, dataDir, qr == null ? dataDir : Paths.get(qr));
    }

    public void stop() { http.stop(0); }
    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public String authKey() { return store.authKey(); }
    /** QR payload for a count: Base64 of localUrl`remoteUrl`authKey`1. */
    public String countPayload() { return countPayload; }
    /** QR payload for a purchase order: Base64 of localUrl`remoteUrl`authKey`2. */
    public String poPayload() { return poPayload; }
    public Path countQrPng() { return qrDir.resolve("qr-count.png"); }
    public Path poQrPng() { return qrDir.resolve("qr-po.png"); }
    public Path dataDir() { return store.dataDir; }
    public Path stateFile() { return store.stateFile; }
    public Path outboxDir() { return store.outboxDir; }

    /**
     * A copy of the saved state: "counts" (by "locationId|sublocationName|itemId": count,
     * actualCountTime), "scanTime", "submitted", "submittedAt", "receivedPOs" (by poNumber: the
     * posted PurchaseOrderDTO).
     */
    public JsonObject state() { return store.state(); }

    /** The mails written so far, oldest first: one folder each, holding mail.txt and the attachments. */
    public List<Path> outbox() throws IOException {
        if (!Files.isDirectory(outboxDir())) return List.of();
        try (Stream<Path> s = Files.list(outboxDir())) {
            return s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
    }

    private String payload(String url, int type) {
        String raw = url + "`" + url + "`" + store.authKey() + "`" + type;
        return Base64.getEncoder().encodeToString(raw.getBytes(StandardCharsets.UTF_8));
    }

    private static void writeQr(String text, Path png) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, Map.of(EncodeHintType.MARGIN, 2));
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        Files.createDirectories(png.toAbsolutePath().getParent());
        ImageIO.write(img, "png", png.toFile());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Path app = store.appFile();
        if (ex.getRequestMethod().equals("GET") && ex.getRequestURI().getPath().equals("/ws/inventory/" + app.getFileName())) {
            // The app download needs no key: an outdated app fetches it to update itself.
            System.out.println("GET " + ex.getRequestURI() + " -> app file");
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, Files.size(app));
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(app, out);
            }
            return;
        }
        JsonObject envelope = new JsonObject(), meta = new JsonObject();
        envelope.add("meta", meta);
        try {
            JsonElement response = dispatch(ex);
            meta.addProperty("code", 200);
            envelope.add("response", response);
        } catch (ApiError e) {
            meta.addProperty("code", e.code);
            meta.addProperty("error", e.error);
            meta.addProperty("info", e.info);
        } catch (RuntimeException | IOException e) {
            meta.addProperty("code", 500);
            meta.addProperty("error", "POS error");
            meta.addProperty("info", e.toString());
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + meta.get("code"));
        byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement dispatch(HttpExchange ex) throws ApiError, IOException {
        if (!store.authKey().equals(ex.getRequestHeaders().getFirst("Auth-Key"))) {
            throw new ApiError(401, "Unauthorized", "The Auth-Key does not belong to this store. Scan the store's QR code again.");
        }
        checkVersion(ex.getRequestHeaders().getFirst("App-Version"));
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        boolean get = ex.getRequestMethod().equals("GET"), post = ex.getRequestMethod().equals("POST");
        boolean helper = "slave".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Device-Type"));
        JsonObject body = post ? body(ex) : null;
        JsonElement empty = new JsonPrimitive("");
        switch (path) {
            case "ws/inventory/counts/config":
                if (get) return wrap("config", store.countConfig());
                break;
            case "ws/inventory/counts":
                if (get) return wrap("frequency", store.frequency());
                if (post) return wrap(LOG_KEY, store.submitCount(body));
                break;
            case "ws/inventory/counts/save":
                if (post) { store.saveCounts(body, helper); return empty; }
                break;
            case "ws/inventory/counts/clear":
                if (get) { store.clearCounts(); return empty; }
                break;
            case "ws/inventory/po/config":
                if (get) return wrap("config", store.poConfig());
                break;
            case "ws/inventory/po":
                if (get) return wrap("po", store.openPO());
                if (post) return wrap(LOG_KEY, store.receivePO(body));
                break;
            case "ws/email":
                if (post) { store.mail(body); return empty; }
                break;
            default:
                if (path.startsWith("ws/inventory/po/")) {
                    if (get) return wrap("po", store.poByInvoice(path.substring("ws/inventory/po/".length())));
                    break;
                }
                throw new ApiError(404, "Not found", "The POS has no " + path + ".");
        }
        throw new ApiError(405, "Method not allowed", ex.getRequestMethod() + " is not served on " + path + ".");
    }

    private void checkVersion(String appVersion) throws ApiError {
        String min = store.minAppVersion();
        if (appVersion == null || !appVersion.matches("\\d+(\\.\\d+)*")) {
            throw new ApiError(10013, "Malformed app version", "The app version \"" + appVersion + "\" cannot be read.");
        }
        String[] a = appVersion.split("\\."), b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? Long.parseLong(a[i]) : 0, y = i < b.length ? Long.parseLong(b[i]) : 0;
            if (x > y) return;
            if (x < y) {
                throw new ApiError(10012, "Outdated app", "This POS needs app version " + min + " or later; this device runs " + appVersion + ".");
            }
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException, ApiError {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "Bad request", "The request body is not a JSON object.");
        }
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("pos.port", "8080"));
        Path data = Paths.get(args.length > 1 ? args[1] : System.getProperty("pos.data", "stubs/pos/data"));
        PosServer s = start(port, data);
        System.out.println("POS stand-in on " + s.baseUrl() + " (data " + data.toAbsolutePath() + ")");
        System.out.println("Count QR payload (type 1): " + s.countPayload() + "  -> " + s.countQrPng());
        System.out.println("PO QR payload    (type 2): " + s.poPayload() + "  -> " + s.poQrPng());
    }
}
