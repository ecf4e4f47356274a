/*
 * Shows four RiskHandleFragment pages, one per title, in a ViewPager linked to a fixed tab layout.
 * The "jumpaType" extra picks the starting tab: "3" selects the first, "4" the second, and any
 * other value leaves the first.
 */
package com.norridor.douprehos.EduController.MineController.RiskManagerController;

import androidx.fragment.app.Fragment;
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

@ContentView(R.layout.activity_risk_handle)
public class RiskHandleActivity extends BaseActivity {

    @ViewInject(R.id.tab_risk_handle)
    private XTabLayout tab_risk_handle;
    @ViewInject(R.id.vp_risk_handle)
    private ViewPager vp_risk_handle;

    private List<FragmentInfo> listFragment = new ArrayList<FragmentInfo>();
    /**
     * The position of each title is passed to its fragment as the tab index, so the order here
     * decides what each page shows.
     */
    private String[] titleName = {"待处理", "处理中", "已完成", "未完成",};

    /**
     * Stays 0 and is passed unchanged to every fragment.
     */
    private int typeFrom = 0;

    @Override
    public void initView(String title) {
        super.initView("风险处理");

        InitViewPager();

        // Read after InitViewPager, because setCurrentItem has no effect until the pager has an
        // adapter.
        String typeStr = getIntent().getStringExtra("jumpaType");

        if (typeStr != null && !typeStr.equals("")) {
            if (typeStr.equals("3")) {
                vp_risk_handle.setCurrentItem(0);
            } else if (typeStr.equals("4")) {
                vp_risk_handle.setCurrentItem(1);
            }
        }

    }

    public List<FragmentInfo> getItemList() {

        // Fragments are created only on the first call; later calls return the same list.
        if (listFragment.size() == 0) {
            for (int i = 0; i < titleName.length; i++) {
                Fragment fragment = RiskHandleFragment.newInstance(typeFrom, i);
                listFragment.add(new FragmentInfo(titleName[i], fragment));
            }
        }
        return listFragment;
    }

    private void InitViewPager() {
        vp_risk_handle.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // Tabs take their labels from the adapter built from the FragmentInfo titles.
        tab_risk_handle.setupWithViewPager(vp_risk_handle);
        tab_risk_handle.setTabMode(XTabLayout.MODE_FIXED);
        vp_risk_handle.setCurrentItem(0);
    }

}
