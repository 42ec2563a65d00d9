package com.fenralia.app.newsmodule.model;

import java.util.ArrayList;

/** A media object of the player: its title and its lines (one address a quality). */
public class VideoPlayObj {
    public String title;
    public ArrayList<VideoLineItem> mediaItem = new ArrayList<>();

    public static class VideoLineItem {
        public String address;
        public String quality;
    }
}
