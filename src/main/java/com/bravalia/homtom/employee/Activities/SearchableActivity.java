/*
 * Shows an employee's profile, passed in through intent extras, above a live list of that
 * employee's leave requests. onCreate fills the header from the extras. PopulateList then binds a
 * FirebaseRecyclerAdapter to Root/Leave/HR/<emp_code>. The adapter maps each child there to a
 * LeaveRequest and passes it to LeaveViewHolder's setters. The adapter's listener is released in
 * onDestroy.
 */
package com.bravalia.homtom.employee.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.bravalia.homtom.employee.Models.LeaveRequest;
import com.bravalia.homtom.employee.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchableActivity extends AppCompatActivity {
    RecyclerView leaveList;
    TextView mName,mDesg,mCode,mEmail;
    CircleImageView mIamge;
    LinearLayoutManager mLinearlayout;

    String name,desig,image,emp_code,mail;
    FirebaseRecyclerAdapter<LeaveRequest, LeaveViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);

        // emp_code also builds the database path below, while the other extras only fill header
        // views.
        emp_code = getIntent().getStringExtra("emp_code");
        name = getIntent().getStringExtra("name");
        image = getIntent().getStringExtra("image");
        desig = getIntent().getStringExtra("designation");
        mail = getIntent().getStringExtra("mail");

        leaveList = (RecyclerView)findViewById(R.id.l_list);
        mName = (TextView)findViewById(R.id.m_name);
        mDesg = (TextView)findViewById(R.id.m_design);
        mCode = (TextView)findViewById(R.id.m_code);
        mEmail = (TextView)findViewById(R.id.m_mail);
        mIamge = (CircleImageView)findViewById(R.id.m_pic);

        mName.setText(name);
        mCode.setText(emp_code);
        mDesg.setText(desig);
        mEmail.setText(mail);
        // fit() waits for the view's size and centerCrop fills the circle. The avtar drawable
        // shows until the image loads.
        Picasso.get().load(image).fit().centerCrop().placeholder(R.drawable.avtar).into(mIamge);

        mLinearlayout = new LinearLayoutManager(this);
        leaveList.setHasFixedSize(true);
        leaveList.setNestedScrollingEnabled(false);
        // Reverse layout with stack-from-end puts the adapter's last item at the top. Since
        // children come in key order, the highest-keyed leave request is listed first.
        mLinearlayout.setReverseLayout(true);
        mLinearlayout.setStackFromEnd(true);
        leaveList.setLayoutManager(mLinearlayout);

        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("Root").child("Leave").child("HR").child(emp_code);
        PopulateList(mDatabase);


    }

    private void PopulateList(DatabaseReference mDatabase) {

        // The adapter keeps listening to the node until onDestroy, so rows update as leave entries
        // are added or changed.
        mAdapter = new FirebaseRecyclerAdapter<LeaveRequest, LeaveViewHolder>(LeaveRequest.class, R.layout.leave_list, LeaveViewHolder.class, mDatabase) {
            @Override
            protected void populateViewHolder(LeaveViewHolder viewHolder, LeaveRequest model, int position) {
                // Start and end are joined into one line of the form "<start> to <end>".
                viewHolder.setDate(model.getStart()+" to "+model.getEnd());
                viewHolder.setType(model.getType());
                viewHolder.setDescp(model.getDiscreption());
                viewHolder.setStat(model.getStatus());
            }
        };

        leaveList.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdapter is always assigned in onCreate, so it is set by the time cleanup runs here.
        mAdapter.cleanup();
    }

    /**
     * Each setter looks up its view by id on every bind, rather than caching it.
     */
    public static class LeaveViewHolder extends RecyclerView.ViewHolder{
        View mView;

        public LeaveViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void setDate(String date){
            TextView mDate = (TextView)mView.findViewById(R.id.l_date);
            mDate.setText(date);
        }
        public void setType(String type){
            TextView mName = (TextView)mView.findViewById(R.id.l_name);
            mName.setText(type);
        }
        public void setDescp(String description){
            TextView mDesc = (TextView)mView.findViewById(R.id.l_desc);
            mDesc.setText(description);
        }
        /**
         * Only "Pending" sets an icon; any other status clears it, since rows are reused. A null
         * status throws NullPointerException.
         */
        public void setStat(String status){
            ImageView mStatus = (ImageView)mView.findViewById(R.id.sttt);
            if(status.equals("Pending")){
                mStatus.setImageBitmap(null);
                mStatus.setBackgroundResource(R.drawable.pending);
            } else {
                mStatus.setBackgroundResource(0);
            }
        }
    }
}
