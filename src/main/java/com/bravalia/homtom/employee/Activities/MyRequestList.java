/*
 * Lists the keys of one employee's leave requests, for the employee given by the intent extra
 * emp_code, as seen by the signed-in employee whose code comes from preferences. When the design
 * extra is "HR" it reads Root/Leave/HR/<emp_code>, and otherwise
 * Root/Leave/Reporting/<EmpCode>/<emp_code>. Each onStart reloads the keys and installs a new
 * MyRequestListAdapter built from them, both codes and design. The same lifecycle reports status
 * 1, 2 and 3 to the Ocean singleton as MarkAttandenceActivity does.
 */
package com.bravalia.homtom.employee.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Adapters.MyRequestListAdapter;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.R;

import java.util.ArrayList;
import java.util.List;

public class MyRequestList extends AppCompatActivity {
    Handler handler = new Handler();
    RecyclerView mRequestList;
    /**
     * Request keys from the last load, cleared at the start of each load and handed to the
     * adapter.
     */
    List<String> list = new ArrayList<>();
    DatabaseReference mRootRef;
    MyRequestListAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * EmpCode is the signed-in employee from preferences; emp_code and design come from the
     * intent.
     */
    String EmpCode,design,emp_code;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_my_request_list );
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
        EmpCode = prefs.getString("empcode", null);
        emp_code = getIntent().getStringExtra("emp_code");
        Toast.makeText( MyRequestList.this,emp_code,Toast.LENGTH_SHORT ).show();

        design = getIntent().getStringExtra("design");
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(emp_code+" Leave Request");

        getWindow().setStatusBarColor(ContextCompat.getColor(MyRequestList.this,android.R.color.background_dark));
        mRequestList=findViewById( R.id.myrequest_list );
        mRootRef = FirebaseDatabase.getInstance().getReference().child("Root");


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if ( item.getItemId() == android.R.id.home ) {
            onBackPressed();
        }
        return super.onOptionsItemSelected( item );
    }
    /**
     * Requires design to be non-null, since it is compared before any read.
     */
    private void AddData(){

        list.clear();
        DatabaseReference ref;
        if(design.equals( "HR" ))
        {
             ref = FirebaseDatabase.getInstance().getReference().child( "Root" ).child( "Leave" ).child( "HR" ).child( emp_code);
        }
        else{
             ref = FirebaseDatabase.getInstance().getReference().child("Root").child( "Leave" ).child( "Reporting" ).child( EmpCode ).child( emp_code );
        }
        // A one-time read; onStart loads it again, so a request decided meanwhile shows as it is now.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty or missing node still installs an adapter, with an empty list,
                // replacing the previous one.
                if(dataSnapshot.hasChildren()) {
                    // Only the child keys are collected, in the order the snapshot returns them.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String requestKey = ds.getKey();
                        list.add(requestKey);

                    }
                }
                // A new adapter and layout manager are created on every load rather than
                // refreshing the old adapter.
                mAdapter = new MyRequestListAdapter(list,EmpCode,design,emp_code,MyRequestList.this );
                mLayoutManager = new LinearLayoutManager(MyRequestList.this);
                mRequestList.setHasFixedSize(true);
                mRequestList.setLayoutManager(mLayoutManager);
                mRequestList.setAdapter(mAdapter);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Cancels a pending status 2 from onStop, then reports status 1 and reloads the list.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status=1;
        Ocean.getInstance().setStatus( EmpCode );

        AddData();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Status 2 is written 20 s after stop, unless onStart or onDestroy removes it first.
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                Ocean.getInstance().status=2;
                Ocean.getInstance().setStatus( EmpCode );
            }
        }, 20000);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing first keeps a pending status 2 from overwriting the status 3 written below.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status=3;
        Ocean.getInstance().setStatus( EmpCode );

    }
}
