/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api), which no registry here serves. It holds
 * only the alias calls this app makes: setAlias / deleteAlias. The push service itself is not here, so
 * the alias is kept in memory for this process instead of being registered with JPush's servers.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    private JPushInterface() {
    }

    /**
     * 设置别名；sequence 是调用方自定的流水号
     */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    /**
     * 删除别名
     */
    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
