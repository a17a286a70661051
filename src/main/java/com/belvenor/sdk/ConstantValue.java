package com.belvenor.sdk;

public class ConstantValue {

    /** Preference file and key names; each is distinct, so no file or key holds two kinds of value. */
    public static class SharedPreferences {
        public static final String _65_SHAREDPREFERENCESFILE = "_65_sdk";
        public static final String CHANNEL_UID = "_65_channel_uid";
        public static final String CHANNEL_UID_FLAG = "channel_uid";
        public static final String USER_UID = "_65_uid";
        public static final String ACCESS_TOKEN = "_65_access_token";
        public static final String ACCESS_TOKEN_FLAG = "access_token";
        public static final String GS_TOKEN = "_65_gs_token";
        public static final String GS_TOKEN_TYPE = "_65_gs_token_type";
        public static final String IDFV = "_65_idfv";
        public static final String IDFV_FLAG = "idfv";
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
