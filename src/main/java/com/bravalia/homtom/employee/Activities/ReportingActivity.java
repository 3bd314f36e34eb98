/*
 * Shows an employee's direct reportees from Firebase and lets the user drill down into any
 * reportee's own team. onCreate sets up the list and a hidden bottom sheet, then PopulateList
 * builds an adapter over Root/Reporting/<code> for the code saved in the "ProfileStatus"
 * preferences, reading each reportee's details from Root/Employee. Tapping a row reads
 * Root/Reporting once to decide which bottom-sheet actions to offer: opening UserActivity for that
 * code, or rebuilding the list for that person's team. When the stored code is "002", a search
 * field swaps in a second adapter over Root/Employee filtered by name prefix. The lifecycle
 * methods write a status number through Ocean, delaying the stopped state by 20 seconds.
 */
package com.bravalia.homtom.employee.Activities;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.Models.Users;
import com.bravalia.homtom.employee.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReportingActivity extends AppCompatActivity {
    /**
     * Runs the delayed status write posted by onStop; onStart and onDestroy drop every pending
     * runnable on it with removeCallbacksAndMessages(null).
     */
    Handler handler = new Handler();
    private RecyclerView myTeamList;
    /**
     * Points at the "Root" node; PopulateList reads Reporting and Employee beneath it.
     */
    DatabaseReference mdatabase;
    /**
     * This adapter is replaced, not reused, each time PopulateList runs; a team drill-down cleans
     * the old one up first. Search results use a separate adapter, searchAdapter, and leave this
     * field alone.
     */
    FirebaseRecyclerAdapter<String, MyViewHolder> myAdapter = null;
    /** The search results' adapter, cleaned up when the next keystroke replaces it. */
    FirebaseRecyclerAdapter<Users, MyViewHolder> searchAdapter = null;
    LinearLayoutManager mLayoutManager;
    MenuItem item_search;
    Menu search_menu;
    /**
     * Bottom sheet of row actions, expanded by a row tap and collapsed by its close button or by a
     * team change.
     */
    View bottomSheet;
    Toolbar toolbar;
    Toolbar searchtollbar;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Overwritten by every Employee read in PopulateList, so it holds the name that arrived last,
     * not the name of any particular row.
     */
    String name;
    /**
     * Code passed to Ocean.setStatus; it is reloaded in onStart, so the runnable posted by onStop
     * and the write in onDestroy use the value from the latest start.
     */
    String EmpCode;
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporting);
        // The Up arrow enabled here is handled in onOptionsItemSelected as a back press.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Team");
        mdatabase = FirebaseDatabase.getInstance().getReference().child("Root");
        myTeamList = (RecyclerView) findViewById(R.id.teamList);
        getWindow().setStatusBarColor(
                ContextCompat.getColor(this, android.R.color.background_dark));
        mLayoutManager = new LinearLayoutManager(this);
        bottomSheet = findViewById(R.id.bottom_sheet);
        getWindow().setStatusBarColor(
                ContextCompat.getColor(this, android.R.color.background_dark));

        // A fixed size lets RecyclerView skip re-measuring itself on item changes, and up to 20
        // off-screen row views are kept so scrolling back to them does not rebind them.
        myTeamList.setLayoutManager(mLayoutManager);
        myTeamList.setHasFixedSize(true);
        myTeamList.setItemViewCacheSize(20);
        myTeamList.setDrawingCacheEnabled(true);
        myTeamList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // With a peek height of 0 the collapsed state leaves no part of the sheet showing, so it
        // stays hidden until a row tap expands it.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setPeekHeight(0);
        // Starts from the user's own team: the code saved under "empcode" in "ProfileStatus"
        // becomes the Reporting child to list.
        PopulateList(getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("empcode", null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search is offered only when the stored code equals "002"; for any other code no menu is
        // inflated, though true is still returned.
        String emp_code = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("empcode", null);
        if (emp_code.equals("002")) {
            getMenuInflater().inflate(R.menu.action_bar_spinner, menu);
            SearchManager searchmanager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    // Returning false lets the SearchView carry out its default submit action; the
                    // filtering already happens as the text changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    String resultText = "";
                    if (!newText.isEmpty()) {
                        // Capitalise the first letter to match stored names
                        String firstChar = newText.charAt(0) + "";
                        firstChar = firstChar.toUpperCase();
                        resultText = newText.substring(1, newText.length());
                        newText = firstChar + resultText;
                    } else {
                        resultText = "";
                    }
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    DatabaseReference databaseReference = firebaseDatabase.getReference();
                    // A prefix match: names from the typed text up to the text followed by
                    // "\uf8ff". Empty text returns every name.
                    Query query = databaseReference.child("Root").child("Employee").orderByChild("Name").startAt(newText).endAt(newText + "\uf8ff");
                    // Stops the previous search adapter's listener before replacing it, so each
                    // keystroke leaves only one live search query.
                    if (searchAdapter != null) {
                        searchAdapter.cleanup();
                    }
                    // Rows are Users objects read straight from Root/Employee; each row key is the
                    // employee code that is shown and used by the profile and team actions.
                    searchAdapter = new FirebaseRecyclerAdapter<Users, MyViewHolder>(Users.class, R.layout.leave_list1, MyViewHolder.class, query) {
                        @Override
                        protected void populateViewHolder(final MyViewHolder myViewHolder, final Users model, final int position) {
                            Log.d("Code Name", model.getName() + "  " + getRef(position).getKey());
                            myViewHolder.setName(model.getName());
                            myViewHolder.setImage(model.getImage());
                            // setSeen(true) hides the l_seen indicator.
                            myViewHolder.setSeen(true);
                            myViewHolder.setType(model.getDesignation(), model.getLocation());
                            myViewHolder.setCode(getRef(position).getKey());
                            myViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the whole Root/Reporting node once per tap; its
                                    // children, keyed by employee code, mark who has reportees.
                                    FirebaseDatabase.getInstance().getReference().child("Root").child("Reporting")
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(final DataSnapshot dataSnapshot) {
                                                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                    final CardView VIEW_PROFILE = (CardView) bottomSheet.findViewById(R.id.c0);
                                                    final CardView TEAM_LIST = (CardView) bottomSheet.findViewById(R.id.c2);
                                                    TEAM_LIST.setVisibility(View.GONE);
                                                    final TextView team_profile = (TextView) bottomSheet.findViewById(R.id.activity_);
                                                    final TextView team_list = (TextView) bottomSheet.findViewById(R.id.team_);
                                                    ImageView close = (ImageView) bottomSheet.findViewById(R.id.cc);
                                                    // Only employees with their own reportees get the team option
                                                    if (dataSnapshot.hasChild(getRef(position).getKey())) {
                                                        VIEW_PROFILE.setVisibility(View.VISIBLE);
                                                        TEAM_LIST.setVisibility(View.VISIBLE);
                                                    } else {
                                                        VIEW_PROFILE.setVisibility(View.VISIBLE);
                                                        TEAM_LIST.setVisibility(View.GONE);
                                                    }
                                                    // Listeners are reassigned on every tap, so each
                                                    // card acts on the row that was tapped last.
                                                    close.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                        }
                                                    });
                                                    VIEW_PROFILE.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(ReportingActivity.this, UserActivity.class);
                                                            intent.putExtra("empcode", getRef(position).getKey());
                                                            startActivity(intent);
                                                        }
                                                    });
                                                    TEAM_LIST.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Cleaning up the old team adapter and letting
                                                            // PopulateList build a new one switches the list from
                                                            // search results to the chosen person's reportees.
                                                            myAdapter.cleanup();
                                                            PopulateList(getRef(position).getKey());
                                                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                            // The title uses the Users model's name, since this
                                                            // row came from the search query.
                                                            getSupportActionBar().setTitle(model.getName() + " Team");
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                }
                                            });
                                }
                            });
                        }
                    };
                    // Replaces whatever adapter the list had, including myAdapter, which keeps
                    // listening until a team tap or onDestroy cleans it up.
                    myTeamList.setAdapter(searchAdapter);
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the Up arrow; it acts like the back button, and the item still goes
        // on to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cancels a status runnable posted by onStop that has not fired yet, so coming back within
        // 20 s skips the delayed write.
        handler.removeCallbacksAndMessages(null);
        EmpCode = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("empcode", null);
        // Sets Ocean's status field first, then calls setStatus with the employee code.
        Ocean.getInstance().status = 1;
        Ocean.getInstance().setStatus(EmpCode);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The runnable fires 20 s (20000 ms) after the stop; onStart and onDestroy remove it.
        handler.postDelayed(new Runnable() {
            public void run() {
                Ocean.getInstance().status = 2;
                Ocean.getInstance().setStatus(EmpCode);
            }
        }, 20000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // myAdapter exists here because onCreate calls PopulateList, while searchAdapter exists
        // only once text has been typed, hence its null check.
        myAdapter.cleanup();
        if (searchAdapter != null) {
            searchAdapter.cleanup();
        }
        // Status 3 is written at once, not through the handler.
        Ocean.getInstance().status = 3;
        Ocean.getInstance().setStatus(EmpCode);
    }

    /**
     * Holder for the R.layout.leave_list1 rows of both adapters; each setter looks its view up by
     * id on every call.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
        }

        /**
         * Writes "type (location)" to R.id.end; for "Manager" and "Pune" it shows "Manager
         * (Pune)".
         */
        public void setType(String type, String location) {
            TextView post = (TextView) itemView.findViewById(R.id.end);
            post.setText(type + " (" + location + ")");
        }

        public void setImage(String image) {
            CircleImageView circleImageView = (CircleImageView) itemView.findViewById(R.id.s_pic);
            // The value "default" skips loading and leaves the view's current drawable; any other
            // value is loaded by Picasso, cropped to fit, with R.drawable.avtar shown until the
            // load finishes.
            if (!image.equals("default"))
                Picasso.get().load(image).fit().centerCrop().placeholder(R.drawable.avtar).into(circleImageView);
        }

        /**
         * Same format as setType, but written to R.id.l_desc.
         */
        public void setDesign(String type, String location) {
            TextView post = (TextView) itemView.findViewById(R.id.l_desc);
            post.setText(type + " (" + location + ")");
        }

        public void setName(String name) {
            TextView post = (TextView) itemView.findViewById(R.id.l_name);
            post.setText(name);
        }

        public void setNumber(String number) {
            TextView Number = (TextView) itemView.findViewById(R.id.emp_number);
            Number.setText(number);
        }

        /**
         * true hides the l_seen image; false shows it.
         */
        public void setSeen(boolean read) {
            ImageView post = (ImageView) itemView.findViewById(R.id.l_seen);
            if (read) {
                post.setVisibility(View.GONE);
            } else {
                post.setVisibility(View.VISIBLE);
            }
        }

        public void setCode(String code) {
            TextView post = (TextView) itemView.findViewById(R.id.ccd);
            post.setText(code);
        }
    }

    /**
     * Builds a fresh adapter over Root/Reporting/<Code> ordered by key and puts it on the list; a
     * caller must clean up any earlier myAdapter, since this only overwrites the field. Each child
     * key is a reportee's employee code, and the child values are read as Strings but never shown.
     */
    void PopulateList(final String Code) {
        Query mQuery = mdatabase.child("Reporting").child(Code).orderByKey();
        myAdapter = new FirebaseRecyclerAdapter<String, MyViewHolder>(
                String.class,
                R.layout.leave_list1,
                MyViewHolder.class,
                mQuery
        ) {
            @Override
            protected void populateViewHolder(final MyViewHolder myViewHolder, String model, final int position) {
                // The row key, not the String model, names the employee whose record fills the
                // row.
                final String emp_code = getRef(position).getKey();
                // One read per bind; a record with no children leaves the row's views as they
                // were.
                mdatabase.child("Employee").child(emp_code).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChildren()) {
                            // Every field read here must exist under the employee record, because
                            // toString() is called on each value.
                            name = dataSnapshot.child("Name").getValue().toString();
                            String designation = dataSnapshot.child("Designation").getValue().toString();
                            String department = dataSnapshot.child("Department").getValue().toString();
                            String number = dataSnapshot.child("Number").getValue().toString();
                            String image = dataSnapshot.child("Image").getValue().toString();
                            String location = dataSnapshot.child("Location").getValue().toString();
                            myViewHolder.setName(name);
                            myViewHolder.setSeen(true);
                            myViewHolder.setCode(emp_code);
                            myViewHolder.setImage(image);
                            myViewHolder.setType(designation, location);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
                // Same bottom-sheet flow as the search rows, except the team title is taken from
                // the name the row shows.
                myViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseDatabase.getInstance().getReference().child("Root").child("Reporting")
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(final DataSnapshot dataSnapshot) {
                                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                        final CardView VIEW_PROFILE = (CardView) bottomSheet.findViewById(R.id.c0);
                                        final CardView TEAM_LIST = (CardView) bottomSheet.findViewById(R.id.c2);
                                        TEAM_LIST.setVisibility(View.GONE);
                                        final TextView team_profile = (TextView) bottomSheet.findViewById(R.id.activity_);
                                        final TextView team_list = (TextView) bottomSheet.findViewById(R.id.team_);
                                        ImageView close = (ImageView) bottomSheet.findViewById(R.id.cc);
                                        // Only employees with their own reportees get the team option
                                        if (dataSnapshot.hasChild(getRef(position).getKey())) {
                                            VIEW_PROFILE.setVisibility(View.VISIBLE);
                                            TEAM_LIST.setVisibility(View.VISIBLE);
                                        } else {
                                            VIEW_PROFILE.setVisibility(View.VISIBLE);
                                            TEAM_LIST.setVisibility(View.GONE);
                                        }
                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                            }
                                        });
                                        VIEW_PROFILE.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(ReportingActivity.this, UserActivity.class);
                                                intent.putExtra("empcode", getRef(position).getKey());
                                                startActivity(intent);
                                            }
                                        });
                                        TEAM_LIST.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                myAdapter.cleanup();
                                                PopulateList(getRef(position).getKey());
                                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                // Takes the name from the row's l_name text, so the
                                                // title matches what the row shows once its Employee
                                                // read has finished.
                                                getSupportActionBar().setTitle(((TextView) myViewHolder.mView.findViewById(R.id.l_name)).getText() + " Team");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                    }
                });
            }
        };
        // The search adapter it replaces keeps listening until the next keystroke or onDestroy
        // cleans it up.
        myTeamList.setAdapter(myAdapter);
    }
}
