package com.galvimex.andpush;

public final class R {
    public static final class attr {
        public static final int buttonSize = 0x7f010144;
        public static final int circleCrop = 0x7f01011d;
        public static final int colorScheme = 0x7f010145;
        public static final int imageAspectRatio = 0x7f01011c;
        public static final int imageAspectRatioAdjust = 0x7f01011b;
        public static final int scopeUris = 0x7f010146;
    }
    public static final class bool {
        public static final int datadroid_enable_logs = 0x7f0b0005;
        public static final int enable_check_version = 0x7f0b000f;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f0d00b7;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0d0024;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d0025;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0d0026;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d0027;
        public static final int common_google_signin_btn_text_light = 0x7f0d00b8;
        public static final int common_google_signin_btn_text_light_default = 0x7f0d0028;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0d0029;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0d002a;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0d002b;
        public static final int common_google_signin_btn_tint = 0x7f0d00b9;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020072;
        public static final int common_google_signin_btn_icon_dark = 0x7f020073;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020074;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020075;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f020076;
        public static final int common_google_signin_btn_icon_disabled = 0x7f020077;
        public static final int common_google_signin_btn_icon_light = 0x7f020078;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020079;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f02007a;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f02007b;
        public static final int common_google_signin_btn_text_dark = 0x7f02007c;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02007d;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f02007e;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f02007f;
        public static final int common_google_signin_btn_text_disabled = 0x7f020080;
        public static final int common_google_signin_btn_text_light = 0x7f020081;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020082;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020083;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f020084;
        public static final int googleg_disabled_color_18 = 0x7f0200a0;
        public static final int googleg_standard_color_18 = 0x7f0200a1;
    }
    public static final class id {
        public static final int adjust_height = 0x7f0e0046;
        public static final int adjust_width = 0x7f0e0047;
        public static final int auto = 0x7f0e002e;
        public static final int contener = 0x7f0e0146;
        public static final int dark = 0x7f0e0050;
        public static final int icon_only = 0x7f0e004d;
        public static final int image = 0x7f0e005d;
        public static final int layout = 0x7f0e00e4;
        public static final int light = 0x7f0e0051;
        public static final int loader_progress = 0x7f0e0144;
        public static final int loader_text = 0x7f0e0145;
        public static final int none = 0x7f0e001d;
        public static final int standard = 0x7f0e004e;
        public static final int text = 0x7f0e00c1;
        public static final int viewSwitcher = 0x7f0e010e;
        public static final int wide = 0x7f0e004f;
    }
    public static final class integer {
        public static final int check_version_period = 0x7f0c0006;
        public static final int datadroid_connect_timeout = 0x7f0c0009;
        public static final int datadroid_read_timeout = 0x7f0c000a;
        public static final int google_play_services_version = 0x7f0c0012;
    }
    public static final class layout {
        public static final int custom_notification = 0x7f030043;
        public static final int layout_loader = 0x7f030077;
        public static final int layout_notification = 0x7f030079;
        public static final int view_switcher = 0x7f0300c7;
    }
    public static final class string {
        public static final int app_name = 0x7f0700c8;
        public static final int check_version_url_nsapi = 0x7f0700d0;
        public static final int common_google_play_services_enable_button = 0x7f070013;
        public static final int common_google_play_services_enable_text = 0x7f070014;
        public static final int common_google_play_services_enable_title = 0x7f070015;
        public static final int common_google_play_services_install_button = 0x7f070016;
        public static final int common_google_play_services_install_text = 0x7f070017;
        public static final int common_google_play_services_install_title = 0x7f070018;
        public static final int common_google_play_services_notification_ticker = 0x7f070019;
        public static final int common_google_play_services_unknown_issue = 0x7f07001a;
        public static final int common_google_play_services_unsupported_text = 0x7f07001b;
        public static final int common_google_play_services_update_button = 0x7f07001c;
        public static final int common_google_play_services_update_text = 0x7f07001d;
        public static final int common_google_play_services_update_title = 0x7f07001e;
        public static final int common_google_play_services_updating_text = 0x7f07001f;
        public static final int common_google_play_services_wear_update_text = 0x7f070020;
        public static final int common_open_on_phone = 0x7f070021;
        public static final int common_signin_button_text = 0x7f070022;
        public static final int common_signin_button_text_long = 0x7f070023;
        public static final int gcm_register_url_nsapi = 0x7f0700f6;
        public static final int gcm_unregister_url_nsapi = 0x7f0700f8;
        public static final int gcm_update_tags_nsapi = 0x7f0700f9;
        public static final int notif_format = 0x7f07008f;
        public static final int nsapi_client_id = 0x7f07015e;
        public static final int nsapi_secret = 0x7f07015f;
        public static final int ok = 0x7f070090;
        public static final int progress_loading = 0x7f070091;
        public static final int progress_no_results = 0x7f070092;
        public static final int timeagohelper_day = 0x7f070093;
        public static final int timeagohelper_days = 0x7f070094;
        public static final int timeagohelper_hour = 0x7f070095;
        public static final int timeagohelper_hours = 0x7f070096;
        public static final int timeagohelper_minute = 0x7f070097;
        public static final int timeagohelper_minutes = 0x7f070098;
        public static final int timeagohelper_month = 0x7f070099;
        public static final int timeagohelper_months = 0x7f07009a;
        public static final int timeagohelper_prefix_order = 0x7f07009b;
        public static final int timeagohelper_seconds = 0x7f07009c;
        public static final int timeagohelper_suffixAgo = 0x7f07009d;
        public static final int timeagohelper_year = 0x7f07009e;
        public static final int timeagohelper_years = 0x7f07009f;
        public static final int user_agent_app_name = 0x7f0701a3;
        public static final int version_can_update_dialog_message = 0x7f0700a1;
        public static final int version_dialog_cancel = 0x7f0700a2;
        public static final int version_market_not_found = 0x7f0700a3;
        public static final int version_must_update_dialog_message = 0x7f0700a4;
        public static final int version_update_dialog_telecharger = 0x7f0700a5;
        public static final int version_update_dialog_title = 0x7f0700a6;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = {
            0x7f01011b, 0x7f01011c, 0x7f01011d
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {
            0x7f010144, 0x7f010145, 0x7f010146
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
    public static final class style {
        public static final int NotificationText = 0x7f0a00a5;
        public static final int NotificationTitle = 0x7f0a00a6;
        public static final int NotificationTitleColor = 0x7f0a00a7;
    }
}
