/*
 * Keeps app settings and user session values in one private SharedPreferences file and offers
 * typed get/set pairs for them. Callers usually go through getInstance, which builds one shared
 * object on first use. Every accessor then reads or writes the same file through the field app.
 * Keys come from the inherited constants of ConstantSharedPreferences or from string literals
 * written inline. Setters save with commit, which writes to disk before returning, and all but
 * setAppRunFirst drop its success result. Getters return the given or built-in default for a
 * missing key.
 */
package com.brivato.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description：管理本地app软件的share preferences
 */
public class AppSharedPreferences extends ConstantSharedPreferences {

    /**
     * The shared object that getInstance hands out. It stays null until the first call.
     */
    private static AppSharedPreferences instance = null;
    private SharedPreferences app = null;

    public AppSharedPreferences(Context context) {


        // Every accessor reads and writes this one file, so renaming it would leave values saved
        // under the old name unread.
        app = context.getSharedPreferences("app_brivato_data", Context.MODE_PRIVATE);
    }

    public static AppSharedPreferences getInstance(Context context) {
        // Only the first call's context is used. Later calls return the existing object and ignore
        // their argument.
        if (instance == null) {
            instance = new AppSharedPreferences(context);
        }
        return instance;
    }

    /**
     * 清除sharedPreferences内的数据
     */
    public void clearData() {
        // Removes every key in the file at once. After this, getAppRunFirst, getLoginStatus and
        // the rest return their defaults.
        app.edit().clear().commit();
    }

    /**
     * 设置继承shared preferences的字符串
     *
     * @param key
     * @param Value
     */
    public void setStringValue(String key, String Value) {
        app.edit().putString(key, Value).commit();
    }

    /**
     * Returns defaultString whenever the key has no stored value.
     */
    public String getStringValue(String key, String defaultString) {
        return app.getString(key, defaultString);
    }

    /**
     * 设置继承shared preferences的布尔值
     *
     * @param key
     * @param value
     */
    public void setBooleanValue(String key, boolean value) {
        app.edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanValue(String key, boolean defaultBoolean) {
        return app.getBoolean(key, defaultBoolean);
    }

    /**
     * The boxed value is unboxed for putFloat, so a null value throws NullPointerException. The
     * same holds for setLongValue and for a null default in getFloatValue.
     */
    public void setFloatValue(String key, Float value) {
        app.edit().putFloat(key, value).commit();
    }

    public Float getFloatValue(String key, Float defaultFloat) {
        return app.getFloat(key, defaultFloat);
    }

    public void setLongValue(String key, Long value) {
        app.edit().putLong(key, value).commit();
    }

    /**
     * The primitive result is boxed into a Long. The default is a primitive, so it cannot be null.
     */
    public Long getLongValue(String key, long defaultLong) {
        return app.getLong(key, defaultLong);
    }

    public void setIntValue(String key, int value) {
        app.edit().putInt(key, value).commit();
    }

    public int getIntValue(String key, int defaultInt) {
        return app.getInt(key, defaultInt);
    }

    /**
     * 设置应用程序得引导页面是否显示
     *
     * @param boolIsShow = true显示，=false不显示
     */
    public void setGuideShow(boolean boolIsShow) {
        // Uses the literal key "GuideShow", which is a different entry from the GUIDE_APP
        // constant.
        app.edit().putBoolean("GuideShow", boolIsShow).commit();
    }

    /**
     * 获取应用程序得引导页面是否显示
     *
     * @return =true显示，=flase不显示
     */
    public boolean getGuideShow() {
        // Returns false until setGuideShow has stored a value.
        return app.getBoolean("GuideShow", false);
    }

    /**
     * 读取应用程序是否第一次被运行
     *
     * @return true=第一次运行了，false=不是第一次
     */
    public boolean getAppRunFirst() {
        // Returns false when the key is unset, so a fresh install reads false here until
        // setAppRunFirst stores a value.
        return app.getBoolean("AppRunFirst", false);
    }

    /**
     * 设置读取应用程序是否第一次被运行
     *
     * @param boolAppRunFirst
     * @return 是否保存成功
     */
    public boolean setAppRunFirst(boolean boolAppRunFirst) {
        // Unlike the other setters, this one passes on commit's result, which is true if the value
        // reached disk.
        return app.edit().putBoolean("AppRunFirst", boolAppRunFirst).commit();
    }

    /**
     * 设置：返回登陆名称
     */
    public void setLoginName(String loginName) {
        app.edit().putString(LOGIN_NAME, loginName).commit();
    }

    /**
     * 获取：返回登陆名称
     */
    public String getLoginName() {
        // Returns an empty string when unset, so an unset name and a stored empty name look the
        // same. The other named string getters work the same way.
        return app.getString(LOGIN_NAME, "");
    }

    /**
     * 设置：返回登陆密码
     */
    public void setLoginPwd(String loginPwd) {
        app.edit().putString(LOGIN_PWD, loginPwd).commit();
    }

    /**
     * 获取：返回登陆密码
     */
    public String getLoginPwd() {
        return app.getString(LOGIN_PWD, "");
    }

    /**
     * 设置：当前登录状态
     */
    public void setLoginStatus(boolean loginStatus) {
        app.edit().putBoolean(LOGIN_STATUS, loginStatus).commit();
    }

    /**
     * 获取：当前登录状态
     */
    public boolean getLoginStatus() {
        return app.getBoolean(LOGIN_STATUS, false);
    }

    /**
     * 设置：用户token
     */
    public void setUserToken(String token) {
        app.edit().putString(USER_TOKEN, token).commit();
    }

    /**
     * 获取：用户token
     */
    public String getUserToken() {
        return app.getString(USER_TOKEN, "");
    }

    /**
     * 设置：用户的id
     */
    public void setUserId(String userId) {
        app.edit().putString(USER_ID, userId).commit();
    }

    /**
     * 获取：用户的id
     */
    public String getUserId() {
        return app.getString(USER_ID, "");
    }

    /**
     * 设置：用户登陆名称
     */
    public void setUserName(String userName) {
        app.edit().putString(USER_NAME, userName).commit();
    }

    /**
     * 获取：用户登陆名称
     */
    public String getUserName() {
        return app.getString(USER_NAME, "");
    }

    /**
     * 设置：用户图标
     */
    public void setUserIcon(String userIcon) {
        app.edit().putString(USER_ICON, userIcon).commit();
    }

    /**
     * 获取：用户图标
     */
    public String getUserIcon() {
        return app.getString(USER_ICON, "");
    }

    /**
     * 设置：用户昵称
     */
    public void setNickName(String nickName) {
        // The nickname lives under USER_NAME_NICK, separate from the USER_NAME entry used by
        // setUserName.
        app.edit().putString(USER_NAME_NICK, nickName).commit();
    }

    /**
     * 获取：用户昵称
     */
    public String getNickName() {
        return app.getString(USER_NAME_NICK, "");
    }

    public void setCustomerToken(String token) {
        app.edit().putString(CUSTOMER_TOKEN, token).commit();
    }

    public String getCustomerToken() {
        return app.getString(CUSTOMER_TOKEN, "");
    }

    public void setCustomerId(String customerId) {
        app.edit().putString(CUSTOMER_ID, customerId).commit();
    }

    public String getCustomerId() {
        return app.getString(CUSTOMER_ID, "");
    }

    /**
     * 获取：保存的服务器端时间
     */
    public long getServerTimeStampNow() {
        // When nothing is saved, the device clock stands in, so the value reads as "now". The key
        // is SERVER_TIME, not SERVER_TIMESTAMP.
        return app.getLong(SERVER_TIME, System.currentTimeMillis());
    }

    /**
     * 设置：保存的服务器端时间
     */
    public void setServerTimeStampNow(long lngTimeStamp) {
        app.edit().putLong(SERVER_TIME, lngTimeStamp).commit();
    }

    /**
     * 获取：用户应用程序是否由后台程序切换到前台
     */
    public boolean getAppBackgroundToForeground() {
        return app.getBoolean(APP_FOREGROUND, false);
    }

    /**
     * 设置：用户应用程序是否由后台程序切换到前台
     */
    public void setAppBackgroundToForeground(boolean boolStatus) {
        app.edit().putBoolean(APP_FOREGROUND, boolStatus).commit();
    }

    /**
     * 获取：app程序的版本标记
     */
    public int getVersionFlag() {
        // Returns 0 when nothing is stored.
        return app.getInt(VERSION_FLAG, 0);
    }

    public void setVersionFlag(int intVersionFlag) {
        app.edit().putInt(VERSION_FLAG, intVersionFlag).commit();
    }

    /**
     * 获取App的Version Code
     */
    public int getAppVersionCode() {
        return app.getInt(APP_VERSION_CODE, 0);
    }

    /**
     * 设置App的Version Code
     */
    public void setAppVersionCode(int intAppVersionCode) {
        app.edit().putInt(APP_VERSION_CODE, intAppVersionCode).commit();
    }


    /**
     * 获取当前actity是否在升级版本
     */
    public boolean getVersionUpgrade() {
        return app.getBoolean(VERSION_UPGRADE, false);
    }

    /**
     * 设置当前actity是否在升级版本
     */
    public void setVersionUpgrade(boolean boolUpgrade) {
        app.edit().putBoolean(VERSION_UPGRADE, boolUpgrade).commit();
    }


    /*
    * 判断是否已经创建过快捷方式
    * */
    public void saveIsCreateShortCut(String version, boolean isCreate) {
        // The version and the flag are saved by two separate commits, version first.
        app.edit().putString("IS_CREATE_SHORTCUT_VERSION", version).commit();
        app.edit().putBoolean("IS_CREATE_SHORTCUT", isCreate).commit();
    }

    public boolean getIsCreateShortCut(String version) {
        // The flag only counts for the version it was saved with. For example, after
        // saveIsCreateShortCut("2.1", true), getIsCreateShortCut("2.1") returns true and
        // getIsCreateShortCut("2.2") returns false. The match ignores case, and version must not
        // be null or equalsIgnoreCase throws.
        if (version.equalsIgnoreCase(
                app.getString("IS_CREATE_SHORTCUT_VERSION", ""))) {
            return app.getBoolean("IS_CREATE_SHORTCUT", false);
        } else {
            return false;
        }
    }

    /**
     * 读取登录时，是否自动登录
     *
     * @return true=自动登陆，flase=不自动登录
     */
    public boolean getAutoLogin() {
        return app.getBoolean("AutoLogin", false);
    }

    /**
     * 登录时，是否自动登录
     *
     * @param boolAutoLogin true=自动登陆，flase=不自动登录
     */
    public void setAutoLogin(boolean boolAutoLogin) {
        app.edit().putBoolean("AutoLogin", boolAutoLogin).commit();
    }

    /**
     * 读取:点击图纸文件，是否显示打开模式对话框
     *
     * @return true=显示，false=不显示
     */
    public boolean getOpenFileModeDialog() {
        return app.getBoolean("OpenModeShow", false);
    }

    /**
     * 设置:点击图纸文件，是否显示打开模式对话框
     *
     * @param boolOpenModeShow true=显示，false=不显示
     */
    public void setOpenFileModeDialog(boolean boolOpenModeShow) {
        app.edit().putBoolean("OpenModeShow", boolOpenModeShow).commit();
    }

    /**
     * 读取:客户设置的打开图纸模式(只读，只审，修改等)
     *
     * @return 返回打开图纸的模式
     */
    public int getOpenFileMode() {
        // Returns 0 when the user has not chosen a mode.
        return app.getInt("OpenMode", 0);
    }

    /**
     * 设置:客户设置的打开图纸模式(只读，只审，修改等)
     *
     * @param intOpenMode 打开图纸的模式
     */
    public void setOpenFileMode(int intOpenMode) {
        app.edit().putInt("OpenMode", intOpenMode).commit();
    }


    /**
     * 获取当前用户是否选择了云图时关闭时自动保存草图时自动生产快照
     */
    public int getCloudDrawingThumbnail() {
        // Stored as an int rather than a boolean, and 0 when unset.
        return app.getInt("CloudDrawingThumbnail", 0);
    }

    /**
     * 设置当前用户是否选择了云图时关闭时自动保存草图时自动生产快照
     */
    public void setCloudDrawingThumbnail(int intCloudDrawingThumbnail) {
        app.edit().putInt("CloudDrawingThumbnail", intCloudDrawingThumbnail).commit();
    }
}
