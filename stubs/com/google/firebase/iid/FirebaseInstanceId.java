package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance-id token source, which is not served here: it makes one random
 * token for this app instance and keeps it.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
