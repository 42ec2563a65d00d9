package com.fenralia.app.appfactory.dexapplication;

import android.app.Application;
import android.graphics.Typeface;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.app.AppDoSomething;

/** The app's start-up steps (SDKKit.kt) and what they keep: the app and its fonts. */
public class AppDoSomethingImpl extends AppDoSomething {
    public Application app;
    /** Follows whether the app is in the foreground from the very start. */
    public Application.ActivityLifecycleCallbacks callbacks = new ActivityLifeRecycle();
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
