/* Stand-in for the click-tracking agent (not served; click tracking is not rebuilt): takes the clicks it is told of. */
package com.sobey.tmkit.dev.track2;

import android.view.View;

public class AutoTrackerAgent {
    public static void onViewClick(View view) {
    }
}
