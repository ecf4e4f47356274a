/*
 * Robolectric tests of the health reporting flow against the stub server's health table: the
 * ten-question declaration, the daily temperature upload, the report detail and the leader's list
 * of members. tapHealth and the centre fragment's tiles ask the server which screen comes next.
 * The tests then open that screen with open, fill it through answer and choose, and check both the
 * screen and the stored rows. report seeds rows dated now or a day back, which steers the screen
 * the server's reply opens. The failure test swaps routes so every request fails, then checks the
 * toast and loading state.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.CenterController.FragmentCenter;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.HealthReportActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.HealthReportDetailActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.SchoolHealthSituationActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.TemperatureUploadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/**
 * banzhuren's reports are stored under u4 and xunjian's under u5, as the checks on reportsOf show.
 */
public class HealthTest extends AppTestCase {

    /**
     * ITEMS and KEYS run in parallel: heath_item_seven answers IsFever, heath_item_five IsOut and
     * heath_item_four IsHaveCase, as the stored rows below confirm.
     */
    private static final int[] ITEMS = {R.id.heath_item_one, R.id.heath_item_two, R.id.heath_item_three,
            R.id.heath_item_four, R.id.heath_item_five, R.id.heath_item_six, R.id.heath_item_seven,
            R.id.heath_item_eight, R.id.heath_item_nign, R.id.heath_item_ten};
    private static final String[] KEYS = {"IsHealth", "IsGuanCha", "IsQueZhen", "IsHaveCase", "IsOut",
            "IsTogetherCase", "IsFever", "IsTogetherOut", "IsLeave", "IsGoHuBei"};
    /**
     * 86,400,000 ms is 24 hours before the class loads, in the same pattern as F_CreateDate. A row
     * with this date exists but is not today's, and the leader's list shows such a member as
     * (未上报).
     */
    private static final String YESTERDAY =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));

    /** Taps the fan's health item and waits for the screen the server's answer opens. */
    private static Intent tapHealth(MainActivity main) {
        // The health entry is reached by opening ivMain1 and then tapping llMain2. The next screen
        // starts only after the server replies, so the intent is peeked inside waitFor and left
        // queued for open to take.
        click(main.findViewById(R.id.ivMain1));
        click(main.findViewById(R.id.llMain2));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).peekNextStartedActivity();
    }

    /** Picks the text in the open 否/是 BottomDialog. */
    private static void choose(String text) {
        // Reads the list in the dialog shown last and clicks every item equal to text; with no
        // match nothing is clicked and the question stays unanswered.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvBottom_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(text)) list.performItemClick(null, i, i);
        }
    }

    /** Answers every question but the skipped one: "是" for the given one, "否" for the rest. */
    private static void answer(Activity form, int yes, int skip) {
        // No view id is 0, so passing 0 for yes answers every item 否, and 0 for skip answers all
        // ten.
        for (int item : ITEMS) {
            if (item == skip) continue;
            click(form.findViewById(item));
            choose(item == yes ? "是" : "否");
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Map<String, String> report(String userId, String date, String fever, String degree) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("F_UserId", userId);
        // All ten answers start as 否, then only IsFever is set from fever, with two people living
        // alongside.
        for (String key : KEYS) record.put(key, "否");
        record.put("IsFever", fever);
        record.put("TogetherNums", "2");
        record.put("Degree", degree);
        record.put("F_CreateDate", date);
        return server.store.insert("health", record);
    }

    private List<Map<String, String>> reportsOf(String userId) {
        // The tests index the result in insertion order: get(0) is the first row stored for the
        // user.
        return server.store.select("health", r -> r.get("F_UserId").equals(userId));
    }

    /**
     * Unlike the center helper of the other test class, this waits only for the fragment to be
     * attached, not for its main block to show.
     */
    private static Fragment centre(MainActivity main) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof FragmentCenter);
        return main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    @Test
    public void declarationComesFirstThenTheTemperatureThenTheOwnReport() {
        // Only u5 has a report, so banzhuren starts with none and the server's reply opens the
        // declaration form first.
        report("u5", Store.now(), "否", "36.4");
        MainActivity main = startMain("banzhuren");

        assertEquals(HealthReportActivity.class.getName(), tapHealth(main).getComponent().getClassName());
        HealthReportActivity form = open(main, HealthReportActivity.class);
        answer(form, R.id.heath_item_seven, 0);
        assertEquals("发热(是)", text(form, R.id.heath_item_seven));
        ((EditText) form.findViewById(R.id.total_juzhu_number)).setText("3");
        click(form.findViewById(R.id.submit_health_info));
        waitFor(form::isFinishing);
        // The new row holds the declared answers, with 是 only for fever, and the typed household
        // count of 3.
        Map<String, String> stored = reportsOf("u4").get(0);
        assertEquals("是", stored.get("IsFever"));
        assertEquals("否", stored.get("IsGoHuBei"));
        assertEquals("3", stored.get("TogetherNums"));

        // With today's declaration stored, the same tap now leads to the temperature screen.
        assertEquals(TemperatureUploadActivity.class.getName(), tapHealth(main).getComponent().getClassName());
        TemperatureUploadActivity temperature = open(main, TemperatureUploadActivity.class);
        ((EditText) temperature.findViewById(R.id.current_day_tiwen)).setText("36.8");
        click(temperature.findViewById(R.id.is_goto_other_place));
        choose("否");
        click(temperature.findViewById(R.id.upload_info));
        waitFor(temperature::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        // The row the declaration created, at index 0, now carries Degree 36.8.
        assertEquals("36.8", reportsOf("u4").get(0).get("Degree"));

        // Once both are stored the tap opens the detail with an empty HEALTHID, the user's own
        // report rather than a member picked from the leader's list.
        assertEquals("", tapHealth(main).getStringExtra("HEALTHID"));
        HealthReportDetailActivity detail = open(main, HealthReportDetailActivity.class);
        // The detail fills asynchronously, and the temperature label gains its bracketed value
        // only once the data arrives.
        waitFor(() -> text(detail, R.id.current_temperature).contains("("));
        assertEquals("体温(36.8)", text(detail, R.id.current_temperature));
        assertEquals("发热(是)", text(detail, R.id.heath_item_seven));
        assertTrue(text(detail, R.id.heath_item_one).endsWith("(否)"));
        assertEquals("3", text(detail, R.id.total_juzhu_number));
    }

    @Test
    public void travelledUserDeclaresAgainBeforeTheTemperatureIsPosted() {
        // u5 has only yesterday's report, so the centre's health tile opens the temperature screen
        // directly.
        report("u5", YESTERDAY, "否", "36.5");
        MainActivity main = startMain("xunjian");
        click(centre(main).getView().findViewById(R.id.llCenter_health));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        TemperatureUploadActivity temperature = open(main, TemperatureUploadActivity.class);
        ((EditText) temperature.findViewById(R.id.current_day_tiwen)).setText("37.1");
        click(temperature.findViewById(R.id.is_goto_other_place));
        // Answering 是 to travel makes upload start the declaration form for a result instead of
        // posting the temperature.
        choose("是");
        click(temperature.findViewById(R.id.upload_info));

        // Peeked before open removes it, since receiveResult needs the same intent.
        Intent asked = shadowOf(temperature).peekNextStartedActivityForResult().intent;
        HealthReportActivity form = open(temperature, HealthReportActivity.class);
        answer(form, R.id.heath_item_five, 0);
        click(form.findViewById(R.id.submit_health_info));
        waitFor(form::isFinishing);
        // The form's own result code is handed back as on finishing, and only then does the
        // temperature screen post and close.
        shadowOf(temperature).receiveResult(asked, shadowOf(form).getResultCode(), null);
        waitFor(temperature::isFinishing);

        // Today got a new row holding both the travel answer from the form and 37.1 from the
        // upload, while yesterday's row keeps 36.5.
        Map<String, String> today = reportsOf("u5").get(1);
        assertEquals("是", today.get("IsOut"));
        assertEquals("37.1", today.get("Degree"));
        assertEquals("36.5", reportsOf("u5").get(0).get("Degree"));
    }

    @Test
    public void leaderSeesEachMembersTemperatureAndOpensTheirReport() {
        Map<String, String> teacher = report("u4", Store.now(), "是", "36.5");
        report("u5", YESTERDAY, "否", "36.9");
        report("u1", Store.now(), "否", "36.6");
        MainActivity main = startMain("xiaozhang");
        click(centre(main).getView().findViewById(R.id.llCenter_healthy));
        SchoolHealthSituationActivity list = open(main, SchoolHealthSituationActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view_list);
        // Waiting on the child count also waits for the six member rows to be attached.
        waitFor(() -> rows.getChildCount() == 6);

        Map<String, View> byName = new LinkedHashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            byName.put(((TextView) row.findViewById(R.id.health_report_people)).getText().toString(), row);
        }
        // A member who reported today shows the temperature inside the name text and leaves the
        // temperature field empty. u5, whose only report is yesterday's, shows (未上报) there
        // instead.
        assertEquals("", ((TextView) byName.get("刘老师(36.5)").findViewById(R.id.health_report_temp)).getText().toString());
        assertEquals("(未上报)", ((TextView) byName.get("陈巡检").findViewById(R.id.health_report_temp)).getText().toString());

        click(byName.get("刘老师(36.5)").findViewById(R.id.llhealth_report_people));
        // The row sends the stored record's ID as HEALTHID, and the detail loads that record.
        assertEquals(teacher.get("ID"), shadowOf(list).peekNextStartedActivity().getStringExtra("HEALTHID"));
        HealthReportDetailActivity detail = open(list, HealthReportDetailActivity.class);
        waitFor(() -> text(detail, R.id.current_temperature).contains("("));
        assertEquals("发热(是)", text(detail, R.id.heath_item_seven));
        assertEquals("体温(36.5)", text(detail, R.id.current_temperature));

        // 从未上报的成员：提示后关闭，而不是打开校长自己的上报
        click(byName.get("赵安全员").findViewById(R.id.llhealth_report_people));
        HealthReportDetailActivity none = open(list, HealthReportDetailActivity.class);
        waitFor(none::isFinishing);
        assertEquals("暂无健康上报记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unansweredQuestionAndNonNumericTemperatureAreRefused() {
        MainActivity main = startMain("banzhuren");
        tapHealth(main);
        HealthReportActivity form = open(main, HealthReportActivity.class);
        answer(form, 0, R.id.heath_item_four);
        click(form.findViewById(R.id.submit_health_info));
        // The fourth question is left unanswered and the submit ends in the 请回答所有问题 toast.
        waitFor(() -> "请回答所有问题".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertTrue(reportsOf("u4").isEmpty());

        report("u4", YESTERDAY, "否", "36.5");
        tapHealth(main);
        TemperatureUploadActivity temperature = open(main, TemperatureUploadActivity.class);
        ((EditText) temperature.findViewById(R.id.current_day_tiwen)).setText(".");
        click(temperature.findViewById(R.id.upload_info));
        assertEquals("是否去过外地?", ShadowToast.getTextOfLatestToast());
        click(temperature.findViewById(R.id.is_goto_other_place));
        choose("否");
        click(temperature.findViewById(R.id.upload_info));
        assertEquals("体温填写不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(temperature.isFinishing());
        // Still only the seeded row, so neither refusal stored anything.
        assertEquals(1, reportsOf("u4").size());
    }

    /**
     * Waits for a toast newer than toastsBefore and checks that it is the network error text. It
     * then reports whether the activity's private sweetAlertDialog is still showing; callers
     * assert it is not.
     */
    private static boolean dialogUp(Activity activity, int toastsBefore) {
        waitFor(() -> ShadowToast.shownToastCount() > toastsBefore);
        assertEquals("网络开小差了...", ShadowToast.getTextOfLatestToast());
        return ((Dialog) ReflectionHelpers.getField(activity, "sweetAlertDialog")).isShowing();
    }

    @Test
    public void failedRequestsCloseTheLoadingAndAnUnansweredItemIsSentEmpty() {
        List<String> sent = new ArrayList<>();
        // Records the IsHaveCase value of each declaration received, then returns null like the
        // three routes below. The tests expect that null to fail the request with the network
        // error toast.
        server.route("Health/AddHealth", request -> {
            sent.add(request.get("IsHaveCase"));
            return null;
        });
        server.route("Health/AddTemperature", request -> null);
        server.route("Health/GetMyHealth", request -> null);
        server.route("Health/GetHealthCenter", request -> null);
        MainActivity main = startMain("banzhuren");
        tapHealth(main);
        HealthReportActivity form = open(main, HealthReportActivity.class);
        answer(form, 0, R.id.heath_item_four);
        // The count is taken just before the submit, so dialogUp waits for the toast this submit
        // causes rather than an earlier one.
        int toasts = ShadowToast.shownToastCount();
        click(form.findViewById(R.id.submit_health_info));
        assertFalse(dialogUp(form, toasts));
        // One declaration was sent despite the unanswered question, which went as an empty string
        // rather than 否.
        assertEquals(List.of(""), sent);

        // Yesterday's report steers the next tap to the temperature screen, whose upload then
        // fails too.
        report("u4", YESTERDAY, "否", "36.5");
        tapHealth(main);
        TemperatureUploadActivity temperature = open(main, TemperatureUploadActivity.class);
        ((EditText) temperature.findViewById(R.id.current_day_tiwen)).setText("36.8");
        click(temperature.findViewById(R.id.is_goto_other_place));
        choose("否");
        toasts = ShadowToast.shownToastCount();
        click(temperature.findViewById(R.id.upload_info));
        assertFalse(dialogUp(temperature, toasts));

        // Today's report with a temperature makes the tap open the detail, whose load fails as
        // well.
        report("u4", Store.now(), "否", "36.6");
        tapHealth(main);
        toasts = ShadowToast.shownToastCount();
        assertFalse(dialogUp(open(main, HealthReportDetailActivity.class), toasts));

        // 院内健康情况：失败后加载结束，下拉刷新仍可再取
        MainActivity leader = startMain("xiaozhang");
        click(centre(leader).getView().findViewById(R.id.llCenter_healthy));
        int before = ShadowToast.shownToastCount();
        SchoolHealthSituationActivity list = open(leader, SchoolHealthSituationActivity.class);
        waitFor(() -> ShadowToast.shownToastCount() > before);
        // The failure toast is awaited first, so this check sees the loading state after the
        // failure is handled.
        assertFalse(list.isLoadingData());
    }
}
