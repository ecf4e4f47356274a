/*
 * Part of the backend stand-in (see StubServer): the data in memory, seeded from seed.json.
 * Every table holds rows of string fields, as the app's models read them.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {

    public final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    static Store seeded() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            Map<String, Object> seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            Store store = new Store();
            for (Map.Entry<String, Object> entry : seed.entrySet()) {
                if (entry.getKey().equals("files")) {
                    for (Map.Entry<?, ?> file : ((Map<?, ?>) entry.getValue()).entrySet()) {
                        store.files.put((String) file.getKey(), Base64.getMimeDecoder().decode((String) file.getValue()));
                    }
                    continue;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (Object row : (List<?>) entry.getValue()) {
                    Map<String, String> copy = new LinkedHashMap<>();
                    ((Map<?, ?>) row).forEach((k, v) -> copy.put((String) k, String.valueOf(v)));
                    rows.add(copy);
                }
                store.tables.put(entry.getKey(), rows);
            }
            return store;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<Map<String, String>> select(String table, Predicate<Map<String, String>> where) {
        return table(table).stream().filter(where).collect(Collectors.toList());
    }

    public Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(key))) return row;
        }
        return null;
    }

    /** Stores the row under a new ID (and F_CreateDate, when absent) and returns it. */
    public Map<String, String> insert(String table, Map<String, String> row) {
        row.put("ID", String.valueOf(nextId++));
        row.putIfAbsent("F_CreateDate", now());
        table(table).add(row);
        return row;
    }

    /** Stores a posted Base64 JPEG and returns its relative path; "" for no image. */
    public String saveImage(String base64) {
        if (base64 == null || base64.isEmpty()) return "";
        String path = "upload/" + (nextId++) + ".jpg";
        files.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A copy of the row without the fields named. */
    public static Map<String, String> without(Map<String, String> row, String... keys) {
        Map<String, String> copy = new LinkedHashMap<>(row);
        for (String key : keys) copy.remove(key);
        return copy;
    }
}
