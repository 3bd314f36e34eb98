// Stand-in for Firebase Authentication (not served here): e-mail sign-in kept in memory, one
// account list per process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * An e-mail's first successful sign-in sets its password; later sign-ins must give that password
 * (or the one it was last changed to).
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private static final Map<String, String> passwords = new HashMap<>();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Test hook: forgets every account and signs out. */
    public static synchronized void reset() {
        passwords.clear();
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new Exception("The email address and password must not be empty."));
        }
        String known = passwords.get(email);
        if (known != null && !known.equals(password)) {
            return Tasks.forException(new Exception(
                    "The password is invalid or the user does not have a password."));
        }
        passwords.put(email, password);
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    static synchronized boolean isPassword(String email, String password) {
        return password != null && password.equals(passwords.get(email));
    }

    static synchronized void changePassword(String email, String password) {
        passwords.put(email, password);
    }
}
