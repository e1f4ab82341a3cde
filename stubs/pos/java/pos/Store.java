package pos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The store's data (store.json, read only) and what the app saved or submitted (state.json, kept
 * in memory and rewritten after each change). Saved counts are kept per occurrence of an item,
 * keyed "locationId|sublocationName|itemId", holding only counted occurrences.
 */
final class Store {
    static final String LOG = "log";
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    final Path dataDir, stateFile, outboxDir;
    private final JsonObject store, count;
    private final JsonArray orders;
    private final JsonObject state;

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonObject data = read(dataDir.resolve("store.json"));
        store = data.getAsJsonObject("store");
        count = data.getAsJsonObject("count");
        orders = data.getAsJsonArray("purchaseOrders");
        stateFile = dataDir.resolve("state.json");
        outboxDir = dataDir.resolve("outbox");
        state = Files.exists(stateFile) ? read(stateFile) : new JsonObject();
        for (String key : List.of("counts", "receivedPOs")) {
            if (!state.has(key)) state.add(key, new JsonObject());
        }
        if (!state.has("submitted")) state.addProperty("submitted", false);
    }

    String authKey() { return str(store, "authKey"); }
    String minAppVersion() { return str(store, "minAppVersion"); }
    /** The app's package file in the data folder, downloaded by outdated apps. */
    Path appFile() { return dataDir.resolve(str(store, "appFile")); }
    synchronized JsonObject state() { return state.deepCopy(); }

    // ---- counts ----

    synchronized JsonObject countConfig() {
        JsonObject c = count.getAsJsonObject("config").deepCopy();
        c.addProperty("storeName", str(store, "name"));
        c.addProperty("storeVersion", str(store, "version"));
        c.addProperty("frequencyName", str(count, "frequencyName"));
        c.add("creationDate", count.get("creationDate"));
        c.add("expirationDate", count.get("expirationDate"));
        if (state.has("submittedAt")) c.add("lastSubmission", state.get("submittedAt"));
        return c;
    }

    /** The count tree with the saved counts applied, as the app's FrequencyDTO reads it. */
    synchronized JsonObject frequency() {
        JsonObject f = new JsonObject();
        f.addProperty("name", str(count, "frequencyName"));
        f.addProperty("scheduled", count.get("scheduled").getAsBoolean());
        f.addProperty("counted", state.get("submitted").getAsBoolean());
        if (state.has("scanTime")) f.add("scanTime", state.get("scanTime"));
        JsonArray locations = count.getAsJsonArray("locations").deepCopy();
        JsonObject counts = state.getAsJsonObject("counts");
        occurrences(locations).forEach((key, item) -> {
            JsonObject saved = counts.getAsJsonObject(key);
            double n = saved == null ? 0 : saved.get("count").getAsDouble();
            double diff = saved == null ? 0 : n - num(item, "onHand");
            item.addProperty("counted", saved != null);
            item.addProperty("count", n);
            item.addProperty("actualCountTime", saved == null ? 0 : time(saved));
            item.addProperty("diff", diff);
            item.addProperty("variance", diff * num(item, "unitPrice") * 0.01);
        });
        f.add("locations", locations);
        return f;
    }

    /**
     * Merges a posted tree into the saved counts. Per occurrence the later actualCountTime wins,
     * so a device's stale copy never undoes newer counts from another device. A helper only
     * changes the locations it holds: those where it posts a count newer than the saved one.
     */
    synchronized void saveCounts(JsonObject posted, boolean helper) throws ApiError {
        Map<String, JsonObject> in = matchingOccurrences(posted);
        JsonObject counts = state.getAsJsonObject("counts");
        Set<String> held = new HashSet<>();
        in.forEach((key, p) -> {
            JsonObject s = counts.getAsJsonObject(key);
            if (!helper || counted(p) && (s == null || time(p) > time(s))) held.add(location(key));
        });
        in.forEach((key, p) -> {
            if (!held.contains(location(key))) return;
            JsonObject s = counts.getAsJsonObject(key);
            if (s != null && time(p) < time(s)) return;
            if (counted(p)) {
                JsonObject c = new JsonObject();
                c.addProperty("count", p.has("count") ? p.get("count").getAsDouble() : 0);
                c.addProperty("actualCountTime", time(p));
                counts.add(key, c);
            } else {
                counts.remove(key);
            }
        });
        JsonElement scan = posted.get("scanTime");
        if (!helper && scan != null && scan.isJsonPrimitive() && scan.getAsJsonPrimitive().isNumber()) {
            state.add("scanTime", scan);
        }
        persist();
    }

    /** Saves the posted counts, marks the count submitted and logs every item nobody counted. */
    synchronized JsonArray submitCount(JsonObject posted) throws ApiError {
        saveCounts(posted, false);
        JsonObject counts = state.getAsJsonObject("counts");
        Map<String, String> names = new LinkedHashMap<>();
        Set<String> countedIds = new HashSet<>();
        occurrences(count.getAsJsonArray("locations")).forEach((key, item) -> {
            names.putIfAbsent(str(item, "id"), str(item, "name"));
            if (counts.has(key)) countedIds.add(str(item, "id"));
        });
        JsonArray log = new JsonArray();
        names.forEach((id, name) -> { if (!countedIds.contains(id)) log.add("skipped " + name); });
        state.addProperty("submitted", true);
        state.addProperty("submittedAt", System.currentTimeMillis());
        persist();
        return log;
    }

    synchronized void clearCounts() throws ApiError {
        state.add("counts", new JsonObject());
        state.remove("scanTime");
        persist();
    }

    private Map<String, JsonObject> matchingOccurrences(JsonObject posted) throws ApiError {
        Map<String, JsonObject> in;
        try {
            in = occurrences(posted.getAsJsonArray("locations"));
        } catch (RuntimeException e) {
            throw new ApiError(400, "Bad request", "The posted count has no locations > sublocations > items tree.");
        }
        if (!in.keySet().equals(occurrences(count.getAsJsonArray("locations")).keySet())) {
            throw new ApiError(10016, "Frequency has been modified",
                    "The locations or items of this count changed on the POS. Load the count again.");
        }
        return in;
    }

    /** Every item of a tree by "locationId|sublocationName|itemId", in tree order. */
    private static Map<String, JsonObject> occurrences(JsonArray locations) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement l : locations) {
            JsonObject location = l.getAsJsonObject();
            for (JsonElement s : location.getAsJsonArray("sublocations")) {
                JsonObject sub = s.getAsJsonObject();
                for (JsonElement i : sub.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    map.put(str(location, "id") + "|" + str(sub, "name") + "|" + str(item, "id"), item);
                }
            }
        }
        return map;
    }

    private static String location(String key) { return key.substring(0, key.indexOf('|')); }
    private static boolean counted(JsonObject o) { return o.has("counted") && o.get("counted").getAsBoolean(); }

    private static long time(JsonObject o) {
        JsonElement t = o.get("actualCountTime");
        return t != null && t.isJsonPrimitive() && t.getAsJsonPrimitive().isNumber() ? t.getAsLong() : 0;
    }

    // ---- purchase orders ----

    /** The open PO is the first one of the store that has not been received yet. */
    private JsonObject openOrder() throws ApiError {
        JsonObject received = state.getAsJsonObject("receivedPOs");
        for (JsonElement e : orders) {
            if (!received.has(str(e.getAsJsonObject().getAsJsonObject("po"), "poNumber"))) return e.getAsJsonObject();
        }
        throw new ApiError(404, "No open purchase order", "Every purchase order of this store has been received.");
    }

    synchronized JsonObject poConfig() throws ApiError {
        JsonObject order = openOrder(), po = order.getAsJsonObject("po");
        JsonObject c = order.getAsJsonObject("config").deepCopy();
        for (String k : List.of("poNumber", "invoiceNumber", "tax", "deliveryCharge", "invoiceTotal", "otherFees", "deposits", "timeReceived")) {
            if (po.has(k)) c.add(k, po.get(k).deepCopy());
        }
        c.addProperty("storeName", str(store, "name"));
        c.addProperty("storeVersion", str(store, "version"));
        return c;
    }

    synchronized JsonObject openPO() throws ApiError {
        return openOrder().getAsJsonObject("po").deepCopy();
    }

    synchronized JsonObject poByInvoice(String invoice) throws ApiError {
        for (JsonElement e : orders) {
            JsonObject po = e.getAsJsonObject().getAsJsonObject("po");
            if (invoice.trim().equalsIgnoreCase(str(po, "invoiceNumber"))) return po.deepCopy();
        }
        throw new ApiError(10017, "Invoice not found", "No purchase order has the invoice number " + invoice + ".");
    }

    /** Stores the received PO and logs each line whose quantity, unit or price differs from the order. */
    synchronized JsonArray receivePO(JsonObject posted) throws ApiError {
        JsonObject ordered = null;
        for (JsonElement e : orders) {
            JsonObject po = e.getAsJsonObject().getAsJsonObject("po");
            if (Objects.equals(str(po, "poNumber"), str(posted, "poNumber"))) ordered = po;
        }
        if (ordered == null) {
            throw new ApiError(404, "Unknown purchase order", "The POS has no purchase order " + str(posted, "poNumber") + ".");
        }
        Map<String, JsonObject> got = new LinkedHashMap<>();
        JsonArray postedItems = posted.has("items") && posted.get("items").isJsonArray() ? posted.getAsJsonArray("items") : new JsonArray();
        for (JsonElement e : postedItems) got.put(str(e.getAsJsonObject(), "itemId"), e.getAsJsonObject());
        JsonArray log = new JsonArray();
        for (JsonElement e : ordered.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            String name = str(o, "itemName");
            JsonObject r = got.remove(str(o, "itemId"));
            if (r == null) {
                log.add(name + ": missing from the received order");
                continue;
            }
            String unit = str(r, "receivedUnit");
            JsonElement q = r.get("receivedQuantity");
            if (q == null || q.isJsonNull()) {
                log.add(name + ": no quantity received");
            } else if (q.getAsDouble() != num(o, "orderedQuantity") || !Objects.equals(unit, str(o, "orderedUnit"))) {
                log.add(name + ": ordered " + amount(num(o, "orderedQuantity")) + " " + str(o, "orderedUnit")
                        + ", received " + amount(q.getAsDouble()) + " " + unit);
            }
            double price = num(o, Objects.equals(unit, str(o, "secondaryUnit")) ? "secondaryUnitPrice" : "primaryUnitPrice");
            double paid = num(r, "receivedUnitPrice");
            if (Math.abs(paid - price) >= 0.005) {
                log.add(String.format("%s: price %.2f per %s, ordered at %.2f", name, paid / 100, unit, price / 100));
            }
        }
        got.values().forEach(r -> log.add(str(r, "itemName") + ": not on the order"));
        state.getAsJsonObject("receivedPOs").add(str(ordered, "poNumber"), posted);
        persist();
        return log;
    }

    private static String amount(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    // ---- mail ----

    /** Writes the mail into outbox/mail-NNNN/: mail.txt (subject and body) and the decoded attachments. */
    synchronized Path mail(JsonObject email) throws IOException {
        Files.createDirectories(outboxDir);
        Path dir;
        int n = 1;
        while (Files.exists(dir = outboxDir.resolve(String.format("mail-%04d", n)))) n++;
        Files.createDirectories(dir);
        String body = str(email, "body");
        Files.writeString(dir.resolve("mail.txt"), "Subject: " + str(email, "subject") + "\n\n" + (body == null ? "" : body));
        JsonElement attachments = email.get("attachments");
        if (attachments != null && attachments.isJsonArray()) {
            for (JsonElement e : attachments.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                String name = String.valueOf(str(a, "filename")).replaceAll(".*[/\\\\]", "")
                        .replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "");
                if (name.isEmpty() || name.equals("mail.txt")) name = "attachment" + (name.isEmpty() ? "" : "-" + name);
                String data = String.valueOf(str(a, "data"));
                byte[] bytes;
                try {
                    bytes = Base64.getDecoder().decode(data);
                } catch (IllegalArgumentException notBase64) {
                    bytes = data.getBytes(StandardCharsets.UTF_8);
                }
                Files.write(dir.resolve(name), bytes);
            }
        }
        return dir;
    }

    // ---- helpers ----

    private void persist() throws ApiError {
        try {
            Path tmp = stateFile.resolveSibling("state.json.tmp");
            Files.writeString(tmp, PRETTY.toJson(state));
            Files.move(tmp, stateFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new ApiError(500, "POS error", "The state could not be written: " + e);
        }
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
