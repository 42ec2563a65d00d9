package com.fenralia.app.newsmodule.addnewslike.v;

import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;

/** The view that shows an article's likes and hears how a like ended. */
public interface ILikesNumUpdate {
    void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver data);

    void updateLikesFault(Object data);

    void updateLikesNum(int value);
}
