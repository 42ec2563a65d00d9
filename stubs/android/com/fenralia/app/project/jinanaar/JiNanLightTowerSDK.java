/* Stand-in for the party tenant's light-tower SDK (an outside service, not rebuilt): records that it was started. */
package com.fenralia.app.project.jinanaar;

import android.app.Application;

public class JiNanLightTowerSDK {
    public static Application app;

    public static void init(Application application) {
        app = application;
    }
}
