/*
 * A DrawerMenuItem whose children sit in a separate read-only list, parcelled after all the fields
 * DrawerMenuItem writes.
 */
package com.galvimex.andbahia.menu.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class GroupDrawerMenuItem extends DrawerMenuItem {

    /**
     * Separate from getChildren(), which returns the inherited list; the four-argument constructor
     * here leaves that list empty.
     */
    public final List<DrawerMenuItem> children;

    public GroupDrawerMenuItem(final int id, final int iconResId, final int textResId, final List<DrawerMenuItem> children) {
        super(id, iconResId, textResId);
        // A null list becomes an empty one. Otherwise this is a read-only view, so later changes
        // to the caller's list still show through.
        if (children != null) {
            this.children = Collections.unmodifiableList(children);
        } else {
            this.children = Collections.emptyList();
        }
    }

    public GroupDrawerMenuItem(final Parcel in) {
        super(in);
        // Children are rebuilt through DrawerMenuItem.CREATOR, so a nested group comes back as a
        // plain DrawerMenuItem.
        final List<DrawerMenuItem> children = in.createTypedArrayList(DrawerMenuItem.CREATOR);
        this.children = Collections.unmodifiableList(children);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.children);
    }

    public static final Parcelable.Creator<GroupDrawerMenuItem> CREATOR = new Parcelable.Creator<GroupDrawerMenuItem>() {
        public GroupDrawerMenuItem createFromParcel(Parcel source) {
            return new GroupDrawerMenuItem(source);
        }

        public GroupDrawerMenuItem[] newArray(int size) {
            return new GroupDrawerMenuItem[size];
        }
    };
}
