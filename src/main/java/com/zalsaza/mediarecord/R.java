package com.zalsaza.mediarecord;

public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_launcher = 2131231941;
    }

    public static final class raw {

        private raw() {
        }

        public static final int background_segment_frag = 2131755008;
        public static final int background_segment_vert = 2131755009;
        public static final int background_subtract_frag = 2131755010;
        public static final int background_subtract_vert = 2131755011;
        public static final int bg_frag = 2131755012;
        public static final int bg_vert = 2131755013;
        public static final int dilate_frag = 2131755015;
        public static final int dilate_vert = 2131755016;
        public static final int erode_frag = 2131755017;
        public static final int erode_vert = 2131755018;
        public static final int pyrdown_frag = 2131755020;
        public static final int pyrdown_vert = 2131755021;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131820595;
    }

    public static final class style {

        private style() {
        }

        public static final int AppBaseTheme = 2131886095;
        public static final int AppTheme = 2131886096;
    }
}
