/*
 * Builds the home screen: a greeting, an image banner of ads, a rotating strip of higher-level
 * notices, a grid of feature tiles chosen by the user's type, a paged inspection banner and four
 * article lists. Each request method puts its parameters in the shared requestMap and calls
 * request with a code. doInBackground posts that map to the URL for the code, and onSuccess hands
 * the response text to the matching parser, which fills lists and sets section visibility;
 * onFailure only dismisses the dialog and shows a toast. The notice strip is driven by a Timer
 * whose ticks go through mHandler to advance mSwitcherCount; each notice response resets it and
 * onDestroy stops it. Tile taps dispatch on the tile's title text, either to other screens or to
 * the host MainActivity.
 */
package com.norridor.douprehos.EduController.MainController;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseFragment;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.HomePageControler.MnInspectionStatusController.MnInspectionReportDetailActivity;
import com.norridor.douprehos.EduController.HomePageControler.MnInspectionStatusController.MnInspectionStatusActivity;
import com.norridor.douprehos.EduController.HomePageControler.Model.HomeBannerModel;
import com.norridor.douprehos.EduController.HomePageControler.ScanCodeInspectionController.ScanInspectionActivity;
import com.norridor.douprehos.EduController.HomePageControler.NoticeController.NoticeDetailActivity;
import com.norridor.douprehos.EduController.HomePageControler.NoticeController.NoticeListActivity;
import com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController.SafeEducationActivity;
import com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController.SafeEducationDetailActivity;
import com.norridor.douprehos.EduController.MineController.Model.AreaListModel;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskHandleActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskInspectActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionDetailActivity;
import com.norridor.douprehos.EduController.MineController.VideoManager.AreaListActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.MnInspectionReportController.MnInspectionReportActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.IssueNoticeActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.ReleaseRiskDangerActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduModel.HomePageModel.HomeSafeSchoolModel;
import com.norridor.douprehos.EduModel.HomePageModel.SuperNoticeModel;
import com.norridor.douprehos.EduModel.MineModel.SafeInspectionBean;
import com.norridor.douprehos.EduModel.MineModel.SafeInspectionListModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.EduUtils.MyBanner.AdapterTwoLine;
import com.norridor.douprehos.EduUtils.MyBanner.DataBean;
import com.norridor.douprehos.EduUtils.MyBanner.ImageNetAdapter;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;
import com.norridor.douprehos.zxing.activity.CaptureActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.AlphaPageTransformer;
import com.youth.banner.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;

/**
 * Lifecycle: initView wires everything once after the layout's views are injected. onResume
 * reloads the top banner while it has no entries. onDestroy stops the notice timer, clears queued
 * handler messages and destroys the top banner. The fragment is itself the click listener for the
 * header icon and the section "more" buttons.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Header widgets: the title gets a fixed text, bg_line is hidden, and ivTop_right is shown
     * only after the area list comes back non-empty.
     */
    @ViewInject(R.id.tvTop_tittle)
    public TextView tvTop_tittle;
    @ViewInject(R.id.bg_line)
    public View bg_line;
    @ViewInject(R.id.ivTop_right)
    public ImageView ivTop_right;
    @ViewInject(R.id.tvMain_title)
    public TextView tvMain_title;
    /**
     * Top image banner, fed from listBannerTop by initBannerViews and refreshed by
     * homeAdvDataToBean.
     */
    @ViewInject(R.id.banner_home)
    public Banner banner_home;
    /**
     * Rotating single-line notice title; its views come from the factory in initMessageBanner and
     * its text from listSuperNotice.
     */
    @ViewInject(R.id.tvMain_notice)
    public TextSwitcher tvMain_notice;
    @ViewInject(R.id.ivMain_notice)
    public ImageView ivMain_notice;

    /**
     * Container of the notice strip. initUserDataViews sets it first by user type, but
     * parseIssueNoticeDataToModel later overrides that purely by whether any notices arrived.
     */
    @ViewInject(R.id.home_notice_lay)
    private LinearLayout home_notice_lay;
    /**
     * "More" buttons of the four article sections; all of them dispatch through onClick.
     */
    @ViewInject(R.id.llMain_education_more)
    private LinearLayout llMain_education_more;
    @ViewInject(R.id.llMain_system_more)
    private LinearLayout llMain_system_more;
    @ViewInject(R.id.llMain_fangnishui_more)
    private LinearLayout llMain_fangnishui_more;
    @ViewInject(R.id.llMain_xinlianquan_more)
    private LinearLayout llMain_xinlianquan_more;

    /**
     * Section containers, each shown only while its list in homeSafeAndSchoolNewsJsonDataToBean is
     * non-empty.
     */
    @ViewInject(R.id.llMain_system)
    private LinearLayout llMain_system;
    @ViewInject(R.id.llMain_fangnishui)
    private LinearLayout llMain_fangnishui;
    @ViewInject(R.id.llMain_xinlianquan)
    private LinearLayout llMain_xinlianquan;
    @ViewInject(R.id.rvHome_system)
    private RecyclerView rvHome_system;
    @ViewInject(R.id.rvHome_fangnishui)
    private RecyclerView rvHome_fangnishui;
    @ViewInject(R.id.rvHome_xinlianquan)
    private RecyclerView rvHome_xinlianquan;

    /**
     * Feature-tile grid built by initPart2Views.
     */
    @ViewInject(R.id.rvHome_part2)
    private RecyclerView rvHome_part2;
    @ViewInject(R.id.llMain_education)
    private LinearLayout llMain_education;
    /**
     * Inspection section: hidden for user types up to 3; for higher types it is shown first and
     * then set again by getInspectionListToData, depending on whether any rows came back.
     */
    @ViewInject(R.id.llMain_inspection)
    private LinearLayout llMain_inspection;
    @ViewInject(R.id.rvHome_education)
    private RecyclerView rvHome_education;
    /**
     * Vertical banner of inspection rows, with two inspections per page.
     */
    @ViewInject(R.id.banner_inspection)
    private Banner banner_inspection;

    /**
     * Image entries for the top banner. Its emptiness is also what makes onResume request the ads
     * again.
     */
    private List<DataBean> listBannerTop = new ArrayList<>();
    /**
     * Tile titles for the current user. initUserDataViews sets it to a fixed-size list view over
     * one of the three title arrays, and a tapped tile is matched by this text.
     */
    private List listPart = new ArrayList();
    /**
     * Title sets for user type below 3, exactly 3, and above 3. Each has 7 entries that line up
     * index by index with the image array of the same number below, so position n gets title n and
     * image n.
     */
    private String[] tittlePart1 = {"风险查看", "通知管理", "发布通知", "风险处理", "安全巡检", "健康填报", "扫码巡检"},
            tittlePart2 = {"风险处理", "安全巡检", "上级通知", "安全知识", "院内制度", "健康填报", "扫码巡检"},
            tittlePart3 = {"安全巡检", "风险录入", "上级通知", "安全知识", "院内制度", "健康填报", "扫码巡检"};
    /**
     * Tile icons, parallel to the title arrays above. initPart2Views picks the array with the same
     * userType test that initUserDataViews uses for the titles.
     */
    private int[] imgPart1 = {R.drawable.home_risk_view, R.drawable.home_notice_push, R.drawable.home_release_notice, R.drawable.home_risk_treatment, R.drawable.home_safe_inspection, R.drawable.home_healthy_report, R.drawable.home_scan},
            imgPart2 = {R.drawable.home_risk_treatment, R.drawable.home_safe_inspection, R.drawable.home_notice_superior, R.drawable.home_safty_education, R.drawable.home_system, R.drawable.home_healthy_report, R.drawable.home_scan},
            imgPart3 = {R.drawable.home_safe_inspection, R.drawable.home_feng_xian, R.drawable.home_notice_superior, R.drawable.home_safty_education, R.drawable.home_system, R.drawable.home_healthy_report, R.drawable.home_scan};
    /**
     * Paired rows built by getInspectionListToData; each SafeInspectionBean carries up to two
     * inspections.
     */
    private List<SafeInspectionBean> listInspection = new ArrayList<>();

    /**
     * Request codes shared by the request methods, doInBackground and onSuccess. The literals
     * 1011, 1050 and 1061 are used in the same role.
     */
    private final int REQUEST_SAFE_SCHOOL_NEWS = 1012;
    private final int REQUEST_NOTICE_HIGHT = 1015;
    private final int REQUEST_IS_ADD_MorNoon = 1016;

    /**
     * Chooses, in homeAdvDataToBean, between swapping banner data in place and rebuilding the
     * banner adapter.
     */
    private boolean isRefresh = false;
    /**
     * Adapters for the four article lists, each built around the list field of its own section.
     */
    private CommonAdapter adapterSafe, adapterSchool, adapterFangNiShui, adapterXinLiSafe;
    /**
     * Overwritten in initView from preferences. It is compared against 3 to choose the tiles, the
     * icons and which sections show.
     */
    private int userType = 1;
    private MainActivity mainActivity;

    private List<HomeSafeSchoolModel.DataBean.SafeBean> listSafe;
    private List<HomeSafeSchoolModel.DataBean.ZhiduBean> listSchool;
    private List<HomeSafeSchoolModel.DataBean.FangnishuiBean> fangNiShuiList;
    private List<HomeSafeSchoolModel.DataBean.XinliBean> xinLiSafeList;
    /**
     * Drives the notice rotation. It is replaced on each notice response after the previous one is
     * cancelled, and cancelled again in onDestroy.
     */
    private Timer timerMessage;
    /**
     * Notices from the last response, read by index by the handler and by the strip's click
     * listener.
     */
    private List<SuperNoticeModel.DataBean> listSuperNotice = new ArrayList<>();
    private String[] mAdvertisements;
    /**
     * Message code that the timer posts and mHandler reacts to.
     */
    private final int HOME_AD_RESULT = 1;
    /**
     * Index in listSuperNotice of the title now on screen; reset to 0 with each new batch.
     */
    private int mSwitcherCount = 0;

    /**
     * Order matters here. userType and mainActivity are set before initUserDataViews, which reads
     * userType and builds the tiles whose health tap calls into mainActivity. The four list
     * controllers run before requestSafeSchoolNewsData, so their lists exist when its parser
     * clears and fills them. Integer.parseInt throws NumberFormatException if the stored user type
     * is not a decimal integer. The cast throws ClassCastException if the host activity is not a
     * MainActivity.
     */
    @Override
    public void initView(View view) {
        tvTop_tittle.setText("首页");
        bg_line.setVisibility(View.GONE);

        tvMain_title.setText("您好，尊敬的" + commonPreferences.getUserRealName());
        userType = Integer.parseInt(commonPreferences.getUserType());
        mainActivity = (MainActivity) getActivity();

        initUserDataViews();
        initBannerViews();
        initMessageBanner();
        initViewListener();

        // Each of these requests replaces requestMap just before calling request. Their results
        // arrive asynchronously and are routed by code in onSuccess.
        requestAreaListUrl();
        initSafeNewsViewController();
        initSchoolNewsViewController();
        initXinLiSafeNewsViewController();
        initFangNiShuiNewsViewController();
        requestSafeSchoolNewsData();

        requestHighterNoticeData();
    }

    /**
     * Creates listSafe and its adapter. homeSafeAndSchoolNewsJsonDataToBean refills this same list
     * object and then notifies the adapter. Tapping a row opens the detail page with that
     * article's web address in the "requesturl" extra.
     */
    public void initSafeNewsViewController() {
        listSafe = new ArrayList<>();
        adapterSafe = new CommonAdapter<HomeSafeSchoolModel.DataBean.SafeBean>(mContext, R.layout.item_safe_edu, listSafe) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // convert and the click handler both index the field listSafe, the same object
                // handed to the adapter, so the parser refills it in place rather than assigning a
                // new list.
                HomeSafeSchoolModel.DataBean.SafeBean urlModel = listSafe.get(position);
                holder.setImagePicosa(R.id.ivSafeE_img, urlModel.getCoverImg());
                holder.setTitleText(R.id.tvSafeE_title, urlModel.getMainTitle());
                holder.setTitleText(R.id.tvSafeE_brief, urlModel.getBrief());
            }
        };
        adapterSafe.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                HomeSafeSchoolModel.DataBean.SafeBean urlModel = listSafe.get(position);
                Intent intent = new Intent(getActivity(), SafeEducationDetailActivity.class);
                intent.putExtra("requesturl", urlModel.getWebaddr());
                startActivity(intent);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvHome_education.setAdapter(adapterSafe);
        rvHome_education.setLayoutManager(linearLayoutManager);
    }

    /**
     * Same pattern as the safety list, for listSchool in rvHome_system, using the shared item
     * layout with its school_safe_* view ids.
     */
    public void initSchoolNewsViewController() {
        listSchool = new ArrayList<>();
        adapterSchool = new CommonAdapter<HomeSafeSchoolModel.DataBean.ZhiduBean>(mContext, R.layout.adapter_school_edu_item, listSchool) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                HomeSafeSchoolModel.DataBean.ZhiduBean urlModel = listSchool.get(position);
                holder.setImagePicosa(R.id.school_safe_img, urlModel.getCoverImg());
                holder.setTitleText(R.id.school_safe_title, urlModel.getMainTitle());
                holder.setTitleText(R.id.school_safe_brief, urlModel.getBrief());
            }
        };
        adapterSchool.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                HomeSafeSchoolModel.DataBean.ZhiduBean urlModel = listSchool.get(position);
                Intent intent = new Intent(getActivity(), SafeEducationDetailActivity.class);
                intent.putExtra("requesturl", urlModel.getWebaddr());
                startActivity(intent);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvHome_system.setAdapter(adapterSchool);
        rvHome_system.setLayoutManager(linearLayoutManager);
    }

    /**
     * Same pattern for fangNiShuiList in rvHome_fangnishui; this section's "more" button opens the
     * list page titled "消防知识".
     */
    public void initFangNiShuiNewsViewController() {
        fangNiShuiList = new ArrayList<>();
        adapterFangNiShui = new CommonAdapter<HomeSafeSchoolModel.DataBean.FangnishuiBean>(mContext, R.layout.adapter_school_edu_item, fangNiShuiList) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                HomeSafeSchoolModel.DataBean.FangnishuiBean urlModel = fangNiShuiList.get(position);
                holder.setImagePicosa(R.id.school_safe_img, urlModel.getCoverImg());
                holder.setTitleText(R.id.school_safe_title, urlModel.getMainTitle());
                holder.setTitleText(R.id.school_safe_brief, urlModel.getBrief());
            }
        };
        adapterFangNiShui.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                HomeSafeSchoolModel.DataBean.FangnishuiBean urlModel = fangNiShuiList.get(position);
                Intent intent = new Intent(getActivity(), SafeEducationDetailActivity.class);
                intent.putExtra("requesturl", urlModel.getWebaddr());
                startActivity(intent);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvHome_fangnishui.setAdapter(adapterFangNiShui);
        rvHome_fangnishui.setLayoutManager(linearLayoutManager);
    }

    /**
     * Same pattern for xinLiSafeList in rvHome_xinlianquan; this section's "more" button only
     * shows a toast and opens no list page.
     */
    public void initXinLiSafeNewsViewController() {
        xinLiSafeList = new ArrayList<>();
        adapterXinLiSafe = new CommonAdapter<HomeSafeSchoolModel.DataBean.XinliBean>(mContext, R.layout.adapter_school_edu_item, xinLiSafeList) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                HomeSafeSchoolModel.DataBean.XinliBean urlModel = xinLiSafeList.get(position);
                holder.setImagePicosa(R.id.school_safe_img, urlModel.getCoverImg());
                holder.setTitleText(R.id.school_safe_title, urlModel.getMainTitle());
                holder.setTitleText(R.id.school_safe_brief, urlModel.getBrief());
            }
        };
        adapterXinLiSafe.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                HomeSafeSchoolModel.DataBean.XinliBean urlModel = xinLiSafeList.get(position);
                Intent intent = new Intent(getActivity(), SafeEducationDetailActivity.class);
                intent.putExtra("requesturl", urlModel.getWebaddr());
                startActivity(intent);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvHome_xinlianquan.setAdapter(adapterXinLiSafe);
        rvHome_xinlianquan.setLayoutManager(linearLayoutManager);
    }

    /**
     * Each of the five views gets this fragment as its click listener, and onClick has a case for
     * every one of their ids.
     */
    private void initViewListener() {
        View[] listener = new View[]{ivTop_right, llMain_education_more, llMain_system_more, llMain_fangnishui_more, llMain_xinlianquan_more};
        for (int i = 0; i < listener.length; i++) {
            listener[i].setOnClickListener(this);
        }
    }

    /**
     * Three of the section "more" buttons open the same list activity and differ only in the
     * PAGETITLE extra. The header icon opens AreaListActivity.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivTop_right:

                intent = new Intent(mContext, AreaListActivity.class);
                startActivity(intent);
                break;
            case R.id.llMain_education_more:

                intent = new Intent(mContext, SafeEducationActivity.class);
                intent.putExtra("PAGETITLE", "安全知识");
                startActivity(intent);
                break;
            case R.id.llMain_system_more:

                intent = new Intent(mContext, SafeEducationActivity.class);
                intent.putExtra("PAGETITLE", "院内制度");
                startActivity(intent);
                break;
            case R.id.llMain_fangnishui_more:

                intent = new Intent(mContext, SafeEducationActivity.class);
                intent.putExtra("PAGETITLE", "消防知识");
                startActivity(intent);
                break;
            case R.id.llMain_xinlianquan_more:

                T.showAnimToast(getActivity(), "暂无更多内容");
                break;
        }
    }

    /**
     * Splits userType into three bands. Below 3 hides the inspection section and the notice strip
     * and uses tittlePart1. Exactly 3 shows the strip, hides inspection and uses tittlePart2.
     * Above 3 shows both, fetches the inspection list and uses tittlePart3. Example: userType 4
     * takes the last branch, so the grid starts with "安全巡检" and the inspection banner is
     * requested.
     */
    private void initUserDataViews() {
        if (userType < 3) {
            llMain_inspection.setVisibility(View.GONE);

            listPart = Arrays.asList(tittlePart1);
            home_notice_lay.setVisibility(View.GONE);
        } else if (userType == 3) {
            home_notice_lay.setVisibility(View.VISIBLE);
            llMain_inspection.setVisibility(View.GONE);
            listPart = Arrays.asList(tittlePart2);

        } else if (userType > 3) {
            home_notice_lay.setVisibility(View.VISIBLE);
            llMain_inspection.setVisibility(View.VISIBLE);
            // Only this band requests the inspection list. It does so with a loading dialog that
            // getInspectionListToData or onFailure dismisses.
            requestInspectionListUrl();
            listPart = Arrays.asList(tittlePart3);

        }
        // Runs after listPart is set, so the grid adapter is built over the chosen titles.
        initPart2Views();
    }

    /**
     * Builds the tile grid over listPart. Each icon comes from the image array that matches
     * userType, read at the same position as the title.
     */
    private void initPart2Views() {
        CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, R.layout.item_home_part2, listPart) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                if (userType < 3) {
                    holder.setImageResource(R.id.ivPart2_img, imgPart1[position]);
                } else if (userType == 3) {
                    holder.setImageResource(R.id.ivPart2_img, imgPart2[position]);
                } else if (userType > 3) {
                    holder.setImageResource(R.id.ivPart2_img, imgPart3[position]);
                }
                holder.setTitleText(R.id.tvPart2_tittle, listPart.get(position).toString());
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = null;
                // Dispatch is by the tile's text, not its position, so a feature that sits at
                // different positions in the three title sets still runs the same case.
                String titleStr = listPart.get(position).toString();
                switch (titleStr) {
                    case "院内制度":
                         intent = new Intent(mContext, SafeEducationActivity.class);
                        intent.putExtra("PAGETITLE", "院内制度");
                        startActivity(intent);
                        break;
                    case "安全知识":

                         intent = new Intent(mContext, SafeEducationActivity.class);
                        intent.putExtra("PAGETITLE", "安全知识");
                        startActivity(intent);
                        break;
                    case "风险处理":

                        startActivity(new Intent(mContext, RiskHandleActivity.class));
                        break;
                    case "安全巡检":

                        intent = new Intent(mContext, SafeInspectionActivity.class);
                        // Opened from the tile, the inspection page gets an empty scan code and
                        // TypeFrom 0.
                        intent.putExtra("ScanningCode", "");
                        intent.putExtra("TypeFrom", 0);
                        startActivity(intent);
                        break;
                    case "健康填报":

                        // Health reporting is handled by the host activity rather than by this
                        // fragment.
                        mainActivity.requestUploadHealthStatusData();
                        break;
                    case "上级通知":

                        intent = new Intent(mContext, NoticeListActivity.class);
                        // NoticeListActivity gets TypeFrom 1 here and TypeFrom 0 from "通知管理"; that
                        // is the only difference between those two tiles' launches.
                        intent.putExtra("TypeFrom", 1);
                        startActivity(intent);
                        break;
                    case "扫码巡检":
                        // Asks for permissions first. The scan result comes back through
                        // onActivityResult with code 11002.
                        startQrCode();
                        break;
                    case "晨午检情况":
                        if (userType <= 3) {
                                startActivity(new Intent(mContext, MnInspectionStatusActivity.class));
                        }
                        break;
                    case "风险录入":

                         intent = new Intent(mContext, ReleaseRiskDangerActivity.class);
                        intent.putExtra("ReleaseType", 1);
                        startActivity(intent);
                        break;
                    case "风险查看":

                        startActivity(new Intent(mContext, RiskInspectActivity.class));
                        break;
                    case "发布通知":

                        startActivity(new Intent(mContext, IssueNoticeActivity.class));
                        break;
                    case "通知管理":

                        intent = new Intent(mContext, NoticeListActivity.class);
                        intent.putExtra("TypeFrom", 0);
                        startActivity(intent);
                        break;
                    case "晨午检填报":
                        if (userType == 4) {
                            mainActivity.requestIsAddMorNoonData();
                        } else {
                            T.showAnimToast(getActivity(), "请班主任进行上报");
                        }
                        break;
                }
            }
        });
        // With seven tiles in four columns, the grid has two rows, of four and three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);//第二个参数为一行显示的格子的个数
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvHome_part2.setLayoutManager(gridLayoutManager);
        rvHome_part2.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests camera and storage permissions through the base fragment. On grant, the scanner is
     * opened for a result with code 11002, which onActivityResult matches; on denial, only a toast
     * is shown.
     */
    private void startQrCode() {
        /*申请权限*/
        requestPermissions(mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        // 进入到这里代表你已经获得权限
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        startActivityForResult(intent, 11002);
                    }

                    @Override
                    public void denied() {
                        // 提示用户无法进入到此界面
                        ToastUtils.showAnimToast("权限不足");
                    }
                });
    }

    private void initMessageBanner() {
        tvMain_notice.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(mContext);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return textView;
            }
        });
        tvMain_notice.setInAnimation(mContext, R.anim.enter_bottom);
        tvMain_notice.setOutAnimation(mContext, R.anim.leave_top);
        tvMain_notice.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (mSwitcherCount < listSuperNotice.size()) {
                    SuperNoticeModel.DataBean data = listSuperNotice.get(mSwitcherCount);
                    Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                    intent.putExtra("NOTICEDETAIL", data);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * The first notice stays for 3000 ms and each later one as long. TimerTask runs on the
     * Timer's own thread, so it only posts a message and never touches views itself.
     */
    private void initMessageTimer() {
        // Creates a fresh Timer on each call. parseIssueNoticeDataToModel cancels the previous one
        // first, because a cancelled Timer cannot be scheduled again and an uncancelled one would
        // keep ticking alongside the new one.
        timerMessage = new Timer();
        timerMessage.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(HOME_AD_RESULT);
            }
        }, 3000, 3000);
    }


    // 广告
    public void requestGetAdvInfoUrl() {
        // The ad request sends an empty map under code 1011; its response goes to
        // homeAdvDataToBean.
        requestMap = new HashMap<>();
        request(1011, true);
    }
    // 视频区域列表
    public void requestAreaListUrl() {
        // Asks for the first page of areas for the current user. The response under 1061 only
        // decides whether the header icon shows.
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("PageIndex", "1");
        requestMap = new HashMap<>();
        // Parameters travel as one "data" entry built by RequestParamsModel. Every request here
        // that has parameters is wrapped the same way.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1061, true);
    }

    /**
     * Code 1012 with an empty map; the one response fills all four article sections.
     */
    public void requestSafeSchoolNewsData() {
        requestMap = new HashMap<>();
        request(REQUEST_SAFE_SCHOOL_NEWS, true);
    }

    /**
     * Shows the loading dialog before asking whether the report already exists.
     * isAddMorNoonJsonDataToBean or onFailure dismisses it.
     */
    public void requestIsAddMorNoonData() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(REQUEST_IS_ADD_MorNoon, true);
    }
    // 安全巡检列表接口
    public void requestInspectionListUrl() {
        // Sends search value "1" with the user id; the response under 1050 becomes the paired
        // inspection banner.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("SearchValue", "1");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1050, true);
    }

    /**
     * Fetches higher-level notices for the user. The response under 1015 restarts the notice
     * rotation.
     */
    public void requestHighterNoticeData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(REQUEST_NOTICE_HIGHT, true);
    }


    /**
     * Runs the HTTP call for a code by posting the shared requestMap field, which each request
     * method assigns just before calling request, to the URL tied to that code. A code with no
     * case makes no call.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        switch (requestCode) {
            case 1011:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.getHomeAdvUrl);
                break;
            case REQUEST_SAFE_SCHOOL_NEWS:
                action.requestTunaiCardPostHttpData(result, requestMap, ConstansUrl.GetShouYeDocUrl);
                break;
            case 1061:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestVideoAreaListUrl);
                break;
            case REQUEST_IS_ADD_MorNoon:
                action.requestTunaiCardPostHttpData(result, requestMap, ConstansUrl.isAddMorNoonUrl);
                break;
            case 1050:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.getSafeInspectListUrl);
                break;
            case REQUEST_NOTICE_HIGHT:
                action.requestTunaiCardPostHttpData(result, requestMap, ConstansUrl.GetHigherNoticeUrl);
                break;
        }
    }

    /**
     * Routes the raw response text, by the same codes, to a parser that turns it into a model and
     * updates the views.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1011://广告
                homeAdvDataToBean(result.toString());
                break;
            case REQUEST_SAFE_SCHOOL_NEWS:
                homeSafeAndSchoolNewsJsonDataToBean(result.toString());
                break;
            case 1061:
                getAreaListToData(result.toString());
                break;
            case REQUEST_IS_ADD_MorNoon:
                isAddMorNoonJsonDataToBean(result.toString());
                break;
            case 1050:
                getInspectionListToData(result.toString());
                break;
            case REQUEST_NOTICE_HIGHT:
                parseIssueNoticeDataToModel(result.toString());
                break;
        }
    }

    /**
     * Every code fails the same way: the loading dialog is dismissed and a network error toast is
     * shown, while lists and views keep their earlier state.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }
    /**
     * Shows the header icon with the video image when the area list is non-empty, and hides it
     * when the list is empty. An empty response, a null model or a status other than 1 leaves the
     * icon as it was. A parse failure arrives as HttpException and gives a toast.
     */
    public void getAreaListToData(String result) {
        try {

            if (!TextUtils.isEmpty(result)) {
                AreaListModel model = JsonMananger.jsonToBean(result, AreaListModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        if (model.getData().size() > 0) {
                            ivTop_right.setImageResource(R.mipmap.ic_video_white);
                            ivTop_right.setVisibility(View.VISIBLE);
                        } else {
                            ivTop_right.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (HttpException e1) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
    /**
     * Replaces the notice batch and restarts the rotation from the first title. Notices are copied
     * into listSuperNotice only when the status is 1.
     */
    public void parseIssueNoticeDataToModel(String result) {
        try {
            listSuperNotice.clear();
            // 新的一批通知从第一条重新轮播，停掉上一轮的计时
            if (timerMessage != null) {
                timerMessage.cancel();
            }
            // Also drops ticks the old timer has already queued, so none of them can advance the
            // index within the new batch.
            mHandler.removeMessages(HOME_AD_RESULT);
            mSwitcherCount = 0;
            SuperNoticeModel model = JsonMananger.jsonToBean(result, SuperNoticeModel.class);
            if (model.getStatus() == 1) {
                if (model.getData().size() > 0) {
                    for (SuperNoticeModel.DataBean data : model.getData()) {
                        listSuperNotice.add(data);
                    }
                }
            }
            // Rotation starts only when at least one notice came back, showing the first one at
            // once. Otherwise the whole notice strip is hidden.
            if (listSuperNotice.size() > 0) {
                home_notice_lay.setVisibility(View.VISIBLE);
                // setCurrentText shows the first title without the in and out animations. Later
                // titles come from the handler through setText, which animates.
                tvMain_notice.setCurrentText(listSuperNotice.get(0).getMainTitle());
                initMessageTimer();
            } else {
                home_notice_lay.setVisibility(View.GONE);
            }
        } catch (HttpException e1) {
            home_notice_lay.setVisibility(View.GONE);
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Treats the response message as a state flag. "1" opens the report form, and "2" opens the
     * report detail with morAfter "3". Any other message, or a status other than 1, only dismisses
     * the dialog.
     */
    public void isAddMorNoonJsonDataToBean(String result) {
        dialog.dismiss();
        try {
            StatusMessage model = JsonMananger.jsonToBean(result, StatusMessage.class);
            if (model.getStatus() == 1) {
                if (model.getMessage().equals("1")) {
                    startActivity(new Intent(mContext, MnInspectionReportActivity.class));
                } else if (model.getMessage().equals("2")) {
                    Intent intent = new Intent(mContext, MnInspectionReportDetailActivity.class);
                    intent.putExtra("morAfter","3");
                    startActivity(intent);
                }
            }
        } catch (HttpException e1) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Fills all four article sections from the first element of the response data; any further
     * elements are ignored. The lists are cleared before parsing and refilled in place, so they
     * stay the objects the adapters were built with. Example: if the first element has 3 safety
     * items and no fire items, llMain_education shows 3 rows and llMain_fangnishui is hidden.
     */
    public void homeSafeAndSchoolNewsJsonDataToBean(String result) {
        dialog.dismiss();
        listSafe.clear();
        listSchool.clear();
        fangNiShuiList.clear();
        xinLiSafeList.clear();
        try {
            HomeSafeSchoolModel model = JsonMananger.jsonToBean(result, HomeSafeSchoolModel.class);
            if (model.getStatus() == 1) {
                if (model.getData().size() > 0) {
                    for (HomeSafeSchoolModel.DataBean.SafeBean safeItem : model.getData().get(0).getSafe()) {
                        listSafe.add(safeItem);
                    }
                    for (HomeSafeSchoolModel.DataBean.ZhiduBean schoolItem : model.getData().get(0).getZhidu()) {
                        listSchool.add(schoolItem);
                    }
                    for (HomeSafeSchoolModel.DataBean.FangnishuiBean fangnishuiBean : model.getData().get(0).getFangnishui()) {
                        fangNiShuiList.add(fangnishuiBean);
                    }
                    for (HomeSafeSchoolModel.DataBean.XinliBean xinliBean : model.getData().get(0).getXinli()) {
                        xinLiSafeList.add(xinliBean);
                    }
                }
            }
            // Each section's visibility follows only its own list size, so one empty category does
            // not affect the others.
            if (listSafe.size() > 0) {
                llMain_education.setVisibility(View.VISIBLE);
            } else {
                llMain_education.setVisibility(View.GONE);
            }
            if (listSchool.size() > 0) {
                llMain_system.setVisibility(View.VISIBLE);
            } else {
                llMain_system.setVisibility(View.GONE);
            }

            if (fangNiShuiList.size() > 0) {
                llMain_fangnishui.setVisibility(View.VISIBLE);
            } else {
                llMain_fangnishui.setVisibility(View.GONE);
            }
            if (xinLiSafeList.size() > 0) {
                llMain_xinlianquan.setVisibility(View.VISIBLE);
            } else {
                llMain_xinlianquan.setVisibility(View.GONE);
            }

            adapterSafe.notifyDataSetChanged();
            adapterSchool.notifyDataSetChanged();
            adapterFangNiShui.notifyDataSetChanged();
            adapterXinLiSafe.notifyDataSetChanged();

        } catch (HttpException e1) {
            // The lists were cleared above, so their sections are hidden and their adapters told.
            llMain_education.setVisibility(View.GONE);
            llMain_system.setVisibility(View.GONE);
            llMain_fangnishui.setVisibility(View.GONE);
            llMain_xinlianquan.setVisibility(View.GONE);
            adapterSafe.notifyDataSetChanged();
            adapterSchool.notifyDataSetChanged();
            adapterFangNiShui.notifyDataSetChanged();
            adapterXinLiSafe.notifyDataSetChanged();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }

    }
    /**
     * Packs the inspection list two per banner page, and shows the section only when at least one
     * page results. The dialog that requestInspectionListUrl showed is dismissed first.
     */
    public void getInspectionListToData(String result) {
        dialog.dismiss();
        listInspection.clear();
        try {
            if (!TextUtils.isEmpty(result)) {
                SafeInspectionListModel itemModel = JsonMananger.jsonToBean(result, SafeInspectionListModel.class);
                if (itemModel != null) {
                    if (itemModel.getStatus() == 1) {
                        // count is the number of pages, n/2 rounded up, and i walks the even
                        // indexes. Example with 5 items: count = 2 + 1 = 3, and i takes 0, 2 and
                        // 4. With 4 items the pages are (0,1) and (2,3). With 0 items no page is
                        // made and the section is hidden.
                        int count = (itemModel.getData().size() / 2) + (itemModel.getData().size() % 2);
                        for (int i = 0; i < count * 2; i += 2) {
                            SafeInspectionBean urlSafeItem = new SafeInspectionBean();

                            SafeInspectionListModel.DataBean urlModel = itemModel.getData().get((i));
                            urlSafeItem.setId1(urlModel.getID());
                            urlSafeItem.setCharger1(urlModel.getCharger());
                            urlSafeItem.setTitle1(urlModel.getMainTitle());
                            // The shown date is the range of the two handle dates joined with "至".
                            urlSafeItem.setDate1(urlModel.getHandleDate1() + "至" + urlModel.getHandleDate2());
                            int num = (i + 1);
                            // Only the last page of an odd-length list reaches this branch. For 5
                            // items that is i = 4, where num 5 equals the size, so the second half
                            // gets empty strings.
                            if (num == itemModel.getData().size()) {
                                urlSafeItem.setId2("");
                                urlSafeItem.setCharger2("");
                                urlSafeItem.setTitle2("");
                                urlSafeItem.setDate2("");
                            } else {
                                SafeInspectionListModel.DataBean urlModel2 = itemModel.getData().get((num));
                                urlSafeItem.setId2(urlModel2.getID());
                                urlSafeItem.setCharger2(urlModel2.getCharger());
                                urlSafeItem.setTitle2(urlModel2.getMainTitle());
                                urlSafeItem.setDate2(urlModel2.getHandleDate1() + "至" + urlModel2.getHandleDate2());
                            }
                            listInspection.add(urlSafeItem);
                        }
                    }
                }
                if (listInspection.size() == 0) {
                    llMain_inspection.setVisibility(View.GONE);
                } else {
                    llMain_inspection.setVisibility(View.VISIBLE);
                    // A new adapter is built for each response. Its listener closes over this
                    // response's itemModel, so taps look up check types in the same data the rows
                    // came from.
                    AdapterTwoLine adapterTwoLine = new AdapterTwoLine(listInspection);
                    banner_inspection.setAdapter(adapterTwoLine).setOrientation(RecyclerView.VERTICAL).setPageTransformer(new AlphaPageTransformer());
                    adapterTwoLine.setOnAdapterTwoLineListener(new AdapterTwoLine.OnAdapterTwoLineListener() {
                        @Override
                        public void chooseOneLine(String ID) {
                            String type = "";
                            for (SafeInspectionListModel.DataBean bean : itemModel.getData()) {
                                if (bean.getID().equals(ID)) {
                                    type = bean.getCheckType();
                                }
                            }
                            Intent intent = new Intent(mContext, SafeInspectionDetailActivity.class);
                            intent.putExtra("ScanningCode", "");
                            intent.putExtra("InspectionId", ID);
                            intent.putExtra("CheckType", type);
                            startActivityForResult(intent, 4051);
                        }
                    });
                }
            }
        } catch (HttpException e) {
            // A parse failure hides the whole section; listInspection was already cleared before
            // the try.
            llMain_inspection.setVisibility(View.GONE);
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Rebuilds listBannerTop from the ad response, prefixing each image path with the server
     * address from EduApplication. An empty response, a null model or a status other than 1 shows
     * a failure toast and keeps the old entries. The dialog is dismissed only when one is showing,
     * as after onLoadDataRefresh.
     */
    public void homeAdvDataToBean(String result) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            if (!TextUtils.isEmpty(result)) {
                HomeBannerModel model = JsonMananger.jsonToBean(result, HomeBannerModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        listBannerTop.clear();
                        for (HomeBannerModel.DataEntity adv : model.getData()) {
                            listBannerTop.add(new DataBean(EduApplication.APP_SERVER_SUO_URL + adv.getImg(), "", 1));
                        }
                        // When isRefresh is true, the entries are swapped into the existing
                        // banner; otherwise initBannerViews builds a new adapter over the refilled
                        // list.
                        if (isRefresh) {
                            banner_home.setDatas(listBannerTop);
                        } else {
                            initBannerViews();
                        }
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
    /**
     * Attaches an image adapter over listBannerTop, with a circle indicator. It is called once
     * from initView while the list is still empty, and again when ads arrive. Banner clicks only
     * log the position.
     */
    private void initBannerViews() {
        banner_home.setAdapter(new ImageNetAdapter(EduApplication.getInstance(),listBannerTop))
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        LogUtils.d("position：" + position);
                    }
                });
        //带缩放效果（画廊模式）
        banner_home.setBannerGalleryEffect(18, 10);
    }

    /**
     * Acts only on a successful scan (code 11002 from startQrCode) and forwards the scanned code
     * with IsHandle set to true. Other request codes, such as 4051 from the inspection banner, get
     * only the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码返回巡检点编号，打开该巡检点的风险列表
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(mContext, ScanInspectionActivity.class);
            intent.putExtra("ScanningCode", data.getStringExtra("ScanningCode"));
            intent.putExtra("IsHandle", true);
            startActivity(intent);
        }
    }

    /**
     * Runs the same load as onResume but with the loading dialog shown. homeAdvDataToBean
     * dismisses it when the ad response arrives, and onFailure dismisses it when the request
     * fails.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * Loading here covers only the top-banner ads; the other sections are requested once from
     * initView.
     */
    private void onLoadData() {
        requestGetAdvInfoUrl();
    }

    /**
     * Requests ads whenever the banner has no entries. An empty or failed ad response is therefore
     * retried on each return to the fragment, while a filled banner is not reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listBannerTop.size() == 0) {
            onLoadData();
        }
    }

    /**
     * Tears down what would outlive the view: the notice timer's thread, any tick still queued in
     * mHandler, and the top banner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerMessage != null) {
            timerMessage.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        banner_home.destroy();
    }

    /**
     * Runs on the thread that created the fragment, so the timer's ticks reach the TextSwitcher
     * from the UI thread.
     */
    private Handler mHandler = new Handler() {
        // Timer ticks arrive here as queued messages and are handled in order; only HOME_AD_RESULT
        // is acted on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HOME_AD_RESULT) {
                // Advances to the next notice and wraps to 0 at the end. With 3 notices the titles
                // go 0 (shown on arrival), 1, 2, 0… With a single notice the index wraps back to 0
                // on every tick.
                mSwitcherCount++;
                if (mSwitcherCount == listSuperNotice.size()) {
                    mSwitcherCount = 0;
                }
                tvMain_notice.setText(listSuperNotice.get(mSwitcherCount).getMainTitle());
            }
        }
    };

}
