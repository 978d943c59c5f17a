package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's shared data model: read-only data from the JSON files in resources/stubserver (products,
 * articles, users …, each file an array of objects) and in-memory state (carts, orders, comments …) by name.
 */
public final class StubData {

    private static final Map<String, JsonArray> FILES = new ConcurrentHashMap<>();
    private static final Map<String, List<JsonObject>> STATE = new ConcurrentHashMap<>();

    private StubData() {
    }

    /** The objects of resources/stubserver/NAME.json. */
    public static JsonArray list(String name) {
        return FILES.computeIfAbsent(name, n -> {
            try (Reader in = new InputStreamReader(StubData.class.getResourceAsStream(n + ".json"), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in).getAsJsonArray();
            } catch (Exception e) {
                throw new IllegalStateException("stubserver: can't read " + n + ".json", e);
            }
        });
    }

    /** The first object of NAME.json whose FIELD equals VALUE, or null. */
    public static JsonObject find(String name, String field, String value) {
        for (JsonElement element : list(name)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** A named in-memory list (e.g. "cart:" + user), shared by all areas; synchronize on it while iterating. */
    public static List<JsonObject> state(String name) {
        return STATE.computeIfAbsent(name, n -> Collections.synchronizedList(new ArrayList<JsonObject>()));
    }

    /** A JSON array of the objects of a list (such as a state list), taken while holding the list's lock. */
    public static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        synchronized (list) {
            for (JsonObject object : list) {
                array.add(object);
            }
        }
        return array;
    }
}
