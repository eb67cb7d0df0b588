/*
 * Names the preference keys as public string constants, which AppSharedPreferences inherits. They
 * are compile-time constants, so the compiler copies their values into the classes that use them.
 * A changed value therefore needs those classes rebuilt as well.
 */
package com.brivato.sharedpreferences;

/**
 * Key names for AppSharedPreferences, which inherits them. Its getters and setters read and write
 * under these names, so a value changed here no longer finds what was stored before.
 */
public class ConstantSharedPreferences {

    /**
     * Read and written by getAppBackgroundToForeground and setAppBackgroundToForeground. Each
     * value in this class must stay unique, since two constants with the same string would read
     * and write one shared entry.
     */
    public static final String APP_FOREGROUND = "app_foreground";

    /**
     * These three keys back the upgrade flag, the version flag and the stored version code in
     * AppSharedPreferences.
     */
    public static final String VERSION_UPGRADE = "version_upgrade";
    public static final String VERSION_FLAG = "version_flag";
    public static final String APP_VERSION_CODE = "app_version_code";


    /**
     * Server and connection settings. Of this group, AppSharedPreferences itself accesses only
     * SERVER_TIME.
     */
    public static final String SERVER_TIMESTAMP = "server_timestamp";
    public static final String SERVER_HOST = "server_host";
    public static final String SERVER_PORT = "server_port";
    public static final String MESSAGE_HOST = "message_host";
    public static final String MESSAGE_PORT = "message_port";
    public static final String MESSAGE_DOMAIN = "message_domain";
    public static final String SERVER_TIME = "server_time";
    public static final String SERVER_STATUS = "server_status";     // 服务器状态
    public static final String SERVER_NOTIFY = "server_notify";
    public static final String AUTH_HOST = "auth_host";
    public static final String AUTH_PORT = "auth_port";
    public static final String HELP_URL = "help_url";
    public static final String USER_TERMS_URL = "user_terms_url";


    /**
     * Each key from here through CUSTOMER_ID has a getter and setter pair in AppSharedPreferences.
     * All of them store strings except LOGIN_STATUS, which holds a boolean.
     */
    public static final String LOGIN_NAME = "login_name";
    public static final String LOGIN_PWD = "login_pwd";
    public static final String LOGIN_STATUS = "login_status";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_ICON = "user_icon";
    public static final String USER_NAME_NICK = "user_name_nick";
    public static final String CUSTOMER_TOKEN = "customer_token";
    public static final String CUSTOMER_ID = "customer_id";
    /**
     * AppSharedPreferences keeps its guide flag under the literal "GuideShow", not under this key.
     */
    public static final String GUIDE_APP = "guide_app";                 // 欢迎页面是否显示
    public static final String SHOW_SYSTEM_MESSAGE = "show_system_message";     // 是否显示消息中心红点
    public static final String IS_NEW_VERSION_TIP_SHOW = "is_new_version_tip_show";     // 检查是否有新版本，主界面是否显示红点

    public static final String SHOW_OP_SERVICE_FOLDING_ENTRANCE = "show_op_service_folding_entrance";     // 是否折叠运营服务入口


    /**
     * Location and screen size keys. AppSharedPreferences has no named accessors for these, but
     * its generic typed getters and setters accept any key.
     */
    public static final String LOCATION_PROVINCE = "location_province";
    public static final String LOCATION_CITY = "location_city";
    public static final String LOCATION_DISTRICT = "location_district";
    public static final String LOCATION_LONGTITUDE = "location_longtitude";
    public static final String LOCATION_LATITUDE = "location_latitude";
    public static final String DEVICE_WIDTH = "device_width";
    public static final String DEVICE_HEIGHT = "device_height";

    /**
     * Notification, sound and vibration setting keys, also without named accessors in
     * AppSharedPreferences.
     */
    public static final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    public static final String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
    public static final String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";

    public static final String KINDERGARTEN_LEADER_ASSISTANT_UNREAD_COUNT = "kindergarten_leader_assistant_unread_count";
    public static final String TEACHER_ASSISTANT_UNREAD_COUNT = "teacher_assistant_unread_count";
    public static final String IS_SCHOOLMASTER = "is_schoolmaster";
    public static final String HAS_CRADMACHINE = "has_cradmachine";
}
