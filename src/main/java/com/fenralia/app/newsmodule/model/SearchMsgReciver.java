package com.fenralia.app.newsmodule.model;

/** The answer of a news search: its state. */
public class SearchMsgReciver {
    public boolean state;
}
