package com.fenralia.app.controller.live;

/** Hears the time a live video is looked back to, in ms; -1 is back to the live stream. */
public interface OnLookBackTimeStampChangedListener {
    void onLookBackTimeStampChanged(long timeStamp);
}
