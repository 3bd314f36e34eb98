/*
 * Shows attendance records in a RecyclerView, one card per NewAttandence entry, in one of two
 * layouts. getItemViewType picks the layout from each entry's entry time and type, and
 * onBindViewHolder asks it again to decide which views to fill, so both must keep the same rule.
 * Attendance cards are filled straight from the entry. Other cards are either labelled as leave at
 * once or filled after a one-time read of Root/Holidays, falling back to the weekday name or
 * "Missed". The list given to the constructor is held by reference, not copied, so changes to it
 * show on the next bind.
 */
package com.bravalia.homtom.employee.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Models.NewAttandence;
import com.bravalia.homtom.employee.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class LastDataAdapter extends RecyclerView.Adapter<LastDataAdapter.ViewHolder> {

    /**
     * Rows in display order, indexed directly by position. Each entry's code is shown as the date
     * line and, on holiday cards, is both the Root/Holidays key and a "yyyy-MM-dd" date.
     */
    List<NewAttandence> lastList;
    Context ctx;

    public LastDataAdapter() {
    }

    /**
     * The raw List is stored as List<NewAttandence>. Each element is cast on get, so an element of
     * another type fails only when its row is bound.
     */
    public LastDataAdapter(Context ctx, List list) {
        this.ctx = ctx;
        lastList = list;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        ViewHolder viewHolder;
        // 1 is the attendance layout; every other value, which getItemViewType gives as 2, takes
        // the holiday layout. Both use the same ViewHolder, whose fields for ids missing from the
        // inflated layout are null.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.last_data, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.holiday_layout, parent, false);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            holder.mdate.setText(lastList.get(position).getCode());
            holder.eLocation.setText(lastList.get(position).getEnterLoc());
            holder.enTime.setText(lastList.get(position).getEnterTime());
            // "default" marks an exit not yet recorded. The else branches matter on reused cards:
            // both exit views are always overwritten, so no earlier row's exit shows through.
            if (lastList.get(position).getExitLoc().equals("default")) {
                holder.exLocation.setText("Not Marked");
            } else {
                holder.exLocation.setText(lastList.get(position).getExitLoc());
            }

            if (lastList.get(position).getExitTime().equals("default")) {
                holder.exTime.setText("");
            } else {
                holder.exTime.setText(lastList.get(position).getExitTime());
            }
        } else {
            // The card may be reused: it is marked with this row's code, so a lookup still on its
            // way for an earlier row writes nothing onto it.
            final String code = lastList.get(position).getCode();
            holder.holidays.setTag(code);
            // Leave cards need no lookup. They get a colour from the first four entries of the
            // array (nextInt(4) gives 0 to 3) and the text "<code>\nOn Leave".
            if (lastList.get(position).getType().equals("Leave")) {
                Random rnd = new Random();
                int color[] = {Color.RED, Color.GREEN, Color.parseColor("#581845"), Color.parseColor("#57E44E"), Color.parseColor("#57E44E")};
                int n = rnd.nextInt(4);
                holder.holidays.setBackgroundColor(color[n]);
                holder.holidays.setText(lastList.get(position).getCode() + "\n" + "On Leave");
            } else {

                // For any other card, the code is looked up as a key under Root/Holidays. If that
                // key exists, its value is shown as the holiday name. Until then the card is blank.
                holder.holidays.setText("");
                // The whole Holidays node is fetched once per bind. The single-value listener
                // detaches after its one answer, and a cancelled read leaves the card blank.
                FirebaseDatabase.getInstance().getReference().child("Root").child("Holidays").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!code.equals(holder.holidays.getTag())) {
                            return;
                        }
                        // A key equal to the code makes a holiday: the card shows the code, then
                        // the stored value as text.
                        if (dataSnapshot.hasChild(lastList.get(position).getCode())) {


                            Random rnd = new Random();
                            int color[] = {Color.RED, Color.GREEN, Color.parseColor("#581845"), Color.parseColor("#57E44E"), Color.parseColor("#57E44E")};
                            int n = rnd.nextInt(4);
                            holder.holidays.setBackgroundColor(color[n]);
                            String s = dataSnapshot.child(lastList.get(position).getCode()).getValue().toString();
                            holder.holidays.setText(lastList.get(position).getCode() + "\n" + s);
                        } else {
                            try {
                                Random rnd = new Random();
                                int color[] = {Color.RED, Color.GREEN, Color.parseColor("#581845"), Color.parseColor("#57E44E"), Color.parseColor("#57E44E")};
                                int n = rnd.nextInt(4);
                                // Not a holiday, so the code is parsed as a date and its English
                                // weekday name chosen. A code falling on a Saturday gives
                                // "<code>\nSaturday"; one on a Wednesday gives "<code>\nMissed". A
                                // code that does not parse only prints the trace, and the card
                                // stays blank.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = format.parse(lastList.get(position).getCode());

                                SimpleDateFormat inFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                                String dayName = inFormat.format(date);
                                if (dayName.equals("Sunday") || dayName.equals("Saturday"))
                                {
                                    holder.holidays.setText(lastList.get(position).getCode() + "\n" + dayName);
                                    holder.holidays.setBackgroundColor(color[n]);

                                } else {
                                    holder.holidays.setText(lastList.get(position).getCode() + "\n" + "Missed");
                                    holder.holidays.setBackgroundColor(color[n]);
                                }


                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {

        // Prints every row's code and exit location on each call, before returning the size.
        for (int i = 0; i < lastList.size(); i++) {
            System.out.println(lastList.get(i).getCode() + lastList.get(i).getExitLoc());
        }
        return lastList.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Returns 2 when the entry time is the empty string or the type is "Leave", even if an
        // entry time is present; otherwise 1. Both getters must return non-null.
        if (lastList.get(position).getEnterTime().equals("") || lastList.get(position).getType().equals("Leave")) {
            return 2;
        } else {
            return 1;
        }


    }

    /**
     * Maps a "yyyy-MM-dd" string to its weekday name, or null if parsing throws. Example: a Sunday
     * gives getDay() 0, then (0 + 6) % 7 = 6, "Sunday"; a Monday gives 1, index 0, "Monday".
     */
    public static String getDay(String curDate) {
        String[] days = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        String day = null;

        try {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format.parse(curDate);
            // getDay() counts from Sunday = 0, the array starts with Monday
            day = days[(date.getDay() + 6) % 7];

        } catch (Exception e) {
            // if error then return null.
        }

        return day;
    }

    /**
     * Looks up all seven ids whatever the layout, so each bind branch must touch only views its
     * own layout holds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLayout;
        TextView eLocation, exLocation, enTime, exTime, mdate, holidays, mdate1;

        public ViewHolder(View itemView) {
            super(itemView);
            eLocation = (TextView) itemView.findViewById(R.id.r_num1);
            exLocation = (TextView) itemView.findViewById(R.id.leave_location);
            enTime = (TextView) itemView.findViewById(R.id.enter_time);
            exTime = (TextView) itemView.findViewById(R.id.leave_time);
            mdate = (TextView) itemView.findViewById(R.id.date);
            holidays = (TextView) itemView.findViewById(R.id.holiday);
            mdate1 = (TextView) itemView.findViewById(R.id.date1);
        }

    }

}
