package com.welvolor.android.bean;

/** Stand-in of the BR platform's state handed with each call. */
public class BRSdkState {
}
