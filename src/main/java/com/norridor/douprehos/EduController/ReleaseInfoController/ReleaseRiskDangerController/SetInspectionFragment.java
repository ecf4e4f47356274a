/*
 * Collects an inspection schedule from the user and hands it to the host activity through
 * MyListener.sendInspectionContent: a start and end date, one or more responsible handlers,
 * optional weekdays, and up to four daily time slots. initView wires the click listeners, builds a
 * date-only picker and a time-only picker, and adds the first time-slot row. Each picker is shared
 * by several rows, so a click first records which field it targets (dateType, or typeTime plus
 * selectIndex) and the picker callback reads that state to decide which view to update. The
 * handler lists must be supplied through setHandlesList before the person row is tapped, and
 * submit validates everything before joining each selection into a comma-separated string.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class SetInspectionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity cast to the callback interface; only getInspectionTime calls it, on a
     * successful submit.
     */
    private MyListener myListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity does not implement
        // MyListener.
        myListener = (MyListener) getActivity();
    }

    @ViewInject(R.id.llIndicator_date_start)
    private LinearLayout llIndicator_date_start;
    @ViewInject(R.id.tvIndicator_date_start)
    private TextView tvIndicator_date_start;
    @ViewInject(R.id.llIndicator_date_end)
    private LinearLayout llIndicator_date_end;
    @ViewInject(R.id.tvIndicator_date_end)
    private TextView tvIndicator_date_end;
    @ViewInject(R.id.llIndicator_person)
    private LinearLayout llIndicator_person;
    @ViewInject(R.id.tvIndicator_person)
    private TextView tvIndicator_person;
    @ViewInject(R.id.llIndicator_weekday)
    private LinearLayout llIndicator_weekday;
    @ViewInject(R.id.tvIndicator_weekday)
    private TextView tvIndicator_weekday;
    @ViewInject(R.id.llIndicator_time)
    private LinearLayout llIndicator_time;
    @ViewInject(R.id.add_time_date)
    private TextView add_time_date;

    @ViewInject(R.id.tvIndicator_submit)
    private TextView tvIndicator_submit;

    /**
     * Pattern "yyyy-MM-dd HH:mm" is shared by both pickers and every TimeUtils comparison, and
     * picker results are split on the space into a date part and a time part.
     */
    private SimpleDateFormat sdf;
    /**
     * customDatePicker1 serves both date rows, with dateType selecting the target;
     * customDatePicker3 serves the start and end fields of every time-slot row.
     */
    private CustomDatePicker customDatePicker1;
    private CustomDatePicker customDatePicker3;

    private DialogSetHandles dialogSetHandles;
    private Dialog chooseWeekdaysDialog;
    private View weekdaysView;

    private List<String> listWeekdayNames = new ArrayList<>();
    private MyCheckBoxAdapter myCheckBoxAdapter;
    /**
     * listHandles and listHandlesName are index-aligned: the dialog shows names and its callback
     * reads ids from listHandles at the same position.
     */
    private List<RiskHandlersModel.DataBean> listHandles = new ArrayList<>();
    private List<String> listHandlesName = new ArrayList<>();


    /**
     * date1 and date2 keep the full picker string, while the text views show only the date part;
     * timeNow is captured once when the pickers are built.
     */
    private String timeNow = "", date1 = "", date2 = "";
    private int dateType = 1, timeType = 1;
    /**
     * Comma-joined results from the dialogs; an empty handlerIds blocks submit, while an empty
     * weekdays is passed through as is.
     */
    private String handlerNames = "", handlerIds = "", weekdays = "";


    @Override
    public int attachLayoutId() {
        return R.layout.fragment_set_inspection;
    }

    @Override
    public void initView(View view) {
        initViewListener();
        // The pickers must exist before any row or date click, because those listeners call show
        // on them.
        initDatePicker();

        // Adds the first time-slot row, which never gets a delete button, so conditions always
        // keeps at least one row.
        createCondition();
    }

    private void initViewListener() {
        View[] views = new View[]{llIndicator_date_start, llIndicator_date_end, add_time_date,
                llIndicator_person, llIndicator_weekday, tvIndicator_submit};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llIndicator_date_start:
                dateType = 1;
                // dateType must be set before show, because the picker callback setInspectionDate
                // reads it to choose the start or end field.
                customDatePicker1.show(timeNow);
                break;
            case R.id.llIndicator_date_end:
                dateType = 2;
                customDatePicker1.show(timeNow);
                break;
            case R.id.add_time_date:

                // position is the number of rows currently shown, so at most four slot rows can
                // exist at once.
                if (position < 4)
                    createCondition();
                else
                    ToastUtils.showAnimToast("最多添加四个时间段");

                break;
            case R.id.llIndicator_person:
                // An empty list means setHandlesList was never called or supplied nothing, so no
                // dialog is shown.
                if (listHandles.size() > 0)
                    showChooseHandlesDialog();
                else
                    ToastUtils.showAnimToast("没有可以选择的负责人");
                break;
            case R.id.llIndicator_weekday:
                showChooseWeekdaysDialog();
                break;
            case R.id.tvIndicator_submit:
                getInspectionTime();
                break;
        }
    }

    /**
     * position counts the rows currently shown and is also the insertion index; itemId only grows,
     * so a deleted row's key is never reused; conditions maps itemId to its row view.
     */
    private int position = 0;
    private int itemId = 0;
    HashMap<Integer, LinearLayout> conditions = new HashMap<Integer, LinearLayout>();

    /**
     * Stores the given list references as they are. Callers must keep the two lists index-aligned.
     */
    public void setHandlesList(List<RiskHandlersModel.DataBean> listHandles, List<String> listHandlesName) {
        this.listHandles = listHandles;
        this.listHandlesName = listHandlesName;
    }

    private void initDatePicker() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());

        // The date range runs from timeNow to the bound returned by
        // TimeUtils.getStringTimeOneMoreYear.
        customDatePicker1 = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                setInspectionDate(time);
            }
        }, timeNow, TimeUtils.getStringTimeOneMoreYear(sdf));
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(true); // 允许循环滚动
        customDatePicker1.setTittle("请选择日期");

        customDatePicker3 = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                setInspectionTime(time);
            }
        }, "2020-01-01 00:00", TimeUtils.getStringTimeOneMoreYear(sdf));
        customDatePicker3.showSpecificTimeOnly(true); // 只显示时和分
        customDatePicker3.setIsLoop(false); // 不允许循环滚动
        customDatePicker3.setTittle("请选择时间");
    }

    private void setInspectionDate(String nowTime) {
        // These locals shadow the fields: emptiness is checked on the visible text, but the
        // comparison uses the stored full strings.
        String date1 = tvIndicator_date_start.getText().toString();
        String date2 = tvIndicator_date_end.getText().toString();
        if (dateType == 1) {
            if (date2.equals("")) {
                this.date1 = nowTime;
                tvIndicator_date_start.setText(nowTime.split(" ")[0]);
            } else {
                // A new start is accepted only when TimeUtils.getTimeCompareSize(start, stored
                // end) returns 3; any other result leaves the field unchanged and shows a toast.
                if (TimeUtils.getTimeCompareSize(sdf, nowTime, this.date2) == 3) {
                    this.date1 = nowTime;
                    tvIndicator_date_start.setText(nowTime.split(" ")[0]);
                } else {
                    ToastUtils.showAnimToast("请选择合理的巡检日期");
                }
            }
        } else {
            if (date1.equals("")) {
                this.date2 = nowTime;
                tvIndicator_date_end.setText(nowTime.split(" ")[0]);
            } else {
                // The same rule applies in the other direction: the stored start and the new end
                // must compare to 3.
                if (TimeUtils.getTimeCompareSize(sdf, this.date1, nowTime) == 3) {
                    this.date2 = nowTime;
                    tvIndicator_date_end.setText(nowTime.split(" ")[0]);
                } else {
                    ToastUtils.showAnimToast("请选择合理的巡检日期");
                }
            }
        }
    }

    private void showChooseHandlesDialog() {
        // The dialog is built only on first use, with the name list held at that moment.
        if (dialogSetHandles == null)
            dialogSetHandles = new DialogSetHandles(mContext, listHandlesName, false);

        // The listener is registered again on every show. It rebuilds both strings from the full
        // check map, so earlier choices are replaced rather than appended.
        dialogSetHandles.setHandlesOnClickListener(new DialogSetHandles.HandlesOnClickListener() {
            @Override
            public void setChooseName(Map<Integer, Boolean> checkStatus) {
                handlerNames = "";
                handlerIds = "";
                for (Map.Entry<Integer, Boolean> entry : checkStatus.entrySet()) {
                    int position = entry.getKey();
                    if (entry.getValue()) {
                        String f_realName = listHandles.get(position).getF_RealName();
                        String f_userID = listHandles.get(position).getF_UserId();
                        handlerIds = handlerIds + f_userID + ",";
                        handlerNames = handlerNames + f_realName + ",";
                    }
                }

                // Trims the trailing comma, so "A,B," becomes "A,B". If nothing is checked,
                // handlerIds stays empty and submit stops at the handler check.
                if (handlerNames.length() > 0) {

                    tvIndicator_person.setText(handlerNames.substring(0, handlerNames.length() - 1));
                    handlerIds = handlerIds.substring(0, handlerIds.length() - 1);
                } else {
                    tvIndicator_person.setText("请选择负责人");
                }
            }
        });

        dialogSetHandles.setViewShow();
    }

    private void showChooseWeekdaysDialog() {
        // The weekday names are loaded only once.
        if (listWeekdayNames.size() == 0)
            listWeekdayNames = CommonCode.getWeekdayNamesList();
        if (chooseWeekdaysDialog == null) {
            weekdaysView = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_weekdays, null);
            chooseWeekdaysDialog = new Dialog(mContext, R.style.BottomDialog);
            chooseWeekdaysDialog.setContentView(weekdaysView);
            // setContentView has attached layout params, and the width is stretched to the screen
            // width so the dialog spans the display.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) weekdaysView.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            weekdaysView.setLayoutParams(layoutParams);
            chooseWeekdaysDialog.setCanceledOnTouchOutside(false);
            Window window = chooseWeekdaysDialog.getWindow();
            // 设置显示位置和动画
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.BottomDialog_Animation);

            RecyclerView rvChoose_weekdays = weekdaysView.findViewById(R.id.rvChoose_weekdays);
            myCheckBoxAdapter = new MyCheckBoxAdapter(mContext, listWeekdayNames);
            rvChoose_weekdays.setLayoutManager(new LinearLayoutManager(mContext));
            rvChoose_weekdays.setAdapter(myCheckBoxAdapter);
        }
        chooseWeekdaysDialog.show();
        // The confirm listener is set again on every show; each press rebuilds weekdays from the
        // adapter's full check map.
        weekdaysView.findViewById(R.id.tvChooseW_confirm).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                weekdays = "";
                String chooseName = "";
                for (Map.Entry<Integer, Boolean> entry : myCheckBoxAdapter.getStatus().entrySet()) {
                    int position = entry.getKey();
                    if (entry.getValue()) {
                        chooseName = chooseName + listWeekdayNames.get(position) + ",";
                        // Weekday codes are index plus one, except the last list entry, which maps
                        // to 0. With seven names, indexes 0 to 5 give 1 to 6 and index 6 gives 0.
                        int selectNum = position + 1;
                        if (selectNum == listWeekdayNames.size()) {
                            weekdays = weekdays + "0,";
                        } else {
                            weekdays = weekdays + selectNum + ",";
                        }
                    }
                }
                // Nothing checked resets both the label and weekdays to their defaults.
                if (weekdays.length() > 0) {
                    tvIndicator_weekday.setText(chooseName.substring(0, chooseName.length() - 1));
                    weekdays = weekdays.substring(0, weekdays.length() - 1);
                } else {
                    tvIndicator_weekday.setText("可选择周期");
                    weekdays = "";
                }
                chooseWeekdaysDialog.dismiss();
            }
        });
    }

    private void createCondition() {
        // Each row's clickable views carry its itemId as a tag, so the listeners find the row
        // again through conditions even after other rows are removed.
        final LinearLayout item_inspection_time = (LinearLayout) View.inflate(mContext, R.layout.item_inspection_time, null);
        LinearLayout llIndicatorT_start = item_inspection_time.findViewById(R.id.llIndicatorT_start);
        LinearLayout llIndicatorT_end = item_inspection_time.findViewById(R.id.llIndicatorT_end);

        llIndicatorT_start.setTag(itemId);
        llIndicatorT_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = (int) v.getTag();
                // typeTime and selectIndex must be set before show, because setInspectionTime
                // reads them when the picker returns.
                typeTime = 1;
                selectIndex = num;
                customDatePicker3.show(timeNow);
            }
        });
        llIndicatorT_end.setTag(itemId);
        llIndicatorT_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = (int) v.getTag();
                typeTime = 2;
                selectIndex = num;
                customDatePicker3.show(timeNow);
            }
        });

        TextView tvIndicatorT_delete = item_inspection_time.findViewById(R.id.tvIndicatorT_delete);
        if (position == 0) {
            tvIndicatorT_delete.setVisibility(View.GONE);
        }
        tvIndicatorT_delete.setTag(itemId);
        tvIndicatorT_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = (int) v.getTag();
                // Removes the row by its stable itemId key and decrements position, so the next
                // addView index moves back by one.
                llIndicator_time.removeView(conditions.get(num));
                conditions.remove(num);
                position--;
            }
        });

        conditions.put(itemId, item_inspection_time);
        // Inserts the row at index position, that is, after the rows already counted.
        llIndicator_time.addView(item_inspection_time, position);
        position++;
        itemId++;
    }

    /**
     * selectIndex holds the itemId of the row whose time is being picked; typeTime is 1 for that
     * row's start and 2 for its end.
     */
    private int selectIndex = 0;
    private int typeTime = 0;

    private void setInspectionTime(String nowTime) {
        // conditions.get returns null if the row was deleted while its picker was open.
        LinearLayout timeLayout = conditions.get(selectIndex);
        TextView tvIndicatorT_start = timeLayout.findViewById(R.id.tvIndicatorT_start);
        TextView tvIndicatorT_end = timeLayout.findViewById(R.id.tvIndicatorT_end);
        String itemTime1 = tvIndicatorT_start.getText().toString();
        String itemTime2 = tvIndicatorT_end.getText().toString();
        if (typeTime == 1) {
            if (itemTime2.equals("")) {
                // The picker returns "yyyy-MM-dd HH:mm", and only the HH:mm part after the space
                // is shown.
                tvIndicatorT_start.setText(nowTime.split(" ")[1]);
            } else {
                // The stored end is only HH:mm, so today's date from timeNow is prefixed to make
                // it parseable by sdf. With an end of "09:00", the string becomes today's date + "
                // 09:00" and is compared against the picked time.
                String date2 = timeNow.split(" ")[0] + " " + itemTime2;
                if (TimeUtils.getTimeCompareSize(sdf, nowTime, date2) == 3) {
                    tvIndicatorT_start.setText(nowTime.split(" ")[1]);
                } else {
                    ToastUtils.showAnimToast("请选择合理的巡检时间");
                }
            }
        } else if (typeTime == 2) {
            if (itemTime1.equals("")) {
                tvIndicatorT_end.setText(nowTime.split(" ")[1]);
            } else {
                String date1 = timeNow.split(" ")[0] + " " + itemTime1;
                if (TimeUtils.getTimeCompareSize(sdf, date1, nowTime) == 3) {
                    tvIndicatorT_end.setText(nowTime.split(" ")[1]);
                } else {
                    ToastUtils.showAnimToast("请选择合理的巡检时间");
                }
            }
        }
    }

    private void getInspectionTime() {
        String startDate = tvIndicator_date_start.getText().toString();
        String endDate = tvIndicator_date_end.getText().toString();
        // Checks run in order: both dates, then handlers, then slots; the first failure shows a
        // toast and stops.
        if (startDate.equals("") || endDate.equals("")) {
            ToastUtils.showAnimToast("请选择巡检日期");
            return;
        }

        if (handlerIds.equals("")) {
            ToastUtils.showAnimToast("请选择负责人");
            return;
        }
        if (conditions.size() > 0) {
            String inspectionTime = "";
            // HashMap gives no ordering guarantee, so the slots are joined in the map's iteration
            // order rather than their on-screen order.
            for (Map.Entry<Integer, LinearLayout> entry : conditions.entrySet()) {
                LinearLayout timeLayout = entry.getValue();
                TextView tvIndicatorT_start = timeLayout.findViewById(R.id.tvIndicatorT_start);
                TextView tvIndicatorT_end = timeLayout.findViewById(R.id.tvIndicatorT_end);
                String tvStrat = tvIndicatorT_start.getText().toString();
                String tvEnd = tvIndicatorT_end.getText().toString();
                // Rows missing either end are skipped silently; submit fails only if every row is
                // incomplete.
                if (!tvStrat.equals("") && !tvEnd.equals("")) {
                    String chooseTime = tvStrat + "-" + tvEnd;
                    inspectionTime = inspectionTime + chooseTime + ",";
                }
            }
            if (inspectionTime.length() > 0) {
                inspectionTime = inspectionTime.substring(0, inspectionTime.length() - 1);
                // inspectionTime looks like "08:00-09:00,14:00-15:00"; startDate and endDate are
                // the date-only text of the two date rows.
                myListener.sendInspectionContent(startDate, endDate, inspectionTime, weekdays, handlerIds);
            } else {
                ToastUtils.showAnimToast("请选择合理的巡检时间");
            }
        } else {
            ToastUtils.showAnimToast("请添加巡检时间");
        }
    }

    /**
     * Contract the host activity must implement. All five values are comma-joined or date strings
     * built by getInspectionTime.
     */
    public interface MyListener {
        void sendInspectionContent(String startDate, String endDate, String inspectionTime, String weekdays, String handlerIds);
    }
}
