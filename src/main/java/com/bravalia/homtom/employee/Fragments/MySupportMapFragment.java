package com.bravalia.homtom.employee.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * {@link SupportMapFragment} that reports touch down and touch up events on the
 * map to a listener.
 */
public class MySupportMapFragment extends SupportMapFragment {

    public interface OnTouchListener {
        public abstract void onTouch();
    }

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        // The map's view is put inside the wrapper, so the wrapper sees the whole gesture.
        View originalView = super.onCreateView(inflater, parent, savedInstanceState);

        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());

        // transparent wrapper around the whole map
        frameLayout.setBackgroundColor(
                getResources().getColor(android.R.color.transparent));

        frameLayout.addView(originalView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        return frameLayout;
    }

    /**
     * This must be called before the first touch reaches the map; the wrapper calls mListener
     * without a null check.
     */
    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    /**
     * This wrapper around the map sees every touch before the map does. It reports ACTION_DOWN and
     * ACTION_UP, then passes the event on so map gestures keep working.
     */
    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
