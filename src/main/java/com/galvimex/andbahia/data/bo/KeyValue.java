/*
 * An immutable pair of strings that can be written to a Parcel and read back from one.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One labelled value of a player's "main" data, e.g. the localized "Gols" and "12". It travels
 * inside Player's parcel.
 */
public class KeyValue implements Parcelable {

    public final String key;
    public final String value;

    public KeyValue(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValue(Parcel in) {
        // Reads the key first and then the value, the same order writeToParcel writes them.
        key = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel in) {
            return new KeyValue(in);
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };
}
