/*
 * Reads the "from" extra, picks a toolbar title from it, and fills one list using Dashboard's
 * static lists as they stand when the screen is created. The choice of adapter and the title both
 * hang on the same value, so they always agree.
 */
package com.bravalia.homtom.employee.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bravalia.homtom.employee.Adapters.PresentListAdapter;
import com.bravalia.homtom.employee.Adapters.RequestListAdapter;
import com.bravalia.homtom.employee.Fragments.Dashboard;
import com.bravalia.homtom.employee.R;

/**
 * Opened by Dashboard's count cards with "from" = "present", "absent", "leave" or "left". Lists
 * the matching one of Dashboard's static lists.
 */
public class EmpActivity extends AppCompatActivity {
    private RecyclerView mList;
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_list);
        // A missing extra becomes "present", so every later equals call runs on a non-null string.
        from = getIntent().getStringExtra("from");
        if (from == null) {
            from = "present";
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title(from));

        mList = (RecyclerView) findViewById(R.id.request_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        // Only "absent" gets the simpler adapter. Every other value, including "leave", "left" and
        // any unknown string, goes to PresentListAdapter with all four lists and the value of
        // from.
        if (from.equals("absent")) {
            // Rows use the absent_list layout; a tap offers to dial the employee.
            mList.setAdapter(new RequestListAdapter(this, Dashboard.absent_list));
        } else {
            mList.setAdapter(new PresentListAdapter(this, Dashboard.empPlan, Dashboard.absent_list,
                    Dashboard.onLeave_list, Dashboard.left_list, from));
        }
    }

    /**
     * Unknown values fall through to "Present Employees". Example: "leave" gives "On Leave", while
     * "xyz" gives "Present Employees".
     */
    private String title(String from) {
        if (from.equals("absent")) {
            return "Absent Employees";
        }
        if (from.equals("leave")) {
            return "On Leave";
        }
        if (from.equals("left")) {
            return "Left Employees";
        }
        return "Present Employees";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
