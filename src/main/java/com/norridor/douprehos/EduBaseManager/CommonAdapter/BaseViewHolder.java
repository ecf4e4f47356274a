/*
 * Wraps one inflated row layout and gives adapters short helpers for filling it. Each helper looks
 * up a child view by id through getView, which keeps found views in a SparseArray so that
 * findViewById runs once per id per holder. It then sets text, color, an image, visibility or a
 * listener on that view. Images load through Picasso with a shared placeholder. setImagePicosa
 * appends the path to the server base from EduApplication, while setImageUrl loads the URL as
 * given.
 */
package com.norridor.douprehos.EduBaseManager.CommonAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.R;

@SuppressWarnings("unchecked")
public class BaseViewHolder extends RecyclerView.ViewHolder {
    //存放View的Map
    public SparseArray<View> viewArrays = new SparseArray<View>();

    public Context contextViewHolder;

    //构造函数
    public BaseViewHolder(Context mContent, ViewGroup parent, int layoutId) {
        // With attachToRoot false, the parent only supplies layout params, and RecyclerView
        // attaches the row view itself.
        super(LayoutInflater.from(mContent).inflate(layoutId, parent, false));
        // Kept so the Picasso loads below have a context.
        contextViewHolder = mContent;
    }

    //得到View根布局的方法
    public View getItemView() {
        return itemView;
    }

    //根据控件Id得到view控件
    public <T extends View> T getView(int viewId) {

        // A cache hit skips the tree search.
        View view = viewArrays.get(viewId);

        if (view == null) {
            view = itemView.findViewById(viewId);
            viewArrays.put(viewId, view);
        }

        // The unchecked cast is checked only where the caller assigns the result, so asking for an
        // ImageView at a TextView id throws ClassCastException there.
        return (T) view;

    }

    //设置图片资源
    public void setImageResource(int id, int resID) {
        ImageView imageView = getView(id);
        imageView.setImageResource(resID);
    }

    //设置图片
    public void setImagePicosa(int id, String path) {
        ImageView imageView = getView(id);
        // Plain string concatenation: a null path becomes the text "null" after the base URL.
        Picasso.with(contextViewHolder).load(EduApplication.APP_SERVER_SUO_URL + path).placeholder(R.mipmap.shuangchongmoren).into(imageView);
    }

    //设置图片
    public void setImageUrl(int id, String url) {
        ImageView imageView = getView(id);
        Picasso.with(contextViewHolder).load(url).placeholder(R.mipmap.shuangchongmoren).into(imageView);
    }

    //设置文本
    public void setTitleText(int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
    }

    //设置文本颜色
    public void setTitleColor(int id, int colorRes) {
        TextView textView = getView(id);
        // TextView.setTextColor takes a resolved color value, not a color resource id.
        textView.setTextColor(colorRes);
    }

    //设置文本及颜色
    public void setTextColor(int id, String text, int colorRes) {
        TextView textView = getView(id);
        textView.setText(text);
        textView.setTextColor(colorRes);
    }

    //设置Visibility
    public void setVisibility(int id, int Visibility) {
        View view = getView(id);
        view.setVisibility(Visibility);
    }

    //设置OnClickListener
    public void setOnClickListener(int id, View.OnClickListener OnClick) {
        View view = getView(id);
        view.setOnClickListener(OnClick);
    }

    //设置OnLongClickListener
    public void setOnLongClickListener(int id, View.OnLongClickListener OnClick) {
        View view = getView(id);
        view.setOnLongClickListener(OnClick);
    }

}
