/*
 * Lists every employee record under Root/Employee in the Firebase Realtime Database, or looks one
 * up by its exact three-character key, and lets the user block, unblock or clear the stored IMEI
 * of that employee. A FirebaseRecyclerAdapter fills the list, and tapping a row reads that record
 * once more and fills a bottom sheet whose buttons write back to the same record. Typing exactly
 * three characters in the toolbar search hides the list and shows a single card for a matching
 * key; the match sets emp, which the card's sheet actions write under. The lifecycle methods
 * report the values 1, 2 and 3 to Ocean with the code read from preferences, and the stop report
 * is delayed by 20 seconds so a quick return cancels it.
 */
package com.bravalia.homtom.employee.Activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.Models.helper;
import com.bravalia.homtom.employee.R;
import com.pranavpandey.android.dynamic.toasts.DynamicToast;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class RemoveEmployee extends AppCompatActivity {

    private RecyclerView mRemovelist;
    /**
     * Rebuilt by PopulateList each time the search query is cleared; the previous adapter is
     * cleaned up first so it stops listening to the database.
     */
    private FirebaseRecyclerAdapter<helper, RequestViewHolder> firebaseRecyclerAdapter;
    /**
     * One dialog is shared by both reset paths: it is shown before the database call and hidden in
     * that call's completion handler.
     */
    private ProgressDialog mProgress;
    private DatabaseReference mRootRef;
    /**
     * Key of the employee last matched by the search. It stays null until a match, and the search
     * card's reset and block buttons write under Root/Employee/emp.
     */
    String emp;
    /**
     * Filled by the row sheet's one-time read. The block button later reads name to build its
     * message, so it holds whichever record was opened last.
     */
    String image, name, email, number, designation;

    private BottomSheetBehavior mBottomSheetBehavior;
    View bottomSheet;

    TextView empname, empnum, empdesign;
    CircleImageView emppic;
    /**
     * Copied from the last matched search record; the search card and its bottom sheet display
     * these values.
     */
    String searchName, searchNumber, searchImage, searchDesignation, searchEmail;
    RelativeLayout rl;

    /**
     * Employee code read from the ProfileStatus preferences and passed to Ocean on each lifecycle
     * report; null when no empcode was ever stored.
     */
    String EmpCode;
    /**
     * Handler on the main thread that holds the delayed stop report, so that onStart and onDestroy
     * can cancel it with removeCallbacksAndMessages.
     */
    Handler handler = new Handler();

    /**
     * Window.setStatusBarColor exists only from API 21, which is why this method is limited to
     * Lollipop and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_employee);

        SharedPreferences prfs = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
        EmpCode = prfs.getString("empcode", null);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Touches outside the dialog do not close it, so it stays on screen until a completion
        // handler hides it.
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Please wait...");
        mProgress.setCanceledOnTouchOutside(false);

        //initializing toolbar and back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Remove Employee");

        bottomSheet = findViewById(R.id.bottom_sheet);

        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.background_dark));

        rl = (RelativeLayout) findViewById(R.id.aa);

        // The search card stays hidden until a search finds a match; PopulateList hides it again
        // whenever the list is rebuilt.
        rl.setVisibility(View.GONE);
        empname = (TextView) findViewById(R.id.l_name);
        emppic = (CircleImageView) findViewById(R.id.s_pic);
        empnum = (TextView) findViewById(R.id.l_num);
        empdesign = (TextView) findViewById(R.id.l_desc);


        // The click handler reads searchName, searchDesignation, searchEmail and searchImage at
        // click time. These come from the last successful search, so it must only be reachable
        // after rl was made visible by a match.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet's views are looked up again on each click. The list rows' handler uses
                // these same views and rebinds their listeners, so the last sheet opened decides
                // what the buttons do.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                CircleImageView profilePic = bottomSheet.findViewById(R.id.s_pic);
                TextView nm = bottomSheet.findViewById(R.id.nm);
                TextView design = bottomSheet.findViewById(R.id.design);
                Button resetdevice = bottomSheet.findViewById(R.id.reset_device);
                TextView email = bottomSheet.findViewById(R.id.em);
                ImageButton cancel = bottomSheet.findViewById(R.id.cancel);
                Button block = bottomSheet.findViewById(R.id.blck);

                nm.setText(searchName);
                design.setText(searchDesignation);
                email.setText(searchEmail);

                // Removes the IMEI child directly, with no existence check first. Removing a child
                // that is absent still completes successfully, so the success toast is shown in
                // that case as well.
                resetdevice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mProgress.show();
                        //removing the device IMEI bound to the employee
                        FirebaseDatabase.getInstance().getReference()
                                .child("Root").child("Employee").child(emp).child("IMEI")
                                .removeValue()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            mProgress.hide();

                                            DynamicToast.makeSuccess(
                                                    RemoveEmployee.this
                                                    , "User Id reset successfully!"
                                                    , 150).show();

                                        } else {
                                            mProgress.hide();
                                            DynamicToast.makeError(
                                                    RemoveEmployee.this
                                                    , "Try again later, there are some technical issue "
                                            )
                                                    .show();

                                        }
                                    }
                                });
                    }
                });

                // Picasso shows the avtar placeholder until searchImage has loaded into the
                // sheet's picture.
                Picasso.get().load(searchImage).placeholder(R.drawable.avtar).into(profilePic);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collapsing with a peek height of 0 hides the sheet completely instead of
                        // leaving a strip visible.
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        mBottomSheetBehavior.setPeekHeight(0);
                    }
                });

                block.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This card only ever writes YES. Unlike the list sheet, it does not read
                        // the current Block value before writing.
                        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(emp).child("Block").setValue("YES")
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {

                                            Toast.makeText(RemoveEmployee.this, "blocked successfully", Toast.LENGTH_SHORT).show();
                                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                            mBottomSheetBehavior.setPeekHeight(0);
                                        } else {
                                            // A failed task carries an exception, and its message
                                            // is shown to the user as is.
                                            Toast.makeText(RemoveEmployee.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                });
            }
        });

        // Assigned only after the click listeners above are set, which is enough because they read
        // the field when tapped, not when created.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setPeekHeight(0);


        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setPeekHeight(0);

        // Search lookups start from this reference; the list and the sheets build their own
        // references from the database root.
        mRootRef = FirebaseDatabase.getInstance().getReference().child("Root");

        mRemovelist = findViewById(R.id.emp_list);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Row changes do not resize the RecyclerView itself, so it can skip a full layout pass.
        mRemovelist.setHasFixedSize(true);
        mRemovelist.setLayoutManager(linearLayoutManager);
        PopulateList();

    }

    private void PopulateList() {

        rl.setVisibility(View.GONE);

        // The adapter listens to every child of Root/Employee and binds each one to a remove_item
        // row, until it is replaced here or the screen is destroyed.
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.cleanup();
        }
        // Arguments: the model class each child is read into, the row layout, the holder class,
        // and the query whose children become rows, one per employee key.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<helper, RequestViewHolder>
                (
                        helper.class,
                        R.layout.remove_item,
                        RequestViewHolder.class,
                        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee")
                ) {
            @Override
            protected void populateViewHolder(final RequestViewHolder requestViewHolder, helper employee, int i) {
                // Key of the child at this position. For example, a record at Root/Employee/AB1
                // gives AB1. It is captured as final for the click handlers below.
                final String emp_id = getRef(i).getKey();
                requestViewHolder.setName(employee.getName());

                requestViewHolder.setEmail(employee.getEmail());
                requestViewHolder.setImage(RemoveEmployee.this, employee.getImage());
                // A null designation leaves the row's l_num text unchanged.
                if (employee.getDesignation() != null) {
                    requestViewHolder.setDesignation(employee.getDesignation());
                }
                requestViewHolder.setSeen(true);

                requestViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet opens at once with whatever it showed last; its text and image
                        // update when the one-time read below returns.
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        CircleImageView profilePic = bottomSheet.findViewById(R.id.s_pic);
                        TextView nm = bottomSheet.findViewById(R.id.nm);
                        TextView design = bottomSheet.findViewById(R.id.design);
                        TextView em = bottomSheet.findViewById(R.id.em);
                        ImageButton cancel = bottomSheet.findViewById(R.id.cancel);
                        Button block = bottomSheet.findViewById(R.id.blck);
                        Button resetdevice = bottomSheet.findViewById(R.id.reset_device);

                        // A one-time read gets the record as it is stored now, including Block,
                        // which decides the block button's label and what it writes.
                        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(emp_id).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Name, Email, Image and Number must all be present, or
                                // getValue() yields null here. Designation and Block are absent
                                // until the employee fills in the profile or is first blocked; no
                                // Block means not blocked.
                                name = dataSnapshot.child("Name").getValue().toString();
                                email = dataSnapshot.child("Email").getValue().toString();
                                image = dataSnapshot.child("Image").getValue().toString();
                                number = dataSnapshot.child("Number").getValue().toString();
                                designation = dataSnapshot.hasChild("Designation") ? dataSnapshot.child("Designation").getValue().toString() : "";
                                final String bl = dataSnapshot.hasChild("Block") ? dataSnapshot.child("Block").getValue().toString() : "NO";

                                nm.setText(name);
                                design.setText(designation);
                                em.setText(email);

                                // Any stored value other than NO labels the button Unblock, not
                                // only YES.
                                if (bl.equals("NO")) {
                                    block.setText("Block");
                                } else {
                                    block.setText("Unblock");
                                }



                                Picasso.get().load(image).placeholder(R.drawable.avtar).into(profilePic);

                                resetdevice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        mProgress.show();

                                        // The record is read again on click, so when IMEI is
                                        // already gone the user is told so and no delete is sent.
                                        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").
                                                child(emp_id).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {

                                                if (dataSnapshot.hasChild("IMEI")) {

                                                    FirebaseDatabase.getInstance()
                                                            .getReference()
                                                            .child("Root").child("Employee").child(emp_id).child("IMEI")
                                                            .removeValue()
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()) {
                                                                        // On success or failure the dialog is hidden and the
                                                                        // sheet is closed, so the next row opened starts
                                                                        // from a collapsed sheet.
                                                                        mProgress.hide();
                                                                        DynamicToast.makeSuccess(
                                                                                RemoveEmployee.this
                                                                                , "User Id reset successfully!"
                                                                                , 150).show();

                                                                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                                        mBottomSheetBehavior.setPeekHeight(0);

                                                                    } else {
                                                                        mProgress.hide();
                                                                        DynamicToast.makeError(
                                                                                RemoveEmployee.this
                                                                                , "Try again later, there are some technical issue "
                                                                        )
                                                                                .show();

                                                                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                                        mBottomSheetBehavior.setPeekHeight(0);

                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    mProgress.hide();
                                                    // Reached when the record has no IMEI child, for
                                                    // example when a second reset is tapped after an
                                                    // earlier one succeeded.
                                                    DynamicToast.makeError(RemoveEmployee.this, "Already Reset ").show();
                                                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                    mBottomSheetBehavior.setPeekHeight(0);
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                                    }
                                });

                                // Once this read returns, this listener replaces the placeholder
                                // one set at the end of the row click.
                                block.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // bl is fixed from when the sheet opened: YES writes NO
                                        // and NO writes YES. Any other value leaves both strings
                                        // empty, so an empty Block value is written and an empty
                                        // toast is shown.
                                        String status = "";
                                        String mssg = "";
                                        if (bl.equals("YES")) {
                                            status = "NO";
                                            mssg = "You have unblock " + name + " Successfully!";
                                        }
                                        if (bl.equals("NO")) {
                                            status = "YES";
                                            mssg = "You have block " + name + " Successfully!";
                                        }
                                        // The message is copied into a final local so the
                                        // anonymous completion listener can use it.
                                        final String finalMssg = mssg;
                                        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(emp_id).child("Block").setValue(status)
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            DynamicToast.makeSuccess(RemoveEmployee.this, finalMssg, 150).show();

                                                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                            mBottomSheetBehavior.setPeekHeight(0);
                                                        } else {
                                                            Toast.makeText(RemoveEmployee.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });

                                    }
                                });
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        // Closes the sheet without writing anything.
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                mBottomSheetBehavior.setPeekHeight(0);
                            }
                        });

                        // This listener is set before the read above returns, so tapping Block
                        // early only closes the sheet. onDataChange then replaces it with the
                        // toggling listener.
                        block.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                mBottomSheetBehavior.setPeekHeight(0);
                            }
                        });
                    }
                });
            }
        };
        // Attaching the adapter makes it bind rows as the Employee children arrive.
        mRemovelist.setAdapter(firebaseRecyclerAdapter);
    }

    /**
     * Holds one inflated remove_item row. Each setter looks up its view by id inside that row on
     * every call.
     */
    public static class RequestViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public RequestViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void setName(String name) {
            TextView nm = (TextView) mView.findViewById(R.id.l_name);
            nm.setText(name);
        }

        public void setEmail(String email) {
            TextView em = (TextView) mView.findViewById(R.id.l_email);
            em.setText(email);
        }

        public void setDesignation(String des) {
            // The designation is written into the view with id l_num, the same id the search card
            // uses for the number.
            TextView desg = (TextView) mView.findViewById(R.id.l_num);
            desg.setText("" + des);
        }

        public void setImage(RemoveEmployee activity, String image) {
            CircleImageView profilePic = (CircleImageView) mView.findViewById(R.id.s_pic);
            // fit() waits until the view has been laid out and resizes the image to its bounds,
            // and centerCrop fills the circle without distortion.
            Picasso.get().load(image).fit().centerCrop().placeholder(R.drawable.avtar).into(profilePic);
        }

        public void setSeen(boolean status) {
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow reports android.R.id.home, and it acts like the back button here.
        if (id == android.R.id.home) {

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds menu_search, whose action view is the SearchView wired below.
        getMenuInflater().inflate(R.menu.action_bar_spinner, menu);


        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The action view is cast to the support SearchView, matching the imported class.
        SearchView searchView = (SearchView) searchItem.getActionView();


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves query submission to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Only a query of exactly three characters is looked up, as a direct key under
                // Employee rather than a name search; typing ABC reads Root/Employee/ABC. Other
                // non-empty lengths change nothing, so after a lookup the list stays hidden and
                // any card shown stays up until the query is cleared.
                if (s.length() == 3) {
                    mRemovelist.setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);
                    // A key holds none of . # $ [ ], so such a query matches nobody and is not
                    // looked up.
                    if (!s.matches(".*[.#$\\[\\]].*")) {
                        mRootRef.child("Employee").child(s).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A key that does not exist gives a snapshot with no children, so
                                // nothing is shown and both the list and the card stay hidden.
                                if (dataSnapshot.hasChildren()) {
                                    // Only a match sets emp, so the card's reset and block act on the
                                    // employee it shows.
                                    emp = s;
                                    rl.setVisibility(View.VISIBLE);
                                    // Each of these children but Designation (absent until the
                                    // profile is filled in) must exist under the record, because
                                    // getValue() returns null for an absent child before toString() is
                                    // called.
                                    searchName = dataSnapshot.child("Name").getValue().toString();
                                    searchNumber = dataSnapshot.child("Number").getValue().toString();
                                    searchImage = dataSnapshot.child("Image").getValue().toString();
                                    searchDesignation = dataSnapshot.hasChild("Designation") ? dataSnapshot.child("Designation").getValue().toString() : "";
                                    searchEmail = dataSnapshot.child("Email").getValue().toString();

                                    empname.setText(searchName);
                                    empnum.setText(searchNumber);
                                    empdesign.setText(searchDesignation);
                                    // The card's picture loads from searchImage, with the avtar
                                    // placeholder shown while it loads.
                                    Picasso.get().load(searchImage).placeholder(R.drawable.avtar).into(emppic);

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }
                // Clearing the query shows the list again, rebuilds its adapter and hides the
                // search card.
                if (s.length() == 0) {
                    mRemovelist.setVisibility(View.VISIBLE);
                    PopulateList();
                }

                // Returning false lets the SearchView keep its default behaviour for text changes
                // as well.
                return false;
            }
        });
        // Returning true makes the menu, and so the search box, appear.
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Cancels a pending stop report. For example, if the screen stops and then starts again 10
        // seconds later, status 2 is never sent, and status 1 is sent again.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status = 1;
        // setStatus is called after the status field is set, so Ocean receives the new value
        // together with EmpCode.
        Ocean.getInstance().setStatus(EmpCode);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The status 2 report runs 20000 ms, that is 20 seconds, after the stop, unless onStart or
        // onDestroy removes it first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Ocean.getInstance().status = 2;
                Ocean.getInstance().setStatus(EmpCode);
            }
        }, 20000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending stop report, so status 3 is not followed by a late status 2.
        handler.removeCallbacksAndMessages(null);
        // The adapter is never null here because onCreate always builds it through PopulateList;
        // cleanup stops its database listening.
        firebaseRecyclerAdapter.cleanup();
        // Sets the status to 3 and reports it with EmpCode as the screen is destroyed.
        Ocean.getInstance().status = 3;
        Ocean.getInstance().setStatus(EmpCode);
    }
}
