package net.pubnative.library.feed.banner;

public final class R {
    public static final class drawable {
        public static final int pubnative_button_cta_default = 2130837958;
        public static final int pubnative_cta_button = 2130837960;
        public static final int pubnative_feed_banner_grey_box = 2130837961;
        public static final int pubnative_ic_star_black = 2130837962;
        public static final int pubnative_ic_star_black_holo = 2130837963;
        public static final int pubnative_ic_star_half_black = 2130837964;
        public static final int pubnative_ratingbar_small_material = 2130837968;

    }
    public static final class color {
        public static final int pubnative_infeed_black=2131624134;
        public static final int pubnative_infeed_btn_green=2131624135;
        public static final int pubnative_infeed_description=2131624136;
        public static final int pubnative_infeed_sponsored_background_color=2131624137;
        public static final int pubnative_infeed_sponsored_text_color=2131624138;
        public static final int pubnative_infeed_title_color=2131624139;
        public static final int pubnative_infeed_white=2131624140;
    }
    public static final class id {
        public static final int progressBar = 2131755257;
        public static final int pubnative_feed_banner_button=2131755580;
        public static final int pubnative_feed_banner_title=2131755575;
        public static final int pubnative_feed_banner=2131755572;
        public static final int pubnative_Feed_banner_loader=2131755581;
        public static final int pubnative_feed_banner_container=2131755573;
        public static final int pubnative_feed_banner_iconImage=2131755574;
        public static final int pubnative_infeed_rating=2131755576;
        public static final int pubnative_feed_banner_bannerImage=2131755577;
        public static final int pubnative_feed_banner_description=2131755579;
        public static final int footer=2131755578;
        public static final int ic_context_icon=2131755450;
        public static final int tv_context_text=2131755451;
    }
    public static final class string {
        public static final int app_name=2131296394;
        public static final int pubnative_interstitial_sponsored_text=2131296773;
    }
    public static final class layout {
        public static final int content_info_layout=2130968663;
        public static final int pubnative_feed_banner=2130968727;
    }

    public static final class style {
        public static final int pubnative_infeed_description_background=2131427864;
        public static final int ratingBarStyle=2131427870;
    }

}
