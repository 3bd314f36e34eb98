package com.bravalia.homtom.employee.Models;

import com.google.firebase.database.FirebaseDatabase;

/**
 * Holds the app's presence status for this process: 1 started, 2 stopped, 3 destroyed. Screens set
 * status and then call setStatus with the signed-in code, which publishes it at
 * Root/Status/<empCode> (kept out of Root/Employee, whose children are read as employees).
 */
public class Ocean {
    private static Ocean instance;
    public int status;

    private Ocean() {
    }

    public static synchronized Ocean getInstance() {
        if (instance == null) {
            instance = new Ocean();
        }
        return instance;
    }

    public void setStatus(String empCode) {
        // Nobody signed in: nothing to publish.
        if (empCode == null) {
            return;
        }
        FirebaseDatabase.getInstance().getReference().child("Root").child("Status").child(empCode).setValue(status);
    }
}
