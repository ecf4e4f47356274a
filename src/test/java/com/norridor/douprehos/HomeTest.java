/*
 * Robolectric tests of the home tab of MainActivity. Tests seed rows into the stub server's store
 * where they need them, start MainActivity as a named account, and wait until the server replies
 * reach the views. They then check what the views show and which activity a tap starts. The static
 * helpers find views inside the HomeFragment held in R.id.contentLayout, read TextView text, and
 * turn a tap into the Intent the activity recorded. The notice and risk helpers write to the
 * store, so they must run before startMain loads the data. Some tests replace a server route so
 * that replies fail, then check the toasts, the dialog and the retries.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduController.HomePageControler.NoticeController.NoticeDetailActivity;
import com.norridor.douprehos.EduController.HomePageControler.NoticeController.NoticeListActivity;
import com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController.SafeEducationActivity;
import com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController.SafeEducationDetailActivity;
import com.norridor.douprehos.EduController.HomePageControler.ScanCodeInspectionController.ScanInspectionActivity;
import com.norridor.douprehos.EduController.MainController.HomeFragment;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskHandleActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskInspectActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionDetailActivity;
import com.norridor.douprehos.EduController.MineController.VideoManager.AreaListActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.HealthReportActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.IssueNoticeActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.ReleaseRiskDangerActivity;
import com.norridor.douprehos.EduModel.HomePageModel.SuperNoticeModel;
import com.norridor.douprehos.EduUtils.MyBanner.DataBean;
import com.norridor.douprehos.zxing.activity.CaptureActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store;
import stubserver.StubServer;

public class HomeTest extends AppTestCase {

    /**
     * Looks up the HomeFragment again on every call, so it finds the current fragment after a tab
     * switch recreates it. The generic return lets callers assign the result to any View subtype
     * without a cast. A wrong type fails with ClassCastException at the assignment.
     */
    private static <V extends View> V view(MainActivity main, int id) {
        // The cast assumes the home tab's fragment is the one in the container.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        return home.getView().findViewById(id);
    }

    private static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The titles the list shows, row by row. */
    private static List<String> rows(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        // Reads only the children the RecyclerView has laid out, in child order, so rows outside
        // the layout are not in the result.
        for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i).findViewById(titleId)));
        return titles;
    }

    /** The activity the tap started (the health entry asks the server first). */
    private static Intent started(MainActivity main, View tapped) {
        click(tapped);
        // Polls with peek, which does not consume, instead of reading at once, because some taps
        // start their activity only after a server reply. The get below then consumes the Intent,
        // so the next call sees the following start.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent tapGrid(MainActivity main, int position) {
        // The position is the index of a laid-out grid cell. For example, 5 is the sixth title in
        // the lists the tests assert.
        return started(main, ((RecyclerView) view(main, R.id.rvHome_part2)).getChildAt(position));
    }

    private static Intent assertOpens(Class<?> type, Intent intent) {
        // Compares the component's class name only, and fails with NullPointerException if the
        // intent has no component. Returning the intent lets callers chain checks on its extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String shown(TextSwitcher ticker) {
        // Per the note on nextNotice, this matches a device only up to the ticker's first step.
        return text(ticker.getCurrentView());
    }

    /**
     * Waits for the ticker's next step; returns the notice a tap then opens. (Robolectric's
     * ViewAnimator shadow keeps its own child index, so after the first step the switcher's text
     * is not what a device shows; the tap reads the app's own position.)
     */
    private static String nextNotice(MainActivity main, TextSwitcher ticker) {
        // A change of the displayed child index is taken as one ticker step. waitFor keeps polling
        // until it happens.
        int now = ticker.getDisplayedChild();
        waitFor(() -> ticker.getDisplayedChild() != now);
        return noticeOpened(main, ticker);
    }

    private static String noticeOpened(MainActivity main, TextSwitcher ticker) {
        Intent intent = assertOpens(NoticeDetailActivity.class, started(main, ticker));
        // The tapped notice travels as a serialized SuperNoticeModel.DataBean under
        // "NOTICEDETAIL"; only its main title is returned.
        return ((SuperNoticeModel.DataBean) intent.getSerializableExtra("NOTICEDETAIL")).getMainTitle();
    }

    private void notice(String publisherId, String scope, String title) {
        // LinkedHashMap keeps the keys in insertion order. The department is always S1.
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("MainTitle", title);
        notice.put("Remark", title + "，请相互转告");
        notice.put("Scope", scope);
        notice.put("PublisherID", publisherId);
        // Publisher is copied from the users row whose F_UserId is publisherId, so the id must
        // name a seeded user.
        notice.put("Publisher", server.store.find("users", "F_UserId", publisherId).get("F_RealName"));
        notice.put("F_DepartmentId", "S1");
        server.store.insert("notices", notice);
    }

    /** A record assigned today, published and charged by houqin. */
    private String risk(String title, String handlers, String checkType, String status) {
        Map<String, String> risk = new LinkedHashMap<>();
        // keys and values are parallel arrays paired by index. For example, keys[11] "checkType"
        // takes values[11], the checkType argument. Both dates are today, and publisher and
        // charger are u3.
        String[] keys = {"MainTitle", "RiskTypeCode", "RiskLever", "RiskAreaID", "AreaSonID", "CheckItems", "PublishImg",
                "PublisherID", "ChargeID", "F_DepartmentId", "LastRiskID", "checkType", "HandleDate1", "HandleDate2",
                "HandleTimes", "Weekdays", "HandleIDs", "CompleteTime", "ImproveRemark", "ImproveImg", "status"};
        String[] values = {title, "1", "一般", "A1", "P1", "消防栓", "", "u3", "u3", "S1", "", checkType, Store.today(),
                Store.today(), "08:00-09:00", "", handlers, "", "", "", status};
        // The loop runs over keys.length, so the two arrays must keep the same length and order.
        for (int i = 0; i < keys.length; i++) risk.put(keys[i], values[i]);
        // Returns the ID the store gave the new row, so callers can match it against intent
        // extras.
        return server.store.insert("risks", risk).get("ID");
    }

    @Test
    public void bannerShowsTheStoredAdverts() {
        MainActivity main = startMain("houqin");
        assertEquals("您好，尊敬的张后勤", text(view(main, R.id.tvMain_title)));
        Banner banner = view(main, R.id.banner_home);
        // Two is the number of adverts in the store; the loop below checks each one.
        waitFor(() -> banner.getRealCount() == 2);
        List<Map<String, String>> adverts = server.store.table("adverts");
        for (int i = 0; i < adverts.size(); i++) {
            // Each banner item's imageUrl is the server base URL, then "files/", then the advert's
            // Img value.
            assertEquals(server.baseUrl() + "files/" + adverts.get(i).get("Img"),
                    ((DataBean) banner.getAdapter().getData(i)).imageUrl);
        }
        // 当前页的图片从服务器取回；Picasso 隔 200 ms 成批交回结果，所以等待时让时钟走
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // Polls until the ImageView of the current page has a drawable, advancing the main
        // looper's clock by 100 ms on each poll.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) pages.findViewHolderForAdapterPosition(banner.getCurrentItem())
                    .itemView.findViewById(R.id.ivBanner_image)).getDrawable() != null;
        });
    }

    @Test
    public void noticeTickerShowsTheSuperiorsNoticesInTurnAndATapOpensTheOneShown() {
        // Three notices: u1 with scope 1, u2 with scope 3, and one by u3, the account's own.
        notice("u1", "1", "全校消防演练");
        notice("u2", "3", "下周安全大检查");
        notice("u3", "1", "后勤自己发的通知");
        MainActivity main = startMain("houqin");
        TextSwitcher ticker = view(main, R.id.tvMain_notice);
        // The notice row becomes visible only once the reply with notices has been applied.
        waitFor(() -> view(main, R.id.home_notice_lay).getVisibility() == View.VISIBLE);

        // The ticker is expected to cycle over the two superiors' notices, starting with the
        // scope-3 one, and to wrap to it on the third step. houqin's own notice never appears.
        assertEquals("下周安全大检查", shown(ticker));
        assertEquals("下周安全大检查", noticeOpened(main, ticker));
        assertEquals("全校消防演练", nextNotice(main, ticker));
        assertEquals("全校消防演练", shown(ticker));
        assertEquals("下周安全大检查", nextNotice(main, ticker));
    }

    @Test
    public void leaderGridEntriesAndVideoIconOpenTheirScreens() {
        MainActivity main = startMain("xiaozhang");
        RecyclerView grid = view(main, R.id.rvHome_part2);
        // xiaozhang's grid has seven entries. The positions tapped below index into this list.
        assertEquals(Arrays.asList("风险查看", "通知管理", "发布通知", "风险处理", "安全巡检", "健康填报", "扫码巡检"),
                rows(grid, R.id.tvPart2_tittle));
        assertOpens(RiskInspectActivity.class, tapGrid(main, 0));
        // TypeFrom 0 marks the leader's notice management. The staff grids below pass 1 for
        // superior notices. A default of -1 makes a missing extra fail.
        assertEquals(0, assertOpens(NoticeListActivity.class, tapGrid(main, 1)).getIntExtra("TypeFrom", -1));
        assertOpens(IssueNoticeActivity.class, tapGrid(main, 2));
        assertOpens(RiskHandleActivity.class, tapGrid(main, 3));
        Intent inspections = assertOpens(SafeInspectionActivity.class, tapGrid(main, 4));
        // Entering from the grid passes an empty scanning code, unlike the scan flow, which passes
        // the scanned point.
        assertEquals("", inspections.getStringExtra("ScanningCode"));
        assertEquals(0, inspections.getIntExtra("TypeFrom", -1));
        // 还没有健康填报记录：服务器让打开填报页
        assertOpens(HealthReportActivity.class, tapGrid(main, 5));

        View video = view(main, R.id.ivTop_right);
        // The video icon appears only after its reply arrives, so the test waits before tapping
        // it.
        waitFor(() -> video.getVisibility() == View.VISIBLE);
        assertOpens(AreaListActivity.class, started(main, video));
        // xiaozhang has no inspection-task strip.
        assertEquals(View.GONE, view(main, R.id.llMain_inspection).getVisibility());
    }

    @Test
    public void logisticsAndStaffGetTheirOwnGridEntries() {
        MainActivity main = startMain("houqin");
        // houqin's grid, with the same seven-slot shape as the other roles but different entries.
        assertEquals(Arrays.asList("风险处理", "安全巡检", "上级通知", "安全知识", "院内制度", "健康填报", "扫码巡检"),
                rows(view(main, R.id.rvHome_part2), R.id.tvPart2_tittle));
        assertEquals(1, assertOpens(NoticeListActivity.class, tapGrid(main, 2)).getIntExtra("TypeFrom", -1));
        // 安全知识 and 院内制度 open the same activity and differ only by PAGETITLE.
        assertEquals("安全知识", assertOpens(SafeEducationActivity.class, tapGrid(main, 3)).getStringExtra("PAGETITLE"));
        assertEquals("院内制度", assertOpens(SafeEducationActivity.class, tapGrid(main, 4)).getStringExtra("PAGETITLE"));

        // A second MainActivity is started in the same test for the banzhuren account.
        MainActivity staff = startMain("banzhuren");
        assertEquals(Arrays.asList("安全巡检", "风险录入", "上级通知", "安全知识", "院内制度", "健康填报", "扫码巡检"),
                rows(view(staff, R.id.rvHome_part2), R.id.tvPart2_tittle));
        // ReleaseType is read with default 0, so a missing extra fails against the expected 1.
        assertEquals(1, assertOpens(ReleaseRiskDangerActivity.class, tapGrid(staff, 1)).getIntExtra("ReleaseType", 0));
    }

    @Test
    public void articleSectionsShowTheServersItemsAndOpenThem() {
        // Copies document d9, retitles the copy and stores it. The Webaddr is then set on the row
        // the insert returned, not on the local copy.
        Map<String, String> doc = new LinkedHashMap<>(server.store.find("docs", "ID", "d9"));
        doc.put("MainTitle", "考试前的心理调适");
        server.store.insert("docs", doc).put("Webaddr", "web/article?ID=" + doc.get("ID"));
        MainActivity main = startMain("houqin");
        // Parallel arrays: a store Section value and the RecyclerView that lists it.
        String[] sections = {"safe", "zhidu", "fangnishui", "xinli"};
        int[] lists = {R.id.rvHome_education, R.id.rvHome_system, R.id.rvHome_fangnishui, R.id.rvHome_xinlianquan};
        // The test goes on once the 心理 section is visible.
        waitFor(() -> view(main, R.id.llMain_xinlianquan).getVisibility() == View.VISIBLE);

        for (int s = 0; s < sections.length; s++) {
            String section = sections[s];
            // The expected titles are that section's store rows in store order, and the list must
            // show them in the same order.
            List<Map<String, String>> docs = server.store.select("docs", d -> section.equals(d.get("Section")));
            List<String> titles = new ArrayList<>();
            for (Map<String, String> d : docs) titles.add(d.get("MainTitle"));
            RecyclerView list = view(main, lists[s]);
            // The first section's rows use a different title view id from the other three.
            assertEquals(titles, rows(list, s == 0 ? R.id.tvSafeE_title : R.id.school_safe_title));
            // Taps the second row and expects the second document's Webaddr. Each section
            // therefore needs at least two items.
            Intent article = assertOpens(SafeEducationDetailActivity.class, started(main, list.getChildAt(1)));
            assertEquals(docs.get(1).get("Webaddr"), article.getStringExtra("requesturl"));
        }

        // Parallel arrays: each "more" link and the PAGETITLE it must pass. The 心理 link is checked
        // apart because it opens nothing.
        int[] more = {R.id.llMain_education_more, R.id.llMain_system_more, R.id.llMain_fangnishui_more};
        String[] pages = {"安全知识", "院内制度", "消防知识"};
        for (int i = 0; i < more.length; i++) {
            assertEquals(pages[i], assertOpens(SafeEducationActivity.class, started(main, view(main, more[i])))
                    .getStringExtra("PAGETITLE"));
        }
        click(view(main, R.id.llMain_xinlianquan_more));
        assertEquals("暂无更多内容", ShadowToast.getTextOfLatestToast());
        // The toast replaces any screen, so no activity may have been started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void classTeacherSeesTheirInspectionTasksTwoToAPage() {
        // Five records. Three have checkType 1 with u4 among their handlers, so the strip expects
        // three tasks. The checkType-2 record and u5's record are left out.
        String first = risk("教学楼消防栓巡检", "u4,u5", "1", "2");
        risk("操场器材巡检", "u4", "1", "3");
        risk("食堂燃气巡检", "u4", "1", "2");
        risk("围墙裂缝整改", "u4", "2", "2");
        risk("实验室巡检", "u5", "1", "2");
        MainActivity main = startMain("banzhuren");
        Banner banner = view(main, R.id.banner_inspection);
        // Three tasks at two per page make two pages.
        waitFor(() -> banner.getRealCount() == 2);
        assertEquals(View.VISIBLE, view(main, R.id.llMain_inspection).getVisibility());

        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView;
        // The first page is expected to list the most recently inserted task first: 食堂 (third),
        // then 操场 (second).
        assertEquals("食堂燃气巡检", text(page.findViewById(R.id.tvTwoLine_title1)));
        assertEquals("张后勤", text(page.findViewById(R.id.tvTwoLine_charger1)));
        // The period text joins HandleDate1 and HandleDate2 with 至; both are today here.
        assertEquals(Store.today() + "至" + Store.today(), text(page.findViewById(R.id.tvTwoLine_date1)));
        assertEquals("操场器材巡检", text(page.findViewById(R.id.tvTwoLine_title2)));

        // The second page sits at adapter position 2. It holds the one remaining task, so its
        // second slot is invisible.
        banner.setCurrentItem(2, false);
        waitFor(() -> pages.findViewHolderForAdapterPosition(2) != null);
        page = pages.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("教学楼消防栓巡检", text(page.findViewById(R.id.tvTwoLine_title1)));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.llTwoLine_two).getVisibility());
        Intent task = assertOpens(SafeInspectionDetailActivity.class, started(main, page.findViewById(R.id.llTwoLine_one)));
        assertEquals(first, task.getStringExtra("InspectionId"));
        // The task opens with its checkType and an empty scanning code, because it was not reached
        // by scanning.
        assertEquals("1", task.getStringExtra("CheckType"));
        assertEquals("", task.getStringExtra("ScanningCode"));
        // 没有可看的视频区域：不显示视频图标
        assertEquals(View.GONE, view(main, R.id.ivTop_right).getVisibility());
    }

    @Test
    public void scanAsksForTheCameraAndOpensTheScannedPoint() {
        MainActivity main = startMain("xunjian");
        // Child 6 is the seventh grid cell, 扫码巡检, for this account.
        View scan = ((RecyclerView) view(main, R.id.rvHome_part2)).getChildAt(6);
        click(scan);
        // Without the camera permission, the first tap asks for it instead of starting the
        // scanner.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Cleared so that the next read sees only what the permission result starts.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Granting in the shadow does not call back into the activity, so the test delivers an
        // all-granted result itself.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent capture = assertOpens(CaptureActivity.class, shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // A cancelled scan starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the permission held, a second tap goes straight to the scanner.
        capture = assertOpens(CaptureActivity.class, started(main, scan));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("ScanningCode", "P1"));
        Intent point = assertOpens(ScanInspectionActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("P1", point.getStringExtra("ScanningCode"));
        // A scan opens the point's list with the code and IsHandle true.
        assertTrue(point.getBooleanExtra("IsHandle", false));
    }

    @Test
    public void repliesThatLandAfterAQuickTabSwitchShowEachArticleAndNoticeOnce() {
        // Three notices by a superior, all with scope 3, so the ticker has three to cycle over.
        notice("u2", "3", "通知一");
        notice("u2", "3", "通知二");
        notice("u2", "3", "通知三");
        Intent toMain = login("houqin", "123456");
        MainActivity main;
        // 服务器答得慢：首页切走又切回后，两批回复才一起落到同一个首页上
        synchronized (server.store) {
            main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
            FragmentTabHost host = main.findViewById(R.id.tabhost);
            // Switching to tab 2 and back, running pending transactions each time, lets the home
            // fragment's view be rebuilt before any reply is applied.
            host.setCurrentTab(2);
            main.getSupportFragmentManager().executePendingTransactions();
            host.setCurrentTab(0);
            main.getSupportFragmentManager().executePendingTransactions();
        }
        waitFor(() -> view(main, R.id.llMain_xinlianquan).getVisibility() == View.VISIBLE);
        // Half a second of wall time lets any duplicate reply be applied before the counts are
        // read.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() >= settled);

        // Counts larger than 3 and 1 would mean both batches of replies were added to the lists.
        assertEquals(3, ((RecyclerView) view(main, R.id.rvHome_fangnishui)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) view(main, R.id.rvHome_xinlianquan)).getAdapter().getItemCount());
        // 只有一个计时器：一条通知停留三秒才走到下一条（三条依次是 通知三、通知二、通知一）
        List<String> order = Arrays.asList("通知三", "通知二", "通知一");
        TextSwitcher ticker = view(main, R.id.tvMain_notice);
        String notice = nextNotice(main, ticker);
        // After one step, the displayed child must stay the same for a full second. A second timer
        // would step sooner and fail this.
        int shownChild = ticker.getDisplayedChild();
        long second = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() >= second);
        assertEquals(shownChild, ticker.getDisplayedChild());
        // The next notice is the successor in order, wrapping with modulo 3. For example, 通知一 at
        // index 2 gives (2 + 1) % 3 = 0, which is 通知三.
        assertEquals(order.get((order.indexOf(notice) + 1) % 3), nextNotice(main, ticker));
    }

    @Test
    public void failedAdvertReplyShowsTheFailureAndIsAskedAgainOnResume() {
        // Counts the advert requests; every one of them fails.
        AtomicInteger asked = new AtomicInteger();
        server.route("Home/GetHomeAdv", request -> {
            asked.incrementAndGet();
            return StubServer.Reply.fail("广告读取失败");
        });
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, login("houqin", "123456")).setup();
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed reply leaves the banner empty.
        assertEquals(0, ((Banner) view(controller.get(), R.id.banner_home)).getRealCount());

        controller.pause().resume();
        // Two requests: one during setup and one on resume.
        waitFor(() -> asked.get() == 2);
    }

    @Test
    public void failedInspectionListArticlesAndAdvertsCloseTheWaitDialog() {
        for (String path : new String[]{"Inspect/GetSafeInspectList", "Doc/GetShouYeDoc", "Home/GetHomeAdv"}) {
            // A null reply from a route is expected to reach the app as a network error.
            server.route(path, request -> null);
        }
        MainActivity main = startMain("banzhuren");
        // One toast per failed request, so at least three.
        waitFor(() -> ShadowToast.shownToastCount() >= 3);
        assertEquals("网络开小差了，请稍后重试", ShadowToast.getTextOfLatestToast());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        // The fragment's wait dialog is private and read by reflection; after the three failures
        // it must be closed.
        assertFalse(ReflectionHelpers.<Dialog>getField(home, "dialog").isShowing());
    }
}
