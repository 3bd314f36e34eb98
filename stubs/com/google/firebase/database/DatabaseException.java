// Stand-in for Firebase Realtime Database (not served here): what a bad path or value throws.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
