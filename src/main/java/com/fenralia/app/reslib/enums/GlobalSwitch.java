package com.fenralia.app.reslib.enums;

/** What list items show when their component has no show_switch: the config's show_switch. */
public class GlobalSwitch {
    public static boolean allowShowHitCount;
    public static boolean allowShowInteractionCount;
    public static boolean allowShowPublishDate;
    public static boolean allowShowSource;
    public static boolean allowShowComment;
}
