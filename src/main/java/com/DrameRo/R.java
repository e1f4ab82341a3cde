package com.DrameRo;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755014;
        public static final int AppTheme = 2131755015;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689523;
        public static final int hello_world = 2131689647;
        public static final int menu_settings = 2131689682;

        private string() {
        }
    }
}
