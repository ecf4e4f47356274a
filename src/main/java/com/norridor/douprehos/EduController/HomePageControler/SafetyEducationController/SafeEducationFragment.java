/*
 * Lists the documents of one category, optionally filtered by a search key, using the
 * pull-to-refresh and empty-state views from BaseListFragment. newInstance stores the category and
 * the key in the fragment arguments, and initData reads them back, builds the adapter and starts
 * the first load. Each load runs onLoadData, then requestDocListDataApi, then doInBackground
 * posting to the document list endpoint, then onSuccess into getDocListInfo, which rebuilds
 * listSafe and the view. Tapping a row opens SafeEducationDetailActivity with that row's web
 * address.
 */
package com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseListFragment;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.HomePageModel.SafeSchoolModel;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafeEducationFragment extends BaseListFragment {

    private CommonAdapter commonAdapter;
    protected List<SafeSchoolModel.DataBean> listSafe = new ArrayList<>();
    private final int REQUEST_SAFE_SCHOOL_EDU = 1019;

    private String categoryId = "";
    private String searchKey = "";

    /**
     * Creating the fragment through this factory is what makes getArguments non-null in initData;
     * a fragment built any other way has no bundle to read.
     */
    public static SafeEducationFragment newInstance(int position, String categoryId, String searchKey) {
        SafeEducationFragment fragment = new SafeEducationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CategoryId", categoryId);
        bundle.putString("SearchKey", searchKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        Bundle bundle = getArguments();
        categoryId = bundle.getString("CategoryId");
        searchKey = bundle.getString("SearchKey");
        initRecordListView();
        onLoadData();
    }

    public void initRecordListView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        (commonAdapter = new CommonAdapter<SafeSchoolModel.DataBean>(mContext,
                R.layout.item_safe_edu,
                listSafe) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Reads the row from listSafe, the same list the adapter was given, so changes to
                // it appear after notifyDataSetChanged.
                SafeSchoolModel.DataBean schoolModel = listSafe.get(position);

                holder.setImagePicosa(R.id.ivSafeE_img, schoolModel.getCoverImg());
                holder.setTitleText(R.id.tvSafeE_title, schoolModel.getMainTitle());
                holder.setTitleText(R.id.tvSafeE_brief, schoolModel.getBrief());
            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                SafeSchoolModel.DataBean dataBean = listSafe.get(position);
                Intent intent = new Intent(getActivity(), SafeEducationDetailActivity.class);
                // Only the relative address is passed; SafeEducationDetailActivity puts the server
                // name in front of it before loading.
                intent.putExtra("requesturl", dataBean.getWebaddr());
                startActivity(intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(layoutManager);
        // Load more is switched off, leaving pull-to-refresh as the only reload gesture.
        refresh_layout.setEnableLoadMore(false);
    }

    //文档列表接口
    private void requestDocListDataApi() {

        Map<String, String> requestMaps = new HashMap<>();
        requestMaps.put("ArticleTypeID", categoryId);
        // searchKey starts as the value from the arguments and is later replaced by setSearchKey,
        // so each request carries the latest text.
        requestMaps.put("SearchValue", searchKey);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestMaps));
        request(REQUEST_SAFE_SCHOOL_EDU, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == REQUEST_SAFE_SCHOOL_EDU) {
            action.requestTunaiCardPostHttpData(asyncResult,requestMap, ConstansUrl.GetDocListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == REQUEST_SAFE_SCHOOL_EDU) {
            String jsonData = result.toString();
            getDocListInfo(jsonData);
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object errorInfo) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getDocListInfo(String json) {
        // On the first page the old rows are cleared and the empty view is updated before parsing,
        // so a failed reply leaves an empty list instead of stale rows.
        if (pageNum == 1) {
            listSafe.clear();
            updateListViews();
        }
        // Runs for every reply before parsing, so the base class's loading status is updated
        // whichever branch follows.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(json)) {
                SafeSchoolModel searchModels = JsonMananger.jsonToBean(json, SafeSchoolModel.class);
                if (searchModels != null && searchModels.getStatus() == 1) {
                    // An empty page marks the list as having no more data, and any entries reset
                    // that flag. With status 1 and zero entries, the list stays empty and the
                    // empty view shows.
                    if (searchModels.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (SafeSchoolModel.DataBean model : searchModels.getData()) {
                        listSafe.add(model);
                    }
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
        // Ignored while a load is running, so a repeated search cannot start a second request.
        // Otherwise the load restarts at page 1, so getDocListInfo clears the list first.
        if (!isLoadingData()) {
            pageNum = 1;
            onLoadData();
        }
    }

    private void updateListViews() {
        // Shows the empty view when there are no rows and hides it otherwise, then redraws every
        // row.
        if (listSafe.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadData() {
        requestDocListDataApi();
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
