package com.welvolor.android.utils;

import com.google.gson.Gson;

/** Stand-in of the BR platform's JSON helper. */
public class BRJson {
    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }
}
