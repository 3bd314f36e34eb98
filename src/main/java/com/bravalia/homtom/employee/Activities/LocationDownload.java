/*
 * Exports one employee's stored locations to an .xls file in external storage's Download folder,
 * then hands it to a mail sender. A click checks the typed code and asks for write permission if
 * it is missing. DownloadLocation then reads Root/Location/<code>, fills locList, writes a
 * one-sheet workbook with jxl and starts MaillSender. The progress dialog opened on click is
 * hidden here only when no data exists or the read is cancelled; otherwise it is passed on to
 * MaillSender.
 */
package com.bravalia.homtom.employee.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.AsynTask.MaillSender;
import com.bravalia.homtom.employee.Models.EmpLoc;
import com.bravalia.homtom.employee.R;
import com.pranavpandey.android.dynamic.toasts.DynamicToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class LocationDownload extends AppCompatActivity {
    Button download;
    EditText emp_code;
    ProgressDialog mProgress;
    /**
     * workbook and file are set in DownloadLocation; createFirstSheet writes into this workbook,
     * so it must run after createWorkbook.
     */
    WritableWorkbook workbook;
    File sd,directory,file;
    WorkbookSettings wbSettings;
    /**
     * Cleared before each refill, so a second download does not repeat rows from the first.
     */
    List<EmpLoc> locList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_download);
        emp_code=(EditText)findViewById(R.id.emp_code);
        mProgress=new ProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("Please wait...");
        download=(Button)findViewById(R.id.dwnld);
        download.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                String empId=emp_code.getText().toString();
                // A code holding any of . # $ [ ] names no employee and is not looked up.
                if(!empId.isEmpty() && !empId.matches(".*[.#$\\[\\]].*")) {
                    if (ActivityCompat.checkSelfPermission(LocationDownload.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // onRequestPermissionsResult receives the answer and, if permission is
                        // granted, reruns the download with the code still in the field.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                    } else {
                        // The read's callback arrives later on the main thread, so the dialog is
                        // already showing before the callback can hide it.
                        DownloadLocation(empId);
                        mProgress.show();
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // On this path the download starts without showing the progress dialog.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DownloadLocation(emp_code.getText().toString());
        } else {
            DynamicToast.makeWarning(this,"Permission Required?").show();
        }
    }

    private void DownloadLocation(String emp_id) {
        String file_name=emp_id+".xls";
        File root= Environment.getExternalStorageDirectory();
        File dir=new File(root+"/Download");
        // mkdir creates only the Download folder itself and expects external storage's root to
        // exist.
        if(!dir.exists()){
            dir.mkdir();
        }
        sd = Environment.getExternalStorageDirectory();
        directory = new File(sd.getAbsolutePath());
         file = new File(dir, file_name);
         wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));

        FirebaseDatabase.getInstance().getReference().child("Root").child("Location").child(emp_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.hasChildren()){

                    locList.clear();
                    // each key holds the date (first 10 characters) followed by the time
                    for(DataSnapshot snap:snapshot.getChildren()){
                        String key=snap.getKey();
                        // Every location entry needs a cr_location child; a missing one makes
                        // toString() throw and ends the loop.
                        String location=snap.child("cr_location").getValue().toString();
                        // Keys must be at least 10 characters long, or substring throws. Example:
                        // an 18-character key splits into a 10-character date and an 8-character
                        // time.
                        String date=key.substring(0,10);
                        String time=key.substring(10,key.length());
                        Log.d("DATA",date+"  "+time+"  "+location);
                        EmpLoc list_data=new  EmpLoc(date,time,location);
                        locList.add(list_data);
                    }


                    try {
                        // The workbook is written and closed before the mail starts, so the file
                        // is complete when MaillSender runs. Any failure is only printed.
                        workbook = Workbook.createWorkbook(file, wbSettings);
                        createFirstSheet(emp_id);
                        workbook.write();
                        workbook.close();
                        SendToMail(emp_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else {
                    mProgress.hide();
                    DynamicToast.makeWarning(LocationDownload.this, "No location data for this employee").show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mProgress.hide();
            }
        });
    }

    /**
     * Row 0 holds the Date, Time and Location headers. Entry i of locList goes to row i + 1 in the
     * same three columns, in the order the snapshot listed the keys.
     */
    private void createFirstSheet(String emp_id) throws WriteException {
        WritableSheet sheet = workbook.createSheet("sheet1", 0);
        Label label = new Label(0, 0, "Date");
        sheet.addCell(label);
        label = new Label(1, 0, "Time");
        sheet.addCell(label);
        label = new Label(2, 0, "Location");
        sheet.addCell(label);

        for(int i=0;i<locList.size();i++){
            Label date = new Label(0, i+1, locList.get(i).getDate());
            sheet.addCell(date);
            Label time = new Label(1, i+1, locList.get(i).getTime());
            sheet.addCell(time);
            Label loc = new Label(2, i+1, locList.get(i).getLoc());
            sheet.addCell(loc);
        }

    }

    private void SendToMail(String emp_id) {
        // MaillSender receives the progress dialog and the code field along with the employee
        // code.
        new MaillSender(this,mProgress,emp_id,emp_code).execute();
    }

}
