/*
 * Converts a Squad to and from an Android Parcel through the Parceler library's ParcelWrapper
 * contract. writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and
 * pass the work to the static write and read. Those methods record each Squad they handle under an
 * integer key. A Squad met again in the same pass is written as its key alone and read back as the
 * same instance. write and read must visit the fields in exactly the same order, because the
 * parcel holds only values in sequence and no field names.
 */
package com.galvimex.andbahia.data.bo;

public class Squad$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.galvimex.andbahia.data.bo.Squad> {

    /**
     * The wrapped instance. getParcel returns it as it is, and writeToParcel serializes it.
     */
    private com.galvimex.andbahia.data.bo.Squad squad$$0;

    public Squad$$Parcelable(com.galvimex.andbahia.data.bo.Squad squad$$2) {
        squad$$0 = squad$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(squad$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.galvimex.andbahia.data.bo.Squad squad$$1, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$0) {
        // getKey gives -1 when this Squad has not yet been written in this pass. Any other value
        // is the key it got earlier, so only that int is written, and read resolves it to the
        // object it has already built.
        int identity$$0 = identityMap$$0.getKey(squad$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put assigns a new key, which is written first so read can register the object under
            // that same key. The fields follow, and their order must match read one for one.
            parcel$$1.writeInt(identityMap$$0.put(squad$$1));
            parcel$$1.writeString(squad$$1.birthday);
            parcel$$1.writeString(squad$$1.photo_dinamic);
            parcel$$1.writeString(squad$$1.classe);
            parcel$$1.writeString(squad$$1.modality);
            parcel$$1.writeInt(squad$$1.shirtNumber);
            parcel$$1.writeString(squad$$1.nickName);
            parcel$$1.writeString(squad$$1.sex);
            parcel$$1.writeDouble(squad$$1.weight);
            parcel$$1.writeString(squad$$1.description);
            parcel$$1.writeString(squad$$1.photo);
            parcel$$1.writeString(squad$$1.debut);
            parcel$$1.writeString(squad$$1.nationality);
            parcel$$1.writeString(squad$$1.name);
            parcel$$1.writeInt(squad$$1.games);
            parcel$$1.writeString(squad$$1.details);
            parcel$$1.writeInt(squad$$1.id);
            parcel$$1.writeString(squad$$1.category);
            parcel$$1.writeInt(squad$$1.age);
            parcel$$1.writeInt(squad$$1.goals);
            parcel$$1.writeInt(squad$$1.status);
            parcel$$1.writeDouble(squad$$1.height);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.galvimex.andbahia.data.bo.Squad getParcel() {
        return squad$$0;
    }

    public static com.galvimex.andbahia.data.bo.Squad read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
        com.galvimex.andbahia.data.bo.Squad squad$$3;
        int identity$$1 = parcel$$2.readInt();
        // A known key means an object with this identity was already met while reading this
        // parcel.
        if (identityMap$$1.containsKey(identity$$1)) {
            // A reserved key belongs to an object whose fields are still being read, so handing it
            // out would return a half-built instance; read stops with an exception instead.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            squad$$3 = (com.galvimex.andbahia.data.bo.Squad) identityMap$$1.get(identity$$1);
        } else {
            // The key is reserved and the empty Squad registered before any field is read, so a
            // later reference inside the same parcel resolves to this instance.
            int key$$0 = identityMap$$1.reserve();
            squad$$3 = new com.galvimex.andbahia.data.bo.Squad();
            identityMap$$1.put(key$$0, squad$$3);
            squad$$3.birthday = parcel$$2.readString();
            squad$$3.photo_dinamic = parcel$$2.readString();
            squad$$3.classe = parcel$$2.readString();
            squad$$3.modality = parcel$$2.readString();
            squad$$3.shirtNumber = parcel$$2.readInt();
            squad$$3.nickName = parcel$$2.readString();
            squad$$3.sex = parcel$$2.readString();
            squad$$3.weight = parcel$$2.readDouble();
            squad$$3.description = parcel$$2.readString();
            squad$$3.photo = parcel$$2.readString();
            squad$$3.debut = parcel$$2.readString();
            squad$$3.nationality = parcel$$2.readString();
            squad$$3.name = parcel$$2.readString();
            squad$$3.games = parcel$$2.readInt();
            squad$$3.details = parcel$$2.readString();
            squad$$3.id = parcel$$2.readInt();
            squad$$3.category = parcel$$2.readString();
            squad$$3.age = parcel$$2.readInt();
            squad$$3.goals = parcel$$2.readInt();
            squad$$3.status = parcel$$2.readInt();
            squad$$3.height = parcel$$2.readDouble();
            // After every field is read, the instance is stored again under the key taken from the
            // parcel, which is how later occurrences of that key find it.
            identityMap$$1.put(identity$$1, squad$$3);
        }
        return squad$$3;
    }

    public static final android.os.Parcelable.Creator<Squad$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Squad$$Parcelable>() {
        @Override
        public Squad$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
            // Each call starts an empty IdentityCollection, so keys are matched only within this
            // one parcel's data.
            return new Squad$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
        }

        @Override
        public Squad$$Parcelable[] newArray(int size) {
            return new Squad$$Parcelable[size];
        }
    };
}
