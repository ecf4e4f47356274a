/*
 * Lists school areas in a two-column grid, loaded page by page from the server, and opens
 * VideoListActivity for a tapped area. initView builds the adapter and then starts a refresh.
 * onLoadDataRefresh resets pageNum to 1, and requestAreaListUrl posts the user id and page under
 * request code 1061, which doInBackground and onSuccess both match. getAreaListToData clears
 * listArea on page 1, appends each page's items and toggles the empty placeholder. The adapter
 * reads listArea directly, so every change to the list is followed by notifyDataSetChanged.
 */
package com.norridor.douprehos.EduController.MineController.VideoManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseListRefreshActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduController.MineController.Model.AreaListModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_area_list)
public class AreaListActivity extends BaseListRefreshActivity {

    private CommonAdapter commonAdapter;
    /**
     * Backing list shared by the adapter, the click listener and updateListViews; only
     * getAreaListToData adds to it or clears it.
     */
    private List<AreaListModel.DataBean> listArea = new ArrayList<>();

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed header is passed to the base class.
        super.initView("学校区域");
        // The adapter must exist before onLoadDataRefresh runs, because the response handler calls
        // notifyDataSetChanged on it.
        initAreaListView();
        onLoadDataRefresh();
    }

    //初始化数组列表
    public void initAreaListView() {
        (commonAdapter = new CommonAdapter<AreaListModel.DataBean>(mContext, R.layout.item_area_list, listArea) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // With two columns, positions 0 and 1 form the first row, so the top block shows
                // on that row only; for example, position 2 starts row two and hides it.
                if (position < 2) {
                    holder.setVisibility(R.id.llArea_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llArea_top, View.GONE);
                }

                holder.setTitleText(R.id.tvArea_name, listArea.get(position).getF_AreaName());
            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                // position indexes listArea directly, which matches the adapter's rows because
                // both use the same list.
                AreaListModel.DataBean item = listArea.get(position);

                Intent intent = new Intent(mContext, VideoListActivity.class);
                // VideoListActivity reads the "AreaId" key to filter its own request.
                intent.putExtra("AreaId", item.getF_AreaID());
                startActivity(intent);
            }
        });
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 2);
        gridLayoutManager1.setOrientation(GridLayoutManager.VERTICAL);
        recycler_View.setLayoutManager(gridLayoutManager1);
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //请求区域列表网络
    public void requestAreaListUrl() {
        dialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("F_UserId", commonPreferences.getUserId());
        // Page 1 makes the response handler replace the list, and any later page is appended to
        // it.
        paramMap.put("PageIndex", "" + pageNum);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramMap));
        // 1061 must match the code checked in doInBackground and onSuccess; both ignore any other
        // code.
        request(1061, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1061) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestVideoAreaListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == 1061) {
            getAreaListToData(obj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        // Shown for every request code and failure state, and the current rows are left as they
        // are.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //区域列表数据获取
    public void getAreaListToData(String content) {
        // A refresh clears the old rows first, so the empty placeholder shows until the new page
        // is appended.
        if (pageNum == 1) {
            listArea.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(content)) {

                AreaListModel model = JsonMananger.jsonToBean(content, AreaListModel.class);
                // Status 1 counts as success. A null model or any other status only shows a toast,
                // so on a later page the rows already loaded stay.
                if (model != null && model.getStatus() == 1) {
                    // An empty page marks the end: if page 3 returns 0 items, the refresh layout
                    // is told there is no more data, and a non-empty page turns loading more back
                    // on.
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (AreaListModel.DataBean listModel : model.getData()) {
                        listArea.add(listModel);
                    }
                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }

        } catch (HttpException e) {
            // A parse failure raised as HttpException shows a different toast from an empty or
            // rejected reply.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // Does nothing while a load is running, so a second refresh cannot reset pageNum in the
        // middle of a request.
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        // Loads whatever page pageNum currently holds; onLoadDataRefresh comes through here after
        // setting it to 1.
        requestAreaListUrl();
    }

    private void updateListViews() {
        if (listArea.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's layout space while the placeholder is shown.
            recycler_View.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

}
