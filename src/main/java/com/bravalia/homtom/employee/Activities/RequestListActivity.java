/*
 * Lists leave requests under Root/LeaveList/<code> for the employee code saved in the
 * "ProfileStatus" preferences, ordered by each entry's "time" child. Each row's key is the
 * requesting employee's code: one read of Root/Employee/<key> fills name, designation, number and
 * image, and one read of Root/Leave/HR/<key> fills status and dates from that employee's last
 * leave entry. Rows use Dashboard's view holder with R.layout.dasboard_list, and each read checks
 * the holder's tag before writing. The lifecycle methods set a status through Ocean, with the
 * stopped state sent 20 seconds after onStop.
 */
package com.bravalia.homtom.employee.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Adapters.RequestListAdapter;
import com.bravalia.homtom.employee.Fragments.Dashboard;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.Models.Requests;
import com.bravalia.homtom.employee.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RequestListActivity extends AppCompatActivity {
    /**
     * Holds the delayed status runnable from onStop; onStart and onDestroy remove all of its
     * pending callbacks.
     */
    Handler handler = new Handler();
    private RecyclerView mRequestList;
    LinearLayoutManager mLayoutManager;
    RequestListAdapter mAdapter;
    /**
     * Listens to the LeaveList query until onDestroy calls cleanup().
     */
    FirebaseRecyclerAdapter<Requests, Dashboard.MyViewHolder> myAdapter;
    DatabaseReference mRootRef;
    String department;
    List<String> list = new ArrayList<>();
    String from = null;
    String EmpCode;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_list);
        // Must be read before the query is built, since it names the LeaveList child and is also
        // passed to Ocean.setStatus.
        EmpCode = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("empcode", null);
        if (getIntent() != null) {
            // from holds the caller's "from" extra, or null when none was given.
            from = getIntent().getStringExtra("from");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Leave Request");
        getWindow().setStatusBarColor(
                ContextCompat.getColor(this, android.R.color.background_dark));
        mRequestList = (RecyclerView) findViewById(R.id.request_list);
        mRootRef = FirebaseDatabase.getInstance().getReference().child("Root");
        mRequestList = (RecyclerView) findViewById(R.id.request_list);
        mRequestList.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(this);
        mRequestList.setLayoutManager(mLayoutManager);
        mRequestList.setHasFixedSize(true);

        // orderByChild("time") sorts the entries by their time value, ascending, and the adapter
        // shows them in that order.
        Query query = mRootRef.child("LeaveList").child(EmpCode).orderByChild("time");
        myAdapter = new FirebaseRecyclerAdapter<Requests, Dashboard.MyViewHolder>(
                Requests.class,
                R.layout.dasboard_list,
                Dashboard.MyViewHolder.class,
                query
        ) {
            @Override
            protected void populateViewHolder(final Dashboard.MyViewHolder myViewHolder, final Requests model, final int position) {
                // Key of the LeaveList entry, used as the employee code for both reads below.
                final String Code = getRef(position).getKey();
                // The type comes from the Requests model at once; the other fields wait for the
                // two reads.
                myViewHolder.setType(model.getType());
                // The holder may be bound to another row before the reads answer, so each read
                // writes only while the holder still shows this row.
                myViewHolder.itemView.setTag(Code);
                mRootRef.child("Employee").child(Code).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChildren() && Code.equals(myViewHolder.itemView.getTag())) {
                            // Each field read here must exist in the employee record, as
                            // toString() is called on every value.
                            String name = dataSnapshot.child("Name").getValue().toString();
                            String designation = dataSnapshot.child("Designation").getValue().toString();
                            String number = dataSnapshot.child("Number").getValue().toString();
                            String image = dataSnapshot.child("Image").getValue().toString();
                            myViewHolder.setName(name);


                            myViewHolder.setImage(image);
                            myViewHolder.setDesign(designation);
                            myViewHolder.setNumber(number);


                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
                mRootRef.child("Leave").child("HR").child(Code).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChildren() && Code.equals(myViewHolder.itemView.getTag())) {
                            // Latest leave entry is the last child (numeric keys sort in number
                            // order; a cancelled or rejected one leaves a gap)
                            long index = 0;
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                index = Long.parseLong(ds.getKey());
                            }
                            String status = dataSnapshot.child(String.valueOf(index)).child("status").getValue().toString();
                            String end = dataSnapshot.child(String.valueOf(index)).child("end").getValue().toString();
                            String start = dataSnapshot.child(String.valueOf(index)).child("start").getValue().toString();
                            myViewHolder.setStatus(status);
                            myViewHolder.setStartDate(start);
                            myViewHolder.setEndDate(end);

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }

        };
        mRequestList.setAdapter(myAdapter);

    }


    /**
     * Holder for a layout with s_pic, l_name, l_seen and l_desc views; setType and setName both
     * write R.id.l_name, so whichever is called last is shown.
     */
    public static class RequestViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public RequestViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
        }


        /**
         * Loads the image URL with Picasso and shows R.drawable.avtar until it loads; ctx is not
         * used.
         */
        public void setImage(Context ctx, String image) {
            CircleImageView circleImageView = (CircleImageView) mView.findViewById(R.id.s_pic);
            Picasso.get().load(image).placeholder(R.drawable.avtar).into(circleImageView);
        }

        public void setType(String type) {
            TextView post = (TextView) mView.findViewById(R.id.l_name);
            post.setText(type);
        }

        public void setName(String name) {
            TextView post = (TextView) mView.findViewById(R.id.l_name);
            post.setText(name);
        }

        /**
         * true hides l_seen; false shows it.
         */
        public void setSeen(boolean read) {
            TextView post = (TextView) mView.findViewById(R.id.l_seen);
            if (read) {
                post.setVisibility(View.GONE);
            } else {
                post.setVisibility(View.VISIBLE);

            }
        }

        public void setDiscreption(String description) {
            TextView post = (TextView) mView.findViewById(R.id.l_desc);
            post.setText(description);
        }

        public void setImage(String image) {
        }
    }

    /**
     * Appends every key under LeaveList/<EmpCode> to list, then reads the employee's Department
     * into department. The outer listener stays registered, so it runs again on each change to that
     * node.
     */
    private void listData() {
        // The list is cleared only here, once per call; later change events on the listener append
        // to the same list.
        list.clear();
        FirebaseDatabase.getInstance().getReference().child("Root").child("LeaveList").child(EmpCode)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChildren()) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                list.add(snapshot.getKey());
                            }
                            FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(EmpCode)
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // The department comes from the code saved in the
                                            // preferences, not from any LeaveList entry.
                                            department = dataSnapshot.child("Department").getValue().toString();

                                            // Looks up the list view and root reference again, and
                                            // gives the list a new LinearLayoutManager on each
                                            // Department read.
                                            mRequestList = (RecyclerView) findViewById(R.id.request_list);
                                            mRootRef = FirebaseDatabase.getInstance().getReference().child("Root");
                                            mLayoutManager = new LinearLayoutManager(RequestListActivity.this);
                                            mRequestList.setHasFixedSize(true);
                                            mRequestList.setLayoutManager(mLayoutManager);

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });


                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runnable fires 20 s after the stop unless onStart or onDestroy cancels it.
        handler.postDelayed(new Runnable() {
            public void run() {
                Ocean.getInstance().status = 2;
                Ocean.getInstance().setStatus(EmpCode);
            }
        }, 20000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // myAdapter is created in onCreate, so it exists by now; cleanup() stops its query
        // listener.
        myAdapter.cleanup();
        // Status 3 is set at once, without the handler delay.
        Ocean.getInstance().status = 3;
        Ocean.getInstance().setStatus(EmpCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Drops any status runnable still pending from onStop before setting status 1.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status = 1;
        Ocean.getInstance().setStatus(EmpCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow acts as a back press; the item is still passed to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
