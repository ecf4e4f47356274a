/*
 * Builds a bottom dialog with five NumberPicker columns once, in the constructor, after checking
 * that the start and end strings parse and are in order. show() sets the five selection fields
 * from a clamped initial time, and updateColumns() then rebuilds each column's range from year
 * down to minute. Any column change and the confirm button first copy all five picker values into
 * the fields and rerun updateColumns(), so a later column is always clamped to what the earlier
 * ones allow. startTime and endTime stay fixed after construction.
 */
package com.norridor.douprehos.EduUtils.DatePickerUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norridor.douprehos.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 底部弹出的日期时间选择框（年 月 日 时 分 五列）。
 * 可选范围由构造时的起止时间限定；确定后把选中的时间按 "yyyy-MM-dd HH:mm" 交给 ResultHandler。
 * 隐藏的列仍保留打开时的值，所以只选日期时结果带的是打开时刻的时分，只选时分时带的是打开时刻的日期。
 */
public class CustomDatePicker {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public interface ResultHandler {
        void handle(String time);
    }

    private Context mContext;
    private ResultHandler handler;
    private Dialog pickerDialog;
    private TextView tvPicker_title;
    private NumberPicker npPicker_year;
    private NumberPicker npPicker_month;
    private NumberPicker npPicker_day;
    private NumberPicker npPicker_hour;
    private NumberPicker npPicker_minute;

    // 可选范围的起止，依次为 年 月 日 时 分
    private int[] startTime;
    /**
     * Both hold five ints from toFields, with month counted from 1.
     */
    private int[] endTime;
    // 当前选中
    private int year, month, day, hour, minute;

    private boolean showTime = true;      // 日期之外是否显示时分
    private boolean showTimeOnly = false; // 只显示时分
    private boolean isLoop = true;        // 是否循环滚动

    /**
     * @param startDate 最早可选时间，"yyyy-MM-dd HH:mm"
     * @param endDate   最晚可选时间，"yyyy-MM-dd HH:mm"，不能早于 startDate
     */
    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.mContext = context;
        this.handler = resultHandler;
        startTime = parseTime(startDate);
        endTime = parseTime(endDate);
        // A null from parseTime means the text did not match FORMAT. compare() orders the arrays
        // field by field, so an equal start and end is allowed and yields a single selectable
        // minute.
        if (startTime == null || endTime == null || compare(startTime, endTime) > 0) {
            throw new IllegalArgumentException("起止时间应为 " + FORMAT + " 且开始不晚于结束：" + startDate + " / " + endDate);
        }
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_picker, null);
        tvPicker_title = view.findViewById(R.id.tvPicker_title);
        npPicker_year = view.findViewById(R.id.npPicker_year);
        npPicker_month = view.findViewById(R.id.npPicker_month);
        npPicker_day = view.findViewById(R.id.npPicker_day);
        npPicker_hour = view.findViewById(R.id.npPicker_hour);
        npPicker_minute = view.findViewById(R.id.npPicker_minute);

        // 任一列变动后重算其后各列的范围（如 2 月只有 28 或 29 天，起止当天只能选范围内的时分）
        NumberPicker[] pickers = {npPicker_year, npPicker_month, npPicker_day, npPicker_hour, npPicker_minute};
        for (NumberPicker picker : pickers) {
            // The listener ignores newVal and rereads every column, since updateColumns() may
            // clamp the columns after the one that moved.
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                readPickers();
                updateColumns();
            });
        }

        view.findViewById(R.id.tvPicker_cancel).setOnClickListener(v -> pickerDialog.dismiss());
        view.findViewById(R.id.tvPicker_confirm).setOnClickListener(v -> {
            // 直接读各列，代码里设置的值（不触发监听）也算数
            readPickers();
            updateColumns();
            pickerDialog.dismiss();
            if (handler != null) {
                // Each field is zero-padded; for example, month 3, day 7, hour 9 and minute 5 give
                // "-03-07 09:05" after the year. Hidden columns still contribute their values.
                handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute));
            }
        });

        pickerDialog = new Dialog(mContext, R.style.BottomDialog);
        pickerDialog.setContentView(view);
        pickerDialog.setCanceledOnTouchOutside(true);
        Window window = pickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        updateVisibility();
    }

    /**
     * 打开选择框
     *
     * @param time 初始选中的时间，"yyyy-MM-dd HH:mm"；超出范围时取最近的边界，格式不对时取当前时间
     */
    public void show(String time) {
        int[] initTime = parseTime(time);
        if (initTime == null) {
            // Unparseable text falls back to the current moment, which the range check below may
            // still move to a boundary.
            initTime = toFields(Calendar.getInstance());
        }
        if (compare(initTime, startTime) < 0) {
            initTime = startTime;
        } else if (compare(initTime, endTime) > 0) {
            initTime = endTime;
        }
        year = initTime[0];
        month = initTime[1];
        day = initTime[2];
        hour = initTime[3];
        minute = initTime[4];
        updateColumns();
        pickerDialog.show();
    }

    /**
     * true 显示 年月日时分，false 只显示年月日
     */
    public void showSpecificTime(boolean show) {
        showTime = show;
        updateVisibility();
    }

    /**
     * true 只显示 时分
     */
    public void showSpecificTimeOnly(boolean show) {
        // showTimeOnly wins over showTime: the date columns hide and the time columns show,
        // whatever showTime is.
        showTimeOnly = show;
        updateVisibility();
    }

    public void setIsLoop(boolean loop) {
        isLoop = loop;
    }

    public void setTittle(String tittle) {
        tvPicker_title.setText(tittle);
    }

    private void updateVisibility() {
        int dateVisibility = showTimeOnly ? View.GONE : View.VISIBLE;
        int timeVisibility = (showTime || showTimeOnly) ? View.VISIBLE : View.GONE;
        npPicker_year.setVisibility(dateVisibility);
        npPicker_month.setVisibility(dateVisibility);
        npPicker_day.setVisibility(dateVisibility);
        npPicker_hour.setVisibility(timeVisibility);
        npPicker_minute.setVisibility(timeVisibility);
    }

    private void readPickers() {
        year = npPicker_year.getValue();
        month = npPicker_month.getValue();
        day = npPicker_day.getValue();
        hour = npPicker_hour.getValue();
        minute = npPicker_minute.getValue();
    }

    /**
     * 按当前选中值依次定出各列的范围并把选中值收进范围：
     * 只有在起始（或结束）的年里，月才受起始（或结束）月的限制，日、时、分同理
     */
    private void updateColumns() {
        // Example: if the start is month 10, day 15 of the start year, choosing that year limits
        // months to 10..12. Choosing month 10 then limits days to 15 up to the month's length,
        // while any later month lets days start at 1.
        year = applyRange(npPicker_year, startTime[0], endTime[0], year, "年");
        boolean atStart = year == startTime[0];
        boolean atEnd = year == endTime[0];

        month = applyRange(npPicker_month, atStart ? startTime[1] : 1, atEnd ? endTime[1] : 12, month, "月");
        atStart = atStart && month == startTime[1];
        atEnd = atEnd && month == endTime[1];

        // Days use the already clamped year and month, so month 2 gets 28 or 29 days, and day 31
        // in a 30-day month drops to 30.
        day = applyRange(npPicker_day, atStart ? startTime[2] : 1, atEnd ? endTime[2] : getDaysOfMonth(year, month), day, "日");
        atStart = atStart && day == startTime[2];
        atEnd = atEnd && day == endTime[2];

        hour = applyRange(npPicker_hour, atStart ? startTime[3] : 0, atEnd ? endTime[3] : 23, hour, "时");
        atStart = atStart && hour == startTime[3];
        atEnd = atEnd && hour == endTime[3];

        minute = applyRange(npPicker_minute, atStart ? startTime[4] : 0, atEnd ? endTime[4] : 59, minute, "分");
    }

    /**
     * 设置一列的范围和显示文字，返回收进范围后的值
     */
    private int applyRange(NumberPicker picker, int min, int max, int value, String unit) {
        // min never exceeds max. When both boundary flags are set, the constructor's
        // start-not-after-end check guarantees it; otherwise one side is a full-range bound.
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.format(Locale.CHINA, "%02d%s", min + i, unit);
        }
        // 先清掉旧的显示文字再改范围，否则旧数组可能比新范围短
        picker.setDisplayedValues(null);
        // Setting the bounds in this order keeps min from ever going above max between the two
        // calls. For example, going from 1..5 to 10..12 raises the max first, while going from
        // 10..12 to 1..5 lowers the min first.
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setDisplayedValues(values);
        // isLoop is reapplied on every rebuild, so setIsLoop takes effect from the next column
        // change or show().
        picker.setWrapSelectorWheel(isLoop);
        // For example, value 31 with range 1..30 becomes 30, and a value below min becomes min.
        int result = Math.max(min, Math.min(max, value));
        picker.setValue(result);
        return result;
    }

    private static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time so only the set year and month count; month - 1 converts
        // to Calendar's 0-based months.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int[] parseTime(String time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
        // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
        // them into the next year.
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return toFields(calendar);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int[] toFields(Calendar calendar) {
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }
}
