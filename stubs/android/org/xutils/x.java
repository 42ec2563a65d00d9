/* Stand-in for xUtils' entry point (not served): holds the application it is set up with. */
package org.xutils;

import android.app.Application;

public final class x {
    public static class Ext {
        public static Application app;

        public static void init(Application application) {
            app = application;
        }
    }
}
