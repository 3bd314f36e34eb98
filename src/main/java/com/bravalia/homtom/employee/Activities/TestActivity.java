/*
 * Shows the activity_test layout and sets the status bar to the platform's dark background color,
 * a window call that needs API 21, hence the LOLLIPOP requirement.
 */
package com.bravalia.homtom.employee.Activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.bravalia.homtom.employee.R;

public class TestActivity extends AppCompatActivity {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.background_dark));

    }
}
