/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: accounts are
 * kept in memory for the life of the process, and no email is sent.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * This stub fails a short password with a plain Exception, where Firebase gives
     * FirebaseAuthWeakPasswordException, and never checks the email's format, which Firebase does;
     * the returned task is already complete.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new Exception("The password must be at least 6 characters long."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email, password);
        accounts.put(email, user);
        currentUser = user;
        return Tasks.forResult(new AuthResult() { });
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null || !user.password.equals(password)) {
            return Tasks.forException(new Exception("The email address or the password is wrong."));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult() { });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        return accounts.containsKey(email) ? Tasks.forResult(null)
                : Tasks.forException(new Exception("There is no user record corresponding to this email."));
    }
}
