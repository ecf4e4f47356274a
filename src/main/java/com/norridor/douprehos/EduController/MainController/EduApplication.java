/*
 * Application entry point. It registers the default refresh header and footer, keeps the instance
 * in a static field, and derives the four static server addresses from one resource string. It
 * also sets or deletes the push alias for the logged-in user.
 */
package com.norridor.douprehos.EduController.MainController;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.norridor.douprehos.EduUtils.CommonPreferences;
import com.norridor.douprehos.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import cn.jpush.android.api.JPushInterface;

public class EduApplication extends Application {

    /** 接口地址 */
    public static String APP_SERVER_URL;
    /** 图片、文件地址 */
    public static String APP_SERVER_SUO_URL;
    /** 视频等网页地址 */
    public static String APP_SERVER_WEB_URL;
    /** 站点根地址（文章网页） */
    public static String APP_SERVER_NAME;

    /**
     * Assigned in onCreate; getInstance returns null before then.
     */
    private static EduApplication instance;

    static {
        // 列表的下拉刷新头和上拉加载尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        // Set in the static block so the defaults exist before any layout is created.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    /** onTagAliasAction 的操作类型：设置别名 / 删除别名 */
    public static final int ACTION_SET_ALIAS = 2;
    public static final int ACTION_DELETE_ALIAS = 3;

    private Handler orderHandler;
    /**
     * Advanced on every onTagAliasAction call, so each JPush call gets a new sequence number.
     */
    private int aliasSequence = 0;

    public static EduApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Addresses are ready before any screen builds a request.
        setServerUrl(getString(R.string.server_url));
        // 不调用 Bugly.init：没有初始化时 Beta.checkUpgrade 只在 Bugly 内部出错并被它自己捕获，
        // 不会连接 Bugly 的服务器
    }

    /**
     * 四个地址都由同一个服务器地址（以 / 结尾）得出
     */
    public static void setServerUrl(String server) {
        APP_SERVER_NAME = server;
        // Example: server "S/" gives "S/api/", "S/files/" and "S/web/". Without the trailing / the
        // parts run together, as in "Sapi/".
        APP_SERVER_URL = server + "api/";
        APP_SERVER_SUO_URL = server + "files/";
        APP_SERVER_WEB_URL = server + "web/";
    }

    public void setOrderHandler(Handler handler) {
        this.orderHandler = handler;
    }

    /**
     * 推送别名：2 设置（别名为登录用户的 ID，服务器按用户推送），3 删除
     */
    public void onTagAliasAction(int type) {
        aliasSequence++;
        if (type == ACTION_SET_ALIAS) {
            String userId = new CommonPreferences(this).getUserId();
            // With no stored user id no alias is set, though the sequence still advances.
            if (!TextUtils.isEmpty(userId)) {
                JPushInterface.setAlias(this, aliasSequence, userId);
            }
        } else if (type == ACTION_DELETE_ALIAS) {
            JPushInterface.deleteAlias(this, aliasSequence);
        }
    }
}
