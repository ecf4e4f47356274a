/*
 * A custom View that draws a pie chart from a list of Data items. setData copies the list and
 * calls invalidate. onDraw first sums the positive values, then sweeps one slice per positive item
 * in list order. Titles are kept on Data but not drawn.
 */
package com.norridor.douprehos.EduUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图：每项按数值占总数的比例画一块扇形，从正上方顺时针排列。
 * 总数不大于 0（没有数据或全为 0）时什么都不画
 */
public class YtPieView extends View {

    /**
     * A private copy, so later changes to the caller's list don't affect drawing until setData is
     * called again.
     */
    private final List<Data> listData = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();

    public YtPieView(Context context) {
        super(context);
    }

    public YtPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YtPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<Data> list) {
        listData.clear();
        if (list != null) {
            listData.addAll(list);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 负数不计入
        long total = 0;
        for (Data data : listData) {
            if (data.value > 0) {
                total += data.value;
            }
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding can leave no room to draw, and a zero total would make the sweep division below
        // meaningless.
        if (total <= 0 || width <= 0 || height <= 0) {
            return;
        }
        // 取宽高中较小的一边作直径，居中
        float radius = Math.min(width, height) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        rectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        float startAngle = -90f;
        for (Data data : listData) {
            if (data.value <= 0) {
                continue;
            }
            // Values 1 and 3 give total 4, so the first slice sweeps 90 degrees from -90 (12
            // o'clock) to 0 and the second sweeps 270. Adding each sweep to startAngle makes the
            // slices adjoin.
            float sweepAngle = 360f * data.value / total;
            paint.setColor(data.color);
            // useCenter true draws a filled wedge to the center rather than a bare arc segment.
            canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
            startAngle += sweepAngle;
        }
    }

    /**
     * 一块扇形：标题、数值、颜色（ARGB）
     */
    public static class Data {
        public String title;
        public int value;
        public int color;

        public Data(String title, int value, int color) {
            this.title = title;
            this.value = value;
            this.color = color;
        }
    }
}
