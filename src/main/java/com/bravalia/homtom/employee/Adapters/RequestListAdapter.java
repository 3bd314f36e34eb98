/*
 * Lists employees by code. Each bind reads Root/Employee/<code> once and shows name, designation
 * and number, colouring blocked employees red. Tapping a row reads the same node again and, after
 * a confirmation dialog, opens the phone dialer with that employee's number. The String fields are
 * shared by every row, and bind answers and tap answers overwrite them in whatever order the reads
 * complete.
 */
package com.bravalia.homtom.employee.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.MyViewHolder> {

    /**
     * Employee codes in display order; each is both the row's tag and the Employee path key.
     */
    ArrayList<String> empList;
    Context ctx;
    String empcode, number, name, Image, design, from, block, EmpCode, emp_id;

    public RequestListAdapter(Context ctx, ArrayList<String> empList) {
        this.empList = empList;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.absent_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        // empcode is shared by all rows, so the local copy below keeps this row's code for the
        // callback.
        empcode = empList.get(position);
        // The row may be reused before the read answers: it is marked with this employee's code,
        // and an answer for an earlier employee writes nothing onto it.
        final String code = empcode;
        holder.itemView.setTag(code);

        // One-time read per bind. A cancelled read or a code with no children leaves the row as it
        // was, so a reused row keeps the earlier employee's text and colour.
        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(empcode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!code.equals(holder.itemView.getTag())) {
                    return;
                }
                if (dataSnapshot.hasChildren()) {

                    // Name, Image, Number, Designation and Block must all exist: getValue() is
                    // null for a missing child, and toString() on it throws.
                    name = dataSnapshot.child("Name").getValue().toString();
                    Image = dataSnapshot.child("Image").getValue().toString();
                    number = dataSnapshot.child("Number").getValue().toString();
                    design = dataSnapshot.child("Designation").getValue().toString();
                    block = dataSnapshot.child("Block").getValue().toString();
                    // Only the exact string "YES" turns the row red; any other value takes a reused
                    // row back to the layout's plain background.
                    if (block.equals("YES")) {
                        holder.rowLayout.setBackgroundColor(Color.RED);

                    } else {
                        holder.rowLayout.setBackgroundResource(0);
                    }

                    holder.emp_name.setText(name);
                    holder.emp_design.setText(design);
                    holder.emp_number.setText(number);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    @Override
    public int getItemCount() {
        return empList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView emp_image;
        /**
         * Only the views set below are assigned; emp_image, emp_code1 and leave_type stay null.
         */
        public TextView emp_code1, emp_name, emp_design, leave_type, emp_number;
        public RelativeLayout rowLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            emp_name = itemView.findViewById(R.id.s_name);
            emp_design = itemView.findViewById(R.id.s_design);
            emp_number = itemView.findViewById(R.id.m_email);
            rowLayout = itemView.findViewById(R.id.cd);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped row's current index. While the row is being removed or is not yet
                    // laid out, it is NO_POSITION (-1).
                    int pos = getAdapterPosition();
                    emp_id = empList.get(pos);

                    // Each tap reads the employee again instead of reusing the bound values, so
                    // the dialog names whoever the row shows now, even after a rebind.
                    FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(emp_id).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChildren()) {

                                name = dataSnapshot.child("Name").getValue().toString();
                                number = dataSnapshot.child("Number").getValue().toString();

                                // Built on ctx; the dialog waits for OK before anything is dialed.
                                SweetAlertDialog sw = new SweetAlertDialog(ctx, SweetAlertDialog.NORMAL_TYPE);
                                sw.setContentText("Do you want to call  " + name + "??")
                                        .setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sw.dismissWithAnimation();
                                                // ACTION_DIAL only opens the dialer with "tel:
                                                // <number>" filled in. The user still places the
                                                // call, so no call permission is involved.
                                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                                intent.setData(Uri.parse("tel: " + number));
                                                ctx.startActivity(intent);
                                            }
                                        }).show();


                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }


            });

        }
    }


}
