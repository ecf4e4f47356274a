/*
 * Binds a list to one row layout exactly as CommonAdapter does, with one difference: row clicks
 * use a plain View.OnClickListener, so every tap reaches the item listener with no one-second
 * throttle. Each holder is built for mLayoutId, kept out of recycling, given the click handler and
 * passed to the subclass's convert. The count follows the caller's list, which is kept by
 * reference.
 */
package com.norridor.douprehos.EduBaseManager.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonChooseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContent;
    protected int mLayoutId;
    protected List<T> mCommonDatas;
    protected OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CommonChooseAdapter(Context mContent, int mLayoutId, List<T> mCommonDatas) {
        this.mContent = mContent;
        this.mLayoutId = mLayoutId;
        this.mCommonDatas = mCommonDatas;
    }

    @Override
    public int getItemCount() {
        return mCommonDatas.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(mContent, parent, mLayoutId);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // Keeps this holder out of the recycle pool, so its cached views stay tied to this row.
        holder.setIsRecyclable(false);

        // Unthrottled, so rapid taps each call onItemClick. This suits selection toggles that must
        // react to every tap.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    // The position is the one fixed at bind time, not looked up when the click
                    // happens.
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });

        convert(holder, position);

    }

    /**
     * Fills the row for the item at position, for example by marking it chosen or not.
     */
    public abstract void convert(BaseViewHolder holder, int position);

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

}
