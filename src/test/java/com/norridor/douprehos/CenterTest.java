/*
 * Robolectric tests of the third tab of MainActivity, the FragmentCenter, run after seven risk
 * records of school S1 are seeded on the stub server. The center helper switches to the tab and
 * waits for the fragment's main block. text, pie and firstEvent then read the figures, the pie
 * slices and the first event row; since these arrive asynchronously, they are read through
 * waitFor. Tests add records or change the server's routes or address mid-test and call pull to
 * reload. They then check the counts, the screens each tile opens per account, logout, and how
 * failed or unreadable replies end a refresh.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduController.HomePageControler.NoticeController.NoticeListActivity;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MainController.LoginActivity;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.BasicSetController.BasicSetActivity;
import com.norridor.douprehos.EduController.MineController.BasicSetController.PersonalActivity;
import com.norridor.douprehos.EduController.MineController.CenterController.FragmentCenter;
import com.norridor.douprehos.EduController.MineController.CenterController.RiskControlActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.MyRiskListActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskHandleActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskHandleDetailActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskInspectActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskInspectDetailActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionDetailActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.HealthReportActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.SchoolHealthSituationActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.ReleaseRiskDangerActivity;
import com.norridor.douprehos.EduUtils.CommonPreferences;
import com.norridor.douprehos.EduUtils.YtPieView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Each account sees only its own share of the seeds: houqin's figures total 5, the records where
 * u3 is charger. xunjian's total 2, the two where u5 handles. The leader sees all seven.
 */
public class CenterTest extends AppTestCase {

    /** Stores a record of school S1 as RiskApi.add does. */
    private Map<String, String> risk(String type, String lever, String status, String title,
                                     String publisher, String charger, String handlers, String checkType) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("RiskTypeCode", type);
        r.put("MainTitle", title);
        r.put("RiskLever", lever);
        r.put("RiskAreaID", "A1");
        r.put("AreaSonID", "P1");
        r.put("CheckItems", "检查" + title);
        r.put("PublishImg", "");
        r.put("PublisherID", publisher);
        r.put("ChargeID", charger);
        r.put("F_DepartmentId", "S1");
        r.put("LastRiskID", "");
        r.put("checkType", checkType);
        // Only a scheduled record (non-empty checkType) gets a handling window, running from today
        // to seven days on. Only checkType "1" also gets a daily time slot, and an empty checkType
        // leaves all three fields blank.
        r.put("HandleDate1", checkType.isEmpty() ? "" : LocalDate.now().toString());
        r.put("HandleDate2", checkType.isEmpty() ? "" : LocalDate.now().plusDays(7).toString());
        r.put("HandleTimes", checkType.equals("1") ? "08:00-09:00" : "");
        r.put("Weekdays", "");
        r.put("HandleIDs", handlers);
        r.put("CompleteTime", "");
        r.put("ImproveRemark", "");
        r.put("ImproveImg", "");
        r.put("status", status);
        // Rows in the store carry an "ID" that the tests later compare with the extras a tapped
        // row sends.
        return server.store.insert("risks", r);
    }

    /** Seven records of several types, levels and states; u3 takes part in the first five. */
    @Before
    public void seedRisks() {
        // ChargeID u3 on the first five and u6 on the last two, with u5 handling the second and
        // fourth, decide which records each account's figures count.
        risk("1", "重大风险", "1", "配电箱未上锁", "u4", "u3", "", "");
        risk("1", "重大风险", "2", "楼梯扶手松动", "u4", "u3", "u5", "1");
        risk("1", "一般风险", "4", "灭火器过期", "u2", "u3", "u6", "2");
        risk("2", "较大风险", "3", "实验室药品", "u5", "u3", "u5", "1");
        risk("3", "低风险", "5", "操场积水", "u4", "u3", "", "");
        risk("3", "重大风险", "6", "围墙裂缝", "u6", "u6", "u6", "2");
        risk("1", "重大风险", "1", "食堂燃气", "u2", "u6", "", "");
    }

    /**
     * Tab 2 holds the center. The fragment is created asynchronously, so the first wait is for it
     * to occupy contentLayout and the second for llCenter_main to turn visible before any of its
     * views is read.
     */
    private static FragmentCenter center(MainActivity main) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof FragmentCenter);
        FragmentCenter center = (FragmentCenter) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        waitFor(() -> center.getView().findViewById(R.id.llCenter_main).getVisibility() == View.VISIBLE);
        return center;
    }

    private static String text(FragmentCenter center, int id) {
        return ((TextView) center.getView().findViewById(id)).getText().toString();
    }

    /** The first security event row, laid out once the list holds the given count. */
    private static View firstEvent(FragmentCenter center, int count) {
        RecyclerView events = center.getView().findViewById(R.id.rvCenter_event);
        waitFor(() -> events.getAdapter().getItemCount() == count);
        // Robolectric does not lay the list out on its own. It is measured with unspecified specs
        // and laid out in a 1000 by 2000 box, which attaches the first row so getChildAt(0)
        // returns it.
        events.measure(0, 0);
        events.layout(0, 0, 1000, 2000);
        return events.getChildAt(0);
    }

    /** Lets a closing header come to rest (the clock stands still in waitFor), pulls it down and lets it run. */
    private static void pull(FragmentCenter center) {
        // Advancing the paused clock by a second lets an earlier refresh finish closing. The
        // assertion fails if autoRefresh reports that no refresh started, and the second advance
        // lets the started refresh run its requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((RefreshLayout) center.getView().findViewById(R.id.refreshC_layout)).autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String pie(FragmentCenter center) {
        StringBuilder text = new StringBuilder();
        // listData is a private field of YtPieView, read by reflection. Each slice appends its
        // title, its value and a space, and trim drops the last space, giving for example 待确认2
        // 处理中1.
        List<YtPieView.Data> slices = ReflectionHelpers.getField(center.getView().findViewById(R.id.ypv), "listData");
        for (YtPieView.Data slice : slices) text.append(slice.title).append(slice.value).append(' ');
        return text.toString().trim();
    }

    @Test
    public void leaderSeesTheSchoolsFiguresOnOpenAndAfterPull() {
        FragmentCenter center = center(startMain("xiaozhang"));
        // Figures come from the server after the block shows, so the total is awaited before any
        // other field is read.
        waitFor(() -> text(center, R.id.tvCenter_all).equals("7"));
        assertEquals("王校长", text(center, R.id.tvCenter_name));
        // Status 1 occurs twice among the seeds and 2 through 6 once each. So the six state fields
        // read 2 1 1 1 1 1, and the pie has one slice per state with the same counts.
        assertEquals("2 1 1 1 1 1", text(center, R.id.tvCenter_confirm) + " " + text(center, R.id.tvCenter_processing) + " "
                + text(center, R.id.tvCenter_dealt) + " " + text(center, R.id.tvCenter_finished) + " "
                + text(center, R.id.tvCenter_canceled) + " " + text(center, R.id.tvCenter_expired));
        assertEquals("待确认2 处理中1 需处理1 已完成1 未成立1 已过期1", pie(center));
        // 风险/危险/隐患 × 重大/较大/一般/低
        assertEquals("3 0 1 0", text(center, R.id.tvCenter3_zhong) + " " + text(center, R.id.tvCenter3_jiao) + " "
                + text(center, R.id.tvCenter3_yi) + " " + text(center, R.id.tvCenter3_di));
        // Rows 3, 4 and 5 count record types 1, 2 and 3, and columns follow the levels 重大, 较大, 一般,
        // 低. Type 1 holds three 重大 and one 一般 (3 0 1 0), type 2 one 较大, and type 3 one 低 and one
        // 重大.
        assertEquals("0 1 0 0", text(center, R.id.tvCenter4_zhong) + " " + text(center, R.id.tvCenter4_jiao) + " "
                + text(center, R.id.tvCenter4_yi) + " " + text(center, R.id.tvCenter4_di));
        assertEquals("1 0 0 1", text(center, R.id.tvCenter5_zhong) + " " + text(center, R.id.tvCenter5_jiao) + " "
                + text(center, R.id.tvCenter5_yi) + " " + text(center, R.id.tvCenter5_di));
        // 校领导：标题和收到的健康状况
        assertEquals("今日风险", text(center, R.id.tvCenter_title2));
        assertEquals("收到的健康状况:", text(center, R.id.tvCenter_healthy_title));
        assertEquals("0", text(center, R.id.tvCenter_healthy));
        // Returns only once all seven records are in the events list, so the title7 check sees the
        // filled list.
        firstEvent(center, 7);
        assertEquals(View.VISIBLE, center.getView().findViewById(R.id.llCenter_title7).getVisibility());

        // A new pending type-2 low record from u1 must show only after the pull, raising the total
        // to 8, the type-2 低 cell to 1 and the pending slice to 3.
        risk("2", "低风险", "1", "窗户护栏", "u1", "u3", "", "");
        pull(center);
        waitFor(() -> text(center, R.id.tvCenter_all).equals("8"));
        assertEquals("1", text(center, R.id.tvCenter4_di));
        assertEquals("待确认3 处理中1 需处理1 已完成1 未成立1 已过期1", pie(center));
        View first = firstEvent(center, 8);
        // The record just inserted heads the list, and its row title joins the publisher's name,
        // the kind, the title and the state.
        assertEquals("王校长发布危险：窗户护栏（待确认）", ((TextView) first.findViewById(R.id.tvSecurityE_title)).getText().toString());
        click(first);
        Intent detail = shadowOf(center.getActivity()).getNextStartedActivity();
        assertEquals(RiskInspectDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Index 7 is the eighth row stored, the one inserted above; its ID is what the row sends
        // as RiskId.
        assertEquals(server.store.table("risks").get(7).get("ID"), detail.getStringExtra("RiskId"));
    }

    /** Taps the tile and returns the intent of the screen it starts. */
    private static Intent tap(FragmentCenter center, int tile, Class<?> target) {
        // click resets both double-click guards, so tiles can be tapped back to back.
        // getNextStartedActivity removes the intent it returns, so each tap reads its own.
        click(center.getView().findViewById(tile));
        Intent intent = shadowOf(center.getActivity()).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tilesOpenTheirScreensByRole() {
        FragmentCenter center = center(startMain("xiaozhang"));
        assertEquals(2, tap(center, R.id.ivCenter_add, ReleaseRiskDangerActivity.class).getIntExtra("ReleaseType", 0));
        tap(center, R.id.llCenter_risk_point, MyRiskListActivity.class);
        assertEquals(3, tap(center, R.id.llCenter_notice, NoticeListActivity.class).getIntExtra("TypeFrom", 0));
        tap(center, R.id.llCenter_healthy, SchoolHealthSituationActivity.class);
        tap(center, R.id.llCenter_title22, RiskInspectActivity.class);

        // Each startMain logs in anew and builds a new MainActivity. The same healthy and title22
        // tiles lead elsewhere for houqin, so the logged-in role picks the target.
        center = center(startMain("houqin"));
        assertEquals(2, tap(center, R.id.llCenter_healthy, NoticeListActivity.class).getIntExtra("TypeFrom", 0));
        tap(center, R.id.llCenter_title22, RiskHandleActivity.class);
        // houqin's five records fill the events list. A tapped row opens the handling detail with
        // an empty ScanningCode.
        click(firstEvent(center, 5));
        Intent handle = shadowOf(center.getActivity()).getNextStartedActivity();
        assertEquals(RiskHandleDetailActivity.class.getName(), handle.getComponent().getClassName());
        assertEquals("", handle.getStringExtra("ScanningCode"));

        center = center(startMain("xunjian"));
        Intent inspect = tap(center, R.id.llCenter_title22, SafeInspectionActivity.class);
        assertEquals("", inspect.getStringExtra("ScanningCode"));
        assertEquals(1, inspect.getIntExtra("TypeFrom", 0));
        // xunjian's two rows are the second and fourth seeds. The first row is the fourth, the
        // checkType 1 lab record at index 3, so again the later record comes first.
        click(firstEvent(center, 2));
        Intent task = shadowOf(center.getActivity()).getNextStartedActivity();
        assertEquals(SafeInspectionDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(server.store.table("risks").get(3).get("ID"), task.getStringExtra("InspectionId"));
        assertEquals("1", task.getStringExtra("CheckType"));
        // 健康状况：由服务器决定打开上报页
        FragmentCenter inspector = center;
        // This tile starts a screen only after the server replies, hence the peek inside waitFor.
        // No health record is seeded here, and the reply opens the report form.
        click(center.getView().findViewById(R.id.llCenter_health));
        waitFor(() -> shadowOf(inspector.getActivity()).peekNextStartedActivity() != null);
        assertEquals(HealthReportActivity.class.getName(),
                shadowOf(center.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countsOpenTheRisksOfTheirTypeAndLevel() {
        // main is kept so the test can switch tabs on the same activity at the end.
        MainActivity main = startMain("xiaozhang");
        FragmentCenter center = center(main);
        waitFor(() -> text(center, R.id.tvCenter3_zhong).equals("3"));
        // The 重大 cell of the first grid row maps to RiskType 1 and RiskLever 1, and the list it
        // opens must hold the same three records the cell counted.
        Intent intent = tap(center, R.id.tvCenter3_zhong, RiskControlActivity.class);
        assertEquals("风险分类", intent.getStringExtra("Tittle"));
        assertEquals(1, intent.getIntExtra("RiskType", 0));
        assertEquals(1, intent.getIntExtra("RiskLever", 0));
        RiskControlActivity list = Robolectric.buildActivity(RiskControlActivity.class, intent).setup().get();
        assertEquals("风险分类", ((TextView) list.findViewById(R.id.tvTopB_center)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.recycler_view_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View first = rows.getChildAt(0);
        // 食堂燃气, the last seed, heads the list, and its status 1 shows as 待确认.
        assertEquals("食堂燃气", ((TextView) first.findViewById(R.id.tvRiskC_title)).getText().toString());
        assertEquals("待确认", ((TextView) first.findViewById(R.id.tvRiskC_state)).getText().toString());
        assertEquals("李副校长", ((TextView) first.findViewById(R.id.tvRiskC_name)).getText().toString());

        // 最后一格：隐患、低
        Intent low = tap(center, R.id.tvCenter5_di, RiskControlActivity.class);
        // The last cell of the last row gives type 3 and level 4, so levels run 1 to 4 across the
        // columns; only 操场积水 matches.
        assertEquals(3, low.getIntExtra("RiskType", 0));
        assertEquals(4, low.getIntExtra("RiskLever", 0));
        RecyclerView lowRows = Robolectric.buildActivity(RiskControlActivity.class, low).setup().get()
                .findViewById(R.id.recycler_view_list);
        waitFor(() -> lowRows.getAdapter().getItemCount() == 1);

        // 切到首页再回来：视图重建，色块和计数照常
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(0);
        // The fragment is looked up again instead of reusing the old reference, and its count must
        // load into the new view.
        FragmentCenter again = center(main);
        waitFor(() -> text(again, R.id.tvCenter3_zhong).equals("3"));
    }

    @Test
    public void nameOpensThePersonalDetailsOfTheLoggedInUser() {
        MainActivity main = startMain("houqin");
        click(center(main).getView().findViewById(R.id.llCenter_name));
        // open asserts that the started intent targets PersonalActivity and builds the activity
        // from that intent.
        PersonalActivity personal = open(main, PersonalActivity.class);
        assertEquals("张后勤", ((TextView) personal.findViewById(R.id.tvPersonal_name)).getText().toString());
        assertEquals("houqin", ((TextView) personal.findViewById(R.id.tvPersonal_account)).getText().toString());
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLogin() {
        MainActivity main = startMain("banzhuren");
        click(center(main).getView().findViewById(R.id.ivCenter_set));
        // Peeked before open removes it, because receiveResult below needs the very intent that
        // started BasicSetActivity.
        Intent setIntent = shadowOf(main).peekNextStartedActivity();
        BasicSetActivity set = open(main, BasicSetActivity.class);
        click(set.findViewById(R.id.tvBasicSet_logout));
        // Logout finishes the settings screen with RESULT_OK and clears the stored user id and
        // login flag at once, before MainActivity has seen any result.
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        CommonPreferences preferences = new CommonPreferences(main);
        assertEquals("", preferences.getUserId());
        assertFalse(preferences.getIsLoginTag());

        // Delivering that result to MainActivity is what starts LoginActivity and finishes
        // MainActivity.
        shadowOf(main).receiveResult(setIntent, Activity.RESULT_OK, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** Figures of a handler (3) and an inspector (above 3): only their records, and the role's views. */
    @Test
    public void handlerAndInspectorSeeOnlyTheirRecordsAndTheirRolesViews() {
        // One notice for school S1 with Scope 1 from u5. With it, houqin's received figure reads
        // 1, where the leader's read 0 with none seeded.
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("MainTitle", "检查通知");
        notice.put("Remark", "周五检查");
        notice.put("Scope", "1");
        notice.put("PublisherID", "u5");
        notice.put("Publisher", "陈巡检");
        notice.put("F_DepartmentId", "S1");
        server.store.insert("notices", notice);

        FragmentCenter center = center(startMain("houqin"));
        // The expired sixth seed belongs to u6, so houqin's pie has no 已过期 slice, and only the
        // first two seeds count as 重大 risks.
        waitFor(() -> text(center, R.id.tvCenter_all).equals("5"));
        assertEquals("待确认1 处理中1 需处理1 已完成1 未成立1", pie(center));
        assertEquals("2", text(center, R.id.tvCenter3_zhong));
        // 收到的：待处理/处理中/已完成/已过期/巡检/整改/驳回
        assertEquals("2 1 1 0 1 0 1", text(center, R.id.tvCenter_waiting) + " " + text(center, R.id.tvCenter_handle) + " "
                + text(center, R.id.tvCenter_finish) + " " + text(center, R.id.tvCenter_passed) + " "
                + text(center, R.id.tvCenter_inspection) + " " + text(center, R.id.tvCenter_repair) + " "
                + text(center, R.id.tvCenter_cancel));
        // A handler's second title differs from the leader's 今日风险.
        assertEquals("今日任务", text(center, R.id.tvCenter_title2));
        assertEquals("1", text(center, R.id.tvCenter_healthy));

        // xunjian counts only the two records it handles. Its role hides the cancel block while
        // keeping its space (INVISIBLE rather than GONE) and relabels the notice figure.
        FragmentCenter inspector = center(startMain("xunjian"));
        waitFor(() -> text(inspector, R.id.tvCenter_all).equals("2"));
        assertEquals(View.INVISIBLE, inspector.getView().findViewById(R.id.llCenter_cancel).getVisibility());
        assertEquals("晨午检:", text(inspector, R.id.tvCenter_notice));
        assertEquals("0", text(inspector, R.id.tvCenter_noticeNum));
        assertEquals("1", text(inspector, R.id.tvCenter_risk));
    }

    @Test
    public void failedRefreshEndsWithTheMessageAndTheNextPullLoads() throws Exception {
        FragmentCenter center = center(startMain("xiaozhang"));
        waitFor(() -> text(center, R.id.tvCenter_all).equals("7"));
        int port;
        // Binding to port 0 takes a free port, and closing the socket leaves nothing listening
        // there, so requests to that address fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        EduApplication.setServerUrl("http://127.0.0.1:" + port + "/");
        pull(center);
        // 三个请求都失败；计数请求的失败结束刷新
        waitFor(() -> "网络开小差了，请稍后重试".equals(ShadowToast.getTextOfLatestToast())
                && !(boolean) ReflectionHelpers.getField(center, "isRefreshing"));

        // Restoring the address and adding a record shows the fragment recovers: the next pull
        // loads the new total of 8.
        EduApplication.setServerUrl(server.baseUrl());
        risk("2", "低风险", "1", "窗户护栏", "u1", "u3", "", "");
        pull(center);
        waitFor(() -> text(center, R.id.tvCenter_all).equals("8"));

        // 服务器回 status 0
        server.store.table("users").removeIf(u -> u.get("F_UserId").equals("u1"));
        pull(center);
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, (boolean) ReflectionHelpers.getField(center, "isRefreshing"));
    }

    @Test
    public void unreadableRatingIsReported() {
        // Only the rating route is replaced. A body that is not JSON must end in the
        // request_unusual toast while the other requests still succeed.
        server.route("Center/GetRiskRating", request -> StubServer.Reply.raw("not json"));
        FragmentCenter center = center(startMain("xiaozhang"));
        waitFor(() -> center.getString(R.string.toast_request_unusual).equals(ShadowToast.getTextOfLatestToast()));
    }
}
