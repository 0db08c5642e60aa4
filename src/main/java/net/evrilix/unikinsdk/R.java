package net.evrilix.unikinsdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name                        = 0x7f0e001d;
        public static final int sdk_version                     = 0x7f0e003d;
        public static final int action_settings                 = 0x7f0e001b;
        public static final int hello_world                     = 0x7f0e0034;
    }

}
