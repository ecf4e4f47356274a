/*
 * Part of the backend stand-in (see StubServer): the personal centre's figures, computed from the
 * stored records that the user can see (RiskApi.visible), and its list of recent safety events.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class CenterApi {

    private CenterApi() {
    }

    static void register(StubServer server, RiskApi risks) {
        Store store = server.store;
        server.route("Center/GetRiskRating", request -> {
            Map<String, String> user = request.user();
            if (user == null) return StubServer.Reply.fail("用户不存在");
            risks.expire();
            List<Map<String, String>> mine = store.select("risks", r -> risks.visible(user, r));
            String[] keys = {"", "waitRiskRating", "RiskingRating", "needRiskRating", "finishRiskRating", "noRiskRating", "expireRiskRating"};
            Map<String, String> row = new LinkedHashMap<>();
            row.put("allRiskRating", String.valueOf(mine.size()));
            for (int status = 1; status < keys.length; status++) {
                String code = String.valueOf(status);
                row.put(keys[status], count(mine, r -> r.get("status").equals(code)));
            }
            return StubServer.Reply.ok(List.of(row));
        });
        server.route("Center/GetRiskSecurityEvent", request -> {
            Map<String, String> user = request.user();
            if (user == null) return StubServer.Reply.fail("用户不存在");
            risks.expire();
            List<Map<String, String>> events = risks.newestFirst(store.select("risks", r -> risks.visible(user, r)));
            return StubServer.Reply.ok(events.subList(0, Math.min(10, events.size())).stream().map(r -> {
                Map<String, String> v = risks.view(r);
                Map<String, String> row = new LinkedHashMap<>();
                row.put("ID", r.get("ID"));
                row.put("SecurityEventstr", v.get("Publisher") + "发布" + v.get("RiskType") + "：" + r.get("MainTitle")
                        + "（" + v.get("statusStr") + "）");
                row.put("F_CreateDate", r.get("F_CreateDate"));
                row.put("checkType", r.get("checkType"));
                return row;
            }).collect(Collectors.toList()));
        });
        server.route("Center/GetCenterCountInfo", request -> {
            Map<String, String> user = request.user();
            if (user == null) return StubServer.Reply.fail("用户不存在");
            risks.expire();
            String id = user.get("F_UserId");
            List<Map<String, String>> mine = store.select("risks", r -> risks.visible(user, r));
            List<Map<String, String>> received = store.select("risks", r -> r.get("ChargeID").equals(id) || risks.handles(r, id));
            List<Map<String, String>> schoolUsers = store.select("users", u -> u.get("F_DepartmentId").equals(user.get("F_DepartmentId")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ariskGrades", List.of(levels(mine, "1")));
            data.put("ariskPerils", List.of(levels(mine, "2")));
            data.put("ariskDangers", List.of(levels(mine, "3")));

            Map<String, String> receives = new LinkedHashMap<>();
            receives.put("noticeCount", count(store.table("notices"), n -> NoticeApi.reaches(store, n, user)));
            receives.put("pendingCount", count(received, r -> r.get("status").equals("1") || r.get("status").equals("3")));
            receives.put("processingCount", count(received, r -> r.get("status").equals("2")));
            receives.put("finishCount", count(received, r -> r.get("status").equals("4")));
            receives.put("cancelCount", count(received, r -> r.get("status").equals("5")));
            receives.put("expiredCount", count(received, r -> r.get("status").equals("6")));
            receives.put("xunjianCount", count(received, r -> r.get("status").equals("2") && r.get("checkType").equals("1")));
            receives.put("zhenggaiCount", count(received, r -> r.get("status").equals("2") && r.get("checkType").equals("2")));
            receives.put("healthCount", count(store.table("health"), h -> h.get("F_CreateDate").startsWith(Store.today())
                    && !h.get("Degree").isEmpty() && schoolUsers.stream().anyMatch(u -> u.get("F_UserId").equals(h.get("F_UserId")))));
            receives.put("morAndNoonCount", count(store.table("mornoon"), m -> m.get("F_CreateDate").startsWith(Store.today())
                    && schoolUsers.stream().anyMatch(u -> u.get("F_UserId").equals(m.get("F_UserId")))));
            data.put("ariskRreceives", List.of(receives));

            Map<String, String> publishes = new LinkedHashMap<>();
            publishes.put("riskCount", count(store.table("risks"), r -> r.get("PublisherID").equals(id)));
            publishes.put("noticeCount", count(store.table("notices"), n -> n.get("PublisherID").equals(id)));
            boolean reported = store.table("health").stream().anyMatch(h -> h.get("F_UserId").equals(id)
                    && h.get("F_CreateDate").startsWith(Store.today()) && !h.get("Degree").isEmpty());
            publishes.put("healthStatus", reported ? "已上报" : "未上报");
            publishes.put("morAndNoonCount", count(store.table("mornoon"), m -> m.get("F_UserId").equals(id)
                    && m.get("F_CreateDate").startsWith(Store.today())));
            data.put("ariskPublishs", List.of(publishes));
            return StubServer.Reply.ok(List.of(data));
        });
    }

    private static Map<String, String> levels(List<Map<String, String>> risks, String type) {
        String[] keys = {"", "majorRisk", "moreRisk", "commonlyRisk", "lowRisk"};
        Map<String, String> row = new LinkedHashMap<>();
        for (int level = 1; level < keys.length; level++) {
            String name = RiskApi.LEVELS[level];
            row.put(keys[level], count(risks, r -> r.get("RiskTypeCode").equals(type) && r.get("RiskLever").contains(name)));
        }
        return row;
    }

    private static String count(List<Map<String, String>> rows, Predicate<Map<String, String>> where) {
        return String.valueOf(rows.stream().filter(where).count());
    }
}
