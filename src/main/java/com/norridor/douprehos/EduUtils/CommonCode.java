package com.norridor.douprehos.EduUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 固定的选项列表。每次返回新的列表，调用方可以自行改动
 */
public class CommonCode {

    /**
     * 风险等级，顺序即等级 1..4；选中的文字原样作为 RiskLever 上传
     */
    public static List<String> getRiskLeverList() {
        return new ArrayList<>(Arrays.asList("重大风险", "较大风险", "一般风险", "低风险"));
    }

    /**
     * 风险状态，第 n 项即 RiskStatus n（1 待确认 … 6 未完成），与个人中心饼图的状态同序
     */
    public static List<String> getTittleStateList() {
        return new ArrayList<>(Arrays.asList("待确认", "处理中", "需处理", "已完成", "未成立", "未完成"));
    }

    /**
     * 周一到周日；第 i 项上传为 i+1，最后一项（周日）上传为 0
     */
    public static List<String> getWeekdayNamesList() {
        return new ArrayList<>(Arrays.asList("周一", "周二", "周三", "周四", "周五", "周六", "周日"));
    }
}
