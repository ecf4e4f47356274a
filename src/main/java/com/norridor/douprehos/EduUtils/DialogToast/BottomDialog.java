/*
 * Shows a list of strings in a bottom-anchored dialog and reports the tapped item. The dialog and
 * its views are built on the first showBottomDialogView call and reused after that, while each
 * call replaces the stored item copy and the adapter. A tap dismisses the dialog, then passes the
 * item text and its list position plus one to the listener.
 */
package com.norridor.douprehos.EduUtils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部列表选择框：标题行加一列选项。
 * 回调的位置从 1 开始（0 是标题行），调用方都按 position-1 取自己的列表。
 */
public class BottomDialog {

    private Context mContext;
    private Dialog mDialog;
    private TextView tvBottom_title;
    private ListView lvBottom_list;
    /**
     * This list is replaced on every show and read by the click handler, so a tap always maps to
     * the items currently displayed.
     */
    private List<String> listItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(String text, int position);
    }

    public BottomDialog(Context context) {
        this.mContext = context;
    }

    /**
     * 监听在点击时读取，先 show 后设置也可以
     */
    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 显示选项；列表在此时复制，之后调用方改动自己的列表不影响已显示的选项
     *
     * @param items 选项文字
     * @param title 标题，为空时不显示标题行
     */
    public void showBottomDialogView(List<String> items, String title) {
        if (mDialog == null) {
            initDialog();
        }
        listItems = new ArrayList<>(items);
        tvBottom_title.setText(title);
        // TextUtils.isEmpty treats both null and "" as empty, hiding the title row in either case.
        tvBottom_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        lvBottom_list.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_bottom_list, R.id.tvBottom_item, listItems));
        mDialog.show();
    }

    private void initDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_list, null);
        tvBottom_title = view.findViewById(R.id.tvBottom_title);
        lvBottom_list = view.findViewById(R.id.lvBottom_list);
        // The title is a separate view, not a list header, so position here counts options from 0;
        // for example, tapping the first option reports position 1.
        lvBottom_list.setOnItemClickListener((parent, itemView, position, id) -> {
            // The dialog is dismissed before the callback, so a listener that opens another dialog
            // does so after this one closes.
            mDialog.dismiss();
            if (mOnItemClickListener != null) {
                // 标题行占 0，选项从 1 开始
                mOnItemClickListener.onItemClickListener(listItems.get(position), position + 1);
            }
        });

        mDialog = new Dialog(mContext, R.style.BottomDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        // 贴底、铺满屏宽，从底部滑入
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }
}
