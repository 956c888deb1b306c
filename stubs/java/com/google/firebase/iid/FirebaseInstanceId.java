// Stand-in for Firebase's FirebaseInstanceId (push is not rebuilt, no network): a random token,
// made once and kept.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    /**
     * Unlike Firebase, this token is never null and is not stored, so each process start gets a
     * new one.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        return token;
    }
}
