// Stand-in for Firebase Realtime Database (not served here): a failed read. The in-memory
// database never fails, so nothing hands one out; listeners still name the type.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
