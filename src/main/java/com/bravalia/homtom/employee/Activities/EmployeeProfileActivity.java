/*
 * Lets a signed-in employee complete their profile. onCreate reads the employee code from the
 * ProfileStatus preferences, and RetriveName loads that employee's record from Root/Employee,
 * filling the spinner with the designation list for their department. The user picks two dates, a
 * designation and a cropped square photo, then presses update; onClick checks the fields and, only
 * when all pass, calls saveDataInDataBase. That method uploads the photo, writes the fields under
 * the employee code, sets Profile_status to "1", records the result in preferences and opens the
 * next screen. onStart, onStop and onDestroy report statuses 1, 2 and 3 through Ocean, with the 2
 * delayed on the shared handler.
 */
package com.bravalia.homtom.employee.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.Calendar;

public class EmployeeProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the delayed status-2 report posted by onStop; onStart and onDestroy remove every
     * pending callback on it, so a stale 2 cannot arrive after them.
     */
    Handler handler = new Handler();

    /**
     * Points at Root/Employee; each employee's record is a child keyed by the employee code, and
     * every profile field is written one level below that key.
     */
    private DatabaseReference mRootRef;
    private FirebaseAuth mAuth;
    /**
     * Uid of the signed-in user; it names the Root/user_id entry read by ReteriveEmpCode and the
     * uploaded photo file, <uid>.jpg.
     */
    private String mCurrentID;
    private ImageView emp_pic;
    private ProgressDialog mProgress;
    private StorageReference mImageStorage;
    private TextInputLayout emp_desig, emp_doj, emp_dob, emp_pan, emp_adhar, emp_emergency_contact,emp_loc;
    private Button profile_update;
    /**
     * Root/user_id/<uid>, which ReteriveEmpCode reads for an emp_code child.
     */
    private DatabaseReference mRootID;
    /**
     * Request code sent with the gallery chooser and matched in onActivityResult to start the crop
     * step.
     */
    private static final int PICK_IMAGE = 101;
    private TextView empName,empCode;
    private static final int FILE_SELECT_CODE = 100;
    private Toolbar mToolbar;
    /**
     * Set only after a crop succeeds; onClick will not save while it is null, so a photo is
     * required.
     */
    private Uri resultUri;
    private TextView tv1;
    Spinner EMPdesignation;
    /**
     * Created once when the activity is built; each date picker opens on this date.
     */
    final Calendar cal = Calendar.getInstance();
    /**
     * Key of this employee's record: read from preferences in onCreate, replaced by
     * ReteriveEmpCode, and used for the storage path, the saved preferences and the status
     * reports.
     */
    private  String EmpCode=null;
    private TextView empText;
    ImageButton dj,db;
    /**
     * greeting, the loaded name and welcomeMessage are joined in that order into empText once the
     * record has loaded.
     */
    String greeting="Hi ";
    String welcomeMessage=" \nWelcome to Brightfield.\nWe believe that your abilities will help our company to grow more and become bigger.\nPlease complete your profile,then you would be able to proceed ahead.";
    /**
     * Overwritten by each spinner selection; after a save it is also the path segment under
     * Root/Department/<department>.
     */
    String empDes="Designation";
    /**
     * Set by RetriveName; it picks the spinner's list, fills the designation field, forms the
     * Root/Department path and decides which screen opens after saving.
     */
    String department;
    String email;
    String number;
    String image;
    String name;
    String totalLeave;
    /**
     * Needs API 21 because of the setStatusBarColor call on the window below.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_profile);

        // The code is read before any lookup so RetriveName can use it; if nothing was stored
        // under empcode it is null.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
         EmpCode=prefs.getString("empcode",null);

        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Uploading...");
        mProgress.setCancelable(false);
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user: if getCurrentUser() returned null, getUid() would throw a
        // NullPointerException before the screen is built.
        mCurrentID = mAuth.getCurrentUser().getUid();
        mRootRef = FirebaseDatabase.getInstance().getReference().child("Root").child("Employee");
        mRootID = FirebaseDatabase.getInstance().getReference().child("Root").child("user_id").child(mCurrentID);
        // Root of Firebase Storage; the photo goes under DOCS/<EmpCode>/<uid>.jpg.
        mImageStorage = FirebaseStorage.getInstance().getReference();


        mToolbar = (Toolbar) findViewById(R.id.profiletoolbar);

        setSupportActionBar(mToolbar);
        // getSupportActionBar() only returns the toolbar's bar after setSupportActionBar above, so
        // these calls must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("complete your profile");
        EMPdesignation=(Spinner)findViewById(R.id.em_design);
        db=(ImageButton)findViewById(R.id.db);
        dj=(ImageButton)findViewById(R.id.dj);

        //for back button in toolBar
        final Drawable upArrow = mToolbar.getNavigationIcon();
        mToolbar.setTitleTextColor(ContextCompat.getColor(EmployeeProfileActivity.this,android.R.color.background_light));
        // Tints the up arrow with the same light colour as the title; SRC_ATOP keeps the icon's
        // shape and replaces its colour.
        upArrow.setColorFilter(ContextCompat.getColor(EmployeeProfileActivity.this,android.R.color.background_light),PorterDuff.Mode.SRC_ATOP);
        getWindow().setStatusBarColor(ContextCompat.getColor(EmployeeProfileActivity.this,R.color.status));
        empText=(TextView)findViewById(R.id.emp_text);
        empName = (TextView)findViewById(R.id.emp_name);
        empCode= (TextView)findViewById(R.id.emp_code);
        tv1=(TextView)findViewById(R.id.ab1);
        emp_desig = (TextInputLayout) findViewById(R.id.emp_desig);
        // The read is asynchronous and its callback touches only emp_desig, empText and the
        // spinner, all found above, so it can start before the remaining lookups.
        RetriveName(EmpCode);




        emp_doj = (TextInputLayout) findViewById(R.id.emp_doj);
        // The date fields are disabled so their text comes only from the dj and db date buttons.
        emp_doj.setEnabled(false);
        emp_dob = (TextInputLayout) findViewById(R.id.emp_dob);
        emp_dob.setEnabled(false);
        emp_pan = (TextInputLayout) findViewById(R.id.emp_pan);
        emp_adhar = (TextInputLayout) findViewById(R.id.emp_adhar);
        emp_emergency_contact = (TextInputLayout) findViewById(R.id.emp_emrgency);
        profile_update = (Button) findViewById(R.id.update_button);
        emp_pic = (ImageView) findViewById(R.id.s_pic);
        // One listener, this activity, serves the photo, update and both date buttons; onClick
        // tells them apart by view id.
        emp_pic.setOnClickListener(this);
        profile_update.setOnClickListener(this);
        dj.setOnClickListener(this);
        db.setOnClickListener(this);
        emp_loc=(TextInputLayout)findViewById(R.id.emp_location);
    }

    /**
     * Reads the employee record once. Only if it has a Name child are Name, Department, Email,
     * Number and Image copied into fields; each of those must also exist, since toString() on a
     * missing child's null value would throw. The department then selects one of seven designation
     * lists for the spinner. The item listener is attached at once, before the read returns.
     */
    private void RetriveName(final String empcode) {

        mRootRef.child(empcode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("Name")) {

                    name = dataSnapshot.child("Name").getValue().toString();
                    department=dataSnapshot.child("Department").getValue().toString();
                    email=dataSnapshot.child("Email").getValue().toString();
                    number=dataSnapshot.child("Number").getValue().toString();
                    image=dataSnapshot.child("Image").getValue().toString();
                    // Departments are matched exactly and case matters, so "Sales" matches none of
                    // the seven and the spinner gets no adapter, leaving empDes as "Designation".
                    if(department.equals("SALES"))
                    {
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(EmployeeProfileActivity.this,
                                R.array.sale_desgination, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        EMPdesignation.setAdapter(adapter);
                    }
                    if(department.equals("IT"))
                    {
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(EmployeeProfileActivity.this,
                                R.array.IT_desgination, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        EMPdesignation.setAdapter(adapter);
                    }
                    if(department.equals("HR"))
                    {
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(EmployeeProfileActivity.this,
                                R.array.HR_desgination, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        EMPdesignation.setAdapter(adapter);

                    }
                    if(department.equals("SERVICE"))
                    {
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(EmployeeProfileActivity.this,
                                R.array.Service_desgination, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        EMPdesignation.setAdapter(adapter);

                    }
                    if(department.equals("ACCOUNTS"))
                    {
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(EmployeeProfileActivity.this,
                                R.array.ACC_desgination, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        EMPdesignation.setAdapter(adapter);

                    }
                    if(department.equals("MIS"))
                    {
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(EmployeeProfileActivity.this,
                                R.array.MIS_desgination, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        EMPdesignation.setAdapter(adapter);

                    }
                    if(department.equals("MANAGEMENT"))
                    {
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(EmployeeProfileActivity.this,
                                R.array.managment_desgination, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        EMPdesignation.setAdapter(adapter);
                    }

                    // The field shows the department; it is disabled so it stays as loaded, and
                    // onClick needs it non-empty, so saving waits for this callback.
                    emp_desig.getEditText().setText(department);
                    emp_desig.getEditText().setEnabled(false);
                    empText.setText(greeting+name+welcomeMessage);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        });
        EMPdesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // empDes takes the text of the item now selected.
                empDes=parent.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The status 2 write runs 20000 ms after the stop unless onStart or onDestroy removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The value is stored on the shared Ocean instance just before setStatus is called
                // with the employee code.
                Ocean.getInstance().status = 2;
                Ocean.getInstance().setStatus(EmpCode);

            }
        }, 20000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed reports are dropped first so a status 2 from onStop cannot land after
        // the 3 written here.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status =3;
        Ocean.getInstance().setStatus(EmpCode);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears a pending status-2 report from an earlier onStop, then reports 1; stopping at 0 s
        // and starting again at 5 s means the 2 never runs.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status = 1;
        Ocean.getInstance().setStatus(EmpCode);
    }


    /**
     * Handles four views by id. Both date buttons open a fresh picker on cal's date, the update
     * button validates and saves, and the photo opens a gallery chooser.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.db) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(EmployeeProfileActivity.this, dobSetListener, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            // The max date is one second before now, so today can still be picked but no later
            // day.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();

        }
        if (view.getId() == R.id.dj) {

            DatePickerDialog datePickerDialog = new DatePickerDialog(EmployeeProfileActivity.this, dojSetListener, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();

        }


        if (view.getId() == R.id.update_button) {


            // designation is the department text put in the disabled field by RetriveName; the
            // chosen designation is empDes.
            String designation = emp_desig.getEditText().getText().toString();
            String doj = emp_doj.getEditText().getText().toString();
            String dob = emp_dob.getEditText().getText().toString();
            String pan = emp_pan.getEditText().getText().toString();
            String adhar = emp_adhar.getEditText().getText().toString();
            String emergency = emp_emergency_contact.getEditText().getText().toString();
            String loc=emp_loc.getEditText().getText().toString();

            if (doj.isEmpty()) {
                emp_doj.setError("Please enter DOJ");
            }
            if (loc.isEmpty()) {
                emp_loc.setError("Please enter your location.");
            }

            if (dob.isEmpty()) {
                emp_dob.setError("Please enter DOB");
            }
            if (pan.isEmpty()) {
                emp_pan.setError("Please enter PAN Number (must be 10 Char!)");
            }
            // An empty PAN also has length 0, which is under 10, so this message replaces the one
            // set just above; Adhar and the emergency contact behave the same way.
            if (pan.length()<10) {
                emp_pan.setError(" PAN Number must be 10 Char!");
            }
            if (adhar.isEmpty()) {
                emp_adhar.setError("Please enter Adhar Number");
            }
            if (adhar.length()<12) {
                emp_adhar.setError("Adhar number must be 12 digits.");
            } if (emergency.isEmpty()) {
                emp_emergency_contact.setError("Please enter Emergency contact! ");
            }
            if(emergency.length()<10)
            {
                emp_emergency_contact.setError("Contact number must be 10 char!");
            }
            // The text "Designation", also held before the spinner reports any item, counts as
            // no choice made.
            if(empDes.equals("Designation"))
            {
                Toast.makeText(EmployeeProfileActivity.this, "Please Select your Designation.", Toast.LENGTH_SHORT).show();

            }
            if(resultUri==null)
            {
                Toast.makeText(EmployeeProfileActivity.this, "Select photo from gallery", Toast.LENGTH_SHORT).show();

            }



            // Saving needs a cropped photo, a loaded designation field, a DOJ, a location, a real
            // spinner choice and exact lengths: PAN 10, Adhar 12, emergency contact 10. Lengths
            // must match exactly, so an 11-character PAN passes the "< 10" check above yet blocks
            // the save here.
            if (resultUri!=null &&!designation.isEmpty() && !doj.isEmpty() && pan.length() == 10 && adhar.length() == 12 && emergency.length() == 10 && !loc.isEmpty() && !empDes.equals("Designation") && !empDes.isEmpty()) {

                saveDataInDataBase(EmpCode,designation, doj, dob, pan, adhar, emergency, loc, empDes);
                // The upload result arrives later on the main thread, so the dialog is already
                // showing before any callback can dismiss it.
                mProgress.show();
            }

            }
        if (view.getId() == R.id.s_pic) {

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
        }
        }


    /**
     * Uploads the cropped photo and, when the upload finishes, writes the profile under
     * Root/Employee/<empcode>. The storage path uses the EmpCode field while the database writes
     * use the empcode parameter; onClick passes EmpCode, so both hold the same value. The field
     * writes are not awaited; only Profile_status gets a success listener, and navigation hangs
     * off it.
     */
    private void saveDataInDataBase(final String empcode, final String designation, final String doj, final String dob, final String pan, final String adhar, final String emergency, final String loc, final String empDesign) {


        StorageReference storageReference = mImageStorage.child("DOCS").child(EmpCode).child(mCurrentID+".jpg");
        if (resultUri != null) {
            storageReference.putFile(resultUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                    if (task.isSuccessful()) {
                        // The download URL comes from the finished upload's snapshot and is stored
                        // as Image.
                        String downloadUrl = task.getResult().getDownloadUrl().toString();
                        mRootRef.child(empcode).child("Designation").setValue(designation);
                        mRootRef.child(empcode).child("DOJ").setValue(doj);
                        mRootRef.child(empcode).child("DOB").setValue(dob);
                        mRootRef.child(empcode).child("PAN").setValue(pan);
                        mRootRef.child(empcode).child("ADHAR").setValue(adhar);
                        mRootRef.child(empcode).child("Image").setValue(downloadUrl);
                        mRootRef.child(empcode).child("Emergency").setValue(emergency);
                        mRootRef.child(empcode).child("Location").setValue(loc);
                        // Designation is written twice; this later write wins, so the stored value
                        // is the spinner choice, not the department text set in RetriveName.
                        mRootRef.child(empcode).child("Designation").setValue(empDesign);
                        // Profile_status "1" is written last, and the listener on this write runs
                        // the rest of the save: the department entry, the preferences and
                        // navigation.
                        mRootRef.child(empcode).child("Profile_status").setValue("1")
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Uses the department and empDes fields rather than
                                        // parameters; empDes equals empDesign unless the spinner
                                        // changed while the upload ran.
                                        FirebaseDatabase.getInstance().getReference().child("Root").child("Department")
                                                .child(department).child(empDes).child(empcode).setValue("default");
                                        // Writing empcode and profile "1" to the same
                                        // ProfileStatus file read in onCreate lets later launches
                                        // find the code and the finished status.
                                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("empcode", EmpCode);
                                        editor.putString("profile", "1");
                                        editor.commit();
                                        // Only HR staff get MainActivity with the loaded details
                                        // as extras and the progress dialog dismissed; every other
                                        // department goes to EmployeeActivity with no extras.
                                        if(department.equals("HR"))
                                        {
                                            Intent intent = new Intent(EmployeeProfileActivity.this, MainActivity.class);
                                            intent.putExtra("empCode",empcode);
                                            intent.putExtra("name",name);
                                            intent.putExtra("email",email);
                                            intent.putExtra("number",number);
                                            intent.putExtra("designation",empDesign);
                                            intent.putExtra("leave",totalLeave);
                                            intent.putExtra("image",image);
                                            // emp_code carries the same code as the empCode extra,
                                            // since onClick passes EmpCode in as empcode.
                                            intent.putExtra("emp_code",EmpCode);
                                            startActivity(intent);
                                            mProgress.dismiss();
                                            finish();
                                        }
                                        else {
                                            Intent intent = new Intent(EmployeeProfileActivity.this, EmployeeActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }



                                    }

                                });


                    } else {
                        //insert data without URI
                        mRootRef.child(empcode).child("Designation").setValue(designation);
                        mRootRef.child(empcode).child("DOJ").setValue(doj);
                        mRootRef.child(empcode).child("DOB").setValue(dob);
                        mRootRef.child(empcode).child("PAN").setValue(pan);
                        mRootRef.child(empcode).child("ADHAR").setValue(adhar);
                        mRootRef.child(empcode).child("Emergency").setValue(emergency);
                        // When the upload fails, this branch writes no Image or Location, and once
                        // Profile_status is set it stores profile "1" and opens MainActivity with
                        // only the code.
                        mRootRef.child(empcode).child("Profile_status").setValue("1")
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();

                                        editor.putString("profile", "1");
                                        editor.commit();
                                        mProgress.dismiss();
                                        Intent intent = new Intent(EmployeeProfileActivity.this, MainActivity.class);
                                        intent.putExtra("empCode",empcode);
                                        startActivity(intent);
                                        finish();
                                    }


                                });
                        // These run right away, before the database writes above complete, so the
                        // error toast appears while they are still pending.
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        Log.d("STORAGE ERROR", task.getException().getMessage());
                        Toast.makeText(EmployeeProfileActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Reached only if resultUri is null, a case onClick already blocks before calling
            // here.
            mProgress.hide();


            Toast.makeText(EmployeeProfileActivity.this, "pick picture from gallery!", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Looks up emp_code under Root/user_id/<uid>, stores it in EmpCode and loads that record
     * through RetriveName. If the child is missing nothing changes, and a cancelled read shows its
     * message as a toast.
     */
    private void ReteriveEmpCode() {

        mRootID.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("emp_code")) {
                    EmpCode = dataSnapshot.child("emp_code").getValue().toString();
                    RetriveName(EmpCode);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(EmployeeProfileActivity.this,databaseError.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Attached to the dj button (doj = date of joining).
     */
    final DatePickerDialog.OnDateSetListener dojSetListener = new DatePickerDialog.OnDateSetListener() {

        // Formats the chosen date as dd/MM/yyyy with zero padding; monthOfYear counts from 0, so
        // day 5 with monthOfYear 2 gives month 3 and the text 05/03/<year>.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Changes only this dialog's picker; onClick builds a new dialog on every press, so
            // the next picker opens without this minimum.
            view.setMinDate(System.currentTimeMillis() - 1000);
            int month = monthOfYear + 1;
            String monthstring = "" + month;

            String daystring = "" + dayOfMonth;
            if (dayOfMonth < 10)
                daystring = "0" + dayOfMonth;
            if (month < 10)
                monthstring = "0" + month;
            emp_doj.getEditText().setText(daystring + "/" + monthstring + "/" + year);
        }
    };
    /**
     * Attached to the db button (dob = date of birth).
     */
    final DatePickerDialog.OnDateSetListener dobSetListener = new DatePickerDialog.OnDateSetListener() {

        // Same formatting as dojSetListener, but the text goes into the DOB field.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            view.setMinDate(System.currentTimeMillis() - 1000);
            int month = monthOfYear + 1;
            String monthstring = "" + month;
            String daystring = "" + dayOfMonth;
            if (dayOfMonth < 10)
                daystring = "0" + dayOfMonth;
            if (month < 10)
                monthstring = "0" + month;
            emp_dob.getEditText().setText(daystring + "/" + monthstring + "/" + year);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen image is passed on to a square crop of at least 500x500
        // before it is kept.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {

            // data.getData() is the image the gallery returned; the cropper answers later under
            // its own request code.
            CropImage.activity(data.getData())
                    .setAspectRatio(1, 1)
                    .setMinCropWindowSize(500, 500)
                    .start(EmployeeProfileActivity.this);

        }
        // On a good crop its URI becomes resultUri, which onClick needs before it will save.
        if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult activityResult= CropImage.getActivityResult(data);
            if(resultCode==RESULT_OK){
                resultUri=activityResult.getUri();
                // ImageView skips a setImageURI call with an unchanged URI, so clearing it first
                // forces the new crop to load even if the cropper reused the same file path.
                emp_pic.setImageURI(null);
                emp_pic.setImageURI(resultUri);
                tv1.setText("Looking good! \uD83D\uDC4C");
                tv1.setTextColor(Color.GREEN);

            }else if(resultCode==CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Toast.makeText(EmployeeProfileActivity.this,activityResult.getError().getMessage(),Toast.LENGTH_SHORT).show();
            }
        }


    }



}
