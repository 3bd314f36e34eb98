/*
 * Shows one employee's details and, for one day, how many employees are present, on leave, absent
 * or marked as left. onCreate reads the bundle and the "Root" reference. onCreateView binds the
 * views and builds the progress dialog. onStart fills the employee card from Employee/empcode and,
 * when opened with from "main", calls FillData for the current date. Picking a day reruns FillData
 * for that day. FillData refills four public static lists from two chained reads, and tapping a
 * count card opens EmpActivity with a word naming one of those lists.
 */
package com.bravalia.homtom.employee.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Activities.EmpActivity;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Models.PresentEmployee;
import com.bravalia.homtom.employee.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Dashboard extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayoutManager mLayoutManager;
    FirebaseAuth mAuth;
    String empcode;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    /**
     * Present and working rows built by FillData from the day's attendance records. FillData
     * clears them at the start of each run, together with the three key lists below.
     */
    public static ArrayList<PresentEmployee> empPlan=new ArrayList<>();
    public static ArrayList<String> absent_list=new ArrayList<>();
    public static ArrayList<String> onLeave_list=new ArrayList<>();
    public static  ArrayList<String> left_list=new ArrayList<>();
    private TextView empName;
    private TextView empDesign;
    private TextView empNumber;
    private TextView empLeave;
    private TextView empCode;
    RecyclerView mRecylerview;
    TextView emp_present,emp_onLeave,emp_absent;
    long mns;
    long present_e;
    long total_e;
    RecyclerView pEmployeeList;
    private CardView present,absent,onLeave,left;
    DatabaseReference mdatabase;
    CircleImageView empPic;
    String image;
    private TextView left_emp;
    EditText id;
    /**
     * Only the value "main" makes onStart set the title and load the counts.
     */
    String from=null;
    String name;
    String design;
    String number;
    @Override
    public void onResume() {
        super.onResume();
    }

    public Dashboard() {
    }

    public static Dashboard newInstance(String param1, String param2) {
        Dashboard fragment = new Dashboard();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects these keys in its bundle rather than the param1 and param2 keys
        // that newInstance writes.
        if (getArguments() != null) {
            from=getArguments().getString("from");
            number=getArguments().getString("number");
            name=getArguments().getString("name");
            image=getArguments().getString("image");
            design=getArguments().getString("design");
            mDes=getArguments().getString("Des");
            empcode=getArguments().getString("emp_code");
        }
        mAuth=FirebaseAuth.getInstance();

        mdatabase= FirebaseDatabase.getInstance().getReference().child("Root");

    }
    Button send;
    TextView sh;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.new_dashboard,container,false);
        empName=(TextView)view.findViewById(R.id.ep_name);
        empLeave=(TextView)view.findViewById(R.id.ep_leave);
        empCode=(TextView)view.findViewById(R.id.ep_code);
        empDesign=(TextView)view.findViewById(R.id.ep_des);
        empNumber=(TextView)view.findViewById(R.id.ep_num);
        emp_onLeave=(TextView)view.findViewById(R.id.leave_emp);
        emp_present=(TextView)view.findViewById(R.id.p_emp);
        emp_absent=(TextView)view.findViewById(R.id.ab_emp);
        empPic=(CircleImageView)view.findViewById(R.id.ep_pic);
        left_emp=(TextView)view.findViewById(R.id.left_emp);
        // The dialog is created here but shown only after a date is picked. FillData's callbacks
        // hide it, whether the read succeeds or fails.
        mProgess = new ProgressDialog(getContext());
        mProgess.setMessage("Please wait...");
        mProgess.setCanceledOnTouchOutside(false);
        present=(CardView)view.findViewById(R.id.p_employee);
        absent=(CardView)view.findViewById(R.id.leave_list);
        onLeave=(CardView)view.findViewById(R.id.p_employee1);
        left=(CardView)view.findViewById(R.id.left_employee1);
        present.setOnClickListener(this);
        absent.setOnClickListener(this);
        onLeave.setOnClickListener(this);
        left.setOnClickListener(this);
        select=(ImageButton)view.findViewById(R.id.date_select);
        select.setOnClickListener(this);
        sh=(TextView)view.findViewById(R.id.sh);
        // The picture comes from the "image" argument. The name, number and designation texts are
        // set later from the database in onStart.
        Picasso.get().load(image).placeholder(R.drawable.avtar).into(empPic);
        return view;
    }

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
    String dd;
    /**
     * Today's date as yyyy-MM-dd (the format of the "Attandence" child keys) until a day is
     * picked, then that day.
     */
    String date= new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Binds one leave row. Each setter looks up its own view in the row and writes one value into
     * it.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);

        }
        public void setType(String type){

            TextView myview = (TextView)itemView.findViewById(R.id.leave_type);
            myview.setText(type);

        }
        public void setName(String name){

            TextView myview = (TextView)itemView.findViewById(R.id.emp_location);
            myview.setText(name);

        }
        public void setImage(String imageUrl){
            CircleImageView userImageView = (CircleImageView)itemView.findViewById(R.id.s_pic);
            // The literal "default" means no picture, so the layout's own image stays. A null imageUrl
            // throws here.
            if(!imageUrl.equals("default")) {
                Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.avtar)
                        .into(userImageView);
            }
        }public void setDesign(String Des){

            TextView myview = (TextView)itemView.findViewById(R.id.des);
            myview.setText(Des);

        }public void setNumber(String num){

            TextView myview = (TextView)itemView.findViewById(R.id.emp_number);
            myview.setText(num);

        }public void setStatus(String status){


            ImageView myview = (ImageView)itemView.findViewById(R.id.imageView2);
            Button bt=(Button)itemView.findViewById(R.id.approve);
            Button bt1=(Button)itemView.findViewById(R.id.reject);
            TextView myview1 = (TextView)itemView.findViewById(R.id.status);
            // Only the exact text "Approved" hides the approve and reject buttons and shows the
            // green success icon. Any other value shows "Pending" in red. A null status throws.
            if(status.equals("Approved")){



                bt.setVisibility(View.GONE);

                bt1.setVisibility(View.GONE);
                myview1.setText("Approved");
                myview1.setTextColor(Color.GREEN);
                myview.setImageBitmap(null);
                myview.setBackgroundResource(R.drawable.success);

            }else {
                myview1.setText("Pending");
                myview1.setTextColor(Color.RED);
                myview.setImageBitmap(null);
                myview.setBackgroundResource(R.drawable.pending);
            }

        }
        public void setStartDate(String start){

            TextView myview = (TextView)itemView.findViewById(R.id.datefrom);
            myview.setText(start);

        }
        public void setEndDate(String end){

            TextView myview = (TextView)itemView.findViewById(R.id.dateto);
            myview.setText(end);

        }
        public void setCode(String code){

            TextView myview = (TextView)itemView.findViewById(R.id.emp_code);
            myview.setText(code);

        }
    }
    /**
     * Opens EmpActivity with a "from" extra that names which list to show: "absent", "present",
     * "leave" or "left".
     */
    void startActivity(String from){
        Intent i=new Intent(getActivity(), EmpActivity.class);
        i.putExtra("from",from);
        startActivity(i);
    }
    ImageButton select;
    String mDes;
    ProgressDialog mProgess;
    @Override
    public void onClick(View view) {
        // The card ids and extras pair as follows: leave_list gives "absent", p_employee gives
        // "present", p_employee1 gives "leave", and left_employee1 gives "left".
        if (view.getId()==R.id.leave_list){
            startActivity("absent");
        }
        if (view.getId()==R.id.p_employee){
            startActivity("present");
        }
        if (view.getId()==R.id.p_employee1){
            startActivity("leave");
        }
        if (view.getId()==R.id.left_employee1){
            startActivity("left");
        }
        // The picker opens on the last chosen day, because cal is updated in dateSetListener.
        if (view.getId()==R.id.date_select){
            DatePickerDialog dp= new DatePickerDialog(getContext(),dateSetListener,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)
                    ,cal.get(Calendar.DAY_OF_MONTH));
            // The limit is one second before now, so no future day can be picked but today still
            // can.
            dp.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
            dp.show();
        }
    }
    /**
     * Starts at the current moment. Each pick moves it, so the next dialog opens on that day.
     */
    Calendar cal= Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dateSetListener= new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            month=month+1;
            cal.set(Calendar.YEAR,year);
            // Calendar months are zero-based
            cal.set(Calendar.MONTH,month-1);
            cal.set(Calendar.DAY_OF_MONTH,day);
            // Builds the key as yyyy-MM-dd with zero padding. For example, picker month 2 becomes
            // 3 and day 5 stays 5, so the key ends in "-03-05".
            String d=year+"";
            if (month<10)
                d=d+"-"+"0"+month;
            else
                d=d+"-"+month;
            if (day<10)
                d=d+"-0"+day;
            else
                d=d+"-"+day;
            // Firebase delivers its callbacks on the main thread, so the show() below runs before
            // either callback can hide the dialog.
            // Kept, so that onStart refills the counts for the day the label shows.
            date=d;
            FillData(d);
            sh.setText(d);
            mProgess.show();

        }
    };
    /**
     * Makes two one-shot reads. The first sorts every employee key into left or absent. The
     * second, started once the first has answered, takes each key that has an attendance record
     * for the date off the absent list.
     * Only the second read updates the counters.
     */
    void FillData(final String date){
        // The lists are cleared at once, before either read answers. Until the second read
        // returns, the lists are empty.
        absent_list.clear();
        empPlan.clear();
        onLeave_list.clear();
        left_list.clear();
        mdatabase.child("Employee").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot dss: dataSnapshot.getChildren()) {
                    // Each employee record needs a Block child. Without it, getValue() is null and
                    // equals throws. Any value other than "YES" puts the key on the absent list.
                    if (dss.child("Block").getValue().equals("YES")) {
                        left_list.add(dss.getKey());
                    } else
                        absent_list.add(dss.getKey());
                }
        // Started only now, so its removals find the employee keys already in the list.
        mdatabase.child("Attandence").child(date).addListenerForSingleValueEvent(new ValueEventListener() { @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            for (DataSnapshot dss: dataSnapshot.getChildren() ) {
                // Every key with a record leaves the absent list. If the key is not there, as for
                // a blocked employee, nothing changes. Blocked employees with a record are still
                // counted as present or on leave, because left_list is not checked here.
                absent_list.remove(dss.getKey());
                // A type of exactly "Leave" means on leave. Any other type becomes a present row
                // with that type as its status and its plan, or "none" when there is no plan.
                if (dss.child("type").getValue().toString().equals("Leave")) {
                    onLeave_list.add(dss.getKey());
                }else {
                    String plan = "none";
                    if (dss.hasChild("plan")) {
                        plan = dss.child("plan").getValue().toString();
                    }
                    String status = dss.child("type").getValue().toString() ;
                    PresentEmployee np = new PresentEmployee(dss.getKey(), plan,  status);
                    empPlan.add(np);
                }
            }
            // These two keys are taken off the absent list whatever their records say, so they are
            // never counted as absent.
            absent_list.remove("998");
            absent_list.remove("999");

            // Example: 10 employees, 2 of them blocked, and 6 records for other employees, 1 of
            // them "Leave". That shows 5 present, 1 on leave, 8 − 6 = 2 absent, and 2 left.
            emp_present.setText(empPlan.size()+" Employees'");
            emp_onLeave.setText(onLeave_list.size()+" Employees'");
            emp_absent.setText(absent_list.size()+"  Employees'");
            left_emp.setText(left_list.size()+"  Employees'");
            if (mProgess != null) {
                mProgess.hide();
            }
        }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (mProgess != null) {
                    mProgess.hide();
                }
            }
        });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (mProgess != null) {
                    mProgess.hide();
                }
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // The cast assumes the host is MainActivity when from is "main". FillData uses date, which
        // holds today or the last day picked.
        if (from != null && from.equals("main")) {
            ((MainActivity) getActivity()).setActionBarTitle("Dashboard");
            FillData(date);
        }
        DatabaseReference mRoot = FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(empcode);
        // keepSynced keeps this path cached on the device, so the single read can answer from the
        // local copy when offline.
        mRoot.keepSynced(true);
        mRoot.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing employee node has no children and leaves the card as it is. If the
                // node exists, it must hold Designation, Name and Number, or toString on null
                // throws.
                if (dataSnapshot.hasChildren()) {
                    String designation = dataSnapshot.child("Designation").getValue().toString();
                    String nam = dataSnapshot.child("Name").getValue().toString();
                    String num = dataSnapshot.child("Number").getValue().toString();
                    empDesign.setText(designation);
                    empName.setText(nam);
                    empNumber.setText(num);
                }
            }

            // A failed read is ignored, so the texts keep their layout values.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

}
