/*
 * Lists the employee records under Root/Employee through a FirebaseRecyclerAdapter and narrows the
 * list by name as the user types. onCreateView sets up the RecyclerView and shows every employee.
 * onStart sets the title when from is "main" and attaches a search listener that calls
 * PopulateList for each change in the query. mAdapter holds the current adapter; it is cleaned up
 * when replaced and in onDestroy. Tapping a row opens SearchableActivity with that employee's key
 * and fields.
 */
package com.bravalia.homtom.employee.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Activities.SearchableActivity;
import com.bravalia.homtom.employee.Models.AllEmp;
import com.bravalia.homtom.employee.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class EmpLeaveDetail extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView mAllEmpList;
    String from;
    SearchView mSearch;
    private String mParam1;
    private String mParam2;
    private DatabaseReference mRootRef;
    /**
     * The adapter currently listening. PopulateList replaces it, and onDestroy cleans up whichever
     * one is last.
     */
    private FirebaseRecyclerAdapter mAdapter;
    private OnFragmentInteractionListener mListener;
    public EmpLeaveDetail() {

    }


    public static EmpLeaveDetail newInstance(String param1, String param2) {
        EmpLeaveDetail fragment = new EmpLeaveDetail();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootRef= FirebaseDatabase.getInstance().getReference().child("Root");
        if (getArguments() != null) {
            from=getArguments().getString("from");
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_emp_leave_detail, container, false);
        mAllEmpList = (RecyclerView)v. findViewById(R.id.all_emp);
        mSearch=(SearchView)v.findViewById(R.id.emp_search);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Rows keep a fixed size, and up to 20 offscreen item views are kept ready. This cuts
        // rebinding while the list scrolls.
        mAllEmpList.setHasFixedSize(true);
        mAllEmpList.setItemViewCacheSize(20);
        mAllEmpList.setDrawingCacheEnabled(true);
        mAllEmpList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mAllEmpList.setLayoutManager(mLayoutManager);

        // Until the first search the list shows every employee, in the adapter's default key
        // order.
        PopulateList(FirebaseDatabase.getInstance().getReference().child("Root").child("Employee"));
        return v;
    }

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
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Writing the comparison this way round leaves a null from false, with no exception.
        if ("main".equals(from)) {

            ((MainActivity)getActivity()).setActionBarTitle("Employees Leave Detail");
        }
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling. Filtering
                // happens only on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing the search box shows the whole list again.
                if (!s.isEmpty()) {
                    // Only the first letter is upper-cased, because Firebase compares strings
                    // case-sensitively. For example, "ra" becomes "Ra" and matches names starting
                    // with "Ra" but not "RA".
                    String namePrefix = s.substring(0, 1).toUpperCase() + s.substring(1);

                    // A prefix match: names from the query up to the query followed by "\uf8ff".
                    Query que = FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").orderByChild("Name").startAt(namePrefix).endAt(namePrefix + "\uf8ff");

                    PopulateList(que);
                } else {
                    PopulateList(FirebaseDatabase.getInstance().getReference().child("Root").child("Employee"));
                }
                // Returning true marks the change as handled after the list has been rebuilt.
                return true;
            }
        });
    }

    private void PopulateList(Query que){

        // A new adapter is built for every query and set in place of the old one, which stops
        // listening. FirebaseUI creates AllViewHolder by reflection, so it must stay public static
        // with a public View constructor.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        FirebaseRecyclerAdapter adapter = new FirebaseRecyclerAdapter<AllEmp,AllViewHolder>
                (AllEmp.class,
                        R.layout.remove_item,
                        AllViewHolder.class,
                        que
                ) {

            @Override
            protected void populateViewHolder(AllViewHolder viewHolder, final AllEmp model, final int position) {

                viewHolder.setEmail(model.getEmail());

                viewHolder.setDesignation(model.getDesignation());

                viewHolder.setImage(model.getImage());

                viewHolder.setName(model.getName());

                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The key of the snapshot at this row's bound position is sent as
                        // emp_code.
                        String empCode = getRef(position).getKey();
                        Intent intent = new Intent(getActivity(), SearchableActivity.class);
                        intent.putExtra("emp_code", empCode);
                        intent.putExtra("name", model.getName());
                        intent.putExtra("image", model.getImage());
                        intent.putExtra("designation", model.getDesignation());
                        intent.putExtra("mail",model.getEmail());
                        startActivity(intent);
                    }
                });
            }

        };
        mAdapter = adapter;
        mAllEmpList.setAdapter(adapter);
    }
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }


    public static class AllViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row's root view, used by every setter for lookups and by the adapter for the click
         * listener.
         */
        View mView;


        public AllViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

        }

        public void setName(String name) {
            TextView userNameView  = (TextView)mView.findViewById(R.id.l_name);
            userNameView.setText(name);
        }

        public void setEmail(String email) {
            TextView emailView  = (TextView)mView.findViewById(R.id.l_email);
            emailView.setText(email);

        }

        public void setDesignation(String designation) {
            TextView designationView  = (TextView)mView.findViewById(R.id.l_num);
            // The concatenation turns a null designation into the text "null" rather than
            // throwing.
            designationView.setText(""+designation);

        }

        public void setImage(final String thumb_image) {
            final CircleImageView userImageView = (CircleImageView)mView.findViewById(R.id.s_pic);

            // fit() waits until the view is measured and resizes the image to its bounds, and
            // centerCrop fills the circle without distortion. The avatar shows while the image
            // loads.
            Picasso.get()
                    .load(thumb_image)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.avtar)
                    .into(userImageView);

        }


        public void setSeen(boolean seen) {
        }

    }
}
