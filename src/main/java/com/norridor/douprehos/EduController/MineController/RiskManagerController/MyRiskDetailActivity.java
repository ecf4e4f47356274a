/*
 * Shows one risk record whose ID arrives in the "RiskId" intent extra. initView sends request
 * 1037, the base class runs doInBackground to post requestMap to the detail URL, and onSuccess
 * passes the response text to getRiskDetailToData, which fills the views from the first data
 * entry. That parse also builds the full image URL in imgPublish, which the image click handler
 * later reuses for the preview dialog. The progress dialog shown when the request starts is closed
 * either after parsing or in onFailure.
 */
package com.norridor.douprehos.EduController.MineController.RiskManagerController;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MineController.Model.MyRiskDetailModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.CommonUtil.CommonUtils;
import com.norridor.douprehos.EduUtils.PhotoUtils;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_risk_detail)
public class MyRiskDetailActivity extends BaseActivity {

    @ViewInject(R.id.llMyRiskD_main)
    private LinearLayout llMyRiskD_main;
    @ViewInject(R.id.tvMyRiskD_title)
    private TextView tvMyRiskD_title;
    @ViewInject(R.id.tvMyRiskD_time)
    private TextView tvMyRiskD_time;
    @ViewInject(R.id.tvMyRiskD_initiator)
    private TextView tvMyRiskD_initiator;
    @ViewInject(R.id.tvMyRiskD_check)
    private TextView tvMyRiskD_check;
    @ViewInject(R.id.tvMyRiskD_type)
    private TextView tvMyRiskD_type;
    @ViewInject(R.id.tvMyRiskD_lever)
    private TextView tvMyRiskD_lever;
    @ViewInject(R.id.tvMyRiskD_area)
    private TextView tvMyRiskD_area;
    @ViewInject(R.id.llMyRiskD_point)
    private LinearLayout llMyRiskD_point;
    @ViewInject(R.id.tvMyRiskD_point)
    private TextView tvMyRiskD_point;
    @ViewInject(R.id.tvMyRiskD_content)
    private TextView tvMyRiskD_content;
    @ViewInject(R.id.ivMyRiskD_image)
    private ImageView ivMyRiskD_image;

    /**
     * Holds the first entry of the last successful response and stays null until one has been
     * parsed.
     */
    private MyRiskDetailModel.DataBean itemBean;//实体类
    /**
     * Full image URL, made of the server prefix plus the record's image path, and empty until a
     * response is parsed.
     */
    private String imgPublish = "";

    @Override
    public void initView(String title) {
        // The title argument is ignored, so the screen always gets this fixed title.
        super.initView("风险详情");

        String riskId = getIntent().getStringExtra("RiskId");
        // The request runs asynchronously, so the views below are only filled once
        // getRiskDetailToData runs.
        requestMyRiskDetailUrl(riskId);

        ivMyRiskD_image.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The preview opens only when the record has a non-empty image path, and it is
                // given the prefixed URL so the dialog loads the same address Picasso loaded.
                if (!TextUtils.isEmpty(itemBean.getPublishImg())) {
                    PhotoUtils.showImageSetDialog(mContext, imgPublish, ivMyRiskD_image);
                }
            }
        });

    }

    /**
     * Builds the body {"data": json of {"ID": riskId}} and queues request code 1037, which
     * doInBackground and onSuccess match on.
     */
    public void requestMyRiskDetailUrl(String riskId) {
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ID", riskId);

        // A new map is created on each call because doInBackground reads the field later, on the
        // base class's schedule.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1037, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        if (requestCode == 1037) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getMyRiskDetailUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {

        if (requestCode == 1037) {
            getRiskDetailToData(obj.toString());
        }
    }

    /**
     * Every failure, whatever its request code, closes the dialog and shows the same network
     * error toast.
     */
    @Override
    public void onFailure(int requestCode, int state, Object error) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Only a non-empty response whose status is 1 reveals the main layout. Empty text or any other
     * status shows the failed toast, and an HttpException from parsing shows the unusual-result
     * toast.
     */
    public void getRiskDetailToData(String dataJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(dataJson)) {
                MyRiskDetailModel myBean = JsonMananger.jsonToBean(dataJson, MyRiskDetailModel.class);
                if (myBean != null && myBean.getStatus() == 1) {
                    llMyRiskD_main.setVisibility(View.VISIBLE);

                    // Only the first element of the data list is shown, even if the server returns
                    // more.
                    itemBean = myBean.getData().get(0);
                    tvMyRiskD_title.setText(itemBean.getMainTitle());
                    tvMyRiskD_time.setText(itemBean.getF_CreateDate());
                    tvMyRiskD_initiator.setText(itemBean.getPublisher());
                    tvMyRiskD_check.setText(itemBean.getCharger());
                    tvMyRiskD_type.setText(itemBean.getRiskType());
                    tvMyRiskD_lever.setText(itemBean.getRiskLever());
                    // The level text is coloured from the same level value that it displays.
                    CommonUtils.setLeverTextColors(mContext, tvMyRiskD_lever, itemBean.getRiskLever());
                    tvMyRiskD_area.setText(itemBean.getRiskArea());
                    // The sub-area row is hidden when the value is empty, so no blank labelled row
                    // appears.
                    if (!TextUtils.isEmpty(itemBean.getSonArea())) {
                        llMyRiskD_point.setVisibility(View.VISIBLE);
                        tvMyRiskD_point.setText(itemBean.getSonArea());
                    } else {
                        llMyRiskD_point.setVisibility(View.GONE);
                    }
                    tvMyRiskD_content.setText(itemBean.getCheckItems());

                    // Picasso shows the placeholder image until this URL loads.
                    imgPublish = EduApplication.APP_SERVER_SUO_URL + itemBean.getPublishImg();
                    Picasso.with(mContext).load(imgPublish).placeholder(R.mipmap.shuangchongmoren).into(ivMyRiskD_image);

                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException ex) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

}
