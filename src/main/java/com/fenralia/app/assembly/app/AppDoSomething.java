package com.fenralia.app.assembly.app;

import android.app.Application;

/** The app's start-up steps, reachable from every module; the Application installs the instance. */
public abstract class AppDoSomething {
    public static AppDoSomething doSomething;

    public abstract Application getApp();

    /** What every start needs, before the user has agreed to the privacy policy. */
    public abstract void initMust(Application application);

    /** The rest, once the user has agreed. */
    public abstract void initNormal();
}
