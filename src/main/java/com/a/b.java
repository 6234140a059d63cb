package com.a;

import android.util.Log;

/**
 * Log helper: a is debug, b is info, c is warning; a with a Throwable logs an error.
 */
public class b {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void a(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
