package com.fenralia.app.reslib.util;

import android.content.Context;

import com.fenralia.app.reslib.R;

/** The tenant's kind, from the settings. */
public class JiNanTenant {
    /** True for a party tenant, whose app also runs the light-tower SDK. */
    public static boolean isParty(Context context) {
        return context.getResources().getBoolean(R.bool.tenant_is_party);
    }
}
