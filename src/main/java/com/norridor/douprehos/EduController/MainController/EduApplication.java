package com.norridor.douprehos.EduController.MainController;

import android.app.Application;
import android.os.Handler;

import com.norridor.douprehos.R;

public class EduApplication extends Application {

    /** 接口地址 */
    public static String APP_SERVER_URL;
    /** 图片、文件地址 */
    public static String APP_SERVER_SUO_URL;
    /** 视频等网页地址 */
    public static String APP_SERVER_WEB_URL;
    /** 站点根地址（文章网页） */
    public static String APP_SERVER_NAME;

    private static EduApplication instance;

    private Handler orderHandler;

    public static EduApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setServerUrl(getString(R.string.server_url));
    }

    /**
     * 四个地址都由同一个服务器地址（以 / 结尾）得出
     */
    public static void setServerUrl(String server) {
        APP_SERVER_NAME = server;
        APP_SERVER_URL = server + "api/";
        APP_SERVER_SUO_URL = server + "files/";
        APP_SERVER_WEB_URL = server + "web/";
    }

    public void setOrderHandler(Handler handler) {
        this.orderHandler = handler;
    }
}
