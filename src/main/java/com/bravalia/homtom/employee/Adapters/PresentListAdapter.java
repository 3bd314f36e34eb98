/*
 * Lists employees in one of four groups, chosen by the from string: "present" rows come from
 * PresentEmployee objects, while "absent", "leave" and "left" rows come from plain code lists.
 * getItemCount and onBindViewHolder branch on the same string, and any other value yields no rows.
 * Each bind reads Root/Employee/<code> once and fills name, designation and photo. Only present
 * rows also show plan and status and open UserActivity when tapped. The String fields are shared
 * by all rows and rewritten by each bind or answer.
 */
package com.bravalia.homtom.employee.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Activities.UserActivity;
import com.bravalia.homtom.employee.Models.PresentEmployee;
import com.bravalia.homtom.employee.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PresentListAdapter extends RecyclerView.Adapter<PresentListAdapter.MyViewHolder> {

    /**
     * Only the list matching from is ever read; the other three are never touched.
     */
    ArrayList<PresentEmployee> empPlan;
    ArrayList<String> absent_list, onLeave_list, left_list;
    Context ctx;
    String name, Image, number, empCode, from, design;

    public PresentListAdapter(Context ctx, ArrayList<PresentEmployee> empPlan,
                              ArrayList<String> absent_list, ArrayList<String> onLeave_list,
                              ArrayList<String> left_list, String from) {
        this.ctx = ctx;
        this.empPlan = empPlan;
        this.absent_list = absent_list;
        this.onLeave_list = onLeave_list;
        this.left_list = left_list;
        this.from = from;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.present_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // These are separate ifs, not else-if, and for the four known values exactly one matches.
        // An unknown value would leave empCode from the last bind, but getItemCount then returns
        // 0, so bind does not run.
        if (from.equals("present")) {
            empCode = empPlan.get(position).getCode();
        }
        if (from.equals("absent")) {
            empCode = absent_list.get(position);
        }
        if (from.equals("leave")) {
            empCode = onLeave_list.get(position);
        }
        if (from.equals("left")) {
            empCode = left_list.get(position);
        }

        Log.d("EMPCODE", empCode);
        // The row may be reused before the read answers: it is marked with this employee's code,
        // and an answer for an earlier employee writes nothing onto it.
        final String code = empCode;
        holder.view.setTag(code);
        // One-time read per bind; a cancelled read leaves the row as it was.
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(empCode);

        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!code.equals(holder.view.getTag())) {
                    return;
                }

                // No children means no such employee. The row is left untouched, so a reused row
                // keeps the earlier employee's name and picture.
                if (dataSnapshot.hasChildren()) {

                    // Name, Image, Number and Designation must all exist: a missing one gives null
                    // from getValue(), and toString() throws.
                    name = dataSnapshot.child("Name").getValue().toString();
                    Log.d("Name", name);
                    Image = dataSnapshot.child("Image").getValue().toString();
                    number = dataSnapshot.child("Number").getValue().toString();
                    design = dataSnapshot.child("Designation").getValue().toString();

                    // fit() waits until the image view is measured, and the avtar drawable shows
                    // until the photo loads.
                    Picasso.get().load(Image).fit().centerCrop().placeholder(R.drawable.avtar).into(holder.pic);
                    holder.emp_name.setText(name);
                    holder.emp_design.setText(design);
                    // Plan and status show only for present rows, as the plan text and "Status :
                    // <type>" from the same position's PresentEmployee.
                    if (from.equals("present")) {
                        holder.emp_plan.setVisibility(View.VISIBLE);
                        holder.emp_plan.setText(empPlan.get(position).getPlan());
                        holder.ld.setVisibility(View.VISIBLE);
                        holder.ld.setText("Status : " + empPlan.get(position).getType());
                    } else {
                        holder.ld.setVisibility(View.GONE);
                        holder.emp_plan.setVisibility(View.GONE);
                    }
                    // The listener is set only after an answer with children and uses the position
                    // captured at bind. For non-present groups it does nothing.
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (from.equals("present")) {
                                Log.d("CDDDD", empPlan.get(position).getCode());

                                Intent intent = new Intent(ctx, UserActivity.class);
                                intent.putExtra("empcode", empPlan.get(position).getCode());
                                ctx.startActivity(intent);
                            }
                        }
                    });

                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }


    @Override
    public int getItemCount() {
        // The count follows the list selected by from; unknown values give 0.
        if (from.equals("present")) {
            return empPlan.size();
        }
        if (from.equals("absent")) {
            return absent_list.size();
        }
        if (from.equals("leave")) {
            return onLeave_list.size();
        }
        if (from.equals("left")) {
            return left_list.size();
        }
        return 0;
    }

    /**
     * Static, so it holds no adapter reference. ld and emp_plan start hidden until a present row's
     * answer shows them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView emp_name, emp_design, emp_plan, ld;
        CircleImageView pic;

        public MyViewHolder(View itemView) {

            super(itemView);

            view = itemView;
            emp_name = view.findViewById(R.id.s_name);
            emp_design = view.findViewById(R.id.s_design);
            emp_plan = view.findViewById(R.id.m_email);
            ld = view.findViewById(R.id.on_leave);
            ld.setVisibility(View.GONE);
            pic = view.findViewById(R.id.pic);
            emp_plan.setVisibility(View.GONE);
        }


    }


}
