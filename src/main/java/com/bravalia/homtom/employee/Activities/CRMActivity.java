/*
 * Shows the signed-in employee's saved day plans as a scrolling list. onCreate reads the employee
 * code from preferences, attaches an adapter with no rows, then reads the employee's plan node
 * once. The callback refills the two parallel lists, dates and plans, and notifies the inner
 * adapter, which reads both lists by position. If no code is stored, no query runs and the list
 * stays empty.
 */
package com.bravalia.homtom.employee.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.R;

import java.util.ArrayList;

/**
 * ShowProfile's CRM entry (department SALES). Lists the signed-in employee's day plans from
 * Root/EmployeePlan/<code>/<date>/plan, each as its date and plan.
 */
public class CRMActivity extends AppCompatActivity {
    private RecyclerView mPlanList;
    String EmpCode;
    /**
     * Parallel to plans: index i of both lists belongs to the same day, so they must always be
     * added to and cleared together.
     */
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<String> plans = new ArrayList<>();
    PlanAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_list);
        // Null when no code has been stored; the query below is then skipped.
        EmpCode = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("empcode", null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Plans");

        mPlanList = (RecyclerView) findViewById(R.id.request_list);
        mPlanList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before any data arrives, so it starts with zero rows and only
        // fills in after onDataChange.
        mAdapter = new PlanAdapter();
        mPlanList.setAdapter(mAdapter);

        if (EmpCode != null) {
            // A single-value listener reads the node once and gets no later updates; each child of
            // the snapshot is one day.
            FirebaseDatabase.getInstance().getReference().child("Root").child("EmployeePlan").child(EmpCode)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Clearing first means a second delivery replaces the rows instead of
                            // appending duplicates.
                            dates.clear();
                            plans.clear();
                            // Each child key is a date (yyyy-MM-dd); days without a "plan" are left out.
                            for (DataSnapshot day : dataSnapshot.getChildren()) {
                                // Both a missing key and a null value skip the day. Example: three
                                // day nodes where the middle one has no plan give two rows, at
                                // positions 0 and 1.
                                if (day.hasChild("plan") && day.child("plan").getValue() != null) {
                                    dates.add(day.getKey());
                                    plans.add(day.child("plan").getValue().toString());
                                }
                            }
                            // Whole-list refresh, since the lists were rebuilt from scratch.
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class PlanAdapter extends RecyclerView.Adapter<PlanViewHolder> {
        @NonNull
        @Override
        public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.crm_plan_item, parent, false);
            return new PlanViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
            // The same position indexes both lists, which relies on them staying aligned.
            holder.date.setText(dates.get(position));
            holder.plan.setText(plans.get(position));
        }

        @Override
        public int getItemCount() {
            // The row count comes from dates alone, so plans must never be shorter.
            return dates.size();
        }
    }

    /**
     * Caches the row's two text views so binding does not look them up again.
     */
    static class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView date, plan;

        PlanViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.plan_date);
            plan = itemView.findViewById(R.id.plan_text);
        }
    }
}
