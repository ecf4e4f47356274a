/*
 * A RecyclerView that measures itself at full content height, so it can sit inside a scrolling
 * parent without scrolling on its own. onMeasure replaces only the height spec.
 */
package com.norridor.douprehos.EduBaseManager.CommonAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //重写onMeasure
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size clear of the MeasureSpec mode bits. With AT_MOST,
        // the view grows to fit every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
        // Turns off the overscroll glow, since this view does not scroll by itself.
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

}
