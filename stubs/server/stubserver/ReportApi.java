/*
 * Part of the backend stand-in (see StubServer): work reports. The report centre lists the reports of
 * the user's subordinates (down the HigherID chain).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReportApi {

    private ReportApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("Report/AddReport", request -> {
            Map<String, String> user = request.user();
            if (user == null) return StubServer.Reply.fail("用户不存在");
            if (request.get("Remark").isEmpty()) return StubServer.Reply.fail("请输入汇报内容");
            Map<String, String> report = new LinkedHashMap<>();
            report.put("F_UserId", user.get("F_UserId"));
            report.put("Publisher", user.get("F_RealName"));
            report.put("Remark", request.get("Remark"));
            report.put("ReportType", request.get("ReportType"));
            store.insert("reports", report);
            return StubServer.Reply.message("提交成功");
        });
        server.route("Report/GetMyReport", request -> StubServer.Reply.ok(newestFirst(store.select("reports",
                r -> r.get("F_UserId").equals(request.get("F_UserId")) && r.get("ReportType").equals(request.get("ReportType"))))));
        server.route("Report/GetReportCenter", request -> StubServer.Reply.ok(newestFirst(store.select("reports", r ->
                r.get("ReportType").equals(request.get("ReportType"))
                        && NoticeApi.isSubordinate(store, store.find("users", "F_UserId", r.get("F_UserId")), request.get("F_UserId"))))));
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((Map<String, String> r) -> Integer.parseInt(r.get("ID"))).reversed());
        return sorted;
    }
}
