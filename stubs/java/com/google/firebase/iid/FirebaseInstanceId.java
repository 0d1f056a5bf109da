/*
 * Stand-in for Firebase's FirebaseInstanceId (Firebase is served only in versions built on
 * AndroidX, which this app does not use). It hands out one token for this app instance.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
