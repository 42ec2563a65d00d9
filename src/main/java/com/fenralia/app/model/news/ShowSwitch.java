package com.fenralia.app.model.news;

/** Which counters and labels a component's list rows show (show_switch or the global switches). */
public class ShowSwitch {
    public boolean allowShowHitCount;
    public boolean allowShowInteractionCount;
    public boolean allowShowPublishDate;
    public boolean allowShowSource;
    public boolean allowShowComment;
}
