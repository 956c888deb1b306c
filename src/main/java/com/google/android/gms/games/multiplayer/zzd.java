/*
 * Rebuilds a ParticipantResult from a Parcel by reading tagged fields up to the end position
 * obtained first, then passing that position to zzb.zzF. The low 16 bits of each header select the
 * field: id 1 is the participant id string, and ids 2 and 3 are ints passed as the second and
 * third constructor arguments.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zzb;

public final class zzd implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new ParticipantResult[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = zzb.zzd(parcel);
        // Any field missing from the parcel keeps its default here: 0 for both ints and null for
        // the id.
        int second = 0;
        int first = 0;
        String participantId = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & header) {
                case 1:
                    participantId = zzb.zzq(parcel, header);
                    break;
                case 2:
                    first = zzb.zzg(parcel, header);
                    break;
                case 3:
                    second = zzb.zzg(parcel, header);
                    break;
                default:
                    // Any other field id is handed to zzb.zzb with its header, so the loop moves
                    // on to the next field.
                    zzb.zzb(parcel, header);
                    break;
            }
        }
        zzb.zzF(parcel, end);
        return new ParticipantResult(participantId, first, second);
    }
}
