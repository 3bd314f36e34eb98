/*
 * Lets a signed-in reviewer see one employee's leave requests and approve or reject each one,
 * keeping the Firebase Realtime Database up to date along the way. The reviewer's code comes from
 * shared preferences, and the employee's code, name and email come from the launching intent. Each
 * start reads the reviewer's department and the employee's reporting code, then binds a live list
 * of requests under the HR leave node. Approving marks the request approved in two leave trees,
 * writes leave attendance for each day, notifies the employee and the HR account, sends mail and
 * lowers the leave balance. Rejecting sends mail and deletes the request from both trees.
 */
package com.bravalia.homtom.employee.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.AsynTask.MailSender;
import com.bravalia.homtom.employee.Models.LeaveRequest;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each time the activity starts, stops or is destroyed it sets a status code of 1, 2 or 3 on the
 * shared Ocean instance for the reviewer's code. The stop update waits 20 seconds and is cancelled
 * by the next start or by destroy.
 */
public class LeaveApprove extends AppCompatActivity {

    private RecyclerView mListView;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * mRootRef points at the "Root" node and is the base for status writes and notification
     * pushes.
     */
    DatabaseReference mRootRef,mDataBase;
    View bottomSheet;
    ProgressDialog mProgress;
    LinearLayoutManager mLayoutManager;
    /**
     * EmpCode is the signed-in reviewer read from preferences, while userId is the employee whose
     * requests are listed; database paths mix both, so swapping them changes whose data is
     * touched.
     */
    private String EmpCode,userId;
    String user_email;
    /**
     * department belongs to the reviewer and r_code to the employee; both are filled in
     * asynchronously in onStart and stay null until those reads return.
     */
    String emp,name,department,r_code;
    TextView name_code;
    /**
     * HREMPCODE is used as the Employee key of the HR account that gets notified, and as the
     * reporting code that lets an HR reviewer see the approve button.
     */
    String HREMPCODE="004",num="";
    /**
     * Runs on the main thread, so delayed status updates posted here can be cancelled as a group
     * in onStart and onDestroy.
     */
    Handler handler=new Handler();
    /** Rebuilt after every start; the old one is cleaned up first, and the last one on destroy. */
    FirebaseRecyclerAdapter<LeaveRequest,myHolder> mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approve2);

        //DATABASE SETUP
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
        // Null if the profile was never saved, and every later path built from it would then fail.
        EmpCode=prefs.getString("empcode",null);
        mRootRef= FirebaseDatabase.getInstance().getReference().child("Root");

        //PROGRESS DIALOG
        mProgress=new ProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("Please wait...");

        userId=getIntent().getStringExtra("emp_code");
        name=getIntent().getStringExtra("name");
        user_email=getIntent().getStringExtra("email");
        //TOOL BAR SETUP
        Toolbar myChildToolbar =
                (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);
        // The title is blanked because the custom view inflated below shows the employee's code
        // and name.
        getSupportActionBar().setTitle("");
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status));
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.custom_action, null);
        ab.setCustomView(customView);

        name_code=(TextView)customView.findViewById(R.id.name_code);
        name_code.setText(userId+" "+name);


        bottomSheet = findViewById(R.id.bottom_sheet);
        mBottomSheetBehavior =BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // A zero peek height hides the collapsed bottom sheet completely.
        mBottomSheetBehavior.setPeekHeight(0);


        //RECYCLER VIEW LIST
        mListView=(RecyclerView)findViewById(R.id.leave_list);
        mLayoutManager = new LinearLayoutManager(this);
        // Reverse layout together with stack-from-end shows the children in reverse order, the
        // last one first, filling the list from the top.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        mListView.setLayoutManager(mLayoutManager);



    }
    @Override
    protected void onStop() {
        super.onStop();
        // Delays the status-2 update by 20000 ms so that a quick return through onStart can cancel
        // it before it is written.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Ocean.getInstance().status=2;
                Ocean.getInstance().setStatus(EmpCode);

            }
        },20000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending status-2 update so it cannot overwrite the status-3 value written just
        // below.
        handler.removeCallbacksAndMessages(null);
        if (mAdapter != null) {
            // Removes the adapter's database listener so it stops updating rows once the activity
            // is gone.
            mAdapter.cleanup();
        }
        Ocean.getInstance().status=3;
        Ocean.getInstance().setStatus(EmpCode);

    }

    /**
     * The Up button acts like Back; the call still falls through to the superclass for every item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches the row's buttons and status icon once per row; the setters below look their text
     * views up again on every call.
     */
    public static class myHolder extends RecyclerView.ViewHolder{
        Button approve,reject;
        LinearLayout buttonRow;
        ImageView statusIcon;
        public myHolder(View itemView) {

            super(itemView);

            approve=(Button)itemView.findViewById(R.id.approve);
            reject=(Button)itemView.findViewById(R.id.reject);
            buttonRow=(LinearLayout)itemView.findViewById(R.id.ll);
            statusIcon=(ImageView) itemView.findViewById(R.id.status);


        }
        public void setType(String type)
        {
            TextView typeText=(TextView)itemView.findViewById(R.id.sick_type);
            typeText.setText(type);
        }
        public void setDescrp(String descrp)
        {
            TextView descriptionText=(TextView)itemView.findViewById(R.id.descreption);
            descriptionText.setText(descrp);
        }
        public void setFrom(String from)
        {
            TextView fromText=(TextView)itemView.findViewById(R.id.from);
            fromText.setText("From : "+from);
        }
        public void setTO(String to)
        {
            TextView toText=(TextView)itemView.findViewById(R.id.to);
            toText.setText("To: "+to);
        }
        /**
         * Only hides the controls for an approved status and never shows them again, so a recycled
         * row would keep them hidden; populateViewHolder sets both states itself.
         */
        public void setStatus(String status)
        {   if(status.equals("Approved")){
            statusIcon.setImageResource(R.drawable.success);
            approve.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            buttonRow.setVisibility(View.GONE);
        }else{
            statusIcon.setImageResource(R.drawable.pending);
        }


        }

    }

    private void SetData() {

    }
    /**
     * MailSender is given the progress dialog, this activity, the action, the department tag and
     * the employee's name and email, and is started as an async task.
     */
    private void SendMail(String stats,String department){

        MailSender sender=new MailSender(mProgress,this,stats,department,name,user_email);
        sender.execute();
    }
    /**
     * Sets the status in the reviewer's Reporting tree and in the HR tree, then writes attendance,
     * notifies, mails and adjusts the balance. The writes do not wait for each other, and a date
     * parse failure in the attendance step is logged while the remaining steps still run.
     */
    private void ChangeStatus(final String num, final String type , final String start,final String end) {
        mRootRef.child("Leave").child("Reporting").child(EmpCode).child(userId).child(num).
                child("status").setValue("Approved");
        mRootRef.child("Leave").child("HR").child(userId).child(num).
                child("status").setValue("Approved");
        try {
            WriteAttanence(start,end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SendNotificationTOUser();
        SendNotificationToHR();
        SendMail("approve","deafult");
        SubtractLeaverFromUser(userId,type,start,end);

    }

    /**
     * Reads the employee's Leave node once and changes nothing if that leave type has no entry.
     * The new value is the balance minus the inclusive day count: 10 days for a leave from the 1st
     * to the 3rd gives 10 - 2 - 1 = 7.
     */
    private void SubtractLeaverFromUser(final String usercode, final String type , final String startDate, final String endDate) {
        final DatabaseReference   mdatabase=  FirebaseDatabase.getInstance().getReference().child("Root").child("Employee");
        mdatabase.child(usercode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.child("Leave").hasChild(type)){
                    // The stored value has to parse as a whole number, or parseInt throws inside
                    // the callback.
                    int days=Integer.parseInt(dataSnapshot.child("Leave").child(type).getValue().toString());
                    mdatabase.child(usercode).child("Leave").child(type).setValue(days-daysDiff(startDate,endDate)-1);


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    /**
     * Looks up the employee's TokenID and ID once and hands them to pushNotification; either field
     * being absent makes getValue() return null and toString() throw.
     */
    private void SendNotificationTOUser() {
        mRootRef.child("Employee").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String token=dataSnapshot.child("TokenID").getValue().toString();
                String id=dataSnapshot.child("ID").getValue().toString();
                pushNotification(token,"Approve",id);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    /**
     * Pushes a request record under notifications1/<id> with a new unique key, carrying the target
     * device token, the recipient ID as "from", the type and the reviewer's code. The progress
     * dialog is dismissed only after the write succeeds.
     */
    private void pushNotification(String token,String message, String id) {
        Map notificationMessage = new HashMap<>();
        notificationMessage.put("deviceID",token);
        notificationMessage.put("from",id);
        notificationMessage.put("type","Approve");
        notificationMessage .put("emp_id",EmpCode);
        mRootRef.child("notifications1").child(id).push().setValue(notificationMessage)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        mProgress.dismiss();
                    }
                });
    }
    /**
     * Same lookup as SendNotificationTOUser, but for the Employee record keyed by HREMPCODE.
     */
    public void SendNotificationToHR() {

        mRootRef.child("Employee").child(HREMPCODE).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String token=dataSnapshot.child("TokenID").getValue().toString();
                String id=dataSnapshot.child("ID").getValue().toString();
                pushNotification(token,"Approve",id);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    /**
     * Builds a yyyy-MM-dd key for every day of the leave, with both ends included, and writes a
     * "Leave" attendance record for the employee under each day. For the 1st to the 3rd, the
     * helper returns the 1st and 2nd and the day after the last one, the 3rd, is added here.
     */
    private void WriteAttanence(String startDate,String endDate) throws ParseException {

        Date start = new SimpleDateFormat("dd/MM/yyyy").parse(startDate);
        Date end = new SimpleDateFormat("dd/MM/yyyy").parse(endDate);
        List<String>list = getDaysBetweenDates(start,end);
        Log.d("LIST ????????????", list.toString());
        // An empty list means the start is not before the end, as in a one-day leave, so only the
        // start day is recorded after being reformatted to the yyyy-MM-dd key form.
        if (list.size() == 0) {



            DateFormat   format = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
            Date parsedStart = format.parse(startDate);
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            startDate = sdf.format(parsedStart);
            list.add(startDate);

        }else{
            // Adding one day to the last listed day gives the end date, which getDaysBetweenDates
            // leaves out because it stops before the end.
            try{
                String prevDay=list.get(list.size()-1);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                c.setTime(df.parse(prevDay));
                c.add(Calendar.DAY_OF_YEAR, 1);  // number of days to add
                String output = df.format(c.getTime());
                list.add(output);
            }catch (Exception e){

            }
            Log.d("emptyyyyyyy","sfsdfgdgfd");
        }

        for(int i=0;i<list.size();i++){
            Map values=new HashMap();
            values.put("EnterLocation","none");
            values.put("Entertime","none");
            values.put("type","Leave");
            values.put("ExitLocation","default");
            values.put("Exittime","default");

            // Each day's record is written with setValue, so any attendance already stored for
            // that employee and day is replaced; the result is only logged.
            FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence")
                    .child(list.get(i)).child(userId).setValue(values).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(task.isSuccessful()){
                        Log.d("TASK COMPLETED","SUCCESS");
                    }else{
                        Log.d("TASK COMPLETED","FAILED");
                    }
                }
            });

        }

    }
    /**
     * Returns whole days from fDate to oDate, both as dd/MM/yyyy, truncated toward zero; for
     * example the 1st to the 3rd gives 2. If either date fails to parse, diff stays 0 and 0 is
     * returned.
     */
    public int daysDiff(String fDate, String oDate) {

        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");

        long diff=0;
        try {
            Date date1 = myFormat.parse(fDate);
            Date date2 = myFormat.parse(oDate);
            diff = date2.getTime() - date1.getTime();
            System.out.println ("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

    }
    /**
     * Returns one yyyy-MM-dd string for each day from startdate up to but not including enddate,
     * stepping one calendar day at a time; equal dates or a start after the end give an empty
     * list.
     */
    public static List<String> getDaysBetweenDates(Date startdate,
                                                   Date enddate) throws ParseException {
        List<String> dates = new ArrayList<String>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startdate);

        while (calendar.getTime().before(enddate))
        {
            Date result = calendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

            // Parses the Date's default toString form back with a matching English pattern, so
            // calendar2 holds the same instant as result.
            Date parsedDate = dateFormat.parse(result.toString());
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(parsedDate);
            String dd;
            String month;
            if (calendar2.get(Calendar.DAY_OF_MONTH) < 10) {
                dd = "0" + calendar2.get(Calendar.DAY_OF_MONTH);

            } else {
                dd = "" + calendar2.get(Calendar.DAY_OF_MONTH);
            }
            // Calendar months count from zero, so one is added before padding; March gives 2 + 1 =
            // 3, written as "03".
            if (calendar2.get(Calendar.MONTH) + 1 < 10) {
                month = "0"
                        + (calendar2.get(Calendar.MONTH) + 1);

            } else {
                month = "" + (calendar2.get(Calendar.MONTH) + 1);
            }
            String date = calendar2.get(Calendar.YEAR) + "-" + month + "-" + dd;
            dates.add(date);
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Deletes the request from the Reporting tree under the employee's reporting code and from the
     * HR tree; once it is removed from the HR node, the adapter drops the row.
     */
    private void removeRequest(String numb, String r_code) {

        FirebaseDatabase.getInstance().getReference().child("Root").child("Leave")
                .child("Reporting").child(r_code).child(userId).child(numb).removeValue();
        FirebaseDatabase.getInstance().getReference().child("Root").child("Leave")
                .child("HR").child(userId).child(numb).removeValue();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Cancels a status-2 update still waiting from onStop so the status-1 write below stays in
        // force.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status=1;
        Ocean.getInstance().setStatus(EmpCode);
        // The reviewer's record is read first and the employee's second, nested, so department is
        // set before r_code and both come before the adapter is built.
        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(EmpCode)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // With no data, department keeps its previous value or null and no list is
                        // bound on this start.
                        if (dataSnapshot.hasChildren()) {
                            department= dataSnapshot.child("Department").getValue().toString();

                            FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(userId)
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.hasChildren()) {

                                                // If the employee record is empty, r_code stays as
                                                // it was, possibly null, yet the adapter is still
                                                // built.
                                                r_code = dataSnapshot.child("R_code").getValue().toString();
                                            }
                                            final DatabaseReference leave = FirebaseDatabase.getInstance().getReference()
                                                    .child("Root").child("Leave").child("HR").child(userId);
                                            //RECYCLER ADAPTER FOR FIRE-BASE DATABASE
                                            if (mAdapter != null) {
                                                // Rebinding on every start would otherwise leave the
                                                // old adapter's listener attached to the same query.
                                                mAdapter.cleanup();
                                            }
                                            mAdapter=new FirebaseRecyclerAdapter<LeaveRequest, myHolder>
                                                    (
                                                            LeaveRequest.class,R.layout.test2,myHolder.class,leave
                                                    )
                                            {
                                                @Override
                                                protected void populateViewHolder(final myHolder viewHolder, final LeaveRequest model, final int position) {


                                                    // Stores the key of the row being bound in the
                                                    // field; the click handlers below read the key again
                                                    // from their own captured position.
                                                    num=getRef(position).getKey();


                                                    viewHolder.setType(model.getType());
                                                    viewHolder.setDescrp(model.getDiscreption());
                                                    viewHolder.setFrom(model.getStart());
                                                    viewHolder.setTO(model.getEnd());
                                                    if(model.getStatus().equals("Approved")){
                                                        viewHolder.approve.setVisibility(View.GONE);
                                                        viewHolder.reject.setVisibility(View.GONE);
                                                        viewHolder.statusIcon.setImageResource(R.drawable.success);
                                                        viewHolder.buttonRow.setVisibility(View.GONE);
                                                    }else{
                                                        viewHolder.statusIcon.setImageResource(R.drawable.pending);
                                                        // A recycled row may come from an approved request.
                                                        viewHolder.approve.setVisibility(View.VISIBLE);
                                                        viewHolder.reject.setVisibility(View.VISIBLE);
                                                        viewHolder.buttonRow.setVisibility(View.VISIBLE);
                                                        // An HR reviewer sees only the reject button unless
                                                        // the employee's reporting code equals HREMPCODE;
                                                        // rows bound before both values arrive keep both
                                                        // buttons.
                                                        if (department != null && r_code != null) {
                                                            if (department.equals("HR") && !r_code.equals(HREMPCODE)) {
                                                                viewHolder.approve.setVisibility(View.GONE);
                                                                viewHolder.reject.setHeight(100);
                                                            }
                                                        }
                                                    }
                                                    viewHolder.reject.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // department must be set here, since a null value
                                                            // throws on equals when reject is tapped.
                                                            if(department.equals("HR")){
                                                                SendMail("reject","HR");
                                                            }else{
                                                                SendMail("reject","default");
                                                            }
                                                            removeRequest(getRef(position).getKey(),r_code);
                                                        }
                                                    });

                                                    viewHolder.approve.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // Passes the request's key, type and dates as they
                                                            // were when the row was bound, for the status update
                                                            // and the balance calculation.
                                                            ChangeStatus(getRef(position).getKey(),model.getType(),model.getStart(),model.getEnd());
                                                        }
                                                    });

                                                }

                                            };
                                            mListView.setAdapter(mAdapter);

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
}
