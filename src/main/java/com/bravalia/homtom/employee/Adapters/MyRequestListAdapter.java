/*
 * Lists an employee's leave requests by key and fills each row from the database. Every bind reads
 * the employee's whole leave node, chosen by design, and copies the type, status and description
 * of the child named by the row's key. requestKey is one shared field rewritten on every bind, so
 * callbacks work from a local copy. Tapping a row opens LeaveActivity with the employee code,
 * request key and design.
 */
package com.bravalia.homtom.employee.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Activities.LeaveActivity;
import com.bravalia.homtom.employee.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyRequestListAdapter extends RecyclerView.Adapter<MyRequestListAdapter.MyViewHolder> {


    Context ctx;
    List<String> requestKeys;
    String requestKey, emp_id, design, from, EmpCode;

    /**
     * compCode is kept as EmpCode and used only as the Reporting path segment. empID becomes
     * emp_id, which is used in both paths and passed on tap.
     */
    public MyRequestListAdapter(List<String> requestKeys, String compCode, String design, String empID, Context ctx) {
        this.requestKeys = requestKeys;
        this.emp_id = empID;
        EmpCode = compCode;
        this.design = design;
        this.ctx = ctx;
        this.from = from;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_request_item_list, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {


        requestKey = requestKeys.get(position);
        // keep this row's key, the shared field changes before the callback runs
        final String requestCode = requestKey;
        // the row may be reused before the read answers: an answer for an earlier request writes
        // nothing onto it
        holder.itemView.setTag(requestCode);

        DatabaseReference databaseReference;

        // Only the exact string "HR" reads Root/Leave/HR/<emp>; any other design reads
        // Root/Leave/Reporting/<compCode>/<emp>. design must be non-null.
        if (design.equals("HR")) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("Root").child("Leave").child("HR").child(emp_id);
        } else {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("Root").child("Leave").child("Reporting").child(EmpCode).child(emp_id);
        }

        // Nothing is cleared before the read. A reused row shows the earlier request's text until
        // the answer comes, and a cancelled read leaves it that way.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!requestCode.equals(holder.itemView.getTag())) {
                    return;
                }
                // Each of "Discreption", "type" and "status" must exist under the key: getValue()
                // is null for a missing child, and toString() on it throws.
                String description = dataSnapshot.child(requestCode).child("Discreption").getValue().toString();
                String type = dataSnapshot.child(requestCode).child("type").getValue().toString();
                String status = dataSnapshot.child(requestCode).child("status").getValue().toString();

                holder.tvType.setText(type);
                holder.tvStatus.setText(status);
                holder.tvDescription.setText(description);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return requestKeys.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView emp_image;
        /**
         * Only the three views set below are looked up; emp_image, leave_descp and emp_seen stay
         * null.
         */
        public TextView tvType, tvStatus, leave_descp, tvDescription, emp_seen;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvType = (TextView) itemView.findViewById(R.id.type1);
            tvStatus = (TextView) itemView.findViewById(R.id.status);
            tvDescription = (TextView) itemView.findViewById(R.id.discreption);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() returns NO_POSITION (-1) while a row is being removed
                    // or not yet laid out, and requestKeys.get would throw on it.
                    int pos = getAdapterPosition();
                    // The key reaches LeaveActivity as "num", beside "emp_code" and "design".
                    Intent intent = new Intent(ctx, LeaveActivity.class);
                    intent.putExtra("emp_code", emp_id);
                    intent.putExtra("num",requestKeys.get(pos));
                    intent.putExtra("design",design);

                    ctx.startActivity(intent);

                }
            });

        }
    }


}
