/*
 * A titled divider between drawer sections, with no icon or children and always id MENU_NONE. It
 * parcels its title after the base fields and reads them back in the same order.
 */
package com.galvimex.andbahia.menu.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andbahia.menu.MenuHelper;

public class SeparatorMenuItem extends BaseDrawerMenuItem {
    public final int titleResId;

    public SeparatorMenuItem(final int titleResId) {
        // Every separator shares id 0, so ids cannot tell separators apart.
        super(MenuHelper.MENU_NONE);
        this.titleResId = titleResId;
    }

    public SeparatorMenuItem(final Parcel in) {
        super(in);
        this.titleResId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.titleResId);
    }

    public static final Parcelable.Creator<SeparatorMenuItem> CREATOR = new Parcelable.Creator<SeparatorMenuItem>() {
        public SeparatorMenuItem createFromParcel(Parcel source) {
            return new SeparatorMenuItem(source);
        }

        public SeparatorMenuItem[] newArray(int size) {
            return new SeparatorMenuItem[size];
        }
    };
}
