/*
 * Inflates one leave_item row per LeaveRequest in the list. Binding writes nothing into the row,
 * so every row shows the layout as inflated and the count is simply the list size.
 */
package com.bravalia.homtom.employee.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravalia.homtom.employee.Models.LeaveRequest;
import com.bravalia.homtom.employee.R;

import java.util.List;

public class MAdapter extends RecyclerView.Adapter<MAdapter.ViewHolder> {

    private List<LeaveRequest> mDataSet;
    Context ctx;

    /**
     * Keeps the given list by reference; the no-argument constructor leaves it null.
     */
    public MAdapter(List<LeaveRequest> myDataSet, Context ct) {
        ctx = ct;
        mDataSet = myDataSet;
    }

    public MAdapter() {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Logs the size on every call.
        Log.d("ERRRORRRRRRRRR====>>>", "" + mDataSet.size());
        return mDataSet.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
