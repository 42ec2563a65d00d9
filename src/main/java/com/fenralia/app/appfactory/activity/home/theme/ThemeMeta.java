package com.fenralia.app.appfactory.activity.home.theme;

import android.os.Parcel;
import android.os.Parcelable;

/** A home theme from the theme endpoint (read by Gson), kept in MMKV as IN_USE_THEME or ASK_THEME. */
public class ThemeMeta implements Parcelable {
    public String id;
    /** 1: the server applies this theme without asking. */
    public int use_type;
    public String use_start_time;
    public String use_end_time;

    public ThemeMeta() {
    }

    protected ThemeMeta(Parcel in) {
        id = in.readString();
        use_type = in.readInt();
        use_start_time = in.readString();
        use_end_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(use_type);
        dest.writeString(use_start_time);
        dest.writeString(use_end_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThemeMeta> CREATOR = new Creator<ThemeMeta>() {
        @Override
        public ThemeMeta createFromParcel(Parcel in) {
            return new ThemeMeta(in);
        }

        @Override
        public ThemeMeta[] newArray(int size) {
            return new ThemeMeta[size];
        }
    };
}
