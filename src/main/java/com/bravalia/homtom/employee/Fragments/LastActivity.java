/*
 * Lists the current employee's attendance day by day, newest first. onCreate reads the employee
 * code from the "ProfileStatus" preferences and the optional "from" argument, and onCreateView
 * sets up the RecyclerView. onStart then reads the last 38 day nodes under Root/Attandence once
 * and keeps the days up to today. Each kept day becomes a NewAttandence row: with the employee's
 * recorded times and locations when the day has an entry for them, or otherwise an empty row
 * carrying the weekday name from getDay.
 */
package com.bravalia.homtom.employee.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Adapters.LastDataAdapter;
import com.bravalia.homtom.employee.Models.NewAttandence;
import com.bravalia.homtom.employee.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LastActivity extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shared between onStart and its database callback; it is cleared on each onStart so
     * restarting the fragment does not append the same days a second time.
     */
    List<NewAttandence> lastList = new ArrayList<NewAttandence>();
    private RecyclerView lastData;
    LinearLayoutManager mLayoutManager;
    String EmpCode,from;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public LastActivity() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle, which onCreate reads back; it does not set the
     * "from" argument, so fragments made here never change the action bar title.
     */
    public static LastActivity newInstance(String param1, String param2) {
        LastActivity fragment = new LastActivity();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences mPreferences = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
        // Null when no employee code has been saved; onStart uses it as the child key looked up
        // under each day.
        EmpCode = mPreferences.getString("empcode", null);
        if (getArguments() != null) {
            // Read here but acted on only in onStart, where the value "main" sets the title.
            from = getArguments().getString("from");
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_last, container, false);
        lastData = v.findViewById(R.id.last_acticity);
        mLayoutManager= new LinearLayoutManager(getActivity());
        // Reverse layout with stack-from-end puts the last list element at the top, and since the
        // list is filled in ascending key order the most recent day is shown first.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        lastData.setLayoutManager(mLayoutManager);
        lastData.setHasFixedSize(true);
        return v;
    }

    /**
     * Forwards to the host only if it implemented the listener; otherwise the call does nothing.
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
        // Cleared so the fragment keeps no reference to the host after detaching.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(from != null) {
            // The host is cast to MainActivity only when the fragment was opened with from equal
            // to "main".
            if (from.equals("main")) {
                ((MainActivity) getActivity()).setActionBarTitle("Activity Log");
            }
        }
        lastList.clear();
        DatabaseReference mRef= FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence");
        // Day keys are "yyyy-MM-dd" strings, so key order is date order and limitToLast(38) keeps
        // the 38 latest day nodes, future-dated ones included until they are filtered below.
        Query query = mRef.limitToLast(38);
        // Read once rather than kept listening, so changes after this read appear only on the next
        // onStart.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot appData : dataSnapshot.getChildren()) {
                    Date keyDate = null;
                    Date compareDate=null;
                    SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Formatting today and parsing it back drops the time of day, so both dates
                    // are at midnight: a key equal to today compares as 0 and is kept, while a key
                    // one day ahead gives a negative result and is skipped.
                    String todayText = dateFormat.format(Calendar.getInstance().getTime());
                    try{
                        keyDate = keyFormat.parse(appData.getRef().getKey());
                        compareDate = keyFormat.parse(todayText);
                    }catch (ParseException e1){
                        e1.printStackTrace();
                    }
                    // only days up to today are listed
                    if (compareDate.compareTo(keyDate) >= 0) {
                        String date = appData.getKey();
                        // Days where this employee has a node supply its five recorded fields;
                        // each must be present, as getValue() is followed directly by toString().
                        if(appData.hasChild(EmpCode)) {
                            String Start = appData.child(EmpCode).child("Entertime").getValue().toString();
                            String StartLocation = appData.child(EmpCode).child("EnterLocation").getValue().toString();
                            String End = appData.child(EmpCode).child("Exittime").getValue().toString();
                            String EndLocation = appData.child(EmpCode).child("ExitLocation").getValue().toString();
                            String type = appData.child(EmpCode).child("type").getValue().toString();
                            NewAttandence entry = new NewAttandence(date, Start, StartLocation, End, EndLocation, type);
                            lastList.add(entry);
                        }else {
                            // With no entry for the employee, the row gets empty times, the
                            // weekday name as the fifth constructor argument and the type "abc".
                            String dayOfTheWeek = getDay(date);
                            NewAttandence entry = new NewAttandence(date, "", "", "", dayOfTheWeek, "abc");
                            lastList.add(entry);

                        }
                    }
                }
                // The adapter is built only after the loop ends, so the whole list appears at
                // once, and each onStart replaces the earlier adapter with a new one.
                LastDataAdapter adapter=new LastDataAdapter(getActivity(),lastList);
                lastData.setAdapter(adapter);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Returns the English weekday name for a "yyyy-MM-dd" string, or null when parsing fails,
     * because the exception is swallowed. A Sunday gives getDay() 0, and (0 + 6) % 7 = 6 picks
     * "Sunday"; a Monday gives 1, and (1 + 6) % 7 = 0 picks "Monday".
     */
    public static String getDay(String date_day){
        String Week = null;
        try {
            String[] days = new String[] { "Monday","Tuesday","Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date dt = format.parse(date_day);

            // Date.getDay() counts from Sunday = 0, the array starts on Monday
            Week = days[(dt.getDay() + 6) % 7];
        }catch(Exception e) {
        }
        return Week;
    }

    /**
     * Hosts implement this to receive onButtonPressed calls; onAttach connects only hosts that do.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
