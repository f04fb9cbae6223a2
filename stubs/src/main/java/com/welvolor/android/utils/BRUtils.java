package com.welvolor.android.utils;

import android.content.Context;
import android.os.Process;
import android.widget.Toast;

/** Stand-in of the BR platform's utilities. */
public class BRUtils {
    public static Context context;

    public static int fmtInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void shortToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void exitApp() {
        BRLogger.d("exitApp");
        Process.killProcess(Process.myPid());
    }
}
