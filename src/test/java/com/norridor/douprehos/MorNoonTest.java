/*
 * Drives the morning and noon attendance check against the stub server. A class teacher files a
 * report through the form and then sees it read-only, and a leader reads every class's status and
 * opens a reported entry. The form and both screens are also checked with refused, failed and
 * unreadable replies. Each flow begins in the personal-centre tab through centreTile, and pick and
 * typeCounts fill the form. seedReport writes rows straight into the server's store, and period()
 * follows the clock, so expectations track the time of day the tests run.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduController.HomePageControler.MnInspectionStatusController.MnInspectionReportDetailActivity;
import com.norridor.douprehos.EduController.HomePageControler.MnInspectionStatusController.MnInspectionStatusActivity;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.CenterController.FragmentCenter;
import com.norridor.douprehos.EduController.ReleaseInfoController.MnInspectionReportController.MnInspectionReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class MorNoonTest extends AppTestCase {

    /**
     * These are the count fields in the order typeCounts fills them: total, present, on leave,
     * sick; typeCounts(form, "40", "37", "2", "1") puts 40 in the total and 1 in sick.
     */
    private static final int[] COUNTS = {R.id.edit_class_total_stu, R.id.edit_class_true_total_stu,
            R.id.edit_class_leave_stu, R.id.edit_class_sick_stu};

    /** The server files a report before 12:00 as the morning one ("1"), later as the noon one ("2"). */
    private static String period() {
        // Example: at 11:59 this gives "1", and at 12:00 it gives "2".
        return LocalTime.now().getHour() < 12 ? "1" : "2";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the 个人中心 tab and waits until its tiles are filled from the server; returns the tile. */
    private static View centreTile(MainActivity main, int tile) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof FragmentCenter);
        // The fragment's view can be looked up only once the fragment is in place; the risk text
        // turning non-empty is taken as the sign that the server reply has filled the tiles, whose
        // visibility is asserted next.
        View centre = main.getSupportFragmentManager().findFragmentById(R.id.contentLayout).getView();
        waitFor(() -> !((TextView) centre.findViewById(R.id.tvCenter_risk)).getText().toString().isEmpty());
        View view = centre.findViewById(tile);
        // A tile hidden for this role fails here instead of in a click that does nothing.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view;
    }

    /** The class teacher's tile: asks the server whether this period is reported, then opens a screen. */
    private static <A extends Activity> A tapCheckTile(MainActivity main, View tile, Class<A> type) {
        click(tile);
        // The screen is started only after the server answers, so that start is awaited before
        // open checks its type.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return open(main, type);
    }

    /** Taps the picker field (until its list has loaded) and picks the item shown at the index. */
    private static void pick(Activity form, int field, List<String> expected, int index) {
        // The choices load from the server, so on each retry the field is tapped again until the
        // newest dialog is showing and holds the list.
        waitFor(() -> {
            click(form.findViewById(field));
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.lvBottom_list) != null;
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvBottom_list);
        // Each shown item is compared in order and the count afterwards, so a missing or extra
        // choice fails.
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), list.getAdapter().getItem(i));
        }
        assertEquals(expected.size(), list.getAdapter().getCount());
        // With null passed for the view, the index serves as both the position and the id.
        list.performItemClick(null, index, index);
    }

    private static void typeCounts(Activity form, String... counts) {
        for (int i = 0; i < COUNTS.length; i++) {
            ((EditText) form.findViewById(COUNTS[i])).setText(counts[i]);
        }
    }

    private Map<String, String> seedReport(String user, String grade, String classId, String period) {
        // The row goes into the server's store without passing through the app; its RealNum of 38
        // is the value the leader's detail view is later expected to show.
        Map<String, String> report = new LinkedHashMap<>();
        report.put("F_UserId", user);
        report.put("GradeID", grade);
        report.put("ClassID", classId);
        report.put("TotalNum", "40");
        report.put("RealNum", "38");
        report.put("LeaveNum", "1");
        report.put("SickNum", "1");
        report.put("Period", period);
        return server.store.insert("mornoon", report);
    }

    @Test
    public void classTeacherFilesTheCheckAndThenSeesThisPeriodsReport() {
        MainActivity main = startMain("banzhuren");
        View tile = centreTile(main, R.id.llCenter_notice);

        // Nothing has been reported yet for this period, so the tile opens the empty form.
        MnInspectionReportActivity form = tapCheckTile(main, tile, MnInspectionReportActivity.class);
        pick(form, R.id.chose_mn_grade, List.of("一年级", "二年级"), 0);
        // The class choices belong to the grade picked just before, so the grade is picked first.
        pick(form, R.id.chose_mn_class, List.of("一(1)班", "一(2)班"), 0);
        typeCounts(form, "40", "37", "2", "1");
        click(form.findViewById(R.id.submit_mn_info));
        // A successful submit closes the form; the stored row is then read back from the stub
        // server.
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> stored = server.store.table("mornoon");
        assertEquals(1, stored.size());
        // The picked labels 一年级 and 一(1)班 are stored as ids G1 and C1, the user as u4 from the
        // login, and the period from the clock.
        assertEquals("u4 G1 C1 40 37 2 1 " + period(), String.join(" ", stored.get(0).get("F_UserId"),
                stored.get(0).get("GradeID"), stored.get(0).get("ClassID"), stored.get(0).get("TotalNum"),
                stored.get(0).get("RealNum"), stored.get(0).get("LeaveNum"), stored.get(0).get("SickNum"),
                stored.get(0).get("Period")));

        // 同一时段再点：已上报，打开本时段自己的上报详情
        MnInspectionReportDetailActivity detail = tapCheckTile(main, tile, MnInspectionReportDetailActivity.class);
        // Opened from the teacher's own tile, the detail carries morAfter "3", unlike the "1"
        // passed from the leader's morning column.
        assertEquals("3", detail.getIntent().getStringExtra("morAfter"));
        // The detail fills itself after its own request, so the grade is awaited before the other
        // fields are read.
        waitFor(() -> text(detail, R.id.chose_mn_grade).equals("一年级"));
        assertEquals("一(1)班", text(detail, R.id.chose_mn_class));
        assertEquals("37", text(detail, R.id.edit_class_true_total_stu));
        // The detail is read-only: inputs are disabled, and the submit button is hidden but still
        // takes up its space.
        assertFalse(detail.findViewById(R.id.edit_class_sick_stu).isEnabled());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.submit_mn_info).getVisibility());
    }

    /** One class has reported; the leader opens the school's check list, its three rows laid out. */
    private MnInspectionStatusActivity openStatus() {
        // The seeded row is always period "1", so the first class shows as reported in the morning
        // column whatever the time of day.
        seedReport("u4", "G1", "C1", "1");
        MainActivity main = startMain("xiaozhang");
        click(centreTile(main, R.id.llCenter_morning));
        MnInspectionStatusActivity status = open(main, MnInspectionStatusActivity.class);
        RecyclerView rows = status.findViewById(R.id.recycler_view_list);
        // The list has three rows: the two first-grade classes and the one second-grade class.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // An explicit measure and layout makes the RecyclerView create its row views, so
        // getChildAt can reach all three rows within the 1000 by 2000 area.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return status;
    }

    @Test
    public void leaderSeesEachClassMorningAndNoonAndOpensTheReportedOne() {
        MnInspectionStatusActivity status = openStatus();
        RecyclerView rows = status.findViewById(R.id.recycler_view_list);
        String[] expected = {"一年级 一(1)班 已上报 未上报", "一年级 一(2)班 未上报 未上报", "二年级 二(1)班 未上报 未上报"};
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i], String.join(" ", ((TextView) row.findViewById(R.id.mn_grade)).getText(),
                    ((TextView) row.findViewById(R.id.mn_class)).getText(),
                    ((TextView) row.findViewById(R.id.mn_moon_status)).getText(),
                    ((TextView) row.findViewById(R.id.mn_noon_status)).getText()));
        }

        // An unreported cell only shows a toast and starts nothing.
        click(rows.getChildAt(0).findViewById(R.id.mn_noon_status));
        assertEquals("未上报晨午检", ShadowToast.getTextOfLatestToast());
        click(rows.getChildAt(0).findViewById(R.id.mn_moon_status));
        MnInspectionReportDetailActivity detail = open(status, MnInspectionReportDetailActivity.class);
        // The morning column passes "1", and the 38 present comes from seedReport.
        assertEquals("1", detail.getIntent().getStringExtra("morAfter"));
        waitFor(() -> text(detail, R.id.chose_mn_class).equals("一(1)班"));
        assertEquals("38", text(detail, R.id.edit_class_true_total_stu));
    }

    @Test
    public void formRefusesAnIncompleteFormAClassOfTheOldGradeAndAClassReportedThisPeriod() {
        // This is another user's report in the current period for class C3, which the form lists
        // as 二(1)班, so the later submit for that class is refused.
        seedReport("u6", "G2", "C3", period());
        MainActivity main = startMain("banzhuren");
        MnInspectionReportActivity form = tapCheckTile(main, centreTile(main, R.id.llCenter_notice),
                MnInspectionReportActivity.class);
        click(form.findViewById(R.id.submit_mn_info));
        // An empty form is refused at once, without waiting for any reply.
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());

        // 选了一年级的班级后改选二年级：班级清空，须重选
        pick(form, R.id.chose_mn_grade, List.of("一年级", "二年级"), 0);
        pick(form, R.id.chose_mn_class, List.of("一(1)班", "一(2)班"), 1);
        pick(form, R.id.chose_mn_grade, List.of("一年级", "二年级"), 1);
        assertEquals("", text(form, R.id.chose_mn_class));
        typeCounts(form, "30", "30", "0", "0");
        click(form.findViewById(R.id.submit_mn_info));
        // The counts are now filled, but the cleared class alone still makes the form incomplete.
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());

        // 二(1)班本时段已有上报：服务器拒收，表单留着
        pick(form, R.id.chose_mn_class, List.of("二(1)班"), 0);
        click(form.findViewById(R.id.submit_mn_info));
        // The refusal comes with the reply, so its toast is awaited; the store count confirms the
        // refused row was not added.
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(1, server.store.table("mornoon").size());
    }

    @Test
    public void aFailedSubmitClosesTheLoadingAndKeepsTheForm() {
        // A route that answers null makes the submit fail as a network error, which the toast
        // below shows.
        server.route("MorNoon/AddMorNoon", request -> null);
        MainActivity main = startMain("banzhuren");
        MnInspectionReportActivity form = tapCheckTile(main, centreTile(main, R.id.llCenter_notice),
                MnInspectionReportActivity.class);
        pick(form, R.id.chose_mn_grade, List.of("一年级", "二年级"), 0);
        pick(form, R.id.chose_mn_class, List.of("一(1)班", "一(2)班"), 0);
        typeCounts(form, "40", "37", "2", "1");
        click(form.findViewById(R.id.submit_mn_info));
        waitFor(() -> "网络开小差了...".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is a private field, so it is read by reflection to check that the
        // failure closed it.
        assertFalse(((Dialog) ReflectionHelpers.getField(form, "sweetAlertDialog")).isShowing());
        assertFalse(form.isFinishing());
    }

    @Test
    public void failedOrUnreadableRepliesCloseTheWaitDialogsAndSaySo() {
        MnInspectionStatusActivity status = openStatus();
        RecyclerView rows = status.findViewById(R.id.recycler_view_list);
        // 详情请求失败：等待框关掉；回复读不懂：提示并关闭
        server.route("MorNoon/GetOneMorNoon", request -> null);
        click(rows.getChildAt(0).findViewById(R.id.mn_moon_status));
        MnInspectionReportDetailActivity failed = open(status, MnInspectionReportDetailActivity.class);
        waitFor(() -> !((Dialog) ReflectionHelpers.getField(failed, "sweetAlertDialog")).isShowing());
        assertEquals("网络开小差了...", ShadowToast.getTextOfLatestToast());
        server.route("MorNoon/GetOneMorNoon", request -> StubServer.Reply.raw("not json"));
        click(rows.getChildAt(0).findViewById(R.id.mn_moon_status));
        MnInspectionReportDetailActivity unreadable = open(status, MnInspectionReportDetailActivity.class);
        waitFor(unreadable::isFinishing);
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());

        // 列表查询失败后等待框关掉、可再查；回复读不懂时提示
        server.route("MorNoon/GetMorNoonCenter", request -> null);
        // The search button sends the list query again, this time to the failing route.
        click(status.findViewById(R.id.tvSearch_submit));
        waitFor(() -> !status.isLoadingData());
        assertEquals("网络开小差了...", ShadowToast.getTextOfLatestToast());
        server.route("MorNoon/GetMorNoonCenter", request -> StubServer.Reply.raw("not json"));
        click(status.findViewById(R.id.tvSearch_submit));
        waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(status.isLoadingData());
    }
}
