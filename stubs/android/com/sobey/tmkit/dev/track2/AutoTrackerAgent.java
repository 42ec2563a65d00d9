/* Stand-in for the click-tracking agent (not served; click tracking is not rebuilt): records the clicks it is told of. */
package com.sobey.tmkit.dev.track2;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AutoTrackerAgent {
    public static final List<Integer> clickedViewIds = new ArrayList<>();

    public static void onViewClick(View view) {
        clickedViewIds.add(view.getId());
    }
}
