package com.fenralia.app.admode;

/** One ad of an ad answer: its image, where a tap leads and how long it shows (seconds). */
public interface IAdResultItem {
    String getSrcUrl();

    String getClickJumpUrl();

    int getShowTime();
}
