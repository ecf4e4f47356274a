/*
 * Part of the backend stand-in (see StubServer): health reports, one record per user and day. The
 * first report is the ten-question declaration; later days need only the temperature.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HealthApi {

    static final String[] QUESTIONS = {"IsHealth", "IsGuanCha", "IsQueZhen", "IsHaveCase", "IsOut",
            "IsTogetherCase", "IsFever", "IsTogetherOut", "IsLeave", "IsGoHuBei"};

    private HealthApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("Health/IsAddHealth", request -> {
            String userId = request.get("F_UserId");
            Map<String, String> today = today(store, userId);
            if (latest(store, userId) == null) return StubServer.Reply.message("1");
            return StubServer.Reply.message(today == null || today.get("Degree").isEmpty() ? "2" : "3");
        });
        server.route("Health/AddHealth", request -> {
            Map<String, String> user = request.user();
            if (user == null) return StubServer.Reply.fail("用户不存在");
            for (String question : QUESTIONS) {
                String answer = request.get(question);
                if (!answer.equals("是") && !answer.equals("否")) return StubServer.Reply.fail("请回答所有问题");
            }
            // The record is made only once all answers hold, so a refused form stores nothing.
            Map<String, String> record = todayOrNew(store, user);
            for (String question : QUESTIONS) record.put(question, request.get(question));
            record.put("TogetherNums", request.get("TogetherNums"));
            return StubServer.Reply.message("提交成功");
        });
        server.route("Health/AddTemperature", request -> {
            Map<String, String> user = request.user();
            if (user == null) return StubServer.Reply.fail("用户不存在");
            double degree;
            try {
                degree = Double.parseDouble(request.get("degree"));
            } catch (NumberFormatException e) {
                return StubServer.Reply.fail("体温填写不正确");
            }
            if (degree < 35 || degree > 42) return StubServer.Reply.fail("体温填写不正确");
            todayOrNew(store, user).put("Degree", request.get("degree"));
            return StubServer.Reply.message("上报成功");
        });
        server.route("Health/GetMyHealth", request -> detail(latest(store, request.get("F_UserId"))));
        server.route("Health/GetOneHealth", request -> detail(store.find("health", "ID", request.get("ID"))));
        server.route("Health/GetHealthCenter", request -> {
            Map<String, String> leader = request.user();
            if (leader == null) return StubServer.Reply.fail("用户不存在");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> user : store.select("users", u -> u.get("F_DepartmentId").equals(leader.get("F_DepartmentId")))) {
                Map<String, String> today = today(store, user.get("F_UserId"));
                Map<String, String> last = latest(store, user.get("F_UserId"));
                Map<String, String> row = new LinkedHashMap<>();
                // A member who never reported gets the user id: it finds no record, so the detail
                // says so and closes (an empty ID would open the viewer's own report).
                row.put("ID", last == null ? user.get("F_UserId") : last.get("ID"));
                row.put("F_CreateDate", Store.today());
                row.put("Publisher", user.get("F_RealName"));
                row.put("Degree", today == null || today.get("Degree").isEmpty() ? "未上报" : today.get("Degree"));
                rows.add(row);
            }
            return StubServer.Reply.ok(rows);
        });
    }

    private static Map<String, String> today(Store store, String userId) {
        for (Map<String, String> r : store.table("health")) {
            if (r.get("F_UserId").equals(userId) && r.get("F_CreateDate").startsWith(Store.today())) return r;
        }
        return null;
    }

    private static Map<String, String> latest(Store store, String userId) {
        Map<String, String> last = null;
        for (Map<String, String> r : store.table("health")) {
            if (r.get("F_UserId").equals(userId)) last = r;
        }
        return last;
    }

    /** Today's record of the user; a new one carries over the last declaration's answers. */
    private static Map<String, String> todayOrNew(Store store, Map<String, String> user) {
        Map<String, String> record = today(store, user.get("F_UserId"));
        if (record != null) return record;
        Map<String, String> last = latest(store, user.get("F_UserId"));
        record = new LinkedHashMap<>();
        record.put("F_UserId", user.get("F_UserId"));
        record.put("Publisher", user.get("F_RealName"));
        for (String question : QUESTIONS) record.put(question, last == null ? "" : last.get(question));
        record.put("TogetherNums", last == null ? "" : last.get("TogetherNums"));
        record.put("Degree", "");
        return store.insert("health", record);
    }

    private static StubServer.Reply detail(Map<String, String> record) {
        return record == null ? StubServer.Reply.fail("暂无健康上报记录") : StubServer.Reply.ok(List.of(record));
    }
}
