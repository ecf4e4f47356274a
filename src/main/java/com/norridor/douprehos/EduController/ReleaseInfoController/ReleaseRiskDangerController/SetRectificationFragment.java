/*
 * Collects a rectification start date, end date, one handler and an optional set of weekdays, and
 * hands them to the host activity on submit. Tapping a date row sets dateType and opens one shared
 * date picker, whose callback writes date1 or date2 according to dateType. The handler and weekday
 * dialogs fill handlerId and weekdays. The host activity must implement SetListener, and
 * setHandlesList must supply handler data before the handler row can open its dialog. Submit
 * checks that both dates are set, that their order is valid and that a handler is chosen.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseFragment;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.MyCheckBoxAdapter;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.ReleaseInfoController.Model.RiskHandlersModel;
import com.norridor.douprehos.EduUtils.CommonCode;
import com.norridor.douprehos.EduUtils.DatePickerUtil.CustomDatePicker;
import com.norridor.douprehos.EduUtils.DatePickerUtil.TimeUtils;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：选择时间和周期时间Fragment
 */

public class SetRectificationFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.llRectify_date_start)
    private LinearLayout llRectify_date_start;
    @ViewInject(R.id.tvRectify_date_start)
    private TextView tvRectify_date_start;
    @ViewInject(R.id.llRectify_date_end)
    private LinearLayout llRectify_date_end;
    @ViewInject(R.id.tvRectify_date_end)
    private TextView tvRectify_date_end;
    @ViewInject(R.id.llRectify_person)
    private LinearLayout llRectify_person;
    @ViewInject(R.id.tvRectify_person)
    private TextView tvRectify_person;
    @ViewInject(R.id.llRectify_weekday)
    private LinearLayout llRectify_weekday;
    @ViewInject(R.id.tvRectify_weekday)
    private TextView tvRectify_weekday;
    @ViewInject(R.id.tvRectify_submit)
    private TextView tvRectify_submit;

    private CustomDatePicker customDatePicker1;//日期选择器
    private SimpleDateFormat sdf;//时间格式转换
    private DialogSetHandles dialogSetHandles;//选择负责人对话框
    private Dialog chooseWeekdaysDialog;//对话框
    private View weekdaysView;//对话框View
    private MyCheckBoxAdapter myCheckBoxAdapter;//周期列表选择
    private List<String> listWeekdayNames = new ArrayList<>();
    private List<RiskHandlersModel.DataBean> listHandles = new ArrayList<>();
    private List<String> listHandlesName = new ArrayList<>();

    private String timeNow = "";
    private String date1 = "", date2 = "";
    /**
     * Any value other than 1 is treated as the end date in the picker callback.
     */
    private int dateType = 1;//1：选择日期开始 2：选择日期结束
    private String handlerName = "", handlerId = "";//负责人姓名Id
    private String weekdays = "";//选择周期

    public interface SetListener {
        void sendRectifyContent(String startDate, String endDate, String weekdays, String userIds);
    }

    private SetListener setListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement SetListener.
        setListener = (SetListener) getActivity();
    }

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_set_rectification;
    }

    @Override
    public void initView(View view) {
        initViewListener();
        // The picker, sdf and timeNow are created here, so onClick and submit depend on initView
        // having run first.
        initDatePicker();
    }

    private void initViewListener() {
        View[] viewOnClick = {llRectify_date_start, llRectify_date_end, llRectify_person, llRectify_weekday, tvRectify_submit};
        for (View view : viewOnClick) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRectify_date_start:
                dateType = 1;
                // The picker always opens at timeNow, captured once in initDatePicker, not at a
                // date chosen earlier.
                customDatePicker1.show(timeNow);
                break;
            case R.id.llRectify_date_end:
                dateType = 2;
                customDatePicker1.show(timeNow);
                break;
            case R.id.llRectify_person:
                if (listHandles.size() > 0) {
                    showChooseHandlesDialog();
                } else {
                    ToastUtils.showAnimToast("没有可以选择的负责人");
                }
                break;
            case R.id.llRectify_weekday:
                showChooseWeekdaysDialog();
                break;
            case R.id.tvRectify_submit:
                // The date-only text shown on screen is what gets submitted, while validation
                // below uses the full "yyyy-MM-dd HH:mm" values in date1 and date2.
                String rectifyDateStart = tvRectify_date_start.getText().toString();
                String rectifyDateEnd = tvRectify_date_end.getText().toString();
                if (date1.equals("") || date2.equals("")) {
                    ToastUtils.showAnimToast("请选择巡检日期");
                } else if (TimeUtils.getTimeCompareSize(sdf, date1, date2) == 1) {
                    ToastUtils.showAnimToast("请选择合理的巡检日期");
                } else if (handlerId.equals("")) {
                    ToastUtils.showAnimToast("请选择负责人");
                } else {
                    // weekdays is an empty string when no weekday was picked, and only a single
                    // handler id is passed.
                    setListener.sendRectifyContent(rectifyDateStart, rectifyDateEnd, weekdays, handlerId);
                }
                break;
        }
    }

    /**
     * Both lists are stored as given, not copied; positions in listHandlesName are used to index
     * listHandles, so the two must line up.
     */
    public void setHandlesList(List<RiskHandlersModel.DataBean> listHandles, List<String> listHandlesName) {
        this.listHandles = listHandles;
        this.listHandlesName = listHandlesName;
    }

    private void initDatePicker() {
        // The same pattern is used to build the picker bounds and for TimeUtils comparisons, so
        // the picker's result strings can be compared directly.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());

        customDatePicker1 = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (dateType == 1) {
                    date1 = time;
                    // Only the text before the first space, the date part, is shown; the full
                    // value with time stays in date1.
                    tvRectify_date_start.setText(time.split(" ")[0]);
                } else {
                    date2 = time;
                    tvRectify_date_end.setText(time.split(" ")[0]);
                }
            }
        }, timeNow, TimeUtils.getStringTimeOneMoreYear(sdf));
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(true);
        customDatePicker1.setTittle("请选择日期");
    }

    /*选择负责人*/
    private void showChooseHandlesDialog() {
        // The dialog is built once, with the names list held at that moment.
        if (dialogSetHandles == null) {
            dialogSetHandles = new DialogSetHandles(mContext, listHandlesName, true);
        }
        // The listener is set again on every open, replacing the previous one.
        dialogSetHandles.setHandlesOnClickListener(new DialogSetHandles.HandlesOnClickListener() {
            @Override
            public void setChooseName(Map<Integer, Boolean> map) {
                // Cleared first so that deselecting every entry leaves no handler chosen.
                handlerName = "";
                handlerId = "";
                // If more than one entry is true, the last one visited wins, so at most one
                // handler is kept.
                for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
                    int key = entry.getKey();
                    if (entry.getValue()) {
                        // The key is a list position in the dialog and is used directly as an
                        // index into listHandles.
                        handlerName = listHandles.get(key).getF_RealName();
                        handlerId = listHandles.get(key).getF_UserId();
                    }
                }
                if (handlerName.equals("")) {
                    tvRectify_person.setText("请选择负责人");
                } else {
                    tvRectify_person.setText(handlerName);
                }
            }
        });
        dialogSetHandles.setViewShow();
    }

    /*选择周期*/
    private void showChooseWeekdaysDialog() {
        // The weekday names are loaded only on first use.
        if (listWeekdayNames.size() == 0) {
            listWeekdayNames = CommonCode.getWeekdayNamesList();
        }
        if (chooseWeekdaysDialog == null) {
            weekdaysView = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_weekdays, null);
            chooseWeekdaysDialog = new Dialog(mContext, R.style.BottomDialog);
            chooseWeekdaysDialog.setContentView(weekdaysView);
            // The layout params are read after setContentView, and only then is the width
            // stretched to the full screen.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) weekdaysView.getLayoutParams();
            marginParams.width = getResources().getDisplayMetrics().widthPixels;//获取屏幕的宽
            weekdaysView.setLayoutParams(marginParams);
            chooseWeekdaysDialog.setCanceledOnTouchOutside(false);

            chooseWeekdaysDialog.getWindow().setGravity(Gravity.CENTER);
            chooseWeekdaysDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

            RecyclerView rvChoose_weekdays = weekdaysView.findViewById(R.id.rvChoose_weekdays);
            myCheckBoxAdapter = new MyCheckBoxAdapter(mContext, listWeekdayNames);
            rvChoose_weekdays.setLayoutManager(new LinearLayoutManager(mContext));
            rvChoose_weekdays.setAdapter(myCheckBoxAdapter);
        }
        chooseWeekdaysDialog.show();

        // The confirm listener is attached again on every show, replacing the earlier one.
        weekdaysView.findViewById(R.id.tvChooseW_confirm).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Rebuilt from scratch on each confirm, from the adapter's current checked state.
                weekdays = "";
                String weekdayName = "";
                for (Map.Entry<Integer, Boolean> entry : myCheckBoxAdapter.getStatus().entrySet()) {
                    int key = entry.getKey();
                    if (entry.getValue()) {
                        weekdayName = weekdayName + listWeekdayNames.get(key) + ",";
                        // A position maps to position + 1, except the last position, which maps to
                        // 0; with seven names, position 0 gives 1, position 5 gives 6 and position
                        // 6 gives 0.
                        int weekdaysNumber = key + 1;
                        if (weekdaysNumber == listWeekdayNames.size()) {
                            weekdays = weekdays + 0 + ",";
                        } else {
                            weekdays = weekdays + weekdaysNumber + ",";
                        }
                    }
                }
                // Drops the trailing comma from both strings; for example, checking positions 0
                // and 6 gives "1,0" or "0,1", depending on the map's iteration order.
                if (weekdays.length() > 0) {
                    tvRectify_weekday.setText(weekdayName.substring(0, weekdayName.length() - 1));
                    weekdays = weekdays.substring(0, weekdays.length() - 1);

                } else {
                    // When nothing is checked, the placeholder text comes back and weekdays stays
                    // empty.
                    tvRectify_weekday.setText("可选择周期");
                    weekdays = "";
                }
                chooseWeekdaysDialog.dismiss();
            }
        });

    }

}
