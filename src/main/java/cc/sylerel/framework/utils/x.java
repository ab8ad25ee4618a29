package cc.sylerel.framework.utils;

import android.app.Application;

/** Holds the game's Application for the SDK; set by the SDK's start. */
public class x {

    private static Application sApp;

    public static void init(Application app) {
        // app() gives null until this runs.
        sApp = app;
    }

    public static Application app() {
        return sApp;
    }
}
