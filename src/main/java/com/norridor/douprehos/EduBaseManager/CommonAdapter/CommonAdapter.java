/*
 * Base RecyclerView adapter that binds a list to one row layout. onCreateViewHolder builds a
 * BaseViewHolder for mLayoutId. onBindViewHolder attaches a throttled row click handler and then
 * hands the row to the subclass's convert. The list is kept by reference and never copied, so the
 * item count follows the caller's list, and the caller must notify the adapter after changing it.
 */
package com.norridor.douprehos.EduBaseManager.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContent;
    protected int mLayoutId;
    protected List<T> mCommonDatas;
    protected OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CommonAdapter(Context mContent, int mLayoutId, List<T> mCommonDatas) {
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
        // The holder is never returned to the recycle pool, so views one row caches in getView are
        // never reused for another position.
        holder.setIsRecyclable(false);

        // OnMultiClickListener drops any click within one second of the last accepted one. The
        // position captured at bind time is what the listener receives.
        holder.getItemView().setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(onItemClickListener != null) {
                    // A click does nothing until setOnItemClickListener has been called.
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });

        convert(holder, position);

    }

    /**
     * Subclasses fill the row for mCommonDatas at position, usually through the holder's setter
     * helpers.
     */
    public abstract void convert(BaseViewHolder holder, int position);

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

}
