/*
 * Shows the signed-in employee's profile and their reporting managers, reading records from
 * Firebase Realtime Database under Root/Employee/<code>, where the employee code comes from the
 * "ProfileStatus" shared preferences. onCreate starts a one-shot lookup of the reporting chain,
 * onCreateView binds and hides the views, and onStart calls setData, which fills the profile and
 * assigns mfRootRef, which setReporting and the upload step need. One onClick dispatches by view
 * id to the image pick, crop and upload chain, logout, picture zoom, manager detail dialogs and
 * the CRM and management screens. A button opens a popup of the latest notifications.
 */
package com.bravalia.homtom.employee.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.bravalia.homtom.employee.Activities.CRMActivity;
import com.bravalia.homtom.employee.Activities.GpsDetail;
import com.bravalia.homtom.employee.Activities.InvisibleActivity;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Activities.SignInActivity;
import com.bravalia.homtom.employee.Activities.ZoomPictureActivity;
import com.bravalia.homtom.employee.Models.NotificationModel;
import com.bravalia.homtom.employee.R;
import com.bravalia.homtom.employee.Service.GetTimeAgo;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShowProfile extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String CC = "PP";
    /**
     * Used by the notification popup to turn each stored time into relative text.
     */
    GetTimeAgo timeAgo = new GetTimeAgo();
    TextView management_access;
    private TextView crm;
    private TextView p_code, p_name, p_design, p_location, p_num, p_mail, p_dob, p_doj;
    private TextView r_code, r_name, r_design, r_num;
    private TextView r_code1, r_name1, r_design1, r_num1;
    private TextView r_code2, r_name2, r_design2, r_num2;
    CircleImageView profile_pic;
    CircleImageView r_pic, r_pic1, r_pic2;
    Button logout;
    Button request_list;
    Button change_password;
    /**
     * Outer container for the manager panels; setReporting makes it visible as soon as any manager
     * record with children is loaded.
     */
    RelativeLayout rl;
    private OnFragmentInteractionListener mListener;
    /**
     * Panels for up to three reporting managers, hidden in onCreateView and shown by the onCreate
     * lookup according to how many codes the Reporting value holds; their ids llp, llp1 and llp2
     * map to r1, r2 and r3 in onClick.
     */
    LinearLayout rLayout1, rLayout2, rLayout3;
    String name, department, design, rm, location, num, mail, doj, dob;
    String rname, rdesign, rnum, rimage, rloc, rmail;
    /**
     * Three-character manager codes sliced from the Reporting value; they stay null until the
     * onCreate lookup sets them, and a null one makes showDailog fall back to report_code.
     */
    String r1, r2, r3;
    /**
     * report_code holds R_code from the employee's own record, set by setData.
     */
    String code, report_code, reportingcode;
    /**
     * EmpCode is read from preferences in onCreate and again in setData; every database lookup and
     * the storage path use it, so it must already be stored before this fragment is created.
     */
    String EmpCode, from;
    private String mParam1;
    private String mParam2;
    private static final int PICK_IMAGE = 101;
    ImageButton iv;

    /**
     * Points at the Root node; only setData assigns it, while setReporting and the upload callback
     * dereference it.
     */
    DatabaseReference mfRootRef;
    FloatingActionButton change_profile;
    /**
     * Current profile image URL, or the literal "default" when none was uploaded; passed to the
     * zoom screen and replaced after a successful upload.
     */
    String image;
    ProgressBar pg;

    /**
     * Bound to R.id.llp, the same view as rLayout1, so setting this listener again still routes a
     * tap once to onClick.
     */
    LinearLayout show_rm;


    public ShowProfile() {
    }

    /**
     * Stores both values in the argument bundle under ARG_PARAM1 and ARG_PARAM2; onCreate reads
     * ARG_PARAM2 and a "from" key from that bundle.
     */
    public static ShowProfile newInstance(String param1, String param2) {
        ShowProfile fragment = new ShowProfile();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A value of "main" makes onStart set the host activity's title.
            from = getArguments().getString("from");
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);

        EmpCode = sharedpreferences.getString("empcode", null);

        // One-shot read of the employee record to find the managers. The callback writes to
        // layouts bound in onCreateView and calls setReporting, which uses mfRootRef assigned in
        // onStart, so it relies on arriving after both have run.
        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Reporting holds several three-character codes joined together; without it, the
                // single R_code field names the one manager.
                if (dataSnapshot.hasChild("Reporting")) {
                    reportingcode = dataSnapshot.child("Reporting").getValue().toString();
                    // Nine characters, for example, give slices 0–3, 3–6 and 6–9, one per panel,
                    // each looked up through setReporting with that panel's own views.
                    if (reportingcode.length() > 6) {
                        r1 = reportingcode.substring(0, 3);
                        r2 = reportingcode.substring(3, 6);
                        r3 = reportingcode.substring(6, reportingcode.length());
                        rLayout1.setVisibility(View.VISIBLE);
                        rLayout2.setVisibility(View.VISIBLE);
                        rLayout3.setVisibility(View.VISIBLE);
                        setReporting(r1, r_name, r_code, r_design, r_num, r_pic);
                        setReporting(r2, r_name1, r_code1, r_design1, r_num1, r_pic1);
                        setReporting(r3, r_name2, r_code2, r_design2, r_num2, r_pic2);
                    }
                    // A six-character value gives r1 from characters 0–3 and r2 from 3–6, filling
                    // the first two panels.
                    if (reportingcode.length() > 3) {
                        r1 = reportingcode.substring(0, 3);
                        r2 = reportingcode.substring(3, 6);
                        rLayout1.setVisibility(View.VISIBLE);
                        rLayout2.setVisibility(View.VISIBLE);
                        setReporting(r1, r_name, r_code, r_design, r_num, r_pic);
                        setReporting(r2, r_name1, r_code1, r_design1, r_num1, r_pic1);

                    } else {
                        // A three-character value is a single code for the first panel.
                        r1 = reportingcode.substring(0, 3);
                        rLayout1.setVisibility(View.VISIBLE);
                        setReporting(r1, r_name, r_code, r_design, r_num, r_pic);
                    }
                } else {
                    rLayout1.setVisibility(View.VISIBLE);
                    // R_code must exist here; only the first panel is shown and r1 stays null, so
                    // tapping it makes showDailog use report_code instead.
                    setReporting(dataSnapshot.child("R_code").getValue().toString(), r_name, r_code, r_design, r_num, r_pic);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    TextView gpsReport;

    /**
     * Row holder for the notification list; each setter looks up its TextView in the row layout on
     * every call rather than caching it.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public MyHolder(View itemView) {
            super(itemView);
        }

        public void setTitle(String title) {
            TextView title_tev = itemView.findViewById(R.id.title_not);
            title_tev.setText(title);
        }

        public void setMessage(String message) {
            TextView message_tev = itemView.findViewById(R.id.message_not);
            message_tev.setText(message);
        }

        public void setTime(String time) {
            TextView time_tev = itemView.findViewById(R.id.time);
            time_tev.setText(time);
        }
    }

    /**
     * Builds a fresh popup on every tap, inflating pop_up and binding a database-backed list to
     * its RecyclerView, then drops it below the tapped view.
     */
    private void displayPopupWindow(View anchorView) {
        PopupWindow popup = new PopupWindow(getContext());
        View layout = getLayoutInflater().inflate(R.layout.pop_up, null);
        popup.setContentView(layout);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.notification);
        LinearLayoutManager mManager = new LinearLayoutManager(getContext());
        mManager.setReverseLayout(true);
        recyclerView.setLayoutManager(mManager);
        // limitToLast(5) takes the five highest "time" values, the latest. Because of
        // setReverseLayout(true) above, the newest of those five is drawn at the top.
        Query query = FirebaseDatabase.getInstance().getReference().child("Root").child("SendNotification").orderByChild("time").limitToLast(5);
        // The adapter maps each child under SendNotification to NotificationModel and a
        // notification_list row; populateViewHolder formats the stored time through GetTimeAgo.
        FirebaseRecyclerAdapter<NotificationModel, MyHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<NotificationModel, MyHolder>(NotificationModel.class, R.layout.notification_list, MyHolder.class, query) {
            @Override
            protected void populateViewHolder(MyHolder viewHolder, final NotificationModel model, int position) {
                viewHolder.setTitle(model.getTitle());
                viewHolder.setMessage(model.getMessage());
                viewHolder.setTime(timeAgo.getTimeAgo(model.getTime()));
            }
        };
        recyclerView.setAdapter(firebaseRecyclerAdapter);

        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);


        // Removes default background.
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Show anchored to button
        popup.showAsDropDown(anchorView);
    }


    /**
     * Only binds views and listeners; data arrives later from setData in onStart and from the
     * onCreate lookup. Manager panels, the management link and the progress bar start hidden so
     * they appear only when the data calls for them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.profileshow_activity, container, false);

        rl = (RelativeLayout) v.findViewById(R.id.rl1);
        rLayout1 = (LinearLayout) v.findViewById(R.id.llp);
        rLayout2 = (LinearLayout) v.findViewById(R.id.llp1);
        rLayout3 = (LinearLayout) v.findViewById(R.id.llp2);
        rLayout1.setVisibility(View.GONE);
        rLayout2.setVisibility(View.GONE);
        rLayout3.setVisibility(View.GONE);
        iv = v.findViewById(R.id.iv);
        // All three panels share this fragment as listener; onClick tells them apart by view id.
        rLayout1.setOnClickListener(this);
        rLayout2.setOnClickListener(this);
        rLayout3.setOnClickListener(this);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPopupWindow(v);
            }
        });
        show_rm = v.findViewById(R.id.llp);
        management_access = v.findViewById(R.id.management);
        management_access.setVisibility(View.GONE);
        management_access.setOnClickListener(this);
        p_code = (TextView) v.findViewById(R.id.p_id);
        p_name = (TextView) v.findViewById(R.id.p_name);
        p_design = (TextView) v.findViewById(R.id.p_desgin);
        p_location = (TextView) v.findViewById(R.id.p_location);
        p_num = (TextView) v.findViewById(R.id.p_num);
        p_mail = (TextView) v.findViewById(R.id.p_email);
        p_dob = v.findViewById(R.id.p_dob);
        p_doj = v.findViewById(R.id.p_joining);
        gpsReport = v.findViewById(R.id.gps_disable);
        // Only employee codes 002 and 006 see the GPS report entry; equals is called on EmpCode,
        // so it must be non-null here.
        if (EmpCode.equals("002") || EmpCode.equals("006")) {
            gpsReport.setVisibility(View.VISIBLE);
        } else {
            gpsReport.setVisibility(View.GONE);
        }
        gpsReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GpsDetail.class);
                startActivity(intent);
            }
        });
        profile_pic = (CircleImageView) v.findViewById(R.id.s_pic);
        profile_pic.setOnClickListener(this);
        change_profile = (FloatingActionButton) v.findViewById(R.id.change_pic);
        show_rm.setOnClickListener(this);


        crm = (TextView) v.findViewById(R.id.crm);

        r_code = (TextView) v.findViewById(R.id.r_id);
        r_name = (TextView) v.findViewById(R.id.r_name);
        r_design = (TextView) v.findViewById(R.id.r_design);
        r_pic = (CircleImageView) v.findViewById(R.id.rm_pic);
        r_num = (TextView) v.findViewById(R.id.r_num);

        r_code1 = (TextView) v.findViewById(R.id.r_id1);
        r_name1 = (TextView) v.findViewById(R.id.r_name1);
        r_design1 = (TextView) v.findViewById(R.id.r_design1);
        r_pic1 = (CircleImageView) v.findViewById(R.id.rm_pic1);
        r_num1 = (TextView) v.findViewById(R.id.r_num1);

        r_code2 = (TextView) v.findViewById(R.id.r_id2);
        r_name2 = (TextView) v.findViewById(R.id.r_name2);
        r_design2 = (TextView) v.findViewById(R.id.r_design2);
        r_pic2 = (CircleImageView) v.findViewById(R.id.rm_pic2);
        r_num2 = (TextView) v.findViewById(R.id.r_num2);

        change_profile.setOnClickListener(this);
        crm.setOnClickListener(this);
        logout = (Button) v.findViewById(R.id.p_logout);
        logout.setOnClickListener(this);
        pg = (ProgressBar) v.findViewById(R.id.pg);
        pg.setVisibility(View.GONE);
        return v;
    }

    /**
     * Forwards the URI to the host only if onAttach found that the host implements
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
        // Cleared so the fragment keeps no reference to the activity after it detaches.
        mListener = null;
    }

    /**
     * Each branch tests a different id and a view has one id, so a single tap runs at most one
     * branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_pic) {
            Intent gallery = new Intent();
            gallery.setType("image/*");
            gallery.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser's result returns to onActivityResult under PICK_IMAGE, which starts the
            // crop step.
            startActivityForResult(Intent.createChooser(gallery, "Select Picture"),
                    PICK_IMAGE);
        }
        if (v.getId() == R.id.p_logout) {
            // Signs out of Firebase, opens sign-in and finishes the host activity so Back does not
            // return to the profile.
            FirebaseAuth.getInstance().signOut();
            Intent intent = new Intent(getContext(), SignInActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        if (v.getId() == R.id.s_pic) {
            Intent intent = new Intent(getContext(), ZoomPictureActivity.class);
            // After a successful upload this already holds the new download URL rather than the
            // one setData loaded.
            intent.putExtra("image", image);
            getActivity().startActivity(intent);
        }
        if (v.getId() == R.id.llp) {
            showDailog(r1);
        }
        if (v.getId() == R.id.llp1) {
            showDailog(r2);
        }
        if (v.getId() == R.id.llp2) {
            showDailog(r3);
        }
        if (v.getId() == R.id.crm) {
            Intent intent = new Intent(getContext(), CRMActivity.class);
            getActivity().startActivity(intent);
        }
        if (v.getId() == R.id.management) {
            showMDailog();
        }
    }

    /**
     * Opens the management screen; reached from the management link, which setData shows only for
     * the MANAGEMENT department.
     */
    private void showMDailog() {
        Intent intent = new Intent(getContext(), InvisibleActivity.class);
        startActivity(intent);
    }

    /**
     * Builds and shows the dialog at once, then fills its views when the one-shot read of
     * Root/Employee/<code> returns. A null code, such as r1 when only R_code was used, falls back
     * to report_code, which setData must already have loaded.
     */
    private void showDailog(String code) {
        final String finalCode;
        if (code == null) {
            finalCode = report_code;
        } else {
            finalCode = code;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        final View dialogLayout = layoutInflater.inflate(R.layout.custom_alert_dialog, null);
        // These locals shadow the fragment's r_ fields, so the dialog's own views are filled, not
        // the panel views.
        final TextView r_code = (TextView) dialogLayout.findViewById(R.id.r_code);
        final TextView r_name = (TextView) dialogLayout.findViewById(R.id.r_name2);
        final TextView r_location = (TextView) dialogLayout.findViewById(R.id.last_location);
        final TextView r_mail = (TextView) dialogLayout.findViewById(R.id.ex_loc);
        final TextView r_desg = (TextView) dialogLayout.findViewById(R.id.r_design1);
        final TextView r_num = (TextView) dialogLayout.findViewById(R.id.r_num1);
        final CircleImageView rm_pic = (CircleImageView) dialogLayout.findViewById(R.id.s_pic);
        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(finalCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String name = dataSnapshot.child("Name").getValue().toString();
                String num = dataSnapshot.child("Number").getValue().toString();
                String mail = dataSnapshot.child("Email").getValue().toString();
                String design = dataSnapshot.child("Designation").getValue().toString();
                String image = dataSnapshot.child("Image").getValue().toString();
                r_code.setText(finalCode);
                r_name.setText(name);
                r_location.setText(dataSnapshot.child("Location").getValue().toString());
                r_mail.setText(mail);
                r_desg.setText(design);
                r_num.setText(num);
                // The literal "default" marks a record with no uploaded picture, so nothing is
                // loaded into the dialog's image.
                if (!image.equals("default")) {
                    Picasso.get().load(image).placeholder(R.drawable.avtar).into(rm_pic);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        builder.create();
        builder.show();

    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step one: the picked image goes to the cropper, forced square with a crop window of at
        // least 500 by 500 pixels; passing this fragment routes the result back here under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            profile_pic.setImageURI(null);
            CropImage.activity(uri).setAspectRatio(1, 1).setMinCropWindowSize(500, 500).start(getContext(), this);
        }
        // Step two: a successful crop is uploaded to storage at DOCS/<EmpCode>/<uid>.jpg, so each
        // new upload by the same user replaces the earlier file.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                pg.setVisibility(View.VISIBLE);
                profile_pic.setImageURI(null);
                Uri resultUri = activityResult.getUri();
                StorageReference fileStorage = FirebaseStorage.getInstance().getReference();
                // Requires a signed-in Firebase user; the uid names the stored file.
                String UID = FirebaseAuth.getInstance().getCurrentUser().getUid();
                fileStorage.child("DOCS").child(EmpCode).child(UID + ".jpg").putFile(resultUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        if (task.isSuccessful()) {
                            String downloadurl = task.getResult().getDownloadUrl().toString();
                            // The download URL is written to the employee's Image field and kept
                            // in image, so the zoom screen and the next setData both see the new
                            // picture.
                            mfRootRef.child("Employee").child(EmpCode).child("Image").setValue(task.getResult().getDownloadUrl().toString());
                            image = downloadurl;
                            // Clearing first makes the view reload even when the URI matches the
                            // one it already shows.
                            profile_pic.setImageURI(null);
                            profile_pic.setImageURI(resultUri);
                            // The progress bar is hidden on both outcomes so it never stays
                            // visible after the upload finishes.
                            pg.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "Image uploaded successfully!", Toast.LENGTH_SHORT).show();
                        } else {
                            pg.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "Failed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        // setData runs on every start, so the profile is read again whenever the user returns from
        // another screen, such as after changing the picture.
        super.onStart();
        setData();
        // The cast to MainActivity is made only when the fragment was opened with from set to
        // "main".
        if (from != null && from.equals("main"))
            ((MainActivity) getActivity()).setActionBarTitle("Profile");
    }

    /**
     * Reloads EmpCode, assigns mfRootRef and reads the employee record once. toString is called on
     * every listed child, so each must be present; a record with no children leaves all views
     * unchanged.
     */
    private void setData() {
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
        EmpCode = sharedpreferences.getString("empcode", null);
        mfRootRef = FirebaseDatabase.getInstance().getReference().child("Root");
        mfRootRef.child("Employee").child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                if (snapshot.hasChildren()) {
                    name = snapshot.child("Name").getValue().toString();
                    department = snapshot.child("Department").getValue().toString();
                    design = snapshot.child("Designation").getValue().toString();
                    rm = snapshot.child("R_code").getValue().toString();
                    location = snapshot.child("Location").getValue().toString();
                    num = snapshot.child("Number").getValue().toString();
                    mail = snapshot.child("Email").getValue().toString();
                    doj = snapshot.child("DOJ").getValue().toString();
                    dob = snapshot.child("DOB").getValue().toString();
                    image = snapshot.child("Image").getValue().toString();
                    report_code = snapshot.child("R_code").getValue().toString();
                    // Department decides which extra links show: SALES reveals CRM, MANAGEMENT
                    // reveals the management entry, and any other value hides both.
                    if (department.equals("SALES")) {
                        crm.setVisibility(View.VISIBLE);
                    } else {
                        crm.setVisibility(View.GONE);
                    }
                    if (department.equals("MANAGEMENT")) {
                        management_access.setVisibility(View.VISIBLE);
                    } else {
                        management_access.setVisibility(View.GONE);
                    }
                    p_name.setText(name);
                    p_code.setText(EmpCode);
                    p_design.setText(design);
                    p_dob.setText(dob);
                    p_location.setText(location);
                    p_num.setText(num);
                    p_dob.setText(dob);
                    p_doj.setText(doj);
                    p_mail.setText(mail);
                    // As in the dialog, "default" means no uploaded picture, so Picasso is not
                    // called and profile_pic keeps its current image.
                    if (!image.equals("default")) {
                        Picasso.get().load(image).placeholder(R.drawable.avtar).into(profile_pic);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Fills one manager panel from Root/Employee/<rp>; the target views are passed in so the same
     * lookup serves all three panels. Values also go into shared fields, which end up holding
     * whichever reply came last, while each panel still gets its own values through the captured
     * parameters.
     */
    void setReporting(final String rp, final TextView name, final TextView code, final TextView design, final TextView num, final ImageView im) {
        mfRootRef.child("Employee").child(rp).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.hasChildren()) {
                    rl.setVisibility(View.VISIBLE);
                    rname = snapshot.child("Name").getValue().toString();
                    rdesign = snapshot.child("Designation").getValue().toString();
                    rnum = snapshot.child("Number").getValue().toString();
                    rmail = snapshot.child("Email").getValue().toString();
                    rloc = snapshot.child("Location").getValue().toString();
                    rimage = snapshot.child("Image").getValue().toString();
                    Log.d("detail", rname + " " + rp + "  " + rdesign);
                    name.setText(rname);
                    code.setText(rp);
                    design.setText(rdesign);
                    num.setText(rnum);
                    if (!rimage.equals("default")) {
                        Picasso.get().load(rimage).placeholder(R.drawable.avtar).into(im);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Callback through which the hosting activity can receive interactions
     * from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Invoked by onButtonPressed with the URI it was given.
         */
        void onFragmentInteraction(Uri uri);
    }
}
