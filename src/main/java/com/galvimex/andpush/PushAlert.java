/*
 * A Parcelable push alert that carries no fields: writeToParcel writes nothing and the parcel
 * constructor reads nothing, so any two instances are alike.
 */
package com.galvimex.andpush;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received push alert, handed to the notification details screen through
 * RequestManagerHelper.getNotificationDetailsBundle.
 */
public class PushAlert implements Parcelable {

    /**
     * Protected, so outside this package and its subclasses, instances come from CREATOR when
     * unparcelled.
     */
    protected PushAlert(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a parcel and
     * to make typed arrays.
     */
    public static final Creator<PushAlert> CREATOR = new Creator<PushAlert>() {
        @Override
        public PushAlert createFromParcel(Parcel in) {
            return new PushAlert(in);
        }

        @Override
        public PushAlert[] newArray(int size) {
            return new PushAlert[size];
        }
    };
}
