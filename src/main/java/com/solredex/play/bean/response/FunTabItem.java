/*
 * A page title and web address that Android can pass between components as a Parcelable.
 */
package com.solredex.play.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the video or fun tab: its title and the web address it shows.
 */
public class FunTabItem implements Parcelable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads name then url, the order writeToParcel writes them; the two orders must stay the same
     * or the fields swap.
     */
    protected FunTabItem(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<FunTabItem> CREATOR = new Creator<FunTabItem>() {
        @Override
        public FunTabItem createFromParcel(Parcel in) {
            return new FunTabItem(in);
        }

        @Override
        public FunTabItem[] newArray(int size) {
            return new FunTabItem[size];
        }
    };
}
