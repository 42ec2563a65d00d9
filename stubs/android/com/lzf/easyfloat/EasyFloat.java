/* Stand-in for EasyFloat (not served; floating windows are not rebuilt): records the application it is set up with. */
package com.lzf.easyfloat;

import android.app.Application;

public class EasyFloat {
    public static volatile Application application;

    public static void init(Application app) {
        application = app;
    }
}
