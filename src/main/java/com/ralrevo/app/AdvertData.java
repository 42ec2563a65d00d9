package com.ralrevo.app;

import java.util.List;

/** The back end's start ads (read by fastjson): {"auto":[{"url","audio","turn_url","seconds"}],"is_skip"}. */
public class AdvertData {
    public List<AutoData> auto;

    public static class AutoData {
        public String url = "";
        public String audio = "";
        public String turn_url = "";
        public int seconds;
    }
}
