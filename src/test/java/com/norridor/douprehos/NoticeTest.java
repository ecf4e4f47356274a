/*
 * Drives the notice screens end to end under Robolectric against the stub server: publishing from
 * the form, the own, superior and school lists, and the detail screen. The private helpers find a
 * home-grid cell or a personal-centre tile, wait for a list to finish loading, read every row's
 * title, turn date-picker wheels and fill the publish form. Each test starts a main screen for one
 * account, acts through these helpers, then checks toasts, screen text and the rows in
 * `server.store`. `settle` has to run after anything that starts a list load, because `titles`
 * reads the adapter as it stands at that moment.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduController.HomePageControler.NoticeController.NoticeDetailActivity;
import com.norridor.douprehos.EduController.HomePageControler.NoticeController.NoticeListActivity;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.CenterController.FragmentCenter;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.IssueNoticeActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

public class NoticeTest extends AppTestCase {

    /** Taps the home grid entry with this title; returns the list or form it opens. */
    private static <A extends Activity> A homeGrid(MainActivity main, String title, Class<A> type) {
        RecyclerView grid = main.findViewById(R.id.rvHome_part2);
        // Only the cells the RecyclerView has laid out are counted, so the entry must be visible
        // in the grid without scrolling.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (title.equals(((TextView) cell.findViewById(R.id.tvPart2_tittle)).getText().toString())) {
                click(cell);
                return open(main, type);
            }
        }
        // Failing here rather than returning null points at the missing title instead of a later
        // NullPointerException.
        throw new AssertionError("no grid entry " + title);
    }

    /** Taps a tile of the 个人中心 tab; returns the list it opens. */
    private static NoticeListActivity centerTile(MainActivity main, int tile) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // Switching tabs commits the fragment later, so the tile does not exist until
        // FragmentCenter sits in contentLayout.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof FragmentCenter);
        click(main.findViewById(tile));
        return settle(open(main, NoticeListActivity.class));
    }

    /** Runs the looper (and the refresh animations) until the list has loaded. */
    private static NoticeListActivity settle(NoticeListActivity list) {
        RefreshLayout refresh = list.findViewById(R.id.refresh_layout_list);
        // At most 200 rounds: each advances the main looper 200 ms of virtual time, 40 s in all,
        // which also runs the refresh layout's animations until it is back in RefreshState.None.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (!list.isLoadingData() && refresh.getState() == RefreshState.None) return list;
            // Idling the looper does not wait for work on other threads; the real 10 ms pause
            // gives that work time to post its result before the next round.
            sleep();
        }
        throw new AssertionError("list still loading");
    }

    /**
     * Turns an interrupt into a test failure so that `settle` needs no throws clause.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The titles the list's rows show, top down. */
    private static List<String> titles(NoticeListActivity list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view_list);
        List<String> titles = new ArrayList<>();
        // A fresh holder of view type 0 is created and bound for every adapter position, so rows
        // scrolled out of view are read too, which `findViewHolderForAdapterPosition` would miss.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
            rows.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.notice_public_title)).getText().toString());
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Turns the wheels of the start or end date picker to the day, as a user does, and confirms. */
    private static void pickDate(NoticeListActivity list, int field, int year, int month, int day) {
        click(list.findViewById(field));
        Dialog picker = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.npPicker_year, R.id.npPicker_month, R.id.npPicker_day};
        int[] values = {year, month, day};
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = picker.findViewById(wheels[i]);
            int old = wheel.getValue();
            // `NumberPicker.setValue` does not notify the value-change listener, so the dialog's
            // listener is read through reflection and called with the old and new value, as a turn
            // of the wheel would.
            wheel.setValue(values[i]);
            NumberPicker.OnValueChangeListener turned = ReflectionHelpers.getField(wheel, "mOnValueChangeListener");
            turned.onValueChange(wheel, old, values[i]);
        }
        click(picker.findViewById(R.id.tvPicker_confirm));
    }

    /** Fills the form, picks the scope option (0-based) when given, and submits. */
    private static void publish(IssueNoticeActivity form, String title, String content, int scope) {
        ((EditText) form.findViewById(R.id.add_notice_title)).setText(title);
        ((EditText) form.findViewById(R.id.add_notice_content)).setText(content);
        // A negative scope leaves the scope unchosen, which the refusal test relies on.
        if (scope >= 0) {
            click(form.findViewById(R.id.chose_notice_scope));
            shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvBottom_list)).performItemClick(scope);
        }
        click(form.findViewById(R.id.submit_notice_info));
    }

    private Map<String, String> seedNotice(String title, String day) {
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("MainTitle", title);
        notice.put("Remark", title + "内容");
        // Every seeded notice has scope 1, publisher u2 and department S1, so its visibility
        // depends only on the viewing account.
        notice.put("Scope", "1");
        notice.put("PublisherID", "u2");
        notice.put("Publisher", "李副校长");
        notice.put("F_DepartmentId", "S1");
        // The fixed 09:00:00 time of day gives the text the detail screen shows after the day.
        notice.put("F_CreateDate", day + " 09:00:00");
        return server.store.insert("notices", notice);
    }

    @Test
    public void leaderPublishesTwoNoticesThatShowInOwnListAndReachTheirScopes() {
        MainActivity main = startMain("xiaozhang");
        click(main.findViewById(R.id.ivMain1));
        click(main.findViewById(R.id.llMain4));
        IssueNoticeActivity form = open(main, IssueNoticeActivity.class);
        // The form's option index and the stored Scope differ by one for this account: option 0 is
        // stored as "1" and option 1 as "2".
        publish(form, "运动会通知", "周五举行运动会", 0);
        waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The second form is opened from the home grid rather than the fan menu, so both ways into
        // the form are exercised.
        form = homeGrid(main, "发布通知", IssueNoticeActivity.class);
        publish(form, "主任会议", "下午三点开会", 1);
        waitFor(form::isFinishing);

        List<Map<String, String>> stored = server.store.table("notices");
        // Store rows come back in insertion order, so row 0 is the first notice published.
        assertEquals(List.of("运动会通知", "周五举行运动会", "1"),
                List.of(stored.get(0).get("MainTitle"), stored.get(0).get("Remark"), stored.get(0).get("Scope")));
        assertEquals("2", stored.get(1).get("Scope"));
        NoticeListActivity own = centerTile(main, R.id.llCenter_notice);
        assertEquals("我发布的通知", text(own, R.id.tvTopB_center));
        // The own list shows the newest notice first.
        assertEquals(List.of("主任会议", "运动会通知"), titles(own));

        // Both notices reach this account's superior-notice list, while the next account sees only
        // the scope-1 notice.
        NoticeListActivity higher = settle(homeGrid(startMain("houqin"), "上级通知", NoticeListActivity.class));
        assertEquals(List.of("主任会议", "运动会通知"), titles(higher));
        higher = settle(homeGrid(startMain("banzhuren"), "上级通知", NoticeListActivity.class));
        assertEquals(List.of("运动会通知"), titles(higher));
    }

    @Test
    public void schoolListPagesRefreshesFiltersByDateAndOpensARow() {
        // Eleven notices on days 1 to 11 of one month, so the first page of ten leaves exactly one
        // for the next page.
        for (int i = 1; i <= 11; i++) seedNotice("通知" + i, String.format("2026-03-%02d", i));
        MainActivity main = startMain("xiaozhang");
        NoticeListActivity list = settle(homeGrid(main, "通知管理", NoticeListActivity.class));
        RefreshLayout refresh = list.findViewById(R.id.refresh_layout_list);
        assertEquals(10, titles(list).size());
        assertTrue(refresh.autoLoadMore());
        settle(list);
        // The load-more page adds the oldest notice at index 10, which shows the list is ordered
        // newest first.
        assertEquals("通知1", titles(list).get(10));
        assertTrue(refresh.autoLoadMore());
        settle(list);
        assertEquals(11, titles(list).size());
        // After the second load-more returns no rows, a third request is refused.
        assertFalse("an empty page ends loading", refresh.autoLoadMore());

        // A refresh replaces the loaded rows with the first page again: ten rows, headed by
        // today's notice and then the newest seeded one.
        seedNotice("新通知", Store.today());
        assertTrue(refresh.autoRefresh());
        settle(list);
        assertEquals(List.of("新通知", "通知11"), titles(list).subList(0, 2));
        assertEquals(10, titles(list).size());

        // Days 2 to 4 of the seeded month; both ends are inclusive, so the filter returns three
        // notices, newest first.
        pickDate(list, R.id.llSearch_start_date, 2026, 3, 2);
        pickDate(list, R.id.llSearch_end_date, 2026, 3, 4);
        assertEquals("2026-03-02", text(list, R.id.tvSearch_start_date));
        click(list.findViewById(R.id.tvSearch_submit));
        settle(list);
        assertEquals(List.of("通知4", "通知3", "通知2"), titles(list));

        RecyclerView rows = list.findViewById(R.id.recycler_view_list);
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        NoticeDetailActivity detail = open(list, NoticeDetailActivity.class);
        assertEquals("通知4", text(detail, R.id.notice_detail_title));
        // The time line joins the creation time, two spaces and the publisher label.
        assertEquals("2026-03-04 09:00:00  发布人: 李副校长", text(detail, R.id.notice_detail_public_time));
        // The content is indented with two ideographic spaces (U+3000).
        assertEquals("\u3000\u3000通知4内容", text(detail, R.id.notice_detail_detail));
    }

    @Test
    public void dateFilterRefusesOneDateAndAnEndBeforeTheStart() {
        seedNotice("三月通知", "2026-03-05");
        seedNotice("今日通知", Store.today());
        MainActivity main = startMain("houqin");
        NoticeListActivity list = settle(homeGrid(main, "上级通知", NoticeListActivity.class));
        pickDate(list, R.id.llSearch_start_date, 2026, 3, 1);
        click(list.findViewById(R.id.tvSearch_submit));
        // A start date without an end date is refused on submit and the loaded rows stay
        // unfiltered.
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("今日通知", "三月通知"), titles(list));

        // 收到的健康状况 starts with today as both dates
        list = centerTile(main, R.id.llCenter_healthy);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // This list starts filtered to today in yyyy-MM-dd form, so only today's notice shows.
        assertEquals(List.of(today, today), List.of(text(list, R.id.tvSearch_start_date), text(list, R.id.tvSearch_end_date)));
        assertEquals(List.of("今日通知"), titles(list));
        pickDate(list, R.id.llSearch_end_date, 2026, 3, 5);
        click(list.findViewById(R.id.tvSearch_submit));
        // An end date before the start is refused with a toast; settling afterwards shows that no
        // reload replaced the rows.
        assertEquals("请选择合理的查询日期", ShadowToast.getTextOfLatestToast());
        settle(list);
        assertEquals(List.of("今日通知"), titles(list));
    }

    @Test
    public void publishRefusesAnEmptyTitleOrContentAndAMissingScope() {
        MainActivity main = startMain("houqin");
        click(main.findViewById(R.id.ivMain1));
        click(main.findViewById(R.id.llMain4));
        IssueNoticeActivity form = open(main, IssueNoticeActivity.class);
        // Title, content and scope are checked in that order, each refusal giving its own toast,
        // and nothing reaches the store.
        publish(form, "", "内容", -1);
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
        publish(form, "标题", "", -1);
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
        publish(form, "标题", "内容", -1);
        assertEquals("请选择发布范围", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("notices").isEmpty());

        click(form.findViewById(R.id.chose_notice_scope));
        Dialog scopes = ShadowDialog.getLatestDialog();
        assertEquals("发布范围", ((TextView) scopes.findViewById(R.id.tvBottom_title)).getText().toString());
        ListView options = scopes.findViewById(R.id.lvBottom_list);
        // This account gets a single scope option, stored as "3".
        assertEquals(1, options.getAdapter().getCount());
        shadowOf(options).performItemClick(0);
        assertEquals("所有下级", text(form, R.id.chose_notice_scope));
        click(form.findViewById(R.id.submit_notice_info));
        waitFor(form::isFinishing);
        assertEquals("3", server.store.table("notices").get(0).get("Scope"));
    }

    @Test
    public void aFailedPublishClosesTheLoadingAndKeepsTheForm() {
        // The add-notice route is given a handler that returns null, so the publish fails.
        server.route("Notice/AddNotice", request -> null);
        MainActivity main = startMain("xiaozhang");
        click(main.findViewById(R.id.ivMain1));
        click(main.findViewById(R.id.llMain4));
        IssueNoticeActivity form = open(main, IssueNoticeActivity.class);
        publish(form, "运动会通知", "周五举行运动会", 0);
        waitFor(() -> "网络开小差了...".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is read through reflection from the private field `sweetAlertDialog`;
        // it must be closed while the form stays open for another try.
        assertFalse(((Dialog) ReflectionHelpers.getField(form, "sweetAlertDialog")).isShowing());
        assertFalse(form.isFinishing());
    }
}
