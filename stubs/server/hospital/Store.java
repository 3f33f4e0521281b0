// Stand-in for the hospital's server, written from the app's calls (app.api.HospitalApi).
// The in-memory store: named collections of JSON objects, loaded from seed.json, each with its id field.
package hospital;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class Store {

    /** Hidden field naming the user an object belongs to; never sent to the app. */
    static final String OWNER = "_owner";

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, String> idKeys = new LinkedHashMap<>();
    private final AtomicLong seq = new AtomicLong(1000);
    /** Uploaded files by attachment id. */
    final Map<String, Req.Part> files = new LinkedHashMap<>();

    static Store load(Path seed) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return load(r);
        }
    }

    /** Reads the seed: {"ids": {collection: idField}, "collections": {collection: [objects]}}; // comments allowed. */
    static Store load(Reader reader) throws IOException {
        Store s = new Store();
        try (Reader r = reader) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            JsonObject ids = root.getAsJsonObject("ids");
            if (ids != null) {
                for (Map.Entry<String, JsonElement> e : ids.entrySet()) {
                    s.idKeys.put(e.getKey(), e.getValue().getAsString());
                }
            }
            JsonObject colls = root.getAsJsonObject("collections");
            for (Map.Entry<String, JsonElement> e : colls.entrySet()) {
                List<JsonObject> list = s.coll(e.getKey());
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    list.add(fromToday(item.getAsJsonObject()));
                }
            }
        }
        return s;
    }

    /** Dates seeded as "_days": {field: days from today} fall that many days from today (a time of day the seed gives stays). */
    private static JsonObject fromToday(JsonObject o) {
        JsonObject days = o.getAsJsonObject("_days");
        for (Map.Entry<String, JsonElement> d : days == null ? new JsonObject().entrySet() : days.entrySet()) {
            String v = str(o, d.getKey());
            o.addProperty(d.getKey(), java.time.LocalDate.now().plusDays(d.getValue().getAsInt()) + (v != null && v.length() > 10 ? v.substring(10) : ""));
        }
        return o;
    }

    synchronized List<JsonObject> coll(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    String idKey(String coll) {
        return idKeys.getOrDefault(coll, "id");
    }

    String newId() {
        return Long.toString(System.currentTimeMillis() % 100000000L * 1000 + seq.incrementAndGet() % 1000, 36)
                + Long.toString(seq.get(), 36);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    synchronized JsonObject find(String coll, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : coll(coll)) {
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    synchronized JsonObject byId(String coll, String id) {
        return find(coll, idKey(coll), id);
    }

    synchronized List<JsonObject> where(String coll, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : coll(coll)) {
            if (value != null && value.equals(str(o, field))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Adds the object, giving it an id and a creation date when it has none. */
    synchronized JsonObject insert(String coll, JsonObject o) {
        String key = idKey(coll);
        if (str(o, key) == null || str(o, key).isEmpty()) {
            o.addProperty(key, newId());
        }
        if (!o.has("createDate")) {
            o.addProperty("createDate", now());
        }
        coll(coll).add(0, o);
        return o;
    }

    synchronized boolean remove(String coll, JsonObject o) {
        return coll(coll).remove(o);
    }

    /** A copy of the object without the hidden fields (those starting with "_"). */
    static JsonObject view(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.add(e.getKey(), e.getValue() == null ? null : e.getValue().deepCopy());
            }
        }
        return out;
    }

    static JsonArray views(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(view(o));
        }
        return a;
    }
}
