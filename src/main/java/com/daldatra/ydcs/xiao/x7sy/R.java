package com.daldatra.ydcs.xiao.x7sy;

public final class R {

    public static final class color {
        public static final int color = 0x7f010000;
        public static final int colorAccent = 0x7f010001;
        public static final int colorPrimary = 0x7f010002;
        public static final int colorPrimaryDark = 0x7f010003;
        public static final int kprogresshud_default_color = 0x7f010004;
        public static final int kprogresshud_grey_color = 0x7f010005;
    }
    public static final class dimen {
        public static final int padding_large = 0x7f020000;
        public static final int padding_medium = 0x7f020001;
        public static final int padding_small = 0x7f020002;
    }
    public static final class drawable {
        public static final int app_icon = 0x7f030000;
        public static final int backgroundxml = 0x7f030001;
        public static final int douluo = 0x7f030002;
        public static final int douluoload_back = 0x7f030003;
        public static final int douluoxiaoqi = 0x7f030004;
        public static final int dtsapp_icon = 0x7f030005;
        public static final int dtszj = 0x7f030006;
        public static final int ic_action_search = 0x7f030007;
        public static final int ic_launcher = 0x7f030008;
        public static final int kprogresshud_spinner = 0x7f030009;
        public static final int load_back = 0x7f03000a;
        public static final int pregress_style = 0x7f03000b;
        public static final int progress = 0x7f03000c;
        public static final int progress_background = 0x7f03000d;
        public static final int progress_list = 0x7f03000e;
        public static final int text_bk = 0x7f03000f;
        public static final int text_bk3 = 0x7f030010;
        public static final int tlpxload_back = 0x7f030011;
        public static final int xy_dialog_close = 0x7f030012;
        public static final int xy_privacyagree_dialog_bg = 0x7f030013;
        public static final int xy_privacyserver_back = 0x7f030014;
        public static final int yidaoapp_icon = 0x7f030015;
        public static final int yidaoload_back = 0x7f030016;
        public static final int yidaonew_load_back = 0x7f030017;
    }
    public static final class id {
        public static final int background = 0x7f040000;
        public static final int close_webview = 0x7f040001;
        public static final int container = 0x7f040002;
        public static final int details_label = 0x7f040003;
        public static final int exit_game = 0x7f040004;
        public static final int label = 0x7f040005;
        public static final int loadWebView = 0x7f040006;
        public static final int menu_settings = 0x7f040007;
        public static final int pb = 0x7f040008;
        public static final int relative_layout = 0x7f040009;
        public static final int remain_game = 0x7f04000a;
        public static final int rrrr = 0x7f04000b;
        public static final int scrllview = 0x7f04000c;
        public static final int splash_imgview_65 = 0x7f04000d;
        public static final int tipsTest = 0x7f04000e;
        public static final int view_back = 0x7f04000f;
        public static final int wv = 0x7f040010;
        public static final int x5_webview = 0x7f040011;
        public static final int xy_back_privacyserver_dialog_img = 0x7f040012;
        public static final int xy_privacyagree_agree_tx = 0x7f040013;
        public static final int xy_privacyagree_noagree_tx = 0x7f040014;
        public static final int xy_privacyagree_tx = 0x7f040015;
        public static final int xy_privacyandservice_content_sl = 0x7f040016;
        public static final int xy_privacyandservice_content_tx = 0x7f040017;
        public static final int xy_serviceagree_tx = 0x7f040018;
        public static final int xy_userservice_content_tx = 0x7f040019;
    }
    public static final class layout {
        public static final int activity_bg = 0x7f050000;
        public static final int activity_main = 0x7f050001;
        public static final int activity_mainbak = 0x7f050002;
        public static final int activity_splash = 0x7f050003;
        public static final int backgroundnewxml = 0x7f050004;
        public static final int kprogresshud_hud = 0x7f050005;
        public static final int xy_cirview_dialog = 0x7f050006;
        public static final int xy_exit_dialog = 0x7f050007;
        public static final int xy_load_webview = 0x7f050008;
        public static final int xy_privacy_agree_dialog = 0x7f050009;
        public static final int xy_user_server_dialog = 0x7f05000a;
    }
    public static final class menu {
        public static final int activity_splash = 0x7f060000;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f070000;
        public static final int ic_launcher_round = 0x7f070001;
    }
    public static final class raw {
        public static final int xy_privacy_agree = 0x7f080000;
        public static final int xy_user_server = 0x7f080001;
    }
    public static final class string {
        public static final int appname = 0x7f090000;
        public static final int hello_world = 0x7f090001;
        public static final int menu_settings = 0x7f090002;
        public static final int title_activity_splash = 0x7f090003;
    }
    public static final class style {
        public static final int AlertDialog = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int AppTheme_Launcher = 0x7f0a0002;
        public static final int xy_privacy_agreement_dialog = 0x7f0a0003;
    }
}
