package com.fenralia.app.appfactory.dexapplication;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.app.AppDoSomething;

import java.util.ArrayList;
import java.util.List;

/** The app's start-up steps (SDKKit.kt) and what they keep: the app, its open activities and fonts. */
public class AppDoSomethingImpl extends AppDoSomething {
    public Application app;
    /** The open activities, the newest last. */
    public final List<Activity> activities = new ArrayList<>();
    public Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
    public String fontPath;
    public Typeface fontFace;
    public String customFontPath;
    public Typeface customTypeFace;

    public AppDoSomethingImpl(Application application) {
        fontPath = application.getString(R.string.app_font_path);
        customFontPath = application.getString(R.string.app_custom_font_path);
    }

    @Override
    public Application getApp() {
        return app;
    }

    @Override
    public void initMust(Application application) {
        SDKKitKt.initMustExt(this, application);
    }

    @Override
    public void initNormal() {
        SDKKitKt.initNormalExt(this);
    }
}
