/*
 * Shows the leave balances and leave requests of the employee whose code is stored in preferences,
 * with a way to cancel any request not yet approved. The code read in onCreate keys everything.
 * setLeave, called from onCreateView, reads the balances once from Root/Employee/<code>/Leave, and
 * onStart binds a FirebaseRecyclerAdapter to Root/Leave/HR/<code>. Each row's cancel button asks
 * for confirmation, reads the employee's R_code, and removes the request by its key from both the
 * Reporting branch under that code and the HR branch.
 */
package com.bravalia.homtom.employee.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Models.LeaveRequest;
import com.bravalia.homtom.employee.R;

public class LeaveDetail extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * onCreateView and onStart both build database paths from this value, so they rely on onCreate
     * having run first, which the fragment lifecycle ensures.
     */
    public String EmpCode;
    /**
     * Recreated in each onStart and attached to mLeaveList.
     */
    FirebaseRecyclerAdapter<LeaveRequest, ViewHOlder> mAdap;
    private String mParam1;
    private String mParam2;
    /**
     * Stays null unless the arguments carry a "from" value; only "main" changes the title.
     */
    String from=null;
    private TextView sick_leave,casual_leave,earned_leave,marriage_leave,mt_leave,pt_leave,cmp_leave,total_leave;
    private LinearLayoutManager mLayoutManager;
    private DatabaseReference mdatabase,mRootRef;
    private Button leave_cancel;
    private RecyclerView mLeaveList;
    private OnFragmentInteractionListener mListener;
    public LeaveDetail() {
    }
    /**
     * Stores two strings in the arguments; the "from" key that onStart checks is not set here.
     */
    public static LeaveDetail newInstance(String param1, String param2) {
        LeaveDetail fragment = new LeaveDetail();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences mPreferences = getActivity().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
        EmpCode = mPreferences.getString("empcode", null);
        if (getArguments() != null) {
            from = getArguments().getString("from");
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_leave_detail, container, false);
        sick_leave=(TextView) v.findViewById(R.id.sk_leave);
        casual_leave=(TextView) v.findViewById(R.id.cs_leave);
        earned_leave=(TextView) v.findViewById(R.id.ern_leave);
        marriage_leave=(TextView) v.findViewById(R.id.mrrg_leave);
        mt_leave=(TextView) v.findViewById(R.id.mt_leave);
        pt_leave=(TextView) v.findViewById(R.id.pt_leave);
        cmp_leave=(TextView) v.findViewById(R.id.cmp_leave);
        total_leave=(TextView) v.findViewById(R.id.total_leave);
        mLeaveList = (RecyclerView) v.findViewById(R.id.abc);
        LinearLayoutManager nLayoutManager= new LinearLayoutManager(getActivity());
        mLeaveList.setLayoutManager(nLayoutManager);
        // Read for every new view, as its callback writes the TextViews assigned above.
        setLeave();
        return v;
    }

    public void onButtonPressed(Uri uri) {
        // Forwards to the host only if it implemented the listener; otherwise the call does
        // nothing.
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
        // Cleared so the fragment keeps no reference to the host after detaching.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(from != null) {
            // The host is cast to MainActivity only when the fragment was opened with from equal
            // to "main".
            if (from.equals("main")) {
                ((MainActivity) getActivity()).setActionBarTitle("Leave Detail");
            }
        }
        // Requests for this employee are stored as one child per request under Root/Leave/HR,
        // keyed by employee code.
        DatabaseReference mref= FirebaseDatabase.getInstance().getReference().child("Root").child("Leave").child("HR").child(EmpCode);
        // This FirebaseUI adapter keeps listening to mref and calls populateViewHolder for each
        // child, so the rows follow later changes, such as a removal made by the cancel button.
        mAdap = new FirebaseRecyclerAdapter<LeaveRequest, ViewHOlder>(LeaveRequest.class,R.layout.leave_item,ViewHOlder.class,mref) {
            @Override
            protected void populateViewHolder(ViewHOlder viewHolder, LeaveRequest model, final int position) {
                // The child's key identifies the request node; setStatus hands it to the cancel
                // handler, which deletes exactly that node.
                final String Leave_key= getRef(position).getKey();
                viewHolder.setType(model.getType());
                viewHolder.setEndDate(model.getEnd());
                viewHolder.setStartDate(model.getStart());
                viewHolder.setStatus(model.getStatus(),getActivity(),Leave_key);
            }
        };
        mLeaveList.setAdapter(mAdap);
    }
    /**
     * Public and static with a View constructor so the adapter can create it from
     * ViewHOlder.class; being static, it cannot reach the fragment's fields, which is why
     * setStatus takes a Context and reads the employee code itself.
     */
    public static class ViewHOlder extends RecyclerView.ViewHolder{
        public ViewHOlder(View itemView) {
            super(itemView);
        }

        /**
         * Each setter looks up its TextView in the row on every bind instead of caching it.
         */
        public void setType(String type){
            TextView TyTxt=itemView.findViewById(R.id.leave_type);
            TyTxt.setText(type);

        }
        public void setEndDate(String dateto){
            TextView dateTo=itemView.findViewById(R.id.dateto);
            dateTo.setText(dateto);

        }
        public void setStartDate(String datefrom){
            TextView dateFrom=itemView.findViewById(R.id.datefrom);
            dateFrom.setText(datefrom);

        }
        /**
         * Only the exact string "Approved" hides the cancel button and shows the success image;
         * any other status shows the button, the pending image and red text. Both branches set the
         * button visibility and the image because rows are reused and would otherwise keep a
         * previous request's state.
         */
        public void setStatus(final String status, final Context ctx, final String key){
            final TextView appStatus=itemView.findViewById(R.id.status);
            Button leave_cancel=itemView.findViewById(R.id.l_cancel);
            appStatus.setText(status);
            ImageView status_image=(ImageView)itemView.findViewById(R.id.imageView2);
            if (status.equals("Approved")) {
                leave_cancel.setVisibility(View.GONE);
                status_image.setImageBitmap(null);
                status_image.setBackgroundResource(R.drawable.success);
            } else {
                status_image.setImageBitmap(null);
                leave_cancel.setVisibility(View.VISIBLE);
                status_image.setBackgroundResource(R.drawable.pending);
                appStatus.setTextColor(Color.RED);
            }
            // A new listener is set on each bind, replacing the one for whichever request the
            // reused row showed before.
            leave_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A one-element array lets the inner database callback store the reporting
                    // code, since an anonymous class can capture only effectively final locals.
                    final String[] r_code = new String[1];
                    final SweetAlertDialog sw = new SweetAlertDialog(ctx, SweetAlertDialog.WARNING_TYPE);
                    sw.setTitleText("Are you sure?")
                            .setContentText("Do you want to Delete this Leave Request? ")
                            .setConfirmText("Yes!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The code is read again from preferences because this static
                                    // holder cannot see the fragment's EmpCode.
                                    SharedPreferences mPreferences = ctx.getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
                                    final String EmpCode = mPreferences.getString("empcode", null);
                                    // The dialog closes at once, and the deletion then waits on
                                    // the asynchronous read of the employee node.
                                    sw.dismiss();
                                    final DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference().child("Root");
                                    final DatabaseReference mParentRef = FirebaseDatabase.getInstance().getReference().child("Root").child("Leave").child("HR").child(EmpCode);
                                    DatabaseReference mdatabase = FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(EmpCode);
                                    mdatabase.addListenerForSingleValueEvent(new ValueEventListener() {

                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // When the employee node is missing or has no
                                            // children, nothing is removed and no toast appears.
                                            if(dataSnapshot.hasChildren()){
                                                // the request is stored under both the reporting manager and HR
                                                r_code[0] =dataSnapshot.child("R_code").getValue().toString();
                                                // Both removals are sent without waiting for
                                                // completion, and the toast appears right after they
                                                // are issued, not after the server confirms them.
                                                mRootRef.child("Leave").child("Reporting").child(r_code[0]).child(EmpCode).child(key).removeValue();
                                                mRootRef.child("Leave").child("HR").child(EmpCode).child(key).removeValue();
                                                Toast.makeText(ctx, "Your Leave deleted Successfully!", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

                                }
                            })
                            .show();
                }
            });
        }
    }
    /**
     * A single read of the employee node. The balances are written only when a "Leave" child
     * exists; otherwise the TextViews keep their layout text. Each of the six leave fields must
     * exist, because getValue() is followed directly by toString().
     */
    private void setLeave() {
            mdatabase = FirebaseDatabase.getInstance().getReference().child("Root").child("Employee");
            mdatabase.child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.hasChild("Leave")) {
                        String casual_leaves = dataSnapshot.child("Leave").child("Casual Leave").getValue().toString();
                        String sick_leaves = dataSnapshot.child("Leave").child("Sick Leave").getValue().toString();
                        String earned_leaves = dataSnapshot.child("Leave").child("Earned Leave").getValue().toString();
                        String maternity_leaves = dataSnapshot.child("Leave").child("Maternity Leave").getValue().toString();
                        String marriage_leaves = dataSnapshot.child("Leave").child("Marriage Leave").getValue().toString();
                        String pt_leaves = dataSnapshot.child("Leave").child("Paternity Leave").getValue().toString();

                        // The total adds five of the six balances and leaves out maternity leave,
                        // which is still shown on its own line. Each value must be integer text or
                        // parseInt throws. For example, casual 5, sick 3, earned 10, paternity 0
                        // and marriage 2 give a total of 20.
                        int total = Integer.parseInt(casual_leaves) + Integer.parseInt(sick_leaves) + Integer.parseInt(earned_leaves)
                                + Integer.parseInt(pt_leaves) + Integer.parseInt(marriage_leaves);
                        casual_leave.setText(casual_leaves);
                        sick_leave.setText(sick_leaves);
                        marriage_leave.setText(marriage_leaves);
                        earned_leave.setText(earned_leaves);
                        mt_leave.setText(maternity_leaves);
                        pt_leave.setText(pt_leaves);
                        // cmp_leave always shows this fixed text rather than a database value.
                        cmp_leave.setText("Not decided yet.");
                        total_leave.setText(total + "");
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
    }

    /**
     * Hosts implement this to receive onButtonPressed calls; onAttach connects only hosts that do.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
