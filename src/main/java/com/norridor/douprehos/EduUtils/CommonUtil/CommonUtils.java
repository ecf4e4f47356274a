/*
 * Colors a risk level label: the first level word found in the text picks a rounded background,
 * and the text turns white.
 */
package com.norridor.douprehos.EduUtils.CommonUtil;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norridor.douprehos.R;

/**
 * 通用的界面小工具
 */
public class CommonUtils {

    /**
     * 按风险等级给标签上色：重大 红、较大 橙、一般 黄、低 蓝（背景 rounded_risk_4..1，白字）。
     * 与列表页相同，按“重大 / 较大 / 一般 / 低”的先后匹配；都不含时标签保持原样
     */
    public static void setLeverTextColors(Context context, TextView textView, String leverText) {
        if (leverText == null) {
            return;
        }
        int background;
        // Order decides the color when a text holds more than one level word; "重大风险" matches here,
        // and "低风险" only reaches the last branch.
        if (leverText.contains("重大")) {
            background = R.drawable.rounded_risk_4;
        } else if (leverText.contains("较大")) {
            background = R.drawable.rounded_risk_3;
        } else if (leverText.contains("一般")) {
            background = R.drawable.rounded_risk_2;
        } else if (leverText.contains("低")) {
            background = R.drawable.rounded_risk_1;
        } else {
            return;
        }
        textView.setBackgroundResource(background);
        // Text color is set only when a background matched, so both always change together.
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
    }
}
