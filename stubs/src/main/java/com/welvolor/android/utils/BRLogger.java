package com.welvolor.android.utils;

/** Stand-in of the BR platform's logger: prints to standard output. */
public class BRLogger {
    public static void d(String format, Object... args) {
        System.out.println("BR: " + String.format(format, args));
    }

    public static void w(Throwable e) {
        System.out.println("BR: " + e);
    }
}
