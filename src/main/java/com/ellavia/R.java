package com.ellavia;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131558435;
        public static final int wbgcLink;

        private string() {
        }

        static {
            wbgcLink = 2131558481;
        }
    }
}
