/*
 * Robolectric tests of safety inspection. They cover the four-tab SafeInspectionActivity list
 * opened from the home grid, the inspection and rectification detail screens with their submit
 * dialogs, and the point list reached by reading a QR code from a picture. Seeding, list lookup,
 * tab access and settling come from RiskHandleTest's static helpers. plan adjusts a seeded
 * record's handlers, point and time slots. The tests read the same row maps after a submit to see
 * what the server stored. A detail is reached by tapping a row, reading the intent started for a
 * result, and opening that activity. Its result code is then fed back to the list so the list
 * reloads.
 */
package com.norridor.douprehos;

import static com.norridor.douprehos.RiskHandleTest.list;
import static com.norridor.douprehos.RiskHandleTest.loadMore;
import static com.norridor.douprehos.RiskHandleTest.rows;
import static com.norridor.douprehos.RiskHandleTest.seed;
import static com.norridor.douprehos.RiskHandleTest.settled;
import static com.norridor.douprehos.RiskHandleTest.shown;
import static com.norridor.douprehos.RiskHandleTest.tab;
import static com.norridor.douprehos.RiskHandleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norridor.douprehos.EduController.HomePageControler.ScanCodeInspectionController.ScanInspectionActivity;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskHandleDetailActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionDetailActivity;
import com.norridor.douprehos.zxing.activity.CaptureActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** 安全巡检的四个列表、巡检/整改详情与提交，以及扫巡检点二维码进入的列表。 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InspectionTest extends AppTestCase {

    /**
     * The view pager that holds the four tabs, passed to tab() with a tab index.
     */
    private static final int PAGER = R.id.vp_safe_inspection;

    /** A plan of S1 at a point (checkType 1 with today's slots, or 2), charged to houqin. */
    private Map<String, String> plan(String title, String checkType, String status, String handles, String point, String slots) {
        // The seed call gives the record's title, status and checkType. The following lines
        // overwrite its handlers and point.
        Map<String, String> risk = seed(this, title, "1", status, checkType);
        risk.put("HandleIDs", handles);
        risk.put("AreaSonID", point);
        // HandleTimes is a comma-separated list of "HH:mm-HH:mm" slots. Only checkType-1 plans get
        // slots.
        if (checkType.equals("1")) risk.put("HandleTimes", slots);
        return risk;
    }

    private static void tapGrid(MainActivity main, String title) {
        RecyclerView grid = list(main.getWindow().getDecorView(), R.id.rvHome_part2);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Clicks every laid-out cell with that title. With no match, nothing is clicked and
            // the next started activity stays null.
            if (text(grid.getChildAt(i), R.id.tvPart2_tittle).equals(title)) click(grid.getChildAt(i));
        }
    }

    /** The home tab's 安全巡检 list of the account. */
    private static ActivityController<SafeInspectionActivity> inspections(String account) {
        MainActivity main = startMain(account);
        tapGrid(main, "安全巡检");
        // setup() takes the list through create, start and resume. The controller is returned so
        // that a test can recreate the activity.
        return Robolectric.buildActivity(SafeInspectionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Types the remark and takes a camera photo in the remark dialog, then submits them. */
    private static void remark(Activity activity, String remark) throws Exception {
        // Takes the newest dialog, so this must run after the remark dialog has been opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInspectionR_content)).setText(remark);
        // Storage is mounted and the permissions are granted, so the picture tap starts the camera
        // instead of asking.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(dialog.findViewById(R.id.ivInspectionR_picture));
        Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Writes the photo the camera result stands for as a tiny 8x8 JPEG under external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "image/photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The delete icon shows once the picture is attached; submitting earlier would go without
        // it.
        waitFor(() -> dialog.findViewById(R.id.ivInspectionR_delete).getVisibility() == View.VISIBLE);
        click(dialog.findViewById(R.id.tvInspectionR_submit));
    }

    /** A picture holding the QR code of the text, or a blank one. */
    private static Uri picture(String code) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The bitmap starts all white so that only the QR modules are dark; a null code leaves it
        // blank.
        bitmap.eraseColor(0xFFFFFFFF);
        if (code != null) {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) if (matrix.get(x, y)) bitmap.setPixel(x, y, 0xFF000000);
        }
        // The file name uses the code, so a null code gives "DCIM/null.png".
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + code + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the picture in CaptureActivity's album; true when it read a code and closed. */
    private static boolean pickPicture(CaptureActivity capture, Uri picture) {
        click(capture.findViewById(R.id.tvCapture_pick));
        // The pick button is expected to start an ACTION_PICK intent, which is answered with the
        // picture's Uri.
        Intent album = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
        settled(capture);
        // Capture finishes only after it has read a code, so isFinishing tells a read from a
        // failure.
        return capture.isFinishing();
    }

    /** The home tab's 扫码巡检 reads the point's code from a picture; returns the point's list, loaded. */
    private static ScanInspectionActivity scan(String account, String code) throws Exception {
        MainActivity main = startMain(account);
        // Granted up front so the scan entry starts CaptureActivity without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapGrid(main, "扫码巡检");
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        CaptureActivity capture = open(main, CaptureActivity.class);
        // A blank picture must fail with a toast and leave the scanner open before the real code
        // is tried.
        assertFalse(pickPicture(capture, picture(null)));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(pickPicture(capture, picture(code)));
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(code, result.getStringExtra("ScanningCode"));
        // The scanner's result code and intent are handed to MainActivity, which then starts the
        // point's list.
        shadowOf(main).receiveResult(request, shadowOf(capture).getResultCode(), result);
        ScanInspectionActivity points = open(main, ScanInspectionActivity.class);
        settled(points);
        return points;
    }

    private static RecyclerView scanRows(Activity activity) {
        return list(activity.getWindow().getDecorView(), R.id.recycler_view_list);
    }

    /** The texts of the views, joined by "|". */
    private static String texts(View root, int... ids) {
        StringBuilder joined = new StringBuilder();
        // Each text after the first is preceded by "|" only once something is already in the
        // builder. For example, ids showing "A" and "B" give "A|B", but an empty first text
        // followed by "B" gives just "B".
        for (int id : ids) joined.append(joined.length() > 0 ? "|" : "").append(text(root, id));
        return joined.toString();
    }

    private static RecyclerView tasks(Activity detail) {
        return list(detail.getWindow().getDecorView(), R.id.rvInspection_detail);
    }

    @Test
    public void inspectorSeesTheFourTabsAndNarrowsThemByDate() {
        // Six plans. Five are handled by u5 and one by u4. Their statuses and checkTypes spread
        // them over the four tabs.
        plan("消防通道巡检", "1", "2", "u5", "P1", "08:00-09:00");
        Map<String, String> old = plan("上月巡检", "1", "3", "u5", "P1", "08:00-09:00");
        // This plan's period ended a month ago, so the today-to-today filter below must drop it.
        old.put("HandleDate1", LocalDate.now().minusMonths(2).toString());
        old.put("HandleDate2", LocalDate.now().minusMonths(1).toString());
        plan("围墙裂缝整改", "2", "2", "u5", "P2", "");
        plan("灭火器检查", "1", "4", "u5", "P3", "08:00-09:00");
        plan("护栏维修", "2", "6", "u5", "P1", "");
        plan("他人巡检", "1", "2", "u4", "P1", "08:00-09:00");
        SafeInspectionActivity inspections = inspections("xunjian").get();
        assertEquals("安全巡检", text(inspections, R.id.tvTopB_center));

        View page = tab(inspections, PAGER, 0).getView();
        // The first tab is expected to show two of u5's plans; the u4 plan is not among them.
        assertEquals(2, rows(page).getAdapter().getItemCount());
        View row = rows(page).getChildAt(1);
        // The expected period runs from yesterday to three days ahead, joined by "——".
        assertEquals("张后勤|" + LocalDate.now().minusDays(1) + "——" + LocalDate.now().plusDays(3) + "|消防通道巡检|处理中",
                texts(row, R.id.tvInspectionS_name, R.id.tvInspectionS_time, R.id.tvInspectionS_content, R.id.tvInspectionS_status));
        assertEquals("需处理", text(rows(page).getChildAt(0), R.id.tvInspectionS_status));
        // Index 0 is a placeholder so that array indexes match tab numbers 1 to 3.
        String[] tabs = {"", "围墙裂缝整改|处理中", "灭火器检查|巡检", "护栏维修|整改"};
        for (int i = 1; i < 4; i++) {
            RecyclerView rows = rows(tab(inspections, PAGER, i).getView());
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals(tabs[i], texts(rows.getChildAt(0), R.id.tvInspectionS_content, R.id.tvInspectionS_status));
        }

        // 只选一个日期不查询；今天到今天只留下期间含今天的巡检
        page = tab(inspections, PAGER, 0).getView();
        click(page.findViewById(R.id.llSearch_start_date));
        // Confirming the picker without changing it is expected to pick today, as the end-date
        // check shows.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvPicker_confirm));
        click(page.findViewById(R.id.tvSearch_submit));
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        // The refused query must leave the list as it was.
        assertEquals(2, rows(page).getAdapter().getItemCount());
        click(page.findViewById(R.id.llSearch_end_date));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvPicker_confirm));
        assertEquals(Store.today(), text(page, R.id.tvSearch_end_date));
        click(page.findViewById(R.id.tvSearch_submit));
        settled(tab(inspections, PAGER, 0));
        // Only the plan whose period contains today remains.
        assertEquals(1, rows(page).getAdapter().getItemCount());
        assertEquals("消防通道巡检", text(rows(page).getChildAt(0), R.id.tvInspectionS_content));
    }

    @Test
    public void rectificationReplyFromTheListIsStoredAndMovesTheRecordToFinished() throws Exception {
        Map<String, String> wall = plan("围墙裂缝整改", "2", "2", "u5", "P2", "");
        SafeInspectionActivity inspections = inspections("xunjian").get();
        View pending = tab(inspections, PAGER, 1).getView();
        click(rows(pending).getChildAt(0));
        Intent started = shadowOf(inspections).peekNextStartedActivityForResult().intent;
        SafeInspectionDetailActivity detail = open(inspections, SafeInspectionDetailActivity.class);
        settled(detail);
        assertEquals("围墙裂缝整改|教学楼|二楼走廊|整改|陈巡检|张后勤", texts(detail.getWindow().getDecorView(), R.id.tvInspectionD_title,
                R.id.tvInspectionD_area, R.id.tvInspectionD_point, R.id.tvInspectionD_type_task, R.id.tvXunjianren, R.id.tvducharen));
        // A rectification record shows no task list, reply or detail section before it is
        // answered.
        shown(detail, View.GONE, R.id.llInspectionD_task, R.id.llInspectionD_reply, R.id.tvInspectionD_detail);

        click(detail.findViewById(R.id.tvInspectionD_submit));
        assertEquals("整改提交", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvInspectionR_tittle));
        // Submitting an empty dialog is refused with a toast.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvInspectionR_submit));
        assertEquals("请填写整改描述", ShadowToast.getTextOfLatestToast());
        remark(detail, "裂缝已修补");
        waitFor(() -> detail.findViewById(R.id.llInspectionD_reply).getVisibility() == View.VISIBLE);
        // The stored row moves to status 4, takes the remark and keeps its point.
        assertEquals("4|裂缝已修补|P2", wall.get("status") + "|" + wall.get("ImproveRemark") + "|" + wall.get("AreaSonID"));
        // The stored image path must start with "upload/".
        assertTrue(wall.get("ImproveImg").startsWith("upload/"));
        assertEquals("裂缝已修补", text(detail, R.id.tvInspectionD_reply_content));
        shown(detail, View.GONE, R.id.tvInspectionD_submit);

        // The detail's result code goes back to the list, which reloads the tab.
        shadowOf(inspections).receiveResult(started, shadowOf(detail).getResultCode(), null);
        settled(tab(inspections, PAGER, 1));
        assertEquals(0, rows(pending).getAdapter().getItemCount());
        RecyclerView done = rows(tab(inspections, PAGER, 2).getView());
        // The record leaves the pending tab and is expected in tab 2.
        assertEquals("围墙裂缝整改|整改", texts(done.getChildAt(0), R.id.tvInspectionS_content, R.id.tvInspectionS_status));
    }

    @Test
    public void scannedPointLetsTheInspectorReportTodaysTasksAndItsListFollows() throws Exception {
        // Two all-day slots, so both tasks can be reported whenever the test runs.
        Map<String, String> exits = plan("消防通道巡检", "1", "2", "u5", "P1", "00:00-23:59,00:00-23:59");
        plan("他人巡检", "1", "2", "u4", "P1", "08:00-09:00");
        plan("食堂巡检", "1", "2", "u5", "P3", "08:00-09:00");
        ScanInspectionActivity points = scan("xunjian", "P1");
        assertEquals("巡检点风险列表", text(points, R.id.tvTopB_center));
        RecyclerView rows = scanRows(points);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The row of the u4 plan is marked as not operable for this inspector; the P3 plan does
        // not appear at this point.
        assertEquals("非处理人不可操作", text(rows.getChildAt(0), R.id.risk_code_mark));
        View row = rows.getChildAt(1);
        assertEquals("消防通道巡检|处理中|张后勤|巡检||" + exits.get("HandleDate1") + "至" + exits.get("HandleDate2"), texts(row,
                R.id.risk_code_title, R.id.risk_code_status, R.id.risk_code_public, R.id.risk_code_type, R.id.risk_code_mark, R.id.risk_code_time));

        click(row);
        Intent started = shadowOf(points).peekNextStartedActivityForResult().intent;
        SafeInspectionDetailActivity detail = open(points, SafeInspectionDetailActivity.class);
        // 详情和今日任务两个请求，先到的那个就关掉等待框
        waitFor(() -> detail.findViewById(R.id.tvInspectionD_detail).getVisibility() == View.VISIBLE
                && tasks(detail).getAdapter().getItemCount() == 2);
        shown(detail, View.VISIBLE, R.id.llInspectionD_task);
        // Reporting the first task with "no" records no risk and shows the inspector's name.
        click(tasks(detail).getChildAt(0).findViewById(R.id.tvTask_submit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo_no));
        waitFor(() -> text(tasks(detail).getChildAt(0), R.id.tvTask_state).equals("无风险"));
        assertEquals("陈巡检", text(tasks(detail).getChildAt(0), R.id.tvTask_name));

        click(tasks(detail).getChildAt(1).findViewById(R.id.tvTask_submit));
        // Answering "yes" opens the risk remark dialog instead of reporting at once.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo_yes));
        assertEquals("风险信息说明", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvInspectionR_tittle));
        remark(detail, "通道堆放杂物");
        waitFor(() -> text(tasks(detail).getChildAt(1), R.id.tvTask_state).equals("需处理"));
        assertEquals("通道堆放杂物", text(tasks(detail).getChildAt(1), R.id.tvTask_instruction));
        // A task result's ID is the record ID, today's date and the 0-based slot index, joined by
        // "_". The second slot of record X gives "X_<today>_1".
        Map<String, String> found = server.store.find("taskResults", "ID", exits.get("ID") + "_" + Store.today() + "_1");
        assertEquals("2|u5|通道堆放杂物", found.get("InspectStatus") + "|" + found.get("HandleID") + "|" + found.get("RiskRemark"));
        // A reported risk moves the record itself to status 3.
        assertEquals("3", exits.get("status"));

        // 巡检点列表随提交结果刷新
        shadowOf(points).receiveResult(started, shadowOf(detail).getResultCode(), null);
        settled(points);
        assertEquals(2, scanRows(points).getAdapter().getItemCount());
        // The reloaded list still has two rows, with this record now shown as 需处理.
        assertEquals("需处理", text(scanRows(points).getChildAt(1), R.id.risk_code_status));
    }

    @Test
    public void scannedPointOpensTheChargersRecordsForHandling() throws Exception {
        Map<String, String> mine = seed(this, "楼梯扶手松动", "1", "1", "");
        // houqin's own record at P2. The second record at P2 is charged to u6.
        mine.put("AreaSonID", "P2");
        seed(this, "窗户破损", "2", "1", "").putAll(Map.of("AreaSonID", "P2", "ChargeID", "u6"));
        ScanInspectionActivity points = scan("houqin", "P2");
        assertEquals("巡检点风险处理", text(points, R.id.tvTopB_center));
        RecyclerView rows = scanRows(points);
        assertEquals("窗户破损|待确认|非检查人不可操作", texts(rows.getChildAt(0), R.id.risk_code_title, R.id.risk_code_status, R.id.risk_code_mark));
        click(rows.getChildAt(1));
        Intent started = shadowOf(points).peekNextStartedActivityForResult().intent;
        // Both extras are strings, and IsHandle is "2" on this path.
        assertEquals("2|P2", started.getStringExtra("IsHandle") + "|" + started.getStringExtra("ScanningCode"));
        RiskHandleDetailActivity detail = open(points, RiskHandleDetailActivity.class);
        settled(detail);
        click(detail.findViewById(R.id.tvRiskHD_over));
        // Answering "no" to the close prompt ends the record and finishes the detail.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo_no));
        waitFor(detail::isFinishing);
        // The stored record moves to status 5, shown in the list as 未成立.
        assertEquals("5", mine.get("status"));
        shadowOf(points).receiveResult(started, shadowOf(detail).getResultCode(), null);
        settled(points);
        assertEquals("未成立", text(scanRows(points).getChildAt(1), R.id.risk_code_status));
    }

    @Test
    public void tasksAreReportedOnlyWhenScannedInTheirSlotAndNotTwice() throws Exception {
        LocalTime now = LocalTime.now();
        // 一天的头尾两分钟里没有更早或更晚的时段可试
        boolean slotsAround = now.isAfter(LocalTime.of(0, 1)) && now.isBefore(LocalTime.of(23, 58));
        // Three slots: 00:00-00:00 (already passed), 23:59-23:59 (not yet reached) and 00:00-23:59
        // (current).
        Map<String, String> exits = plan("消防通道巡检", "1", "2", "u5", "P1", "00:00-00:00,23:59-23:59,00:00-23:59");
        plan("他人巡检", "1", "2", "u4", "P1", "00:00-23:59");
        // 列表进入的详情不能提交巡检
        SafeInspectionActivity inspections = inspections("xunjian").get();
        click(rows(tab(inspections, PAGER, 0).getView()).getChildAt(0));
        SafeInspectionDetailActivity listed = open(inspections, SafeInspectionDetailActivity.class);
        waitFor(() -> tasks(listed).getAdapter().getItemCount() == 3);
        // A detail opened from the list refuses to report even a current slot.
        click(tasks(listed).getChildAt(2).findViewById(R.id.tvTask_submit));
        assertEquals("请到现场扫码巡检", ShadowToast.getTextOfLatestToast());

        ScanInspectionActivity points = scan("xunjian", "P1");
        // 非巡检人扫码只能查看
        click(scanRows(points).getChildAt(0));
        SafeInspectionDetailActivity other = open(points, SafeInspectionDetailActivity.class);
        waitFor(() -> !text(other, R.id.tvInspectionD_title).isEmpty());
        // A detail opened by someone who is not its inspector shows neither the tasks nor the
        // submit button.
        shown(other, View.GONE, R.id.llInspectionD_task, R.id.tvInspectionD_submit);

        click(scanRows(points).getChildAt(1));
        SafeInspectionDetailActivity detail = open(points, SafeInspectionDetailActivity.class);
        waitFor(() -> tasks(detail).getAdapter().getItemCount() == 3);
        if (slotsAround) {
            click(tasks(detail).getChildAt(0).findViewById(R.id.tvTask_submit));
            assertEquals("巡检时间已过", ShadowToast.getTextOfLatestToast());
            click(tasks(detail).getChildAt(1).findViewById(R.id.tvTask_submit));
            assertEquals("未到巡检时间", ShadowToast.getTextOfLatestToast());
        }
        // 别人已先提交的时段被服务器拒绝
        String slot = exits.get("ID") + "_" + Store.today() + "_2";
        // Stores a result for the third slot, by u4, under the slot's ID before this inspector
        // submits.
        server.store.insert("taskResults", new LinkedHashMap<>(Map.of("RiskID", exits.get("ID"), "InspectStatus", "1",
                "HandleID", "u4", "CompleteTime", Store.now(), "RiskRemark", "", "RiskImg", ""))).put("ID", slot);
        click(tasks(detail).getChildAt(2).findViewById(R.id.tvTask_submit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo_no));
        waitFor(() -> "该巡检任务已完成".equals(ShadowToast.getTextOfLatestToast()));
        settled(detail);
        // The rejected report leaves the detail's result cancelled, so the list would not reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
        // The earlier result by u4 is kept.
        assertEquals("u4", server.store.find("taskResults", "ID", slot).get("HandleID"));
    }

    @Test
    public void replyAfterTheListWasRecreatedLeavesTabsWithoutViewsAlone() throws Exception {
        Map<String, String> wall = plan("围墙裂缝整改", "2", "2", "u5", "P2", "");
        ActivityController<SafeInspectionActivity> controller = inspections("xunjian");
        click(rows(tab(controller.get(), PAGER, 1).getView()).getChildAt(0));
        Intent started = shadowOf(controller.get()).peekNextStartedActivityForResult().intent;
        SafeInspectionDetailActivity detail = open(controller.get(), SafeInspectionDetailActivity.class);
        settled(detail);
        // 详情打开期间列表页被重建（如旋转屏幕）
        controller.recreate();
        click(detail.findViewById(R.id.tvInspectionD_submit));
        remark(detail, "裂缝已修补");
        waitFor(() -> detail.findViewById(R.id.llInspectionD_reply).getVisibility() == View.VISIBLE);
        // The result goes to the new list instance, whose tabs may not have views yet.
        shadowOf(controller.get()).receiveResult(started, shadowOf(detail).getResultCode(), null);
        settled(tab(controller.get(), PAGER, 1));
        // Handling the result must not finish the recreated list.
        assertFalse(controller.get().isFinishing());
        assertEquals("4", wall.get("status"));
    }

    @Test
    public void failedReplyEndsTheWaitAndTheDialogShownAgainAsksForANewPicture() throws Exception {
        plan("围墙裂缝整改", "2", "2", "u5", "P2", "");
        SafeInspectionActivity inspections = inspections("xunjian").get();
        click(rows(tab(inspections, PAGER, 1).getView()).getChildAt(0));
        SafeInspectionDetailActivity detail = open(inspections, SafeInspectionDetailActivity.class);
        settled(detail);
        // From here on, a rectification reply fails.
        server.route("Inspect/DoImprove", request -> null);
        click(detail.findViewById(R.id.tvInspectionD_submit));
        remark(detail, "裂缝已修补");
        settled(detail);
        assertEquals(detail.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        click(detail.findViewById(R.id.tvInspectionD_submit));
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.etInspectionR_content)).setText("裂缝已修补");
        click(again.findViewById(R.id.tvInspectionR_submit));
        // The dialog opened again keeps no picture from the failed attempt, so submitting asks for
        // one.
        assertEquals("请上传相关图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedListLoadsEndTheirWaitAndAFailedLoadMoreKeepsItsPage() {
        plan("消防通道巡检", "1", "2", "u5", "P1", "08:00-09:00");
        Fragment tab = tab(inspections("xunjian").get(), PAGER, 0);
        View page = tab.getView();
        List<String> asked = new ArrayList<>();
        // From now on every list request fails and records the page it asked for.
        server.route("Inspect/GetSafeInspectList", request -> {
            asked.add(request.get("PageIndex"));
            return null;
        });
        Object layout = page.findViewById(R.id.refresh_layout_fragment);
        // Runs the refresh listener directly, read from the layout's private mRefreshListener
        // field.
        Runnable pull = () -> ((OnRefreshListener) ReflectionHelpers.getField(layout, "mRefreshListener")).onRefresh((RefreshLayout) layout);
        Runnable more = () -> loadMore(page, R.id.refresh_layout_fragment);
        // 下拉、加载更多各失败后都能再来；最后查询的等待框失败后关掉，清空的列表显示为空
        for (Runnable step : new Runnable[]{pull, more, more, pull, () -> click(page.findViewById(R.id.tvSearch_submit))}) {
            int toasts = ShadowToast.shownToastCount();
            step.run();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        }
        // The expected pages are pull 1, load-more 2, load-more 2, pull 1, search 1. The repeated
        // 2 shows that a failed load-more does not advance the page.
        assertEquals(List.of("1", "2", "2", "1", "1"), asked);
        assertFalse(((Dialog) ReflectionHelpers.getField(tab, "dialog")).isShowing());
        // The query empties the list, so the empty view shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.llEmpty_bg).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scannedPointPagesOnAfterAFailedPageStopsAtTheEndAndReloadsFromTheFirstAfterAResult() throws Exception {
        // Twelve records at P2, so a page of 10 leaves 2 for the second page.
        for (int i = 0; i < 12; i++) seed(this, "隐患" + i, "1", "1", "").put("AreaSonID", "P2");
        // The stock endpoint is read from the server's private route map so the wrapper can pass
        // requests through to it.
        StubServer.Endpoint list = ((Map<String, StubServer.Endpoint>) ReflectionHelpers.getField(server, "routes")).get("Scan/GetRiskHandleList");
        boolean[] down = {false};
        // While down[0] is set the route replies null; otherwise it answers as before.
        server.route("Scan/GetRiskHandleList", request -> down[0] ? null : list.handle(request));
        ScanInspectionActivity points = scan("houqin", "P2");
        View root = points.getWindow().getDecorView();
        assertEquals(10, scanRows(points).getAdapter().getItemCount());
        // 加载更多失败：提示后可再拉，取的仍是第二页
        down[0] = true;
        loadMore(root, R.id.refresh_layout_list);
        waitFor(() -> !points.isLoadingData());
        // The failed load-more shows a toast, and the next load still asks for page two.
        assertEquals("网络开小差了...", ShadowToast.getTextOfLatestToast());
        down[0] = false;
        loadMore(root, R.id.refresh_layout_list);
        waitFor(() -> scanRows(points).getAdapter().getItemCount() == 12);
        // 最后一页之后的空页：不再加载更多，也不报错
        ShadowToast.reset();
        loadMore(root, R.id.refresh_layout_list);
        // The page after the last is empty; it must end without a toast.
        waitFor(() -> !points.isLoadingData());
        assertNull(ShadowToast.getTextOfLatestToast());
        // autoLoadMore returns false, so the layout refuses to start another load.
        assertFalse(((RefreshLayout) points.findViewById(R.id.refresh_layout_list)).autoLoadMore());
        // 详情返回结果：从第一页重新加载
        click(scanRows(points).getChildAt(0));
        shadowOf(points).receiveResult(shadowOf(points).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settled(points);
        // A result from the detail reloads from page one, back to 10 rows.
        assertEquals(10, scanRows(points).getAdapter().getItemCount());
    }
}
