/*
 * Follows the camera video path. The top-right icon on the home tab opens `AreaListActivity`, an
 * area opens `VideoListActivity`, and a device opens `VideoDetailActivity`, whose WebView loads
 * the device page. `settle` pumps the looper in 200 ms steps until a list has finished loading and
 * refreshing, and only then are its rows read. `rows` binds every adapter position, so it counts
 * all items, while `tap` lays the list out and clicks an attached row. The detail test then checks
 * fullscreen entry through the WebChromeClient, survival across rotation, and a two-step back.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseListRefreshActivity;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.VideoManager.AreaListActivity;
import com.norridor.douprehos.EduController.MineController.VideoManager.VideoDetailActivity;
import com.norridor.douprehos.EduController.MineController.VideoManager.VideoListActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class VideoTest extends AppTestCase {

    /** Waits for the home tab's own area request, then taps the top-right video icon. */
    private static AreaListActivity areas(MainActivity main) {
        View icon = main.findViewById(R.id.ivTop_right);
        // The icon only becomes visible after the home tab's own area request has answered, so
        // tapping earlier would miss it.
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        click(icon);
        return settle(open(main, AreaListActivity.class));
    }

    /** Runs the looper (and the refresh animations) until the list has loaded. */
    private static <A extends Activity> A settle(A list) {
        RefreshLayout refresh = list.findViewById(R.id.refresh_layout_list);
        waitFor(() -> {
            // Advancing the clock inside the condition lets the refresh animation's timers run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Both conditions are required: the data flag can clear while the refresh layout is
            // still animating back to `None`.
            return !((BaseListRefreshActivity) list).isLoadingData() && refresh.getState() == RefreshState.None;
        });
        return list;
    }

    /** The names the list's rows show, top down. */
    private static List<String> rows(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // A fresh holder of view type 0 is bound for each position without any layout, so
            // every item is counted, not only the visible ones.
            RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
            rows.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tvArea_name)).getText().toString());
        }
        return names;
    }

    /** Taps the row with this name. */
    private static void tap(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recycler_view_list);
        // Zero measure specs and fixed 1080x1920 bounds give the list attached children that can
        // be clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvArea_name)).getText().toString())) {
                click(row);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String page(String url) throws Exception {
        // The page is fetched directly because Robolectric's WebView does not load it. This only
        // confirms what the server returns for that URL.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void areasListDevicesAndADeviceOpensItsVideoPageThatGoesFullScreenInLandscape() throws Exception {
        // This account sees two areas, while the principal's account sees three, so the area list
        // follows the logged-in user.
        AreaListActivity areas = areas(startMain("fuxiaozhang"));
        assertEquals(List.of("校门口", "操场"), rows(areas));

        tap(areas, "校门口");
        VideoListActivity devices = settle(open(areas, VideoListActivity.class));
        assertEquals(List.of("校门口东侧摄像头", "校门口西侧摄像头"), rows(devices));

        tap(devices, "校门口西侧摄像头");
        Intent intent = shadowOf(devices).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent and the controller is kept, so a
        // configuration change can be applied to this same instance later.
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        VideoDetailActivity detail = controller.get();
        assertEquals("校门口西侧摄像头", ((TextView) detail.findViewById(R.id.tvTopB_center)).getText().toString());
        WebView web = detail.findViewById(R.id.web_video);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "web/video?VideoId=V2", url);
        assertTrue(page(url).contains("<video"));

        // 页面里的视频进入全屏：加到 decor 上、全屏标志、横屏；旋转不重建
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // A plain View is handed over as the page's video, and its callback records the hide
        // request.
        View video = new View(detail);
        boolean[] hidden = {false};
        // 如 WebView：宿主关掉自定义视图后，页面退出全屏并回调 onHideCustomView
        chrome.onShowCustomView(video, () -> {
            hidden[0] = true;
            chrome.onHideCustomView();
        });
        ViewGroup decor = (ViewGroup) detail.getWindow().getDecorView();
        // The activity wraps the video in a holder, and that holder is what gets attached to the
        // decor view.
        View holder = (View) video.getParent();
        assertSame(decor, holder.getParent());
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        Configuration landscape = new Configuration(detail.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = 800;
        landscape.screenHeightDp = 400;
        // Rotation is applied through the controller. The same instance afterwards shows that the
        // activity handles the change itself instead of being recreated.
        controller.configurationChange(landscape);
        assertSame(detail, controller.get());
        assertSame(decor, holder.getParent());
        // Rotating must not end fullscreen, so the page's hide callback has not run.
        assertFalse(hidden[0]);

        // 返回先退出全屏并回到竖屏，再返回才关闭
        detail.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The first back runs the callback, detaches the holder, clears FLAG_FULLSCREEN and
        // requests portrait, but does not finish the activity.
        assertTrue(hidden[0]);
        assertEquals(null, holder.getParent());
        assertEquals(0, detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertFalse(detail.isFinishing());
        detail.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anAreaWithoutDevicesShowsTheEmptyList() {
        AreaListActivity areas = areas(startMain("xiaozhang"));
        assertEquals(List.of("校门口", "操场", "食堂"), rows(areas));

        tap(areas, "食堂");
        VideoListActivity devices = settle(open(areas, VideoListActivity.class));
        // An area with no devices yields an empty adapter, a visible empty placeholder and a
        // hidden list.
        assertEquals(List.of(), rows(devices));
        assertEquals(View.VISIBLE, devices.findViewById(R.id.llEmpty_bg).getVisibility());
        assertNotEquals(View.VISIBLE, devices.findViewById(R.id.recycler_view_list).getVisibility());
    }
}
