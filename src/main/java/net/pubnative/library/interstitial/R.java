package net.pubnative.library.interstitial;

public final class R {
    public static final class color {
        public static final int pubnative_interstitial_background=2131624141;
        public static final int pubnative_interstitial_black=2131624142;
        public static final int pubnative_interstitial_btn_green=2131624143;
        public static final int pubnative_interstitial_dark_gray_semitransparent=2131624144;
        public static final int pubnative_interstitial_shadow_dark=2131624145;
        public static final int pubnative_interstitial_shadow_normal=2131624146;
        public static final int pubnative_interstitial_white=2131624147;
    }
    public static final class drawable {
        public static final int pubnative_ic_star_black=2130837962;
        public static final int pubnative_ic_star_black_holo=2130837963;
        public static final int pubnative_ic_star_half_black=2130837964;
        public static final int pubnative_interstitial_dark_grey_box=2130837965;
        public static final int pubnative_interstitial_logo_bw=2130837966;
        public static final int pubnative_interstitial_play_store_icon_small=2130837967;
        public static final int pubnative_ratingbar_small_material=2130837968;
    }
    public static final class id {
        public static final int pubnative_interstitial_banner=2131755590;
        public static final int pubnative_interstitial_company_logo=2131755583;
        public static final int pubnative_interstitial_container=2131755582;
        public static final int pubnative_interstitial_cta=2131755584;
        public static final int pubnative_interstitial_description=2131755585;
        public static final int pubnative_interstitial_data=2131755586;
        public static final int pubnative_interstitial_rating=2131755589;
        public static final int pubnative_interstitial_title=2131755588;
        public static final int pn_interstitial_icon=2131755587;
        public static final int ic_context_icon=2131755450;
        public static final int tv_context_text=2131755451;
    }
    public static final class layout {
        public static final int content_info_layout=2130968663;
        public static final int pubnative_interstitial=2130968728;
    }
    public static final class string {
        public static final int app_name=2131296394;
        public static final int pubnative_interstitial_sponsored_text=2131296773;
    }
    public static final class style {
        public static final int ratingBarStyle=2131427870;
        public static final int pubnative_interstitial_DailyInfoBox=2131427865;
        public static final int pubnative_interstitial_DarkShadedTextStyle=2131427866;
        public static final int pubnative_interstitial_DownloadButtonStyle=2131427867;
        public static final int pubnative_interstitial_ShadedTextStyle=2131427868;

    }


}
