/*
 * Lists the risk items tied to a scanned inspection point and opens a detail screen for a tapped
 * item. The ScanningCode and IsHandle extras plus the stored user type pick a mode: handling for
 * user types 3, 1, 6 or 2 with IsHandle true, and inspection otherwise. The mode fixes which list
 * the adapter binds, which request id is sent and which detail screen opens. That id carries
 * through doInBackground to pick a URL and through onSuccess to pick a parser, and pageNum decides
 * whether a parser clears its list before appending. Some results from a detail screen reload page
 * one.
 */
package com.norridor.douprehos.EduController.HomePageControler.ScanCodeInspectionController;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseListRefreshActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskHandleDetailActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionDetailActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.HomePageModel.ScanCodeInspectionZhModel;
import com.norridor.douprehos.EduModel.HomePageModel.ScanCodeInspetionMasterModel;
import com.norridor.douprehos.EduModel.HomePageModel.ScanCodeInspetionModel;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 扫描巡检类
 */
@ContentView(R.layout.activity_scan_inspection)
public class ScanInspectionActivity extends BaseListRefreshActivity {

    /**
     * Built once in initScanCodeInspectionRecyleView for whichever mode applies. updateListViews
     * notifies it after every list change.
     */
    private CommonAdapter commonAdapter;
    /**
     * Rows for inspection mode, filled by the 1073 parser.
     */
    private List<ScanCodeInspetionModel.DataBean> listInspection;
    /**
     * Rows filled by the 1071 parser. They count toward the empty check in updateListViews.
     */
    private List<ScanCodeInspetionMasterModel.DataBean> listInspectionM;
    /**
     * Rows for handling mode, filled by the 1072 parser.
     */
    private List<ScanCodeInspectionZhModel.DataBean> listInspectionZh;
    /**
     * Scanned point id from the ScanningCode extra. It is sent as InpectPointID in each list
     * request and forwarded to both detail screens.
     */
    private String inpectPointID = "";
    /**
     * Combined with the user type, this flag selects handling mode in three places: the adapter,
     * the tap handler and the request builder.
     */
    private boolean isHandle = false;

    @Override
    public void initView(String title) {
        // The title argument is replaced by a fixed string here.
        super.initView("\u5de1\u68c0\u70b9\u98ce\u9669\u5217\u8868");

        tvEmpty_bg.setText("\u6682\u65e0\u5de1\u68c0\u98ce\u9669\u5185\u5bb9");

        // The extras are read before the list is built, because isHandle decides which adapter is
        // created.
        inpectPointID = getIntent().getStringExtra("ScanningCode");
        isHandle = getIntent().getBooleanExtra("IsHandle",false);

        initScanCodeInspectionRecyleView();

        // Starts loading page one at once; the result arrives through onSuccess or onFailure.
        onLoadDataRefresh();
    }

    public void initScanCodeInspectionRecyleView() {
        // A stored user type that is not an integer string makes parseInt throw here, before any
        // list exists.
        int userType = Integer.parseInt(commonPreferences.getUserType());
        listInspectionM = new ArrayList<>();
        listInspection = new ArrayList<>();
        listInspectionZh = new ArrayList<>();

        // User types 3, 1, 6 and 2 handle risks when opened in handle mode
        if ((userType == 3
                || userType == 1
                || userType == 6
                || userType == 2)
                && isHandle == true ) {
            tvTopB_center.setText("\u5de1\u68c0\u70b9\u98ce\u9669\u5904\u7406");
            commonAdapter = new CommonAdapter<ScanCodeInspectionZhModel.DataBean>(mContext,R.layout.item_new_risk_scan,listInspectionZh) {
                @Override
                public void convert(BaseViewHolder holder, int position) {
                    ScanCodeInspectionZhModel.DataBean model = listInspectionZh.get(position);
                    holder.setTitleText(R.id.risk_code_title,model.getMainTitle());
                    holder.setTitleText(R.id.risk_code_status,model.getStatus());
                    holder.setTitleText(R.id.risk_code_public,model.getPublisher());
                    // Check types 1 and 2 each set their own type text; any other value leaves the
                    // type field as it already was.
                    if (model.getCheckType().equals("1")) {
                        holder.setTitleText(R.id.risk_code_type,"\u5de1\u68c0");
                    } else if (model.getCheckType().equals("2")) {
                        holder.setTitleText(R.id.risk_code_type,"\u6574\u6539");
                    }
                    holder.setTitleText(R.id.risk_code_time,model.getF_CreateDate());
                    // The mark is cleared in the else branch so that a reused row view does not
                    // keep a mark from an earlier item.
                    if (model.getIsHandle().equals("1")) {
                        holder.setTitleText(R.id.risk_code_mark,"\u975e\u68c0\u67e5\u4eba\u4e0d\u53ef\u64cd\u4f5c");
                    } else {
                        holder.setTitleText(R.id.risk_code_mark,"");
                    }
                }
            };
        } else {
            // Inspection mode binds the same row layout, but shows status text, charger and a
            // two-date span instead of status, publisher and creation date.
            commonAdapter = new CommonAdapter<ScanCodeInspetionModel.DataBean>(mContext,R.layout.item_new_risk_scan,listInspection) {
                @Override
                public void convert(BaseViewHolder holder, int position) {
                    ScanCodeInspetionModel.DataBean model = listInspection.get(position);
                    holder.setTitleText(R.id.risk_code_title,model.getMainTitle());
                    holder.setTitleText(R.id.risk_code_status,model.getStatusStr());
                    holder.setTitleText(R.id.risk_code_public,model.getCharger());
                    if (model.getCheckType().equals("1")) {
                        holder.setTitleText(R.id.risk_code_type,"\u5de1\u68c0");
                    } else if (model.getCheckType().equals("2")) {
                        holder.setTitleText(R.id.risk_code_type,"\u6574\u6539");
                    }
                    // The time cell joins HandleDate1 and HandleDate2 around a fixed separator
                    // string.
                    holder.setTitleText(R.id.risk_code_time,model.getHandleDate1() + "\u81f3" + model.getHandleDate2());
                    if (model.getIsHandle().equals("1")) {
                        holder.setTitleText(R.id.risk_code_mark,"\u975e\u5904\u7406\u4eba\u4e0d\u53ef\u64cd\u4f5c");
                    } else {
                        holder.setTitleText(R.id.risk_code_mark,"");
                    }
                }
            };
        }

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder parent, int position) {
                // The mode test is repeated with the captured userType and isHandle, so the tapped
                // position is looked up in the same list that the adapter shows.
                if ((userType == 3
                        || userType == 1
                        || userType == 6
                        || userType == 2)
                        && isHandle == true ) {
                    ScanCodeInspectionZhModel.DataBean  model = listInspectionZh.get(position);
                    Intent intent = new Intent(mContext, RiskHandleDetailActivity.class);
                    intent.putExtra("RiskId",model.getID());
                    intent.putExtra("ScanningCode",inpectPointID);
                    intent.putExtra("IsHandle",model.getIsHandle());
                    // Both detail screens share request code 4052. onActivityResult reloads on
                    // RESULT_OK, 4051 or 1055 whatever the code is.
                    startActivityForResult(intent, 4052);

                } else {
                    ScanCodeInspetionModel.DataBean  model = listInspection.get(position);
                    Intent intent = new Intent(mContext, SafeInspectionDetailActivity.class);
                    intent.putExtra("ScanningCode",inpectPointID);
                    intent.putExtra("InspectionId",model.getID());
                    intent.putExtra("CheckType",model.getCheckType());
                    intent.putExtra("IsHandle",model.getIsHandle());
                    // The inspection detail screen also receives the item's check type and an
                    // IsSaoMa flag set to true.
                    intent.putExtra("IsSaoMa",true);
                    startActivityForResult(intent, 4052);

                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recycler_View.setAdapter(commonAdapter);
        recycler_View.setLayoutManager(layoutManager);
    }

    /**
     * 风险隐患检查报告
     */
    public void requestScanCodeInspectionReportData() {
        // PageIndex is sent as a string. pageNum is 1 after onLoadDataRefresh and steps back by
        // one after a failed load-more.
        HashMap map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("InpectPointID",inpectPointID);
        map.put("PageIndex", "" + pageNum);

        // requestMap is replaced on every call and doInBackground reads it, so each request posts
        // the parameters built here.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        int userType = Integer.parseInt(commonPreferences.getUserType());
        if ((userType == 3
                || userType == 1
                || userType == 6
                || userType == 2) && isHandle == true ) {
            // Handling mode requests id 1072, the risk-handling list. Every other case uses 1073,
            // the scan-inspection list.
            request(1072, true);
        } else {
            request(1073, true);
        }
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        // The id chosen in requestScanCodeInspectionReportData selects the URL, and all three
        // cases post the same requestMap. An id outside these three cases posts nothing.
        super.doInBackground(what, asyncResult);

        switch (what) {
            case 1071:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.getHeadmasterScanListUrl);
                break;
            case 1072:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.GetRiskHandleListUrl);
                break;
            case 1073:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.GetSafeInspectScanListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        super.onSuccess(what, result);

        // Each id goes to the parser for the model type that its URL returns; result.toString()
        // hands over the JSON text that jsonToBean parses.
        switch (what) {
            case 1071:
                parseScanCodeInspectionMasterJsonDataToModel(result.toString());
                break;
            case 1072:
                parseScanCodeInspectionZhJsonDataToModel(result.toString());
                break;
            case 1073:
                parseScanCodeInspectionJsonDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int state, Object result) {
        // A failed load-more steps the page back, so the next one asks for the same page.
        if (isLoadingMore) {
            pageNum--;
        }
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast("\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86...");
    }

    /**
     * 解析校长扫码巡检列表
     */
    public void parseScanCodeInspectionMasterJsonDataToModel(String result) {
        // On page one the list is emptied and the views are refreshed before parsing, so a refresh
        // drops stale rows even when parsing later fails; later pages only append.
        if (pageNum == 1) {
            listInspectionM.clear();
            updateListViews();
        }
        // Loading status is updated before parsing, so it runs on every outcome below, including a
        // null model and an exception.
        updateLoadingStatus();
        try {
            ScanCodeInspetionMasterModel fullModel = JsonMananger.jsonToBean(result, ScanCodeInspetionMasterModel.class);
            if (fullModel != null) {
                // A status other than 1 shows the server message, and the rows and the no-more-data
                // flag stay as they were. An empty data list marks the end of the data.
                if (fullModel.getStatus() == 1) {

                    if (fullModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (ScanCodeInspetionMasterModel.DataBean model : fullModel.getData()) {
                        listInspectionM.add(model);
                    }

                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(fullModel.getMessage());
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse failure shows a generic error toast and keeps whatever rows were already in
            // the list.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 扫码巡检列表
     */
    public void parseScanCodeInspectionJsonDataToModel(String result) {
        // Same steps as the master parser, applied to the inspection-mode list: clear on page one,
        // update the loading status, then append when the status is 1.
        if (pageNum == 1) {
            listInspection.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            ScanCodeInspetionModel fullModel = JsonMananger.jsonToBean(result, ScanCodeInspetionModel.class);
            if (fullModel != null) {
                if (fullModel.getStatus() == 1) {

                    // Example: if page 2 returns three rows, they are appended and load-more stays
                    // on; if page 3 then returns none, no-more-data is set and nothing is added.
                    if (fullModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (ScanCodeInspetionModel.DataBean model : fullModel.getData()) {
                        listInspection.add(model);
                    }

                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(fullModel.getMessage());
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 解析扫码巡检列表
     */
    public void parseScanCodeInspectionZhJsonDataToModel(String result) {
        // Same steps as the other parsers, applied to the handling-mode list that the 1072 request
        // fills.
        if (pageNum == 1) {
            listInspectionZh.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            ScanCodeInspectionZhModel fullModel = JsonMananger.jsonToBean(result, ScanCodeInspectionZhModel.class);
            if (fullModel != null) {
                if (fullModel.getStatus() == 1) {

                    if (fullModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (ScanCodeInspectionZhModel.DataBean model : fullModel.getData()) {
                        listInspectionZh.add(model);
                    }

                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(fullModel.getMessage());
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // While isLoadingData() is true the call does nothing, so pageNum is not reset under a
        // request already in flight.
        if (!isLoadingData()) {
            dialog.show();
            // Resetting to page one makes the parser clear its list before appending.
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        // Every load, page one or later, goes through the same request builder, which sends the
        // current pageNum.
        requestScanCodeInspectionReportData();
    }

    /**
     * 刷新页面数据
     */
    private void updateListViews() {
        // The empty view shows only when all three lists are empty, so rows in any one of them
        // hide it.
        if (listInspectionZh.size() <= 0 && listInspection.size() <= 0 && listInspectionM.size() <= 0) {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.INVISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        }

        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 巡检详情提交后回 4051（巡检）或 1055（整改），风险处理详情回 RESULT_OK；都从第一页重新加载
        if (resultCode == RESULT_OK || resultCode == 4051 || resultCode == 1055) {
            onLoadDataRefresh();
        }
    }
}
