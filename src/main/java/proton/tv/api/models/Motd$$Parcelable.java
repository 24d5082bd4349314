/*
 * Wraps a Motd so it can travel in an Android Parcel. Writing and reading share an identity map.
 * The first time an instance is seen it gets an integer id, and its fields follow. A repeat of the
 * same instance writes only that id, and reading that id returns the object already built. The
 * field order in write and read must match exactly, because the parcel holds no field names.
 */
package proton.tv.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Motd$$Parcelable
    implements Parcelable, ParcelWrapper<Motd>
{

    private Motd motd;
    /**
     * Android uses this to rebuild wrappers from a parcel, and each read starts with a fresh
     * identity map.
     */
    public final static Creator<Motd$$Parcelable> CREATOR = new Creator<Motd$$Parcelable>() {

        @Override
        public Motd$$Parcelable createFromParcel(Parcel parcel) {
            return createMotd(parcel);
        }

        private Motd$$Parcelable createMotd(Parcel parcel) {
            return new Motd$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Motd$$Parcelable[] newArray(int size) {
            return new Motd$$Parcelable[size];
        }

    };

    public Motd$$Parcelable(Motd motd) {
        this.motd = motd;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(motd, parcel, flags, new IdentityCollection());
    }

    public static void write(Motd motd, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 when this Motd has not yet been written under this map, which leads to
        // the full write below.
        int identity = identityMap.getKey(motd);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(motd));
            parcel.writeString(motd.actionPositive);
            parcel.writeString(motd.negative);
            parcel.writeString(motd.link);
            // Booleans are stored as the ints 1 or 0 and are read back by comparing with 1.
            parcel.writeInt(motd.show ? 1 : 0);
            parcel.writeString(motd.actionNegative);
            parcel.writeString(motd.positive);
            parcel.writeString(motd.message);
            parcel.writeString(motd.title);
            parcel.writeInt(motd.maxCount);
            parcel.writeInt(motd.countReset ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Motd getParcel() {
        return motd;
    }

    public static Motd read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known id means the object was already read from this parcel. An id that is reserved
        // but not yet filled means the object is being read again from inside its own
        // construction, which cannot be resolved.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        }
        Motd motd;
        // The slot is reserved before any fields are read, so a nested reference back to this
        // object is caught as a loop. Here the new Motd is stored under that slot right away.
        int realIdentity = identityMap.reserve();
        motd = new Motd();
        identityMap.put(realIdentity, motd);
        motd.actionPositive = parcel.readString();
        motd.negative = parcel.readString();
        motd.link = parcel.readString();
        motd.show = (parcel.readInt() == 1);
        motd.actionNegative = parcel.readString();
        motd.positive = parcel.readString();
        motd.message = parcel.readString();
        motd.title = parcel.readString();
        motd.maxCount = parcel.readInt();
        motd.countReset = (parcel.readInt() == 1);
        // Also stores the object under the id read from the parcel, so later references to that id
        // in the same parcel resolve to it.
        identityMap.put(identity, motd);
        return motd;
    }

}
