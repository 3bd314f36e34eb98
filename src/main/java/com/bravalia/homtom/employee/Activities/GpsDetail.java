package com.bravalia.homtom.employee.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravalia.homtom.employee.R;

/**
 * ShowProfile's GPS report entry: takes an employee code and opens that employee's route in
 * RouteMapActivity (extra "CODE").
 */
public class GpsDetail extends AppCompatActivity {
    EditText emp_code;
    Button show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location download screen's layout: a code field and a button.
        setContentView(R.layout.activity_location_download);
        emp_code = (EditText) findViewById(R.id.emp_code);
        show = (Button) findViewById(R.id.dwnld);
        show.setText("Show Route");
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = emp_code.getText().toString().trim();
                if (code.isEmpty()) {
                    Toast.makeText(GpsDetail.this, "Please enter Employee Code!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(GpsDetail.this, RouteMapActivity.class);
                intent.putExtra("CODE", code);
                startActivity(intent);
            }
        });
    }
}
