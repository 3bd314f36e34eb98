/*
 * Collects one leave request from an employee and stores it in the Firebase Realtime Database
 * under Root. onCreate reads the employee code from shared preferences, then starts two single
 * reads: one of the record keyed by HREMPCode, for the HR token and ID, and one of the employee's
 * own record, for the leave and compOff balances. Picking a start date unlocks the end date.
 * Picking an end date sets diff, the day count including both ends, unlocks the leave-kind boxes
 * and shows an advice tooltip. The box listeners share balance, cmp and diff, and they set
 * leaveTyp and the day counts shown on the boxes. Submit checks the form, then saveDataInDatabase,
 * SaveDataForHR and sendNotification1 run in that order, each started from a callback of the one
 * before.
 */
package com.bravalia.homtom.employee.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Activities.EmployeeActivity;
import com.bravalia.homtom.employee.R;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own listener for the tooltip and for every clickable view, so onClick tells
 * the views apart by id.
 */
public class NewLeaveFragment extends Fragment implements ToolTipView.OnToolTipViewClickedListener, View.OnClickListener {
   /**
    * Points at Root/Employee/<EmpCode> and is set in onCreate once the employee code has been
    * read.
    */
   DatabaseReference mDatabase ;
    private View mView;

    private ToolTipRelativeLayout mToolTipFrameLayout;
    private LinearLayout mLinear;
    private ToolTipView mRedToolTipView;
    private ToolTipView mOrangeToolTipView;
    private ToolTipView mBlueToolTipView;
    private ToolTipView mPurpleToolTipView;
    private ToolTipView mGreenToolTipView;
    EditText leave_discription;
    private ProgressDialog mProgress;
    Button leave_request;
    /**
     * R_code, R_deviceId and R_id are filled during submission. HRID and HRdeviceID are filled by
     * RetriveHRInfo and stay null until that read answers.
     */
    String R_code,R_deviceId,R_id,EmpCode,HRID,HRdeviceID;
    CheckBox balanceLeave,unpaidLeave,matrinityLeave,patrinityLeave,compOff;
ImageButton selectStartDate,selectEndDate;
TextView end,start,head,comp_off;
    /**
     * balance and cmp come from the employee record and default to 0. diff is the inclusive day
     * count between the picked dates.
     */
    double balance,diff,cmp;
  /**
   * An empty string means no leave kind has been chosen, and submit refuses it.
   */
  String leaveTyp="";
    /**
     * Both hold "dd/MM/yyyy" strings from the date listeners and stay null until a date is picked.
     */
    String startdate,enddate;
    private static final String ARG_PARAM1 = "param1";
    private static final String HREMPCode="004";
    private static final String ARG_PARAM2 = "param2";

   String dated=new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    public NewLeaveFragment() {
        cmp=0;
        }
    /**
     * Chooses where the success dialog leads: "main" opens ShowProfile, and null calls
     * switchFragment(1) on the host activity.
     */
    String from=null;
    /**
     * Reads the HR employee record once. That record must hold both TokenID and ID, because
     * getValue returns null for an absent child and toString is called on it straight away.
     */
    private void RetriveHRInfo(){
        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(HREMPCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HRdeviceID=dataSnapshot.child("TokenID").getValue().toString();
                HRID=dataSnapshot.child("ID").getValue().toString();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Stores the two strings in the arguments Bundle, so they survive re-creation; onCreate copies
     * them into mParam1 and mParam2.
     */
    public static NewLeaveFragment newInstance(String param1, String param2) {
        NewLeaveFragment fragment = new NewLeaveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "empcode" in the "ProfileStatus" preferences must already be set, because mDatabase and
        // every later path are built from EmpCode.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("ProfileStatus",Context.MODE_PRIVATE);
        EmpCode=sharedPref.getString("empcode",null);
     mDatabase=FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(EmpCode);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Started early so that HRID and HRdeviceID are usually known by the time a request
        // reaches sendNotification1; the answer arrives asynchronously.
        RetriveHRInfo();
// The callback writes to head and comp_off, which onCreateView assigns, so this read relies on the
// view existing by the time the answer comes.
mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Only the Balance Leave child is tested, so CompOff must exist whenever it does. Both
        // values are parsed as doubles, so a text such as "2.5" is accepted.
        if(dataSnapshot.hasChild("Balance Leave")){
            String balanceText=dataSnapshot.child("Balance Leave").getValue().toString();
            balance=Double.parseDouble(balanceText);
            String compOffText=dataSnapshot.child("CompOff").getValue().toString();
            cmp=Double.parseDouble(compOffText);
            head.setText("Balance Leave "+balanceText);
            comp_off.setText("CompOFF  "+compOffText);

        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        mView= inflater.inflate(R.layout.fragment_new_leave, container, false);
        mToolTipFrameLayout= (ToolTipRelativeLayout) mView.findViewById(R.id.activity_main_tooltipRelativeLayout);
        leave_discription=(EditText) mView.findViewById(R.id.discription);
       leave_request=(Button) mView.findViewById(R.id.leave_submit);
        leave_request.setOnClickListener(this);
        // Shown on submit and hidden or dismissed by the save and notification callbacks. Touching
        // outside does not close it.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("Please wait...");
        mProgress.setCanceledOnTouchOutside(false);
balanceLeave=(CheckBox) mView.findViewById(R.id.bl);
unpaidLeave=(CheckBox) mView.findViewById(R.id.ul);
matrinityLeave=(CheckBox) mView.findViewById(R.id.ml);
patrinityLeave=(CheckBox) mView.findViewById(R.id.pl);
compOff=(CheckBox) mView.findViewById(R.id.cl);
comp_off=(TextView)mView.findViewById(R.id.comp_off);
// The boxes stay disabled until an end date is picked in endDateSetListener.
balanceLeave.setEnabled(false);
        unpaidLeave.setEnabled(false);
        matrinityLeave.setEnabled(false);
        patrinityLeave.setEnabled(false);
compOff.setEnabled(false);

        selectStartDate=(ImageButton)mView.findViewById(R.id.select_startdate);
       selectEndDate=(ImageButton)mView.findViewById(R.id.select_enddate);
       start=(TextView)mView.findViewById(R.id.start_date);
       end=(TextView)mView.findViewById(R.id.end_date);
       selectStartDate.setOnClickListener(this);
        selectEndDate.setOnClickListener(this);
// Enabled again only by startDateSetListener, so startdate is always set when the end date is
// picked.
selectEndDate.setEnabled(false);
       head=(TextView)mView.findViewById(R.id.l_balance);
        // Usually shows 0.0 here, because the balance read answers later and then replaces this
        // text.
        head.setText(""+balance);

        // l1 is also the tooltip's anchor. Tapping it removes the tooltip in onClick.
        mView.findViewById(R.id.l1).setOnClickListener(this);


// The leave-kind listeners act only on a tick, so a box unticked by another's listener leaves the type alone;
// unticking the balance box drops the balance type it chose.
balanceLeave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!isChecked) { if(leaveTyp.contains("Balance")) leaveTyp = ""; return; }

        // setChecked on another box runs that box's listener at once, before the next line here,
        // so labels and leaveTyp set afterwards in this method override what that listener wrote.
        if((!unpaidLeave.isChecked())&&((balance+cmp)-diff)>=0){
            compOff.setChecked(true);
            compOff.setText(""+(diff-balance));
            balanceLeave.setText(""+balance);
            leaveTyp = "Balance/Unpaid Leave/CompOFF";
        }

        // Example: balance 5 and diff 3 give 2, so the type ends as Balance Leave and the balance
        // box shows 3.0.
        if(balance-diff>=0){
            leaveTyp = "Balance Leave";
            unpaidLeave.setText("");
            unpaidLeave.setChecked(false);
            balanceLeave.setText("" + diff);
        }
        // Example: balance 1, cmp 1 and diff 4 give -2, so the unpaid box shows 2.0, compOff shows
        // 1.0 and balance shows 1.0.
        if(!unpaidLeave.isChecked()&&(balance+cmp)-diff<=0){
            unpaidLeave.setChecked(true);
            compOff.setChecked(true);
            compOff.setText(""+(cmp));
            unpaidLeave.setText("" + (diff-cmp-balance));
            balanceLeave.setText("" + balance);
            leaveTyp = "Balance/Unpaid Leave/CompOFF";
        }


    }
});
// leaveTyp is set before the balance box is unticked, so the balance box's untick check no longer
// finds Balance in it and leaves the maternity type in place.
matrinityLeave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!isChecked) return;
        matrinityLeave.setText(""+diff);
        patrinityLeave.setText("");
        leaveTyp = "Maternity Leave";
        compOff.setText("");
        unpaidLeave.setText("");
        balanceLeave.setText("");
patrinityLeave.setChecked(false);
        balanceLeave.setChecked(false);
        compOff.setChecked(false);
        unpaidLeave.setChecked(false);
    }
});
        // Works like the maternity listener with the two kinds swapped. The type is again set
        // before the other boxes are unticked.
        patrinityLeave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) return;
                patrinityLeave.setText("" + diff);
                matrinityLeave.setText("");
                compOff.setText("");
                unpaidLeave.setText("");
                balanceLeave.setText("");
                leaveTyp = "Paternity Leave";
                matrinityLeave.setChecked(false);
                balanceLeave.setChecked(false);
                compOff.setChecked(false);
                unpaidLeave.setChecked(false);
            }
        });
// The label ends empty after any change, ticked or unticked. leaveTyp is left to the other
// listeners.
unpaidLeave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    unpaidLeave.setText(""+diff);
        unpaidLeave.setText("");
    }
});

// setChecked(true) on the balance box runs the balance listener when that box was unticked, and
// that listener may rewrite leaveTyp and the labels before the lines after it here.
compOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!isChecked) return;
        compOff.setText("");
        // Example: cmp 3 and diff 2 skip this block and fall to the CompOFF-only case, which shows
        // 2.0.
        if(diff-cmp>0){
           if(((diff-balance)-cmp)<=0) {
               leaveTyp="Balance Leave/CompOFF";
               compOff.setText("" + cmp);
               balanceLeave.setChecked(true);
               balanceLeave.setText(""+(diff-cmp));
           }
           // When (diff-balance)-cmp is exactly 0, both this block and the one above run, and this
           // one's labels and type are the ones kept. Example: cmp 2, balance 3 and diff 5 show
           // balance 3.0 and unpaid 0.0.
           if(((diff-balance)-cmp)>=0) {
               compOff.setText("" + cmp);
               balanceLeave.setChecked(true);
               balanceLeave.setText(""+balance);
               unpaidLeave.setText("" + ((diff-cmp)-balance));
               unpaidLeave.setChecked(true);
               leaveTyp="Balance/Unpaid Leave/CompOFF";
           }

        }
        if(diff-cmp<=0){
            compOff.setText("" + (diff));
            leaveTyp="CompOFF";

        }
    }
});
        return mView;

    }

    /**
     * The parameters shadow the balance and diff fields, while cmp is read from the field. The
     * method builds advice text, sets which leave kinds stay enabled and anchors the tooltip on
     * l1.
     */
    private void addRedToolTipView(double balance,double diff) {

       // diff counts both the start and end day. Example: balance 5 and diff 5 give total 0, so
       // the request just fits. Balance 1 and diff 5 give total -4, and the message reports 4
       // unpaid days.
       double total=balance-diff;
        double cmpts=(cmp+total);

        String str="";
        // In this branch and the compOff branch, compOff keeps the enabled state that
        // endDateSetListener gave it.
        if(total>=0){
            matrinityLeave.setEnabled(false);
            patrinityLeave.setEnabled(false);
            unpaidLeave.setEnabled(false);
            str="You may request for Balance leave(Casual/Sick Leave), Your remaining balance is " +balance+".\n You may also apply other leave";

        }
        // Checked only when balance alone does not cover the request. Example: cmp 2, balance 3,
        // diff 5 gives total -2 and cmpts 0, so the compOff message is shown.
        else if(cmpts>=0 && cmp>0){
            matrinityLeave.setEnabled(false);
            patrinityLeave.setEnabled(false);
            unpaidLeave.setEnabled(false);
            str="Eligible for compOff and Balance leave ";
        }
         else {
                matrinityLeave.setEnabled(true);
                patrinityLeave.setEnabled(true);
                compOff.setEnabled(true);
                 unpaidLeave.setEnabled(true);
                str="Your Balance leave is less than that you want request i.e  " + balance
                        + ",You can request for Balance leave but your " + (total*-1) + " days will be unpaid."+"\nPlease check Balance leave and unpaid both";
            }


            ToolTip toolTip = new ToolTip()
                    .withText(str)
                    .withColor(getResources().getColor(R.color.colorPrimary))
                    .withTextColor(getResources().getColor(R.color.cardview_light_background))
                    .withShadow();
            // The returned view is kept so that onClick and endDateSetListener can remove it
            // later.
            mRedToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip, mView.findViewById(R.id.l1));
            // Routes taps on the tooltip to onToolTipViewClicked.
            mRedToolTipView.setOnToolTipViewClickedListener(NewLeaveFragment.this);
    }

    /**
     * Forwards to the host only when onAttach found that it implements
     * OnFragmentInteractionListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {

        // Clearing the reference lets the next end-date pick show a new tooltip, because
        // endDateSetListener shows one only when mRedToolTipView is null.
        if (mRedToolTipView == toolTipView) {
            mRedToolTipView = null;
        }
    }
    @Override
    public void onClick(View v) {



        int id = v.getId();

        if(id==R.id.l1) {
            if (mRedToolTipView != null) {
                mRedToolTipView.remove();
                mRedToolTipView = null;
            }
        }



       if(id==R.id.select_startdate){
           // Builds the picker with year, month and day 0 as its starting date. The minimum of now
           // minus one second blocks past days but keeps today selectable.
           DatePickerDialog datePickerDialog = new DatePickerDialog(
                   getActivity(),startDateSetListener, 0, 0, 0);


datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
           datePickerDialog.show();
       }
       if(id==R.id.select_enddate){
           DatePickerDialog datePickerDialog = new DatePickerDialog(
                   getActivity(), endDateSetListener, 0, 0, 0);


           datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
           datePickerDialog.show();
       }
        if (v.getId() == R.id.leave_submit) {
            String des = leave_discription.getText().toString();


            // Dates stay null until picked; an end before the start leaves diff below 1
            if ((!des.isEmpty() && startdate != null && enddate != null && !startdate.equals("MM/dd/YYYY"))&&(!enddate.equals("MM/dd/YYYY")) &&!leaveTyp.equals("") && diff>=1) {

                // The save runs asynchronously, so the progress dialog appears before any of its
                // callbacks. Those callbacks hide or dismiss the dialog.
                saveDataInDatabase(startdate,enddate,des,leaveTyp);
                mProgress.show();

                } else {

               Toast.makeText(getContext(),"Please fill detail first!",Toast.LENGTH_SHORT).show();
            }
        }



    }
final DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
    String dayText,monthText;
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Sets the minimum date on the same picker again after the pick.
        view.setMinDate(System.currentTimeMillis() - 1000);
        monthOfYear=monthOfYear+1;
         // Pads to two digits. Example: day 5 with monthOfYear 0 becomes "05" and "01" after the
         // +1 above.
         dayText =  (dayOfMonth<10)?""+0+dayOfMonth:""+dayOfMonth;
         monthText = (monthOfYear<10)?""+0+monthOfYear:""+monthOfYear;
        startdate=(dayText+"/"+monthText+"/"+year);

        start.setText(dayText+"/"+monthText+"/"+year);
        // Unlocks the end-date button, so an end can only be picked after a start.
        selectEndDate.setEnabled(true);
        // A start re-picked after the end counts the days again.
        if(enddate!=null) diff=getDateDiff(new SimpleDateFormat("dd/MM/yyyy"), startdate, enddate)+1;


    }
};
final DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
    String dayText,monthText;
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        view.setMinDate(System.currentTimeMillis() - 1000);
        monthOfYear=monthOfYear+1;
        dayText =  (dayOfMonth<10)?""+0+dayOfMonth:""+dayOfMonth;
        monthText = (monthOfYear<10)?""+0+monthOfYear:""+monthOfYear;
        // Each end-date pick unlocks all five boxes. addRedToolTipView may then disable some of
        // them again.
        balanceLeave.setEnabled(true);
        unpaidLeave.setEnabled(true);
        matrinityLeave.setEnabled(true);
        patrinityLeave.setEnabled(true);
        compOff.setEnabled(true);
        end.setText(dayText+"/"+monthText+"/"+year);
        enddate=(dayText+"/"+monthText+"/"+year);
        // The pattern matches the "dd/MM/yyyy" strings built by both date listeners. The +1 counts
        // the end day too, so a one-day leave is 1. An unparsable date makes diff 1.
        diff=getDateDiff(new SimpleDateFormat("dd/MM/yyyy"), startdate, enddate)+1;
        // The tooltip toggles: a second end-date pick while it is showing removes it instead of
        // refreshing it, and the pick after that shows a new one with the new diff.
        if(mRedToolTipView==null){
            addRedToolTipView(balance,diff);
        }
        else{
            mRedToolTipView.remove();
            mRedToolTipView=null;
        }

    }
};
    // Whole days from oldDate to newDate; 0 if either cannot be parsed
    public static long getDateDiff(SimpleDateFormat format,String oldDate, String newDate) {
        try {

            // convert truncates toward zero. Example: "01/03/..." to "03/03/..." of the same year
            // gives 2, and the callers add 1 to make 3.
            return TimeUnit.DAYS.convert(format.parse(newDate).getTime() - format.parse(oldDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds the request map, then finds the employee's reporting code and writes the request
     * under the next free number for this employee in Leave/Reporting/<R_code>/<EmpCode>.
     */
    private void saveDataInDatabase(String start,final String end,final String desc,final String type) {
        FirebaseAuth.getInstance();
        final DatabaseReference mdatabase = FirebaseDatabase.getInstance().getReference().child("Root");
        final Map mp = new HashMap();
        mp.put("start", start);
        mp.put("end", end);
        mp.put("Discreption", desc);
        mp.put("type", type);
            // The database replaces this placeholder with its own clock time when the write is
            // applied.
            mp.put("time", ServerValue.TIMESTAMP);
        // Every new request starts with the status "Pending".
        mp.put("status", "Pending");
       mdatabase.child("Employee").child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Nothing more is written unless the employee record names a reporting person in
                // R_code.
                if(dataSnapshot.hasChild("R_code")){
                    R_code=dataSnapshot.child("R_code").getValue().toString();
                    mdatabase.child("Leave").child("Reporting").child(R_code).child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.hasChildren()) {
                                // Next request number follows the last existing key
                                String lastKey = "";
                                // The keys under an employee's Reporting node must be numeric
                                // strings, or Long.parseLong throws. The database sorts integer-like
                                // keys numerically, so the last child is the highest. Example:
                                // keys 1, 2 and 10 lead to 11.
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    lastKey = ds.getKey();
                                }
                                final long key = Long.parseLong(lastKey) + 1;
                                // The same key is passed to SaveDataForHR, so the reporting copy
                                // and the HR copy get the same request number.
                                mdatabase.child("Leave").child("Reporting").child(R_code).child(EmpCode).child(String.valueOf(key)).setValue(mp).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {

                                            SaveDataForHR(mdatabase, mp, key);

                                        } else {
                                            // A failed write ends the flow here. No HR copy is
                                            // made and no notification is sent.
                                            mProgress.dismiss();
                                            Toast.makeText(getActivity(), "Request not sent!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                            else {
                                // With no earlier requests under this employee, numbering starts
                                // at 1.
                                final long firstKey=1;
                                mdatabase.child("Leave").child("Reporting").child(R_code).child(EmpCode).child(String.valueOf(firstKey)).setValue(mp).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {

                                            SaveDataForHR(mdatabase, mp, firstKey);

                                        } else {
                                            mProgress.dismiss();
                                            Toast.makeText(getActivity(), "Request not sent!", Toast.LENGTH_SHORT).show();
                                        }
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
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });




    }
    /**
     * Reads the reporting person's record for TokenID and ID, then writes the HR copy of the
     * request under Leave/HR/<EmpCode> and notifies the reporting person and HR.
     */
    private void SaveDataForHR(final DatabaseReference mdatabase, final Map mp,final long key){
        Log.d("TEST!",R_code);
        mdatabase.child("Employee").child(R_code).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any child makes this true, and TokenID and ID must then both exist, or toString
                // runs on null.
                if(dataSnapshot.hasChildren()) {
                    R_deviceId = dataSnapshot.child("TokenID").getValue().toString();
                    R_id = dataSnapshot.child("ID").getValue().toString();
                    mdatabase.child("Leave").child("HR").child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.hasChildren()){
                                dataSnapshot.getChildrenCount();
                                Toast.makeText(getActivity(),key+"   bbc",Toast.LENGTH_SHORT).show();

                                // This write is used when earlier HR copies exist, and it uses the
                                // key from the reporting write.
                                mdatabase.child("Leave").child("HR").child(EmpCode).child(String.valueOf(key)).setValue(mp).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // onComplete runs whether or not the write succeeded. The
                                        // HR notification is skipped inside sendNotification1
                                        // while HRID is still null.
                                        sendNotification1(R_code, R_id, R_deviceId);
                                        sendNotification1(HREMPCode, HRID, HRdeviceID);
                                        mProgress.hide();

// The confirm button closes the dialog and moves on to a screen chosen by from.
final SweetAlertDialog ms=new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                                        ms.setTitleText("Success!")
                                                .setContentText("Your request has been successfully submitted.")
                                                .setConfirmText("Ok")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        ms.dismiss();
                                                        if (from != null) {
                                                            if (from.equals("main")) {

                                                                ShowProfile showProfile = new ShowProfile();

                                                                Bundle args = new Bundle();
                                                                args.putString("emp_code", EmpCode);
                                                                args.putString("from", "main");
                                                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                                                                showProfile.setArguments(args);
                                                                transaction.replace(R.id.main_content, showProfile);
                                                                transaction.addToBackStack(null);
                                                                transaction.commit();
                                                            }

                                                        } else {
                                                            ((EmployeeActivity) getActivity()).switchFragment(1);
                                                        }


                                                    }
                                                }).show();

                                    }
                                });
                            }
                            else{

                                // When the HR node has no children, the copy goes under "1"
                                // whatever key is. On this path no success dialog is shown, and
                                // only the notification callbacks hide the progress dialog.
                                mdatabase.child("Leave").child("HR").child(EmpCode).child("1").setValue(mp).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        sendNotification1(R_code, R_id, R_deviceId);
                                        sendNotification1(HREMPCode, HRID, HRdeviceID);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                }
                else {
                    Log.d("TEST2","not found");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * This is called once for the reporting person and once for HR. Each call pushes a new node
     * under notifications/<id>. It needs a signed-in Firebase user for getUid.
     */
    private void sendNotification1(String rcode, String id, String deviceId) {
        // For HR this is HRID, null while the HR read has not answered: no one to notify then.
        if (id == null) return;

        // Runs once for the reporting person and once for HR. Each successful push also writes
        // both LeaveList entries.
        final DatabaseReference notificationref= FirebaseDatabase.getInstance().getReference().child("Root");
        final HashMap<String,String> notification_hashmap=new HashMap<>();
        notification_hashmap.put("from",FirebaseAuth.getInstance().getCurrentUser().getUid());
        notification_hashmap.put("type",leaveTyp);

        notification_hashmap.put("emp_id",EmpCode);
        // deviceId is stored with the notification as is. For HR it is HRdeviceID from
        // RetriveHRInfo.
        notification_hashmap.put("deviceID",deviceId);
        notificationref.child("notifications").child(id).push().setValue(notification_hashmap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){
                    // hide rather than dismiss, so the same dialog can be shown again on a later
                    // submit.
                    mProgress.hide();
                    final DatabaseReference mListdata = FirebaseDatabase.getInstance().getReference().child("Root").child("LeaveList");
                    final Map infoList = new HashMap();
                    infoList.put("time", ServerValue.TIMESTAMP);
                    // Read from the EditText when this callback runs, not when the request was
                    // submitted.
                    infoList.put("description", leave_discription.getText().toString());
                    infoList.put("type",leaveTyp);
                    infoList.put("seen",false);
                    // setValue replaces any earlier entry, so each employee has one LeaveList
                    // entry per reader, keyed by R_code and by HREMPCode. The R_code entry is
                    // written even during the HR call.
                    mListdata.child(R_code).child(EmpCode).setValue(infoList).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The HR entry is written only after the reporting entry succeeds.
                            // With two calls, "Notification sent" can appear twice.
                            mListdata.child(HREMPCode).child(EmpCode).setValue(infoList).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(getActivity(), "Notification sent", Toast.LENGTH_SHORT).show();

                                }
                            });

                        }
                    });
                }

            }
        });
    }





}
