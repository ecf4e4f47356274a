/*
 * Builds a full-width, centred dialog for picking names from a supplied list, either one at a time
 * or several, with a search box that filters the rows. Selection is kept in two parallel
 * structures. chooseStatus maps each index of the full name list to a checked flag, and listChoose
 * holds the checked names that decide each row's check icon. The visible rows come from
 * listSearch, a filtered copy of the names that the search action, the cancel button and
 * setViewShow rebuild before refreshing the adapter. Confirm closes the dialog and hands the
 * index-keyed chooseStatus map to the registered listener.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonChooseAdapter;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogSetHandles {

    private Context mContext;
    private Dialog mDialog;
    private EditText etChooseH_text;

    private CommonChooseAdapter commonChooseAdapter;
    private List<String> listNames = new ArrayList<>();
    private List<String> listChoose = new ArrayList<>();
    /**
     * Rows the adapter shows; adapter positions index into this list, not into listNames.
     */
    private List<String> listSearch = new ArrayList<>();
    /**
     * Keyed by position in listNames; initChoose fills every key in the constructor, and the
     * click, cancel and confirm handlers read these flags with get(i) and unbox them.
     */
    private Map<Integer, Boolean> chooseStatus = new HashMap<>();
    private boolean isSingleChoose = false;

    /**
     * Receives the index-to-checked map on confirm, so callers map indices back through their own
     * list of names.
     */
    public interface HandlesOnClickListener {
        void setChooseName(Map<Integer, Boolean> map);
    }

    private HandlesOnClickListener mHandlesOnClickListener;

    public void setHandlesOnClickListener(HandlesOnClickListener onClickListener) {
        mHandlesOnClickListener = onClickListener;
    }

    private LinearLayout llChooseH_bg;

    public DialogSetHandles(Context context, List<String> listCase, boolean isSingle) {

        this.mContext = context;
        this.isSingleChoose = isSingle;

        // The caller's list is held by reference, not copied, so chooseStatus indices match
        // positions in that list.
        listNames = listCase;
        for (String name : listCase) {
            listSearch.add(name);
        }
        // Must run after listNames is assigned, since it creates one false entry per name.
        initChoose(false);

        LayoutInflater inflater2 = LayoutInflater.from(mContext);

        View view = inflater2.inflate(R.layout.dialog_choose_handlers, null);
        etChooseH_text = (EditText) view.findViewById(R.id.etChooseH_text);
        TextView tvChooseH_cancel = (TextView) view.findViewById(R.id.tvChooseH_cancel);
        RecyclerView rvChoose_handles = (RecyclerView) view.findViewById(R.id.rvChoose_handles);
        llChooseH_bg = (LinearLayout) view.findViewById(R.id.llChooseH_bg);
        final TextView tvChooseH_bg = (TextView) view.findViewById(R.id.tvChooseH_bg);
        TextView tvChooseH_confirm = (TextView) view.findViewById(R.id.tvChooseH_confirm);

        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);

        // Centres the dialog and stretches it to the display's width.
        mDialog.getWindow().setGravity(Gravity.CENTER);
        Display d2 = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p2 = mDialog.getWindow().getAttributes();
        p2.width = d2.getWidth();
        mDialog.getWindow().setAttributes(p2);

        // Each row shows its name from listSearch and picks the checked or unchecked icon by
        // whether listChoose contains that name.
        commonChooseAdapter = new CommonChooseAdapter<String>(mContext, R.layout.item_handlers_choose, listSearch) {

            @Override
            public void convert(BaseViewHolder holder, int position) {

                String name = listSearch.get(position);

                holder.setTitleText(R.id.tvHandlers_name, name);

                if (listChoose.contains(name)) {
                    holder.setImageResource(R.id.ivHandlers_img, R.drawable.ic_choose_02);
                } else {
                    holder.setImageResource(R.id.ivHandlers_img, R.drawable.ic_choose_01);
                }
            }
        };

        commonChooseAdapter.setOnItemClickListener(new CommonChooseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                // The row position is turned into a name through listSearch, then the matching
                // indices of listNames are updated, so a selection survives filtering.
                String name = listSearch.get(position);

                // In single mode listChoose is cleared and every other index is set false; tapping
                // the name that is already selected leaves nothing selected.
                if (isSingleChoose) {
                    listChoose.clear();
                    for (int i = 0; i < listNames.size(); i++) {
                        String names = listNames.get(i);
                        if (names.equals(name)) {//改变选中的状态
                            if (chooseStatus.get(i)) {
                                chooseStatus.put(i, false);
                            } else {
                                listChoose.add(name);
                                chooseStatus.put(i, true);
                            }
                        } else {
                            chooseStatus.put(i, false);
                        }
                    }
                } else {
                    for (int i = 0; i < listNames.size(); i++) {
                        String names = listNames.get(i);
                        if (names.equals(name)) {
                            if (chooseStatus.get(i)) {
                                listChoose.remove(name);
                                chooseStatus.put(i, false);
                            } else {
                                listChoose.add(name);
                                chooseStatus.put(i, true);
                            }
                        }
                    }
                }

                // Redraws all rows so the check icons follow listChoose.
                commonChooseAdapter.notifyDataSetChanged();
            }
        });

        rvChoose_handles.setLayoutManager(new LinearLayoutManager(mContext));
        rvChoose_handles.setAdapter(commonChooseAdapter);
        commonChooseAdapter.notifyDataSetChanged();

        etChooseH_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {

                // Only the keyboard's search action filters; String.contains is a case-sensitive
                // substring test, so with names Li Ming and Wang Li the query Li keeps both and
                // Ming keeps one, while an empty query restores every name.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchStr = etChooseH_text.getText().toString();
                    listSearch.clear();
                    if (searchStr.equals("")) {
                        for (String names : listNames) {
                            listSearch.add(names);
                        }
                    } else {
                        for (String names : listNames) {
                            if (names.contains(searchStr))
                                listSearch.add(names);
                        }
                    }
                    // The empty-state text is set before refreshing, so the panel shows the
                    // no-match message when the filter leaves no rows.
                    tvChooseH_bg.setText("没有搜索到相匹配的负责人");
                    refreshListViews();
                    // Writing the query back and moving the selection to its length leaves the
                    // cursor after the last character.
                    etChooseH_text.setText(searchStr);
                    etChooseH_text.setSelection(searchStr.length());
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // runs.
                return false;
            }
        });

        tvChooseH_confirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The dialog closes before the listener runs; the listener receives the live
                // chooseStatus map itself.
                mDialog.dismiss();
                mHandlesOnClickListener.setChooseName(chooseStatus);
            }
        });

        tvChooseH_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Does not close the dialog: it clears the query and narrows the rows to the
                // checked names, with the no-selection message shown when none are checked.
                etChooseH_text.setText("");
                listSearch.clear();
                for (int i = 0; i < listNames.size(); i++) {
                    if (chooseStatus.get(i)) {
                        listSearch.add(listNames.get(i));
                    }
                }
                tvChooseH_bg.setText("暂无选中的负责人");
                refreshListViews();
            }
        });
    }

    /**
     * Sets every existing index of chooseStatus to the same flag; listChoose, which drives the row
     * icons, is left unchanged.
     */
    public void initChoose(boolean is) {

        for (int i = 0; i < listNames.size(); i++) {
            chooseStatus.put(i, is);
        }
    }

    /**
     * Shows the empty-state panel only when no rows remain; INVISIBLE keeps its space in the
     * layout while rows exist.
     */
    private void refreshListViews() {

        if (listSearch.size() == 0) {
            llChooseH_bg.setVisibility(View.VISIBLE);
        } else {
            llChooseH_bg.setVisibility(View.INVISIBLE);
        }
        commonChooseAdapter.notifyDataSetChanged();
    }

    /**
     * Each opening clears the query and shows every name again; earlier selections are kept
     * because neither chooseStatus nor listChoose is cleared.
     */
    public void setViewShow() {
        listSearch.clear();
        etChooseH_text.setText("");
        for (String names : listNames) {
            listSearch.add(names);
        }
        refreshListViews();
        mDialog.show();
    }

    /**
     * Closes the soft keyboard for the window that holds the search box.
     */
    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etChooseH_text.getWindowToken(), 0);
    }
}
