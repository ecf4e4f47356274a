/*
 * Robolectric tests for two read-only views of risk records: the banzhuren account's own records
 * and the xiaozhang account's leader view. Both use RiskHandleTest's seeding and screen helpers,
 * which are imported statically. Each test opens a list, filters it by date, state or type, opens
 * rows into detail screens, and checks through reflection that wait dialogs close when the server
 * fails.
 */
package com.norridor.douprehos;

import static com.norridor.douprehos.RiskHandleTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** 我的风险记录与校领导的风险查看。 */
public class RiskViewTest extends AppTestCase {

    /** Picks the first day of a month in the date picker the field opens. */
    private static void pickMonth(View field, int year, int month) {
        // The field tap opens the picker dialog, which then becomes the latest dialog.
        click(field);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.npPicker_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.npPicker_month)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.npPicker_day)).setValue(1);
        click(picker.findViewById(R.id.tvPicker_confirm));
    }

    @Test
    public void myRecordsPageAndFilterByDateAndOpenTheirDetail() {
        // Eleven records from today plus one dated 2024-01-05 are this account's; the record
        // published by u5 must not show, so the list totals 12.
        for (int i = 0; i < 11; i++) seed(this, "今日记录" + i, "1", "1", "");
        seed(this, "旧井盖破损", "2", "4", "").put("F_CreateDate", "2024-01-05 09:00:00");
        seed(this, "他人记录", "1", "1", "").put("PublisherID", "u5");
        MainActivity main = centre("banzhuren").get();
        click(main.findViewById(R.id.llCenter_risk_point));
        MyRiskListActivity mine = open(main, MyRiskListActivity.class);
        settled(mine);
        View root = mine.getWindow().getDecorView();
        // The first page holds 10 records; one load-more brings the other two.
        assertEquals(10, list(root, R.id.recycler_view_list).getAdapter().getItemCount());
        loadMore(root, R.id.refresh_layout_list);
        waitFor(() -> list(root, R.id.recycler_view_list).getAdapter().getItemCount() == 12);

        // A start date with no end date is rejected by toast before any search.
        pickMonth(mine.findViewById(R.id.llSearch_start_date), 2024, 2);
        click(mine.findViewById(R.id.tvSearch_submit));
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        // An end date before the start date is rejected as well.
        pickMonth(mine.findViewById(R.id.llSearch_end_date), 2024, 1);
        click(mine.findViewById(R.id.tvSearch_submit));
        assertEquals("请选择合理的查询日期", ShadowToast.getTextOfLatestToast());
        pickMonth(mine.findViewById(R.id.llSearch_start_date), 2024, 1);
        pickMonth(mine.findViewById(R.id.llSearch_end_date), 2024, 2);
        assertEquals("2024-02-01", text(mine, R.id.tvSearch_end_date));
        // The range 2024-01-01 to 2024-02-01 leaves only the record dated 2024-01-05.
        click(mine.findViewById(R.id.tvSearch_submit));
        settled(mine);
        RecyclerView rows = list(root, R.id.recycler_view_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("2024-01-05 09:00:00", text(rows.getChildAt(0), R.id.tvMyRisk_time));

        MyRiskDetailActivity detail = openRow(mine, rows.getChildAt(0), MyRiskDetailActivity.class);
        // The expected values are what the detail shows for the seeded ids and fields, paired by
        // position with the ids below.
        String[] shown = {"旧井盖破损", "刘老师", "张后勤", "危险", "重大风险", "教学楼", "一楼走廊", "查看旧井盖破损"};
        int[] ids = {R.id.tvMyRiskD_title, R.id.tvMyRiskD_initiator, R.id.tvMyRiskD_check, R.id.tvMyRiskD_type,
                R.id.tvMyRiskD_lever, R.id.tvMyRiskD_area, R.id.tvMyRiskD_point, R.id.tvMyRiskD_content};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(detail, ids[i]));
        // Tapping the image must open a dialog.
        click(detail.findViewById(R.id.ivMyRiskD_image));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leaderSeesRecordsByTypeStatusAndDateWithReplyAndTaskLink() {
        // One record in processing, one finished rectification of the same type, and one of type
        // "3" that only another tab shows.
        seed(this, "消防通道巡检", "1", "2", "1");
        Map<String, String> fixed = seed(this, "围墙裂缝", "1", "4", "2");
        String[] reply = {"F_CreateDate", "2024-01-05 09:00:00", "CompleteTime", "2024-01-06 10:00:00",
                "ImproveRemark", "已修补", "ImproveImg", "upload/i.jpg"};
        // Gives the finished record a January creation date and a reply, for the date filter and
        // the reply section.
        for (int i = 0; i < reply.length; i += 2) fixed.put(reply[i], reply[i + 1]);
        seed(this, "电线裸露", "3", "2", "2");
        MainActivity main = startMain("xiaozhang");
        View item = list(main.getWindow().getDecorView(), R.id.rvHome_part2).getChildAt(0);
        assertEquals("风险查看", text(item, R.id.tvPart2_tittle));
        click(item);
        RiskInspectActivity inspect = open(main, RiskInspectActivity.class);
        Fragment risks = tab(inspect, R.id.vpRisk_inspect, 0);
        View page = risks.getView();
        // Tab 0 starts on the in-processing state, so only the 巡检 record shows.
        assertEquals(1, rows(page).getAdapter().getItemCount());
        assertEquals("刘老师", text(rows(page).getChildAt(0), R.id.tvRiskI_name));
        assertEquals("处理中", text(rows(page).getChildAt(0), R.id.tvRiskI_state));
        RiskInspectDetailActivity patrol = openRow(inspect, rows(page).getChildAt(0), RiskInspectDetailActivity.class);
        shown(patrol, View.GONE, R.id.llInspectR_reply);
        click(patrol.findViewById(R.id.tvInspectR_task));
        // The leader view's task link sends TypeIn 1; the detail of a record without a reply hides
        // the reply section.
        assertEquals(1, shadowOf(patrol).getNextStartedActivity().getIntExtra("TypeIn", 0));

        click(page.findViewById(R.id.llInspectR_state));
        // Index 3 of the state picker is 已完成.
        pick(3);
        settled(risks);
        assertEquals("已完成", text(page, R.id.tvInspectR_state));
        assertTrue(text(rows(page).getChildAt(0), R.id.tvRiskI_content).endsWith("围墙裂缝"));
        RiskInspectDetailActivity done = openRow(inspect, rows(page).getChildAt(0), RiskInspectDetailActivity.class);
        shown(done, View.VISIBLE, R.id.llInspectR_reply);
        assertEquals("已修补", text(done, R.id.tvInspectR_reply_content));
        // A finished record shows its reply and hides the task link.
        shown(done, View.GONE, R.id.tvInspectR_task);

        // Filtering from 2024-02-01 drops the record created on 2024-01-05, so the list is empty.
        pickMonth(page.findViewById(R.id.llInspectR_date), 2024, 2);
        settled(risks);
        assertEquals(0, rows(page).getAdapter().getItemCount());

        View hidden = tab(inspect, R.id.vpRisk_inspect, 2).getView();
        // Tab 2 may still be loading when it is first shown, so the test waits for its row.
        waitFor(() -> rows(hidden).getAdapter().getItemCount() == 1);
        assertTrue(text(rows(hidden).getChildAt(0), R.id.tvRiskI_content).endsWith("电线裸露"));
    }

    @Test
    public void inspectDetailClosesItsWaitDialogWhenTheServerIsDown() {
        seed(this, "消防通道巡检", "1", "2", "1");
        MainActivity main = centre("xiaozhang").get();
        click(main.findViewById(R.id.llCenter_title22));
        RiskInspectActivity inspect = open(main, RiskInspectActivity.class);
        View row = rows(tab(inspect, R.id.vpRisk_inspect, 0).getView()).getChildAt(0);
        // The server is stopped after the list has loaded, so only the detail's request fails.
        server.stop();
        click(row);
        RiskInspectDetailActivity detail = open(inspect, RiskInspectDetailActivity.class);
        waitFor(() -> detail.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((Dialog) ReflectionHelpers.getField(detail, "dialog")).isShowing());
    }

    @Test
    public void leaderListKeepsOneLoadAndStateAtATimeAndEndsFailedLoads() {
        for (int i = 0; i < 11; i++) seed(this, "消防巡检" + i, "1", "2", "1");
        MainActivity main = centre("xiaozhang").get();
        click(main.findViewById(R.id.llCenter_title22));
        RiskInspectActivity inspect = open(main, RiskInspectActivity.class);
        Fragment risks = tab(inspect, R.id.vpRisk_inspect, 0);
        View page = risks.getView();
        // 刷新中选的状态不生效；刷新中加载更多不翻页
        String state = text(page, R.id.tvInspectR_state);
        click(page.findViewById(R.id.llInspectR_state));
        // Index 3 picked during the refresh must not change the state label, and the load-more
        // during the refresh must not add a page.
        pullPickAndLoadMore(page, R.id.refresh_layout_fragment, 3);
        waitFor(() -> !loading(risks));
        assertEquals(state, text(page, R.id.tvInspectR_state));
        assertEquals(10, rows(page).getAdapter().getItemCount());

        // 网络失败：加载更多退回页码，选日期后的对话框关闭
        loadMoreAfterAFailedOne(this, page, risks);
        // With the server down, picking a date must still close the wait dialog.
        EduApplication.setServerUrl(DOWN);
        pickMonth(page.findViewById(R.id.llInspectR_date), 2024, 2);
        settled(risks);
    }

    @Test
    public void myRiskDetailClosesItsWaitDialogWhenTheServerFails() {
        seed(this, "旧井盖破损", "2", "4", "");
        MainActivity main = centre("banzhuren").get();
        click(main.findViewById(R.id.llCenter_risk_point));
        MyRiskListActivity mine = open(main, MyRiskListActivity.class);
        settled(mine);
        // Routing the detail request to a handler that returns null makes the detail load fail,
        // and settled then checks that its wait dialog closes.
        server.route("Risk/GetMyRiskDetail", request -> null);
        click(list(mine.getWindow().getDecorView(), R.id.recycler_view_list).getChildAt(0));
        settled(open(mine, MyRiskDetailActivity.class));
    }
}
