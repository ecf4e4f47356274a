/*
 * Shows a vertical list of safety-education articles and opens one in a detail screen when it is
 * tapped. initSafeEduRecyleView creates the backing list, binds each row's cover image, title and
 * brief from it, wires the tap handler, attaches the adapter and layout manager, and then requests
 * the first load for requestNewsCategoryId. initSmarRefereshLayoutEvent makes pull-to-refresh
 * repeat that same request, while load-more requests nothing.
 */
package com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduModel.HomePageModel.SafeSchoolModel;
import com.norridor.douprehos.R;

import java.util.ArrayList;

public class SafeEducationOneFragment extends SafeAndSchoolEduNewFragment {

    @Override
    public void initSafeEduRecyleView() {
        // A new empty list is created on each setup. The row binder and the tap handler both index
        // this field by adapter position, so they read whatever list the field holds at the time
        // they are called.
        safeEducationModels = new ArrayList<>();

        commonAdapter = new CommonAdapter<SafeSchoolModel.DataBean>(mContext,R.layout.item_safe_edu,safeEducationModels) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                SafeSchoolModel.DataBean dataBean = safeEducationModels.get(position);
                holder.setImagePicosa(R.id.school_safe_img,dataBean.getCoverImg());
                holder.setTitleText(R.id.school_safe_title,dataBean.getMainTitle());
                holder.setTitleText(R.id.school_safe_brief,dataBean.getBrief());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                SafeSchoolModel.DataBean dataBean = safeEducationModels.get(position);
                Intent intent = new Intent(getActivity(),SafeEducationDetailActivity.class);
                // The detail screen gets only the tapped article's web address, under the key
                // requesturl.
                intent.putExtra("requesturl",dataBean.getWebaddr());
                startActivity(intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        safe_edu_recyle.setAdapter(commonAdapter);
        safe_edu_recyle.setLayoutManager(layoutManager);

        requestSafeAndSchoolEduNewsData(requestNewsCategoryId);
    }

    @Override
    public void initSmarRefereshLayoutEvent() {
        safe_edu_school_referesh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestSafeAndSchoolEduNewsData(requestNewsCategoryId);
            }
        });
        safe_edu_school_referesh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more fetches nothing and only ends the loading indicator after 1000 ms, so
                // scrolling to the end never adds rows here.
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

}
