/* Stand-in for the party tenant's light-tower SDK (an outside service, not rebuilt): starts nothing. */
package com.fenralia.app.project.jinanaar;

import android.app.Application;

public class JiNanLightTowerSDK {
    public static void init(Application application) {
    }
}
