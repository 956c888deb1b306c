// Replacement for Play Games' ParticipantResult (not served here), written from zzd, which builds
// it from a safe-parcel: a participant's id and the two ints that follow it.
package com.google.android.gms.games.multiplayer;

/**
 * Unlike the Play Games class, this stub is not Parcelable and exposes plain fields instead of
 * getter methods.
 */
public final class ParticipantResult {
    public final String participantId;
    public final int first;
    public final int second;

    public ParticipantResult(String participantId, int first, int second) {
        this.participantId = participantId;
        this.first = first;
        this.second = second;
    }
}
