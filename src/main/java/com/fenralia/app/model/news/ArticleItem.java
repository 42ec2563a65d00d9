package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleItem implements Parcelable {
    // owner: home helper (issue 5); others add the members their code calls

    public ArticleItem() {
    }

    protected ArticleItem(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel in) {
            return new ArticleItem(in);
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };
}
