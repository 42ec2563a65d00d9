package com.fenralia.app.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

public class ViewUtils {
    /** The (fragment) activity a (possibly wrapped) view context belongs to, or null. */
    public static FragmentActivity searchTintContextHostActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }
}
