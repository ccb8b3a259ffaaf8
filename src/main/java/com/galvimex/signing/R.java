package com.galvimex.signing;

public final class R {
    public static final class bool {
        public static final int datadroid_enable_logs = 0x7f0b0005;
    };
    public static final class id {
        public static final int loader_progress = 0x7f0e0144;
        public static final int loader_text = 0x7f0e0145;
        public static final int viewSwitcher = 0x7f0e010e;
    };
    public static final class integer {
        public static final int datadroid_connect_timeout = 0x7f0c0009;
        public static final int datadroid_read_timeout = 0x7f0c000a;
    };
    public static final class layout {
        public static final int layout_loader = 0x7f030077;
        public static final int view_switcher = 0x7f0300c7;
    };
    public static final class string {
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
        public static final int nsapi_client_id = 0x7f07015e;
        public static final int nsapi_secret = 0x7f07015f;
        public static final int ok = 0x7f070090;
    };
};
