/*
 * Keeps a row of tabs and a content area in step. Selecting a tab calls showPage, which builds a
 * new fragment for that page and replaces the content. currentPage records the page on show; it
 * blocks reloading the same page and is saved across recreation. Tabs are added and restored
 * before the listener is attached, so setup never triggers an extra fragment swap. Fragments can
 * jump to a page through switchFragment.
 */
package com.bravalia.homtom.employee.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.bravalia.homtom.employee.Fragments.AttandenceMark;
import com.bravalia.homtom.employee.Fragments.LastActivity;
import com.bravalia.homtom.employee.Fragments.LeaveDetail;
import com.bravalia.homtom.employee.Fragments.NewLeaveFragment;
import com.bravalia.homtom.employee.Fragments.ShowProfile;
import com.bravalia.homtom.employee.R;

/**
 * Home of every department but HR. Its pages are tabs: 0 AttandenceMark, 1 LeaveDetail,
 * 2 NewLeaveFragment, 3 LastActivity, 4 ShowProfile, shown without a "from" argument. The options
 * menu opens the request lists and the team screen.
 */
public class EmployeeActivity extends AppCompatActivity {
    /**
     * The index is at once the tab position, the page number and the switch case in showPage, so
     * order must match in all three.
     */
    private static final String[] PAGES = {"Attendance", "Leave Detail", "Apply Leave", "Activity Log", "Profile"};
    private Toolbar mToolbar;
    private TabLayout mTabs;
    /**
     * -1 means nothing is shown yet, so the first showPage(0) is not skipped by the same-page
     * check.
     */
    private int currentPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);
        mToolbar = (Toolbar) findViewById(R.id.employee_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(PAGES[0]);

        mTabs = (TabLayout) findViewById(R.id.employee_tabs);
        // The first tab added becomes selected on its own; no listener is attached yet, so this
        // does not call showPage.
        for (String page : PAGES) {
            mTabs.addTab(mTabs.newTab().setText(page));
        }

        if (savedInstanceState == null) {
            // A fresh start shows page 0 directly, since no tab event will do it.
            showPage(0);
        } else {
            // The fragment manager has already brought back the page that was shown.
            currentPage = savedInstanceState.getInt("page", 0);
            // Runs before the listener exists, so selecting the tab does not build a second
            // fragment over the restored one.
            selectTab(currentPage);
            getSupportActionBar().setTitle(PAGES[currentPage]);
        }

        // Attached last so that only user selections and switchFragment reach showPage.
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the tab and title after recreation.
        outState.putInt("page", currentPage);
    }

    /**
     * Shows page n (LeaveFragment and NewLeaveFragment switch to 1 after a request).
     */
    public void switchFragment(int n) {
        // If the tab was not selected, selecting it fires onTabSelected, which shows the page; the
        // direct showPage then returns at the currentPage check. If the tab was already selected,
        // the direct call does the work.
        selectTab(n);
        showPage(n);
    }

    private void selectTab(int n) {
        TabLayout.Tab tab = mTabs.getTabAt(n);
        // Skipping an already selected tab avoids a reselect and its callback; a null tab comes
        // from an out-of-range index.
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    private void showPage(int n) {
        // Example: asking for 7, or for the page already shown, returns without any change.
        if (n == currentPage || n < 0 || n >= PAGES.length) {
            return;
        }
        Fragment fragment;
        switch (n) {
            case 1:
                fragment = new LeaveDetail();
                break;
            case 2:
                fragment = new NewLeaveFragment();
                break;
            case 3:
                fragment = new LastActivity();
                break;
            case 4:
                fragment = new ShowProfile();
                break;
            // Case 0 lands here.
            default:
                fragment = new AttandenceMark();
                break;
        }
        // Set before committing, so that a tab event fired while this page is still loading sees
        // it as the current page.
        currentPage = n;
        getSupportActionBar().setTitle(PAGES[n]);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replace drops the previous page's fragment; with no back stack, back leaves the
        // activity.
        fragmentTransaction.replace(R.id.employee_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.employee_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu items start separate activities and leave the current page unchanged.
        if (id == R.id.action_leave_requests) {
            startActivity(new Intent(EmployeeActivity.this, EmpLeaveRequestActivity.class));
            return true;
        }
        if (id == R.id.action_request_list) {
            startActivity(new Intent(EmployeeActivity.this, RequestListActivity.class));
            return true;
        }
        if (id == R.id.action_reporting) {
            startActivity(new Intent(EmployeeActivity.this, ReportingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
