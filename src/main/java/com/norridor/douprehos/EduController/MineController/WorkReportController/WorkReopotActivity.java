/*
 * Hosts the work report screen: a row of up to three tabs over a ViewPager whose pages depend on
 * the stored user type. initView sets the title, builds the pager pages and tab listeners, then
 * sets tab visibility by user type. Below 3, only the report center page exists and the top bar is
 * hidden; 3 gets submit, mine and center; above 3 gets submit and mine. Tab taps move the pager,
 * and page changes call changeTabLineImg to underline and colour the tab for that index.
 */
package com.norridor.douprehos.EduController.MineController.WorkReportController;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CustomFragmentPagerAdapter;
import com.norridor.douprehos.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_work_report_view)
public class WorkReopotActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.top_category_lay)
    private LinearLayout top_category_lay;
    @ViewInject(R.id.work_upload_lay)
    private LinearLayout work_upload_lay;
    @ViewInject(R.id.work_my_lay)
    private LinearLayout work_my_lay;
    @ViewInject(R.id.work_center_lay)
    private LinearLayout work_center_lay;

    @ViewInject(R.id.submit_report)
    private TextView submit_report;
    @ViewInject(R.id.my_report)
    private TextView my_report;
    @ViewInject(R.id.report_center)
    private TextView report_center;

    @ViewInject(R.id.submit_report_bottom_line)
    private ImageView submit_report_bottom_line;
    @ViewInject(R.id.my_report_bottom_line)
    private ImageView my_report_bottom_line;
    @ViewInject(R.id.report_center_bottom_line)
    private ImageView report_center_bottom_line;

    @ViewInject(R.id.workreport_view_page)
    private ViewPager workreport_view_page;

    @Override
    public void initView(String titleName) {

        super.initView("工作汇报");

        createTabLayoutView();
        showTopCategory();
    }

    /**
     * Applies the same user-type split as createTabLayoutView to the tab containers, so the two
     * must change together. For user types 3 and above, top_category_lay keeps its layout
     * visibility.
     */
    public void showTopCategory() {
        int userType = Integer.parseInt(commonPreferences.getUserType());
        if (userType < 3) {
            top_category_lay.setVisibility(View.GONE);
            work_upload_lay.setVisibility(View.GONE);
            work_my_lay.setVisibility(View.GONE);
            work_center_lay.setVisibility(View.VISIBLE);
        } else if (userType == 3) {
            work_upload_lay.setVisibility(View.VISIBLE);
            work_my_lay.setVisibility(View.VISIBLE);
            work_center_lay.setVisibility(View.VISIBLE);
        } else {
            work_upload_lay.setVisibility(View.VISIBLE);
            work_my_lay.setVisibility(View.VISIBLE);
            work_center_lay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        // The submit tab, and any other view, leave index at 0, the first page.
        int index = 0;
        switch (view.getId()) {
            case R.id.my_report:
                index = 1;
                break;
            case R.id.report_center:
                index = 2;
                break;
        }

        workreport_view_page.setCurrentItem(index);
    }

    /**
     * 创建顶部选项卡标签
     */
    public void createTabLayoutView() {

        submit_report.setOnClickListener(this);
        my_report.setOnClickListener(this);
        report_center.setOnClickListener(this);

        // Highlights the first tab up front, since the listener below reports page changes, not
        // the page shown first.
        changeTabLineImg(0);

        CustomFragmentPagerAdapter pagerAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager());

        // Parsed here and again in showTopCategory. For example, a stored "2" gives one page, "3"
        // gives three and "5" gives two.
        int userType = Integer.parseInt(commonPreferences.getUserType());
        if (userType < 3) {
            pagerAdapter.addFrag(new WorkReportCenterFragment(), "汇报中心");
        } else if (userType == 3) {
            pagerAdapter.addFrag(new SubmitWorkReportFragment(), "上传汇报");
            pagerAdapter.addFrag(new MineWorkReportFragment(), "我的汇报");
            pagerAdapter.addFrag(new WorkReportCenterFragment(), "汇报中心");
        } else {
            pagerAdapter.addFrag(new SubmitWorkReportFragment(), "上传汇报");
            pagerAdapter.addFrag(new MineWorkReportFragment(), "我的汇报");
        }

        workreport_view_page.setAdapter(pagerAdapter);
        // The limit equals the page count, so every page stays attached and pages such as the
        // report list are not rebuilt while swiping between tabs.
        workreport_view_page.setOffscreenPageLimit(pagerAdapter.getCount());
        workreport_view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is the pager index, so it matches the tab order only when the pages
                // follow submit, mine, center.
                changeTabLineImg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Indexes follow the tab order submit, mine, center; a position outside 0 to 2 changes
     * nothing.
     */
    public void changeTabLineImg(int position) {
        if (position == 0) {
            submit_report_bottom_line.setVisibility(View.VISIBLE);
            my_report_bottom_line.setVisibility(View.INVISIBLE);
            report_center_bottom_line.setVisibility(View.INVISIBLE);

            submit_report.setTextColor(getResources().getColor(R.color.app_theme_color));
            my_report.setTextColor(getResources().getColor(R.color.color_666666));
            report_center.setTextColor(getResources().getColor(R.color.color_666666));
        } else if (position == 1) {
            submit_report_bottom_line.setVisibility(View.INVISIBLE);
            my_report_bottom_line.setVisibility(View.VISIBLE);
            report_center_bottom_line.setVisibility(View.INVISIBLE);

            submit_report.setTextColor(getResources().getColor(R.color.color_666666));
            my_report.setTextColor(getResources().getColor(R.color.app_theme_color));
            report_center.setTextColor(getResources().getColor(R.color.color_666666));
        } else if (position == 2) {
            submit_report_bottom_line.setVisibility(View.INVISIBLE);
            my_report_bottom_line.setVisibility(View.INVISIBLE);
            report_center_bottom_line.setVisibility(View.VISIBLE);

            submit_report.setTextColor(getResources().getColor(R.color.color_666666));
            my_report.setTextColor(getResources().getColor(R.color.color_666666));
            report_center.setTextColor(getResources().getColor(R.color.app_theme_color));
        }
    }

}
