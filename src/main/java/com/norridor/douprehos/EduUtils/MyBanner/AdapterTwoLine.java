/*
 * Binds SafeInspectionBean items to banner pages, where each item carries two rows of title,
 * charger and date, plus one ID per row. onCreateHolder inflates one page layout, and
 * TwoLineHolder caches its row containers and text views. onBindView fills them and attaches a
 * click handler to each row. A click on either row passes that row's ID through chooseLine to the
 * listener set with setOnAdapterTwoLineListener, and nothing happens when no listener is set.
 */
package com.norridor.douprehos.EduUtils.MyBanner;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduModel.MineModel.SafeInspectionBean;
import com.norridor.douprehos.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 首页巡检任务竖向轮播：每页两条（标题 / 负责人 / 日期），点哪条回传哪条的 ID
 */
public class AdapterTwoLine extends BannerAdapter<SafeInspectionBean, AdapterTwoLine.TwoLineHolder> {

    /**
     * Optional, and may be set or replaced at any time, because chooseLine reads it on each click.
     */
    private OnAdapterTwoLineListener onAdapterTwoLineListener;

    public AdapterTwoLine(List<SafeInspectionBean> datas) {
        super(datas);
    }

    public void setOnAdapterTwoLineListener(OnAdapterTwoLineListener listener) {
        this.onAdapterTwoLineListener = listener;
    }

    @Override
    public TwoLineHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_two_line, parent, false);
        return new TwoLineHolder(view);
    }

    @Override
    public void onBindView(TwoLineHolder holder, final SafeInspectionBean data, int position, int size) {
        holder.tvTwoLine_title1.setText(data.getTitle1());
        holder.tvTwoLine_charger1.setText(data.getCharger1());
        holder.tvTwoLine_date1.setText(data.getDate1());
        // The handler captures this bind's data, so a recycled holder reports the ID of the item
        // it currently shows.
        holder.llTwoLine_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLine(data.getId1());
            }
        });

        // 条数为单数时最后一页只有一条，第二行的 ID 为空
        if (TextUtils.isEmpty(data.getId2())) {
            // INVISIBLE rather than GONE keeps the row's space, so a one-row page is as tall as a
            // two-row page. The listener is cleared because holders are reused and would otherwise
            // keep the click from an earlier item.
            holder.llTwoLine_two.setVisibility(View.INVISIBLE);
            holder.llTwoLine_two.setOnClickListener(null);
        } else {
            // Visibility is restored explicitly because this holder may have been hidden by a
            // previous bind.
            holder.llTwoLine_two.setVisibility(View.VISIBLE);
            holder.tvTwoLine_title2.setText(data.getTitle2());
            holder.tvTwoLine_charger2.setText(data.getCharger2());
            holder.tvTwoLine_date2.setText(data.getDate2());
            holder.llTwoLine_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseLine(data.getId2());
                }
            });
        }
    }

    private void chooseLine(String id) {
        if (onAdapterTwoLineListener != null) {
            onAdapterTwoLineListener.chooseOneLine(id);
        }
    }

    /**
     * Caches the views of both rows. Every id must exist in item_banner_two_line; otherwise
     * findViewById returns null and the setText calls in onBindView throw.
     */
    public static class TwoLineHolder extends RecyclerView.ViewHolder {
        LinearLayout llTwoLine_one;
        TextView tvTwoLine_title1;
        TextView tvTwoLine_charger1;
        TextView tvTwoLine_date1;
        LinearLayout llTwoLine_two;
        TextView tvTwoLine_title2;
        TextView tvTwoLine_charger2;
        TextView tvTwoLine_date2;

        public TwoLineHolder(View view) {
            super(view);
            llTwoLine_one = view.findViewById(R.id.llTwoLine_one);
            tvTwoLine_title1 = view.findViewById(R.id.tvTwoLine_title1);
            tvTwoLine_charger1 = view.findViewById(R.id.tvTwoLine_charger1);
            tvTwoLine_date1 = view.findViewById(R.id.tvTwoLine_date1);
            llTwoLine_two = view.findViewById(R.id.llTwoLine_two);
            tvTwoLine_title2 = view.findViewById(R.id.tvTwoLine_title2);
            tvTwoLine_charger2 = view.findViewById(R.id.tvTwoLine_charger2);
            tvTwoLine_date2 = view.findViewById(R.id.tvTwoLine_date2);
        }
    }

    public interface OnAdapterTwoLineListener {
        void chooseOneLine(String ID);
    }
}
