/*
 * Lets a user set how a risk point is assigned on one of two pages, inspection or rectification,
 * and then either sends that setting to the server or hands it back to the caller. On start it
 * reads RiskId and RiskType from the launching intent, builds both pages, and requests the people
 * who can be assigned, whose list is pushed into both pages. A page reports its choices through
 * sendInspectionContent or sendRectifyContent, which store them in this activity's fields and call
 * addRisk. addRisk posts them when RiskType is "5" and otherwise returns them as result extras.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CustomFragmentPagerAdapter;
import com.norridor.douprehos.EduController.ReleaseInfoController.Model.RiskHandlersModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_assigment_set_view)
public class AssignmentSetActivity extends BaseActivity implements View.OnClickListener, SetInspectionFragment.MyListener, SetRectificationFragment.SetListener {

    @ViewInject(R.id.assigment_view_page)
    private ViewPager assigment_view_page;
    @ViewInject(R.id.set_inspection)
    private TextView set_inspection;
    @ViewInject(R.id.set_rectification)
    private TextView set_rectification;
    @ViewInject(R.id.inspection_bottom_line)
    private ImageView inspection_bottom_line;
    @ViewInject(R.id.rectification_bottom_line)
    private ImageView rectification_bottom_line;
    CustomFragmentPagerAdapter customAdapter;

    /**
     * Assignable people taken from the server reply; kept at the same indexes as listHandlesName.
     */
    private List<RiskHandlersModel.DataBean> listHandles = new ArrayList<>();//指派人员Model
    private List<String> listHandlesName = new ArrayList<>();//指派人员Name
    /**
     * 1 for an inspection assignment and 2 for rectification; set by whichever page reported last.
     */
    private int checkType = 1;//指派类型
    private String dateStart = "";//开始日期
    private String dateEnd = "";//结束日期
    private String riskTime = "";//检查时间
    private String weekdays = "";//星期
    private String handleIds = "";//指派id
    private String riskId = "";//风险点id
    /**
     * Read from the RiskType extra; the value "5" makes addRisk post to the server instead of
     * returning a result.
     */
    private String riskType;//检测类型

    @Override
    public void initView(String title) {
        super.initView("指派设置");
        // RiskType must be present, since addRisk calls equals on it.
        riskType = getIntent().getStringExtra("RiskType");
        riskId = getIntent().getStringExtra("RiskId");
        createTabLayoutView();
        // The handler list is requested only after the pages exist, because its reply is pushed
        // into both of them.
        requestGetHandlersUrl();
    }

    //实现OnClickListener接口重写的方法
    public void onClick(View v) {
        // Any click other than the rectification tab goes to page 0.
        int position = 0;
        switch (v.getId()) {
            case R.id.set_rectification:
                position = 1;
                break;
        }
        assigment_view_page.setCurrentItem(position);
    }

    //创建TabLayout
    public void createTabLayoutView() {
        set_inspection.setOnClickListener(this);
        set_rectification.setOnClickListener(this);
        // Highlights the first tab before the pager is built, matching the pager's starting page
        // 0.
        changeTabLineImg(0);

        customAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager());
        customAdapter.addFrag(new SetInspectionFragment(), "设置巡检");
        customAdapter.addFrag(new SetRectificationFragment(), "设置整改");
        assigment_view_page.setAdapter(customAdapter);
        // The limit equals the page count, two, so both pages are kept alive while off screen.
        assigment_view_page.setOffscreenPageLimit(customAdapter.getCount());

        assigment_view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Both swipes and tab clicks end here, which keeps the underline and text colours in
            // step with the shown page.
            public void onPageSelected(int position) {
                changeTabLineImg(position);
            }
        });
    }

    //激活Tab事件
    public void changeTabLineImg(int selectIndex) {
        // Index 0 highlights inspection and index 1 highlights rectification; any other index
        // changes nothing.
        if (selectIndex == 0) {
            inspection_bottom_line.setVisibility(View.VISIBLE);
            rectification_bottom_line.setVisibility(View.INVISIBLE);
            set_inspection.setTextColor(getResources().getColor(R.color.app_theme_color));
            set_rectification.setTextColor(getResources().getColor(R.color.color_666666));
        } else if (selectIndex == 1) {
            set_inspection.setTextColor(getResources().getColor(R.color.color_666666));
            set_rectification.setTextColor(getResources().getColor(R.color.app_theme_color));
            inspection_bottom_line.setVisibility(View.INVISIBLE);
            rectification_bottom_line.setVisibility(View.VISIBLE);
        }
    }

    //获取指派人员
    public void requestGetHandlersUrl() {
        // The inherited dialog shown here is dismissed by the reply parser.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        // Code 1034 selects the handlers URL in doInBackground and getRiskHandlersToData in
        // onSuccess.
        request(1034, true);
    }

    //添加安全风险点
    public void requestRiskAppointUrl() {
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Sends whatever the fields hold when called; the page callbacks set all of them first,
        // with riskTime left empty for rectification.
        params.put("ID", riskId);
        // checkType goes as text, so 2 becomes "2".
        params.put("checkType", checkType + "");
        params.put("HandleDate1", dateStart);
        params.put("HandleDate2", dateEnd);
        params.put("HandleTimes", riskTime);
        params.put("Weekdays", weekdays);
        params.put("HandleIDs", handleIds);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1042, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Codes other than 1034 and 1042 start no call.
        switch (requestCode) {
            case 1034:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getHandlersNewUrl);
                break;
            case 1042:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestRiskAppointUrl);
                break;
        }
    }

    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1034:
                getRiskHandlersToData(result.toString());
                break;
            case 1042:
                addRiskPointResultToData(result.toString());
                break;
        }
    }

    public void onFailure(int requestCode, int ex, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getRiskHandlersToData(String resultJson) {
        dialog.dismiss();
        try {
            // An empty reply, a null model or a status other than 1 leaves both lists and the
            // pages untouched, and shows no message.
            if (!TextUtils.isEmpty(resultJson)) {
                RiskHandlersModel handlersModel = JsonMananger.jsonToBean(resultJson, RiskHandlersModel.class);
                if (handlersModel != null) {
                    if (handlersModel.getStatus() == 1) {
                        // Both lists are cleared and filled together, so each name stays at the
                        // same index as its model.
                        listHandles.clear();
                        listHandlesName.clear();
                        List<RiskHandlersModel.DataBean> listModel = handlersModel.getData();
                        for (RiskHandlersModel.DataBean dataBean : listModel) {
                            listHandles.add(dataBean);
                            listHandlesName.add(dataBean.getF_RealName());
                        }
                        setHandlersData();
                    }
                }
            }
        } catch (HttpException e1) {
        }
    }

    //结果返回后刷新指派人员具体名字
    private void setHandlersData() {
        // Page indexes follow the order the pages were added in createTabLayoutView: 0 is
        // inspection and 1 is rectification.
        SetInspectionFragment inspectionF = (SetInspectionFragment) customAdapter.getItem(0);
        inspectionF.setHandlesList(listHandles, listHandlesName);
        SetRectificationFragment rectificationF = (SetRectificationFragment) customAdapter.getItem(1);
        rectificationF.setHandlesList(listHandles, listHandlesName);
    }

    //结果解析
    public void addRiskPointResultToData(String resultJson) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(resultJson, StatusMessage.class);
                if (statusMessage != null) {
                    // The server's message is shown whatever the status; only status 1 also closes
                    // the screen, with RESULT_OK and no extras.
                    ToastUtils.showAnimToast(statusMessage.getMessage());
                    if (statusMessage.getStatus() == 1) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e1) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Called by the inspection page; stores its dates, time, weekdays and handler IDs and sets
     * checkType to 1 before addRisk reads them.
     */
    @Override
    public void sendInspectionContent(String valuedStart, String valuedEnd, String valuedTime, String weekday, String handleId) {
        dateStart = valuedStart;
        dateEnd = valuedEnd;
        riskTime = valuedTime;
        weekdays = weekday;
        handleIds = handleId;
        checkType = 1;
        addRisk();
    }

    @Override
    public void sendRectifyContent(String valuedStart, String valuedEnd, String weekday, String handleId) {
        dateStart = valuedStart;
        dateEnd = valuedEnd;
        // Cleared because rectification has no time; otherwise a time left over from an earlier
        // inspection report would be sent or returned.
        riskTime = "";
        weekdays = weekday;
        handleIds = handleId;
        checkType = 2;
        addRisk();
    }


    /**
     * Both page callbacks end here, so the fields are filled before either path reads them.
     */
    private void addRisk() {
        // RiskType "5" posts the assignment at once; any other type hands the values back as
        // extras, with CheckType as text, for the caller to use.
        if (riskType.equals("5")) {
            requestRiskAppointUrl();
        } else {
            Intent intent = new Intent();
            intent.putExtra("DateStart", dateStart);
            intent.putExtra("DateEnd", dateEnd);
            intent.putExtra("RiskTime", riskTime);
            intent.putExtra("Weekdays", weekdays);
            intent.putExtra("HandleIds", handleIds);
            intent.putExtra("CheckType",checkType+"");
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
