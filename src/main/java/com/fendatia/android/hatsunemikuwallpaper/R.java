package com.fendatia.android.hatsunemikuwallpaper;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
        public static final int miku_blink = 0x7f020001;
        public static final int miku_main = 0x7f020002;
        public static final int miku_wink = 0x7f020003;
        public static final int star = 0x7f020004;
        public static final int thumbnail = 0x7f020005;
    }
    public static final class id {
        public static final int application_name = 0x7f060004;
        public static final int buttonPanel = 0x7f060009;
        public static final int close_button = 0x7f06000c;
        public static final int contentPanel = 0x7f060007;
        public static final int icon = 0x7f060003;
        public static final int leftSpacer = 0x7f06000a;
        public static final int open_wallpaper_chooser_button = 0x7f06000b;
        public static final int parentPanel = 0x7f060000;
        public static final int rightSpacer = 0x7f06000d;
        public static final int title_divider = 0x7f060006;
        public static final int title_template = 0x7f060002;
        public static final int topPanel = 0x7f060001;
        public static final int url = 0x7f060008;
        public static final int version = 0x7f060005;
    }
    public static final class layout {
        public static final int main_activity_layout = 0x7f030000;
    }
    public static final class string {
        public static final int about_close = 0x7f050009;
        public static final int about_link_url = 0x7f050005;
        public static final int about_open_wallpaper_chooser = 0x7f050008;
        public static final int application_name = 0x7f050000;
        public static final int copyright = 0x7f050004;
        public static final int creator = 0x7f050003;
        public static final int explanation = 0x7f050001;
        public static final int usage = 0x7f050002;
        public static final int other_copyright = 0x7f050007;
        public static final int other_explanation = 0x7f050006;
    }
    public static final class xml {
        public static final int live_wallpaper = 0x7f040000;
    }
}
