/*
 * Shows which employee codes have attendance records on a chosen day and opens a detail dialog for
 * one employee. onCreate passes today's date to populateList. populateList fills the shared list
 * of present codes and binds a two-column Firebase grid over Root/Attandence/<date>. Picking a
 * date in the dialog clears that list and reloads. Tapping a row or a search result calls ShowDg,
 * which checks the code against list to choose between the detail dialog and the absent alert;
 * from the detail dialog the user can open the location history dialog or MapActivity. The search
 * box swaps the grid's adapter for a name query on Root/Employee, and it only runs once
 * selectedDate has been set by the picker.
 */
package com.bravalia.homtom.employee.Activities;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Models.Attandence;
import com.bravalia.homtom.employee.Models.LocationHistory;
import com.bravalia.homtom.employee.Models.Users;
import com.bravalia.homtom.employee.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ManagementActivity extends AppCompatActivity {

    Toolbar mChatToolbar;
    TextView title;
    RecyclerView mDateList;
    LinearLayout mLayoutManager;
    /**
     * Attendance keys, which are employee codes, for the date on screen. populateList's single
     * read fills it, and each bound row adds to it again, so a code can appear more than once;
     * ShowDg only asks contains(). It is cleared when a new date is picked.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * selectedDate stays null until onDateSet runs, because the first load in onCreate uses a
     * local date string instead.
     */
    String selectedDate, name, email, desg, Image;
    /**
     * Holds the last picked day so the picker reopens on it; it starts at the current time.
     */
    final Calendar cal = Calendar.getInstance();
    CardView mCard;
    /**
     * The card's click only calls ShowDg while this is not null.
     */
    String emp = null;
    TextView s_name, s_email, s_design;
    CircleImageView s_pic;
    Button mSearch;
    EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management);

        // Keeps a local copy of the whole tree in sync, so the single-value reads below can be
        // answered from it.
        FirebaseDatabase.getInstance().getReference().keepSynced(true);
        mChatToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mChatToolbar);
        ActionBar actionBar = getSupportActionBar();
        mCard = findViewById(R.id.s_layout);
        // The summary card starts hidden.
        mCard.setVisibility(View.GONE);
        s_name = findViewById(R.id.s_name);
        s_design = findViewById(R.id.s_design);
        s_email = findViewById(R.id.s_email);
        s_pic = findViewById(R.id.s_pic);


        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because the action bar takes ownership through setCustomView.
        View mCustomView = mInflater.inflate(R.layout.app_bar_layout, null);

        actionBar.setCustomView(mCustomView);

        ImageButton c_date = mCustomView.findViewById(R.id.app_bar_date);

        title = mCustomView.findViewById(R.id.title);


        c_date.setOnClickListener(view ->
        {
            // The picker opens on the date held in cal: today at first, then whatever onDateSet
            // last stored.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // Caps the picker one second before now, so future days cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
        });

        mCard.setOnClickListener(view -> {

            if (emp != null) {

                ShowDg(name, Image, desg, emp, selectedDate);
            }
        });


        mDateList = (RecyclerView) findViewById(R.id.attandence_list);
        mLayoutManager = new LinearLayout(this);
        // Two cards per row; nested scrolling is off so the grid scrolls with its parent.
        mDateList.setLayoutManager(new GridLayoutManager(this, 2));
        mDateList.setNestedScrollingEnabled(false);

        // Builds the same yyyy-MM-dd key form that onDateSet assembles by hand, so both paths read
        // the same node under Attandence.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        String date = dateFormat.format(today);

        // The initial load leaves selectedDate null, so search answers "select date first" until a
        // day is picked.
        populateList(date);
        title.setText(dateFormat.format(today));


    }


    /**
     * Loads one day. A single read copies every code under the date into list, and the adapter
     * binds one card per code, looking up each card's name, email and designation in Root/Employee
     * as it is bound.
     */
    private void populateList(String date) {

        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence").child(date);
        // Every code under the date counts as present, also one whose row is never bound.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // The child key is the employee code, the same key ShowDg later checks and
                    // reads under.
                    list.add(snapshot.getKey());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The adapter keeps listening to ref, so cards follow changes under this date; the new
        // adapter replaces whatever the grid showed before.
        FirebaseRecyclerAdapter<Attandence, myViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Attandence, myViewHolder>
                (
                        Attandence.class,
                        R.layout.date_list,
                        myViewHolder.class,
                        ref
                ) {
            @Override
            protected void populateViewHolder(myViewHolder usersViewHolder, Attandence users, int position) {

                // The row's key is the employee code; adding it on every bind is what lets repeats
                // build up in list.
                String user = getRef(position).getKey();
                list.add(user);
                // One-element arrays let the asynchronous employee read fill values that the click
                // lambda reads later; a tap before that read returns passes nulls for name, image
                // and designation.
                final String[] name = new String[1];
                final String[] image = new String[1];
                final String[] desg = new String[1];
                final String[] email = new String[1];

                FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(user).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Only an employee node with children is read. Otherwise the card keeps
                        // the text from its layout, or from an earlier binding if the view was
                        // recycled.
                        if (dataSnapshot.hasChildren()) {

                            name[0] = dataSnapshot.child("Name").getValue().toString();
                            image[0] = dataSnapshot.child("Image").getValue().toString();
                            desg[0] = dataSnapshot.child("Designation").getValue().toString();
                            email[0] = dataSnapshot.child("Email").getValue().toString();

                            usersViewHolder.setName(name[0]);
                            usersViewHolder.setEmail(email[0]);
                            usersViewHolder.setDesgn(desg[0]);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }


                });


                usersViewHolder.mView.setOnClickListener(view ->
                {

                    // The code comes from getRef(position) at tap time, and the date is the one
                    // this load was built for.
                    ShowDg(name[0], image[0], desg[0], getRef(position).getKey(), date);

                });


            }


        };
        mDateList.setAdapter(firebaseRecyclerAdapter);
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based; one is added for the text and taken off again for
            // cal.
            month = month + 1;
            String month_template, day_template;
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Zero-pads to two digits; for example, month 3 and day 5 give "-03-05", matching the
            // yyyy-MM-dd keys.
            day_template = "" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
            month_template = "" + (month < 10 ? "0" + month : month);
            selectedDate = "" + year + "-" + month_template + "-" + day_template;
            title.setText(selectedDate);
            // Cleared before the reload so codes from the previous day no longer count as present.
            list.clear();
            populateList(selectedDate);

        }
    };


    /**
     * empName holds the display name. A code found in list gets the attendance detail dialog; any
     * other code gets the absent alert.
     */
    private void ShowDg(final String empName, final String image, final String design, final String emp, final String date) {


        if (list.contains(emp)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(ManagementActivity.this, R.style.AppCompatAlertDialogStyle);
            View v1 = getLayoutInflater().inflate(R.layout.custom_alert_dialog1, null);
            TextView r_code = v1.findViewById(R.id.r_code);
            TextView r_name = v1.findViewById(R.id.r_name);
            TextView dateView = v1.findViewById(R.id.date);
            final TextView last_location = v1.findViewById(R.id.last_location);
            last_location.setTextColor(Color.BLUE);
            Button history = v1.findViewById(R.id.show_history);
            // The history button stays hidden unless the code passes the check further down.
            history.setEnabled(false);
            history.setVisibility(View.GONE);
            TextView exit_location = (TextView) v1.findViewById(R.id.ex_loc1);
            TextView exit_time = (TextView) v1.findViewById(R.id.fgf);
            TextView enter_time = (TextView) v1.findViewById(R.id.r_name2);
            TextView et_location = (TextView) v1.findViewById(R.id.et_loc);
            dateView.setText(date);
            // Tapping the picture opens ZoomPictureActivity with the image URL as its "image"
            // extra.
            CircleImageView pic = v1.findViewById(R.id.s_pic);
            pic.setOnClickListener(v -> {
                Intent it = new Intent(ManagementActivity.this, ZoomPictureActivity.class);
                it.putExtra("image", image);
                startActivity(it);

            });
            // Shows the avtar placeholder until Picasso finishes loading the image.
            Picasso.get().load(image).placeholder(R.drawable.avtar).into(pic);
            r_code.setText(emp);
            r_name.setText(empName);


            // Reads the four fields under this date and code; a missing one shows as "null".
            FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence").child(date).child(emp).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {


                    String enter_location = String.valueOf(dataSnapshot.child("EnterLocation").getValue());
                    String exitLocation = String.valueOf(dataSnapshot.child("ExitLocation").getValue());
                    String Exittime = String.valueOf(dataSnapshot.child("Exittime").getValue());
                    String entertime = String.valueOf(dataSnapshot.child("Entertime").getValue());

                    et_location.setText("Enter Location ::   " + enter_location);
                    exit_location.setText("Exit Location ::   " + exitLocation);
                    exit_time.setText("Exit Time ::   " + Exittime);
                    enter_time.setText("Enter Time ::   " + entertime);


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });




            // The code is read as a number for the range check. For example, "0512" gives 512 and
            // passes, while "003" gives 3 and is let through only by the string match.
            int num = Integer.parseInt(emp);

            // Location history is only shown for codes above 499 and for "003"
            if (num > 499 || emp.equals("003")) {
                history.setEnabled(true);
                history.setVisibility(View.VISIBLE);
                // Both lists are filled together by the listener, so they line up entry for entry:
                // address at index i was recorded at times[i].
                ArrayList<String> address = new ArrayList<>();
                ArrayList<String> times = new ArrayList<>();
                FirebaseDatabase.getInstance().getReference().child("Root").child("Location").child(emp).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.hasChildren()) {

                            // Children come in key order, so the last element of each list is the
                            // last key under this code.
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                String add = snapshot.child("cr_location").getValue().toString();
                                address.add(add);
                                times.add(snapshot.getKey());

                            }
                            // Shows only the final entry, pairing its cr_location with its key as
                            // the time.
                            last_location.setText("Last Location  ::   " + address.get(address.size() - 1) + "   at  " + times.get(times.size() - 1));
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                history.setOnClickListener(v -> {


                    // The history dialog lists up to the last 16 location entries for this code.
                    CreateHistoryDialog(emp, empName, image);


                });

                // Reads the lists at click time, so it sees only what the listener has loaded by
                // then; with nothing loaded the click does nothing.
                last_location.setOnClickListener(v -> {
                    if (address.isEmpty()) {
                        return;
                    }
                    Intent it = new Intent(ManagementActivity.this, MapActivity.class);
                    it.putExtra("Add", address.get(address.size() - 1));
                    it.putExtra("Name", empName);
                    it.putExtra("time", times.get(times.size() - 1));
                    startActivity(it);
                });
            } else {
                // Codes outside the check show no last location line at all.
                last_location.setVisibility(View.GONE);
            }

            builder.setView(v1);
            builder.setCancelable(true);
            builder.create();
            builder.show();


        } else {
            // Codes not in list for this date are shown as absent.
            SweetAlertDialog sw = new SweetAlertDialog(ManagementActivity.this, R.drawable.pending);
            sw.setTitleText("Absent").setContentText(empName + " did not mark attendance").setConfirmText("Ok!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sw.dismiss();
                }
            }).show();
            // The toast appears alongside the alert.
            Toast.makeText(this, "Employee Absent", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Builds a dialog with the code, name and picture as a header, above a grid of location
     * entries filled by populateHistoryList.
     */
    private void CreateHistoryDialog(String emp, String empName, String image) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ManagementActivity.this, R.style.AppCompatAlertDialogStyle);
        View v1 = getLayoutInflater().inflate(R.layout.history_dialog, null);

        TextView code = v1.findViewById(R.id.user_code);
        TextView name = v1.findViewById(R.id.user_name);
        CircleImageView pic = v1.findViewById(R.id.user_pic);
        RecyclerView items = v1.findViewById(R.id.history_list);
        code.setText(emp);
        name.setText(empName);
        Picasso.get().load(image).placeholder(R.drawable.avtar).into(pic);
        populateHistoryList(items, emp, empName);

        builder.setView(v1);
        builder.setCancelable(true);
        builder.create();
        builder.show();


    }

    private void populateHistoryList(RecyclerView items, String emp, String empName) {

        // limitToLast(16) keeps the 16 highest keys under Root/Location/<code>, which is eight
        // rows in the two-column grid.
        Query query = FirebaseDatabase.getInstance().getReference().child("Root").child("Location").child(emp).limitToLast(16);
        items.setLayoutManager(new GridLayoutManager(this, 2));
        items.setNestedScrollingEnabled(false);
        FirebaseRecyclerAdapter<LocationHistory, HistoryViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<LocationHistory, HistoryViewHolder>
                (
                        LocationHistory.class,
                        R.layout.history_item,
                        HistoryViewHolder.class,
                        query
                ) {

            @Override
            protected void populateViewHolder(HistoryViewHolder historyViewHolder, LocationHistory locationHistory, int position) {

                // The entry's key is shown as its time, and the same key is sent to MapActivity as
                // "time".
                historyViewHolder.setTime(getRef(position).getKey());
                historyViewHolder.setLocation(locationHistory.getCr_location());
                historyViewHolder.mView.setOnClickListener(v -> {
                    // MapActivity reads the extras "Add", "Name" and "time" in its onCreate and
                    // geocodes "Add".
                    Intent it = new Intent(ManagementActivity.this, MapActivity.class);
                    it.putExtra("Add", locationHistory.getCr_location());
                    it.putExtra("Name", empName);
                    it.putExtra("time", getRef(position).getKey());
                    startActivity(it);


                });


            }


        };
        items.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Public and static with a View constructor so the adapter can create it from the class it is
     * given. Each setter looks up its TextView by id on every call.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        View mView = null;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
        }


        public void setDate(String date) {

            TextView dateView = mView.findViewById(R.id.dd);
            dateView.setText(date);
        }


        public void setName(String name) {

            TextView nameView = mView.findViewById(R.id.s_name);
            nameView.setText(name);
        }


        public void setEmail(String email) {

            TextView emailView = mView.findViewById(R.id.m_email);
            emailView.setText(email);
        }


        public void setDesgn(String design) {

            TextView designView = mView.findViewById(R.id.s_design);
            designView.setText(design);
        }


        public void setImage(String image) {


        }
    }

    /**
     * Holder for one location history card, built by the history adapter the same way.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
        }
        public void setTime(String time) {

            TextView timeView = mView.findViewById(R.id.item_time);
            timeView.setText(time);
        }
        public void setLocation(String location) {

            TextView locationView = mView.findViewById(R.id.item_location);
            locationView.setText(location);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow in the action bar acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the menu_search item whose action view is the SearchView used
        // below.
        getMenuInflater().inflate(R.menu.action_bar_spinner, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves the submit to the SearchView's default handling;
                // searching happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The search needs selectedDate so that tapping a result can check presence for a
                // chosen day.
                if (selectedDate != null) {


                    DatabaseReference mR = FirebaseDatabase.getInstance().getReference().child("Root").child("Employee");
                    // A prefix match: names from the query up to the query followed by "\uf8ff".
                    // An empty query returns every name.
                    Query query1 = mR.orderByChild("Name").startAt(query).endAt(query + "\uf8ff");
                    // Each keystroke builds a new adapter and replaces the grid's current one;
                    // these cards take their details straight from the Users model.
                    FirebaseRecyclerAdapter<Users, myViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Users, myViewHolder>
                            (
                                    Users.class,
                                    R.layout.date_list,
                                    myViewHolder.class,
                                    query1
                            ) {
                        @Override
                        protected void populateViewHolder(myViewHolder usersViewHolder, Users users, int position) {


                            usersViewHolder.setName(users.getName());
                            usersViewHolder.setImage(users.getImage());
                            usersViewHolder.setEmail(users.getEmail());
                            usersViewHolder.setDesgn(users.getDesignation());
                            usersViewHolder.mView.setOnClickListener(view ->
                            {
                                // The employee key plus selectedDate let ShowDg check list, which
                                // still holds the codes loaded for that date.
                                ShowDg(users.getName(), users.getImage(), users.getDesignation(), getRef(position).getKey(), selectedDate);

                            });


                        }
                    };
                    mDateList.setAdapter(firebaseRecyclerAdapter);

                } else {
                    Toast.makeText(ManagementActivity.this, "Please select date first!", Toast.LENGTH_SHORT).show();
                }


                return false;
            }

        });

        // Returning true shows the menu.
        return true;
    }

}
