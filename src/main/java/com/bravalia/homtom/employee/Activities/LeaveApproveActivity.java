/*
 * Shows one employee's latest leave request to the signed-in reviewer and lets them approve or
 * reject it. onCreate chains two Firebase reads: first the reviewer's Department, then the
 * requester's R_code. SetData then picks the HR or Reporting request list, and Retrive loads the
 * last request into the fields requestKey, startDate, endDate and type, which the click handlers
 * reuse. Approving marks the record Approved in both lists, writes a Leave attendance entry for
 * each day of the range, pushes notifications, sends mail and debits the leave balance; rejecting
 * sends mail and deletes the request. The start, stop and destroy callbacks report a status number
 * through Ocean for the reviewer's code.
 */
package com.bravalia.homtom.employee.Activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.AsynTask.MailSender;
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

public class LeaveApproveActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView heading;
    private Button request_accept,request_reject;
    private TextView  start,end,descreption;
    String usercode,r_code,empid,design,user_email,type;
    private DatabaseReference mRootRef;
    DatabaseReference mDataBase;
    /**
     * Key of the request on screen; it holds 0 until Retrive has loaded a request.
     */
    long requestKey;
    String department;
    ProgressDialog mProgress;
    String EmpHRCode;
    /**
     * Compared with the requester's R_code: an HR reviewer gets the Accept button only when the
     * requester's R_code equals this value.
     */
    private String HREMPCODE="004";
    String num,name;
    LinearLayout rl1;
    /**
     * Kept as the dd/MM/yyyy strings stored on the request; WriteAttanence and daysDiff both parse
     * them with that pattern.
     */
    String startDate="",endDate="";
    /**
     * Carries the delayed status update posted in onStop; onStart and onDestroy empty its queue.
     */
    Handler handler=new Handler();
    int[] DaysInMonth={31,28,31,30,31,30,31,31,30,31,30,31};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);

        // empid is the signed-in reviewer's own code, read from preferences; usercode below comes
        // from the intent and names the employee who made the request.
        SharedPreferences sp=getApplicationContext().getSharedPreferences("ProfileStatus",MODE_PRIVATE);
        empid=sp.getString("empcode",null);
        mDataBase= FirebaseDatabase.getInstance().getReference().child("Root");
        usercode=getIntent().getStringExtra("emp_code");
        design=getIntent().getStringExtra("design");
        mProgress=new ProgressDialog(this);
        mProgress.setMessage("Please wait...");
        mProgress.setCanceledOnTouchOutside(false);
        mRootRef= FirebaseDatabase.getInstance().getReference().child("Root");

        rl1=(LinearLayout)findViewById(R.id.rl1);
        rl1.setVisibility(View.INVISIBLE);

        heading=(TextView)findViewById(R.id.heading);
        descreption=(TextView)findViewById(R.id.descrp);
        start=(TextView)findViewById(R.id.start);
        end=(TextView)findViewById(R.id.l_name);

        request_accept=(Button)findViewById(R.id.request_approve);
        request_reject=(Button)findViewById(R.id.request_reject);
        request_reject.setOnClickListener(this);
        request_accept.setOnClickListener(this);



        // SetData runs only after both reads return with data, because it needs department from
        // the reviewer's record and r_code from the requester's. If either record is missing,
        // nothing loads and the request layout stays invisible.
        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(empid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snap) {
                if(snap.hasChildren()){
                    department=snap.child("Department").getValue().toString();
                    FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(usercode).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if(snapshot.hasChildren()){
                                r_code=snapshot.child("R_code").getValue().toString();
                                SetData();
                            }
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

    private void SetData() {
        // Example: a reviewer in "HR" whose requester's R_code differs from HREMPCODE can only
        // reject, and the request is read from Leave/HR/<requester>. Every other reviewer reads
        // Leave/Reporting/<reviewer>/<requester> and sees both buttons.
        if(department.equals("HR") && !r_code.equals(HREMPCODE)){
            request_accept.setVisibility(View.GONE);
            mDataBase=FirebaseDatabase.getInstance().getReference().child("Root").child("Leave").child("HR").child(usercode);
        }
        else{
            request_accept.setVisibility(View.VISIBLE);
            request_reject.setVisibility(View.VISIBLE);
            mDataBase=FirebaseDatabase.getInstance().getReference().child("Root").child("Leave").child("Reporting").child(empid).child(usercode);
        }


        Retrive(mDataBase);

    }

    private void Retrive(DatabaseReference mDataBase) {
        mDataBase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.hasChildren()){
                    // The newest request is the last child: numeric keys sort in number order,
                    // and a cancelled or rejected one leaves a gap. removeRequest and
                    // ChangeStatus reuse this key, so they act on the same record.
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        requestKey=Long.parseLong(ds.getKey());
                    }


                    // The request layout becomes visible only here, once at least one request
                    // exists under the chosen list.
                    rl1.setVisibility(View.VISIBLE);

                    // Discreption, start, end, type and status must all be present on the record:
                    // getValue() returns null for an absent child, and toString() would then
                    // throw.
                    String discreption=snapshot.child(String.valueOf(requestKey)).child("Discreption").getValue().toString();
                     startDate=snapshot.child(String.valueOf(requestKey)).child("start").getValue().toString();
                     endDate=snapshot.child(String.valueOf(requestKey)).child("end").getValue().toString();
                     type=snapshot.child(String.valueOf(requestKey)).child("type").getValue().toString();
                    String status=snapshot.child(String.valueOf(requestKey)).child("status").getValue().toString();

                    start.setText(startDate);
                    end.setText(endDate);
                    descreption.setText(discreption);
                    // A request that is already Approved shows a greyed, disabled "Approved"
                    // button and hides Reject, so it cannot be acted on a second time.
                    if(status.equals("Approved")){
                        request_reject.setEnabled(false);
                        request_accept.setBackgroundColor(Color.argb(26,0,0,0));
                        request_accept.setVisibility(View.VISIBLE);
                        request_accept.setText("Approved");
                        request_accept.setEnabled(false);
                        request_reject.setVisibility(View.INVISIBLE);
                    }

                    else{

                        // Pending requests follow the same rule as SetData: an HR reviewer whose
                        // requester has another reporting code gets Reject only.
                        if(department.equals("HR") && !r_code.equals(HREMPCODE)){
                            request_reject.setEnabled(true);
                            request_accept.setEnabled(false);
                            request_accept.setVisibility(View.INVISIBLE);
                            request_reject.setVisibility(View.VISIBLE);
                        }
                        else {
                            request_reject.setEnabled(true);
                            request_accept.setEnabled(true);
                            request_accept.setVisibility(View.VISIBLE);
                            request_reject.setVisibility(View.VISIBLE);
                        }
                    }

                    // name and user_email are filled only when this third read returns; SendMail
                    // passes whatever they hold at click time.
                    FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(usercode).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if(snapshot.hasChildren()){
                                name=snapshot.child("Name").getValue().toString();
                                 user_email=snapshot.child("Email").getValue().toString().trim();
                                 heading.setText(name+" has Requested for "+type);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                }
                else{
                    Log.d("CHILD ====>","child not found");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    @Override
    public void onClick(View v) {

        // The dialog shown here is dismissed in pushNotification's success callback. Both buttons
        // are disabled right away, so one click cannot start a second approval.
        if(v.getId()==R.id.request_approve){
            mProgress.show();
            ChangeStatus();
            request_accept.setEnabled(false);
            request_reject.setEnabled(false);
        }

        if(v.getId()==R.id.request_reject){
            // Reject sends mail tagged "HR" for HR reviewers and "default" for all others, then
            // deletes the request. Attendance and leave balance are not touched.
            if(department.equals("HR")){
                SendMail("reject","HR");
            }
            else {
                SendMail("reject","default");
            }
            removeRequest();
            request_accept.setEnabled(false);
            request_reject.setEnabled(false);
        }
    }

    /**
     * Turns the dd/MM/yyyy range into yyyy-MM-dd keys and writes one Leave record per day under
     * Attandence/<day>/<requester>. It throws ParseException if either stored date does not parse.
     */
    private void WriteAttanence() throws ParseException {
        List<String> dates = getDaysBetweenDates(new SimpleDateFormat("dd/MM/yyyy").parse(startDate), new SimpleDateFormat("dd/MM/yyyy").parse(endDate));
        Log.d("LIST ????????????",dates.toString());

        // An empty list means the start is not before the end, so only the start day is written.
        // Example: a request that starts and ends on the 5th yields just the 5th.
        if(dates.size()==0){
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            Date newDate = df.parse(startDate);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String singledate = format.format(newDate);
            dates.add(singledate);
        }

        else{
            // the end date itself is not in the list, so append the day after the last one
            try{
                // Example: a request from the 5th to the 7th gets the 5th and the 6th from
                // getDaysBetweenDates, and this step appends the 7th.
                String lastDate = dates.get(dates.size() - 1);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(lastDate);
                cal.setTime(date);
                cal.add(Calendar.DAY_OF_YEAR, 1);
                String newDateString = format.format(cal.getTime());
                dates.add(newDateString);
            }
            catch (Exception e){

            }
            Log.d("emptyyyyyyy","sfsdfgdgfd");

        }

        // setValue replaces any record the requester already has for that day. Each write's result
        // is only logged, and one failed day does not stop the others.
        for(int i=0;i<dates.size();i++){
            Map<String,Object> map=new HashMap<>();
            map.put("EnterLocation","none");
            map.put("Entertime","none");
            map.put("type","Leave");
            map.put("ExitLocation","default");
            map.put("Exittime","default");
            FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence").child(dates.get(i)).child(usercode).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(task.isSuccessful()){
                        Log.d("TASK COMPLETED","SUCCESS");
                    }
                    else{
                        Log.d("TASK COMPLETED","FAILED");
                    }
                }
            });
        }
    }

    /**
     * Returns whole days from start to end, with TimeUnit truncating toward zero. Example: the 1st
     * to the 4th of one month gives 3. If either string fails to parse, diff stays 0 and 0 is
     * returned.
     */
    public int daysDiff(String startDate,String endDate){
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
        long diff=0;
        try {
            Date date1 = myFormat.parse(startDate);
            Date date2 = myFormat.parse(endDate);
              diff = date2.getTime() - date1.getTime();
            System.out.println ("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Lists every day from startdate up to but not including enddate as a yyyy-MM-dd key, moving
     * the calendar forward one day per pass. An end equal to or before the start returns an empty
     * list.
     */
    public static List<String> getDaysBetweenDates(Date startdate, Date enddate) throws ParseException
    {
        List<String> dates = new ArrayList<String>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startdate);

        while (calendar.getTime().before(enddate))
        {
            Date result = calendar.getTime();
            DateFormat dateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            // Each day's Date is printed with toString() and parsed back with the English pattern
            // of that output; the result fills a fresh Calendar for the key fields.
            Date parsedDate=dateFormat.parse(result.toString());
            Calendar cal=Calendar.getInstance();
            cal.setTime(parsedDate);
            String day,month;

            if(cal.get(Calendar.DAY_OF_MONTH)<10)
                day="0"+cal.get(Calendar.DAY_OF_MONTH);
            else
                day=cal.get(Calendar.DAY_OF_MONTH)+"";

            // Calendar.MONTH counts from 0, hence the +1. Values below 10 get a leading zero, so
            // month index 2 becomes "03" and day 5 becomes "05".
            if(cal.get(Calendar.MONTH)+1<10)
                month="0"+(cal.get(Calendar.MONTH)+1);
            else
                month=(cal.get(Calendar.MONTH)+1)+"";


            String dayKey=cal.get(Calendar.YEAR)+"-"+month+"-"+day;



            dates.add(dayKey);
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * MailSender receives the progress dialog, the action ("approve" or "reject"), the leaveFor
     * tag, and the requester's name and email as loaded in Retrive.
     */
    private void SendMail(String type,String leaveFor) {
        new MailSender(mProgress,LeaveApproveActivity.this,type,leaveFor,name,user_email).execute();

    }

    private void removeRequest() {
        // Deletes the request at the shown request key from both the reporting list and the HR list.
        mRootRef.child("Leave").child("Reporting").child(r_code).child(usercode).child(String.valueOf(requestKey)).removeValue();
        mRootRef.child("Leave").child("HR").child(usercode).child(String.valueOf(requestKey)).removeValue();

    }

    /**
     * The status writes, attendance writes, notifications, mail and balance debit are all started
     * one after another without waiting for each other. Each Firebase call completes
     * asynchronously.
     */
    private void ChangeStatus() {
        mRootRef.child("Leave").child("Reporting").child(empid).child(usercode).child(String.valueOf(requestKey)).child("status").setValue("Approved");
        mRootRef.child("Leave").child("HR").child(usercode).child(String.valueOf(requestKey)).child("status").setValue("Approved");
        try {
            // A ParseException from the stored dates is only printed, so the notifications, mail
            // and balance debit still run.
            WriteAttanence();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each of these two calls pushes one notification; whichever push succeeds first dismisses
        // the progress dialog.
        SendNotificationTOUser();
        SendNotificationToHR();
        SendMail("approve","deafult");
        // type is the leave type read by Retrive, and it names the balance child to debit.
        SubtractLeaverFromUser(usercode,type);

    }
    private void SubtractLeaverFromUser(String usercode,String type) {
        DatabaseReference mdatabase=FirebaseDatabase.getInstance().getReference().child("Root").child("Employee");
        mdatabase.child(usercode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Only a type with a balance under Employee/<usercode>/Leave/<type> is debited
                // ("Balance Leave", "CompOFF", "Early Leave" ... have none there). The stored
                // balance must be an integer string, or this throws NumberFormatException.
                if(snapshot.child("Leave").hasChild(type)){
                    int balance=Integer.parseInt(snapshot.child("Leave").child(type).getValue().toString());
                    // The debit counts both end days: daysDiff plus one. Example: the 1st to the
                    // 4th gives daysDiff 3, so a balance of 10 becomes 10 - 3 - 1 = 6.
                    mdatabase.child(usercode).child("Leave").child(type).setValue(balance-daysDiff(startDate,endDate)-1);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Reads the requester's TokenID and ID; both must exist, or toString() on the null value
     * throws.
     */
    private void SendNotificationTOUser() {
        mRootRef.child("Employee").child(usercode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String token_id=snapshot.child("TokenID").getValue().toString();
                String user_id=snapshot.child("ID").getValue().toString();
                pushNotification(token_id,"Approve",user_id);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Appends a record under a push key in notifications1/<user_id>. It holds the recipient's
     * device token, their ID as "from", type "Approve" and the reviewer's code as emp_id.
     */
    private void pushNotification(String token_id,String type,String user_id) {
        Map<String,String> map=new HashMap<>();
        map.put("deviceID",token_id);
        map.put("from",user_id);
        map.put("type","Approve");
        map.put("emp_id",empid);
        mRootRef.child("notifications1").child(user_id).push().setValue(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                // Closes the dialog opened by the approve click, and keeps both buttons disabled.
                mProgress.dismiss();
                request_accept.setEnabled(false);
                request_reject.setEnabled(false);
            }
        });

    }
    @Override
    protected void onStop() {
        super.onStop();
        // The status update to 2 runs 20 seconds after the activity stops, unless onStart or
        // onDestroy clears the handler before then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Ocean.getInstance().status=2;
                Ocean.getInstance().setStatus(empid);
            }
        },20000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending onStop update is dropped first, so 3 is the last status this activity sets.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status=3;
        Ocean.getInstance().setStatus(empid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A restart within the 20-second window cancels the pending update to 2 before setting 1.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status=1;
        Ocean.getInstance().setStatus(empid);
    }

    public void SendNotificationToHR() {

        // Reads the Employee record keyed "001" and sends it the same Approve notification that
        // the requester gets.
        mRootRef.child("Employee").child("001").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String token_id=snapshot.child("TokenID").getValue().toString();
                String user_id=snapshot.child("ID").getValue().toString();
                pushNotification(token_id,"Approve",user_id);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow acts like the back button.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

}
