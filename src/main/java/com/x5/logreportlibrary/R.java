package com.x5.logreportlibrary;

public final class R {

    public static final class color {
        public static int background_light_dark = 2131099649;
        public static int black = 2131099650;
        public static int colorAccent = 2131099651;
        public static int colorControlActivated = 2131099652;
        public static int colorPrimaryDark = 2131099653;
        public static int colorSplashBackground = 2131099654;
        public static int colorToolbarText = 2131099655;
        public static int colorTransparent = 2131099656;
        public static int defaultDivisionLine = 2131099657;
        public static int defaultHintText = 2131099658;
        public static int defaultLinkText = 2131099659;
        public static int defaultMainText = 2131099660;
        public static int switch_blue = 2131099661;
        public static int w1 = 2131099662;
        public static int w2 = 2131099663;
        public static int w3 = 2131099664;
        public static int w4 = 2131099665;
        public static int w5 = 2131099666;
        public static int white = 2131099667;
    }

    public static final class dimen {
        public static int mohist_utility_large_pad_min_height = 2131230721;
        public static int mohist_utility_large_pad_min_width = 2131230722;
    }

    public static final class id {
        public static int text_tip = 2131492865;
    }

    public static final class layout {
        public static int activity_simulate = 2131689473;
    }

    public static final class string {
        public static int app_name = 2132082689;
        public static int hours_ago = 2132082690;
        public static int just_now = 2132082691;
        public static int minutes_ago = 2132082692;
    }
}
