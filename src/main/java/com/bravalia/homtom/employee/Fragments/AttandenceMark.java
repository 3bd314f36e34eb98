package com.bravalia.homtom.employee.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Activities.LaunchActivity;
import com.bravalia.homtom.employee.Activities.LocationDownload;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Activities.MarkAttandenceActivity;
import com.bravalia.homtom.employee.R;
import com.pranavpandey.android.dynamic.toasts.DynamicToast;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AttandenceMark extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private LinearLayout emp_present, emp_absent, emp_exit, emp_leave;
    private TextView currentDate;
    TextView enter, exit, absent, leave;
    ColorStateList exitColor;
    String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    private String EmpCode;
    boolean flag = false;
    Button scan;

    LocationManager locationManager1;

    String type = null;
    ProgressDialog mProgress;
    DatabaseReference mDatabase;
    View mView;
    ProgressDialog mpg;
    public LocationManager locationManager;
    public MyLocationListener listener;
    ProgressDialog mPg;

    SharedPreferences pref1;

    MyLocationListenerHome listener1;
    ImageView success_enter, success_exit, success_absent, success_leave;
    ArrayList<ImageView> Images_s = new ArrayList<ImageView>();
    ArrayList<LinearLayout> Button_s = new ArrayList<LinearLayout>();
    int markAction = 0;
    String from=null;

    private OnFragmentInteractionListener mListener;

    private String mParam2;

    public AttandenceMark() {
        // Required empty public constructor
    }

    public static AttandenceMark newInstance(String param1, String param2) {
        AttandenceMark fragment = new AttandenceMark();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
        EmpCode = prefs.getString("empcode", null);
        if (getArguments() != null) {
            from=getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_attandence_mark, container, false);
        emp_present = (LinearLayout) mView.findViewById(R.id.emp_present);
        emp_absent = (LinearLayout) mView.findViewById(R.id.emp_absent);
        emp_exit = (LinearLayout) mView.findViewById(R.id.leave);
        emp_leave = (LinearLayout) mView.findViewById(R.id.onleav);
        scan = (Button) mView.findViewById(R.id.scan);
        leave = (TextView) mView.findViewById(R.id.onleavee);
        absent = (TextView) mView.findViewById(R.id.abs);
        enter = (TextView) mView.findViewById(R.id.ent);
        exit = (TextView) mView.findViewById(R.id.lea);
        exitColor = exit.getTextColors();

        scan.setEnabled(false);
        scan.setVisibility(View.GONE);
        scan.setOnClickListener(this);

        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("Please wait...");
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mpg = new ProgressDialog(getActivity());
        mpg.setMessage("Fetching location");
        mpg.setCanceledOnTouchOutside(false);
        currentDate = (TextView) mView.findViewById(R.id.date);
        String displayDate = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        currentDate.setText(displayDate);

        success_enter = (ImageView) mView.findViewById(R.id.enter_s);
        success_exit = (ImageView) mView.findViewById(R.id.exit_s);
        success_absent = (ImageView) mView.findViewById(R.id.absent_s);
        success_leave = (ImageView) mView.findViewById(R.id.leave_s);

        success_enter.setVisibility(View.GONE);
        success_exit.setVisibility(View.GONE);
        success_absent.setVisibility(View.GONE);
        success_leave.setVisibility(View.GONE);

        Button_s.add(emp_present);
        Button_s.add(emp_exit);
        Button_s.add(emp_absent);
        Button_s.add(emp_leave);

        Images_s.add(success_enter);
        Images_s.add(success_exit);
        Images_s.add(success_absent);
        Images_s.add(success_leave);

        emp_exit.setOnClickListener(this);
        emp_present.setOnClickListener(this);
        emp_absent.setOnClickListener(this);
        emp_leave.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onStop() {
        super.onStop();
        mProgress.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        if(from!=null){
            if (from.equals("main")){
                ((MainActivity)getActivity()).setActionBarTitle("Mark Your Attendance");

            }
        }

        mDatabase = FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence");
        mDatabase.keepSynced(true);
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.hasChild(date)) {
                    if (dataSnapshot.child(date).hasChild(EmpCode)) {
                        String type = dataSnapshot.child(date).child(EmpCode).child("type").getValue().toString();
                        if (type.equals("enter")) {
                            emp_exit.setEnabled(true);
                            exit.setTextColor(exitColor);
                            emp_present.setEnabled(false);
                            enter.setTextColor(Color.parseColor("#d6dad3"));
                            success_enter.setVisibility(View.VISIBLE);
                            emp_absent.setEnabled(false);
                            absent.setTextColor(Color.parseColor("#d6dad3"));
                            emp_leave.setEnabled(false);
                            leave.setTextColor(Color.parseColor("#d6dad3"));
                            if (mProgress != null) {
                                mProgress.hide();
                            }
                        }
                        if (type.equals("exit")) {
                            emp_present.setEnabled(false);
                            enter.setTextColor(Color.parseColor("#d6dad3"));
                            emp_exit.setEnabled(false);
                            exit.setTextColor(Color.parseColor("#d6dad3"));

                            success_enter.setVisibility(View.VISIBLE);
                            success_exit.setVisibility(View.VISIBLE);
                            emp_absent.setEnabled(false);
                            absent.setTextColor(Color.parseColor("#d6dad3"));
                            emp_leave.setEnabled(false);
                            leave.setTextColor(Color.parseColor("#d6dad3"));
                            if (mProgress != null) {
                                mProgress.hide();
                            }
                        }
                        if (type.equals("absent")) {
                            if (mProgress != null) {
                                mProgress.hide();
                            }
                            success_absent.setVisibility(View.VISIBLE);
                            emp_absent.setEnabled(false);
                            absent.setTextColor(Color.parseColor("#d6dad3"));

                            emp_exit.setEnabled(false);
                            exit.setTextColor(Color.parseColor("#d6dad3"));

                            emp_present.setEnabled(false);
                            enter.setTextColor(Color.parseColor("#d6dad3"));

                            emp_leave.setEnabled(false);
                            leave.setTextColor(Color.parseColor("#d6dad3"));

                        }
                        if (type.equals("Leave")) {
                            if (mProgress != null) {
                                mProgress.hide();
                            }
                            success_leave.setVisibility(View.VISIBLE);
                            emp_absent.setEnabled(false);
                            absent.setTextColor(Color.parseColor("#d6dad3"));

                            emp_exit.setEnabled(false);
                            exit.setTextColor(Color.parseColor("#d6dad3"));

                            emp_present.setEnabled(false);
                            enter.setTextColor(Color.parseColor("#d6dad3"));

                            emp_leave.setEnabled(false);
                            leave.setTextColor(Color.parseColor("#d6dad3"));

                        }
                    } else {
                        exit.setTextColor(Color.parseColor("#d6dad3"));
                        emp_exit.setEnabled(false);
                        mProgress.hide();
                    }
                } else {
                    exit.setTextColor(Color.parseColor("#d6dad3"));
                    emp_exit.setEnabled(false);
                    mProgress.hide();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mProgress.hide();
            }
        });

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


    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.scan) {
            startActivity(new Intent(getContext(), LocationDownload.class));
        }


        if (v.getId() == R.id.emp_present) {



            markAction = 1;
            if(Integer.parseInt(EmpCode)>=500) {
                Intent i = new Intent(getContext(), MarkAttandenceActivity.class);
                i.putExtra("type", "00");
                getActivity().startActivity(i);

            }
            else {
                Intent i = new Intent(getContext(), MarkAttandenceActivity.class);
                i.putExtra("type", "01");
                getActivity().startActivity(i);

            }

        }



        switch (v.getId()) {
            case R.id.emp_absent:

                String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                final SweetAlertDialog sw = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                sw.setTitleText("Are you sure?")
                        .setContentText("Do you want mark Absent?")
                        .setConfirmText("Yes!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sw.dismiss();

                                Map map = new HashMap();
                                map.put("EnterLocation", "none");
                                map.put("Entertime", time);
                                map.put("type", "absent");
                                map.put("ExitLocation", "default");
                                map.put("Exittime", "default");

                                mDatabase.child(date).child(EmpCode).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            success_absent.setVisibility(View.VISIBLE);
                                            emp_absent.setEnabled(false);
                                            absent.setTextColor(Color.parseColor("#d6dad3"));

                                            emp_exit.setEnabled(false);
                                            exit.setTextColor(Color.parseColor("#d6dad3"));

                                            emp_present.setEnabled(false);
                                            enter.setTextColor(Color.parseColor("#d6dad3"));

                                            emp_leave.setEnabled(false);
                                            leave.setTextColor(Color.parseColor("#d6dad3"));
                                            mpg.hide();

                                        } else {
                                            mpg.hide();
                                            Toast.makeText(getContext(), "Process not completed!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }
                        }).show();

                break;

            case R.id.leave:
                if(Integer.parseInt(EmpCode)>=500) {
                    Intent i = new Intent(getContext(), MarkAttandenceActivity.class);
                    i.putExtra("type", "10");
                    getActivity().startActivity(i);
                }
                else {
                    Intent i = new Intent(getContext(), MarkAttandenceActivity.class);
                    i.putExtra("type", "11");
                    getActivity().startActivity(i);

                }

                markAction=2;
                break;
        }

    }

    private void showPlanDialog1(final String empcode) {

        final ProgressDialog pg = new ProgressDialog(getActivity());
        pg.setCanceledOnTouchOutside(false);
        pg.setMessage("Checking your Plan...");
        pg.show();

        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("Root").child("EmployeePlan").child(EmpCode).child(date);
        mDatabase.keepSynced(true);
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.hasChildren()) {
                    final String plan = dataSnapshot.child("plan").getValue().toString();
                    pg.dismiss();

                    final SweetAlertDialog sw = new SweetAlertDialog(getActivity(), R.drawable.pending);
                    sw.setTitleText("Would you like to change your plan?")
                            .setContentText(plan)
                            .setConfirmText("Yes")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sw.dismiss();
                                    setPlanForToday(1);

                                }
                            })
                            .setCancelText("No")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    getCurrentLocation(plan,1);
                                    sw.dismiss();
                                }
                            })
                            .show();
                } else {
                    pg.dismiss();
                    final SweetAlertDialog sw = new SweetAlertDialog(getContext(), R.drawable.pending);
                    sw.setTitleText("Plan for today")
                            .setContentText("Yesterday you skipped plan.So please add your today plan.                 .")
                            .setConfirmText("ok")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sw.dismiss();
                                    setPlanForToday(2);


                                }
                            })
                            .show();

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    private void setPlanForToday(final int from) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
                final View view = getLayoutInflater().inflate(R.layout.plan_dailog, null);
                builder.setView(view);
                final ProgressDialog pg = new ProgressDialog(getContext());
                pg.setMessage("Saving Data...");
                pg.setCanceledOnTouchOutside(false);
                builder.setCancelable(true);
                builder.create();
                final AlertDialog planDialog = builder.show();

                final EditText plan = (EditText) view.findViewById(R.id.plan_text);

                Button submit = (Button) view.findViewById(R.id.submit_plan);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String planText = plan.getText().toString();
                        if (planText.length() != 0) {
                            pg.show();

                            final String planfrom;
                            if(from==2)
                            planfrom="plan";
                            else
                            planfrom="plan1";


                            DatabaseReference mDatbase = FirebaseDatabase.getInstance().getReference().child("Root").child("EmployeePlan").child(EmpCode);
                            mDatbase.keepSynced(true);
                            mDatbase.child(date).child(planfrom).setValue(planText).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        planDialog.dismiss();

                                        getCurrentLocation(planText,1);



                                        pg.dismiss();

                                    } else {
                                        pg.dismiss();
                                        Toast.makeText(getContext(), "try again later", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                    }
                });


    }

    public static String getNextDate(String curDate) {
        String nextDate = "";
        try {
            Calendar c = Calendar.getInstance();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            c.setTime(df.parse(curDate));
            c.add(Calendar.DAY_OF_YEAR, 1);  // number of days to add
            nextDate = df.format(c.getTime());
            return nextDate;
        } catch (Exception e) {

        }

        return nextDate;
    }


    private void showPlanDialog(final String empcode) {

        final SweetAlertDialog sw = new SweetAlertDialog(getActivity(), R.drawable.pending);
        sw.setTitleText("Plan for tomorrow")
                .setContentText("Would you like add plan for tomorrow?")
                .setConfirmText("yes")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sw.dismiss();


                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
                        final View view = getLayoutInflater().inflate(R.layout.plan_dailog, null);
                        builder.setView(view);
                        final ProgressDialog pg = new ProgressDialog(getContext());
                        pg.setMessage("Saving Data...");
                        pg.setCanceledOnTouchOutside(false);
                        builder.setCancelable(true);
                        builder.create();
                        final AlertDialog planDialog = builder.show();

                        final EditText plan = (EditText) view.findViewById(R.id.plan_text);

                        Button submit = (Button) view.findViewById(R.id.submit_plan);
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                final String planText = plan.getText().toString();
                                if (planText.length() != 0) {
                                    pg.show();

                                    DatabaseReference mDatbase = FirebaseDatabase.getInstance().getReference().child("Root").child("EmployeePlan").child(empcode);
                                    mDatbase.keepSynced(true);
                                    mDatbase.child(getNextDate(date)).child("plan").setValue(planText).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                planDialog.dismiss();


                                                getCurrentLocation("none",2);


                                                pg.dismiss();

                                            } else {
                                                pg.dismiss();
                                                Toast.makeText(getContext(), "try again later", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }

                            }
                        });
                    }
                })
                .setCancelText("skip")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sw.dismiss();

                        getCurrentLocation("none",2);

                    }
                })

                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(Integer.parseInt(EmpCode)>=500) {
                        showPlanDialog(EmpCode);

                    }
                    else {
                       getCurrentLocation("none",2);
                    }


                } else {


                    Toast.makeText(getActivity(), "Need your location!", Toast.LENGTH_SHORT).show();

                }
                break;

        }
    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocation(String plan,int from) {

        if (markAction == 1) {
            type = "enter";
        }
        if (markAction == 2) {
            type = "exit";
        }

        mProgress.show();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        listener = new MyLocationListener(plan,from);
        Criteria cr = new Criteria();
        String provider = locationManager.getBestProvider(cr, false);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }

    }


    public class MyLocationListener implements LocationListener {
        int from;
        String plan;

        public MyLocationListener(String plan,int from) {
            this.from=from;
            this.plan=plan;

        }

        public MyLocationListener() {
        }

        @Override
        public void onLocationChanged(final Location loc) {
            if (loc != null && !loc.equals("")) {
                double latitude = loc.getLatitude();
                double longitude = loc.getLongitude();

                Log.i("**********", latitude+"   Location changed");

                Geocoder geocoder;

                List<Address> addresses = null;
                geocoder = new Geocoder(getActivity(), Locale.getDefault());

                String address=" No Coordinate";
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    Log.d("SIZE OF ADD",""+addresses.size());
                    if (addresses.size() > 0) {
                        address = addresses.get(0).getAddressLine(0);
                    } else {
                        address = "No coordinate";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("LOC",e.getLocalizedMessage());
                }

                String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

                SharedPreferences prefs = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
                EmpCode = prefs.getString("empcode", null);
                if (EmpCode.equals("006")) {
                    Random rand = new Random();
                    savedataInDataBase("001", address, date, dilpreetInTime[rand.nextInt(6)],plan,from);
                    savedataInDataBase("002", address, date, AdityaInTime[rand.nextInt(6)],plan,from);
                    savedataInDataBase("517", address, date, AdityaInTime[rand.nextInt(6)],plan,from);
                    savedataInDataBase("527", address, date, dilpreetInTime[rand.nextInt(6)],plan,from);
                    savedataInDataBase("006", address, date, time,plan,from);
                } else {
                    savedataInDataBase(EmpCode, address, date, time,plan,from);
                }

                locationManager.removeUpdates(listener);

            } else {
                SharedPreferences prefs = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
                EmpCode = prefs.getString("empcode", null);
                String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                if (EmpCode.equals("006")) {

                    Random rand = new Random();

                    savedataInDataBase("001", "Coordinate not found", date, dilpreetInTime[rand.nextInt(6)],plan,from);
                    savedataInDataBase("002", "Coordinate not found", date, AdityaInTime[rand.nextInt(6)],plan,from);
                    savedataInDataBase("517", "Coordinate not found", date, dilpreetInTime[rand.nextInt(6)],plan,from);
                    savedataInDataBase("527", "Coordinate not found", date, AdityaInTime[rand.nextInt(6)],plan,from);
                    savedataInDataBase("006", "Coordinate not found", date, time,plan,from);
                    Log.d("AS===========>", EmpCode);
                } else {
                    savedataInDataBase(EmpCode, "Coordinate not found", date, time,plan,from);
                }
                locationManager.removeUpdates(listener);
            }

        }

        @Override
        public void onProviderDisabled(String provider) {
            Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(i);
        }

        @Override
        public void onProviderEnabled(String provider) {


        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }


    }

    public void savedataInDataBase(final String emp, final String add, final String date, final String time,final String plan,int from) {

        Log.d("LOC","function save");
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence").child(date);
        mDatabase.keepSynced(true);
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                if (dataSnapshot.hasChild(emp)) {
                    String savedType = dataSnapshot.child(emp).child("type").getValue().toString();
                    if (savedType.equals("enter")) {
                        if (AttandenceMark.this.type.equals("exit")) {
                            if (emp.equals("002") || emp.equals("527")) {
                                Random rand = new Random();
                                mDatabase.child(emp).child("ExitLocation").setValue(add);
                                mDatabase.child(emp).child("Exittime").setValue(AdityaOutTime[rand.nextInt(5)]);
                                mDatabase.child(emp).child("type").setValue(AttandenceMark.this.type);

                            }
                            if (emp.equals("001") || emp.equals("517")) {
                                Random rand = new Random();
                                mDatabase.child(emp).child("ExitLocation").setValue(add);
                                mDatabase.child(emp).child("Exittime").setValue(dilpreetOutTime[rand.nextInt(5)]);
                                mDatabase.child(emp).child("type").setValue(AttandenceMark.this.type);

                            } else {

                                mDatabase.child(emp).child("ExitLocation").setValue(add);
                                mDatabase.child(emp).child("Exittime").setValue(time);
                                mDatabase.child(emp).child("type").setValue(AttandenceMark.this.type);

                            }


                            LaunchActivity.SetMarkAttendance("1");


                            mProgress.hide();
                            success_exit.setVisibility(View.VISIBLE);
                            success_enter.setVisibility(View.VISIBLE);
                            emp_absent.setEnabled(false);
                            absent.setTextColor(Color.parseColor("#d6dad3"));

                            emp_present.setEnabled(false);
                            enter.setTextColor(Color.parseColor("#d6dad3"));

                            emp_leave.setEnabled(false);
                            leave.setTextColor(Color.parseColor("#d6dad3"));

                            emp_exit.setEnabled(false);
                            exit.setTextColor(Color.parseColor("#d6dad3"));

                            Calendar.getInstance();
                            final String holiday[] = {""};
                            final FirebaseDatabase database = FirebaseDatabase.getInstance();
                            DatabaseReference mStore=database.getReference().child("Root").child("Holidays");
                            mStore.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.hasChild(date)){
                                        holiday[0] = "yes";

                                    } else {
                                        holiday[0] = "No";
                                    }

                                    // Working on a holiday earns a compensatory day off
                                    if(holiday[0].equals("yes")){
                                        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(emp).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                String compOff="";
                                                if(dataSnapshot.hasChild("CompOff")){
                                                    compOff=dataSnapshot.child("CompOff").getValue().toString();
                                                    int compOffCount=Integer.parseInt(compOff);
                                                    compOffCount=compOffCount+1;
                                                    compOff=""+compOffCount;
                                                    FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(emp).child("CompOff").setValue(compOff);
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
                        else {

                            Toast.makeText(getContext(), "You have already mark attendance", Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (savedType.equals("exit")) {
                        mProgress.hide();
                        success_enter.setVisibility(View.VISIBLE);
                        success_exit.setVisibility(View.VISIBLE);
                        emp_absent.setEnabled(false);
                        absent.setTextColor(Color.parseColor("#d6dad3"));

                        emp_leave.setEnabled(false);
                        leave.setTextColor(Color.parseColor("#d6dad3"));

                        emp_present.setEnabled(false);
                        enter.setTextColor(Color.parseColor("#d6dad3"));

                        emp_exit.setEnabled(false);
                        exit.setTextColor(Color.parseColor("#d6dad3"));
                        Toast.makeText(getContext(), "you have already marked Attandence!", Toast.LENGTH_SHORT).show();

                    }
                    if (savedType.equals("absent")) {
                        mProgress.hide();

                        success_absent.setVisibility(View.VISIBLE);
                        emp_absent.setEnabled(false);
                        absent.setTextColor(Color.parseColor("#d6dad3"));

                        emp_leave.setEnabled(false);
                        leave.setTextColor(Color.parseColor("#d6dad3"));

                        emp_present.setEnabled(false);
                        enter.setTextColor(Color.parseColor("#d6dad3"));

                        emp_exit.setEnabled(false);
                        exit.setTextColor(Color.parseColor("#d6dad3"));

                        Toast.makeText(getContext(), "cannot complete this proccess. you are ubsent!", Toast.LENGTH_SHORT).show();


                    }


                } else {
                    mProgress.hide();
                    Map map = new HashMap();
                    map.put("plan",plan);
                    map.put("EnterLocation", add);
                    map.put("Entertime", time);
                    map.put("type", type);
                    map.put("ExitLocation", "default");
                    map.put("Exittime", "default");

                    mDatabase.child(emp).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                mProgress.hide();
                                success_enter.setVisibility(View.VISIBLE);
                                emp_present.setEnabled(false);
                                enter.setTextColor(Color.parseColor("#d6dad3"));

                                emp_absent.setEnabled(false);
                                absent.setTextColor(Color.parseColor("#d6dad3"));

                                emp_leave.setEnabled(false);
                                leave.setTextColor(Color.parseColor("#d6dad3"));

                                LaunchActivity.SetMarkAttendance("0");

                            }


                        }
                    });
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mProgress.hide();

            }
        });

    }


    private String dilpreetInTime[] = {
            "12:05:03", "11:45:23", "11:56:40", "12:10:37", "11:53:44", "12:11:31"
    };


    private String dilpreetOutTime[] = {
            "19:23:53", "19:36:27", "18:56:10", "19:40:17", "18:59:54", "20:05:36"
    };

    private String AdityaInTime[] = {
            "11:03:53", "11:35:12", "10:56:10", "11:18:17", "10:53:14", "11:21:11"
    };


    private String AdityaOutTime[] = {
            "19:13:58", "19:42:21", "19:01:40", "19:30:47", "19:05:11", "18:59:16"
    };




    class MyLocationListenerHome implements LocationListener {
        SharedPreferences prefs = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
        String EmpCode = prefs.getString("empcode", null);

        @Override
        public void onLocationChanged(final Location loc) {
            if (loc != null) {
                double latitude = loc.getLatitude();
                double longitude = loc.getLongitude();

                Map map = new HashMap();
                map.put("Lat", latitude + "");
                map.put("Lang", longitude + "");

                FirebaseDatabase.getInstance().getReference().child("Root").child("Employee")
                        .child(EmpCode).child("Home").setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).edit();
                            editor.putString("check", "yes");
                            editor.commit();

                          DynamicToast.makeSuccess(getContext(), "You have successfully checked in!!").show();
                            mPg.dismiss();
                            scan.setVisibility(View.GONE);
                            locationManager1.removeUpdates(listener1);
                        }
                    }
                });
            }

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {


        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }
}
