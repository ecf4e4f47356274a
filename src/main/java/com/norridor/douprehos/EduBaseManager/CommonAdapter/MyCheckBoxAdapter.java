/*
 * RecyclerView adapter that shows one CheckBox per name and records each row's checked state in a
 * map keyed by row index. Binding sets each recycled box from that map, and the box's listener
 * writes user changes back, so the map stays the source of truth as views scroll.
 */
package com.norridor.douprehos.EduBaseManager.CommonAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选列表，每行一个复选框。getStatus 按行号（从 0 开始）给出是否勾选，按行号顺序遍历
 */
public class MyCheckBoxAdapter extends RecyclerView.Adapter<MyCheckBoxAdapter.CheckBoxHolder> {

    private Context mContext;
    private List<String> listNames;
    /**
     * LinkedHashMap keeps insertion order, so keys 0..n-1 iterate in row order.
     */
    private Map<Integer, Boolean> checkStatus = new LinkedHashMap<>();

    public MyCheckBoxAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.listNames = list;
        // 每行都有记录，初始都未勾选
        for (int i = 0; i < list.size(); i++) {
            // Entries are created only here, for the list size at construction. For rows added
            // later, get returns null, which onBindViewHolder shows as unchecked.
            checkStatus.put(i, false);
        }
    }

    public Map<Integer, Boolean> getStatus() {
        // The live map is returned, so a caller sees, and can change, the current state.
        return checkStatus;
    }

    @Override
    public CheckBoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_check_box, parent, false);
        return new CheckBoxHolder(view);
    }

    @Override
    public void onBindViewHolder(final CheckBoxHolder holder, int position) {
        // 复用的行先去掉旧监听，再按本行的状态设置
        holder.cbCheck_item.setOnCheckedChangeListener(null);
        holder.cbCheck_item.setText(listNames.get(position));
        // Boolean.TRUE.equals treats a missing entry as unchecked instead of failing on unboxing.
        holder.cbCheck_item.setChecked(Boolean.TRUE.equals(checkStatus.get(position)));
        holder.cbCheck_item.setOnCheckedChangeListener((buttonView, isChecked) ->
                checkStatus.put(holder.getAdapterPosition(), isChecked));
    }

    @Override
    public int getItemCount() {
        return listNames.size();
    }

    static class CheckBoxHolder extends RecyclerView.ViewHolder {
        CheckBox cbCheck_item;

        CheckBoxHolder(View itemView) {
            super(itemView);
            cbCheck_item = itemView.findViewById(R.id.cbCheck_item);
        }
    }
}
