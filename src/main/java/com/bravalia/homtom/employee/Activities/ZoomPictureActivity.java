/*
 * Shows a picture full screen from the URL in the "image" intent extra. Picasso first tries the
 * picture from its local cache only, and falls back to a normal load with a different placeholder.
 * The progress bar is hidden after the first attempt, whether it succeeds or fails.
 */
package com.bravalia.homtom.employee.Activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bravalia.homtom.employee.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class ZoomPictureActivity extends AppCompatActivity {
    String image;
    int i=0;
    RelativeLayout rl;
    ProgressBar pg;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_picture);
        image = getIntent().getStringExtra("image");

        pg = (ProgressBar)findViewById(R.id.pg);
        rl = (RelativeLayout)findViewById(R.id.rl);
        getWindow().setStatusBarColor(ContextCompat.getColor(ZoomPictureActivity.this, android.R.color.background_dark));
        final ImageView picture = (ImageView)findViewById(R.id.picShow);
        // NetworkPolicy.OFFLINE stops Picasso from going to the network, so this attempt fails
        // whenever the image is not already cached.
        Picasso.get().load(image)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.profile)
                .into(picture, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        pg.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // This retry uses the default policy and may fetch from the network; the
                        // bar is hidden as soon as the retry starts, not when it finishes.
                        Picasso.get().load(image)
                                .placeholder(R.drawable.avtar)
                                .into(picture);
                        pg.setVisibility(View.INVISIBLE);

                    }
                });



    }
}
