/*
 * Stand-in for Firebase Authentication's FirebaseAuthUserCollisionException (see FirebaseAuth):
 * the failure of a sign-up whose email already has an account.
 */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {

    FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
