/*
 * Drives the safety-education screens against the stub server. Tests seed `server.store` before
 * `startMain`, so the data is already there when the screens request it. They then open the list
 * screen from a home grid cell or a home "more" link. `openFromGrid`, `tabTitles` and
 * `waitForRows` build on each other: `waitForRows` polls `page()` until the pager's fragment has a
 * view, then polls `rows()` until the titles match. The tests cover per-category tabs, search
 * limited to the selected tab, the article detail WebView, and downloading an attachment that is
 * then opened through the FileProvider.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController.SafeEducationActivity;
import com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController.SafeEducationDetailActivity;
import com.norridor.douprehos.EduController.MainController.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SafeEducationTest extends AppTestCase {

    /** Stores an article of the category (on no home section). */
    private void seedDoc(String id, String typeId, String title, String brief) {
        // A LinkedHashMap keeps the columns in insertion order. `Content` repeats the brief, so
        // search can match either field. `Webaddr` is relative: the detail test expects the
        // WebView to load `server.baseUrl()` followed by it, e.g. "web/article?ID=d4".
        Map<String, String> doc = new LinkedHashMap<>();
        doc.put("ID", id);
        doc.put("ArticleTypeID", typeId);
        doc.put("Section", "");
        doc.put("MainTitle", title);
        doc.put("Brief", brief);
        doc.put("Content", brief);
        doc.put("CoverImg", "cover/doc.png");
        doc.put("Webaddr", "web/article?ID=" + id);
        server.store.table("docs").add(doc);
    }

    /** Taps the home grid cell with this title. */
    private static SafeEducationActivity openFromGrid(MainActivity main, String title) {
        RecyclerView grid = main.findViewById(R.id.rvHome_part2);
        // The wait only succeeds once exactly seven cells are attached, so a change in the home
        // grid's size stalls every test that uses this helper.
        waitFor(() -> grid.getChildCount() == 7);
        // Every cell whose title matches is clicked. If none matches, nothing is clicked here and
        // `open` below is left to fail.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tvPart2_tittle)).getText().toString())) {
                click(grid.getChildAt(i));
            }
        }
        return open(main, SafeEducationActivity.class);
    }

    private static ViewGroup tabStrip(SafeEducationActivity safe) {
        XTabLayout tabs = safe.findViewById(R.id.tab_safe);
        // Selection of position 0 is the signal that the categories have arrived and the tabs
        // exist. The layout's first child is treated as the strip that holds one view per tab.
        waitFor(() -> tabs.getSelectedTabPosition() == 0);
        return (ViewGroup) tabs.getChildAt(0);
    }

    private static List<String> tabTitles(SafeEducationActivity safe) {
        ViewGroup strip = tabStrip(safe);
        List<String> titles = new ArrayList<>();
        // Each tab view is cast to TextView, so the tab's text is read directly from its view.
        for (int i = 0; i < strip.getChildCount(); i++) titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        return titles;
    }

    /** The list view of the tab's page. */
    private static View page(SafeEducationActivity safe, int tab) {
        ViewPager pager = safe.findViewById(R.id.vp_safe);
        // This returns null while the pager has no adapter, i.e. before the categories load.
        // `getView()` can also be null until the fragment is created, which is why `waitForRows`
        // polls for a non-null result.
        return pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** Waits until the tab's list shows the titles (each row also shows its brief), in order. */
    private static RecyclerView waitForRows(SafeEducationActivity safe, int tab, String... titles) {
        waitFor(() -> page(safe, tab) != null);
        // The page is looked up again after the wait, because the earlier lookups ran inside the
        // polling lambda.
        RecyclerView list = page(safe, tab).findViewById(R.id.recycler_view_fragment);
        // The whole list is compared, so an extra, missing or reordered row keeps the wait going.
        waitFor(() -> rows(list).equals(List.of(titles)));
        return list;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, not the adapter's count, so rows scrolled out of
        // view are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvSafeE_title)).getText().toString());
        }
        return rows;
    }

    private static void search(SafeEducationActivity safe, String text) {
        EditText box = safe.findViewById(R.id.etSafeE_search);
        box.setText(text);
        // `setText` alone does not filter; the search runs on the IME search action.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void safetyKnowledgeShowsOneTabPerCategoryWithItsArticles() {
        // The extra article lands in category T2. The second tab then shows the preloaded article
        // followed by this one.
        seedDoc("d31", "T2", "骑车出行安全", "不满十二周岁不骑自行车上路。");
        MainActivity main = startMain("houqin");
        SafeEducationActivity safe = openFromGrid(main, "安全知识");
        assertEquals("安全知识", ((TextView) safe.findViewById(R.id.tvTopB_center)).getText().toString());
        assertEquals(List.of("消防安全", "交通安全"), tabTitles(safe));
        // 不超过四个标签时平分整行
        assertEquals(0, tabStrip(safe).getChildAt(0).getLayoutParams().width);

        RecyclerView list = waitForRows(safe, 0, "教室用电安全", "宿舍防火须知");
        assertEquals("宿舍内禁止使用大功率电器和明火。",
                ((TextView) list.getChildAt(1).findViewById(R.id.tvSafeE_brief)).getText().toString());
        // Clicking the second tab view must move the ViewPager to item 1, which the next assertion
        // checks.
        click(tabStrip(safe).getChildAt(1));
        assertEquals(1, ((ViewPager) safe.findViewById(R.id.vp_safe)).getCurrentItem());
        waitForRows(safe, 1, "上下学交通安全", "骑车出行安全");
    }

    @Test
    public void searchFiltersOnlyTheSelectedTabAndNoMatchShowsTheEmptyList() {
        seedDoc("d31", "T2", "骑车出行安全", "不满十二周岁不骑自行车上路。");
        MainActivity main = startMain("banzhuren");
        SafeEducationActivity safe = openFromGrid(main, "安全知识");
        waitForRows(safe, 0, "教室用电安全", "宿舍防火须知");
        click(tabStrip(safe).getChildAt(1));
        waitForRows(safe, 1, "上下学交通安全", "骑车出行安全");

        // 标题或简介含搜索词的文章
        search(safe, "自行车");
        // Only tab 1 is filtered. Tab 0 keeps both rows even though neither contains the term.
        waitForRows(safe, 1, "骑车出行安全");
        waitForRows(safe, 0, "教室用电安全", "宿舍防火须知");

        // With no match, tab 1 shows its empty placeholder and hides its list, while tab 0's
        // placeholder stays gone.
        search(safe, "地震");
        View tabPage = page(safe, 1);
        waitFor(() -> tabPage.findViewById(R.id.llEmpty_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tabPage.findViewById(R.id.recycler_view_fragment).getVisibility());
        assertEquals(View.GONE, page(safe, 0).findViewById(R.id.llEmpty_bg).getVisibility());

        // An empty search brings back the full list and hides the placeholder again.
        search(safe, "");
        waitForRows(safe, 1, "上下学交通安全", "骑车出行安全");
        assertEquals(View.GONE, tabPage.findViewById(R.id.llEmpty_bg).getVisibility());
    }

    @Test
    public void articlePageDownloadsItsAttachmentIntoDownloadsAndOpensItThroughTheProvider() throws Exception {
        // The public-directory shadow points at external storage, so `DIRECTORY_DOWNLOADS`
        // resolves to a real folder that the test can read back.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity main = startMain("xiaozhang");
        // This home link opens the same activity with other categories: "管理制度" and "应急预案".
        click(main.findViewById(R.id.llMain_system_more));
        SafeEducationActivity safe = open(main, SafeEducationActivity.class);
        assertEquals(List.of("管理制度", "应急预案"), tabTitles(safe));
        click(waitForRows(safe, 0, "校园安全管理制度").getChildAt(0));

        SafeEducationDetailActivity detail = open(safe, SafeEducationDetailActivity.class);
        assertEquals("详情内容", ((TextView) detail.findViewById(R.id.tvTopB_center)).getText().toString());
        WebView web = detail.findViewById(R.id.super_notice_detail);
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "web/article?ID=d4", pageUrl);
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // 网页里的附件链接：WebView 按服务器的回复把下载交给 DownloadListener
        String html;
        // Robolectric's WebView does not load pages, so the test fetches the page HTML itself to
        // find the attachment link.
        try (InputStream in = new URL(pageUrl).openStream()) {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        // This captures the `href` of the anchor whose text starts with "下载附件". The assertion
        // prints the whole HTML if the link is not found.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"[^>]*>下载附件").matcher(html);
        assertTrue(html, link.find());
        // The `href` is resolved against the page URL, so relative links work.
        URL attachment = new URL(new URL(pageUrl), link.group(1));
        HttpURLConnection served = (HttpURLConnection) attachment.openConnection();
        // The server's `Content-Disposition`, content type and length are handed to the activity's
        // own DownloadListener, as a real WebView would do.
        shadowOf(web).getDownloadListener().onDownloadStart(attachment.toString(), "",
                served.getHeaderField("Content-Disposition"), served.getContentType(), served.getContentLengthLong());
        served.disconnect();
        // The viewer intent is only started after the download completes, so waiting for it also
        // waits for the file.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "rules.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").startsWith("校园安全管理制度（全文）"));
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        assertEquals("content://com.norridor.douprehos.fileprovider/download/rules.txt", uri.toString());
        // FileProvider is built with the provider info resolved from the manifest by the URI's
        // authority, so the resolver query below reaches it.
        Robolectric.buildContentProvider(FileProvider.class)
                .create(detail.getPackageManager().resolveContentProvider(uri.getAuthority(), PackageManager.GET_META_DATA));
        // 提供者把这个地址对应到下载的文件
        try (Cursor file = detail.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("rules.txt", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // The provider's reported size must equal the bytes written to Downloads.
            assertEquals(saved.length(), file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void fireKnowledgeAboveFourCategoriesScrollsItsTabs() {
        // Three extra categories with `docType` "3" are added. With the two existing ones that
        // makes five fire tabs, one more than fit in a row.
        for (int i = 1; i <= 3; i++) {
            server.store.table("docTypes").add(new LinkedHashMap<>(Map.of("ID", "T3" + i, "TypeName", "消防" + i, "docType", "3")));
        }
        MainActivity main = startMain("xiaozhang");
        click(main.findViewById(R.id.llMain_fangnishui_more));
        SafeEducationActivity safe = open(main, SafeEducationActivity.class);
        assertEquals("消防知识", ((TextView) safe.findViewById(R.id.tvTopB_center)).getText().toString());
        assertEquals(List.of("灭火器材", "火场逃生", "消防1", "消防2", "消防3"), tabTitles(safe));
        // With more than four tabs, each tab is sized to its content (WRAP_CONTENT) instead of
        // sharing the row (width 0), so the strip can scroll.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tabStrip(safe).getChildAt(0).getLayoutParams().width);
        waitForRows(safe, 0, "灭火器的使用方法");
    }

    @Test
    public void attachmentThatFailsToDownloadIsNotOpened() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity main = startMain("xiaozhang");
        click(main.findViewById(R.id.llMain_system_more));
        SafeEducationActivity safe = open(main, SafeEducationActivity.class);
        click(waitForRows(safe, 0, "校园安全管理制度").getChildAt(0));
        SafeEducationDetailActivity detail = open(safe, SafeEducationDetailActivity.class);
        WebView web = detail.findViewById(R.id.super_notice_detail);
        // "gone.txt" is not served, so the download fails.
        shadowOf(web).getDownloadListener().onDownloadStart(server.baseUrl() + "files/doc/gone.txt", "",
                "attachment; filename=\"gone.txt\"", "text/plain", 0);
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed download the activity starts nothing and only shows the failure toast.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
