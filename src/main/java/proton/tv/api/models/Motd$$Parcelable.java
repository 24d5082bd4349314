package proton.tv.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel form of Motd. write and read must use exactly the same field order.
 */
public class Motd$$Parcelable
    implements Parcelable, ParcelWrapper<Motd>
{

    private Motd motd$$0;
    /**
     * The platform calls this to rebuild the wrapper from a parcel. Each parcel gets its own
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

    public Motd$$Parcelable(Motd motd$$3) {
        motd$$0 = motd$$3;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(motd$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * The first time an instance is seen, this writes a new identity id and then all fields. Any
     * later time, only the existing id is written, so repeated references stay shared.
     */
    public static void write(Motd motd$$1, Parcel parcel, int flags, IdentityCollection identityMap$$2) {
        int identity$$3 = identityMap$$2 .getKey(motd$$1);
        if (identity$$3 != -1) {
            parcel.writeInt(identity$$3);
        } else {
            parcel.writeInt(identityMap$$2 .put(motd$$1));
            // Field order here is not declaration order. read uses this same sequence, so change
            // both together.
            parcel.writeString(motd$$1.actionPositive);
            parcel.writeString(motd$$1.negative);
            parcel.writeString(motd$$1.link);
            // Booleans are written as 1 or 0.
            parcel.writeInt(motd$$1.show ? 1 : 0);
            parcel.writeString(motd$$1.actionNegative);
            parcel.writeString(motd$$1.positive);
            parcel.writeString(motd$$1.message);
            parcel.writeString(motd$$1.title);
            parcel.writeInt(motd$$1.maxCount);
            parcel.writeInt(motd$$1 .countReset ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are held.
        return (0);
    }

    @Override
    public Motd getParcel() {
        return motd$$0;
    }

    /**
     * Returns the already built instance when the id was seen before in this parcel.
     */
    public static Motd read(Parcel parcel, IdentityCollection identityMap$$4) {
        int identity$$5 = parcel.readInt();
        if (identityMap$$4 .containsKey(identity$$5)) {
            // A reserved but unfilled id means the instance is still being built, which indicates
            // a reference loop.
            if (identityMap$$4 .isReserved(identity$$5)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$4 .get(identity$$5);
        }
        Motd motd$$2;
        // The slot is reserved before the fields are read, so a loop back to this object is
        // detected above.
        int realIdentity$$1 = identityMap$$4 .reserve();
        motd$$2 = new Motd();
        identityMap$$4 .put(realIdentity$$1, motd$$2);
        motd$$2 .actionPositive = parcel.readString();
        motd$$2 .negative = parcel.readString();
        motd$$2 .link = parcel.readString();
        // Any value other than 1 reads as false.
        motd$$2 .show = (parcel.readInt() == 1);
        motd$$2 .actionNegative = parcel.readString();
        motd$$2 .positive = parcel.readString();
        motd$$2 .message = parcel.readString();
        motd$$2 .title = parcel.readString();
        motd$$2 .maxCount = parcel.readInt();
        motd$$2 .countReset = (parcel.readInt() == 1);
        // Also stored under the id from the parcel, so later references resolve to this instance.
        identityMap$$4 .put(identity$$5, motd$$2);
        return motd$$2;
    }

}
