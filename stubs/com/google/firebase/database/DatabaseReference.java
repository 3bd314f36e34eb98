// Stand-in for Firebase Realtime Database (not served here): a path in the in-memory tree.
// Writes apply at once and hand back a successful Task.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    /** A path below this one; it may hold '/', but none of . # $ [ ]. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        if (pathString.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid Firebase Database path: " + pathString
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
        StringBuilder sb = new StringBuilder(path);
        for (String s : FirebaseDatabase.segments(pathString)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(s);
        }
        return new DatabaseReference(sb.toString());
    }

    /** A child with a new unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    /**
     * Stores a String, a number, a Boolean or a Map (its entries become children), or deletes
     * with null. ServerValue.TIMESTAMP becomes the current time in ms.
     */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** The last part of the path; null for the root. */
    public String getKey() {
        int slash = path.lastIndexOf('/');
        return path.isEmpty() ? null : path.substring(slash + 1);
    }
}
