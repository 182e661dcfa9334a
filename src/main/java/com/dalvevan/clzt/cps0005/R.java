package com.dalvevan.clzt.cps0005;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        public static final int AppTheme = 0x7f060001;
        public static final int translucent = 0x7f060002;
    }

    public static final class string {
        public static final int action_settings = 0x7f050001;
        public static final int app_name = 0x7f050000;
        public static final int crash_toast_text = 0x7f050002;
        public static final int video_skip = 0x7f050003;
    }

    public static final class layout {
        public static final int activity_loginweb = 0x7f030000;
        public static final int activity_payweb = 0x7f030001;
        public static final int bdspeech_digital_layout = 0x7f030002;
        public static final int bdspeech_suggestion_item = 0x7f030003;
        public static final int fire = 0x7f030004;
        public static final int video = 0x7f030005;
    }

    public static final class id {
        public static final int adViewLayout = 0x7f070006;
        public static final int login_webview = 0x7f070000;
        public static final int longcheng_gl_surfaceview = 0x7f070005;
        public static final int pay_webview = 0x7f070001;
        public static final int pay_webview_close = 0x7f070002;
        public static final int skipbutton = 0x7f070007;
        public static final int textField = 0x7f070004;
        public static final int tips_container = 0x7f070003;
    }

    public static final class drawable {
        public static final int bdspeech_close_v2 = 0x7f020000;
        public static final int bdspeech_help_deep = 0x7f020001;
        public static final int bdspeech_help_light = 0x7f020002;
        public static final int bdspeech_help_pressed_deep = 0x7f020003;
        public static final int bdspeech_help_pressed_light = 0x7f020004;
        public static final int bdspeech_mask_deep = 0x7f020005;
        public static final int bdspeech_mask_light = 0x7f020006;
        public static final int ic_launcher = 0x7f020007;
        public static final int icon = 0x7f020008;
        public static final int pay_close = 0x7f020009;
        public static final int pay_close_btn_xml = 0x7f02000a;
    }

    public static final class color {
        public static final int bit_dark = 0x7f040009;
        public static final int black = 0x7f04000e;
        public static final int blue = 0x7f04000b;
        public static final int dark = 0x7f040002;
        public static final int gray = 0x7f040007;
        public static final int gray_white = 0x7f04000f;
        public static final int hitchdetailtitlebg = 0x7f040004;
        public static final int orange = 0x7f040005;
        public static final int payment_background = 0x7f04000c;
        public static final int red = 0x7f04000d;
        public static final int textColor = 0x7f040006;
        public static final int transparent = 0x7f040000;
        public static final int transparent_all = 0x7f04000a;
        public static final int transparentall = 0x7f040001;
        public static final int white = 0x7f040008;
        public static final int white1 = 0x7f040003;
    }

    public static final class attr {
    }
}
