/*
 * Stand-in for Firebase Authentication's AuthResult (see FirebaseAuth): the result type of a
 * sign-in, of which the app reads only success or failure.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
