package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zzb;

public final class zzd implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new ParticipantResult[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read until the position reaches the end offset, in any order; absent fields
        // stay null or 0.
        int end = zzb.zzd(parcel);
        int i = 0;
        int i2 = 0;
        String str = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    str = zzb.zzq(parcel, readInt);
                    break;
                case 2:
                    i2 = zzb.zzg(parcel, readInt);
                    break;
                case 3:
                    i = zzb.zzg(parcel, readInt);
                    break;
                default:
                    zzb.zzb(parcel, readInt);
                    break;
            }
        }
        zzb.zzF(parcel, end);
        // Field 2 becomes the first int argument and field 3 the second.
        return new ParticipantResult(str, i2, i);
    }
}
