/*
 * Shows one leave request and lets a non-HR reviewer approve or reject it, working on the Firebase
 * Realtime Database subtree "Root". onCreate takes the viewer's code from shared preferences and
 * the requester's code and role from the intent. When the intent carries no "num", it counts the
 * requester's leave entries and uses that count as the key. Readdata then loads the request and
 * the requester's name. Approving writes "Approved" to both the HR and Reporting copies and pushes
 * notification records, while rejecting deletes both copies. The lifecycle callbacks set Ocean's
 * status field to 1, 2 or 3 and call setStatus with the viewer's code.
 */
package com.bravalia.homtom.employee.Activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.R;

import java.util.HashMap;
import java.util.Map;

public class LeaveActivity extends AppCompatActivity implements View.OnClickListener {
    Handler handler = new Handler();
    ProgressDialog mProgress;
    private String HREMPCODE="004";
    private TextView heading,descreption,date;
    private Button request_accept,request_reject;
    private DatabaseReference mRootRef;
    /**
     * empid is the viewer's code from preferences, code is the requester's employee code from the
     * intent, and num is the child key of the one request shown.
     */
    String empid,code,num;
    String design,currentEmpCode;
    long count;
    /**
     * Starts at "Root"; Readdata reassigns it to the full path of the single request it reads.
     */
    DatabaseReference mDataBase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        SharedPreferences prefs=getApplicationContext().getSharedPreferences("ProfileStatus", MODE_PRIVATE);
        empid=prefs.getString("empcode",null);
        mDataBase= FirebaseDatabase.getInstance().getReference().child("Root");
        code=getIntent().getStringExtra("emp_code");
        design=getIntent().getStringExtra("design");
        // An explicit "num" is used as is. Otherwise the key is derived from the child count: with
        // children "1", "2" and "3" the count is 3, so num becomes "3". This finds a request only
        // when a child with that key exists, as with keys numbered 1 to n.
        if(getIntent().getStringExtra("num")!=null)
        {
            num=getIntent().getStringExtra("num");
            Readdata(num);
        }
        else
        {
            // An HR viewer reads Leave/HR/<requester>, while any other viewer reads
            // Leave/Reporting/<viewer>/<requester>, the same split Readdata, ChangeStatus and
            // removeRequest use.
            if(design.equals("HR"))
            {
                mDataBase.child("Leave").child("HR").child(code).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // With no children Readdata is never called and the screen keeps its empty
                        // views and hidden buttons.
                        if(dataSnapshot.hasChildren())
                        {
                            count=dataSnapshot.getChildrenCount();
                            num=String.valueOf(count);
                            Readdata(num);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
            else
            {
                mDataBase.child("Leave").child("Reporting").child(empid).child(code).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.hasChildren())
                        {
                            count=dataSnapshot.getChildrenCount();
                            num=String.valueOf(count);
                            Readdata(num);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
        Toast.makeText(LeaveActivity.this,code,Toast.LENGTH_SHORT).show();
        mProgress=new ProgressDialog(this);
        mProgress.setMessage("Please wait...");
        mProgress.setCanceledOnTouchOutside(false);
        mRootRef=FirebaseDatabase.getInstance().getReference().child("Root");
        // These lookups come after the reads started above. That order works because Firebase
        // delivers listener callbacks later on the main thread, after onCreate has returned and
        // the views are assigned.
        heading=(TextView)findViewById(R.id.heading);
        descreption=(TextView)findViewById(R.id.descrp);
        date=(TextView)findViewById(R.id.start);
        request_accept=(Button)findViewById(R.id.request_approve);
        request_reject=(Button)findViewById(R.id.request_reject);
        // The buttons stay hidden until Readdata has seen the status, so nothing can be approved
        // before the request is loaded.
        request_accept.setVisibility(View.GONE);
        request_reject.setVisibility(View.GONE);
        request_reject.setOnClickListener(this);
        request_accept.setOnClickListener(this);
    }

    /**
     * Builds the request path from design, code, empid and num, then reads it once. The stored
     * fields are named "Discreption", "start", "end", "status" and "type", exactly as spelled
     * here.
     */
    private void Readdata(String num) {
        if(design.equals("HR"))
        {
            mDataBase=mDataBase.child("Leave").child("HR").child(code).child(num);
        }
        else
        {
            mDataBase=mDataBase.child("Leave").child("Reporting").child(empid).child(code).child(num);
        }

        mDataBase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if(dataSnapshot.hasChildren())
                {
                    final String description=dataSnapshot.child("Discreption").getValue().toString();
                    final String start=dataSnapshot.child("start").getValue().toString();
                    final String end=dataSnapshot.child("end").getValue().toString();
                    String status=dataSnapshot.child("status").getValue().toString();
                    // The buttons start hidden and appear only for a non-HR viewer: both for a
                    // "Pending" request, the disabled approve button alone for an "Approved" one.
                    if(status.equals("Approved")&&!design.equals("HR"))
                    {
                        request_accept.setVisibility(View.VISIBLE);
                        request_accept.setEnabled(false);
                        request_accept.setText("Request Approved!");
                        request_reject.setVisibility(View.INVISIBLE);
                    }
                    if(status.equals("Pending")&&!design.equals("HR"))
                    {
                        request_accept.setVisibility(View.VISIBLE);
                        request_accept.setEnabled(true);
                        request_reject.setVisibility(View.VISIBLE);
                    }
                    final String type=dataSnapshot.child("type").getValue().toString();
                    // A separate read fetches the requester's Name for the heading. The
                    // description and dates set below can therefore appear before the heading
                    // does.
                    mRootRef.child("Employee").child(code).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.hasChildren())
                            {
                                String name=dataSnapshot.child("Name").getValue().toString();
                                heading.setText(name+" has requested for "+type);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    descreption.setText(description);
                    // Shows the range as the raw start and end strings joined by " - ".
                    date.setText(start+" - "+end);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The delayed write runs 20 s after a stop unless onStart or onDestroy cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              Ocean.getInstance().status= 2;
                Ocean.getInstance().setStatus(empid);
            }
        },20000);
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        // Cancels a status-2 write still waiting from an earlier onStop. Without this, returning
        // within 20 seconds would set 1 and then be overwritten by 2.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status= 1;
        Ocean.getInstance().setStatus(empid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending delayed write so it cannot replace the 3 after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status= 3;
        Ocean.getInstance().setStatus(empid);
    }

    @Override
    public void onClick(View v) {
       // Approve starts both notifications and the status write, then disables both buttons so a
       // second tap cannot repeat them. Reject disables the buttons before deleting.
       if(v.getId()==R.id.request_approve)
       {
           SendNotificationTOUser();
           SendNotificationToHR();
           ChangeStatus();
           request_accept.setEnabled(false);
           request_reject.setEnabled(false);
       }
       if(v.getId()==R.id.request_reject)
       {
           request_accept.setEnabled(false);
           request_reject.setEnabled(false);
           removeRequest();
       }

    }

    private void removeRequest() {
        // Deletes both copies of the request. The Reporting copy is keyed by the viewer's code, so
        // the viewer is taken to be the requester's reporting person.
        mRootRef.child("Leave").child("Reporting").child(empid).child(code).child(num).removeValue();
        mRootRef.child("Leave").child("HR").child(code).child(num).removeValue();
    }

    private void ChangeStatus() {
        // Sets the status in both the HR and Reporting copies, so either view of the request later
        // shows it as approved.
        mRootRef.child("Leave").child("HR").child(code).child(num).child("status").setValue("Approved");
        mRootRef.child("Leave").child("Reporting").child(empid).child(code).child(num).child("status").setValue("Approved");
    }


    /**
     * Reads the requester's TokenID and ID and hands them to pushNotification. The ID becomes both
     * the "from" value and the node the record is stored under.
     */
    private void SendNotificationTOUser() {
        mRootRef.child("Employee").child(code).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String token =dataSnapshot.child("TokenID").getValue().toString();
                String usid=dataSnapshot.child("ID").getValue().toString();
                pushNotification(token,"Approve",usid);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    public void SendNotificationToHR(){
        // First looks up the signed-in user's entry under user_id. The nested read runs only when
        // that entry has an emp_code child. The recipient is the fixed Employee entry "001", not
        // the stored currentEmpCode.
        String current_user_id=FirebaseAuth.getInstance().getCurrentUser().getUid();
        mRootRef.child("user_id").child(current_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.hasChild("emp_code")) {
                    currentEmpCode = dataSnapshot.child("emp_code").getValue().toString();
                    mRootRef.child("Employee").child("001").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String token = dataSnapshot.child("TokenID").getValue().toString();
                            String usid = dataSnapshot.child("ID").getValue().toString();
                            pushNotification(token, "Approve",usid);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Stores a record with the recipient's device token, the recipient ID as "from", a type string
     * and the viewer's code. One approval calls this twice, once for the requester and once for
     * entry "001".
     */
    private void pushNotification(String deviceToken, String details,String user_id) {
        Map requestMap = new HashMap();
        requestMap.put("deviceID", deviceToken);
        requestMap.put("from",user_id);
        requestMap.put("type","Aprrove");
        requestMap.put("emp_id",empid);
        // push() creates a new unique child key, so each call adds a separate record under
        // notifications1/<user_id> instead of overwriting earlier ones.
        mRootRef.child("notifications1").child(user_id).push()
                .setValue(requestMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // This runs only after the notification write succeeds, which is after
                // ChangeStatus has written "Approved"; it writes the same value again.
                mRootRef.child("Leave").child("HR").child(code).child(num).child("status").setValue("Approved");
                mRootRef.child("Leave").child("Reporting").child(empid).child(code).child(num).child("status").setValue("Approved");
                 }
        });
    }
}
