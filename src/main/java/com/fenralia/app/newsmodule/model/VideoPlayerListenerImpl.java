package com.fenralia.app.newsmodule.model;

/** The player's events; a screen overrides those it needs, the rest do nothing. */
public class VideoPlayerListenerImpl {
    public void onPrepared(int currentMediaIndex) {
    }

    public void oncomplete(int currentMediaIndex) {
    }

    public void onResume(int currentMediaIndex) {
    }

    public void onpause(int currentMediaIndex) {
    }

    public void ontoggleFullScreen(int currentMediaIndex, boolean isFullScreen) {
    }
}
