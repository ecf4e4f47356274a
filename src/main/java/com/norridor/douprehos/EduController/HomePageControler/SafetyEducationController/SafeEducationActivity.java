/*
 * Shows the document categories for one section as swipeable tabs and lets the user search within
 * the selected tab. The PAGETITLE intent extra picks the docType sent to the category request. A
 * successful reply builds one SafeEducationFragment per category and binds the set to the
 * ViewPager and the tab bar. listFragment holds those fragments in tab order and is shared by the
 * pager setup and the search path. The search path hands the typed text to the fragment under the
 * selected tab and reloads it.
 */
package com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduController.HomePageControler.TabUtils.FragmentInfo;
import com.norridor.douprehos.EduController.HomePageControler.TabUtils.TablayoutAdapter;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.HomePageModel.SafeSchoolCategoryModel;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_safe_education)
public class SafeEducationActivity extends BaseActivity {

    @ViewInject(R.id.etSafeE_search)
    private EditText etSafeE_search;
    @ViewInject(R.id.tab_safe)
    private XTabLayout tab_safe;
    @ViewInject(R.id.vp_safe)
    private ViewPager vp_safe;

    private List<FragmentInfo> listFragment = new ArrayList<>();
    private final int REQUEST_SAFE_CATEGORY = 1015;
    private String pageTitle = "";

    @Override
    public void initView(String titleString) {
        // Read before super.initView so the header shows the section title instead of the
        // passed-in string; the category request below also depends on it.
        pageTitle = getIntent().getStringExtra("PAGETITLE");
        super.initView(pageTitle);

        llTopB_bg.setBackgroundColor(Color.TRANSPARENT);
        setEditSearchValueListenter();
        requestSafeSchoolNewsCategoryData();
    }

    public void setEditSearchValueListenter() {
        // 添加搜索监听
        etSafeE_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false, so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(etSafeE_search);
                    searchNewsByWords();
                    return true;
                }
                return false;
            }
        });
    }

    //隐藏键盘
    public void hideKeyboard(View view){
        InputMethodManager imm=(InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    //安全知识、院内制度、消防知识分类接口
    public void requestSafeSchoolNewsCategoryData() {

        Map<String, String> requestMaps = new HashMap<>();
        // Each of the three recognized titles maps to docType 1, 2 or 3; any other title sends an
        // empty parameter map.
        if (pageTitle.equals("安全知识")) {
            requestMaps.put("docType",  "1");
        } else if (pageTitle.equals("院内制度")) {
            requestMaps.put("docType",  "2");
        } else if (pageTitle.equals("消防知识")) {
            requestMaps.put("docType",  "3");
        }

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestMaps));
        request(REQUEST_SAFE_CATEGORY, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == REQUEST_SAFE_CATEGORY) {
            action.requestTunaiCardPostHttpData(asyncResult,requestMap, ConstansUrl.GetDocTypeUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == REQUEST_SAFE_CATEGORY) {
            String jsonData = result.toString();
            safeAndSchoolNewsJsonDataToBean(jsonData);
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object errorInfo) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //分类接口解析
    public void safeAndSchoolNewsJsonDataToBean(String jsonData) {

        // Dismisses the loading dialog before parsing, so it closes whether or not the reply is
        // usable.
        dialog.dismiss();
        try {
            SafeSchoolCategoryModel categoryModel = JsonMananger.jsonToBean(jsonData, SafeSchoolCategoryModel.class);
            // With a status other than 1 or an empty category list, no pager adapter is set, so
            // the tabs stay empty and searches return early.
            if (categoryModel.getStatus() == 1 && categoryModel.getData().size() > 0) {
                initViewPager(categoryModel);
            }
        } catch (HttpException e) {
        }
    }

    public List<FragmentInfo> getItemList(SafeSchoolCategoryModel categoryModel) {
        // Fragments are built only while the list is empty, so a second call returns the first set
        // and ignores the new model.
        if (listFragment.size() == 0) {
            for (int i = 0; i < categoryModel.getData().size(); i++) {
                SafeSchoolCategoryModel.DataBean dataBean = categoryModel.getData().get(i);
                // Each fragment gets its index, the category ID and an empty search key;
                // searchNewsByWords sets the search key later.
                listFragment.add(new FragmentInfo(
                        dataBean.getTypeName(), SafeEducationFragment.newInstance(i, dataBean.getID(),"")));
            }
        }
        return listFragment;
    }

    private void initViewPager(SafeSchoolCategoryModel categoryModel) {
        TablayoutAdapter adapter = new TablayoutAdapter(getSupportFragmentManager(), getItemList(categoryModel));
        vp_safe.setAdapter(adapter);
        tab_safe.setupWithViewPager(vp_safe);

        // More than four categories make the tabs scroll: with five the user scrolls the bar,
        // while four share the full width.
        if (categoryModel.getData().size() > 4) {
            tab_safe.setTabMode(XTabLayout.MODE_SCROLLABLE);
        } else {
            tab_safe.setTabMode(XTabLayout.MODE_FIXED);
        }
        vp_safe.setCurrentItem(0);
    }

    private void searchNewsByWords() {
        String searchKeyString = etSafeE_search.getText().toString();
        int currentItem = tab_safe.getSelectedTabPosition();
        // 分类尚未加载时没有可搜索的页面
        if (currentItem < 0 || currentItem >= listFragment.size()) {
            return;
        }
        // The tab position indexes listFragment directly because the adapter was built from that
        // same list in the same order. The cast holds because getItemList adds only
        // SafeEducationFragment instances.
        FragmentInfo fragmentInfo = listFragment.get(currentItem);
        SafeEducationFragment fragment = (SafeEducationFragment) fragmentInfo.fragment;
        fragment.setSearchKey(searchKeyString);
        // setSearchKey must come first so the reload sends the new text; onLoadDataRefresh skips
        // the reload if that fragment is already loading.
        fragment.onLoadDataRefresh();
    }
}
