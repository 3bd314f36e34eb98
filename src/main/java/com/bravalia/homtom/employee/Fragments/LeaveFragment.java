/*
 * Lets an employee file a leave request, stores it in Firebase Realtime Database and notifies the
 * reporting manager and the HR employee. The spinner picks between a time input (Early Leave) and
 * start and end dates. Submit checks the displayed texts against their placeholders and starts a
 * chain of callbacks: saveDataInDatabase, then SaveDataForHR, then sendNotification1, run once for
 * the manager and once for HR. These callbacks share fields filled by earlier asynchronous reads
 * (EmpCode, R_code, R_id, R_deviceId, HRID, HRdeviceID). The HR notification depends on the read
 * started in onCreate having answered first. onStart shows the employee's leave counts.
 */
package com.bravalia.homtom.employee.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click handler for both date buttons, the time button and the submit button. Every
 * async database callback reports back to this fragment through its fields, not through return
 * values.
 */
public class LeaveFragment extends Fragment implements View.OnClickListener {
    private OnFragmentInteractionListener mListener;
    /**
     * Employee code taken from the "ProfileStatus" preferences. It is the child key for this
     * employee's record and for every Leave, LeaveList and notification path this fragment writes.
     */
    String EmpCode;
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageButton start_date, end_date, time_date;
    private TextView start_date_text, end_date_text, t_leave, r_leave, time_d;
    private EditText leave_discription;
    private Button leave_request;
    /**
     * Comes from the "from" argument. A value of "main" makes onStart set the MainActivity title
     * and makes the success dialog open ShowProfile. A null value makes it call
     * EmployeeActivity.switchFragment(1) instead.
     */
    String from = null;
    LinearLayout start_layout, end_layout, time_layout;
    /**
     * 12-hour text built by updateTime, such as "1:05 PM". An Early Leave request sends it as
     * "start".
     */
    String aTime;
    /**
     * Employee child key whose record supplies HRID and HRdeviceID. It is also the second
     * LeaveList key written by sendNotification1.
     */
    private static final String HREMPCode = "004";
    private Spinner leave_catogery;
    /**
     * startdate and enddate hold dd/MM/yyyy text from the date listeners. leave_type holds the
     * spinner's current item text.
     */
    private String startdate, enddate, leave_type;
    DatabaseReference mdatabase;
    /**
     * Today's date in yyyy-MM-dd, fixed when the fragment object is built, not at submit time. It
     * is sent as "end" for Early Leave requests.
     */
    String dated = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    /**
     * Filled during the submit chain: R_code in saveDataInDatabase, R_deviceId and R_id in
     * SaveDataForHR. sendNotification1 reads them afterwards.
     */
    private String R_deviceId, R_id, R_code;
    /**
     * Last time picked. The next time picker opens at these values, so the first one opens at 0:00
     * because int fields start at zero.
     */
    int hr, min;
    /**
     * Null until RetriveHRInfo's read answers. sendNotification1 skips the HR notification while
     * HRID is still null.
     */
    String HRdeviceID, HRID;
    private ProgressDialog mProgress;

    public LeaveFragment() {
        // Required empty public constructor
    }

    /**
     * Stores param1 and param2 under "param1" and "param2". onCreate reads only param2 back, and
     * it reads "from", which this factory does not set, so fragments made here have a null from.
     */
    public static LeaveFragment newInstance(String param1, String param2) {
        LeaveFragment fragment = new LeaveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started first so the HR token and ID have as long as possible to arrive before the user
        // submits.
        RetriveHRInfo();
        if (getArguments() != null) {
            from = getArguments().getString("from");
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // onStart reads this preference again, so a value changed while the fragment was stopped
        // is picked up.
        EmpCode = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("empcode", null);
    }

    private void RetriveHRInfo() {
        // One-time read of the HR employee's record. No listener stays attached after the answer.
        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(HREMPCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The record must hold both TokenID and ID children, because getValue() returns
                // null for a missing child and toString() is called on it directly.
                HRdeviceID = dataSnapshot.child("TokenID").getValue().toString();
                HRID = dataSnapshot.child("ID").getValue().toString();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private static String utilTime(int value) {
        if (value < 10)
            return "0" + String.valueOf(value);
        else
            return String.valueOf(value);
    }

    /**
     * Converts the picker's 24-hour values to 12-hour text. Hours are not padded; minutes below
     * ten get a leading zero.
     */
    private void updateTime(int hours, int mins) {
        String timeSet = "";
        // 13:05 gives "1:05 PM", 0:30 gives "12:30 AM", 12:00 gives "12:00 PM" and 9:07 gives
        // "9:07 AM".
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";
        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);
        aTime = new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();

        Toast.makeText(getContext(), aTime, Toast.LENGTH_SHORT).show();
        // Replacing the "Time" placeholder is what lets the Early Leave check in onClick pass.
        time_d.setText(aTime);
    }

    /**
     * The id argument is not used. The dialog opens at hr and min, and the false argument turns
     * off 24-hour view.
     */
    protected TimePickerDialog createdDialog(int id) {
        return new TimePickerDialog(getContext(), timePickerListener, hr, min, false);
    }

    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {
                    // Saved before formatting so that reopening the picker starts at the chosen
                    // time.
                    hr = selectedHour;
                    min = selectedMinute;

                    updateTime(hr, min);
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("Please wait...");
        // Stops a tap outside the dialog from closing it while the database writes are still
        // running.
        mProgress.setCanceledOnTouchOutside(false);
        View rootView = inflater.inflate(R.layout.fragment_leave, container, false);
        start_date = (ImageButton) rootView.findViewById(R.id.start_date);
        time_date = (ImageButton) rootView.findViewById(R.id.time_date);
        time_date.setOnClickListener(LeaveFragment.this);
        time_d = (TextView) rootView.findViewById(R.id.time_d);
        t_leave = (TextView) rootView.findViewById(R.id.t_leave);
        r_leave = (TextView) rootView.findViewById(R.id.r_leave);
        end_date = (ImageButton) rootView.findViewById(R.id.end_date);
        start_date_text = (TextView) rootView.findViewById(R.id.start_d);
        end_date_text = (TextView) rootView.findViewById(R.id.end_d);
        leave_discription = (EditText) rootView.findViewById(R.id.discription);
        leave_request = (Button) rootView.findViewById(R.id.leave_submit);
        leave_catogery = (Spinner) rootView.findViewById(R.id.leave_cat);
        start_layout = (LinearLayout) rootView.findViewById(R.id.start_date_layout);
        end_layout = (LinearLayout) rootView.findViewById(R.id.end_date_layout);
        time_layout = (LinearLayout) rootView.findViewById(R.id.time_layout);
        // Hidden at first; the spinner's selection callback then sets all three layouts for the
        // chosen type.
        time_layout.setVisibility(View.GONE);
        leave_request.setOnClickListener(LeaveFragment.this);
        end_date.setOnClickListener(LeaveFragment.this);
        start_date.setOnClickListener(LeaveFragment.this);
        leave_catogery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // leave_type is assigned only here. onClick calls leave_type.equals, so submitting
                // relies on this callback having run at least once.
                leave_type = adapterView.getSelectedItem().toString();
                // Early Leave asks for a time instead of dates; every other type asks for dates.
                if (leave_type.equals("Early Leave")) {
                    start_layout.setVisibility(View.GONE);
                    end_layout.setVisibility(View.GONE);
                    time_layout.setVisibility(View.VISIBLE);
                } else {
                    start_layout.setVisibility(View.VISIBLE);
                    end_layout.setVisibility(View.VISIBLE);
                    time_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return rootView;
    }

    /**
     * Forwards the uri to the host only when onAttach found a host that implements the interface.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host does not have to implement the interface. If it doesn't, mListener stays null
        // and onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Builds dd/MM/yyyy with zero-padded day and month. For example, dayOfMonth 5 and monthOfYear
     * 2 give "05/03/" followed by the year.
     */
    final DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            view.setMinDate(System.currentTimeMillis() - 1000);

            int day = dayOfMonth;
            // DatePicker months count from 0, so 1 is added to get calendar months 1 to 12.
            int month = 1 + monthOfYear;
            if (day < 10) {
                startdate = ("0" + day);
            } else {
                startdate = (day + "");
            }
            if (month < 10) {
                startdate = startdate + "/" + "0" + month;
            } else {
                startdate = startdate + "/" + (month + "");
            }
            startdate = startdate + "/" + year;
            // Replacing the "Start Date" placeholder is what the submit check in onClick looks
            // for.
            start_date_text.setText(startdate);

        }
    };
    /**
     * Same dd/MM/yyyy format as the start date, shown in end_date_text.
     */
    final DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            view.setMinDate(System.currentTimeMillis() - 1000);

            int day = dayOfMonth;
            int month = 1 + monthOfYear;
            // This local enddate shadows the field of the same name. The field is set only at the
            // end of the method.
            String enddate = "";
            if (day < 10) {
                enddate = ("0" + day);
            } else {
                enddate = (day + "");
            }
            if (month < 10) {
                enddate = enddate + "/" + "0" + month;
            } else {
                enddate = enddate + "/" + (month + "");
            }
            enddate = enddate + "/" + year;
            end_date_text.setText(enddate);

            // Copies the text into the field that the submit branch passes to saveDataInDatabase.
            // Without this copy the field would stay null.
            LeaveFragment.this.enddate = enddate;
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps onButtonPressed from calling a host the fragment is no
        // longer attached to.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View view) {
        // The four checks compare one view id against distinct ids, so at most one branch runs per
        // click.
        if (view.getId() == R.id.start_date) {
            DatePickerDialog dpd1 = new DatePickerDialog(getActivity(),
                    startDateSetListener, 0, 0, 0);
            // Setting the minimum one second before now keeps today selectable while days in the
            // past are blocked.
            dpd1.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dpd1.show();
        }
        if (view.getId() == R.id.end_date) {
            DatePickerDialog dpd1 = new DatePickerDialog(getActivity(),
                    endDateSetListener, 0, 0, 0);
            dpd1.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dpd1.show();

        }
        if (view.getId() == R.id.leave_submit) {
            String discription_text = leave_discription.getText().toString();
            if (leave_type.equals("Early Leave")) {
                // Early Leave needs a description and a picked time; the spinner prompt is not
                // checked on this path. The request is stored with aTime as start and today's
                // dated as end.
                if (!discription_text.isEmpty() && !time_d.getText().toString().equals("Time")) {
                    saveDataInDatabase(aTime, dated, discription_text, leave_type);
                    // The progress dialog is shown after the write has started. Its callbacks run
                    // later on the main thread, so they always find the dialog already showing.
                    mProgress.show();
                } else {
                    Toast.makeText(getContext(), "Please fill detail first!", Toast.LENGTH_SHORT).show();
                }
            } else if (!discription_text.isEmpty() && !start_date_text.getText().toString().equals("Start Date") && !end_date_text.getText().toString().equals("End Date") && !leave_type.equals("Type of leave")) {
                // Other types need a description, both dates picked, and a real type, not the
                // "Type of leave" prompt. The chain then runs with the dd/MM/yyyy fields.
                saveDataInDatabase(startdate, enddate, discription_text, leave_type);
                mProgress.show();
            } else {
                Toast.makeText(getContext(), "Please fill detail first!", Toast.LENGTH_SHORT).show();

            }
        }
        if (view.getId() == R.id.time_date) {
            createdDialog(0).show();
        }
    }

    /**
     * Builds one request map, looks up the employee's R_code, and stores the map under
     * Leave/Reporting/R_code/EmpCode with the next request number. On a successful write it hands
     * the same map and number to SaveDataForHR. Without an R_code child, or if a read is
     * cancelled, the chain stops there.
     */
    private void saveDataInDatabase(final String start, final String end, final String disp, final String type) {
        FirebaseAuth.getInstance();
        final DatabaseReference mdatabase = FirebaseDatabase.getInstance().getReference().child("Root");
        // The same map object is later written to the HR path, so both copies hold identical
        // fields.
        final Map leaveMap = new HashMap();
        leaveMap.put("start", start);
        leaveMap.put("end", end);
        leaveMap.put("Discreption", disp);
        leaveMap.put("type", type);
        // The server swaps this placeholder for its own time in milliseconds since the epoch when
        // the write lands.
        leaveMap.put("time", ServerValue.TIMESTAMP);
        leaveMap.put("status", "Pending");
        // One-time read of the requester's record, which gives the reporting manager's code.
        mdatabase.child("Employee").child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("R_code")) {
                    // Kept in a field because SaveDataForHR and sendNotification1 use it after
                    // this callback has returned.
                    R_code = dataSnapshot.child("R_code").getValue().toString();
                    // Reads this employee's request list under the manager to choose the number
                    // for the new request.
                    mdatabase.child("Leave").child("Reporting").child(R_code).child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChildren())
                            {
                                // Next request number follows the last existing key
                                String key = "";
                                for (DataSnapshot rSnapshot: dataSnapshot.getChildren())
                                {
                                    key = rSnapshot.getKey();
                                }
                                // Every key under this node must be a decimal number, or parseLong
                                // throws. The new key is the last child's key plus one: for
                                // children "1", "2" and "3", nextKey is 4. Integer-like keys come back
                                // in numeric order, so "10" sorts after "9".
                                final long nextKey = Long.parseLong(key) + 1;
                                mdatabase.child("Leave").child("Reporting").child(R_code).child(EmpCode).child(String.valueOf(nextKey))
                                        .setValue(leaveMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            // The HR copy is stored under the same number nextKey. That
                                            // keeps the Reporting and HR entries for one request
                                            // under matching keys.
                                            SaveDataForHR(mdatabase, leaveMap, nextKey);

                                        } else {
                                            // When the Reporting write fails, the chain stops here
                                            // and no HR copy or notification follows.
                                            mProgress.dismiss();
                                            Toast.makeText(getActivity(), "Request not sent!", Toast.LENGTH_SHORT).show();

                                        }

                                    }
                                });
                            }
                            else {
                                // With no earlier requests under this manager, the first request
                                // is numbered "1".
                                mdatabase.child("Leave").child("Reporting").child(R_code).child(EmpCode).child("1")
                                        .setValue(leaveMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            // The HR copy of a first request is also passed number
                                            // 1.
                                            SaveDataForHR(mdatabase, leaveMap, 1);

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
     * Reads the manager's record at Employee/R_code for its TokenID and ID and stores them in
     * fields. It then writes leaveMap under Leave/HR/EmpCode and sends both notifications. The
     * success dialog appears only on the path where HR entries already exist.
     */
    private void SaveDataForHR(final DatabaseReference mdatabase, final Map leaveMap, final long key) {
        Log.d("TEST!",R_code);
        // R_code here is the field set in saveDataInDatabase, so this method must run after that
        // read.
        mdatabase.child("Employee").child(R_code).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A manager record with no children only logs "not found". Nothing is written to
                // the HR path and no notification is sent.
                if (dataSnapshot.hasChildren()) {
                    R_deviceId = dataSnapshot.child("TokenID").getValue().toString();
                    R_id = dataSnapshot.child("ID").getValue().toString();

                    // Only checks whether this employee already has HR entries, to choose between
                    // the passed key and "1".
                    mdatabase.child("Leave").child("HR").child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChildren())
                            {
                                dataSnapshot.getChildrenCount();

                                Toast.makeText(getActivity(), key + "   bbc", Toast.LENGTH_SHORT).show();
                                // The key is the one passed in from the Reporting write, not
                                // derived from this node's own children. If the two lists were
                                // ever out of step, this setValue replaces whatever HR entry
                                // already has that number.
                                mdatabase.child("Leave").child("HR").child(EmpCode).child(String.valueOf(key)).setValue(leaveMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // Both notifications are sent whether or not the HR write
                                        // succeeded. For HR the call returns at once if HRID has
                                        // not arrived yet.
                                        sendNotification1(R_code, R_id, R_deviceId);
                                        sendNotification1(HREMPCode, HRID, HRdeviceID);
                                        // Hides the progress dialog here because the success
                                        // dialog replaces it.
                                        mProgress.hide();
                                        final SweetAlertDialog ms = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                                        ms.setTitleText("Success!")
                                                .setContentText("Your request has been successfully submitted.")
                                                .setConfirmText("Ok")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        ms.dismiss();
                                                        // With from equal to "main", the profile opens in
                                                        // main_content with the back stack kept. With from
                                                        // null the host is cast to EmployeeActivity. Any
                                                        // other value only closes the dialog.
                                                        if (from != null) {
                                                            if (from.equals("main")) {

                                                                // ShowProfile gets this employee's code and "main"
                                                                // as from, the same argument pair this fragment's
                                                                // caller used.
                                                                ShowProfile fragment = new ShowProfile();
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("emp_code", EmpCode);
                                                                bundle.putString("from", "main");
                                                                FragmentTransaction fragmentTransaction =
                                                                        getActivity().getSupportFragmentManager().beginTransaction();

                                                                fragment.setArguments(bundle);
                                                                fragmentTransaction.replace(R.id.main_content, fragment);
                                                                fragmentTransaction.addToBackStack(null);
                                                                fragmentTransaction.commit();
                                                            }
                                                        } else {
                                                            ((EmployeeActivity) getActivity()).switchFragment(1);
                                                        }
                                                    }
                                                })
                                                .show();
                                    }
                                });
                            }
                            else
                            {
                                // When the employee has no HR entries yet, the entry is stored
                                // under "1" whatever key was passed in. Only the notifications
                                // follow; sendNotification1 hides the progress dialog once a
                                // notification write succeeds.
                                mdatabase.child("Leave").child("HR").child(EmpCode).child("1").setValue(leaveMap)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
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

                } else
                    Log.d("TEST2", "not found");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Pushes one notification record under notifications/<id>. On success it writes the LeaveList
     * summary for this employee under R_code and under HREMPCode. It runs twice per submit, so both
     * summaries are written twice with the same content.
     */
    private void sendNotification1(String key, String id, String deviceId) {
        // For HR this is HRID, null while the HR read has not answered: no one to notify then.
        if (id == null) return;
        // Builds the notification and LeaveList paths from a fresh root reference, not from the
        // field mdatabase, which onStart points at Employee.
        DatabaseReference mdatabase = FirebaseDatabase.getInstance().getReference().child("Root");

        // "from" is the signed-in user's uid, "emp_id" is the requester's code and "deviceID" is
        // the recipient's token.
        HashMap map = new HashMap();
        map.put("from", FirebaseAuth.getInstance().getCurrentUser().getUid());
        map.put("type", leave_type);
        map.put("emp_id", EmpCode);
        map.put("deviceID", deviceId);

        // push() makes a new unique child each time, so repeated notifications to the same id add
        // entries and never overwrite each other.
        mdatabase.child("notifications").child(id).push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    mProgress.hide();
                    // Only a successful notification write leads to the LeaveList summary. The
                    // description is read from the EditText as it is now, not from the saved map.
                    final DatabaseReference mListdata = FirebaseDatabase.getInstance().getReference().child("Root").child("LeaveList");
                    final Map map = new HashMap();
                    map.put("time", ServerValue.TIMESTAMP);
                    map.put("description", leave_discription.getText().toString());
                    map.put("type", leave_type);
                    map.put("seen", false);
                    // setValue replaces the whole node for this employee, so LeaveList keeps only
                    // the latest request per employee, and "seen" goes back to false.
                    mListdata.child(R_code).child(EmpCode).setValue(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The HR summary is written only after the manager's summary has
                            // succeeded.
                            mListdata.child(HREMPCode).child(EmpCode).setValue(map).addOnSuccessListener(new OnSuccessListener<Void>() {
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

    private void sendNotification() {


        final DatabaseReference md = FirebaseDatabase.getInstance().getReference().child("Root");
        md.child("Employee").child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("R_code")) {
                    final String reporting_code = dataSnapshot.child("R_code").getValue().toString();
                    md.child("Employee").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChild(reporting_code)) {
                                String id = dataSnapshot.child(reporting_code).child("ID").getValue().toString();
                                String tokenID = dataSnapshot.child(reporting_code).child("TokenID").getValue().toString();


                                HashMap map = new HashMap();
                                map.put("from", FirebaseAuth.getInstance().getCurrentUser().getUid());
                                map.put("type", leave_type);
                                map.put("emp_id", reporting_code);
                                map.put("deviceID", tokenID);

                                md.child("notifications").child(id).push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            mProgress.hide();
                                            Toast.makeText(getActivity(), "Success!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            mProgress.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mProgress.hide();
                Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart() {
        // The cast assumes a "main" caller is hosted by MainActivity. The title is set before
        // super.onStart().
        if (from != null && from.equals("main")) {
            ((MainActivity) getActivity()).setActionBarTitle("Request for Leave");
        }
        super.onStart();
        // Read again on every start, because this value keys the balance read below.
        EmpCode = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("empcode", null);
        mdatabase = FirebaseDatabase.getInstance().getReference().child("Root").child("Employee");
        // One-time read of the employee record to fill in the leave counts each time the fragment
        // starts.
        mdatabase.child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Once a Leave child exists, all six named children must exist, because getValue()
                // returns null for a missing one.
                if (dataSnapshot.hasChild("Leave")) {
                    String casual = dataSnapshot.child("Leave").child("Casual Leave").getValue().toString();
                    String sick = dataSnapshot.child("Leave").child("Sick Leave").getValue().toString();
                    String earned = dataSnapshot.child("Leave").child("Earned Leave").getValue().toString();
                    String maternity = dataSnapshot.child("Leave").child("Maternity Leave").getValue().toString();
                    String marriage = dataSnapshot.child("Leave").child("Marriage Leave").getValue().toString();
                    String paternity = dataSnapshot.child("Leave").child("Paternity Leave").getValue().toString();
                    // Each count must parse as an int. Integer.parseInt throws on text such as
                    // "2.5" or an empty value.
                    int casual_number = Integer.parseInt(casual);
                    int sick_number = Integer.parseInt(sick);
                    int earned_number = Integer.parseInt(earned);
                    int paternity_number = Integer.parseInt(paternity);
                    int marriage_number = Integer.parseInt(marriage);
                    // r_leave shows the sum of five counts. For example, casual 5, sick 3, earned
                    // 10, paternity 0 and marriage 2 give 20.
                    int total_number = casual_number + sick_number + earned_number + paternity_number + marriage_number;
                    t_leave.setText("49");
                    r_leave.setText(total_number + "");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
