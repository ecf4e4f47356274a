/*
 * Hosts the app's home screen: a three-tab bar plus a centre "+" button that fans out shortcut
 * buttons on a half circle, each opening a reporting or notice screen. onCreate builds the tabs,
 * binds the fan buttons (how many depends on the stored user type), starts a login service and
 * registers the push alias, then may jump straight to another screen from push-notification or
 * "jumpaType" extras. Two shortcuts first ask the server, on a worker thread, which screen to
 * open. The result comes back to the main thread through a shared Handler. isCircleShowing records
 * whether the fan is open, and the click handlers and animations keep it in step.
 */
package com.norridor.douprehos.EduController.MainController;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;

import com.tencent.bugly.beta.Beta;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.OpenApiClient;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.HomePageControler.MnInspectionStatusController.MnInspectionReportDetailActivity;
import com.norridor.douprehos.EduController.HomePageControler.NoticeController.NoticeListActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskHandleActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskInspectActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.HealthReportActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.HealthReportDetailActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.SchoolHealthSituationActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.TemperatureUploadActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.MnInspectionReportController.MnInspectionReportActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.IssueNoticeActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.ReleaseRiskDangerActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduUtils.CommonPreferences;
import com.norridor.douprehos.EduUtils.DialogToast.SweetAlertDialog;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.EduUtils.Service.ServiceUtil;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.JPushManager.ExampleUtil;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag used only for the debug logs of the computed fan positions.
     */
    private final String TAG = "CircleMenu";

    /**
     * Container of the fan buttons; every fan view is looked up inside it.
     */
    private FrameLayout content_main;
    /**
     * Overlay shown behind the open fan; tapping it closes the fan.
     */
    private LinearLayout llMain_content;
    private FragmentTabHost mFragmentTabHost;
    private ImageView ivMain1;//主条目
    /**
     * Parsed from preferences in assignViews; it decides which screens pushes, jumps and fan
     * buttons lead to (compared as <3, ==3, <4, >3 and ==4).
     */
    private int userType;

    private OpenApiClient openApiClient;
    private CommonPreferences commonPreferences;
    private SweetAlertDialog dialog;//加载框

    /**
     * Registers a handler with the application object so messages sent there are handled by this
     * activity; it runs in onCreate on the main thread, so the handler is bound to the main
     * looper.
     */
    public void appHandlerSet() {
        myOrderHandler = new OrderReceiveHandler();
        EduApplication.getInstance().setOrderHandler(myOrderHandler);
    }

    private OrderReceiveHandler myOrderHandler = null;

    public class OrderReceiveHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only messages with what 0x123 are handled; the notification title from their data is
            // shown as a success toast, and any other message is ignored.
            if (msg.what == 0x123) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String TypeStr = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                    ToastUtils.showAnimSuccessToast(TypeStr);

                }
            }
        }
    }

    /**
     * Opens a screen when the activity was launched with a push notification title in its extras.
     * It reads userType, so it must run after assignViews.
     */
    private void getJPushInformation() {
        //获取Intent
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            String TypeStr = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            if (!TextUtils.isEmpty(TypeStr)) {
                // A title containing "通知" opens the notice list; any other non-empty title is
                // treated as a safety check.
                boolean isContains = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE").contains("通知");
                if (isContains) {//消息通知
                    Intent intentNotice = new Intent(MainActivity.this, NoticeListActivity.class);
                    intentNotice.putExtra("TypeFrom", 1);
                    startActivity(intentNotice);
                } else {//安全检查
                    // Example: userType 1 or 2 opens RiskInspectActivity, 3 opens
                    // RiskHandleActivity, and 4 or more opens SafeInspectionActivity with an empty
                    // scan code.
                    if (userType < 3) {
                        startActivity(new Intent(MainActivity.this, RiskInspectActivity.class));
                    } else {
                        if (userType == 3) {
                            startActivity(new Intent(MainActivity.this, RiskHandleActivity.class));
                        } else {
                            Intent intentScanning = new Intent(MainActivity.this, SafeInspectionActivity.class);
                            intentScanning.putExtra("ScanningCode", "");
                            intentScanning.putExtra("TypeFrom", 0);
                            startActivity(intentScanning);
                        }
                    }
                }
            }
        }

    }

    /**
     * The order matters: radius1 must be set before the fan can open, the views must be bound
     * before closeCircleShowing animates them, and userType must be read before
     * getJPushInformation uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        x.view().inject(MainActivity.this);

        openApiClient = new OpenApiClient();
        commonPreferences = new CommonPreferences(MainActivity.this);
        radius1 = getResources().getDimension(R.dimen.semicircle_radius);

        initLayout();
        assignViews();
        // Puts the fan into its closed state at startup: labels hidden, overlay gone, "+" icon
        // shown and isCircleShowing false.
        closeCircleShowing();
        startLoginService();
        initDialog();
        appHandlerSet();

        //设置别名
        onTagAliasAction(EduApplication.ACTION_SET_ALIAS);

        //获取Intent中的数据
        getJPushInformation();

        // 检查升级
        Beta.checkUpgrade(false, false);

        // A "jumpaType" extra of "2" opens notices, "1" opens safety inspection, and "3" or "4"
        // opens risk handling with the value passed on. Any other value, or none, stays here. This
        // can start a second screen on top of one started by getJPushInformation.
        String jumpaType = getIntent().getStringExtra("jumpaType");
        if (jumpaType != null && !jumpaType.equals("")) {
            if (jumpaType.equals("2")) {
                Intent intentNotice = new Intent(MainActivity.this, NoticeListActivity.class);
                intentNotice.putExtra("TypeFrom", 1);
                startActivity(intentNotice);
            } else if (jumpaType.equals("1")) {
                Intent intentScanning = new Intent(MainActivity.this, SafeInspectionActivity.class);
                intentScanning.putExtra("ScanningCode", "");
                intentScanning.putExtra("TypeFrom", 0);
                startActivity(intentScanning);
            } else if (jumpaType.equals("3") || jumpaType.equals("4")) {
                Intent intent = new Intent(MainActivity.this, RiskHandleActivity.class);
                intent.putExtra("jumpaType", jumpaType);
                startActivity(intent);
            }
        }
    }

    /**
     * 初始化布局
     */
    private void initLayout() {

        // Builds one tab per entry of MainTabBarController, and the three arrays are read by the
        // same index. The empty listener set on the middle indicator replaces the tab's own click
        // handling, so tapping it does not switch tabs.
        mFragmentTabHost = findViewById(R.id.tabhost);
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);

        String[] names = MainTabBarController.getTabText();
        for (int i = 0; i < names.length; i++) {
            TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(names[i]).setIndicator(getTabView(i));
            mFragmentTabHost.addTab(tabSpec, MainTabBarController.getFragments()[i], null);

            // Each pass overwrites the host's tag, so after the loop it holds the last index,
            // names.length - 1.
            mFragmentTabHost.setTag(i);
        }

        ((mFragmentTabHost.getTabWidget().getChildAt(1))).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

            }
        });
    }

    /**
     * Inflates a fresh indicator view for one tab, with its label and icon taken from
     * MainTabBarController at the same position.
     */
    private View getTabView(int position) {

        View view = LayoutInflater.from(this).inflate(R.layout.tabitem_havetext, null);
        TextView itemTextView = view.findViewById(R.id.itemTextView);
        ImageView itemImgView = view.findViewById(R.id.itemImgView);

        itemTextView.setText(MainTabBarController.getTabText()[position]);
        itemImgView.setImageDrawable(this.getResources().getDrawable(MainTabBarController.getTabImg()[position]));
        return view;
    }

    /**
     * Distance from the "+" button to each fan button, in pixels from a dimension resource.
     */
    private float radius1;//内圆半径
    private boolean isCircleShowing;//是否弹出菜单

    /**
     * These three lists are filled in the same order, so index i refers to the same fan button in
     * each. showSectorMenu spreads the buttons by that order.
     */
    private List<LinearLayout> linearLayouts = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();


    /**
     * Binds the "+" button, the overlay and the fan buttons. userType 1 to 3 gets five buttons
     * (llMain4 is made visible and added), and anyone else gets four.
     */
    private void assignViews() {
        // Integer.parseInt throws NumberFormatException if the stored type is not a number, which
        // would abort onCreate.
        userType = Integer.parseInt(commonPreferences.getUserType());//获取安全员类型

        content_main = findViewById(R.id.content_main);
        llMain_content = findViewById(R.id.llMain_content);
        ivMain1 = content_main.findViewById(R.id.ivMain1);

        llMain_content.setOnClickListener(this);
        ivMain1.setOnClickListener(this);

        linearLayouts.add((LinearLayout) content_main.findViewById(R.id.llMain2));
        textViews.add((TextView) content_main.findViewById(R.id.tvMain2));
        imageViews.add((ImageView) content_main.findViewById(R.id.ivMain2));

        linearLayouts.add((LinearLayout) content_main.findViewById(R.id.llMain3));
        textViews.add((TextView) content_main.findViewById(R.id.tvMain3));
        imageViews.add((ImageView) content_main.findViewById(R.id.ivMain3));

        if (userType < 4) {
            LinearLayout llMain = (LinearLayout) content_main.findViewById(R.id.llMain4);
            llMain.setVisibility(View.VISIBLE);

            linearLayouts.add((LinearLayout) content_main.findViewById(R.id.llMain4));
            textViews.add((TextView) content_main.findViewById(R.id.tvMain4));
            imageViews.add((ImageView) content_main.findViewById(R.id.ivMain4));
        }

        linearLayouts.add((LinearLayout) content_main.findViewById(R.id.llMain5));
        textViews.add((TextView) content_main.findViewById(R.id.tvMain5));
        imageViews.add((ImageView) content_main.findViewById(R.id.ivMain5));

        linearLayouts.add((LinearLayout) content_main.findViewById(R.id.llMain6));
        textViews.add((TextView) content_main.findViewById(R.id.tvMain6));
        imageViews.add((ImageView) content_main.findViewById(R.id.ivMain6));

        // Only the buttons in the list get this activity as their listener, so a hidden llMain4
        // never receives clicks.
        for (View v : linearLayouts) {
            v.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // Each fan button acts only while the fan is open, since the buttons sit behind the "+"
        // button when closed, and most actions close the fan after starting their screen.
        switch (v.getId()) {
            case R.id.ivMain1:
                // Opening rotates the icon 0 to 45 degrees over 500 ms, moves the buttons out,
                // shows the overlay and labels, and swaps the icon for the close image.
                if (!isCircleShowing) {
                    ObjectAnimator anim = ObjectAnimator
                            .ofFloat(ivMain1, "rotation",
                                    new float[]{0F, 45});
                    anim.setDuration(500);
                    anim.start();

                    showSectorMenu();
                    llMain_content.setVisibility(View.VISIBLE);
                    ivMain1.setImageResource(R.drawable.main_close);
                    updateReleaseNameUI(true);
                    isCircleShowing = true;
                } else {
                    closeCircleShowing();
                }
                break;

            case R.id.llMain2:
                if (isCircleShowing) {
                    // Users of type 4 and above first ask the server which health screen to open;
                    // the others open the school overview directly.
                    if (userType > 3) {
                        requestUploadHealthStatusData();
                    } else {
                        startActivity(new Intent(MainActivity.this, SchoolHealthSituationActivity.class));
                    }
                    closeCircleShowing();
                }
                break;

            case R.id.llMain3:
                if (isCircleShowing) {
                    Intent intent1 = new Intent(MainActivity.this, ReleaseRiskDangerActivity.class);
                    // ReleaseType 3, 2 and 1 select what ReleaseRiskDangerActivity is opened for
                    // from llMain3, llMain5 and llMain6.
                    intent1.putExtra("ReleaseType", 3);
                    startActivity(intent1);
                    closeCircleShowing();
                }
                break;

            case R.id.llMain4:
                if (isCircleShowing) {
                    startActivity(new Intent(MainActivity.this, IssueNoticeActivity.class));
                    closeCircleShowing();
                }
                break;

            case R.id.llMain5:
                if (isCircleShowing) {
                    Intent intent = new Intent(MainActivity.this, ReleaseRiskDangerActivity.class);
                    intent.putExtra("ReleaseType", 2);
                    startActivity(intent);
                    closeCircleShowing();
                }
                break;

            case R.id.llMain6:
                if (isCircleShowing) {
                    Intent intent = new Intent(MainActivity.this, ReleaseRiskDangerActivity.class);
                    intent.putExtra("ReleaseType", 1);
                    startActivity(intent);
                    closeCircleShowing();
                }
                break;

            case R.id.llMain10:
                if (isCircleShowing) {
                    // Only userType 4 triggers the check request and closes the fan; other users
                    // get a toast and the fan stays open.
                    if (userType == 4) {
                        requestIsAddMorNoonData();
                        closeCircleShowing();
                    } else {
                        T.showAnimToast(MainActivity.this,"请班主任进行晨午检上报");
                    }
                }
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each label's space, so the button layouts do not resize
     * while animating.
     */
    private void updateReleaseNameUI(boolean isShow) {
        for (TextView txV : textViews) {
            if (isShow) {
                txV.setVisibility(View.VISIBLE);
            } else {
                txV.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reverses the open step: the icon rotates back from 45 to 0 degrees, the buttons return to
     * translation 0, and the overlay is hidden and isCircleShowing cleared.
     */
    private void closeCircleShowing() {
        ObjectAnimator anim = ObjectAnimator
                .ofFloat(ivMain1, "rotation",
                        new float[]{45F, 0F});
        anim.setDuration(500);
        anim.start();

        updateReleaseNameUI(false);
        closeSectorMenu();
        llMain_content.setVisibility(View.GONE);
        ivMain1.setImageResource(R.drawable.main_add);
        isCircleShowing = false;
    }

    /**
     * Moves each button from its resting place onto a half circle above it, with translationX and
     * translationY animated together over 500 ms.
     */
    private void showSectorMenu() {

        showBottomWindow();
        for (int i = 0; i < linearLayouts.size(); i++) {
            PointF pointF = new PointF();
            // Integer division spreads the buttons evenly from 0 to 180 degrees. With 5 buttons
            // the step is 180 / 4 = 45, giving 0, 45, 90, 135 and 180 degrees. With 4 buttons the
            // step is 60, giving 0, 60, 120 and 180 degrees.
            int degree = 180 / (linearLayouts.size() - 1) * i;

            pointF.x = (float) ((radius1) * Math.cos(degree * Math.PI / 180));
            // Y is negated because screen Y grows downward, so positive sines lift the buttons.
            // The extra dimension shifts the whole arc higher. At 0 degrees a button goes radius1
            // to the right, and at 180 degrees it goes radius1 to the left.
            pointF.y = (float) (-(radius1) * Math.sin(degree * Math.PI / 180)) - getResources().getDimension(R.dimen.semicircle_height_more);

            Log.d(TAG, pointF.toString());
            ObjectAnimator appearX = ObjectAnimator.ofFloat(linearLayouts.get(i), "translationX", 0F, pointF.x);
            ObjectAnimator appearY = ObjectAnimator.ofFloat(linearLayouts.get(i), "translationY", 0F, pointF.y);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(500);
            set.play(appearX).with(appearY);
            set.start();
        }
    }

    /**
     * Recomputes the same arc points as showSectorMenu so that each button animates from exactly
     * where it was placed back to translation 0.
     */
    private void closeSectorMenu() {
        closeBottomWindow();
        for (int i = 0; i < linearLayouts.size(); i++) {
            PointF pointF = new PointF();
            int degree = 180 / (linearLayouts.size() - 1) * i;
            Log.d(TAG, "angle=" + degree);
            pointF.x = (float) ((radius1) * Math.cos(degree * Math.PI / 180));
            pointF.y = (float) (-(radius1) * Math.sin(degree * Math.PI / 180)) - getResources().getDimension(R.dimen.semicircle_height_more);
            Log.d(TAG, pointF.toString());
            ObjectAnimator appearX = ObjectAnimator.ofFloat(linearLayouts.get(i), "translationX", pointF.x, 0F);
            ObjectAnimator appearY = ObjectAnimator.ofFloat(linearLayouts.get(i), "translationY", pointF.y, 0F);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(500);
            set.play(appearX).with(appearY);
            set.start();

        }
    }

    /**
     * Fades the overlay from transparent to 0.7 alpha over 500 ms.
     */
    public void showBottomWindow() {

        ObjectAnimator ObjectAnimator_show_table = ObjectAnimator
                .ofFloat(llMain_content, "alpha", 0, 0.7f);
        ObjectAnimator_show_table.setDuration(500);
        ObjectAnimator_show_table.start();

    }

    /**
     * Fades the overlay from 0.7 alpha to transparent over 1000 ms.
     */
    public void closeBottomWindow() {

        ObjectAnimator ObjectAnimator_close_table = ObjectAnimator
                .ofFloat(llMain_content, "alpha", 0.7f, 0);
        ObjectAnimator_close_table.setDuration(1000);
        ObjectAnimator_close_table.start();

    }

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * worker threads run on the main thread, where views and startActivity can be used.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private long startTime = 0;

    //判断晨午检上报
    public void requestIsAddMorNoonData() {

        // Shows the wait dialog, then posts the user id, wrapped as JSON under the "data" key, to
        // the morning and noon check endpoint.
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());

        final HashMap<String, String> requestMap = new HashMap<>();
        String json = RequestParamsModel.commonRequestParamsToJson(params);
        requestMap.put("data", json);

        // The HTTP call blocks, so it runs on its own thread, and only the result is handed back
        // to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = openApiClient.commonHttpClientPost(EduApplication.APP_SERVER_URL + ConstansUrl.isAddMorNoonUrl, requestMap);
                handler.post(new Runnable() {
                    public void run() {
                        isAddMorNoonJsonDataToBean(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Status 1 with message "1" opens the report form, and with "2" opens the detail screen with
     * morAfter "3". Any other status or message does nothing. A failed request (null result) or
     * an unreadable reply shows an error toast.
     */
    public void isAddMorNoonJsonDataToBean(String result) {

        // The dialog is dismissed before parsing, so it closes whether the reply leads to a
        // screen, an error toast or nothing.
        dialog.dismiss();
        try {
            StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
            if (statusMessage.getStatus() == 1) {
                if (statusMessage.getMessage().equals("1")) {
                    startActivity(new Intent(MainActivity.this, MnInspectionReportActivity.class));
                } else if (statusMessage.getMessage().equals("2")) {
                    Intent intent = new Intent(MainActivity.this, MnInspectionReportDetailActivity.class);
                    intent.putExtra("morAfter", "3");
                    startActivity(intent);
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(result == null ? R.string.network_error : R.string.toast_request_unusual));
        }
    }

    //判断上报健康情况
    public void requestUploadHealthStatusData() {

        // Same request pattern as requestIsAddMorNoonData, sent to the health endpoint.
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());

        final HashMap<String, String> requestMap = new HashMap<>();
        String json = RequestParamsModel.commonRequestParamsToJson(params);
        requestMap.put("data", json);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = openApiClient.commonHttpClientPost(EduApplication.APP_SERVER_URL + ConstansUrl.IsAddHealthUrl, requestMap);
                handler.post(new Runnable() {
                    public void run() {
                        isAddHealthStatusJsonDataToBean(result);
                    }
                });
            }
        }).start();
    }

    /**
     * With status 1, message "1" opens the health report form, "2" opens temperature upload, and
     * any other message opens the report detail with an empty HEALTHID. Any other status does
     * nothing.
     */
    public void isAddHealthStatusJsonDataToBean(String result) {

        dialog.dismiss();
        try {
            StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
            if (statusMessage.getStatus() == 1) {
                if (statusMessage.getMessage().equals("1")) {
                    startActivity(new Intent(MainActivity.this, HealthReportActivity.class));
                } else if (statusMessage.getMessage().equals("2")) {
                    startActivity(new Intent(MainActivity.this, TemperatureUploadActivity.class));
                } else {
                    Intent intent = new Intent(MainActivity.this, HealthReportDetailActivity.class);
                    intent.putExtra("HEALTHID", "");
                    startActivity(intent);
                }
            }
        } catch (HttpException e) {
            // A null result, meaning the request got no reply, shows the network error text;
            // otherwise the unusual-request text is shown.
            ToastUtils.showAnimErrorToast(getResources().getString(result == null ? R.string.network_error : R.string.toast_request_unusual));
        }
    }

    /**
     * Started in onCreate and cancelled in onDestroy, so the service is tied to this activity's
     * life.
     */
    private void startLoginService() {
        ServiceUtil.startLoginService(MainActivity.this);
    }

    private void cancelLoginService() {
        ServiceUtil.cancelLoginService(MainActivity.this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelLoginService();
        // Paired with onTagAliasAction(EduApplication.ACTION_SET_ALIAS) in onCreate.
        onTagAliasAction(EduApplication.ACTION_DELETE_ALIAS);
    }

    /**
     * Back must be pressed twice within 2000 ms to finish. Example: a press at 10000 ms shows the
     * toast and stores 10000; a press at 11500 ms (1500 apart) finishes; a press at 12500 ms
     * instead (2500 apart) shows the toast again and restarts the window. The first press always
     * shows the toast because startTime begins at 0.
     */
    @Override
    public void onBackPressed() {

        long endTime = System.currentTimeMillis();
        long interval = 2000;
        long diff = endTime - startTime;
        if (diff >= interval) {

            ToastUtils.showAnimToast("再按一次退出");
            startTime = endTime;
        } else {
            finish();
        }
    }

    //设置别名
    public void onTagAliasAction(int type) {
        // Delegates to the application object, which does the actual tag and alias work for the
        // given action code.
        EduApplication.getInstance().onTagAliasAction(type);
    }

    /**
     * Builds an alias from the stored device id: it cuts the id to 32 characters, trims it, and
     * returns null if the result is empty or rejected by ExampleUtil.isValidTagAndAlias.
     */
    private String getInPutAlias() {
        String alias = commonPreferences.getAndroidDeviceId();

        String trimmedAlias = (alias.length() > 32 ? alias.substring(0, 32) : alias).trim();
        if (TextUtils.isEmpty(trimmedAlias)) {
            return null;
        }
        if (!ExampleUtil.isValidTagAndAlias(trimmedAlias)) {
            return null;
        }
        return trimmedAlias;
    }

    /**
     * Creates the shared wait dialog used by both server checks; it must run before either request
     * can call dialog.show().
     */
    public void initDialog() {
        dialog = new SweetAlertDialog(MainActivity.this);
        dialog.setTitleText(getResources().getString(R.string.dialog_wait));
    }

}
