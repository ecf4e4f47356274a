/*
 * Exercises risk and hazard entry from its four ways in (home grid, fan menu, personal centre and
 * an inspection task), with photos, the assignment schedule screen and the refusals of both
 * screens. `entry` waits for the form's area and charger lists to load; `fill`, `pick`,
 * `choosePhoto` and `assign` then act on the form as a user would, and each test ends by reading
 * the single row the stub server stored. `assign` must run before release because it feeds
 * AssignmentSetActivity's result back into the entry through `receiveResult`. Failure cases route
 * a server call to a handler that returns null, or remove store rows, and then check that the form
 * stays open.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.CenterController.FragmentCenter;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskTaskListActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionDetailActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.AssignmentSetActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.ReleaseRiskDangerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import androidx.fragment.app.FragmentTabHost;
import stubserver.Store;

/** Risk entry (ReleaseRiskDangerActivity), its assignment screen and the inspection exception mode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RiskEntryTest extends AppTestCase {

    /**
     * Unlike the notice tests' grid helper, a missing title is not an error here; nothing is
     * tapped and the later `open` fails instead.
     */
    private static void tapGrid(MainActivity main, String title) {
        RecyclerView grid = main.findViewById(R.id.rvHome_part2);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.tvPart2_tittle).equals(title)) click(grid.getChildAt(i));
        }
    }

    /** Picks a row of the BottomDialog showing; returns the dialog's title and rows. */
    private static String pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lvBottom_list);
        String shown = ((TextView) dialog.findViewById(R.id.tvBottom_title)).getText() + ":";
        // Builds "title:row,row" from the dialog, for example "T:a,b", so a test can assert the
        // offered rows and the row can be found by its text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown += (i > 0 ? "," : "") + list.getAdapter().getItem(i);
        // Splitting on ':' and ',' assumes neither appears in the title or a row; with rows "a,b",
        // pick("b") finds index 1, and text that is missing gives -1.
        int row = Arrays.asList(shown.split(":")[1].split(",")).indexOf(text);
        // `performItemClick` calls the list's OnItemClickListener directly, without a laid-out row
        // view.
        list.performItemClick(null, row, row);
        return shown;
    }

    private static String text(Activity activity, int id) {
        // Looks the view up through the window's decor view, so any view attached to the
        // activity's window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the entry screen the activity started, once its areas and chargers have arrived. */
    private static ReleaseRiskDangerActivity entry(Activity from) {
        ReleaseRiskDangerActivity entry = open(from, ReleaseRiskDangerActivity.class);
        // Picking an area or charger before these private lists fill would find no rows, so the
        // wait reads them through reflection.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(entry, "listAreaName")).isEmpty()
                && !((List<?>) ReflectionHelpers.getField(entry, "listChargersName")).isEmpty());
        return entry;
    }

    /** Title, level, area, point (null: none) and content of the entry form. */
    private static void fill(ReleaseRiskDangerActivity entry, String area, String point) {
        ((EditText) entry.findViewById(R.id.etRisk_title)).setText("楼梯扶手松动");
        ((EditText) entry.findViewById(R.id.etRisk_content)).setText("东侧扶手两颗螺丝脱落");
        click(entry.findViewById(R.id.llRisk_grade));
        pick("较大风险");
        click(entry.findViewById(R.id.llRisk_area));
        pick(area);
        if (point != null) {
            // The point is only chosen once the latest dialog has closed, so that the next
            // `getLatestDialog` returns the point dialog and not one still open from the area
            // choice.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            click(entry.findViewById(R.id.llRisk_point));
            pick(point);
        }
    }

    /** A noisy JPEG picture (hundreds of KB) of side x side pixels. */
    private static File picture(File file, int side) throws IOException {
        int[] pixels = new int[side * side];
        // Seeding the Random with the side makes each picture the same on every run.
        Random random = new Random(side);
        // Opaque random colours defeat JPEG compression, so a 600-pixel side at quality 95 comes
        // out above 100 KB.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        Bitmap bitmap = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Taps the photo and the camera or album row; returns the intent the app started. */
    private static Intent choosePhoto(ReleaseRiskDangerActivity entry, int row) {
        // The photo rows need mounted external storage and the camera and storage permissions, so
        // both are set up before the tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(entry.findViewById(R.id.ivRisk_picture));
        click(ShadowDialog.getLatestDialog().findViewById(row));
        // `getNextStartedActivity` also removes that intent from the queue of started activities.
        return shadowOf(entry).getNextStartedActivity();
    }

    /** Opens a picker, sets the date (last selectable year when later) or hh:00 and confirms. */
    static void pickTime(View opener, boolean later, int hour) {
        click(opener);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = picker.findViewById(R.id.npPicker_year);
        // Setting the year wheel to its maximum makes the end date later than a start left at the
        // default.
        if (later) year.setValue(year.getMaxValue());
        if (hour >= 0) {
            ((NumberPicker) picker.findViewById(R.id.npPicker_hour)).setValue(hour);
            ((NumberPicker) picker.findViewById(R.id.npPicker_minute)).setValue(0);
        }
        click(picker.findViewById(R.id.tvPicker_confirm));
    }

    /** Taps the named rows (handlers' rows or weekday boxes) in the dialog showing, then its confirm. */
    static void tick(int listId, int confirmId, String... names) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(listId);
        List<String> wanted = Arrays.asList(names);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Handler rows are tapped as a whole and matched by their name label; in the weekday
            // dialog the checkbox itself carries the text and takes the tap.
            TextView name = row.findViewById(listId == R.id.rvChoose_handles ? R.id.tvHandlers_name : R.id.cbCheck_item);
            // Only laid-out children are scanned, so a wanted row must be visible in the dialog.
            if (wanted.contains(name.getText().toString())) click(listId == R.id.rvChoose_handles ? row : name);
        }
        click(dialog.findViewById(confirmId));
    }

    /** Taps 分派, sets the schedule on AssignmentSetActivity and hands its result back to the entry. */
    private static AssignmentSetActivity assign(ReleaseRiskDangerActivity entry, boolean inspection, String... handlers) {
        click(entry.findViewById(R.id.tvRisk_assigned));
        // The request is only peeked so that the intent stays queued for `open`, and is kept so
        // the result can be delivered for it later.
        Intent request = shadowOf(entry).peekNextStartedActivityForResult().intent;
        AssignmentSetActivity assign = open(entry, AssignmentSetActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The inspection and rectification tabs use the same id names with different prefixes, for
        // example llIndicator_date_start against llRectify_date_start, resolved by `id`.
        String tab = inspection ? "Indicator" : "Rectify";
        if (!inspection) click(assign.findViewById(R.id.set_rectification));
        // The start keeps the default date and the end moves to the last selectable year, one year
        // ahead as the stored HandleDate2 shows.
        pickTime(assign.findViewById(id("ll" + tab + "_date_start")), false, -1);
        pickTime(assign.findViewById(id("ll" + tab + "_date_end")), true, -1);
        click(assign.findViewById(id("ll" + tab + "_person")));
        tick(R.id.rvChoose_handles, R.id.tvChooseH_confirm, handlers);
        click(assign.findViewById(id("ll" + tab + "_weekday")));
        tick(R.id.rvChoose_weekdays, R.id.tvChooseW_confirm, "周一", "周日");
        if (inspection) {
            pickTime(assign.findViewById(R.id.llIndicatorT_start), false, 8);
            pickTime(assign.findViewById(R.id.llIndicatorT_end), false, 10);
        }
        click(assign.findViewById(id("tv" + tab + "_submit")));
        // The latest toast is the failure message, so a refused submit says why it was refused.
        assertTrue(ShadowToast.getTextOfLatestToast(), assign.isFinishing());
        // Hands the assignment's result code and intent to the entry as if AssignmentSetActivity
        // had returned, which is what makes the entry release.
        shadowOf(entry).receiveResult(request, shadowOf(assign).getResultCode(), shadowOf(assign).getResultIntent());
        return assign;
    }

    private static int id(String name) {
        // Resolves a view id from its name; `getIdentifier` returns 0 when no such id exists.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.norridor.douprehos");
    }

    private Map<String, String> onlyRisk() {
        List<Map<String, String>> risks = server.store.table("risks");
        assertEquals(1, risks.size());
        return risks.get(0);
    }

    private static Map<String, String> row(String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < pairs.length; i += 2) row.put(pairs[i], pairs[i + 1]);
        return row;
    }

    private static String fields(Map<String, String> row, String... keys) {
        // Joins the values in the order given with "|"; a missing key shows as "null", an empty
        // value as nothing between bars.
        return Arrays.stream(keys).map(row::get).collect(Collectors.joining("|"));
    }

    /** Opens the fan menu and its item, which starts the entry screen. */
    private static ReleaseRiskDangerActivity fan(MainActivity main, int item) {
        click(main.findViewById(R.id.ivMain1));
        click(main.findViewById(item));
        return entry(main);
    }

    private static void assertRefused(View button, String toast) {
        click(button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeGridEntryWithCameraPhotoGoesToTheChosenCharger() throws IOException {
        MainActivity main = startMain("xunjian");
        // Opening from the home grid gives the "上报" release button and hides the transfer row,
        // unlike the fan-menu entry.
        tapGrid(main, "风险录入");
        ReleaseRiskDangerActivity entry = entry(main);
        assertEquals("风险录入", text(entry, R.id.tvTopB_center));
        assertEquals("上报", text(entry, R.id.tvRisk_release));
        assertEquals(View.GONE, entry.findViewById(R.id.llRisk_transfer).getVisibility());
        fill(entry, "教学楼", "二楼走廊");

        Intent camera = choosePhoto(entry, R.id.photo_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written where the camera result is read from; result code 0xa1 with null
        // data stands for the camera returning.
        picture(new File(Environment.getExternalStorageDirectory(), "image/photo.jpg"), 400);
        entry.onActivityResult(0xa1, Activity.RESULT_OK, null);
        // The cancel icon becomes visible once the photo is attached, which is what the release
        // waits on.
        waitFor(() -> entry.findViewById(R.id.ivRisk_cancel).getVisibility() == View.VISIBLE);

        assertRefused(entry.findViewById(R.id.tvRisk_release), "请选择负责人");
        click(entry.findViewById(R.id.llRisk_person));
        // The charger dialog's title and its two rows, in order.
        assertEquals("负责人:张后勤,赵安全员", pick("赵安全员"));
        assertEquals("赵安全员", text(entry, R.id.tvRisk_person));
        click(entry.findViewById(R.id.tvRisk_release));
        waitFor(entry::isFinishing);

        Map<String, String> risk = onlyRisk();
        // Entry from the home grid is stored with RiskTypeCode 1 and status 1, with the chosen
        // area, point and charger ids.
        assertEquals("1|楼梯扶手松动|较大风险|A1|P2|u5|u6|1", fields(risk, "RiskTypeCode", "MainTitle", "RiskLever",
                "RiskAreaID", "AreaSonID", "PublisherID", "ChargeID", "status"));
        byte[] photo = server.store.files.get(risk.get("PublishImg"));
        // The stored photo decodes 400 pixels wide, so this picture was not scaled down.
        assertEquals(400, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
    }

    @Test
    public void fanMenuDangerAssignedForInspectionStoresTheSchedule() {
        MainActivity main = startMain("xiaozhang");
        // The fan-menu item gives the "危险录入" header and "发布" button, and no point is chosen.
        ReleaseRiskDangerActivity entry = fan(main, R.id.llMain5);
        assertEquals("危险录入", text(entry, R.id.tvTopB_center));
        assertEquals("发布", text(entry, R.id.tvRisk_release));
        fill(entry, "食堂", null);

        AssignmentSetActivity assign = assign(entry, true, "刘老师", "陈巡检");
        // The assignment screen was asked for RiskType 2, matching the stored RiskTypeCode.
        assertEquals("2", assign.getIntent().getStringExtra("RiskType"));
        waitFor(entry::isFinishing);

        Map<String, String> risk = onlyRisk();
        // An inspection assignment stores status 2 and checkType 1, the two handler ids, Monday
        // and Sunday as "1,0", one period of 08:00-10:00, and dates from today to the same day
        // next year.
        assertEquals("2||u1|2|1|u4,u5|1,0|08:00-10:00|" + Store.today() + "|" + LocalDate.now().plusYears(1) + "|",
                fields(risk, "RiskTypeCode", "AreaSonID", "ChargeID", "status", "checkType", "HandleIDs", "Weekdays",
                        "HandleTimes", "HandleDate1", "HandleDate2", "PublishImg"));
    }

    @Test
    public void centreAddWithLargeAlbumPhotoAssignedForRectification() throws IOException {
        MainActivity main = startMain("anquan");
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof FragmentCenter);
        click(main.findViewById(R.id.ivCenter_add));
        ReleaseRiskDangerActivity entry = entry(main);
        fill(entry, "教学楼", "一楼走廊");

        // an album picture over Luban's 100 KB is compressed from its file
        File album = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/album.jpg"), 600);
        // Guards the precondition the comment above states: the album file must exceed 100 KB.
        assertTrue(album.length() > 100 * 1024);
        assertEquals(Intent.ACTION_PICK, choosePhoto(entry, R.id.photo_gallery).getAction());
        // Result code 0xa0 with a file Uri stands for the album picker returning that picture.
        entry.onActivityResult(0xa0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        waitFor(() -> entry.findViewById(R.id.ivRisk_cancel).getVisibility() == View.VISIBLE);

        assign(entry, false, "陈巡检");
        waitFor(entry::isFinishing);
        Map<String, String> risk = onlyRisk();
        // A rectification assignment stores checkType 2 and no handling times.
        assertEquals("2|P1|2|2|u5|", fields(risk, "RiskTypeCode", "AreaSonID", "status", "checkType", "HandleIDs",
                "HandleTimes"));
        byte[] photo = server.store.files.get(risk.get("PublishImg"));
        // After compression the photo still decodes 600 pixels wide.
        assertEquals(600, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
    }

    /** houqin's task result today on the risk's inspection: a risk found, no photo. */
    private Map<String, String> taskFoundRisk(String riskId) {
        Map<String, String> task = row("RiskID", riskId, "InspectStatus", "2", "HandleID", "u3",
                "CompleteTime", Store.now(), "RiskRemark", "压力表指针在红区", "RiskImg", "");
        // The ID is set after insertion in the form risk id, underscore, today, underscore, 0.
        server.store.insert("taskResults", task).put("ID", riskId + "_" + Store.today() + "_0");
        return task;
    }

    /** houqin opens 安全巡检 from the home grid, then the first inspection's loaded detail. */
    private static SafeInspectionDetailActivity inspectionDetail() {
        MainActivity main = startMain("houqin");
        tapGrid(main, "安全巡检");
        SafeInspectionActivity inspections = open(main, SafeInspectionActivity.class);
        RecyclerView rows = inspections.findViewById(R.id.recycler_view_fragment);
        // The rows arrive after a load, so the first row exists only once the RecyclerView has
        // children.
        waitFor(() -> rows.getChildCount() > 0);
        click(rows.getChildAt(0));
        SafeInspectionDetailActivity detail = open(inspections, SafeInspectionDetailActivity.class);
        // The detail waits for the latest dialog to close before its views are used.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    @Test
    public void inspectionExceptionFromTheTaskListIsTransferredAndPointsBackAtItsRecord() {
        // an inspection by houqin today, whose task found a risk (no photo)
        Map<String, String> risk = row("RiskTypeCode", "3", "MainTitle", "灭火器过期", "RiskLever", "一般风险",
                "RiskAreaID", "A2", "AreaSonID", "P3", "CheckItems", "后厨灭火器", "PublishImg", "", "PublisherID", "u1",
                "ChargeID", "u1", "F_DepartmentId", "S1", "LastRiskID", "", "checkType", "1", "HandleDate1", Store.today(),
                "HandleDate2", LocalDate.now().plusDays(7).toString(), "HandleTimes", "00:00-23:59", "Weekdays", "",
                "HandleIDs", "u3", "CompleteTime", "", "ImproveRemark", "", "ImproveImg", "", "status", "3");
        // An inspection risk with status 3 and checkType 1 that u3 handles from today for seven
        // days.
        String riskId = server.store.insert("risks", risk).get("ID");
        Map<String, String> task = taskFoundRisk(riskId);

        SafeInspectionDetailActivity detail = inspectionDetail();
        click(detail.findViewById(R.id.tvInspectionD_detail));
        RiskTaskListActivity tasks = open(detail, RiskTaskListActivity.class);
        // The task list is opened with TypeIn 5 from the inspection detail.
        assertEquals(5, tasks.getIntent().getIntExtra("TypeIn", 0));
        RecyclerView taskRows = tasks.findViewById(R.id.rvRisk_task);
        // The task's status row only opens an entry once the private `riskBean` has been loaded.
        waitFor(() -> taskRows.getChildCount() > 0 && ReflectionHelpers.getField(tasks, "riskBean") != null);
        click(taskRows.getChildAt(0).findViewById(R.id.llRiskT_status));

        ReleaseRiskDangerActivity entry = entry(tasks);
        // The point label is filled after the form opens, so the test waits for it before reading
        // the rest.
        waitFor(() -> text(entry, R.id.tvRisk_point).equals("后厨"));
        // Title, level and area come from the risk and the content from the task's remark, under
        // the "巡检异常处理" header.
        assertEquals("巡检异常处理|灭火器过期|一般风险|食堂|压力表指针在红区", String.join("|", text(entry, R.id.tvTopB_center),
                text(entry, R.id.etRisk_title), text(entry, R.id.tvRisk_grade), text(entry, R.id.tvRisk_area),
                text(entry, R.id.etRisk_content)));
        click(entry.findViewById(R.id.llRisk_person));
        pick("张后勤");
        click(entry.findViewById(R.id.tvRisk_release));
        waitFor(entry::isFinishing);

        // The handed-on risk is found by LastRiskID pointing back at the original record.
        Map<String, String> handed = server.store.select("risks", r -> r.get("LastRiskID").equals(riskId)).get(0);
        assertEquals("3|一般风险|P3|压力表指针在红区|u3|1|", fields(handed, "RiskTypeCode", "RiskLever", "AreaSonID",
                "CheckItems", "ChargeID", "status", "PublishImg"));
        // The original risk's status becomes "2" and the task's InspectStatus becomes "3".
        assertEquals("2", risk.get("status"));
        assertEquals("3", task.get("InspectStatus"));
    }

    @Test
    public void entryRefusesMissingFieldsInOrderNeedsNoPhotoAndDropsThePointOfAnotherArea() {
        MainActivity main = startMain("anquan");
        ReleaseRiskDangerActivity entry = fan(main, R.id.llMain3);
        View release = entry.findViewById(R.id.tvRisk_release);
        // Each release is refused until the next field is given: title, grade, area, content, then
        // charger.
        assertRefused(release, "请输入标题");
        ((EditText) entry.findViewById(R.id.etRisk_title)).setText("配电箱未上锁");
        assertRefused(release, "请选择隐患等级");
        click(entry.findViewById(R.id.llRisk_grade));
        pick("低风险");
        // The point cannot be chosen before an area, and assignment is refused before an area too.
        assertRefused(entry.findViewById(R.id.llRisk_point), "请先选择隐患区域");
        assertRefused(release, "请选择隐患区域");
        assertRefused(entry.findViewById(R.id.tvRisk_assigned), "请选择隐患区域");
        // None of the refused taps started another activity.
        assertEquals(null, shadowOf(entry).getNextStartedActivity());
        click(entry.findViewById(R.id.llRisk_area));
        pick("教学楼");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(entry.findViewById(R.id.llRisk_point));
        pick("一楼走廊");
        click(entry.findViewById(R.id.llRisk_area));
        pick("食堂");
        // Changing the area clears the point chosen for the previous area back to its placeholder.
        assertEquals("请选择隐患点位", text(entry, R.id.tvRisk_point));
        assertRefused(release, "请输入检查详情");
        ((EditText) entry.findViewById(R.id.etRisk_content)).setText("一楼配电箱");
        assertRefused(release, "请选择负责人");
        click(entry.findViewById(R.id.llRisk_person));
        pick("张后勤");
        // a refusal by the server keeps the form
        Map<String, String> me = server.store.find("users", "F_UserId", "u6");
        // Removing user u6 makes the server answer "用户不存在"; the form stays open and no risk is
        // stored.
        server.store.table("users").remove(me);
        click(release);
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!entry.isFinishing() && server.store.table("risks").isEmpty());
        // With the user row restored, the same form releases without being filled again.
        server.store.table("users").add(me);
        click(release);
        waitFor(entry::isFinishing);
        Map<String, String> risk = onlyRisk();
        // No point and no photo are stored as empty strings, so a photo is not required.
        assertEquals("3|A2||", fields(risk, "RiskTypeCode", "RiskAreaID", "AreaSonID", "PublishImg"));
    }

    @Test
    public void assignmentRefusesAnIncompleteOrDisorderedSchedule() {
        MainActivity main = startMain("anquan");
        ReleaseRiskDangerActivity entry = fan(main, R.id.llMain6);
        fill(entry, "食堂", "后厨");
        click(entry.findViewById(R.id.tvRisk_assigned));
        // Tapping 分派 hides the release button, so the entry can only be completed through the
        // assignment.
        assertEquals(View.GONE, entry.findViewById(R.id.tvRisk_release).getVisibility());
        AssignmentSetActivity assign = open(entry, AssignmentSetActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        View submit = assign.findViewById(R.id.tvIndicator_submit);
        assertRefused(submit, "请选择巡检日期");
        pickTime(assign.findViewById(R.id.llIndicator_date_start), false, -1);
        pickTime(assign.findViewById(R.id.llIndicator_date_end), false, -1);
        // An end date equal to the start is refused as soon as it is confirmed, and the refused
        // end is not kept, so submit still asks for dates.
        assertEquals("请选择合理的巡检日期", ShadowToast.getTextOfLatestToast());
        assertRefused(submit, "请选择巡检日期");
        pickTime(assign.findViewById(R.id.llIndicator_date_end), true, -1);
        assertRefused(submit, "请选择负责人");
        click(assign.findViewById(R.id.llIndicator_person));
        tick(R.id.rvChoose_handles, R.id.tvChooseH_confirm, "赵安全员");
        pickTime(assign.findViewById(R.id.llIndicatorT_start), false, 10);
        pickTime(assign.findViewById(R.id.llIndicatorT_end), false, 8);
        // An end time before the start time is refused on the pick and again on submit.
        assertEquals("请选择合理的巡检时间", ShadowToast.getTextOfLatestToast());
        assertRefused(submit, "请选择合理的巡检时间");
        for (int i = 0; i < 3; i++) click(assign.findViewById(R.id.add_time_date));
        // Three added periods are accepted and the fourth tap is refused, so four periods at most.
        assertRefused(assign.findViewById(R.id.add_time_date), "最多添加四个时间段");

        click(assign.findViewById(R.id.set_rectification));
        // The rectification tab keeps its own schedule, so dates set on the inspection tab do not
        // count there.
        assertRefused(assign.findViewById(R.id.tvRectify_submit), "请选择巡检日期");
        assertTrue(!assign.isFinishing() && server.store.table("risks").isEmpty());
    }

    @Test
    public void aFailedReleaseClosesTheLoadingAndKeepsTheForm() {
        // The add-risk route is given a handler that returns null, so the release fails.
        server.route("Release/AddRisk", request -> null);
        MainActivity main = startMain("xunjian");
        tapGrid(main, "风险录入");
        ReleaseRiskDangerActivity entry = entry(main);
        fill(entry, "食堂", null);
        click(entry.findViewById(R.id.llRisk_person));
        pick("赵安全员");
        click(entry.findViewById(R.id.tvRisk_release));
        waitFor(() -> "网络开小差了，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The private loading dialog field `dialog` must be closed while the form stays open.
        assertTrue(!((Dialog) ReflectionHelpers.getField(entry, "dialog")).isShowing() && !entry.isFinishing());
    }

    @Test
    public void inspectionTaskListOpensNoEntryWithoutItsRecord() {
        Map<String, String> risk = RiskHandleTest.seed(this, "灭火器过期", "3", "3", "1");
        risk.put("HandleIDs", "u3");
        taskFoundRisk(risk.get("ID"));
        SafeInspectionDetailActivity detail = inspectionDetail();
        // the record behind the tasks does not come
        server.route("Inspect/GetRiskHandleDetail", request -> null);
        click(detail.findViewById(R.id.tvInspectionD_detail));
        RiskTaskListActivity tasks = open(detail, RiskTaskListActivity.class);
        RecyclerView taskRows = tasks.findViewById(R.id.rvRisk_task);
        waitFor(() -> taskRows.getChildCount() > 0);
        click(taskRows.getChildAt(0).findViewById(R.id.llRiskT_status));
        assertEquals(null, shadowOf(tasks).getNextStartedActivity());
    }
}
