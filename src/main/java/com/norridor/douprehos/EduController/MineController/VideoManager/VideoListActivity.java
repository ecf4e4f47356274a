/*
 * Lists the videos of one area in a single-column list, loaded page by page, and opens
 * VideoDetailActivity for a tapped video. initView reads the "AreaId" extra, builds the adapter
 * and starts a refresh. onLoadDataRefresh resets pageNum to 1, and requestVideoListUrl posts the
 * area id and page under request code 1062, which doInBackground and onSuccess both match.
 * getVideoListToData clears listVideo on page 1, appends each page and toggles the empty
 * placeholder. The adapter reads listVideo directly, so each change to the list is followed by
 * notifyDataSetChanged.
 */
package com.norridor.douprehos.EduController.MineController.VideoManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseListRefreshActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduController.MineController.Model.VideoListModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_video_list)
public class VideoListActivity extends BaseListRefreshActivity {

    private CommonAdapter commonAdapter;
    /**
     * Backing list shared by the adapter, the click listener and updateListViews; only
     * getVideoListToData adds to it or clears it.
     */
    private List<VideoListModel.DataBean> listVideo = new ArrayList<>();
    /**
     * Set from the "AreaId" extra that AreaListActivity passes, and sent as F_AreaID on every page
     * request.
     */
    private String areaId = "";

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed header is passed to the base class.
        super.initView("视频列表");
        areaId = getIntent().getStringExtra("AreaId");
        // The adapter must exist before onLoadDataRefresh, because the response handler calls
        // notifyDataSetChanged on it.
        initVideoListView();
        onLoadDataRefresh();
    }

    //初始化数组列表
    public void initVideoListView() {
        (commonAdapter = new CommonAdapter<VideoListModel.DataBean>(mContext, R.layout.item_area_list, listVideo) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // In a single column only position 0 is the first row, so the top block shows
                // there alone; position 1 already hides it.
                if (position == 0) {
                    holder.setVisibility(R.id.llArea_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llArea_top, View.GONE);
                }

                holder.setTitleText(R.id.tvArea_name, listVideo.get(position).getF_DeviceTitle());
            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                // position indexes listVideo directly, which matches the adapter's rows because
                // both use the same list.
                VideoListModel.DataBean item = listVideo.get(position);

                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                // VideoDetailActivity reads the "Tittle" key for its header and "VideoId" to build
                // the page URL.
                intent.putExtra("Tittle", item.getF_DeviceTitle());
                intent.putExtra("VideoId", item.getID());
                startActivity(intent);
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(this));
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //请求视频列表网络
    public void requestVideoListUrl() {
        dialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("F_AreaID", areaId);
        // Page 1 makes the response handler replace the list, and any later page is appended to
        // it.
        paramMap.put("PageIndex", "" + pageNum);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(paramMap));
        // 1062 must match the code checked in doInBackground and onSuccess; both ignore any other
        // code.
        request(1062, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1062) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestVideoListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == 1062) {
            getVideoListToData(obj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        // Shown for every request code and failure state, and the current rows are left as they
        // are.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //视频列表数据获取
    public void getVideoListToData(String content) {
        // A refresh clears the old rows first, so the empty placeholder shows until the new page
        // is appended.
        if (pageNum == 1) {
            listVideo.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(content)) {

                VideoListModel model = JsonMananger.jsonToBean(content, VideoListModel.class);
                // Status 1 counts as success. A null model or any other status only shows a toast,
                // so on a later page the rows already loaded stay.
                if (model != null && model.getStatus() == 1) {
                    // An empty page marks the end: if page 2 returns 0 videos, the refresh layout
                    // stops offering more, and a non-empty page turns loading more back on.
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (VideoListModel.DataBean listModel : model.getData()) {
                        listVideo.add(listModel);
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
        requestVideoListUrl();
    }

    private void updateListViews() {
        if (listVideo.size() > 0) {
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
