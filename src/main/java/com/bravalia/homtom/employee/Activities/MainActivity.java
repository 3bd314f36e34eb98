/*
 * Holds HR's screens in one content area. onCreate resolves the employee code and shows the
 * dashboard with the code and image as arguments. Menu items either swap a new fragment into
 * main_content or start another activity. Every swap goes through showFragment, which replaces the
 * previous fragment without adding to a back stack.
 */
package com.bravalia.homtom.employee.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.bravalia.homtom.employee.Fragments.AttandenceMark;
import com.bravalia.homtom.employee.Fragments.AttendanceSheet;
import com.bravalia.homtom.employee.Fragments.Dashboard;
import com.bravalia.homtom.employee.Fragments.EmpLeaveDetail;
import com.bravalia.homtom.employee.Fragments.LastActivity;
import com.bravalia.homtom.employee.Fragments.LeaveDetail;
import com.bravalia.homtom.employee.Fragments.LeaveFragment;
import com.bravalia.homtom.employee.Fragments.ShowProfile;
import com.bravalia.homtom.employee.R;

/**
 * HR's home. Shows Dashboard first in main_content; the options menu opens every HR screen. Each
 * fragment gets "from" = "main", which makes it set its title through setActionBarTitle.
 */
public class MainActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    /**
     * Taken from preferences first, with the launching intent's "empCode" extra as a fallback.
     */
    String EmpCode;
    String image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Dashboard");

        EmpCode = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("empcode", null);
        if (EmpCode == null) {
            EmpCode = getIntent().getStringExtra("empCode");
        }
        // Comes only from the intent and is passed on only to the dashboard.
        image = getIntent().getStringExtra("image");

        // After a recreation the fragment manager brings back the screen that was shown.
        if (savedInstanceState == null) {
            showDashboard();
        }
    }

    /**
     * Public so that fragments can set the title; it does nothing when there is no action bar.
     */
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * A new Dashboard is built on each call, so choosing it from the menu reloads it with fresh
     * arguments.
     */
    private void showDashboard() {
        Dashboard dashboard = new Dashboard();
        Bundle bundle = new Bundle();
        bundle.putString("from", "main");
        bundle.putString("emp_code", EmpCode);
        bundle.putString("image", image);
        dashboard.setArguments(bundle);
        showFragment(dashboard);
    }

    /**
     * Gives these fragments only "from", with no employee code or image.
     */
    private void showFromMain(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "main");
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * With no back stack, back leaves MainActivity instead of returning to the previous fragment.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus are inflated into the same menu, so HR gets its own items plus the employee
        // items, and all are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        getMenuInflater().inflate(R.menu.employee_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Rebuilds the dashboard even if it is already on show.
        if (id == R.id.action_dashboard) {
            showDashboard();
            return true;
        }
        if (id == R.id.action_mark_attendance) {
            showFromMain(new AttandenceMark());
            return true;
        }
        if (id == R.id.action_request_leave) {
            showFromMain(new LeaveFragment());
            return true;
        }
        if (id == R.id.action_leave_detail) {
            showFromMain(new LeaveDetail());
            return true;
        }
        if (id == R.id.action_emp_leave_detail) {
            showFromMain(new EmpLeaveDetail());
            return true;
        }
        if (id == R.id.action_attendance_sheet) {
            showFromMain(new AttendanceSheet());
            return true;
        }
        if (id == R.id.action_activity_log) {
            showFromMain(new LastActivity());
            return true;
        }
        if (id == R.id.action_profile) {
            showFromMain(new ShowProfile());
            return true;
        }
        // The items from employee_menu start the same activities that EmployeeActivity starts for
        // them.
        if (id == R.id.action_leave_requests) {
            startActivity(new Intent(MainActivity.this, EmpLeaveRequestActivity.class));
            return true;
        }
        if (id == R.id.action_request_list) {
            startActivity(new Intent(MainActivity.this, RequestListActivity.class));
            return true;
        }
        if (id == R.id.action_reporting) {
            startActivity(new Intent(MainActivity.this, ReportingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
