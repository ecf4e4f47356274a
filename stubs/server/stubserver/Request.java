/*
 * Part of the backend stand-in (see StubServer): the keys of one request's "data" object.
 */
package stubserver;

import java.util.List;
import java.util.Map;

public class Request {

    public static final int PAGE_SIZE = 10;

    private final Store store;
    private final Map<String, String> keys;

    Request(Store store, Map<String, String> keys) {
        this.store = store;
        this.keys = keys;
    }

    /** The key's value; "" when the request lacks it, as every key may be missing. */
    public String get(String key) {
        String value = keys.get(key);
        return value == null ? "" : value;
    }

    public boolean has(String key) {
        return keys.get(key) != null && !keys.get(key).isEmpty();
    }

    /** The user named by F_UserId, or null. */
    public Map<String, String> user() {
        return store.find("users", "F_UserId", get("F_UserId"));
    }

    /** The rows of the page PageIndex asks for (page 1 when absent); an empty list past the end. */
    public <T> List<T> page(List<T> rows) {
        int page = has("PageIndex") ? Integer.parseInt(get("PageIndex")) : 1;
        int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
        return rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
    }

    /** True when the day (yyyy-MM-dd...) of the date lies in [dateStart, dateEnd]; empty bounds are open. */
    public boolean inRange(String date, String startKey, String endKey) {
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        String start = get(startKey);
        String end = get(endKey);
        return (start.isEmpty() || day.compareTo(start.substring(0, Math.min(10, start.length()))) >= 0)
                && (end.isEmpty() || day.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0);
    }
}
