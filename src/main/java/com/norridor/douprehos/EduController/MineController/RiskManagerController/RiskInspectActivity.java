/*
 * Shows three tabs, one RiskInspectFragment per type, in a ViewPager linked to an XTabLayout.
 * initView sets a fixed screen title and then builds the pager. getItemList builds the fragment
 * list only while it is empty, so the pager keeps the same fragments.
 */
package com.norridor.douprehos.EduController.MineController.RiskManagerController;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduController.HomePageControler.TabUtils.FragmentInfo;
import com.norridor.douprehos.EduController.HomePageControler.TabUtils.TablayoutAdapter;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_risk_inspect)
public class RiskInspectActivity extends BaseActivity {

    @ViewInject(R.id.tabRisk_inspect)
    private XTabLayout tabRisk_inspect;
    @ViewInject(R.id.vpRisk_inspect)
    private ViewPager vpRisk_inspect;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private String[] titleName = {"风险", "危险", "隐患"};

    @Override
    public void initView(String title) {
        // Passes a fixed title and ignores the title argument.
        super.initView("风险查看");

        InitViewPager();
    }

    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {
            for(int i=0;i<titleName.length;i++) {
                // Types are i + 1, so the tabs get types 1, 2 and 3 in the order of titleName.
                fragmentInfos.add(new FragmentInfo(titleName[i], RiskInspectFragment.newInstance(i + 1)));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {
        vpRisk_inspect.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        //给XTabLayout绑定ViewPager
        tabRisk_inspect.setupWithViewPager(vpRisk_inspect);
        // Fixed mode gives the three tabs equal width without scrolling.
        tabRisk_inspect.setTabMode(XTabLayout.MODE_FIXED);
        vpRisk_inspect.setCurrentItem(0);
    }
}
