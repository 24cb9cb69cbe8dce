package app.evritia.live;

public final class R {
    private R() { }
    public static final class drawable {
        private drawable() { }
        public static int ic_launcher = 0x7f04001b;
        public static int evritia_logo = 0x7f040029;
        public static int evritia_mascot = 0x7f04002a;
    }
    public static final class style {
        private style() { }
        public static int AppTheme = 0x7f0a0000;
    }
}
