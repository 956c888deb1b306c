// Replacement for the safe-parcel reader that zzd calls (not served here), written from zzd and
// its comments. An object is a header int, then its fields; a field is a header int, then its
// value. In a header the low 16 bits are the id and the high 16 bits the size in bytes of what
// follows, so a reader can skip what it does not know.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public final class zzb {
    private zzb() {
    }

    /**
     * The library's reader takes an all-ones size to mean the real size follows in the next int,
     * but this one always uses the high 16 bits.
     */
    private static int size(int header) {
        return header >>> 16;
    }

    /** Reads the object's header; gives the position where its fields end. */
    public static int zzd(Parcel parcel) {
        int header = parcel.readInt();
        return parcel.dataPosition() + size(header);
    }

    /** Reads a String field. */
    public static String zzq(Parcel parcel, int header) {
        int end = parcel.dataPosition() + size(header);
        String value = parcel.readString();
        parcel.setDataPosition(end);
        return value;
    }

    /** Reads an int field. */
    public static int zzg(Parcel parcel, int header) {
        int end = parcel.dataPosition() + size(header);
        int value = parcel.readInt();
        parcel.setDataPosition(end);
        return value;
    }

    /** Skips a field. */
    public static void zzb(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + size(header));
    }

    /** Fails unless the reading stopped exactly at the object's end. */
    public static void zzF(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalStateException("fields stop at " + parcel.dataPosition() + ", not at the object's end " + end);
        }
    }
}
