package com.syvoria;

public final class R {
    private R() {}
    public static final class xml {
        public static int file_paths = 2131755008;
        public static int network_security_config = 2131755009;
        private xml() {}
    }
}
