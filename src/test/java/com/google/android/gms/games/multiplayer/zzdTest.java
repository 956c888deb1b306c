/*
 * Hand-builds parcels in a header-prefixed field format and checks that zzd reads a
 * ParticipantResult from them, matching fields by id in any order, skipping unknown ids, and
 * failing when a field runs past the object's declared size.
 */
package com.google.android.gms.games.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class zzdTest {
    /** Writes a header placeholder; end() fills it in once what it heads is written. */
    private static int begin(Parcel parcel) {
        int start = parcel.dataPosition();
        parcel.writeInt(0);
        return start;
    }

    private static void end(Parcel parcel, int id, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start);
        // The header packs the size after the header into the upper 16 bits and the id into the
        // lower 16; an int field with id 3 holds 4 bytes, so its header is 4 << 16 | 3 = 262147.
        parcel.writeInt((end - start - 4) << 16 | id);
        parcel.setDataPosition(end);
    }

    private static void intField(Parcel parcel, int id, int value) {
        int start = begin(parcel);
        parcel.writeInt(value);
        end(parcel, id, start);
    }

    /** A ParticipantResult with field 3, an unknown field 7, field 1 and field 2, in that order. */
    private static Parcel participant() {
        Parcel parcel = Parcel.obtain();
        int object = begin(parcel);
        intField(parcel, 3, 2);
        intField(parcel, 7, 99);
        int id = begin(parcel);
        parcel.writeString("p_1");
        end(parcel, 1, id);
        intField(parcel, 2, 5);
        end(parcel, 1, object);
        // Rewound so the reader starts at the object's header.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void fieldsAreReadInAnyOrderAndUnknownOnesSkipped() {
        ParticipantResult result = (ParticipantResult) new zzd().createFromParcel(participant());

        assertEquals("p_1", result.participantId);
        assertEquals(5, result.first);
        assertEquals(2, result.second);
    }

    @Test
    public void fieldsRunningPastTheObjectFail() {
        final Parcel parcel = participant();
        int header = parcel.readInt();
        parcel.setDataPosition(0);
        // Takes 4 off the object's size only, since the id sits in the low bits; the last field, 8
        // bytes with its header, now ends 4 bytes past the object.
        parcel.writeInt(header - (4 << 16));
        parcel.setDataPosition(0);

        assertThrows(RuntimeException.class, () -> new zzd().createFromParcel(parcel));
        assertEquals(3, ((ParticipantResult[]) new zzd().newArray(3)).length);
    }
}
