/*
 * Stand-in for Firebase's app object, a service that can't be had here. The default app always exists.
 */
package com.google.firebase;

public class FirebaseApp {

    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
