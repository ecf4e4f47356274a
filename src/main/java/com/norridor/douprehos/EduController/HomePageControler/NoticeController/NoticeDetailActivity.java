/*
 * Displays one notice that the list screen hands over as a serializable intent extra: initView
 * sets the bar title and then initController reads the extra and fills the three text views.
 */
package com.norridor.douprehos.EduController.HomePageControler.NoticeController;

import android.widget.TextView;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduModel.HomePageModel.SuperNoticeModel;
import com.norridor.douprehos.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notice_detail)
public class NoticeDetailActivity extends BaseActivity {

    @ViewInject(R.id.notice_detail_title)
    private TextView notice_detail_title;
    @ViewInject(R.id.notice_detail_detail)
    private TextView notice_detail_detail;
    @ViewInject(R.id.notice_detail_public_time)
    private TextView notice_detail_public_time;

    private SuperNoticeModel.DataBean dataBean;

    @Override
    public void initView(String title) {
        super.initView("通知详情");

        initController();
    }

    public void initController() {

        // The key must match the one NoticeListActivity uses when it starts this screen, and the
        // extra is read here during initView.
        dataBean = (SuperNoticeModel.DataBean) getIntent().getSerializableExtra("NOTICEDETAIL");

        notice_detail_title.setText(dataBean.getMainTitle());
        // Creation date and publisher share one view, separated by two spaces and a label.
        notice_detail_public_time.setText(dataBean.getF_CreateDate()+"  发布人: "+dataBean.getPublisher());
        notice_detail_detail.setText(getResources().getString(R.string.test_start_empty)+dataBean.getRemark());
    }
}
