/*
 * Paged list of one risk type and level. initView reads both from the Intent, builds the adapter
 * and calls onLoadDataRefresh, which resets pageNum to 1. Each page is posted with request code
 * 1067; doInBackground maps that code to its endpoint, and onSuccess parses the reply. Page 1
 * replaces the list and later pages append to it. An empty page marks the end of the list, and
 * updateLoadingStatus closes the loading state on every path.
 */
package com.norridor.douprehos.EduController.MineController.CenterController;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseListRefreshActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduController.MineController.Model.RiskControlModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 风险分类列表：个人中心某一类型（风险/危险/隐患）某一等级（重大/较大/一般/低）的风险
 */
@ContentView(R.layout.activity_risk_control)
public class RiskControlActivity extends BaseListRefreshActivity {

    private CommonAdapter commonAdapter;
    private List<RiskControlModel.DataBean> listRisk = new ArrayList<>();
    /**
     * Sent as the RiskType parameter; replaced by the Intent value in initView.
     */
    private int riskType = 1; // 1 风险，2 危险，3 隐患
    private int riskLever = 1; // 1 重大，2 较大，3 一般，4 低

    @Override
    public void initView(String title) {
        super.initView(getIntent().getStringExtra("Tittle"));
        // Missing extras fall back to 1 for both type and level.
        riskType = getIntent().getIntExtra("RiskType", 1);
        riskLever = getIntent().getIntExtra("RiskLever", 1);
        initRiskListView();
        // Runs after the adapter is attached, so the first results have a view to fill.
        onLoadDataRefresh();
    }

    //初始化列表
    public void initRiskListView() {
        commonAdapter = new CommonAdapter<RiskControlModel.DataBean>(mContext, R.layout.item_risk_control, listRisk) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Reads the shared listRisk that the parsing below appends to.
                RiskControlModel.DataBean itemBean = listRisk.get(position);
                holder.setTitleText(R.id.tvRiskC_title, itemBean.getMainTitle());
                holder.setTitleText(R.id.tvRiskC_state, itemBean.getStatusStr());
                // 有点位时接在区域后面
                if (TextUtils.isEmpty(itemBean.getSonArea())) {
                    holder.setTitleText(R.id.tvRiskC_area, itemBean.getRiskArea());
                } else {
                    // Example: area "A" with point "B" shows "A B".
                    holder.setTitleText(R.id.tvRiskC_area, itemBean.getRiskArea() + " " + itemBean.getSonArea());
                }
                holder.setTitleText(R.id.tvRiskC_name, itemBean.getPubilisher());
                holder.setTitleText(R.id.tvRiskC_time, itemBean.getF_CreateDate());
            }
        };
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(commonAdapter);
    }

    //请求风险分类列表
    public void requestRiskControlListUrl() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("F_UserId", commonPreferences.getUserId());
        // Sent as text, e.g. level 2 becomes "2".
        paramMap.put("RiskType", "" + riskType);
        paramMap.put("RiskLever", "" + riskLever);
        // pageNum is 1 after onLoadDataRefresh.
        paramMap.put("PageIndex", "" + pageNum);

        requestMap = new HashMap<>();
        // The server reads all fields from one JSON string under "data".
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramMap));
        // request calls doInBackground synchronously, so requestMap must be assigned before this
        // line.
        request(1067, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1067) {
            // Other codes leave the url null, and AsyncTaskManager then reports onFailure.
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestRiskControlListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == 1067) {
            // The body string is passed on; other request codes are ignored.
            getRiskControlListToData(obj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        // 关闭加载状态，否则之后的刷新会被 isLoadingData 挡住
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //解析风险分类列表
    public void getRiskControlListToData(String content) {
        // 第一页替换列表，之后的页追加
        if (pageNum == 1) {
            // Cleared before parsing, so a failed refresh leaves the empty background showing.
            listRisk.clear();
            updateListViews();
        }
        // Runs before parsing, so the loading state closes even when parsing fails.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(content)) {
                RiskControlModel model = JsonMananger.jsonToBean(content, RiskControlModel.class);
                if (model != null && model.getStatus() == 1) {
                    // 空页表示没有更多数据
                    refresh_layout.setNoMoreData(model.getData().size() == 0);
                    listRisk.addAll(model.getData());
                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // A refresh asked for while a load is still running is dropped.
        if (!isLoadingData()) {
            dialog.show();
            // Reset so the reply replaces the list instead of appending to it.
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        // Sends whatever page pageNum currently holds.
        requestRiskControlListUrl();
    }

    private void updateListViews() {
        if (listRisk.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's layout space while the empty background shows.
            recycler_View.setVisibility(View.INVISIBLE);
        }
        // The adapter reads listRisk directly, so every change must be followed by this notify.
        commonAdapter.notifyDataSetChanged();
    }
}
