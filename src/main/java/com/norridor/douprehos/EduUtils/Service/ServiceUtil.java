/*
 * Starts or stops LoginService with an explicit Intent. Repeated starts reach onStartCommand of
 * one running instance, and one stop ends it however many starts came before.
 */
package com.norridor.douprehos.EduUtils.Service;

import android.content.Context;
import android.content.Intent;

/**
 * 登录后常驻服务的启停，主页面创建时启动、销毁时停止
 */
public class ServiceUtil {

    public static void startLoginService(Context context) {
        context.startService(new Intent(context, LoginService.class));
    }

    public static void cancelLoginService(Context context) {
        context.stopService(new Intent(context, LoginService.class));
    }
}
