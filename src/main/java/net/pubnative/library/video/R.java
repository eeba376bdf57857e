package net.pubnative.library.video;

public final class R {
    public static final class drawable {
        public static final int pubnative_btn_learn_more = 2130837955;
        public static final int pubnative_btn_mute = 2130837956;
        public static final int pubnative_btn_unmute = 2130837957;
        public static final int pubnative_circular_progress = 2130837959;
        public static final int pubnative_rounded_shape = 2130837969;
        public static final int pubnative_rounded_shape_gray = 2130837970;
        public static final int play = 2130837932;
    }
    public static final class id {
        public static final int player = 2131755591;

        public static final int banner=2131755596;

        public static final int loader_text=2131755601;

        public static final int loader=2131755599;

        public static final int loader_progress=2131755600;

        public static final int count_down=2131755593;

        public static final int mute=2131755594;

        public static final int skip=2131755595;

        public static final int surface=2131755592;

        public static final int play=2131755597;

        public static final int open=2131755598;

        public static final int tv_context_text=2131755451;
        public static final int ic_context_icon=2131755450;

        public static final int view_progress_bar=2131755602;
        public static final int view_progress_text=2131755603;
    }
    public static final class string {
        public static final int action_settings = 2131296340;
        public static final int app_name=2131296394;
    }
    public static final class layout {
        public static final int content_info_layout=2130968663;
        public static final int pubnative_player = 2130968729;
        public static final int pubnative_player_count_down = 2130968730;
        public static final int pubnative_video=2130968731;
    }

}
