/*
 * Compares two time strings under a caller-supplied format and formats the moment one year from
 * now.
 */
package com.norridor.douprehos.EduUtils.DatePickerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间比较与计算
 */
public class TimeUtils {

    /**
     * 比较两个时间的先后
     *
     * @return 1 结束时间早于开始时间；2 两者相等；3 结束时间晚于开始时间。
     * 任一时间为空或不合 sdf 的格式时返回 1，调用方都把 1 当作不合理的时间段拒绝
     */
    public static int getTimeCompareSize(SimpleDateFormat sdf, String startTime, String endTime) {
        if (startTime == null || endTime == null) {
            return 1;
        }
        try {
            // Parsing uses the caller's sdf as it is, so its pattern and leniency decide which
            // strings count as valid.
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            // Comparison is in milliseconds, so two strings that parse to the same instant return
            // 2 even if written differently.
            if (end.getTime() < start.getTime()) {
                return 1;
            } else if (end.getTime() == start.getTime()) {
                return 2;
            } else {
                return 3;
            }
        } catch (ParseException e) {
            return 1;
        }
    }

    /**
     * 一年后的此刻，按 sdf 的格式
     */
    public static String getStringTimeOneMoreYear(SimpleDateFormat sdf) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        return sdf.format(calendar.getTime());
    }
}
