/*
 * Wraps a Ranking so it can travel in an Android Parcel, writing and reading its public fields
 * directly. write and read share an IdentityCollection that gives each instance an integer key.
 * The first time an instance is seen, its key and all its fields are written; a later sighting
 * writes only the key, so read hands back the same instance instead of a copy. writeToParcel and
 * CREATOR each start a fresh IdentityCollection, and the field order in write must match the order
 * in read.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Ranking$$Parcelable implements Parcelable, ParcelWrapper<Ranking> {

    /**
     * The wrapped Ranking, returned by getParcel and written by writeToParcel.
     */
    private Ranking ranking$$0;

    public Ranking$$Parcelable(Ranking ranking$$2) {
        ranking$$0 = ranking$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(ranking$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for an instance not yet in the collection; for one already seen, only its
     * key is written. Example: in a fresh collection the instance is unseen, so put stores it and
     * its new key is written, followed by the fourteen fields.
     */
    public static void write(Ranking ranking$$2, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        int identity$$0 = identityMap$$1.getKey(ranking$$2);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$1.put(ranking$$2));
            parcel$$1.writeInt(ranking$$2.goalBalance);
            parcel$$1.writeString(ranking$$2.teamLogo);
            parcel$$1.writeInt(ranking$$2.game);
            parcel$$1.writeInt(ranking$$2.goal);
            parcel$$1.writeString(ranking$$2.competition);
            parcel$$1.writeInt(ranking$$2.draw);
            parcel$$1.writeInt(ranking$$2.ownGoal);
            parcel$$1.writeInt(ranking$$2.point);
            parcel$$1.writeInt(ranking$$2.lost);
            parcel$$1.writeString(ranking$$2.name);
            parcel$$1.writeString(ranking$$2.id);
            parcel$$1.writeInt(ranking$$2.position);
            parcel$$1.writeInt(ranking$$2.win);
            parcel$$1.writeString(ranking$$2.group);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Ranking getParcel() {
        return ranking$$0;
    }

    public static final Creator<Ranking$$Parcelable> CREATOR = new Creator<Ranking$$Parcelable>() {


        @Override
        public Ranking$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
            // A new collection per read means keys can only match instances read from this same
            // Parcel.
            return new Ranking$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public Ranking$$Parcelable[] newArray(int size) {
            return new Ranking$$Parcelable[size];
        }
    };

    public static Ranking read(Parcel parcel$$4, IdentityCollection identityMap$$2) {
        int identity$$1 = parcel$$4.readInt();
        // A known key that is still reserved belongs to an instance still being built, so
        // returning it would hand out a half-filled object; reading stops with an exception
        // instead.
        if (identityMap$$2.containsKey(identity$$1)) {
            if (identityMap$$2.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Ranking) identityMap$$2.get(identity$$1);
        } else {
            // A key is reserved and the empty Ranking is stored under it before any field is read,
            // so a reference back to it during construction can be detected.
            int key$$0 = identityMap$$2.reserve();
            Ranking ranking$$1;
            ranking$$1 = new Ranking();
            identityMap$$2.put(key$$0, ranking$$1);
            ranking$$1.goalBalance = parcel$$4.readInt();
            ranking$$1.teamLogo = parcel$$4.readString();
            ranking$$1.game = parcel$$4.readInt();
            ranking$$1.goal = parcel$$4.readInt();
            ranking$$1.competition = parcel$$4.readString();
            ranking$$1.draw = parcel$$4.readInt();
            ranking$$1.ownGoal = parcel$$4.readInt();
            ranking$$1.point = parcel$$4.readInt();
            ranking$$1.lost = parcel$$4.readInt();
            ranking$$1.name = parcel$$4.readString();
            ranking$$1.id = parcel$$4.readString();
            ranking$$1.position = parcel$$4.readInt();
            ranking$$1.win = parcel$$4.readInt();
            ranking$$1.group = parcel$$4.readString();
            Ranking ranking$$0 = ranking$$1;
            // Maps the key read from the Parcel to the finished instance, so later occurrences of
            // that key return it.
            identityMap$$2.put(identity$$1, ranking$$0);
            return ranking$$0;
        }
    }

}
