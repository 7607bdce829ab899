package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stand-in's data: every table of seed.json as a list of JSON records, plus the tables the app
 * fills at run time (orders, coupons, ...). All access happens under the server's lock.
 */
public class Store {
    static final String SEED_FILE = "stubs/stubserver/seed.json";

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private long seq = 60000;
    /** Phone number to the last SMS code "sent" to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Login token to user id. */
    final Map<String, String> sessions = new HashMap<>();
    /** Device number to the user id that enabled fingerprint login on it. */
    final Map<String, String> fingerprints = new HashMap<>();
    /** Uploaded files by resource id. */
    final Map<String, byte[]> files = new HashMap<>();

    /** Reads seed.json from the working directory's stubs/stubserver/, else from the classpath. */
    static Store load() throws IOException {
        Path p = Paths.get(SEED_FILE);
        InputStream in = Files.exists(p) ? Files.newInputStream(p) : Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json not found (" + p.toAbsolutePath() + " or classpath stubserver/seed.json)");
        }
        Store s = new Store();
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                List<JsonObject> rows = s.t(e.getKey());
                e.getValue().getAsJsonArray().forEach(x -> rows.add(x.getAsJsonObject()));
            }
        }
        return s;
    }

    /** A table; tables the seed does not have start empty. */
    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    List<JsonObject> where(String table, String field, String value) {
        return where(table, o -> value.equals(str(o, field)));
    }

    JsonObject find(String table, String field, String value) {
        for (JsonObject o : t(table)) {
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    JsonObject user(String id) {
        return id == null || id.isEmpty() ? null : find("users", "id", id);
    }

    JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    // ---- plain Java methods for tests (paid state is set only by test code: src/test/java/stubserver/PaidState) ----

    /** The last SMS code the stand-in "sent" to this phone (it is also printed on stdout). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Sets the maintenance notice (empty: no maintenance). */
    public synchronized void setMaintenance(String notice) {
        t("maintenance").get(0).addProperty("notice", notice);
        t("maintenance").get(0).addProperty("maintainStatus", notice.isEmpty() ? 0 : 1);
    }

    synchronized boolean underMaintenance() {
        return !str(t("maintenance").get(0), "notice").isEmpty();
    }

    // ---- JSON helpers ----

    /** An object from key/value pairs; values go through Gson. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : StubServer.GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** Copies fields: "name" copies name, "out:src" copies src under the name out. */
    static JsonObject pick(JsonObject src, String... specs) {
        JsonObject o = new JsonObject();
        for (String spec : specs) {
            int c = spec.indexOf(':');
            String out = c < 0 ? spec : spec.substring(0, c);
            JsonElement v = src == null ? null : src.get(c < 0 ? spec : spec.substring(c + 1));
            o.add(out, v == null ? JsonNull.INSTANCE : v.deepCopy());
        }
        return o;
    }

    static List<JsonObject> pickAll(List<JsonObject> src, String... specs) {
        return src.stream().map(x -> pick(x, specs)).collect(Collectors.toList());
    }

    static String str(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String f) {
        try {
            return Double.parseDouble(str(o, f));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int integer(JsonObject o, String f) {
        return (int) num(o, f);
    }

    static List<JsonObject> list(JsonObject o, String f) {
        List<JsonObject> l = new ArrayList<>();
        if (o != null && o.has(f) && o.get(f).isJsonArray()) {
            o.getAsJsonArray(f).forEach(x -> l.add(x.getAsJsonObject()));
        }
        return l;
    }
}
