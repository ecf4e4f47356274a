/*
 * A started service that no client can bind to. It stops itself at once unless CommonPreferences
 * reports a login, and otherwise asks the system to restart it.
 */
package com.norridor.douprehos.EduUtils.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norridor.douprehos.EduUtils.CommonPreferences;

/**
 * 登录期间的常驻服务：主页面在时让应用进程保持服务优先级，不易被系统回收，
 * 前台推送（EduApplication 转给主页面的 handler）因此能继续送达。
 * 没有已登录的用户时不必常驻，立即停止。
 */
public class LoginService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service runs only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!new CommonPreferences(this).getIsLoginTag()) {
            stopSelf();
            // NOT_STICKY keeps the system from restarting a service that has just stopped itself.
            return START_NOT_STICKY;
        }
        // 进程被回收后由系统重新拉起
        return START_STICKY;
    }
}
