/*
 * Lists an employee's recent leave requests from Firebase Realtime Database, newest first, and
 * opens LeaveApprove for the one tapped. onStart reads the employee code from preferences and
 * queries Root/LeaveList/<code>. It binds each entry through a FirebaseRecyclerAdapter into
 * MyViewHolder, and each row also needs a separate one-off read of Root/Employee/<key>. Each
 * lifecycle step reports a status through the Ocean singleton: onStart reports 1, onStop reports 2
 * after a delay and onDestroy reports 3. The shared Handler lets onStart and onDestroy cancel the
 * delayed report from onStop.
 */
package com.bravalia.homtom.employee.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.Models.Requests;
import com.bravalia.homtom.employee.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class EmpLeaveRequestActivity extends AppCompatActivity {
    /**
     * Holds only the delayed status report posted in onStop, so clearing all its callbacks cancels
     * just that report.
     */
    Handler handler = new Handler();
    private DatabaseReference mdatabase;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecylerview;
    /**
     * The first three are overwritten by every row's profile lookup, and each row reads them
     * straight back inside the same callback. EmpCode is set in onStart and used by the click
     * handlers and every status report.
     */
    String name,design, depart,EmpCode;
    /** Built on every start and cleaned up on every stop, so one query listener at a time. */
    FirebaseRecyclerAdapter<Requests, MyViewHolder> fbra;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_leave_request);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Request List");
        getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.background_dark));

        mdatabase= FirebaseDatabase.getInstance().getReference().child("Root");
        mRecylerview= (RecyclerView) findViewById(R.id.request);

        mRecylerview.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts the last adapter position at the top. The query
        // returns entries in ascending time, so the highest time value shows first.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        mRecylerview.setLayoutManager(mLayoutManager);

        mRecylerview.setHasFixedSize(true);
        mRecylerview.setItemViewCacheSize(20);
        mRecylerview.setDrawingCacheEnabled(true);
        mRecylerview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cancels a status-2 report still pending from an earlier onStop, so a quick return does
        // not report 2 after the 1 below.
        handler.removeCallbacksAndMessages(null);
        SharedPreferences profile_pref= getApplicationContext().getSharedPreferences("ProfileStatus", MODE_PRIVATE);
        // The employee code saved in ProfileStatus picks which LeaveList branch is read.
        EmpCode=profile_pref.getString("empcode", null);

        // The shared Ocean field is assigned before setStatus is called with the code; onStop and
        // onDestroy repeat this pair with 2 and 3.
        Ocean.getInstance().status=1;
        Ocean.getInstance().setStatus(EmpCode);

        // Ordering by time then keeping the last 50 gives the 50 entries with the largest time
        // values. With 60 entries, the 10 oldest are left out.
        Query query = mdatabase.child("LeaveList").child(EmpCode).orderByChild("time").limitToLast(50);

            fbra=new FirebaseRecyclerAdapter<Requests, MyViewHolder>(Requests.class,R.layout.leave_list1,
                    MyViewHolder.class,
                    query) {
                @Override
                protected void populateViewHolder(final MyViewHolder viewHolder, final Requests model, int position) {
                    // Each LeaveList child is keyed by the requester's code, so this key is also
                    // the path to their Employee record.
                    final String emp_code=getRef(position).getKey();

                    // A fresh one-off read runs on every bind, so the row fills in asynchronously.
                    // If the record has no children, a recycled row keeps the text and image from
                    // its previous binding.
                    mdatabase.child("Employee").child(emp_code).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if(dataSnapshot.hasChildren()) {
                                name=dataSnapshot.child("Name").getValue().toString();
                                design=dataSnapshot.child("Designation").getValue().toString();
                                depart=dataSnapshot.child("Department").getValue().toString();
                                dataSnapshot.child("Number").getValue().toString();
                                String img=dataSnapshot.child("Image").getValue().toString();
                                viewHolder.setName(name);
                                // Seen and type come from the leave entry itself, while the name,
                                // code and image come from the Employee record.
                                viewHolder.setSeen(model.getSeen());
                                viewHolder.setCode(emp_code);
                                viewHolder.setImage(img);
                                viewHolder.setType(model.getType());
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Marking the entry seen changes data under the adapter's query. The
                            // adapter rebinds this row, and setSeen(true) then hides its
                            // indicator.
                            FirebaseDatabase.getInstance().getReference().child("Root").child("LeaveList").child(EmpCode)
                                    .child(emp_code)
                                    .child("seen").setValue(true);

                            // The requester's record is read again at tap time, so the next screen
                            // gets the current name and email rather than the row's text.
                            FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(emp_code)
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // Without the employee's name and email there is no one to answer.
                                            if (!dataSnapshot.hasChild("Name") || !dataSnapshot.hasChild("Email")) {
                                                return;
                                            }
                                            String name=dataSnapshot.child("Name").getValue().toString();
                                            String email=dataSnapshot.child("Email").getValue().toString();


                                            // LeaveApprove receives the requester's code, name and
                                            // email as extras.
                                            Intent fintent=new Intent(EmpLeaveRequestActivity.this, LeaveApprove.class);
                                            fintent.putExtra("emp_code",emp_code);
                                            fintent.putExtra("name",name);
                                            fintent.putExtra("email",email);
                                            startActivity(fintent);

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });

                        }
                    });

                }
            };
            mRecylerview.setAdapter(fbra);

    }

    /**
     * Every setter looks up its view with findViewById on each call instead of caching it in the
     * holder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void setType(String type){
            TextView types=(TextView) itemView.findViewById(R.id.end);
            types.setText(type);
        }

        public void setImage(String img){
            CircleImageView simg=(CircleImageView) itemView.findViewById(R.id.s_pic);
            // The value "default" leaves the current image untouched. Any other value is loaded by
            // Picasso, which shows the avatar placeholder until the load completes.
            if(!img.equals("default")){
                Picasso.get().load(img).fit().centerCrop().placeholder(R.drawable.avtar).into(simg);
            }
        }

        public void setDesign(String desig){
            TextView sdesig=(TextView) itemView.findViewById(R.id.l_desc);
            sdesig.setText(desig);
        }

        public void setName(String nm){
            TextView snm=(TextView) itemView.findViewById(R.id.l_name);
            snm.setText(nm);
        }

        public void setNumber(String no){
            TextView sno=(TextView) itemView.findViewById(R.id.emp_number);
            sno.setText(no);
        }

        public void setSeen(boolean seen){
            ImageView sseen=(ImageView) itemView.findViewById(R.id.l_seen);
            // A seen entry hides the indicator, and an unseen one shows it.
            if(seen){
                sseen.setVisibility(View.GONE);
            }else {
                sseen.setVisibility(View.VISIBLE);
            }
        }

        public void setCode(String code){
            TextView tvcode=(TextView) itemView.findViewById(R.id.ccd);
            tvcode.setText(code);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This depends on onStart having built fbra first. Cleaning up here stops the query
        // listener while the activity is hidden.
        fbra.cleanup();
        // The 20000 ms delay is cancelled if the activity restarts or is destroyed in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Ocean.getInstance().status=2;
                Ocean.getInstance().setStatus(EmpCode);
            }
        },20000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending report first keeps a delayed status 2 from firing after the status
        // 3 set below.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status=3;
        Ocean.getInstance().setStatus(EmpCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate acts like the back button.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
