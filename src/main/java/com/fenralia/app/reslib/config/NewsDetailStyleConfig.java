package com.fenralia.app.reslib.config;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** The config's article-detail style: which bottom-bar buttons show, and their icons. */
public class NewsDetailStyleConfig {
    /** Keys of the bottom-bar buttons shown: comment_box, share_button, collection_button, good_button. */
    @SerializedName("bottom_buttons")
    public LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>(Arrays.asList("comment_box", "share_button", "collection_button", "good_button"));
    @SerializedName("show_icon")
    private ShowIcon showIcon = new ShowIcon();

    public ShowIcon getShowIcon() {
        return showIcon;
    }

    /** Icon addresses replacing the built-in ones; empty keeps the built-in. */
    public static class ShowIcon {
        public String collection_button_on_icon;
        public String collection_button_un_icon;
        public String share_button_un_icon;
        public String good_button_on_icon;
        public String good_button_un_icon;
    }
}
