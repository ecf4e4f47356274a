/*
 * Stores the logged-in user and app flags in one private SharedPreferences file. saveLoginUser
 * writes the user fields and the login flag, the getters read them back with fixed defaults, and
 * clearLoginUser wipes everything but the agreement flag. Every instance opens the same file, so a
 * value written through one is read by all. Writes use apply, which updates memory at once and
 * saves to disk later.
 */
package com.norridor.douprehos.EduUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MineController.Model.UserLoginModel;

/**
 * 本地保存的登录用户和设置
 */
public class CommonPreferences {

    /**
     * Changing this name opens a new, empty file, so every stored user and flag would read as its
     * default.
     */
    private static final String NAME = "edu_preferences";

    private final Context mContext;
    private final SharedPreferences preferences;

    public CommonPreferences(Context context) {
        // Keeping only the application context means an instance built from an Activity does not
        // hold that Activity.
        mContext = context.getApplicationContext();
        preferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 登录成功后保存用户
     */
    public void saveLoginUser(UserLoginModel.DataBean user) {
        preferences.edit()
                .putString("UserId", user.getF_UserId())
                .putString("UserLoginName", user.getF_Account())
                .putString("UserRealName", user.getF_RealName())
                .putString("UserSchoolId", user.getF_DepartmentId())
                .putString("UserType", user.getAccountType())
                .putString("HigherName", user.getHigher())
                .putBoolean("IsLoginTag", true)
                .apply();
        // The icon is stored as APP_SERVER_SUO_URL plus its path. An empty or null icon stores
        // null, which removes the key, so getUserHeaderImg returns null.
        saveUserHeaderImg(TextUtils.isEmpty(user.getF_HeadIcon()) ? null : EduApplication.APP_SERVER_SUO_URL + user.getF_HeadIcon());
    }

    /**
     * 退出登录：清除用户，保留隐私协议的同意
     */
    public void clearLoginUser() {
        // The flag is read before clearing because clear() in an editor is applied before its
        // puts, so writing it back in the same edit keeps it.
        boolean agreement = getIsAgreement();
        preferences.edit().clear().putBoolean("IsAgreement", agreement).apply();
    }

    public String getUserId() {
        return preferences.getString("UserId", "");
    }

    public String getUserType() {
        return preferences.getString("UserType", "");
    }

    public String getUserRealName() {
        return preferences.getString("UserRealName", "");
    }

    public String getUserLoginName() {
        return preferences.getString("UserLoginName", "");
    }

    public String getHigherName() {
        return preferences.getString("HigherName", "");
    }

    public String getUserSchoolId() {
        return preferences.getString("UserSchoolId", "");
    }

    /**
     * 完整的头像地址；没有头像时为 null
     */
    public String getUserHeaderImg() {
        return preferences.getString("UserHeaderImg", null);
    }

    public void saveUserHeaderImg(String url) {
        preferences.edit().putString("UserHeaderImg", url).apply();
    }

    public String getAndroidDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Defaults to true; nothing in this class writes FistLoginTag.
     */
    public boolean getFistLoginTag() {
        return preferences.getBoolean("FistLoginTag", true);
    }

    public boolean getIsAgreement() {
        return preferences.getBoolean("IsAgreement", false);
    }

    public void setIsAgreement(boolean agreement) {
        preferences.edit().putBoolean("IsAgreement", agreement).apply();
    }

    public boolean getIsLoginTag() {
        return preferences.getBoolean("IsLoginTag", false);
    }
}
