package com.bravalia.homtom.employee;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** What the leave jobs share: the people they run with, and the user's moves on pickers, dialogs and lists. */
public abstract class LeaveJobTest extends AppTest {

    /** An employee record as the profile form leaves it, with leave balances. */
    protected static Map<String, Object> employee(String name, String department, String rCode) {
        return map("Name", name, "Email", name.toLowerCase() + "@example.com", "Designation", department + " Executive",
                "Department", department, "Location", "Pune", "Number", "9000000000", "DOJ", "01/01/2020",
                "DOB", "01/01/1990", "Image", "default", "R_code", rCode, "Block", "NO",
                "ID", "id-" + name, "TokenID", "token-" + name,
                "Leave", map("Casual Leave", "3", "Sick Leave", "2", "Earned Leave", "4", "Marriage Leave", "1",
                        "Maternity Leave", "0", "Paternity Leave", "0"));
    }

    /** HR (004), the reporting officer (001, "Omkar") and their people; the code is signed in on this device. */
    protected static void people(String signedInCode, Map<String, Object> signedInRecord) {
        ref("Root/Employee/004").setValue(employee("Hema", "HR", "001"));
        ref("Root/Employee/001").setValue(employee("Omkar", "MANAGEMENT", "001"));
        ref("Root/Employee/" + signedInCode).setValue(signedInRecord);
        signedIn(signedInCode, "1");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("user" + signedInCode + "@example.com", "secret");
        idle();
    }

    /** A stored request without its server time (each copy gets its own). */
    protected static Map<?, ?> withoutTime(Object request) {
        Map<?, ?> copy = new java.util.HashMap<>((Map<?, ?>) request);
        copy.remove("time");
        return copy;
    }

    protected static View viewOf(AppCompatActivity activity, int container) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
        return fragment.getView();
    }


    /** Presses a button of the SweetAlertDialog shown last. */
    protected static Dialog pressOnSweetDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        idle();
        return dialog;
    }

    protected static View row(Activity activity, RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
