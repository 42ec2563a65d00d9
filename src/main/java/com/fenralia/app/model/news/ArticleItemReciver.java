package com.fenralia.app.model.news;

/** The article detail answer: {"state":true,"data":{article}}. */
public class ArticleItemReciver {
    public boolean state;
    public ArticleItem articleItem;
}
