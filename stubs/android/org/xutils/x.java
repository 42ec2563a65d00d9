/* Stand-in for xUtils' entry point (not served): nothing here uses xUtils past its set-up. */
package org.xutils;

import android.app.Application;

public final class x {
    public static class Ext {
        public static void init(Application application) {
        }
    }
}
