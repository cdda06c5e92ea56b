/*
 * Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth).
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String email;
    /**
     * Firebase's FirebaseUser holds no password; this stub keeps one for sign-in checks.
     */
    final String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Nothing is mailed by the stand-in. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
