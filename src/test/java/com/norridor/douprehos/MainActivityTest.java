/*
 * Starts MainActivity as a leader and as a class teacher and checks the bottom tabs and the fan
 * menu opened from the centre button. Both roles share the tab checks in assertTabs. tapFanItem
 * opens the fan, taps one item and hands back the intent it started, which the test then confirms
 * with open. The leader also sees llMain4, which is gone for the class teacher, and the risk items
 * differ only in the ReleaseType extra they pass.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norridor.douprehos.EduController.MainController.HomeFragment;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.CenterController.FragmentCenter;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.HealthReportActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.SchoolHealthSituationActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.IssueNoticeActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.ReleaseRiskDangerActivity;

import org.junit.Test;

import androidx.fragment.app.FragmentTabHost;

public class MainActivityTest extends AppTestCase {

    /**
     * Fragment switching is not immediate, so the change to FragmentCenter after the third tab is
     * selected is awaited; the first and third tabs are identified by their label text.
     */
    private static void assertTabs(MainActivity main) {
        FragmentTabHost host = main.findViewById(R.id.tabhost);
        TabWidget tabs = host.getTabWidget();
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", ((TextView) tabs.getChildAt(0).findViewById(R.id.itemTextView)).getText().toString());
        assertEquals("个人中心", ((TextView) tabs.getChildAt(2).findViewById(R.id.itemTextView)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof HomeFragment);
        host.setCurrentTab(2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof FragmentCenter);
    }

    /** Opens the fan and taps the item; returns the activity the tap started. */
    private static Intent tapFanItem(MainActivity main, int item) {
        click(main.findViewById(R.id.ivMain1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMain_content).getVisibility());
        click(main.findViewById(item));
        // peek leaves the intent queued, so the caller can still check it with open.
        return shadowOf(main).peekNextStartedActivity();
    }

    @Test
    public void leaderGetsThreeTabsAndFiveFanItemsThatEachOpenTheirScreen() {
        MainActivity main = startMain("xiaozhang");
        assertTabs(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMain4).getVisibility());

        tapFanItem(main, R.id.llMain2);
        open(main, SchoolHealthSituationActivity.class);
        tapFanItem(main, R.id.llMain4);
        open(main, IssueNoticeActivity.class);
        int[] items = {R.id.llMain3, R.id.llMain5, R.id.llMain6};
        for (int i = 0; i < items.length; i++) {
            // Items llMain3, llMain5 and llMain6 must carry ReleaseType 3, 2 and 1 (3 - i for i =
            // 0, 1, 2); a missing extra reads as 0 and fails.
            assertEquals(3 - i, tapFanItem(main, items[i]).getIntExtra("ReleaseType", 0));
            open(main, ReleaseRiskDangerActivity.class);
        }
    }

    @Test
    public void classTeacherGetsFourFanItemsAndHealthAsksTheServer() {
        MainActivity main = startMain("banzhuren");
        assertTabs(main);
        assertEquals(View.GONE, main.findViewById(R.id.llMain4).getVisibility());

        // The return value is ignored here because the class teacher's health item starts its
        // screen only after a server reply, so that start is awaited instead.
        tapFanItem(main, R.id.llMain2);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        open(main, HealthReportActivity.class);
        assertEquals(1, tapFanItem(main, R.id.llMain6).getIntExtra("ReleaseType", 0));
        open(main, ReleaseRiskDangerActivity.class);
    }
}
