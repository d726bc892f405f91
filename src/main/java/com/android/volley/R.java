package com.android.volley;

public final class R {

    private R() {
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int photo_crop_stroke_width = 2131165398;
        public static final int photo_crop_width = 2131165399;
        public static final int photo_preview_size = 2131165400;
    }

    public static final class color {
        private color() {
        }

        public static final int solid_black = 2131099818;
        public static final int photo_crop_dim_color = 2131099795;
        public static final int photo_crop_highlight_color = 2131099796;
    }

    public static final class string {
        private string() {
        }

        public static final int generic_error = 2131624069;
        public static final int generic_server_down = 2131624070;
        public static final int generic_server_timeout = 2131624071;
        public static final int auth_failed = 2131624021;
        public static final int no_internet = 2131624087;
        public static final int no_network_connection = 2131624088;
        public static final int parsing_failed = 2131624093;

    }
}
