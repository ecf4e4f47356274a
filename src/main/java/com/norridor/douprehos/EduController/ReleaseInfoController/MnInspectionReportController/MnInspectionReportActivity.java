/*
 * Lets a user choose a grade and a class from server-supplied lists, type four student counts, and
 * post them as one report. Setup loads the grades for the user's school, and picking a grade
 * clears the chosen class and loads that grade's classes, so the class picker stays empty until a
 * grade is picked. Each of the three calls fills the shared requestMap and calls request with its
 * own code. doInBackground maps that code to a URL, and onSuccess hands the reply text to the
 * matching parser. The picker text lists and the model lists are kept at the same indexes, so a
 * picked position leads to its ID.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.MnInspectionReportController;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduModel.MineModel.ClassModel;
import com.norridor.douprehos.EduModel.MineModel.GradeModel;
import com.norridor.douprehos.EduUtils.CommonPreferences;
import com.norridor.douprehos.EduUtils.DialogToast.BottomDialog;
import com.norridor.douprehos.EduUtils.DialogToast.SweetAlertDialog;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mn_inspection_report)
public class MnInspectionReportActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.chose_mn_class)
    private TextView chose_mn_class;
    @ViewInject(R.id.chose_mn_grade)
    private TextView chose_mn_grade;
    @ViewInject(R.id.edit_class_total_stu)
    private EditText edit_class_total_stu;
    @ViewInject(R.id.edit_class_true_total_stu)
    private EditText edit_class_true_total_stu;
    @ViewInject(R.id.edit_class_leave_stu)
    private EditText edit_class_leave_stu;
    @ViewInject(R.id.edit_class_sick_stu)
    private EditText edit_class_sick_stu;
    @ViewInject(R.id.submit_mn_info)
    private LinearLayout submit_mn_info;

    private CommonPreferences commonPreferences;
    private SweetAlertDialog sweetAlertDialog;
    private BottomDialog bottomDialog;
    /**
     * ID of the picked class; when it is blank, submission is blocked, and it is reset to null
     * whenever a new grade is picked.
     */
    private String mnClassId;
    /**
     * ID of the picked grade; it is also the GradeId sent when classes are requested.
     */
    private String mnGradeId;
    /**
     * Display texts for the bottom-dialog pickers; each index matches the same index in
     * gradeListModels or classListModels.
     */
    private List<String> gradeList, classList;
    private List<GradeModel.DataBean> gradeListModels;
    private List<ClassModel.DataBean> classListModels;
    /**
     * Request codes tie each request call to its URL in doInBackground and to its parser in
     * onSuccess.
     */
    private final int REQUEST_CLASS_ID = 1001;
    private final int REQUEST_GRADE_ID = 1002;
    private final int POST_MN_REPORT = 1003;

    @Override
    public void initView(String title) {
        // The title argument is ignored and this fixed text is passed up instead.
        super.initView("晨午检上报");
        initViewController();
    }

    //初始化控件
    public void initViewController() {
        // The lists start empty, so the pickers show a loading toast until a reply fills them. The
        // grade request is sent last, after the listeners and lists its reply relies on exist.
        sweetAlertDialog = new SweetAlertDialog(this);
        bottomDialog = new BottomDialog(this);
        commonPreferences = new CommonPreferences(this);

        gradeList = new ArrayList<>();
        classList = new ArrayList<>();
        gradeListModels = new ArrayList<>();
        classListModels = new ArrayList<>();

        chose_mn_class.setOnClickListener(this);
        chose_mn_grade.setOnClickListener(this);
        submit_mn_info.setOnClickListener(this);
        requestMnGradeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chose_mn_class:
                // An empty list means no reply has filled it yet, or no grade has been picked, so
                // a loading toast is shown instead of an empty picker.
                if (classList.size() > 0) {
                    bottomDialog.showBottomDialogView(classList, "班级");
                    // The listener is set on every open because the same dialog also serves the
                    // grade picker.
                    bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(String content, int position) {
                            chose_mn_class.setText(content);
                            chose_mn_class.setTextColor(getResources().getColor(R.color.base_black_color));
                            // Positions 0 and 1 both take the first model, and any higher position
                            // n takes model n-1; for example, position 3 gives classListModels
                            // index 2.
                            if (position == 0) {
                                mnClassId = classListModels.get(position).getID();
                            } else {
                                mnClassId = classListModels.get(position - 1).getID();
                            }
                        }
                    });
                } else {
                    T.showAnimToast(this, "班级数据加载中");
                }
                break;
            case R.id.chose_mn_grade:
                if (gradeList.size() > 0) {
                    bottomDialog.showBottomDialogView(gradeList, "年级");
                    bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(String content, int position) {
                            chose_mn_grade.setTextColor(getResources().getColor(R.color.base_black_color));
                            chose_mn_grade.setText(content);
                            // Same position mapping as the class picker: positions 0 and 1 give
                            // index 0, and position 2 gives index 1.
                            if (position == 0) {
                                mnGradeId = gradeListModels.get(position).getID();
                            } else {
                                mnGradeId = gradeListModels.get(position - 1).getID();
                            }
                            // 换年级后清空已选班级和旧年级的班级列表
                            mnClassId = null;
                            chose_mn_class.setText("");
                            classList.clear();
                            classListModels.clear();
                            // The new grade's ID is already in mnGradeId, which requestMnClassData
                            // sends as GradeId.
                            requestMnClassData();
                        }
                    });
                } else {
                    T.showAnimToast(this, "年级数据加载中");
                }
                break;
            case R.id.submit_mn_info:
                // Submission stops here on any blank field, so postMnInspectionReportData never
                // runs with a missing ID or count.
                if (isEmptySubmitInfo()) {
                    T.showAnimToast(this, "信息不完整");
                    return;
                }
                postMnInspectionReportData();
                break;
        }
    }

    /**
     * Returns true when either ID or any of the four count fields is blank. Only blankness is
     * checked, so the counts are sent exactly as typed.
     */
    public boolean isEmptySubmitInfo() {
        if (TextUtils.isEmpty(mnGradeId)) {
            return true;
        }
        if (TextUtils.isEmpty(mnClassId)) {
            return true;
        }
        if (TextUtils.isEmpty(edit_class_total_stu.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(edit_class_true_total_stu.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(edit_class_leave_stu.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(edit_class_sick_stu.getText().toString())) {
            return true;
        }
        return false;
    }

    //请求班级数据
    public void requestMnClassData() {
        // Needs mnGradeId set first; it is called only from the grade picker, after that ID has
        // been assigned.
        HashMap<String, String> params = new HashMap<>();
        params.put("GradeId", mnGradeId);
        // requestMap is replaced rather than reused, and doInBackground reads whichever map is
        // current when it runs.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(REQUEST_CLASS_ID, true);
    }

    //获取年级数据
    public void requestMnGradeData() {
        HashMap<String, String> params = new HashMap<>();
        // Grades are requested by the school ID stored in preferences, sent as F_DepartmentId.
        params.put("F_DepartmentId", commonPreferences.getUserSchoolId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(REQUEST_GRADE_ID, true);
    }

    //请求提交的数据
    public void postMnInspectionReportData() {
        // The dialog shown here is dismissed either by the submit parser or by onFailure.
        sweetAlertDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("GradeID", mnGradeId);
        params.put("ClassID", mnClassId);
        // The counts go as the raw edit text, unparsed.
        params.put("TotalNum", edit_class_total_stu.getText().toString());
        params.put("RealNum", edit_class_true_total_stu.getText().toString());
        params.put("LeaveNum", edit_class_leave_stu.getText().toString());
        params.put("SickNum", edit_class_sick_stu.getText().toString());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(POST_MN_REPORT, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // super runs first; then the code picks the URL, and all three requests use the same POST
        // helper with requestMap.
        super.doInBackground(requestCode, asyncResult);
        switch (requestCode) {
            case REQUEST_CLASS_ID:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.GetClassListUrl);
                break;
            case REQUEST_GRADE_ID:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.GetGradeListUrl);
                break;
            case POST_MN_REPORT:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.AddMorNoonUrl);
                break;
        }
    }

    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case REQUEST_CLASS_ID:
                parseClassJsonDataToModel(result.toString());
                break;
            case REQUEST_GRADE_ID:
                parseGradeJsonDataToModel(result.toString());
                break;
            case POST_MN_REPORT:
                parseSubmitInspectionJsonDataToModel(result.toString());
                break;
        }
    }

    public void onFailure(int requestCode, int ex, Object result) {
        // Runs for all three request codes and shows one message for all of them.
        sweetAlertDialog.dismiss();
        T.showAnimErrorToast(this, "网络开小差了...");
    }


    public void parseGradeJsonDataToModel(String resultJson) {
        try {
            GradeModel gradeModel = JsonMananger.jsonToBean(resultJson, GradeModel.class);
            // The lists are replaced only when status is 1 and the data is non-empty; otherwise
            // the previous grades stay and the picker keeps using them.
            if (gradeModel.getStatus() == 1) {
                List<GradeModel.DataBean> dataList = gradeModel.getData();
                if (dataList.size() > 0) {
                    gradeList.clear();
                    gradeListModels.clear();
                    for (GradeModel.DataBean listModel : dataList) {
                        gradeListModels.add(listModel);
                        // Each grade's display text comes from getClassName on the grade model.
                        gradeList.add(listModel.getClassName());
                    }
                }
            }
        } catch (HttpException e1) {
            T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Same rule as for grades: classList and classListModels stay index-aligned. A grade pick
     * has already emptied both, so an empty reply leaves no classes to pick.
     */
    public void parseClassJsonDataToModel(String resultJson) {
        try {
            ClassModel classModel = JsonMananger.jsonToBean(resultJson, ClassModel.class);
            if (classModel.getStatus() == 1) {
                List<ClassModel.DataBean> dataList = classModel.getData();
                if (dataList.size() > 0) {
                    classList.clear();
                    classListModels.clear();
                    for (ClassModel.DataBean listModel : dataList) {
                        classListModels.add(listModel);
                        classList.add(listModel.getClassName());
                    }
                }
            }
        } catch (HttpException e1) {
            T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }

    //解析数据
    public void parseSubmitInspectionJsonDataToModel(String resultJson) {
        // Dismissed before parsing, so the dialog closes on every outcome here, including a parse
        // exception.
        sweetAlertDialog.dismiss();
        try {
            StatusMessage statusMessage = JsonMananger.jsonToBean(resultJson, StatusMessage.class);
            // Only status 1 closes the screen; any other status keeps the entered data for another
            // try.
            if (statusMessage.getStatus() == 1) {
                T.showAnimSuccessToast(this, "提交成功");
                finish();
            } else {
                T.showAnimErrorToast(this, "提交失败");
            }
        } catch (HttpException e1) {
            T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }


}
