/*
 * Shows one status's risk-handling records as a paged list, loaded from the server into a
 * RecyclerView with pull-to-refresh and load-more. initView reads the arguments, builds the list
 * and, for statuses above 1, a two-option type picker, then loads page 1 behind the dialog. Every
 * load runs onLoadData, then requestRiskHandleListDataApi, then request code 1038 through
 * doInBackground to onSuccess or onFailure. The dialog, isRefreshing and isLoadingMore share one
 * gate, isLoadingData, so a new load starts only when none of them is active. Tapping a row opens
 * the detail screen, and an OK result reloads from page 1.
 */
package com.norridor.douprehos.EduController.MineController.RiskManagerController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseFragment;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.MineController.Model.RiskHandlerListModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.DialogToast.BottomDialog;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class RiskHandleFragment extends BaseFragment {

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_risk_handle;
    }

    @ViewInject(R.id.tvRiskH_search_type)
    private TextView tvRiskH_search_type;
    @ViewInject(R.id.llRiskH_search_type)
    private LinearLayout llRiskH_search_type;
    private List<String> listTypeName = new ArrayList<>();
    private BottomDialog bottomDialog;

    /**
     * Only stores both ints as arguments; initView reads them back and adds 1 to StateType, so
     * StateType 0 becomes status 1 and hides the type picker.
     */
    public  static RiskHandleFragment newInstance(int TypeFrom,int StateType){
        RiskHandleFragment riskHandleFragment = new RiskHandleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TypeFrom", TypeFrom);
        bundle.putInt("StateType", StateType);
        riskHandleFragment.setArguments(bundle);
        return riskHandleFragment;
    }

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.refresh_layout_fragment)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.recycler_view_fragment)
    private RecyclerView recycler_view;
    private CommonAdapter commonAdapter;

    private List<RiskHandlerListModel.DataBean> listRisk = new ArrayList<>();

    /**
     * Each flag is set by its listener just before onLoadData and cleared by onHideRefreshing or
     * onHideLoadingMore through updateLoadingStatus.
     */
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;

    /**
     * One-based page sent as PageIndex: reset to 1 by both refresh paths, raised by load-more, and
     * lowered again when a load-more fails.
     */
    private int pageNum = 1;
    /**
     * 0 sends an empty SearchValue; 1 or 2 come from the picker and are sent as text.
     */
    private int searchType = 1;
    private int stateType = 1;
    private int typeFrom = 0;

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        typeFrom = bundle.getInt("TypeFrom");
        // Shifts the zero-based argument up by one, e.g. StateType 2 is sent as status "3".
        stateType = bundle.getInt("StateType")+1;

        initRiskListViews();
        if(stateType>1) {
            searchType = 1;
            llRiskH_search_type.setVisibility(View.VISIBLE);
            initSearchTypeDialog();
        }else {
            searchType = 0;
            llRiskH_search_type.setVisibility(View.GONE);
        }
        // Must follow initRiskListViews, because the response handling uses commonAdapter and the
        // refresh listeners set there.
        onLoadDataRefresh();
    }

    private void initSearchTypeDialog() {

        llRiskH_search_type.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                bottomDialog.showBottomDialogView(listTypeName, "");
            }
        });
        // Clearing first keeps exactly two options even if this setup runs again.
        listTypeName.clear();
        listTypeName.add("巡检");
        listTypeName.add("整改");

        bottomDialog = new BottomDialog(mContext);
        bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String contentStr, int position) {
                // A pick while a load is running is dropped, since onLoadDataRefresh would not
                // reload and the label would no longer match the list.
                if (isLoadingData()) return;
                // Maps the pick to searchType: position 0 or 1 becomes 0, giving searchType 1, and
                // position 2 becomes 1, giving searchType 2.
                if(position>0) position = position - 1;
                tvRiskH_search_type.setText(contentStr);
                searchType = position + 1;
                // Reloads from page 1, so the list shows only records of the chosen type.
                onLoadDataRefresh();
            }
        });
    }

    private void initRiskListViews() {

        // Binds each row from listRisk at the same position, so listRisk must only change before
        // notifyDataSetChanged is called.
        commonAdapter = new CommonAdapter<RiskHandlerListModel.DataBean>(mContext, R.layout.item_risk_handler, listRisk) {
            @Override
            public void convert(final BaseViewHolder holder, int position) {

                RiskHandlerListModel.DataBean listBean = listRisk.get(position);

                holder.setTitleText(R.id.tvRiskH_name, listBean.getPublisher());

                TextView textView = holder.getView(R.id.tvRiskH_state);
                textView.setText(listBean.getStatus());
                // The status text picks one of three styles: the first literal gets red text and
                // the warning icon, the second the default colour, and any other value gray with
                // no icon.
                if (listBean.getStatus().equals("需处理")) {
                    holder.setVisibility(R.id.ivRiskH_warning, View.VISIBLE);
                    textView.setTextColor(getResources().getColor(R.color.red));
                    textView.setBackgroundResource(R.drawable.round_red_5);
                } else if (listBean.getStatus().equals("处理中")) {
                    holder.setVisibility(R.id.ivRiskH_warning, View.GONE);
                    textView.setTextColor(getResources().getColor(R.color.default_color));
                    textView.setBackgroundResource(R.drawable.round_default_5);
                } else {
                    holder.setVisibility(R.id.ivRiskH_warning, View.GONE);
                    textView.setTextColor(getResources().getColor(R.color.text_gray));
                    textView.setBackgroundResource(R.drawable.round_gary_5);
                }
                // The content line is the creation date, two spaces, then the main title.
                holder.setTitleText(R.id.tvRiskH_content, listBean.getF_CreateDate() +
                        "  " + listBean.getMainTitle());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                RiskHandlerListModel.DataBean listBean = listRisk.get(position);
                Intent intent = new Intent(mContext,RiskHandleDetailActivity.class);
                intent.putExtra("RiskId", listBean.getID());
                intent.putExtra("ScanningCode", "");
                // Request code 4052 is not checked in onActivityResult, which only looks at the
                // result code.
                startActivityForResult(intent, 4052);
            }
        });
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recycler_view.setAdapter(commonAdapter);
        recycler_view.setLayoutManager(manager);

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A pull is ignored while the first-page dialog, a refresh or a load-more is
                // running, so two loads never build the same list.
                if (!isLoadingData()) {
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                // Caps the pull indicator at five seconds even when the pull was ignored; a
                // finished load closes it sooner through onHideRefreshing.
                refreshLayout.finishRefresh(5000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Ignored while any load runs: a refresh's page 1 must still clear the list.
                if (!isLoadingData()) {
                    isLoadingMore = true;
                    // The page is raised before the request; onFailure lowers it again so the next
                    // load-more asks for the same page.
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });
    }

    /**
     * Resetting the no-more-data state lets load-more work again after a refresh reaches the end
     * of the list.
     */
    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    /**
     * Re-enables load-more after a load-more finishes; it does nothing when no load-more was
     * running.
     */
    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    /**
     * Clears the list before the request, so the list stays empty until the response arrives;
     * pageNum 1 makes getRiskHandleListToData clear it again, so repeated pages cannot pile up.
     */
    public void onLoadDataRefresh() {
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            listRisk.clear();
            onLoadData();
        }
    }

    /**
     * A showing dialog counts as a load because onLoadDataRefresh shows it for the whole
     * first-page request.
     */
    private boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        }
        if (isRefreshing) {
            return true;
        }
        if (isLoadingMore) {
            return true;
        }
        return false;
    }

    public void onLoadData() {
       requestRiskHandleListDataApi();
    }

    public void requestRiskHandleListDataApi() {
        Map<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        // Sends the shifted state number built in initView.
        map.put("status", stateType + "");
        if (searchType == 0) {
            map.put("SearchValue", "");
        } else {
            map.put("SearchValue", searchType + "");
        }
        // The date range fields are always sent empty.
        map.put("PageIndex", pageNum + "");
        map.put("date1", "");
        map.put("date2", "");
        // Replaced on each request; doInBackground reads this field when request code 1038 runs.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // Code 1038 ties the request to the branches in doInBackground, onSuccess and onFailure.
        request(1038,true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1038) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getRiskHandleListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == 1038) {
            // Passes the response as text to the parser below.
            getRiskHandleListToData(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Ends the load as a response does: a failed load-more gives its page back, and the list
        // is redrawn since a dialog load cleared it before the request.
        if (isLoadingMore) pageNum--;
        // Closes whichever indicator is active, so isLoadingData stops blocking new loads after a
        // failure.
        updateLoadingStatus();
        updateListViews();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取数据后追加到列表并更新界面
    public void getRiskHandleListToData(String result) {
        // Page 1 replaces the list; later pages append to it.
        if (pageNum == 1) {
            listRisk.clear();
            updateListViews();
        }
        // Runs before parsing so the indicator closes even when the response is empty or invalid.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {

                RiskHandlerListModel riskListModel = JsonMananger.jsonToBean(result, RiskHandlerListModel.class);
                if (riskListModel != null && riskListModel.getStatus() == 1) {
                    // An empty page sets no-more-data, so the footer stops asking for pages; a
                    // non-empty page clears it again.
                    if (riskListModel.getData().size() > 0) {
                        refresh_layout.resetNoMoreData();
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (RiskHandlerListModel.DataBean item : riskListModel.getData()) {
                        listRisk.add(item);
                    }
                    updateListViews();
                } else {
                    // A failed status or missing model only shows a toast and leaves the list as
                    // it is.
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Clears only one indicator, dialog first; because loads are gated, at most one of the three
     * is normally active.
     */
    private void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }

    /**
     * Shows the empty background when listRisk has no rows; INVISIBLE keeps the list's layout
     * space, unlike GONE.
     */
    private void updateListViews() {
        if (listRisk.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, so an OK result from any started activity reloads the list.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 从第一页重新加载
                onLoadDataRefresh();
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
        }
    }
}
