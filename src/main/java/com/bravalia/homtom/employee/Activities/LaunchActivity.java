package com.bravalia.homtom.employee.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Launcher. Reads the "ProfileStatus" preferences and opens the right screen: SignInActivity when
 * nobody is signed in (no stored code, or no Firebase user), EmployeeProfileActivity while the
 * profile is incomplete ("0"), otherwise the employee's home (MainActivity for department HR,
 * EmployeeActivity for any other). Then it finishes.
 */
public class LaunchActivity extends AppCompatActivity {

    /**
     * The day's attendance marking state reported by the attendance screens: "0" entered, "1"
     * left. Null until one of them reports.
     */
    public static String MarkAttendance = null;

    String EmpCode;
    String profile;

    public static void SetMarkAttendance(String mark) {
        MarkAttendance = mark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
        EmpCode = prefs.getString("empcode", null);
        profile = prefs.getString("profile", null);
        // SignInActivity stores both before it starts this screen; its extras are only a fallback.
        if (EmpCode == null && getIntent() != null) {
            EmpCode = getIntent().getStringExtra("empCode");
            profile = getIntent().getStringExtra("profile_status");
        }

        if (EmpCode == null || profile == null || FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(LaunchActivity.this, SignInActivity.class));
            finish();
            return;
        }
        if (profile.equals("0")) {
            Intent intent = new Intent(LaunchActivity.this, EmployeeProfileActivity.class);
            intent.putExtra("empCode", EmpCode);
            startActivity(intent);
            finish();
            return;
        }
        OpenHome(EmpCode);
    }

    /**
     * Same decision as EmployeeProfileActivity: only department "HR" goes to MainActivity (with the
     * profile extras), every other department to EmployeeActivity.
     */
    private void OpenHome(final String empcode) {
        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(empcode)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String department = valueOf(dataSnapshot, "Department");
                        if ("HR".equals(department)) {
                            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                            intent.putExtra("empCode", empcode);
                            intent.putExtra("name", valueOf(dataSnapshot, "Name"));
                            intent.putExtra("email", valueOf(dataSnapshot, "Email"));
                            intent.putExtra("number", valueOf(dataSnapshot, "Number"));
                            intent.putExtra("designation", valueOf(dataSnapshot, "Designation"));
                            intent.putExtra("image", valueOf(dataSnapshot, "Image"));
                            intent.putExtra("emp_code", empcode);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(LaunchActivity.this, EmployeeActivity.class));
                        }
                        finish();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        startActivity(new Intent(LaunchActivity.this, SignInActivity.class));
                        finish();
                    }
                });
    }

    private static String valueOf(DataSnapshot dataSnapshot, String key) {
        if (dataSnapshot.hasChild(key) && dataSnapshot.child(key).getValue() != null) {
            return dataSnapshot.child(key).getValue().toString();
        }
        return null;
    }
}
