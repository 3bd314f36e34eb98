// Stand-in for Firebase Authentication (not served here): a signed-in e-mail account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.Charset;
import java.util.UUID;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    /** The same for every sign-in with this e-mail. */
    public String getUid() {
        return UUID.nameUUIDFromBytes(email.getBytes(Charset.forName("UTF-8")))
                .toString().replace("-", "");
    }

    /** Succeeds when the credential is this account's e-mail and current password. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!email.equals(credential.email)
                || !FirebaseAuth.isPassword(email, credential.password)) {
            return Tasks.forException(new Exception("The credential does not match this user."));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String password) {
        FirebaseAuth.changePassword(email, password);
        return Tasks.forResult(null);
    }
}
