/*
 * Robolectric tests for the houqin account's risk handling, driven through the real screens
 * against the test server's record store. seed writes records straight into that store, and the
 * tests read the same maps afterwards to check what each screen changed. The helpers run a fixed
 * order on each screen: open it, wait for its private wait dialog to close, then lay out its
 * RecyclerView so rows exist to tap. Private fields of the fragments and of the refresh layout are
 * reached by reflection, to fire refresh and load-more directly and to check whether a load is
 * still running.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.Model.RiskHandleDetailModel;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.*;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.AssignmentSetActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.ReleaseRiskDangerActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** 后勤（role 3）的风险处理：列表、详情与处理、巡检记录。 */
public class RiskHandleTest extends AppTestCase {

    /**
     * ViewPager of RiskHandleActivity; tab index 0 holds pending records, 1 records in processing
     * and 2 finished ones.
     */
    private static final int PAGER = R.id.vp_risk_handle;

    /** A stored record of S1 handed to houqin (u3), published by banzhuren (u4). */
    static Map<String, String> seed(AppTestCase test, String title, String type, String status, String checkType) {
        // Only a non-empty checkType makes a planned record. It then gets a window from yesterday
        // to three days ahead and the handler u5, and only checkType "1" also gets a time slot.
        boolean plan = !checkType.isEmpty();
        // Key and value alternate in this array, so its length must stay even for the loop below
        // to pair them.
        String[] pairs = {"RiskTypeCode", type, "MainTitle", title, "RiskLever", "重大风险", "RiskAreaID", "A1",
                "AreaSonID", "P1", "CheckItems", "查看" + title, "PublishImg", "upload/p.jpg", "PublisherID", "u4",
                "ChargeID", "u3", "F_DepartmentId", "S1", "LastRiskID", "", "checkType", checkType,
                "HandleDate1", plan ? LocalDate.now().minusDays(1).toString() : "",
                "HandleDate2", plan ? LocalDate.now().plusDays(3).toString() : "",
                "HandleTimes", checkType.equals("1") ? "08:00-09:00" : "", "Weekdays", "", "HandleIDs", plan ? "u5" : "",
                "CompleteTime", "", "ImproveRemark", "", "ImproveImg", "", "status", status};
        // LinkedHashMap keeps the columns in the order written above.
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) r.put(pairs[i], pairs[i + 1]);
        // The tests use the returned map as the stored record: some add fields to it after
        // seeding, and all read status changes from it after a screen has saved.
        return test.server.store.insert("risks", r);
    }

    /** MainActivity of the account on its 个人中心 tab. */
    static ActivityController<MainActivity> centre(String account) {
        // Builds MainActivity with the login intent for the account and password "123456", then
        // runs it through setup().
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login(account, "123456")).setup();
        ((FragmentTabHost) main.get().findViewById(R.id.tabhost)).setCurrentTab(2);
        // Switching to tab 2 does not build the tab's views at once, so this waits until the
        // waiting counter exists before any test reads it.
        waitFor(() -> main.get().findViewById(R.id.tvCenter_waiting) != null);
        return main;
    }

    static String text(Activity activity, int id) {
        // Searches from the decor view, so any view in the activity's window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void shown(Activity activity, int visibility, int... ids) {
        // Checks each id against the same visibility, for example View.GONE for every button a
        // finished record must hide.
        for (int id : ids) assertEquals(visibility, activity.findViewById(id).getVisibility());
    }

    static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // RecyclerView adds row views only while it is laid out. Measuring it 1080 wide and at
        // most 5000 tall, then laying it out at that size, lets getChildAt return rows the test
        // can read and tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    static RecyclerView rows(View page) {
        // Row list of a pager page, using the id shared by the fragments of both test classes.
        return list(page, R.id.recycler_view_fragment);
    }

    /** Waits until the activity or fragment has closed its wait dialog. */
    static void settled(Object screen) {
        // Reads the private field named "dialog" by reflection, so the screen must own a Dialog
        // under that name. A screen whose load fails keeps this waiting until waitFor gives up.
        waitFor(() -> !((Dialog) ReflectionHelpers.getField(screen, "dialog")).isShowing());
    }

    /** Taps a row and opens the screen it starts, loaded. */
    static <A extends Activity> A openRow(Activity from, View row, Class<A> type) {
        // The tap has to come first, because open picks up the activity that the tap started.
        click(row);
        A screen = open(from, type);
        settled(screen);
        return screen;
    }

    static void pick(int index) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvBottom_list)).performItemClick(null, index, 0);
        // The choice posts its work to the main looper, so the looper is idled before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows a tab of the pager; returns its fragment once loaded. */
    static Fragment tab(FragmentActivity activity, int pager, int index) {
        ((ViewPager) activity.findViewById(pager)).setCurrentItem(index);
        // Idling lets the pager create or attach the fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the fragment by the tag the pager adapter gives it, "android:switcher:" plus pager
        // id plus ":" plus index, e.g. "android:switcher:<PAGER>:2" for the finished tab.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index);
        settled(fragment);
        return fragment;
    }

    static void loadMore(View root, int id) {
        // The layout is kept as Object because it is passed both to reflection and, after a cast,
        // to the listener.
        Object layout = root.findViewById(id);
        ((OnLoadMoreListener) ReflectionHelpers.getField(layout, "mLoadMoreListener")).onLoadMore((RefreshLayout) layout);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a remark and takes a camera photo in the remark dialog, then submits it. */
    static void submitRemark(Activity activity, String remark) throws Exception {
        // The remark dialog is the most recently shown one; the picture view and submit button are
        // looked up inside it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInspectionR_content)).setText(remark);
        // Permissions are granted before the picture tap, so the tap starts the camera intent that
        // the next line picks up.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(dialog.findViewById(R.id.ivInspectionR_picture));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // An 8 by 8 JPEG is written to image/photo.jpg in external storage, where the activity
        // looks for the camera shot once the result arrives.
        File photo = new File(Environment.getExternalStorageDirectory(), "image/photo.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Sends RESULT_OK with null data back for the camera request, so the photo is found by its
        // file path alone.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(dialog.findViewById(R.id.tvInspectionR_submit));
    }

    /**
     * Ten status "3" records plus one status "1" record make the 11 the waiting counter must show,
     * so both statuses count as waiting.
     */
    @Test
    public void pendingRecordClosedWithRiskMovesToFinishedInTheListsAndCounts() throws Exception {
        // Ten older records fill the first page of the pending tab; the record under test is
        // seeded last.
        for (int i = 0; i < 10; i++) seed(this, "旧记录" + i, "1", "3", "");
        Map<String, String> risk = seed(this, "楼梯扶手松动", "1", "1", "");
        ActivityController<MainActivity> centre = centre("houqin");
        MainActivity main = centre.get();
        // The counter fills in after the activity is set up, so it is waited for instead of read
        // once.
        waitFor(() -> text(main, R.id.tvCenter_waiting).equals("11"));
        assertEquals("0", text(main, R.id.tvCenter_finish));
        click(main.findViewById(R.id.llCenter_title22));
        RiskHandleActivity handle = open(main, RiskHandleActivity.class);
        Fragment pending = tab(handle, PAGER, 0);
        View page = pending.getView();
        // The first page holds 10 rows, so one load-more is needed to reach all 11.
        loadMore(page, R.id.refresh_layout_fragment);
        waitFor(() -> rows(page).getAdapter().getItemCount() == 11);
        // Row 0 is the record seeded last, which the next two asserts confirm.
        View row = rows(page).getChildAt(0);
        assertEquals("需处理", text(row, R.id.tvRiskH_state));
        assertTrue(text(row, R.id.tvRiskH_content).endsWith("楼梯扶手松动"));
        click(row);
        // Keeps the intent of the detail request so its result can be sent back to the list later.
        Intent started = shadowOf(handle).peekNextStartedActivityForResult().intent;
        RiskHandleDetailActivity detail = open(handle, RiskHandleDetailActivity.class);
        settled(detail);
        // The list row says 需处理, but the detail of the same status "1" record says 待确认.
        assertEquals("待确认", text(detail, R.id.tvRiskHD_state));
        shown(detail, View.GONE, R.id.tvRiskHD_task);
        shown(detail, View.VISIBLE, R.id.tvRiskHD_improve, R.id.tvRiskHD_over);

        click(detail.findViewById(R.id.tvRiskHD_over));
        // The yes button of the two-choice dialog leads on to the remark dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo_yes));
        submitRemark(detail, "扶手已松脱");
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Closing with a risk stores status "4" along with the remark, and the photo path starts
        // with "upload/".
        assertEquals("4", risk.get("status"));
        assertEquals("扶手已松脱", risk.get("ImproveRemark"));
        assertTrue(risk.get("ImproveImg").startsWith("upload/"));

        // 返回后从第一页重新加载，不重复
        shadowOf(handle).receiveResult(started, Activity.RESULT_OK, null);
        // After the result, the pending list reloads from page one: 10 rows are left, not the 11
        // shown before, and no rows are repeated.
        settled(pending);
        assertEquals(10, rows(page).getAdapter().getItemCount());
        View done = rows(tab(handle, PAGER, 2).getView()).getChildAt(0);
        assertEquals("已完成", text(done, R.id.tvRiskH_state));
        RiskHandleDetailActivity closed = openRow(handle, done, RiskHandleDetailActivity.class);
        assertEquals("扶手已松脱", text(closed, R.id.tvRiskHD_reply_content));
        shown(closed, View.GONE, R.id.tvRiskHD_improve, R.id.tvRiskHD_over, R.id.tvRiskHD_task);
        // Pausing and resuming the main screen makes it fetch the counters again: 1 finished and
        // 10 waiting.
        centre.pause().resume();
        waitFor(() -> text(main, R.id.tvCenter_finish).equals("1"));
        assertEquals("10", text(main, R.id.tvCenter_waiting));
    }

    /**
     * Rows are shown newest first, so rows 0, 1 and 2 are leak, lamp and fence, in reverse order
     * of seeding.
     */
    @Test
    public void homeGridRecordsAreRectifiedOrClosedWithoutRisk() throws Exception {
        Map<String, String> fence = seed(this, "围栏破损", "1", "1", "");
        Map<String, String> lamp = seed(this, "灯管闪烁", "2", "1", "");
        Map<String, String> leak = seed(this, "水管漏水", "3", "1", "");
        MainActivity main = startMain("houqin");
        // The houqin home grid must show 风险处理 as its first item, and tapping it opens the same
        // handling screen.
        View item = list(main.getWindow().getDecorView(), R.id.rvHome_part2).getChildAt(0);
        assertEquals("风险处理", text(item, R.id.tvPart2_tittle));
        click(item);
        RiskHandleActivity handle = open(main, RiskHandleActivity.class);
        View page = tab(handle, PAGER, 0).getView();

        RiskHandleDetailActivity detail = openRow(handle, rows(page).getChildAt(0), RiskHandleDetailActivity.class);
        assertEquals("水管漏水", text(detail, R.id.tvRiskHD_title));
        shown(detail, View.VISIBLE, R.id.tvRiskHD_improve);
        // Rectifying goes straight to the remark dialog and stores status "4" with the remark.
        click(detail.findViewById(R.id.tvRiskHD_improve));
        submitRemark(detail, "已更换水管");
        waitFor(detail::isFinishing);
        assertEquals("4", leak.get("status"));
        assertEquals("已更换水管", leak.get("ImproveRemark"));

        RiskHandleDetailActivity other = openRow(handle, rows(page).getChildAt(1), RiskHandleDetailActivity.class);
        click(other.findViewById(R.id.tvRiskHD_over));
        // Answering no in the two-choice dialog closes the record without a risk and stores status
        // "5".
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo_no));
        waitFor(other::isFinishing);
        assertEquals("5", lamp.get("status"));

        // 待确认的记录由负责人分派整改（指派设置 RiskType 5）
        RiskHandleDetailActivity third = openRow(handle, rows(page).getChildAt(2), RiskHandleDetailActivity.class);
        click(third.findViewById(R.id.tvRiskHD_assign));
        // The assignment request must carry RiskType "5".
        ShadowActivity.IntentForResult request = shadowOf(third).peekNextStartedActivityForResult();
        assertEquals("5", request.intent.getStringExtra("RiskType"));
        AssignmentSetActivity assign = open(third, AssignmentSetActivity.class);
        settled(assign);
        click(assign.findViewById(R.id.set_rectification));
        // Sets the start and end of the rectification window with RiskEntryTest's picker helper,
        // then ticks 陈巡检 as the handler.
        RiskEntryTest.pickTime(assign.findViewById(R.id.llRectify_date_start), false, -1);
        RiskEntryTest.pickTime(assign.findViewById(R.id.llRectify_date_end), true, -1);
        click(assign.findViewById(R.id.llRectify_person));
        RiskEntryTest.tick(R.id.rvChoose_handles, R.id.tvChooseH_confirm, "陈巡检");
        click(assign.findViewById(R.id.tvRectify_submit));
        waitFor(assign::isFinishing);
        // The assignment must store status "2", checkType "2" and handler u5 on the fence record.
        assertEquals("2|2|u5", fence.get("status") + "|" + fence.get("checkType") + "|" + fence.get("HandleIDs"));
        // Sends the assignment's own result code back to the detail, which must then close itself.
        shadowOf(third).receiveResult(request.intent, shadowOf(assign).getResultCode(), null);
        assertTrue(third.isFinishing());
    }

    @Test
    public void pushOpensTheProcessingTabWhoseTypePickerChoosesRectifications() {
        seed(this, "消防通道巡检", "1", "2", "1");
        seed(this, "围墙裂缝整改", "1", "2", "2");
        // jumpaType "4" in the login intent has MainActivity open RiskHandleActivity with pager
        // item 1 selected.
        Intent push = login("houqin", "123456").putExtra("jumpaType", "4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        RiskHandleActivity handle = open(main, RiskHandleActivity.class);
        assertEquals(1, ((ViewPager) handle.findViewById(PAGER)).getCurrentItem());
        Fragment processing = tab(handle, PAGER, 1);
        View page = processing.getView();
        // The processing tab starts filtered to 巡检, so only one of the two records shows.
        assertEquals(1, rows(page).getAdapter().getItemCount());
        assertTrue(text(rows(page).getChildAt(0), R.id.tvRiskH_content).endsWith("消防通道巡检"));
        assertEquals("处理中", text(rows(page).getChildAt(0), R.id.tvRiskH_state));

        click(page.findViewById(R.id.llRiskH_search_type));
        // Index 1 of the type picker selects 整改.
        pick(1);
        settled(processing);
        assertEquals("整改", text(page, R.id.tvRiskH_search_type));
        assertEquals(1, rows(page).getAdapter().getItemCount());
        assertTrue(text(rows(page).getChildAt(0), R.id.tvRiskH_content).endsWith("围墙裂缝整改"));
        // 已分派的整改由处理人提交，负责人只查看
        RiskHandleDetailActivity detail = openRow(handle, rows(page).getChildAt(0), RiskHandleDetailActivity.class);
        assertEquals("整改", text(detail, R.id.tvRiskHD_check_type));
        // On an assigned rectification the handling, closing and task buttons are all hidden.
        shown(detail, View.GONE, R.id.tvRiskHD_improve, R.id.tvRiskHD_over, R.id.tvRiskHD_task);

        // 跳到远处的页面再回来（不带滑动动画，测试里动画走不完），页面视图重建后选择框仍只有两项
        ((ViewPager) handle.findViewById(PAGER)).setCurrentItem(3, false);
        View rebuilt = tab(handle, PAGER, 1).getView();
        click(rebuilt.findViewById(R.id.llRiskH_search_type));
        // The rebuilt page's picker must still offer exactly two types, and the 整改 filter must
        // still work on the rebuilt view.
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvBottom_list)).getAdapter().getCount());
        pick(1);
        settled(processing);
        assertEquals(1, rows(rebuilt).getAdapter().getItemCount());
        assertTrue(text(rows(rebuilt).getChildAt(0), R.id.tvRiskH_content).endsWith("围墙裂缝整改"));
    }

    @Test
    public void foundRiskOpensItsTaskRecordsWhoseNeedHandlingTaskGoesToEntry() {
        // A planned record in status "3" whose window starts yesterday, so its task list covers
        // yesterday and today.
        Map<String, String> risk = seed(this, "配电箱未上锁", "2", "3", "1");
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Adds yesterday's inspection result with InspectStatus "2", then gives it an ID built
        // from risk ID, date and index, e.g. "<ID>_<yesterday>_0".
        server.store.insert("taskResults", new LinkedHashMap<>(Map.of("RiskID", risk.get("ID"), "InspectStatus", "2",
                "HandleID", "u5", "CompleteTime", yesterday, "RiskRemark", "箱门敞开", "RiskImg", "upload/r.jpg")))
                .put("ID", risk.get("ID") + "_" + yesterday + "_0");
        MainActivity main = centre("houqin").get();
        click(main.findViewById(R.id.llCenter_title22));
        RiskHandleActivity handle = open(main, RiskHandleActivity.class);
        View row = rows(tab(handle, PAGER, 0).getView()).getChildAt(0);
        RiskHandleDetailActivity detail = openRow(handle, row, RiskHandleDetailActivity.class);
        assertEquals("需处理", text(detail, R.id.tvRiskHD_state));
        shown(detail, View.VISIBLE, R.id.tvRiskHD_over, R.id.tvRiskHD_task);
        click(detail.findViewById(R.id.tvRiskHD_task));
        // The task-record request must carry TypeIn 3.
        assertEquals(3, shadowOf(detail).getNextStartedActivityForResult().intent.getIntExtra("TypeIn", 0));
        RiskTaskListActivity tasks = open(detail, RiskTaskListActivity.class);
        settled(tasks);
        RecyclerView rows = list(tasks.getWindow().getDecorView(), R.id.rvRisk_task);
        // Two task rows: today's, which has no result yet, and yesterday's result.
        assertEquals(2, rows.getAdapter().getItemCount());
        View today = rows.getChildAt(0);
        assertEquals("待巡检", text(today, R.id.tvRiskT_status));
        click(today.findViewById(R.id.llRiskT_status));
        // Tapping the status of a task still waiting for inspection starts no activity.
        assertNull(shadowOf(tasks).peekNextStartedActivity());

        View need = rows.getChildAt(1);
        assertEquals("需处理", text(need, R.id.tvRiskT_status));
        assertEquals("箱门敞开", text(need, R.id.tvRiskT_content));
        click(need.findViewById(R.id.llRiskT_status));
        Intent entry = shadowOf(tasks).peekNextStartedActivity();
        // The 需处理 task opens the entry screen with ReleaseType 4, the record as ReleaseData and
        // the task's image.
        assertEquals(4, entry.getIntExtra("ReleaseType", 0));
        assertEquals("配电箱未上锁", ((RiskHandleDetailModel.DataBean) entry.getSerializableExtra("ReleaseData")).getMainTitle());
        assertEquals("upload/r.jpg", entry.getStringExtra("TaskImage"));
        open(tasks, ReleaseRiskDangerActivity.class);
    }

    /** Starts a pull refresh of the page's list, then picks a row of the dialog showing and asks for more, before the refresh's reply is let in. */
    static void pullPickAndLoadMore(View root, int id, int row) {
        // Nothing is idled between the three steps, so the picker tap and the load-more both
        // arrive while the refresh is still marked as running.
        Object layout = root.findViewById(id);
        ((OnRefreshListener) ReflectionHelpers.getField(layout, "mRefreshListener")).onRefresh((RefreshLayout) layout);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvBottom_list)).performItemClick(null, row, 0);
        loadMore(root, id);
    }

    static boolean loading(Fragment fragment) {
        // Reads the fragment's private isRefreshing and isLoadingMore flags; a list is busy while
        // either is true.
        return (boolean) ReflectionHelpers.getField(fragment, "isRefreshing") || (boolean) ReflectionHelpers.getField(fragment, "isLoadingMore");
    }

    /**
     * Port 1 on the loopback address is used as a server URL that requests cannot reach.
     */
    static final String DOWN = "http://127.0.0.1:1/";

    /** A load-more with the server down ends its load; the next one still brings the eleventh row. */
    static void loadMoreAfterAFailedOne(AppTestCase test, View page, Fragment list) {
        // Sends requests to the unreachable URL so the next load-more fails.
        EduApplication.setServerUrl(DOWN);
        loadMore(page, R.id.refresh_layout_fragment);
        waitFor(() -> !loading(list));
        // Restores the test server's address before the second load-more.
        EduApplication.setServerUrl(test.server.baseUrl());
        loadMore(page, R.id.refresh_layout_fragment);
        // With 10 rows shown, the eleventh row is on page 2. It only arrives if the failed load
        // did not move the page counter on, since that would make this load ask for page 3 and get
        // nothing.
        waitFor(() -> rows(page).getAdapter().getItemCount() == 11);
    }

    @Test
    public void handleListKeepsOneLoadAndTypeAtATimeAndEndsFailedLoads() {
        // Eleven 巡检 records fill more than one page, and one 整改 record is there for the type
        // filter.
        for (int i = 0; i < 11; i++) seed(this, "消防巡检" + i, "1", "2", "1");
        seed(this, "围墙裂缝整改", "1", "2", "2");
        MainActivity main = centre("houqin").get();
        click(main.findViewById(R.id.llCenter_title22));
        RiskHandleActivity handle = open(main, RiskHandleActivity.class);
        Fragment processing = tab(handle, PAGER, 1);
        View page = processing.getView();
        // 刷新中选的类型不生效，标签仍与列表一致；刷新中加载更多不翻页
        click(page.findViewById(R.id.llRiskH_search_type));
        pullPickAndLoadMore(page, R.id.refresh_layout_fragment, 1);
        waitFor(() -> !loading(processing));
        // The type picked during the refresh is not applied, so the label stays 巡检. The load-more
        // during the refresh adds no page, so 10 rows stay.
        assertEquals("巡检", text(page, R.id.tvRiskH_search_type));
        assertEquals(10, rows(page).getAdapter().getItemCount());

        // 网络失败：加载更多退回页码，对话框关闭
        loadMoreAfterAFailedOne(this, page, processing);
        // With the server down, changing the type must still close the wait dialog and show the
        // empty background.
        EduApplication.setServerUrl(DOWN);
        click(page.findViewById(R.id.llRiskH_search_type));
        pick(1);
        settled(processing);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llEmpty_bg).getVisibility());
    }

    @Test
    public void taskListClosesItsWaitDialogWhenOffline() {
        seed(this, "配电箱未上锁", "2", "3", "1");
        MainActivity main = centre("houqin").get();
        click(main.findViewById(R.id.llCenter_title22));
        RiskHandleActivity handle = open(main, RiskHandleActivity.class);
        View row = rows(tab(handle, PAGER, 0).getView()).getChildAt(0);
        RiskHandleDetailActivity detail = openRow(handle, row, RiskHandleDetailActivity.class);
        // The server URL is switched only after the detail has loaded, so only the task list's
        // request fails; its wait dialog must still close.
        EduApplication.setServerUrl(DOWN);
        click(detail.findViewById(R.id.tvRiskHD_task));
        settled(open(detail, RiskTaskListActivity.class));
    }
}
