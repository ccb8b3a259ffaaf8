package com.galvimex.andbahia.menu.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every drawer row: the id the drawer reports on a click. Subclasses write their own
 * fields after the id.
 */
public abstract class BaseDrawerMenuItem implements Parcelable {
    public final int id;

    public BaseDrawerMenuItem(final int id) {
        this.id = id;
    }

    public BaseDrawerMenuItem(final Parcel in) {
        this.id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
    }
}
