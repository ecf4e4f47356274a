/*
 * Loads one page of news entries for a category into a pull-to-refresh list, leaving adapter and
 * list setup to subclasses. initView binds the list and refresh views and then runs the two
 * abstract setup hooks, so both views exist inside them. A load runs in order:
 * requestSafeAndSchoolEduNewsData stores the parameters in the inherited requestMap,
 * doInBackground posts them, and then onSuccess or onFailure handles the reply. Success ends in
 * parseSafeSchoolJsonDataToModel, which replaces the list contents and redraws.
 */
package com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseFragment;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.HomePageModel.SafeSchoolModel;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for a news list screen. Subclasses must assign commonAdapter and safeEducationModels,
 * because parseSafeSchoolJsonDataToModel clears and refills the list and then notifies the
 * adapter.
 */
public abstract class SafeAndSchoolEduNewFragment extends BaseFragment {

    protected CommonAdapter commonAdapter;
    protected RecyclerView safe_edu_recyle;
    protected List<SafeSchoolModel.DataBean> safeEducationModels;
    protected SmartRefreshLayout safe_edu_school_referesh;

    /**
     * Sent as SearchValue with every request until a subclass changes it.
     */
    protected String searchNewsKey="";
    protected String requestNewsCategoryId;
    /**
     * Request code that doInBackground and onSuccess compare against, so they handle only the list
     * request and ignore other codes passing through the base class.
     */
    private final int REQUEST_SAFE_SCHOOL_EDU = 1019;

    @Override
    public void initView(View view) {
        safe_edu_recyle = view.findViewById(R.id.safe_edu_recyle);
        safe_edu_school_referesh = view.findViewById(R.id.safe_edu_school_referesh);
        initSafeEduRecyleView();
        initSmarRefereshLayoutEvent();
    }

    public abstract void initSafeEduRecyleView();
    public abstract void initSmarRefereshLayoutEvent();

    /**
     * The category and search filters are serialized into one JSON string under the key data.
     * requestMap is replaced rather than merged, so only these parameters go out.
     */
    public void requestSafeAndSchoolEduNewsData(String categoryId) {
        Map<String, String> requestMaps = new HashMap<>();
        requestMaps.put("ArticleTypeID", categoryId);
        requestMaps.put("SearchValue", searchNewsKey);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestMaps));
        request(REQUEST_SAFE_SCHOOL_EDU, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        super.doInBackground(requestCode, asyncResult);
        if (requestCode == REQUEST_SAFE_SCHOOL_EDU) {
            action.requestTunaiCardPostHttpData(asyncResult,requestMap, ConstansUrl.GetDocListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        super.onSuccess(requestCode, object);
        if (requestCode == REQUEST_SAFE_SCHOOL_EDU) {
            parseSafeSchoolJsonDataToModel(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int stateCode, Object object) {
        // Ends the pull-to-refresh animation as failed for any failed request, whatever its code.
        safe_edu_school_referesh.finishRefresh(false);
        T.showAnimErrorToast(getActivity(), "网络开小差了...");
    }

    public void parseSafeSchoolJsonDataToModel(String jsonData) {

        // The refresh is marked as finished and successful before parsing, so the spinner stops
        // even when the JSON cannot be read.
        safe_edu_school_referesh.finishRefresh(true);

        try {
            SafeSchoolModel schoolModel = JsonMananger.jsonToBean(jsonData, SafeSchoolModel.class);
            // Cleared before the status check, so a reply with a status other than 1 or with no
            // entries leaves the list empty instead of showing the previous rows.
            safeEducationModels.clear();
            if (schoolModel.getStatus() == 1 && schoolModel.getData().size() > 0) {
                for (SafeSchoolModel.DataBean model : schoolModel.getData()) {
                    safeEducationModels.add(model);
                }
            } else {
                T.showAnimToast(getActivity(), "无相关查询内容");
            }
            commonAdapter.notifyDataSetChanged();
        } catch (HttpException e) {
        }
    }

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_safe_edu_view;
    }
}
