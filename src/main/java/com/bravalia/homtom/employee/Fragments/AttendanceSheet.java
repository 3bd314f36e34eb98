/*
 * Builds Excel (.xls) attendance sheets from the Firebase Realtime Database node Root/Attandence
 * and writes them to the Download folder of external storage. onCreate reads Root/Employee once to
 * fill empNames, and the download button is enabled only after that read returns employees. Three
 * date pickers write zero-padded yyyy-MM-dd text into the date fields; the day picker also stores
 * d1. The download button reads one date's node and writes one row per employee through
 * createSheet and createFirstSheet. The particular button scans every date node for one employee
 * code within a range and writes through createParticularSheet, createSheet1 and
 * createFirstSheet1. Both paths check storage permission first, resume through
 * onRequestPermissionsResult, and finish with a toast and a notification.
 */
package com.bravalia.homtom.employee.Fragments;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Models.AllUsers;
import com.bravalia.homtom.employee.Models.Attandence;
import com.bravalia.homtom.employee.Models.NewAttandence;
import com.bravalia.homtom.employee.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Fragment that exports attendance records to .xls sheets, either for one day
 * or for one employee over a date range.
 * Use the {@link AttendanceSheet#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AttendanceSheet extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys used by newInstance; onCreate reads ARG_PARAM2 back into mParam2, while the
     * "from" argument is read under its own literal key.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;

    private String mParam2;
    /**
     * st_date opens the start-date picker, en_date the end-date picker, and date1 the picker for
     * the single-day sheet.
     */
    private ImageButton st_date, en_date,date1;

    Button particular_sheet;

    private Button download;
    File directory;
    /**
     * Holds the "from" argument; onStart changes the action bar title only when it equals "main".
     */
    String from;
    File sd;
    /**
     * Points at Root/Employee once onCreate has run.
     */
    DatabaseReference mdatabase;
    /**
     * pg1 covers the employee date-range export and mProgress covers the single-day export; each
     * is dismissed by its own path's callbacks.
     */
    ProgressDialog pg1;
    ProgressDialog mProgress;
    /**
     * file, workbook and wbSettings are shared output state. Each export sets file and wbSettings
     * just before it creates the workbook, and showNotification reassigns file too, so the value
     * is set again before every write.
     */
    File file;
    WritableWorkbook workbook;
    WorkbookSettings wbSettings;
    /**
     * Rows of the single-day sheet; createSheet clears it before each query so rows from an
     * earlier date do not remain.
     */
    final List<Attandence> attandenceList = new ArrayList<>();
    /**
     * One Calendar is shared by all three pickers, so each dialog opens on the date last chosen in
     * any of them.
     */
    final Calendar cal = Calendar.getInstance();
    List<AllUsers> userList = new ArrayList<>();
    /**
     * Maps an employee key under Root/Employee to its Name value; filled once in onCreate.
     */
    HashMap<String, String> empNames = new HashMap<>();
    HashMap<String, String> map1 = new HashMap<>();
    /**
     * Rows of the employee date-range sheet, one per matching date key.
     */
    List<NewAttandence> newList = new ArrayList<NewAttandence>();
    EditText date_input,date_start,date_end,p_emp;
    /**
     * Date string of the single-day sheet, null until the day picker sets it. It names both the
     * Attandence child that is queried and the output file.
     */
    String d1;
    /**
     * Employee code read from p_emp at the moment the particular button is tapped; it is the child
     * key looked up under each date and the output file name.
     */
    String empcd;

    private OnFragmentInteractionListener mListener;

    public AttendanceSheet() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AttendanceSheet.
     */
    public static AttendanceSheet newInstance(String param1, String param2) {
        AttendanceSheet fragment = new AttendanceSheet();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created through the empty constructor without
        // setArguments; in that case from and mParam2 stay null.
        if (getArguments() != null) {
            from=getArguments().getString("from");
            mParam2= getArguments().getString(ARG_PARAM2);
        }
        // Loads every employee once; empNames fills the NAME column of the daily sheet.
        mdatabase = FirebaseDatabase.getInstance().getReference().child("Root").child("Employee");
        mdatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChildren()) {
                    for (DataSnapshot x : dataSnapshot.getChildren()) {
                        empNames.put(x.getKey(), x.child("Name").getValue().toString());
                        AllUsers user = new AllUsers(x.getKey(),x.child("Name").getValue().toString());
                        userList.add(user);

                    }
                    // download stays disabled, as onCreateView leaves it, until at least one
                    // employee has been read. An Employee node with no children never enables it.
                    download.setEnabled(true);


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

        // Views are only wired here; nothing is queried until a button or date field is tapped.
        View v = inflater.inflate(R.layout.fragment_attendance_sheet, container, false);
        date1=(ImageButton)v.findViewById(R.id.date1);

       particular_sheet=(Button)v.findViewById(R.id.particular);
       particular_sheet.setOnClickListener(this);
        p_emp=(EditText)v.findViewById(R.id.p_emp);
        st_date=(ImageButton)v.findViewById(R.id.bt_st);
        en_date=(ImageButton)v.findViewById(R.id.bt_end);
        st_date.setOnClickListener(this);
        en_date.setOnClickListener(this);
        date_start=(EditText)v.findViewById(R.id.date_st);
        // The range date fields are disabled so their text changes only through the pickers, which
        // keeps the yyyy-MM-dd format the range comparison relies on.
        date_start.setEnabled(false);
        date_end=(EditText)v.findViewById(R.id.date_end);
        date_end.setEnabled(false);

        date_input=(EditText)v.findViewById(R.id.date_input);
        date_input.setOnClickListener(this);
        download=(Button)v.findViewById(R.id.download);
        // Disabled here and enabled by the employee listener in onCreate once names are available.
        download.setEnabled(false);
        // Touches outside the progress dialogs do not close them; the export callbacks dismiss
        // them.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("Please wait...");
        mProgress.setCanceledOnTouchOutside(false);
        pg1=new ProgressDialog(getActivity());
        pg1.setMessage("Please wait...");
        pg1.setCanceledOnTouchOutside(false);
        date1.setOnClickListener(this);
        download.setOnClickListener(this);

        return v;
    }
    DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based, so cal keeps monthOfYear while the text uses
            // month. For example, monthOfYear 2 and dayOfMonth 5 give "03" and "05".
            int month=monthOfYear+1;
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH,monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String yearText = "";
            String m = "";
            String d = "";
            yearText = "" + year;
            // Zero padding keeps every part at a fixed width, so the text matches the yyyy-MM-dd
            // keys under Attandence character for character.
            if (month < 10) {
                m = "0" + month;
            } else {
                m = "" + month;
            }
            if (dayOfMonth < 10) {
                d = "0" + dayOfMonth;
            } else {
                d = "" + dayOfMonth;
            }
            // The range dates stay in their fields; d1 is the day sheet's date, which the daily
            // download reads.
            date_start.setText(yearText + "-" + m + "-" + d);
        }
    };

    /**
     * Formats the picked date the same way as the start listener and fills only date_end.
     */
    DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            int month=monthOfYear+1;
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH,monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String yearText = "";
            String m = "";
            String d = "";
            yearText = "" + year;
            if (month < 10) {
                m = "0" + month;
            } else {
                m = "" + month;
            }
            if (dayOfMonth < 10) {
                d = "0" + dayOfMonth;
            } else {
                d = "" + dayOfMonth;
            }
            date_end.setText(yearText + "-" + m + "-" + d);
        }
    };
    /**
     * Shared by the date1 button and the date_input field; it is the only listener that sets d1.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            int month=monthOfYear+1;
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH,monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String yearText = "";
            String m = "";
            String d = "";
            yearText = "" + year;
            if (month < 10) {
                m = "0" + month;
            } else {
                m = "" + month;
            }
            if (dayOfMonth < 10) {
                d = "0" + dayOfMonth;
            } else {
                d = "" + dayOfMonth;
            }
            d1 = yearText + "-" + m + "-" + d;
            date_input.setText(d1);
        }
    };
    /**
     * Forwards a Uri to the host activity only when the host implements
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
        // mListener is set only when the host implements the interface; otherwise it stays null
        // and onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.particular) {

            // The list is a field reused across taps, so it is cleared before each new query.
            newList.clear();
            final String startDate = date_start.getText().toString();
            final String endDate = date_end.getText().toString();
            empcd = p_emp.getText().toString();

            // The employee query runs only when start date, end date and employee code are all
            // filled, and the code holds none of . # $ [ ]; each empty field gets its own toast below.
            if (!startDate.equals("") && !endDate.equals("") && !empcd.equals("") && !empcd.matches(".*[.#$\\[\\]].*")) {

                // pg1 is dismissed after the workbook is written, on a write error, or when the
                // query is cancelled.
                pg1.show();

                // Reads the whole Attandence tree, one child per date, and keeps only the dates
                // from the start date to the end date that hold an entry for this employee; the
                // "yyyy-MM-dd" keys compare as the dates do.
                FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The range is inclusive at both ends. If the start date is after
                                // the end date, no key matches, and a sheet with only the header
                                // row is still written.
                                for (DataSnapshot x : dataSnapshot.getChildren()) {

                                    String key = x.getKey();
                                    if (x.hasChild(empcd) && key.compareTo(startDate) >= 0 && key.compareTo(endDate) <= 0) {
                                        // Each matched date reads four fields under the employee's
                                        // node; the last NewAttandence argument is passed as an
                                        // empty string.
                                        String exitTime = x.child(empcd).child("Exittime").getValue().toString();
                                        String exitLocation = x.child(empcd).child("ExitLocation").getValue().toString();
                                        String enterTime = x.child(empcd).child("Entertime").getValue().toString();
                                        String enterLocation = x.child(empcd).child("EnterLocation").getValue().toString();
                                        NewAttandence entry = new NewAttandence(key, enterTime, enterLocation, exitTime, exitLocation, "");
                                        newList.add(entry);
                                    }

                                }

                                // The sheet is written only after the query has returned.
                                createParticularSheet();

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {


                                pg1.dismiss();
                            }
                        });


            }

            // These checks run independently of the query branch, so each empty field shows its
            // own toast. If all fields are filled but the code contains one of . # $ [ ], there is
            // no toast and no query.
            if(startDate.equals("")){
                Toast.makeText(getContext(),"Please select Start date",Toast.LENGTH_SHORT).show();
            }
           if(endDate.equals("")){
                Toast.makeText(getContext(),"Please select End date",Toast.LENGTH_SHORT).show();
            }
            if(empcd.equals("")){
                Toast.makeText(getContext(),"Please enter Emp Code",Toast.LENGTH_SHORT).show();
            }
        }




        // The start, end and day pickers are built the same way; they differ only in the listener
        // that receives the date.
        if(view.getId()==R.id.bt_st){

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), startDateSetListener, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));

            // Setting the maximum to one second before now still allows today but blocks any
            // future date.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);

            dialog.show();
        }
        if(view.getId()==R.id.bt_end){

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), endDateSetListener, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));

            dialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);

            dialog.show();
        }
        if(view.getId()==R.id.date1){
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));

            dialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);

            dialog.show();
        }

        // A tap on the day field opens the same picker as date1, so either one sets d1.
        if (view.getId() == R.id.date_input) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));

            dialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);

            dialog.show();
        }

        if (view.getId() == R.id.download) {
            // d1 is null until a date has been picked for the day sheet.
            if(d1!=null) {
                // Without permission, this requests it with code 1 and returns;
                // onRequestPermissionsResult repeats the setup below once permission is granted.
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return;
                }
                mProgress.show();

                // The file is named after the picked date, for example d1 "2021-03-05" gives
                // "2021-03-05.xls".
                String fileName = "" + d1 + ".xls";


                File folder1 = Environment.getExternalStorageDirectory();
                // The Download folder sits directly under the external storage root; mkdir creates
                // only that one level.
                File directory1 = new File(folder1+"/Download");
                if (!directory1.exists()) {
                    directory1.mkdir();
                }
                sd = Environment.getExternalStorageDirectory();
                directory = new File(sd.getAbsolutePath());
                file = new File(directory1, fileName);
                wbSettings = new WorkbookSettings();
                // The workbook locale is set before createSheet creates the workbook with these
                // settings.
                wbSettings.setLocale(new Locale("en", "EN"));


                // createSheet returns at once, and the write happens inside its Firebase callback,
                // which also dismisses mProgress.
                createSheet();
            }
            else {
                Toast.makeText(getActivity(),"Please select date",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs from the Firebase callback after newList is filled (without write permission, again
     * once request code 2 is granted), and writes "<empcd>.xls" into the Download folder.
     */
    private void createParticularSheet() {
        // Request code 2 lets onRequestPermissionsResult call this method again; newList and empcd
        // keep the results of the query.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        pg1.show();

        // The file is named after the employee code, for example code "E12" gives "E12.xls" in the
        // Download folder.
        String fileName = empcd + ".xls";


        File folder1 = Environment.getExternalStorageDirectory();
        File directory1 = new File(folder1 + "/Download");
        if (!directory1.exists()) {
            directory1.mkdir();
        }
        sd = Environment.getExternalStorageDirectory();
        directory = new File(sd.getAbsolutePath());
        file = new File(directory1, fileName);
        wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));


        createSheet1();

    }

    /**
     * Creates the workbook at file, fills it, then writes and closes it. Any exception from
     * creation, filling, parsing or writing is printed and pg1 is dismissed, so no success
     * notification appears for a failure inside createFirstSheet1.
     */
    private void createSheet1() {
        try {
            workbook = Workbook.createWorkbook(file, wbSettings);
            createFirstSheet1();

            workbook.write();
            workbook.close();
            pg1.dismiss();

        } catch (Exception e) {
            e.printStackTrace();

            pg1.dismiss();
        }

    }
    /**
     * Row 0 holds the headers and row i+1 holds newList entry i; the DATE column takes getCode,
     * which holds the date key stored first in each entry.
     */
    private void createFirstSheet1() throws WriteException, ParseException {
        WritableSheet sheet = workbook.createSheet("sheet1", 0);
        sheet.addCell(new Label(0, 0, "DATE"));
        sheet.addCell(new Label(1, 0, "ENTER TIME"));
        sheet.addCell(new Label(2, 0, "ENTER LOCATION"));
        sheet.addCell(new Label(3, 0, "EXIT TIME"));
        sheet.addCell(new Label(4, 0, "EXIT LOCATION"));
        sheet.addCell(new Label(5, 0, "WORKING HRS"));
        for (int i = 0; i < newList.size(); i++) {

            int j = 1 + i;
            sheet.addCell(new Label(0, j, newList.get(i).getCode()));
            sheet.addCell(new Label(1, j, newList.get(i).getEnterTime()));

            sheet.addCell(new Label(2, j, newList.get(i).getEnterLoc()));
            sheet.addCell(new Label(3, j, newList.get(i).getExitTime()));

            sheet.addCell(new Label(4, j, newList.get(i).getExitLoc()));
            // "default" marks an unrecorded enter or exit time; if either time is "default", the
            // hours column is "0" and no parsing is attempted.
            if(!newList.get(i).getEnterTime().equals("default") &&!newList.get(i).getExitTime().equals("default") ) {

                // Hours and minutes are subtracted separately and seconds are ignored. Enter
                // "09:45:00" and exit "17:30:00" give minutes -15, which becomes 45 with one hour
                // borrowed, so hours 8 becomes 7 and the cell reads "7:45". Minutes are not
                // padded, so 09:00:00 to 17:05:00 reads "8:5".
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                Date date1 = format.parse(newList.get(i).getEnterTime());
                Date date2 = format.parse(newList.get(i).getExitTime());
                int minutes = date2.getMinutes() - date1.getMinutes();
                int hours = date2.getHours() - date1.getHours();


                if(minutes<0){
                    minutes=minutes+60;
                    hours=hours-1;
                }
                sheet.addCell(new Label(5, j, hours +":" +minutes));
            }
            else {
                sheet.addCell(new Label(5, j, "0"));
            }
        }

        pg1.dismiss();
        Toast.makeText(getContext(), "File downloaded successfully!", Toast.LENGTH_LONG)
                .show();
        showNotification();
    }


/**
 * Reads only the picked date's node, whose children are keyed by employee code. A date with no
 * children gets the "Enter valid date" toast and no file.
 */
private void createSheet() {

    attandenceList.clear();
    FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence").child(d1)
            .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.hasChildren()) {
                        for (DataSnapshot x : dataSnapshot.getChildren()) {
                            // A missing field becomes "data not found", and that text decides the
                            // WORKING HRS value in createFirstSheet.
                            String enterLocation = x.hasChild("EnterLocation") ? x.child("EnterLocation").getValue().toString() : "data not found";
                            String enterTime = x.hasChild("Entertime") ? x.child("Entertime").getValue().toString() : "data not found";
                            String exitLocation = x.hasChild("ExitLocation") ? x.child("ExitLocation").getValue().toString() : "data not found";
                            String exitTime = x.hasChild("Exittime") ? x.child("Exittime").getValue().toString() : "data not found";
                            String type = x.hasChild("type") ? x.child("type").getValue().toString() : "data not found";

                            // The name comes from empNames, filled in onCreate, and is null for an
                            // employee key not found there.
                            Attandence attendance = new Attandence(d1, enterLocation, enterTime, exitLocation, exitTime, type, x.getKey(), empNames.get(x.getKey()));
                            attandenceList.add(attendance);
                        }
                        Log.d("SIZE LIST", "" + attandenceList.size());

                        // Only the visible field is cleared; d1 stays set, so another download tap
                        // exports the same date again.
                        date_input.setText("");
                        try {
                            // The workbook is created inside the callback, so the file exists only
                            // once the date's records have arrived.
                            workbook = Workbook.createWorkbook(file, wbSettings);

                            createFirstSheet();

                            workbook.write();
                            workbook.close();
                            mProgress.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();

                            mProgress.dismiss();
                        }
                    }
                    else {
                        mProgress.dismiss();
                        Toast.makeText(getContext(),"Enter valid date",Toast.LENGTH_SHORT).show();
                    }


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                    mProgress.dismiss();
                    Log.d("Errorrrrr",databaseError.getMessage());

                }
            });
}
        /**
         * Writes nine columns with headers in row 0 and attandenceList entry i in row i+1.
         */
        private void createFirstSheet() throws WriteException, ParseException {
            WritableSheet sheet = workbook.createSheet("sheet1", 0);
            sheet.addCell(new Label(0, 0, "DATE"));
            sheet.addCell(new Label(1, 0, "EMPCODE"));
            sheet.addCell(new Label(2, 0, "NAME"));
            sheet.addCell(new Label(3, 0, "ENTER LOCATION"));
            sheet.addCell(new Label(4, 0, "ENTER TIME"));
            sheet.addCell(new Label(5, 0, "EXIT LOCATION"));
            sheet.addCell(new Label(6, 0, "EXIT TIME"));
            sheet.addCell(new Label(7, 0, "TYPE"));
            sheet.addCell(new Label(8, 0, "WORKING HRS"));
            for (int i = 0; i < attandenceList.size(); i++) {

                int j = 1 + i;
                sheet.addCell(new Label(0, j, attandenceList.get(i).getDate()));
                sheet.addCell(new Label(1, j, attandenceList.get(i).getCode()));
                sheet.addCell(new Label(2, j, attandenceList.get(i).getName()));
                sheet.addCell(new Label(3, j, attandenceList.get(i).getEnterLocation()));
                sheet.addCell(new Label(4, j, attandenceList.get(i).getEntertime()));

                sheet.addCell(new Label(5, j, attandenceList.get(i).getExitLocation()));
                sheet.addCell(new Label(6, j, attandenceList.get(i).getExittime()));
                sheet.addCell(new Label(7, j, attandenceList.get(i).getType()));
                // The hours are computed only when both times are real, meaning neither is "N/A",
                // "default" or "data not found". The subtraction and minute borrow work the same
                // way as in createFirstSheet1.
                if(!attandenceList.get(i).getEntertime().equals("N/A") && !attandenceList.get(i).getExittime().equals("N/A") &&
                        !attandenceList.get(i).getEntertime().equals("default") && !attandenceList.get(i).getExittime().equals("default") &&
                        !attandenceList.get(i).getEntertime().equals("data not found") && !attandenceList.get(i).getExittime().equals("data not found")) {

                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    Date date1 = format.parse(attandenceList.get(i).getEntertime());
                    Date date2 = format.parse(attandenceList.get(i).getExittime());
                    int minutes = date2.getMinutes() - date1.getMinutes();
                    int hours = date2.getHours() - date1.getHours();


                    if(minutes<0){
                        minutes=minutes+60;
                        hours=hours-1;
                    }
                    sheet.addCell(new Label(8, j, hours +":" +minutes));
                }
                else if(!attandenceList.get(i).getEntertime().equals("data not found") && !attandenceList.get(i).getExittime().equals("data not found")
                && (!attandenceList.get(i).getEntertime().equals("N/A") || !attandenceList.get(i).getExittime().equals("N/A"))){
                    sheet.addCell(new Label(8, j, "0"));
                }
              else {
                    sheet.addCell(new Label(8, j, "N/A"));
                }



            }
            Toast.makeText(getContext(), "File downloaded successfully!", Toast.LENGTH_LONG)
                    .show();
            showNotification();
        }

    /**
     * Posts a notification with id 0, so each export replaces the previous notification instead of
     * stacking.
     */
    private void showNotification() {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getActivity())
                        .setSmallIcon(R.drawable.download)
                        .setContentTitle("Attendance sheet!")
                        .setContentText("Downloaded successfully")
                        .setAutoCancel(true);

        // Tapping the notification fires an ACTION_GET_CONTENT intent whose data is the Download
        // folder path and whose type is "text/xls".
        Intent resultIntent = new Intent(Intent.ACTION_GET_CONTENT);
        sd = Environment.getExternalStorageDirectory();
        String fileName = d1 + ".xls";
        directory = new File(sd.getAbsolutePath() + "Download");
        file = new File(directory, fileName);
        resultIntent.setDataAndType(Uri.parse(Environment.getExternalStorageDirectory().getPath() + File.separator
                +"Download"+File.separator), "text/xls");
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        getActivity(),
                        0,
                        resultIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * The cast assumes the host is MainActivity whenever from is "main".
     */
    @Override
    public void onStart() {
        super.onStart();
        if(from!=null) {
            if (from.equals("main")) {
                ((MainActivity) getActivity()).setActionBarTitle("Download Sheet");

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the codes sent by the two export paths are handled; other request codes are
        // ignored.
        if (requestCode == 1 || requestCode == 2) {
            // On a grant, the range export (code 2) continues with the records it kept; for the
            // daily export (code 1) the download setup is repeated for the current d1.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 2) {
                    createParticularSheet();
                    return;
                }
                mProgress.show();
                String fileName = "" + d1 + ".xls";


                File folder1 = Environment.getExternalStorageDirectory();
                File directory1 = new File(folder1+"/Download");
                if (!directory1.exists()) {
                    directory1.mkdir();
                }
                sd = Environment.getExternalStorageDirectory();
                directory = new File(sd.getAbsolutePath());
                file = new File(directory1, fileName);
                wbSettings = new WorkbookSettings();
                wbSettings.setLocale(new Locale("en", "EN"));


                createSheet();
            } else

            {
                // Also shown when grantResults is empty, for example when the permission dialog is
                // dismissed without a choice.
                Toast.makeText(getActivity(), "Permission Required?!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Optional callback an activity can implement to receive interaction
     * events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
