package com.belvenor.sdk;

public class ConstantValue {

    /** Preference file and key names; each is distinct, so no file or key holds two kinds of value. */
    public static class SharedPreferences {
        public static final String _65_SHAREDPREFERENCESFILE = "_65_sdk";
        public static final String CONFIG_PHONE_CODE = "_65_channel_uid";
        public static final String CONFIG_PHONE_CODE_FLAG = "channel_uid";
        public static final String FIRST_CREATE_FB_FLAG = "_65_uid";
        public static final String CONFIG_MSG_PROMPT_AMOUNT = "_65_access_token";
        public static final String CONFIG_MSG_PROMPT_AMOUNT_FLAG = "access_token";
        public static final String CONFIG_REMOTE_VERSION = "_65_gs_token";
        public static final String CONFIG_REMOTE_VERSION_FLAG = "_65_gs_token_type";
        public static final String SAME_APP = "_65_idfv";
        public static final String SAME_APP_FLAG = "idfv";
        public static final String FIRST_INSTALL = "_65_first_install";
        public static final String FIRST_INSTALL_FLAG = "first_install";
        public static final String DESTORY_APP = "_65_destroy_app";
        public static final String IS_DESTORY_APP = "is_destroy_app";
        public static final String ACTIVE_IDFV = "_65_active_idfv";
        public static final String ACTIVE_IDFV_FLAG = "active_idfv";
        public static final String DEVICENO = "_65_device_no";
        public static final String DEVICENO_FLAG = "device_no";
        public static final String LOGIN_PHP_HTTP = "_65_login_result";
        public static final String PRIVACY_AGREEMENT = "_65_privacy";
        public static final String IS_PRIVACY_AGREEMENT = "privacy_agreed";
    }
}
