package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

public class CatalogItem implements Parcelable {
    // owner: home helper (issue 5); others add the members their code calls

    public CatalogItem() {
    }

    protected CatalogItem(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CatalogItem> CREATOR = new Creator<CatalogItem>() {
        @Override
        public CatalogItem createFromParcel(Parcel in) {
            return new CatalogItem(in);
        }

        @Override
        public CatalogItem[] newArray(int size) {
            return new CatalogItem[size];
        }
    };
}
