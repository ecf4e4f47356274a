/*
 * Tests the work-report screens and the avatar upload on `MineFragment`, which is hosted in
 * `MainActivity` after login. Each report page shows a wait dialog while its request runs.
 * `loaded` reads that dialog through reflection and waits for it to close, so every helper that
 * sends a request calls it afterwards. Seeded reports go into the stub server's store in insertion
 * order, and the lists are expected newest first. Tests swap server routes to a null reply or raw
 * text to reach the failure paths.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MainController.MineFragment;
import com.norridor.douprehos.EduController.MineController.WorkReportController.MineWorkReportFragment;
import com.norridor.douprehos.EduController.MineController.WorkReportController.SubmitWorkReportFragment;
import com.norridor.douprehos.EduController.MineController.WorkReportController.WorkReopotActivity;
import com.norridor.douprehos.EduController.MineController.WorkReportController.WorkReportCenterFragment;
import com.norridor.douprehos.EduUtils.CommonPreferences;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * Work reports, and MineFragment's avatar. Only MineFragment's "工作汇报" tile opens WorkReopotActivity,
 * and MineFragment is in no tab (MainTabBarController lists FragmentCenter), so the tests host it in
 * MainActivity after login.
 */
public class WorkReportTest extends AppTestCase {

    /** Logs in and hosts MineFragment in MainActivity's tab content, where it looks itself up. */
    private static MainActivity hostMine(String account) {
        MainActivity main = startMain(account);
        // `commitNow` adds the fragment synchronously, so its views can be found right after this
        // returns.
        main.getSupportFragmentManager().beginTransaction().add(R.id.contentLayout, new MineFragment()).commitNow();
        return main;
    }

    /** Hosts MineFragment with storage mounted and its permissions granted, and taps the head picture. */
    private static MainActivity tapHead(String account) {
        MainActivity main = hostMine(account);
        // The head-picture flow then runs with storage mounted and camera and storage permissions
        // already granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main.findViewById(R.id.ivMine_head));
        return main;
    }

    /** Logs in, taps MineFragment's "工作汇报" tile and waits until every page has loaded. */
    private static WorkReopotActivity openReports(String account) {
        MainActivity main = hostMine(account);
        RecyclerView grid = main.findViewById(R.id.rvMine_part);
        // The grid is read as soon as any cell exists, and the tile is found by its title.
        waitFor(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if ("工作汇报".equals(((TextView) cell.findViewById(R.id.tvMine_tittle)).getText().toString())) {
                click(cell);
                WorkReopotActivity reports = open(main, WorkReopotActivity.class);
                // Every hosted page is waited on, because each one loads on creation and an
                // unfinished request would race the test's own actions.
                for (Fragment page : reports.getSupportFragmentManager().getFragments()) loaded(page);
                return reports;
            }
        }
        throw new AssertionError("no 工作汇报 tile");
    }

    /** Waits until the page's request has been answered (its wait dialog is dismissed). */
    private static void loaded(Fragment page) {
        // The field name must match the fragment's private field. `MineFragment`'s wait dialog is
        // read from a different field, "dialog", further down.
        waitFor(() -> !ReflectionHelpers.<Dialog>getField(page, "sweetAlertDialog").isShowing());
    }

    private static ViewPager pager(WorkReopotActivity reports) {
        return reports.findViewById(R.id.workreport_view_page);
    }

    private static <F extends Fragment> F page(WorkReopotActivity reports, Class<F> type) {
        for (Fragment page : reports.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) return type.cast(page);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps the type field of the page, picks the type in the BottomDialog and waits for the reply. */
    private static void pickType(Fragment page, int field, String type) {
        click(page.getView().findViewById(field));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvBottom_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The item is matched by equality with the label string. `performItemClick` gets a
            // null view and the index as both position and id.
            if (list.getAdapter().getItem(i).equals(type)) list.performItemClick(null, i, i);
        }
        loaded(page);
    }

    /** Pulls the page's list down and runs the looper until the refresh has ended. */
    private static void pull(Fragment page) {
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.smart_refresh);
        // `autoRefresh` returns true only if a refresh actually starts. Otherwise the loop below
        // would wait for nothing.
        assertTrue(refresh.autoRefresh());
        // The loop stops after at most 200 rounds of 200 ms, about 40 s of virtual time, and the
        // assertion that follows fails if the refresh never ends.
        for (int i = 0; i < 200 && refresh.getState() != RefreshState.None; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            waitFor(() -> true);
        }
        assertEquals(RefreshState.None, refresh.getState());
    }

    /** The rows a list page shows, as "name|remark". */
    private static List<String> rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.smart_recycle);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            // Every row must show a non-empty time. Only name and remark go into the compared
            // string.
            assertTrue(((TextView) holder.itemView.findViewById(R.id.mine_report_time)).getText().length() > 0);
            rows.add(((TextView) holder.itemView.findViewById(R.id.mine_report_name)).getText() + "|"
                    + ((TextView) holder.itemView.findViewById(R.id.mine_report_detail)).getText());
        }
        return rows;
    }

    private static boolean emptyShown(Fragment page) {
        return page.getView().findViewById(R.id.llEmpty_bg).getVisibility() == View.VISIBLE;
    }

    private void report(String userId, String name, String type, String remark) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("F_UserId", userId);
        row.put("Publisher", name);
        row.put("Remark", remark);
        row.put("ReportType", type);
        server.store.insert("reports", row);
    }

    /** Reports of u1, u3, u4 and u5, u6 (who report to u3); u3 and u4 report to u2, u2 to u1. */
    private void seedReports() {
        // Insertion order fixes the expected newest-first order. For example, u4's "班级日报二" is
        // inserted after "班级日报一", so it is listed first.
        report("u1", "王校长", "1", "校长日报");
        report("u3", "张后勤", "1", "后勤日报");
        report("u4", "刘老师", "1", "班级日报一");
        report("u4", "刘老师", "2", "班级周报");
        report("u5", "陈巡检", "1", "巡检日报");
        report("u6", "赵安全员", "1", "安全日报");
        report("u4", "刘老师", "1", "班级日报二");
        report("u6", "赵安全员", "2", "安全周报");
    }

    private List<Map<String, String>> reportsOf(String userId) {
        // This selects the stored rows by `F_UserId`, so it checks what the server actually
        // received.
        return server.store.select("reports", r -> r.get("F_UserId").equals(userId));
    }

    @Test
    public void headPictureFromTheAlbumIsCroppedUploadedAndLoadedFromTheServer() throws Exception {
        MainActivity main = tapHead("banzhuren");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery));
        // The album pick is answered with a 40x30 JPEG written under `DCIM`.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/head.jpg");
        album.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", album);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));

        // the crop screen writes the square picture to the requested file and answers
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result is written 30x30 to the file the crop intent targets. A width of 30 on
        // download therefore proves that the cropped picture was uploaded, not the 40-wide
        // original.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "image/cropphoto.jpg"));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        String icon = server.store.find("users", "F_UserId", "u4").get("F_HeadIcon");
        String url = new CommonPreferences(main).getUserHeaderImg();
        // The stored preference URL is the base URL plus "files/" plus the icon path the server
        // recorded for u4.
        assertEquals(server.baseUrl() + "files/" + icon, url);
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(30, ImageIO.read(in).getWidth());
        }
    }

    @Test
    public void submitPostsTheTypedReportUnderThePickedType() {
        WorkReopotActivity reports = openReports("banzhuren");
        SubmitWorkReportFragment submit = page(reports, SubmitWorkReportFragment.class);
        // "周汇报" is stored as `ReportType` "2", and the publisher name comes from the logged-in
        // user u4.
        pickType(submit, R.id.work_report_category, "周汇报");
        EditText detail = submit.getView().findViewById(R.id.work_report_detail);
        detail.setText("本周完成安全检查");
        click(submit.getView().findViewById(R.id.submit_work_report));
        loaded(submit);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful post clears the typed text. A refused post keeps it, as tested further
        // down.
        assertEquals("", detail.getText().toString());
        List<Map<String, String>> stored = reportsOf("u4");
        assertEquals(1, stored.size());
        assertEquals("本周完成安全检查", stored.get(0).get("Remark"));
        assertEquals("2", stored.get(0).get("ReportType"));
        assertEquals("刘老师", stored.get(0).get("Publisher"));
    }

    @Test
    public void myReportsListTheUsersOwnReportsOfThePickedTypeNewestFirst() {
        seedReports();
        WorkReopotActivity reports = openReports("banzhuren");
        click(reports.findViewById(R.id.my_report));
        // The "my report" button moves the pager to page 1.
        assertEquals(1, pager(reports).getCurrentItem());
        MineWorkReportFragment mine = page(reports, MineWorkReportFragment.class);
        assertEquals(List.of("刘老师|班级日报二", "刘老师|班级日报一"), rows(mine));
        // The new report goes in only after the first load, so it appears only after the pull, and
        // it appears at the top.
        report("u4", "刘老师", "1", "班级日报三");
        pull(mine);
        assertEquals(List.of("刘老师|班级日报三", "刘老师|班级日报二", "刘老师|班级日报一"), rows(mine));

        pickType(mine, R.id.tvWork_report_category, "周汇报");
        assertEquals(List.of("刘老师|班级周报"), rows(mine));
        pickType(mine, R.id.tvWork_report_category, "月汇报");
        // A type with no reports empties the list and shows the placeholder.
        assertEquals(List.of(), rows(mine));
        assertTrue(emptyShown(mine));
    }

    @Test
    public void reportCentreListsTheReportsOfTheUsersSubordinates() {
        seedReports();
        WorkReopotActivity reports = openReports("houqin");
        click(reports.findViewById(R.id.report_center));
        assertEquals(2, pager(reports).getCurrentItem());
        WorkReportCenterFragment centre = page(reports, WorkReportCenterFragment.class);
        // This user is u3, and the centre shows only reports of u5 and u6, daily first by default.
        // u6's "安全日报" was inserted after u5's "巡检日报", so it comes first.
        assertEquals(List.of("赵安全员|安全日报", "陈巡检|巡检日报"), rows(centre));

        pickType(centre, R.id.chose_work_report_category, "周汇报");
        assertEquals(List.of("赵安全员|安全周报"), rows(centre));
    }

    @Test
    public void pagesFollowTheRole() {
        seedReports();
        // 校长: only the report centre, without the tab bar; it reaches down the whole chain.
        WorkReopotActivity leader = openReports("xiaozhang");
        assertEquals(1, pager(leader).getAdapter().getCount());
        assertEquals(View.GONE, leader.findViewById(R.id.top_category_lay).getVisibility());
        // The principal sees every daily report below them but not their own, newest first:
        // "班级日报二" (7th inserted), "安全日报" (6th), "巡检日报" (5th), "班级日报一" (3rd), "后勤日报" (2nd).
        assertEquals(List.of("刘老师|班级日报二", "赵安全员|安全日报", "陈巡检|巡检日报", "刘老师|班级日报一",
                "张后勤|后勤日报"), rows(page(leader, WorkReportCenterFragment.class)));

        // 班主任: submit and mine, no centre.
        WorkReopotActivity teacher = openReports("banzhuren");
        assertEquals(2, pager(teacher).getAdapter().getCount());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.top_category_lay).getVisibility());
        assertEquals(View.GONE, teacher.findViewById(R.id.work_center_lay).getVisibility());
    }

    @Test
    public void emptyTextIsRefusedAndARefusedPostKeepsTheText() {
        WorkReopotActivity reports = openReports("houqin");
        SubmitWorkReportFragment submit = page(reports, SubmitWorkReportFragment.class);
        click(submit.getView().findViewById(R.id.submit_work_report));
        // Empty text is refused with a toast; the assertion on the store below shows that nothing
        // reached it.
        assertEquals("请填写汇报内容", ShadowToast.getTextOfLatestToast());

        // The server no longer knows the user: its message shows and the typed text stays.
        server.store.table("users").removeIf(u -> "u3".equals(u.get("F_UserId")));
        EditText detail = submit.getView().findViewById(R.id.work_report_detail);
        detail.setText("日报");
        click(submit.getView().findViewById(R.id.submit_work_report));
        loaded(submit);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("日报", detail.getText().toString());
        assertTrue(server.store.select("reports", r -> true).isEmpty());
    }

    @Test
    public void failedHeadPictureUploadClosesTheWaitDialog() throws Exception {
        // A null reply for the avatar route makes the upload fail.
        server.route("User/EditAvatar", request -> null);
        MainActivity main = tapHead("banzhuren");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera));
        // The camera result is answered first. Then the crop output file is written, and only
        // after that is the crop result delivered.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "image/cropphoto.jpg"));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> "网络开小差了，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        // After the failed upload the fragment's own wait dialog must be closed.
        assertFalse(ReflectionHelpers.<Dialog>getField(mine, "dialog").isShowing());
    }

    @Test
    public void failedOrUnreadableRepliesEndTheWaitAndSaySo() {
        seedReports();
        WorkReopotActivity reports = openReports("houqin");
        SubmitWorkReportFragment submit = page(reports, SubmitWorkReportFragment.class);
        // A null reply for the add route makes the submit fail, and the generic network toast
        // appears.
        server.route("Report/AddReport", request -> null);
        ((EditText) submit.getView().findViewById(R.id.work_report_detail)).setText("日报");
        click(submit.getView().findViewById(R.id.submit_work_report));
        loaded(submit);
        assertEquals("网络开小差了...", ShadowToast.getTextOfLatestToast());

        // 两个列表：请求失败时等待框与下拉都结束；读不懂的应答清空列表、显示空页并提示
        Fragment[] lists = {page(reports, MineWorkReportFragment.class), page(reports, WorkReportCenterFragment.class)};
        for (int i = 0; i < 2; i++) {
            click(reports.findViewById(i == 0 ? R.id.my_report : R.id.report_center));
            Fragment list = lists[i];
            String path = i == 0 ? "Report/GetMyReport" : "Report/GetReportCenter";
            // Before the failure, the houqin account (u3) shows one report of its own and two in
            // the centre.
            assertEquals(i == 0 ? 1 : 2, rows(list).size());
            server.route(path, request -> null);
            pull(list);
            loaded(list);
            assertEquals("网络开小差了...", ShadowToast.getTextOfLatestToast());
            // A reply that is not JSON empties the list, shows the placeholder and toasts "数据异常".
            server.route(path, request -> StubServer.Reply.raw("not json"));
            pull(list);
            assertEquals(List.of(), rows(list));
            assertTrue(emptyShown(list));
            assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        }
    }
}
