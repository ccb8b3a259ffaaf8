/*
 * A drawer entry with an icon, a label and optional child entries, which can be written to a
 * Parcel and rebuilt from it. The Parcel constructor reads fields in exactly the order
 * writeToParcel() writes them, recursing into children through CREATOR.
 */
package com.galvimex.andbahia.menu.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DrawerMenuItem extends BaseDrawerMenuItem {
    public final int textResId;
    public final int iconResId;

    private int                   mId         = -1;
    /**
     * Created empty before any constructor body runs, so the Parcel constructor can read into it
     * and getChildren() never returns null.
     */
    private List<DrawerMenuItem> mChildItems = new ArrayList<>();

    public DrawerMenuItem(final int id, final int iconResId, final int textResId) {
        super(id);
        this.textResId = textResId;
        this.iconResId = iconResId;
        mId = id;
    }

    public DrawerMenuItem(final Parcel in) {
        super(in);
        this.textResId = in.readInt();
        this.iconResId = in.readInt();
        mId = in.readInt();
        in.readTypedList(mChildItems, CREATOR);
    }

    public DrawerMenuItem(final int id, final int iconResId, final int textResId, final List<DrawerMenuItem> children) {
        this(id, iconResId, textResId);
        // Copies the entries, so later changes to the passed list do not reach this item; passing
        // null throws.
        mChildItems.addAll(children);
    }

    public List<DrawerMenuItem> getChildren() {
        return mChildItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.textResId);
        dest.writeInt(this.iconResId);
        dest.writeInt(mId);
        dest.writeTypedList(mChildItems);
    }

    public static final Parcelable.Creator<DrawerMenuItem> CREATOR = new Parcelable.Creator<DrawerMenuItem>() {
        public DrawerMenuItem createFromParcel(Parcel source) {
            return new DrawerMenuItem(source);
        }

        public DrawerMenuItem[] newArray(int size) {
            return new DrawerMenuItem[size];
        }
    };

    public int getId() {
        return mId;
    }
}
