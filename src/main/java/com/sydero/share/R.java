package com.sydero.share;

public final class R {

    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ShareViewAttr = { 16842901, 16842904, 16843033, 16843087, com.sydero.share.R.attr.shareIconLen, com.sydero.share.R.attr.shareNameMarginTop};
        public static final int ShareViewAttr_android_src = 2;
        public static final int ShareViewAttr_android_text = 3;
        public static final int ShareViewAttr_android_textColor = 1;
        public static final int ShareViewAttr_android_textSize = 0;
        public static final int ShareViewAttr_shareIconLen = 4;
        public static final int ShareViewAttr_shareNameMarginTop = 5;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820595;
    }

    public static final class layout {
        private layout() {
        }

        public static final int share_view_layout = 2131559156;
    }

    public static final class id {
        private id() {
        }

        public static final int share_icon = 2131363921;
        public static final int share_name = 2131363927;
    }

    public static final class attr {
        private attr() {
        }

        public static final int shareIconLen = 2130969620;
        public static final int shareNameMarginTop = 2130969621;
    }
}
