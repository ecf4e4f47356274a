/*
 * Screen with only a title bar; it makes no requests.
 */
package com.norridor.douprehos.EduController.MineController.BasicSetController;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.R;

import org.xutils.view.annotation.ContentView;

/**
 * 意见反馈：服务器没有反馈接口，页面只有标题栏
 */
@ContentView(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity {

    @Override
    public void initView(String title) {
        super.initView("意见反馈");
    }
}
