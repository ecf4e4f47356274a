/*
 * Drives the center screen hosted by MainActivity: it binds injected views, loads three sets of
 * server statistics and sends taps to other screens based on the stored user type. onResume,
 * pull-to-refresh and onLoadDataRefresh all call onLoadData, which queues requests 1064, 1065 and
 * 1066. doInBackground posts each request to its URL, and onSuccess hands the response text to one
 * parser per code. Busy state is shared between the base dialog and isRefreshing, and only the
 * 1064 path, on success or failure, clears it through updateLoadingStatus. userType splits
 * behaviour into below 3, exactly 3 and above 3, and 4 is singled out for the morning/noon report.
 */
package com.norridor.douprehos.EduController.MineController.CenterController;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseFragment;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.HomePageControler.MnInspectionStatusController.MnInspectionStatusActivity;
import com.norridor.douprehos.EduController.HomePageControler.NoticeController.NoticeListActivity;
import com.norridor.douprehos.EduController.MainController.LoginActivity;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MineController.BasicSetController.BasicSetActivity;
import com.norridor.douprehos.EduController.MineController.BasicSetController.PersonalActivity;
import com.norridor.douprehos.EduController.MineController.Model.CenterCountModel;
import com.norridor.douprehos.EduController.MineController.Model.RiskRatingModel;
import com.norridor.douprehos.EduController.MineController.Model.SecurityEventModel;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.MyRiskListActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskHandleActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskHandleDetailActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskInspectActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskInspectDetailActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionDetailActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.SchoolHealthSituationActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.ReleaseRiskDangerActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.EduUtils.YtPieView;
import com.norridor.douprehos.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 中心fragment
 */
public class FragmentCenter extends BaseFragment implements View.OnClickListener {

    /**
     * Pull-down container for the whole screen; load-more is switched off, so only pull-down
     * refresh applies.
     */
    @ViewInject(R.id.refreshC_layout)
    private RefreshLayout refresh_layout;
    /**
     * Set when a pull-down starts a load and cleared by onHideRefresh; together with the dialog's
     * visibility it forms the busy flag that isLoadingData reads.
     */
    private boolean isRefreshing = false;

    @ViewInject(R.id.llCenter_name)
    private LinearLayout llCenter_name;
    @ViewInject(R.id.ivCenter_head)
    private ImageView ivCenter_head;
    @ViewInject(R.id.tvCenter_name)
    private TextView tvCenter_name;
    @ViewInject(R.id.llCenter_main)
    private LinearLayout llCenter_main;

    @ViewInject(R.id.tvCenter_all)
    private TextView tvCenter_all;//所有风险点总数
    @ViewInject(R.id.tvCenter_confirm)
    private TextView tvCenter_confirm;//待确认
    @ViewInject(R.id.tvCenter_processing)
    private TextView tvCenter_processing;//处理中
    @ViewInject(R.id.tvCenter_dealt)
    private TextView tvCenter_dealt;//需处理
    //已完成/未成立/已过期
    @ViewInject(R.id.tvCenter_finished)
    private TextView tvCenter_finished;//已完成
    @ViewInject(R.id.tvCenter_canceled)
    private TextView tvCenter_canceled;//未成立
    @ViewInject(R.id.tvCenter_expired)
    private TextView tvCenter_expired;//已过期
    /**
     * Pie chart filled by initBiliViews; its slice colours come from the same colors array as the
     * six swatch views, so chart and legend agree.
     */
    @ViewInject(R.id.ypv)
    private YtPieView ypv;

    @ViewInject(R.id.tvCenter_title2)
    private TextView tvCenter_title2;//今日风险
    @ViewInject(R.id.tvCenter_health)
    private TextView tvCenter_health;
    @ViewInject(R.id.tvCenter_risk)
    private TextView tvCenter_risk;//收到的风险
    @ViewInject(R.id.tvCenter_notice)
    private TextView tvCenter_notice;
    @ViewInject(R.id.tvCenter_noticeNum)
    private TextView tvCenter_noticeNum;
    @ViewInject(R.id.llCenter_health) //健康-上报（校医端）
    private LinearLayout llCenter_health;
    @ViewInject(R.id.llCenter_healthy)
    private LinearLayout llCenter_healthy;
    @ViewInject(R.id.llCenter_morning)
    private LinearLayout llCenter_morning;
    @ViewInject(R.id.tvCenter_morning)
    private TextView tvCenter_morning;
    @ViewInject(R.id.tvCenter_healthy_title)
    private TextView tvCenter_healthy_title;//收到的健康状况(校医端、后勤)
    @ViewInject(R.id.tvCenter_healthy)
    private TextView tvCenter_healthy;//收到的健康状况次数
    @ViewInject(R.id.tvCenter_inspection_title)
    private TextView tvCenter_inspection_title;//巡检
    @ViewInject(R.id.tvCenter_inspection)
    private TextView tvCenter_inspection;//巡检次数
    @ViewInject(R.id.tvCenter_repair_title)
    private TextView tvCenter_repair_title;//整改
    @ViewInject(R.id.tvCenter_repair)
    private TextView tvCenter_repair;//整改次数
    @ViewInject(R.id.tvCenter_cancel) //驳回
    private TextView tvCenter_cancel;//驳回次数
    @ViewInject(R.id.llCenter_cancel) //驳回-布局
    private LinearLayout llCenter_cancel;
    @ViewInject(R.id.tvCenter_waiting)
    private TextView tvCenter_waiting;
    @ViewInject(R.id.tvCenter_passed)
    private TextView tvCenter_passed;
    @ViewInject(R.id.tvCenter_handle)
    private TextView tvCenter_handle;
    @ViewInject(R.id.tvCenter_finish)
    private TextView tvCenter_finish;
    @ViewInject(R.id.llCenter_title22)
    private LinearLayout llCenter_title22;//今日风险布局
    @ViewInject(R.id.llCenter_notice)
    private LinearLayout llCenter_notice;//收到的晨晚检-收到的健康状况布局

    //风险分类
    @ViewInject(R.id.tvCenter_title3)
    private TextView tvCenter_title3;//风险分类
    @ViewInject(R.id.tvCenter3_zhong)
    private TextView tvCenter3_zhong;//重大风险
    @ViewInject(R.id.tvCenter3_jiao)
    private TextView tvCenter3_jiao;//较大风险
    @ViewInject(R.id.tvCenter3_yi)
    private TextView tvCenter3_yi;//一般风险
    @ViewInject(R.id.tvCenter3_di)
    private TextView tvCenter3_di;//低风险
    //危险分类
    @ViewInject(R.id.tvCenter_title4)
    private TextView tvCenter_title4;//危险分类
    @ViewInject(R.id.tvCenter4_zhong)
    private TextView tvCenter4_zhong;//重大风险
    @ViewInject(R.id.tvCenter4_jiao)
    private TextView tvCenter4_jiao;//较大风险
    @ViewInject(R.id.tvCenter4_yi)
    private TextView tvCenter4_yi;//一般风险
    @ViewInject(R.id.tvCenter4_di)
    private TextView tvCenter4_di;//低风险
    //隐患分类
    @ViewInject(R.id.tvCenter_title5)
    private TextView tvCenter_title5;//隐患分类
    @ViewInject(R.id.tvCenter5_zhong)
    private TextView tvCenter5_zhong;//重大风险
    @ViewInject(R.id.tvCenter5_jiao)
    private TextView tvCenter5_jiao;//较大风险
    @ViewInject(R.id.tvCenter5_yi)
    private TextView tvCenter5_yi;//一般风险
    @ViewInject(R.id.tvCenter5_di)
    private TextView tvCenter5_di;//低风险
    //安全事件记录
    @ViewInject(R.id.llCenter_title7)
    private LinearLayout llCenter_title7;//安全记录布局
    /**
     * Security event list; its section llCenter_title7 is hidden while the list is empty.
     */
    @ViewInject(R.id.rvCenter_event)
    private RecyclerView recycler_View;
    private CommonAdapter commonAdapter;
    //底部
    @ViewInject(R.id.ivCenter_add)
    private ImageView ivCenter_add;
    @ViewInject(R.id.ivCenter_set)
    private ImageView ivCenter_set;
    @ViewInject(R.id.llCenter_risk_point)
    private LinearLayout llCenter_risk_point;
    /**
     * Taken from getActivity during initView and used for the morning/noon and health upload
     * requests; the host must be a MainActivity or the cast throws ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Default 1 is replaced from preferences during initView; every branch compares it with 3, so
     * the values below 3, exactly 3 and above 3 each get their own screens.
     */
    private int userType = 1;

    /**
     * The same list instance is handed to the adapter and read directly by convert and the item
     * click, so it is refilled in place by getSecurityEventBeanData and must not be reassigned.
     */
    private List<SecurityEventModel.DataBean> listEvent = new ArrayList<>();

    @Override
    public void initView(View mView) {
        initUserDataViews();
        setTextViewBgColor(mView);
        initRiskTypeViews();
    }

    private void initUserDataViews() {
        mainActivity = ((MainActivity) getActivity());
        // The stored user type must be a decimal integer string; anything else throws
        // NumberFormatException here.
        userType = Integer.parseInt(commonPreferences.getUserType());
        initViewListener();
        initEventListViews();

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Skips starting a batch while the dialog load or an earlier pull is still
                // running, so requests are not queued twice.
                if (!isLoadingData()) {
                    isRefreshing = true;
                    onLoadData();
                }
                // Schedules the header to close after 5000 ms whether or not a load started or any
                // reply arrived; onHideRefresh can close it sooner once the count response lands.
                refreshLayout.finishRefresh(5000);
            }
        });
        refresh_layout.setEnableLoadMore(false);
    }

    //判断是否在加载数据
    public boolean isLoadingData() {
        // Busy means either a dialog-driven load from onLoadDataRefresh or a pull-driven load; a
        // load started from onResume sets neither flag and so is not counted.
        if (dialog.isShowing()) {
            return true;
        } else if (isRefreshing) {
            return true;
        }
        return false;
    }

    public void initEventListViews() {
        // Each row shows the event text and its creation date, both read from listEvent at the
        // bound position.
        commonAdapter = new CommonAdapter<SecurityEventModel.DataBean>(mContext,
                R.layout.item_security_event, listEvent) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                final SecurityEventModel.DataBean itemData = listEvent.get(position);
                holder.setTitleText(R.id.tvSecurityE_title, itemData.getSecurityEventstr());
                holder.setTitleText(R.id.tvSecurityE_time, itemData.getF_CreateDate());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                final SecurityEventModel.DataBean itemData = listEvent.get(position);
                // Routing follows userType: above 3 opens the inspection detail, 3 the handling
                // detail and below 3 the inspect detail, and each passes the event ID under a
                // different extra name.
                if (userType > 3) {
                    //巡检 、整改
                    Intent intent = new Intent(mContext, SafeInspectionDetailActivity.class);
                    intent.putExtra("ScanningCode", "");
                    intent.putExtra("InspectionId", itemData.getID());//巡检code
                    intent.putExtra("CheckType", itemData.getCheckType());
                    // Codes 4051 and 4052 are not acted on by this class's onActivityResult; the
                    // list is brought up to date on return because onResume reloads it.
                    startActivityForResult(intent, 4051);
                } else if (userType == 3) {
                    Intent intent = new Intent(mContext, RiskHandleDetailActivity.class);
                    intent.putExtra("RiskId", itemData.getID());
                    intent.putExtra("ScanningCode", "");
                    startActivityForResult(intent, 4052);
                } else if (userType < 3) {
                    Intent intent = new Intent(mContext, RiskInspectDetailActivity.class);
                    intent.putExtra("RiskId", itemData.getID());
                    startActivity(intent);
                }
            }
        });
        // A vertical linear layout; notifying right away renders whatever listEvent holds, which
        // is empty on first creation.
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    private void initViewListener() {
        // All eight views get this fragment as their click handler and are dispatched by id in
        // onClick; each must be bound or setOnClickListener throws NullPointerException.
        View[] viewArray = new View[]{llCenter_name, ivCenter_set, ivCenter_add,
                llCenter_risk_point,//风险点
                llCenter_notice,//晨晚检
                llCenter_health,
                llCenter_healthy,
                llCenter_morning,
                llCenter_title22};
        for (View view : viewArray) {
            view.setOnClickListener(this);
        }
        // Casts mContext to MainActivity as well, so this too needs a MainActivity host.
        centerFragment = ((MainActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCenter_name://个人信息
                startActivity(new Intent(mContext, PersonalActivity.class));
                break;
            case R.id.ivCenter_set://设置
                Intent intent_set = new Intent(mContext, BasicSetActivity.class);
                // Request code 4005 is matched in onActivityResult, where RESULT_OK from settings
                // logs the user out to the login screen.
                startActivityForResult(intent_set, 4005);
                break;
            case R.id.ivCenter_add://上报隐患 2
                Intent intent = new Intent(mContext, ReleaseRiskDangerActivity.class);
                // ReleaseType 2 tells the release screen to open in hidden-danger reporting mode,
                // as the case label says.
                intent.putExtra("ReleaseType", 2);
                startActivity(intent);
                break;
            case R.id.llCenter_risk_point://我的风险点
                startActivity(new Intent(mContext, MyRiskListActivity.class));
                break;
            case R.id.llCenter_notice://所有：健康式：校医，晨晚检：其他（收到：消息列表）
                // For user types above 3 only type 4 may submit the morning/noon report through
                // MainActivity, and the others only get a toast; types 3 and below view received
                // notices instead.
                if (userType > 3) {
                    if (userType == 4) {
                        //班主任 (上报晨晚检)
                        mainActivity.requestIsAddMorNoonData();
                    } else {
                        com.norridor.douprehos.EduUtils.DialogToast.T.showAnimToast(getActivity(), "请班主任进行上报");
                    }
                } else {
                    //收到的晨晚检状况
                    Intent notice = new Intent(mContext, NoticeListActivity.class);
                    // TypeFrom 3 selects the morning/noon notices, while the healthy row below
                    // passes 2 for health notices to the same list screen.
                    notice.putExtra("TypeFrom", 3);
                    startActivity(notice);
                }
                break;
            case R.id.llCenter_health: //健康（单独上报健康情况： 校医）
                // No userType check here; the health upload request is always delegated to
                // MainActivity.
                mainActivity.requestUploadHealthStatusData();
                break;
            case R.id.llCenter_healthy: //收到的健康状况(消息列表)：校医、后勤页面
                // Below 3 sees the summary of reported student health; 3 and above get the health
                // notice list.
                if (userType < 3) {
                    //校医（查看:目前已上报的学生的健康情况）
                    startActivity(new Intent(mContext, SchoolHealthSituationActivity.class));
                } else {
                    Intent health = new Intent(mContext, NoticeListActivity.class);
                    health.putExtra("TypeFrom", 2);
                    startActivity(health);
                }
                break;
            case R.id.llCenter_morning: //晨检上报状况
                // Only types 3 and below react; for types above 3 the count parser also makes this
                // row invisible.
                if (userType <= 3) {
                    Intent mingInspect = new Intent(mContext, MnInspectionStatusActivity.class);
                    startActivity(mingInspect);
                    //了解晨检上报状况
                }
                break;
            case R.id.llCenter_title22:
                // Same three-way split as the event list click: above 3 opens the inspection list
                // in rectification mode (TypeFrom 1), 3 the hazard handling list and below 3 the
                // report list.
                if (userType > 3) {
                    Intent intent_xunjian = new Intent(mContext, SafeInspectionActivity.class);
                    intent_xunjian.putExtra("ScanningCode", "");
                    intent_xunjian.putExtra("TypeFrom", 1); //整改列表
                    startActivity(intent_xunjian);
                } else if (userType == 3) {
                    //隐患（后勤）
                    startActivity(new Intent(mContext, RiskHandleActivity.class));
                } else if (userType < 3) {
                    //上报页面列表(驳回、待确认、通过、隐患（过期？未上报），处理中、完成）
                    startActivity(new Intent(mContext, RiskInspectActivity.class));
                }
                break;
        }
    }

    private Fragment centerFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from settings opens the login screen and finishes the host activity, so this
        // fragment goes with it.
        if (requestCode == 4005 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            ((MainActivity) getActivity()).finish();
        }
    }

    //统计：风险、通知、发现的隐患、收到的健康、
    public void requestCenterCountUrl() {
        // All three request methods overwrite the shared requestMap before queuing; doInBackground
        // reads the field when it runs, but each map holds only the same F_UserId, so any of them
        // sends identical parameters.
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1064, true);
    }

    //安全评级
    public void requestRiskRatingDataUrl() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1065, true);
    }

    //安全事件
    public void requestSecurityEventUrl() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1066, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Maps each request code to its endpoint; all three use the same POST helper and differ
        // only in URL, and unknown codes send nothing.
        switch (requestCode) {
            case 1064:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestCenterCountInfoUrl);
                break;
            case 1065:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestRiskRatingUrl);
                break;
            case 1066:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestRiskSecurityEventUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Each parser receives the raw response text; the parsers return early on empty text.
        switch (requestCode) {
            case 1064:
                getCenterCountBeanData(result.toString());
                break;
            case 1065:
                getRiskRatingBeanData(result.toString());
                break;
            case 1066:
                getSecurityEventBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // 统计请求失败也结束加载，否则之后的下拉刷新会被 isLoadingData 挡住
        if (requestCode == 1064) updateLoadingStatus();
        // Shown for every failed code, so when the network is down one onLoadData can raise up to
        // three toasts.
        com.norridor.douprehos.EduUtils.DialogToast.T.showAnimErrorToast(mContext, getResources().getString(R.string.network_error));
    }

    public void getCenterCountBeanData(String responseString) {
        // Ends the dialog or pull indicator before parsing, so loading stops even when the status
        // is not 1 or parsing fails.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(responseString)) {
                CenterCountModel returnData = JsonMananger.jsonToBean(responseString,
                        CenterCountModel.class);
                if (returnData != null && returnData.getStatus() == 1) {
                    // The reply must carry at least one element in data and in each of the five
                    // sub-lists, because only index 0 is read and an empty list throws
                    // IndexOutOfBoundsException, which the HttpException catch does not handle.
                    llCenter_main.setVisibility(View.VISIBLE);
                    //统计
                    CenterCountModel.DataBean dataBean = returnData.getData().get(0);
                    //风险分类
                    CenterCountModel.DataBean.AriskGradesBean gradesBean = dataBean.getAriskGrades().get(0);
                    tvCenter3_zhong.setText(gradesBean.getMajorRisk());
                    tvCenter3_jiao.setText(gradesBean.getMoreRisk());
                    tvCenter3_yi.setText(gradesBean.getCommonlyRisk());
                    tvCenter3_di.setText(gradesBean.getLowRisk());
                    //危险分类
                    CenterCountModel.DataBean.AriskPerilsBean ariskPerilsBean = dataBean.getAriskPerils().get(0);
                    tvCenter4_zhong.setText(ariskPerilsBean.getMajorRisk());
                    tvCenter4_jiao.setText(ariskPerilsBean.getMoreRisk());
                    tvCenter4_yi.setText(ariskPerilsBean.getCommonlyRisk());
                    tvCenter4_di.setText(ariskPerilsBean.getLowRisk());
                    //隐患分类
                    CenterCountModel.DataBean.AriskDangersBean ariskDangersBean = dataBean.getAriskDangers().get(0);
                    tvCenter5_zhong.setText(ariskDangersBean.getMajorRisk());
                    tvCenter5_jiao.setText(ariskDangersBean.getMoreRisk());
                    tvCenter5_yi.setText(ariskDangersBean.getCommonlyRisk());
                    tvCenter5_di.setText(ariskDangersBean.getLowRisk());

                    //终端收到的晨晚检状况、收到的健康状况、检查累计驳回/待确认/确认中/已确认
                    CenterCountModel.DataBean.AriskRreceivesBean ariskRreceivesBean = dataBean.getAriskRreceives().get(0);
                    // For user types below 3 this value is replaced further down with the health
                    // count, so the notice count stays only for types 3 and above.
                    tvCenter_healthy.setText(ariskRreceivesBean.getNoticeCount());//收到的晨晚检
                    tvCenter_passed.setText(ariskRreceivesBean.getExpiredCount());//隐患过期
                    tvCenter_waiting.setText(ariskRreceivesBean.getPendingCount());//待处理（隐患）
                    tvCenter_handle.setText(ariskRreceivesBean.getProcessingCount());//处理中（隐患）
                    tvCenter_finish.setText(ariskRreceivesBean.getFinishCount());//隐患完成
                    tvCenter_inspection.setText(ariskRreceivesBean.getXunjianCount());//安全巡检
                    tvCenter_repair.setText(ariskRreceivesBean.getZhenggaiCount());//整改
                    tvCenter_cancel.setText(ariskRreceivesBean.getCancelCount());//身份驳回

                    //收到的健康状况、收到的风险 (目的：显示隐藏)
                    CenterCountModel.DataBean.AriskPublishsBean ariskPublishsBean = dataBean.getAriskPublishs().get(0);
                    tvCenter_risk.setText(ariskPublishsBean.getRiskCount());//收到的风险
                    tvCenter_noticeNum.setText(ariskPublishsBean.getNoticeCount());//收到的晨晚检、
                    tvCenter_health.setText(ariskPublishsBean.getHealthStatus());//收到的健康状况

                    // User type 3 takes neither branch and keeps the layout's default titles and
                    // visible rows; above 3 uses INVISIBLE, so the hidden rows still take up their
                    // space.
                    if (userType < 3) {
                        //school
                        tvCenter_title2.setText("今日风险");
                        tvCenter_healthy_title.setText("收到的健康状况:");
                        tvCenter_healthy.setText(ariskRreceivesBean.getHealthCount());//收到的健康状况
                        tvCenter_morning.setText(ariskRreceivesBean.getMorAndNoonCount());//收到的晨晚检
                        tvCenter_title3.setText("风险分类");
                        tvCenter_title4.setText("危险分类");
                        tvCenter_title5.setText("隐患分类");
                    } else if (userType > 3) {
                        //巡检
                        llCenter_cancel.setVisibility(View.INVISIBLE);
                        // Replaces the publish notice count set above with the morning/noon count
                        // for inspection users.
                        tvCenter_noticeNum.setText(ariskPublishsBean.getMorAndNoonCount());//我上传的晨检

                        tvCenter_notice.setText("晨午检:");

                        llCenter_morning.setVisibility(View.INVISIBLE);
                    }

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

    public void getRiskRatingBeanData(String responseString) {
        try {
            if (!TextUtils.isEmpty(responseString)) {
                RiskRatingModel returnData = JsonMananger.jsonToBean(responseString,
                        RiskRatingModel.class);
                // Unlike the count parser, a non-1 status here is dropped without a toast and the
                // rating views keep their old values.
                if (returnData != null && returnData.getStatus() == 1) {
                    //所有风险点安全评级
                    RiskRatingModel.DataBean dataBean = returnData.getData().get(0);
                    tvCenter_all.setText(dataBean.getAllRiskRating());
                    //检查
                    tvCenter_confirm.setText(dataBean.getWaitRiskRating());//待确认
                    tvCenter_processing.setText(dataBean.getRiskingRating());//处理中
                    tvCenter_dealt.setText(dataBean.getNeedRiskRating());//需处理
                    //结果
                    tvCenter_finished.setText(dataBean.getFinishRiskRating());//已完成
                    tvCenter_canceled.setText(dataBean.getNoRiskRating());//未成立
                    // Every count also goes through Integer.parseInt for the pie, so each field
                    // must be a decimal integer string or a NumberFormatException escapes the
                    // HttpException catch.
                    tvCenter_expired.setText(dataBean.getExpireRiskRating());//已过期
                    //画图
                    initBiliViews(Integer.parseInt(dataBean.getWaitRiskRating()),
                            Integer.parseInt(dataBean.getRiskingRating()),
                            Integer.parseInt(dataBean.getNeedRiskRating()),
                            Integer.parseInt(dataBean.getFinishRiskRating()),
                            Integer.parseInt(dataBean.getNoRiskRating()),
                            Integer.parseInt(dataBean.getExpireRiskRating()));
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void getSecurityEventBeanData(String responseString) {
        try {
            if (!TextUtils.isEmpty(responseString)) {
                SecurityEventModel returnData = JsonMananger.jsonToBean(responseString,
                        SecurityEventModel.class);
                if (returnData != null && returnData.getStatus() == 1) {
                    // The list is cleared only after a status-1 reply, so a failed or rejected
                    // reply leaves the previous events on screen.
                    listEvent.clear();
                    List<SecurityEventModel.DataBean> dataArray = returnData.getData();
                    for (SecurityEventModel.DataBean dataBean : dataArray) {
                        listEvent.add(dataBean);
                    }
                    // Toggles the section visibility and repaints the adapter from the refilled
                    // list.
                    updateListViews();
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * titles, colors, the pie arguments and the swatch views are parallel by index: index i is the
     * same status in all four, so reordering one requires reordering all of them.
     */
    private String[] titles = {"待确认", "处理中", "需处理", "已完成", "未成立", "已过期"};
    private int[] colors = new int[]{0xFF1391DE, 0xFFFFFFAC, 0xFFDA1F08, 0xFF26A714, 0xFF91E8E1, 0xFFF4A329};

    private void initBiliViews(int d1, int d2, int d3, int d4, int d5, int d6) {
        // The argument order d1 to d6 must match titles: waiting, processing, needs handling,
        // finished, not established, expired.
        int[] pies = new int[]{d1, d2, d3, d4, d5, d6};
        List<YtPieView.Data> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Zero or negative counts get no slice, but the colour stays tied to the original
            // index; counts (0,3,0,5,0,0) yield two slices, "处理中" 3 with colors[1] and "已完成" 5
            // with colors[3].
            if (pies[i] > 0) {
                list.add(new YtPieView.Data(titles[i], pies[i], colors[i]));
            }
        }
        ypv.setData(list);
    }

    /**
     * Holds the six legend swatch views found in the current root view.
     */
    private List<TextView> list = new ArrayList<>();

    private void setTextViewBgColor(View view) {
        // 切换标签后视图会重建，先清掉上一个视图的色块
        list.clear();
        // Six swatch ids for six colours; the loop indexes colors by list position, so a seventh
        // swatch without a seventh colour would throw ArrayIndexOutOfBoundsException.
        list.add((TextView) view.findViewById(R.id.tvCenter_color1));
        list.add((TextView) view.findViewById(R.id.tvCenter_color2));
        list.add((TextView) view.findViewById(R.id.tvCenter_color3));
        list.add((TextView) view.findViewById(R.id.tvCenter_color4));
        list.add((TextView) view.findViewById(R.id.tvCenter_color5));
        list.add((TextView) view.findViewById(R.id.tvCenter_color6));

        // Swatch i gets colors[i], so it matches pie slice i.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setBackgroundColor(colors[i]);
        }
    }

    /**
     * 除法运算。除不尽时保留2位小数，四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 商乘以100后取整
     */
    private int div(String v1, String v2) {
        // Both arguments must be numeric strings, or the BigDecimal constructor throws
        // NumberFormatException before the try.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        try {
            // Exact division succeeds only when the quotient terminates; for 1/3 it throws
            // ArithmeticException and the catch retries at scale 2, rounding half up, which gives
            // 0.33. A zero divisor throws again inside the catch.
            b1 = b1.divide(b2);
        } catch (Exception e) {
            b1 = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP);//保留2位小数
        }
        // The result is multiplied by 100 and truncated, not rounded: 1/4 gives 0.25 and 25, 1/3
        // gives 0.33 and 33, but 1/8 divides exactly to 0.125, skips the 2-place rounding and
        // yields 12.
        return (int) (Double.parseDouble(String.valueOf(b1)) * 100);
    }

    public void updateLoadingStatus() {
        // The dialog is checked first; when both a dialog and a pull are active, only the dialog
        // closes in this call and isRefreshing stays set until onHideRefresh runs.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        }
    }

    //结束刷新
    public void onHideRefresh() {
        // The guard makes repeated calls harmless and resets the flag so the next pull passes
        // isLoadingData.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            isRefreshing = false;
        }
    }

    //更新列表数据
    private void updateListViews() {
        // The section header and list show only when at least one event came back.
        if (listEvent.size() > 0) {
            llCenter_title7.setVisibility(View.VISIBLE);
        } else {
            llCenter_title7.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    public void onLoadDataRefresh() {
        // Showing the dialog first makes isLoadingData report busy, so a pull cannot queue a
        // second batch until the count response dismisses it.
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        // Fires all three requests; only the 1064 handlers end the loading state, so the indicator
        // can close before the event and rating sections are filled.
        requestSecurityEventUrl();
        requestRiskRatingDataUrl();
        requestCenterCountUrl();
    }

    private void initUserInformation() {
        // Loads the header image from the stored URL, showing ic_head until the image arrives, and
        // sets the stored real name beside it.
        Picasso.with(mContext).load(commonPreferences.getUserHeaderImg())
                .placeholder(R.drawable.ic_head).into(ivCenter_head);
        tvCenter_name.setText(commonPreferences.getUserRealName());
    }

    @Override
    public void onResume() {
        // Runs every time the fragment becomes visible, so returning from any opened screen
        // reloads all three sections; this load sets neither the dialog nor isRefreshing.
        super.onResume();
        initUserInformation();
        onLoadData();
    }

    private void initRiskTypeViews() {
        View[] views = new View[]{tvCenter3_zhong, tvCenter3_jiao, tvCenter3_yi, tvCenter3_di,
                tvCenter4_zhong, tvCenter4_jiao, tvCenter4_yi, tvCenter4_di,
                tvCenter5_zhong, tvCenter5_jiao, tvCenter5_yi, tvCenter5_di};
        for (int i = 0; i < views.length; i++) {
            TextView tvRisk = ((TextView) views[i]);
            // Tags run 4 to 15 so that tag / 4 gives the group 1 to 3 (risk, danger, hazard) and
            // tag % 4 gives the level index 0 to 3 within the group.
            tvRisk.setTag(i + 4);
            tvRisk.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // Example: tvCenter4_yi sits at index 6, so its tag is 10, type 10 / 4 = 2
                    // (danger group, title from tvCenter_title4) and level 10 % 4 = 2, sent as
                    // RiskLever 3.
                    int tag = (int) view.getTag();
                    int type = tag / 4;//类型
                    int lever = tag % 4;//等级
                    Intent intent = new Intent(mContext, RiskControlActivity.class);
                    if (type == 1) {
                        intent.putExtra("Tittle", tvCenter_title3.getText().toString());
                    } else if (type == 2) {
                        intent.putExtra("Tittle", tvCenter_title4.getText().toString());
                    } else if (type == 3) {
                        intent.putExtra("Tittle", tvCenter_title5.getText().toString());
                    }
                    // RiskType is always 1 to 3 and RiskLever 1 to 4, since the level index gets 1
                    // added.
                    intent.putExtra("RiskType", type);//大于0
                    intent.putExtra("RiskLever", lever + 1);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public int attachLayoutId() {
        // The layout inflated by the base fragment, which supplies every @ViewInject id used
        // above.
        return R.layout.fragment_center;
    }


}
