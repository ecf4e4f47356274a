/*
 * Part of the backend stand-in (see StubServer): notices. Scope "1" reaches every other user of the
 * school, "2" the directors (roles 2 and 3), "3" the publisher's subordinates (down the HigherID chain).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class NoticeApi {

    private NoticeApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("Notice/AddNotice", request -> {
            Map<String, String> user = request.user();
            if (user == null) return StubServer.Reply.fail("用户不存在");
            if (request.get("MainTitle").isEmpty() || request.get("Remark").isEmpty() || request.get("Scope").isEmpty()) {
                return StubServer.Reply.fail("信息不完整");
            }
            Map<String, String> notice = new LinkedHashMap<>();
            notice.put("MainTitle", request.get("MainTitle"));
            notice.put("Remark", request.get("Remark"));
            notice.put("Scope", request.get("Scope"));
            notice.put("PublisherID", user.get("F_UserId"));
            notice.put("Publisher", user.get("F_RealName"));
            notice.put("F_DepartmentId", user.get("F_DepartmentId"));
            store.insert("notices", notice);
            return StubServer.Reply.message("发布成功");
        });
        server.route("Notice/GetAllNotice", request ->
                list(store, request, n -> n.get("F_DepartmentId").equals(request.get("F_DepartmentId"))));
        server.route("Notice/GetMyNotice", request ->
                list(store, request, n -> n.get("PublisherID").equals(request.get("F_UserId"))));
        server.route("Notice/GetHigherNotice", request -> {
            Map<String, String> user = request.user();
            if (user == null) return StubServer.Reply.fail("用户不存在");
            return list(store, request, n -> reaches(store, n, user));
        });
    }

    /** The notices that match, in the date range, newest first, one page. */
    private static StubServer.Reply list(Store store, Request request, Predicate<Map<String, String>> where) {
        List<Map<String, String>> rows = new ArrayList<>(store.select("notices",
                where.and(n -> request.inRange(n.get("F_CreateDate"), "dateStart", "dateEnd"))));
        rows.sort(Comparator.comparing((Map<String, String> n) -> Integer.parseInt(n.get("ID"))).reversed());
        return StubServer.Reply.ok(request.page(rows));
    }

    static boolean reaches(Store store, Map<String, String> notice, Map<String, String> user) {
        if (notice.get("PublisherID").equals(user.get("F_UserId"))
                || !notice.get("F_DepartmentId").equals(user.get("F_DepartmentId"))) {
            return false;
        }
        switch (notice.get("Scope")) {
            case "1":
                return true;
            case "2":
                return user.get("accountType").equals("2") || user.get("accountType").equals("3");
            case "3":
                return isSubordinate(store, user, notice.get("PublisherID"));
            default:
                return false;
        }
    }

    /** True when the user's chain of superiors (HigherID) leads to the given user. */
    static boolean isSubordinate(Store store, Map<String, String> user, String superiorId) {
        for (int depth = 0; user != null && depth < 10; depth++) {
            String higher = user.get("HigherID");
            if (higher == null || higher.isEmpty()) return false;
            if (higher.equals(superiorId)) return true;
            user = store.find("users", "F_UserId", higher);
        }
        return false;
    }
}
