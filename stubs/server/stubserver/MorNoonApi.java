/*
 * Part of the backend stand-in (see StubServer): morning and noon checks. A report filed before 12:00
 * is the class's morning report ("1"), one filed later its noon report ("2").
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MorNoonApi {

    private MorNoonApi() {
    }

    static String currentPeriod() {
        return Integer.parseInt(Store.now().substring(11, 13)) < 12 ? "1" : "2";
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("MorNoon/GetGradeList", request -> StubServer.Reply.ok(
                store.select("grades", g -> g.get("F_DepartmentId").equals(request.get("F_DepartmentId")))));
        server.route("MorNoon/GetClassList", request -> StubServer.Reply.ok(
                store.select("classes", c -> c.get("GradeID").equals(request.get("GradeId")))));
        server.route("MorNoon/IsAddMorNoon", request ->
                StubServer.Reply.message(current(store, request.get("F_UserId")) == null ? "1" : "2"));
        server.route("MorNoon/AddMorNoon", request -> {
            Map<String, String> user = request.user();
            if (user == null) return StubServer.Reply.fail("用户不存在");
            for (String key : new String[]{"GradeID", "ClassID", "TotalNum", "RealNum", "LeaveNum", "SickNum"}) {
                if (!request.has(key)) return StubServer.Reply.fail("信息不完整");
            }
            Map<String, String> c = store.find("classes", "ID", request.get("ClassID"));
            if (c == null || !c.get("GradeID").equals(request.get("GradeID"))) {
                return StubServer.Reply.fail("班级不在该年级");
            }
            if (find(store, request.get("ClassID"), Store.today(), currentPeriod()) != null) {
                return StubServer.Reply.fail("该班级本时段已上报");
            }
            Map<String, String> report = new LinkedHashMap<>();
            report.put("F_UserId", user.get("F_UserId"));
            for (String key : new String[]{"GradeID", "ClassID", "TotalNum", "RealNum", "LeaveNum", "SickNum"}) {
                report.put(key, request.get(key));
            }
            report.put("Period", currentPeriod());
            store.insert("mornoon", report);
            return StubServer.Reply.message("提交成功");
        });
        server.route("MorNoon/GetCurrentMorNoon", request -> detail(store, current(store, request.get("F_UserId"))));
        server.route("MorNoon/GetOneMorNoon", request -> detail(store,
                find(store, request.get("ClassID"), request.get("F_CreateDate"), request.get("morAfter"))));
        server.route("MorNoon/GetMorNoonCenter", request -> {
            Map<String, String> user = request.user();
            if (user == null) return StubServer.Reply.fail("用户不存在");
            LocalDate start = LocalDate.parse(request.has("dateStart") ? request.get("dateStart") : Store.today());
            LocalDate end = LocalDate.parse(request.has("dateEnd") ? request.get("dateEnd") : Store.today());
            List<Map<String, String>> rows = new ArrayList<>();
            for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
                for (Map<String, String> grade : store.select("grades", g -> g.get("F_DepartmentId").equals(user.get("F_DepartmentId")))) {
                    for (Map<String, String> c : store.select("classes", c -> c.get("GradeID").equals(grade.get("ID")))) {
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("Grade", grade.get("ClassName"));
                        row.put("ClassStr", c.get("ClassName"));
                        row.put("GradeID", grade.get("ID"));
                        row.put("ClassID", c.get("ID"));
                        row.put("F_CreateDate", day.toString());
                        row.put("Mor", find(store, c.get("ID"), day.toString(), "1") == null ? "未上报" : "已上报");
                        row.put("Noon", find(store, c.get("ID"), day.toString(), "2") == null ? "未上报" : "已上报");
                        rows.add(row);
                    }
                }
            }
            return StubServer.Reply.ok(rows);
        });
    }

    /** The user's report of the current period today, or null. */
    private static Map<String, String> current(Store store, String userId) {
        for (Map<String, String> r : store.table("mornoon")) {
            if (r.get("F_UserId").equals(userId) && r.get("F_CreateDate").startsWith(Store.today())
                    && r.get("Period").equals(currentPeriod())) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, String> find(Store store, String classId, String day, String period) {
        for (Map<String, String> r : store.table("mornoon")) {
            if (r.get("ClassID").equals(classId) && r.get("F_CreateDate").startsWith(day) && r.get("Period").equals(period)) {
                return r;
            }
        }
        return null;
    }

    private static StubServer.Reply detail(Store store, Map<String, String> report) {
        if (report == null) return StubServer.Reply.fail("未找到晨午检记录");
        Map<String, String> row = new LinkedHashMap<>(report);
        row.put("Grade", store.find("grades", "ID", report.get("GradeID")).get("ClassName"));
        row.put("ClassStr", store.find("classes", "ID", report.get("ClassID")).get("ClassName"));
        return StubServer.Reply.ok(List.of(row));
    }
}
