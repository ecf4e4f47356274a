/*
 * Part of the backend stand-in (see StubServer): risk, danger and hidden-danger records, their
 * assignment for inspection or rectification, the inspection tasks and their results, the lists of
 * publishers, handlers and leaders, the scan lists of a point and the personal centre's figures.
 *
 * A record's status: 1 待确认 (handed to a charger), 2 处理中 (assigned), 3 需处理 (an inspection found a
 * risk), 4 已完成, 5 未成立 (closed, no risk), 6 未完成 (its period ended first). An assigned
 * inspection has one task per weekday chosen and time slot between its two dates; only results are stored.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class RiskApi {

    static final String[] TYPES = {"", "风险", "危险", "隐患"};
    static final String[] STATUS = {"", "待确认", "处理中", "需处理", "已完成", "未成立", "未完成"};
    static final String[] LEVELS = {"", "重大", "较大", "一般", "低"};
    static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] RECORD_KEYS = {"RiskType", "MainTitle", "RiskLever", "RiskAreaID", "AreaSonID", "CheckItems"};
    private static final String[] SCHEDULE_KEYS = {"checkType", "HandleDate1", "HandleDate2", "HandleTimes", "Weekdays", "HandleIDs"};

    private final Store store;

    private RiskApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        RiskApi api = new RiskApi(server.store);
        Store store = server.store;
        server.route("Release/GetRiskArea", request -> StubServer.Reply.ok(store.select("areas",
                a -> a.get("F_DepartmentId").equals(request.get("F_DepartmentId")) && a.get("AreaParentID").isEmpty())));
        server.route("Release/GetRiskAreaPoint", request -> StubServer.Reply.ok(store.select("areas",
                a -> a.get("F_DepartmentId").equals(request.get("F_DepartmentId"))
                        && a.get("AreaParentID").equals(request.get("AreaParentID")) && !request.get("AreaParentID").isEmpty())));
        server.route("Release/GetAreaAndPoint", request -> {
            Map<String, String> point = store.find("areas", "ID", request.get("InpectPointID"));
            if (point == null || point.get("AreaParentID").isEmpty()) return StubServer.Reply.fail("未找到该巡检点");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("AreaID", point.get("AreaParentID"));
            row.put("AreaName", store.find("areas", "ID", point.get("AreaParentID")).get("AreaName"));
            row.put("PointID", point.get("ID"));
            row.put("PointName", point.get("AreaName"));
            return StubServer.Reply.ok(List.of(row));
        });
        server.route("Release/GetChargers", request -> api.people(request, "3", "6"));
        server.route("Release/GetHandlersNew", request -> api.people(request, "4", "5", "6"));
        server.route("Release/AddRisk", request -> api.add(request, false));
        server.route("Release/UnusualTransfer", request -> api.add(request, false));
        server.route("Release/AddRiskAppoint", request -> api.add(request, true));
        server.route("Release/UnusualAssigned", request -> api.add(request, true));
        server.route("Release/RiskAppoint", request -> {
            Map<String, String> risk = api.risk(request.get("ID"));
            if (risk == null) return StubServer.Reply.fail("记录不存在");
            String missing = api.schedule(request, risk);
            if (missing != null) return StubServer.Reply.fail(missing);
            risk.put("status", "2");
            return StubServer.Reply.message("分派成功");
        });

        server.route("Inspect/GetSafeInspectList", request -> {
            String userId = request.get("F_UserId");
            String search = request.has("SearchValue") ? request.get("SearchValue") : "1";
            return api.page(request, r -> api.handles(r, userId) && api.overlaps(r, request.get("date1"), request.get("date2"))
                    && switch (search) {
                        case "1" -> r.get("checkType").equals("1") && (r.get("status").equals("2") || r.get("status").equals("3"));
                        case "2" -> r.get("checkType").equals("2") && r.get("status").equals("2");
                        case "3" -> r.get("status").equals("4");
                        default -> r.get("status").equals("6");
                    });
        });
        server.route("Inspect/GetRiskHandleDetail", request -> api.detail(request.get("ID")));
        server.route("Inspect/GetSafeInspectTodayList", request -> {
            Map<String, String> risk = api.risk(request.get("ID"));
            if (risk == null) return StubServer.Reply.fail("记录不存在");
            return StubServer.Reply.ok(api.tasks(risk, LocalDate.parse(Store.today()), LocalDate.parse(Store.today())));
        });
        server.route("Inspect/DoNoRiskOver", request -> api.finishTask(request, "1"));
        server.route("Inspect/DoHaveRiskOver", request -> api.finishTask(request, "2"));
        server.route("Inspect/DoImprove", request -> {
            Map<String, String> risk = api.risk(request.get("ID"));
            if (risk == null) return StubServer.Reply.fail("记录不存在");
            if (!api.atPoint(risk, request)) return StubServer.Reply.fail("巡检点不符");
            if (request.get("ImproveRemark").isEmpty()) return StubServer.Reply.fail("请填写整改说明");
            risk.put("ImproveRemark", request.get("ImproveRemark"));
            risk.put("ImproveImg", store.saveImage(request.get("ImproveImg")));
            risk.put("CompleteTime", Store.now());
            risk.put("status", "4");
            return StubServer.Reply.message("整改已提交");
        });

        server.route("Risk/GetHeadmasterList", request -> {
            Map<String, String> user = request.user();
            String day = request.get("dateStart");
            return api.page(request, r -> user != null && r.get("F_DepartmentId").equals(user.get("F_DepartmentId"))
                    && r.get("RiskTypeCode").equals(request.get("RiskType"))
                    && r.get("status").equals(request.has("RiskStatus") ? request.get("RiskStatus") : "2")
                    && (day.isEmpty() || r.get("F_CreateDate").compareTo(day) >= 0));
        });
        server.route("Risk/GetHeadmasterDetail", request -> api.detail(request.get("ID")));
        server.route("Risk/GetMyRiskList", request -> api.page(request, r -> r.get("PublisherID").equals(request.get("F_UserId"))
                && request.inRange(r.get("F_CreateDate"), "dateStart", "dateEnd")));
        server.route("Risk/GetMyRiskDetail", request -> api.detail(request.get("ID")));
        server.route("Risk/GetRiskHandleList", request -> {
            String userId = request.get("F_UserId");
            String tab = request.has("status") ? request.get("status") : "1";
            List<String> states = switch (tab) {
                case "1" -> List.of("1", "3");
                case "2" -> List.of("2");
                case "3" -> List.of("4", "5");
                default -> List.of("6");
            };
            api.expire();
            List<Map<String, String>> rows = api.newestFirst(store.select("risks", r -> r.get("ChargeID").equals(userId)
                    && states.contains(r.get("status"))
                    // A record its charger closed without assigning it has no type and passes either.
                    && (!request.has("SearchValue") || r.get("checkType").isEmpty()
                    || r.get("checkType").equals(request.get("SearchValue")))));
            return StubServer.Reply.ok(request.page(rows).stream().map(r -> {
                Map<String, String> row = api.view(r);
                row.put("status", tab.equals("1") ? "需处理" : STATUS[Integer.parseInt(r.get("status"))]);
                return row;
            }).collect(Collectors.toList()));
        });
        server.route("Risk/GetRiskTaskList", request -> {
            Map<String, String> risk = api.risk(request.get("ID"));
            if (risk == null) return StubServer.Reply.fail("记录不存在");
            List<Map<String, String>> tasks = api.tasks(risk, LocalDate.parse(risk.get("HandleDate1")),
                    LocalDate.parse(Store.today()));
            java.util.Collections.reverse(tasks);
            return StubServer.Reply.ok(tasks);
        });
        server.route("Risk/GetRiskControlList", request -> {
            Map<String, String> user = request.user();
            String level = LEVELS[Integer.parseInt(request.has("RiskLever") ? request.get("RiskLever") : "1")];
            return api.page(request, r -> api.visible(user, r) && r.get("RiskTypeCode").equals(request.get("RiskType"))
                    && r.get("RiskLever").contains(level));
        });

        server.route("Scan/GetRiskHandleList", request -> {
            String userId = request.get("F_UserId");
            List<Map<String, String>> rows = api.newestFirst(store.select("risks",
                    r -> r.get("AreaSonID").equals(request.get("InpectPointID"))));
            return StubServer.Reply.ok(request.page(rows).stream().map(r -> {
                Map<String, String> row = api.view(r);
                row.put("status", row.get("statusStr"));
                row.put("IsHandle", r.get("ChargeID").equals(userId) ? "2" : "1");
                return row;
            }).collect(Collectors.toList()));
        });
        server.route("Scan/GetSafeInspectScanList", request -> {
            String userId = request.get("F_UserId");
            List<Map<String, String>> rows = api.newestFirst(store.select("risks",
                    r -> r.get("AreaSonID").equals(request.get("InpectPointID")) && !r.get("checkType").isEmpty()));
            return StubServer.Reply.ok(request.page(rows).stream().map(r -> {
                Map<String, String> row = api.view(r);
                row.put("IsHandle", api.handles(r, userId) ? "2" : "1");
                return row;
            }).collect(Collectors.toList()));
        });

        CenterApi.register(server, api);
    }

    // ---- records ----

    Map<String, String> risk(String id) {
        expire();
        return store.find("risks", "ID", id);
    }

    /** Assigned records whose period has ended become 已完成 (inspections all done) or 未完成. */
    void expire() {
        String today = Store.today();
        for (Map<String, String> r : store.table("risks")) {
            if (!r.get("status").equals("2") || r.get("HandleDate2").compareTo(today) >= 0) continue;
            boolean done = r.get("checkType").equals("1") && tasks(r, LocalDate.parse(r.get("HandleDate1")),
                    LocalDate.parse(r.get("HandleDate2"))).stream().noneMatch(t -> t.get("InspectStatus").equals("0"));
            r.put("status", done ? "4" : "6");
        }
    }

    private StubServer.Reply people(Request request, String... roles) {
        Map<String, String> user = request.user();
        return StubServer.Reply.ok(store.select("users", u -> Arrays.asList(roles).contains(u.get("accountType"))
                && (user == null || u.get("F_DepartmentId").equals(user.get("F_DepartmentId"))))
                .stream().map(u -> {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("F_UserId", u.get("F_UserId"));
                    row.put("F_RealName", u.get("F_RealName"));
                    return row;
                }).collect(Collectors.toList()));
    }

    /** A new record, handed to its charger or, with a schedule, assigned; LastRiskID marks the exception handled. */
    private StubServer.Reply add(Request request, boolean appoint) {
        Map<String, String> user = request.user();
        if (user == null) return StubServer.Reply.fail("用户不存在");
        Map<String, String> risk = new LinkedHashMap<>();
        for (String key : RECORD_KEYS) {
            if (!key.equals("AreaSonID") && !request.has(key)) return StubServer.Reply.fail("信息不完整");
            risk.put(key.equals("RiskType") ? "RiskTypeCode" : key, request.get(key));
        }
        if (!appoint && !request.has("ChargeID")) return StubServer.Reply.fail("请选择负责人");
        // An inspection exception hands on the stored path of the task's photo instead of a new one.
        risk.put("PublishImg", request.get("PublishImg").startsWith("upload/") ? request.get("PublishImg")
                : store.saveImage(request.get("PublishImg")));
        risk.put("PublisherID", user.get("F_UserId"));
        risk.put("ChargeID", appoint ? user.get("F_UserId") : request.get("ChargeID"));
        risk.put("F_DepartmentId", user.get("F_DepartmentId"));
        risk.put("LastRiskID", request.get("LastRiskID"));
        for (String key : SCHEDULE_KEYS) risk.put(key, "");
        for (String key : new String[]{"CompleteTime", "ImproveRemark", "ImproveImg"}) risk.put(key, "");
        if (appoint) {
            String missing = schedule(request, risk);
            if (missing != null) return StubServer.Reply.fail(missing);
        }
        risk.put("status", appoint ? "2" : "1");
        store.insert("risks", risk);
        Map<String, String> last = store.find("risks", "ID", request.get("LastRiskID"));
        if (last != null) {
            for (Map<String, String> result : store.select("taskResults",
                    t -> t.get("RiskID").equals(last.get("ID")) && t.get("InspectStatus").equals("2"))) {
                result.put("InspectStatus", "3");
            }
            if (last.get("status").equals("3")) last.put("status", "2");
        }
        return StubServer.Reply.message(appoint ? "分派成功" : "发布成功");
    }

    /** Copies a valid schedule onto the record; returns what is missing, or null. */
    private String schedule(Request request, Map<String, String> risk) {
        if (!request.get("checkType").equals("1") && !request.get("checkType").equals("2")) return "请选择分派类型";
        if (!request.has("HandleDate1") || !request.has("HandleDate2") || !request.has("HandleIDs")) return "分派信息不完整";
        if (request.get("checkType").equals("1") && !request.has("HandleTimes")) return "请设置巡检时间";
        for (String key : SCHEDULE_KEYS) risk.put(key, request.get(key));
        risk.put("HandleDate1", request.get("HandleDate1").substring(0, 10));
        risk.put("HandleDate2", request.get("HandleDate2").substring(0, 10));
        return null;
    }

    boolean handles(Map<String, String> risk, String userId) {
        return Arrays.asList(risk.get("HandleIDs").split(",")).contains(userId);
    }

    boolean visible(Map<String, String> user, Map<String, String> risk) {
        if (user == null || !risk.get("F_DepartmentId").equals(user.get("F_DepartmentId"))) return false;
        String id = user.get("F_UserId");
        return Integer.parseInt(user.get("accountType")) < 3 || risk.get("PublisherID").equals(id)
                || risk.get("ChargeID").equals(id) || handles(risk, id);
    }

    private boolean overlaps(Map<String, String> risk, String from, String to) {
        return (to.isEmpty() || risk.get("HandleDate1").compareTo(to.substring(0, 10)) <= 0)
                && (from.isEmpty() || risk.get("HandleDate2").compareTo(from.substring(0, 10)) >= 0);
    }

    private boolean atPoint(Map<String, String> risk, Request request) {
        return !request.has("InpectPointID") || request.get("InpectPointID").equals(risk.get("AreaSonID"));
    }

    List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((Map<String, String> r) -> Integer.parseInt(r.get("ID"))).reversed());
        return sorted;
    }

    private StubServer.Reply page(Request request, Predicate<Map<String, String>> where) {
        expire();
        return StubServer.Reply.ok(request.page(newestFirst(store.select("risks", where))).stream()
                .map(this::view).collect(Collectors.toList()));
    }

    private StubServer.Reply detail(String id) {
        Map<String, String> risk = risk(id);
        return risk == null ? StubServer.Reply.fail("记录不存在") : StubServer.Reply.ok(List.of(view(risk)));
    }

    private String name(String userId) {
        Map<String, String> user = store.find("users", "F_UserId", userId);
        return user == null ? "" : user.get("F_RealName");
    }

    /** Every field the list and detail models read, under their names. */
    Map<String, String> view(Map<String, String> r) {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("ID", r.get("ID"));
        v.put("MainTitle", r.get("MainTitle"));
        v.put("F_CreateDate", r.get("F_CreateDate"));
        v.put("RiskType", TYPES[Integer.parseInt(r.get("RiskTypeCode"))]);
        v.put("RiskLever", r.get("RiskLever"));
        v.put("status", r.get("status"));
        v.put("statusStr", STATUS[Integer.parseInt(r.get("status"))]);
        v.put("Publisher", name(r.get("PublisherID")));
        v.put("Pubilisher", v.get("Publisher"));
        v.put("Charger", name(r.get("ChargeID")));
        Map<String, String> school = store.find("schools", "ID", r.get("F_DepartmentId"));
        v.put("F_Department", school == null ? "" : school.get("Name"));
        Map<String, String> area = store.find("areas", "ID", r.get("RiskAreaID"));
        Map<String, String> point = store.find("areas", "ID", r.get("AreaSonID"));
        v.put("RiskArea", area == null ? "" : area.get("AreaName"));
        v.put("SonArea", point == null ? "" : point.get("AreaName"));
        v.put("CheckItems", r.get("CheckItems"));
        v.put("PublishImg", r.get("PublishImg"));
        v.put("checkType", r.get("checkType"));
        String checkType = r.get("checkType").equals("1") ? "巡检" : r.get("checkType").equals("2") ? "整改" : "";
        v.put("checkTypeStr", checkType);
        v.put("checkTypestr", checkType);
        v.put("HandleDate1", r.get("HandleDate1"));
        v.put("HandleDate2", r.get("HandleDate2"));
        v.put("HandleTimes", r.get("HandleTimes"));
        v.put("Handles", Arrays.stream(r.get("HandleIDs").split(",")).map(this::name)
                .filter(n -> !n.isEmpty()).collect(Collectors.joining(",")));
        v.put("WeekdaysStr", Arrays.stream(r.get("Weekdays").split(",")).filter(d -> !d.isEmpty())
                .map(d -> WEEKDAYS[Integer.parseInt(d)]).collect(Collectors.joining(",")));
        v.put("CompleteTime", r.get("CompleteTime"));
        v.put("ImproveRemark", r.get("ImproveRemark"));
        v.put("ImproveImg", r.get("ImproveImg"));
        return v;
    }

    // ---- inspection tasks ----

    /** The record's task slots from one day to another (within its period), oldest first. */
    List<Map<String, String>> tasks(Map<String, String> risk, LocalDate from, LocalDate to) {
        List<Map<String, String>> tasks = new ArrayList<>();
        if (!risk.get("checkType").equals("1")) return tasks;
        LocalDate start = LocalDate.parse(risk.get("HandleDate1"));
        LocalDate end = LocalDate.parse(risk.get("HandleDate2"));
        List<String> weekdays = Arrays.asList(risk.get("Weekdays").split(","));
        String[] slots = risk.get("HandleTimes").split(",");
        for (LocalDate day = from.isBefore(start) ? start : from; !day.isAfter(to) && !day.isAfter(end); day = day.plusDays(1)) {
            String weekday = String.valueOf(day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : day.getDayOfWeek().getValue());
            if (!risk.get("Weekdays").isEmpty() && !weekdays.contains(weekday)) continue;
            for (int i = 0; i < slots.length; i++) {
                String[] times = slots[i].split("-");
                String id = risk.get("ID") + "_" + day + "_" + i;
                Map<String, String> result = store.find("taskResults", "ID", id);
                Map<String, String> task = new LinkedHashMap<>();
                task.put("ID", id);
                task.put("HandleTime1", times[0]);
                task.put("HandleTime2", times.length > 1 ? times[1] : times[0]);
                task.put("Day", day.toString());
                String status = result == null ? "0" : result.get("InspectStatus");
                task.put("InspectStatus", status);
                task.put("InspectStatusStr", switch (status) {
                    case "0" -> "待巡检";
                    case "1" -> "无风险";
                    case "2" -> "需处理";
                    default -> "已处理";
                });
                task.put("Handler", result == null ? "" : name(result.get("HandleID")));
                task.put("CompleteTime", result == null ? "" : result.get("CompleteTime"));
                task.put("RiskRemark", result == null ? "" : result.get("RiskRemark"));
                task.put("RiskImg", result == null ? "" : result.get("RiskImg"));
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Ends an inspection task (ID riskId_day_slot) with no risk ("1") or with a risk ("2"), which
     * puts its record in 需处理. Given a record's ID, its charger closes it instead: no risk gives
     * 未成立, a risk 已完成 with the remark.
     */
    private StubServer.Reply finishTask(Request request, String result) {
        if (result.equals("2") && request.get("RiskRemark").isEmpty()) return StubServer.Reply.fail("请填写风险说明");
        Map<String, String> risk = risk(request.get("ID"));
        if (risk != null) {
            if (!atPoint(risk, request)) return StubServer.Reply.fail("巡检点不符");
            risk.put("CompleteTime", Store.now());
            if (result.equals("2")) {
                risk.put("ImproveRemark", request.get("RiskRemark"));
                risk.put("ImproveImg", store.saveImage(request.get("RiskImg")));
            }
            risk.put("status", result.equals("1") ? "5" : "4");
            return StubServer.Reply.message("处理成功");
        }
        String[] parts = request.get("ID").split("_");
        risk = parts.length == 3 ? risk(parts[0]) : null;
        if (risk == null) return StubServer.Reply.fail("巡检任务不存在");
        if (!atPoint(risk, request)) return StubServer.Reply.fail("巡检点不符");
        String id = request.get("ID");
        if (tasks(risk, LocalDate.parse(parts[1]), LocalDate.parse(parts[1])).stream().noneMatch(t -> t.get("ID").equals(id))) {
            return StubServer.Reply.fail("巡检任务不存在");
        }
        if (store.find("taskResults", "ID", id) != null) return StubServer.Reply.fail("该巡检任务已完成");
        Map<String, String> done = new LinkedHashMap<>();
        done.put("RiskID", risk.get("ID"));
        done.put("InspectStatus", result);
        done.put("HandleID", request.get("HandleID"));
        done.put("CompleteTime", Store.now());
        done.put("RiskRemark", request.get("RiskRemark"));
        done.put("RiskImg", store.saveImage(request.get("RiskImg")));
        store.insert("taskResults", done).put("ID", id);
        if (result.equals("2")) risk.put("status", "3");
        return StubServer.Reply.message("巡检已提交");
    }
}
