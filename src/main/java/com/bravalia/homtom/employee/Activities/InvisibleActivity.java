/*
 * A screen with no layout of its own, whose only content is a list dialog. A pick starts the
 * matching activity, and the dialog's dismissal then finishes this screen.
 */
package com.bravalia.homtom.employee.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.bravalia.homtom.employee.R;

/**
 * ShowProfile's management entry. A translucent screen that only shows a dialog choosing a
 * management screen, opens it and finishes.
 */
public class InvisibleActivity extends AppCompatActivity {
    /**
     * The order matters: index 1 opens RemoveEmployee, 2 opens LocationDownload, and 0 falls to
     * ManagementActivity.
     */
    private static final String[] SCREENS = {"Attendance", "Remove Employee", "Location Download"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(InvisibleActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Management");
        builder.setItems(SCREENS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // The final else covers index 0.
                if (which == 1) {
                    intent = new Intent(InvisibleActivity.this, RemoveEmployee.class);
                } else if (which == 2) {
                    intent = new Intent(InvisibleActivity.this, LocationDownload.class);
                } else {
                    intent = new Intent(InvisibleActivity.this, ManagementActivity.class);
                }
                startActivity(intent);
            }
        });
        // Back or a touch outside also dismisses the dialog and so finishes the screen.
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // Picking a screen or cancelling both dismiss the dialog, and this screen goes with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The chosen activity was already started in onClick, since a list item's click
                // listener runs before the dialog is dismissed.
                finish();
            }
        });
        dialog.show();
    }
}
