/*
 * Signs an employee in by employee code and password and offers a password reset by one-time code
 * sent by mail. onClick checks the fields and location permission, then SignIn reads Root/Employee
 * from the Firebase Realtime Database, compares the stored password and the device id bound to the
 * account, and hands over to CredentialValidate. CredentialValidate signs in to Firebase Auth with
 * the stored email, records the messaging token and sign-in time, saves the profile status locally
 * and opens the next screen. ForgetPassword runs a dialog of three panels: find the employee,
 * verify the code that sendMail stored and mailed, then change the password in Auth and in the
 * database. Permission results arrive in onRequestPermissionsResult: code 2 fills IMEI, and code 1
 * resumes the sign-in.
 */
package com.bravalia.homtom.employee.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaRouter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chaos.view.PinView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bravalia.homtom.employee.AsynTask.OTPMail;
import com.bravalia.homtom.employee.R;
import com.pranavpandey.android.dynamic.toasts.DynamicToast;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Device id compared with and bound to the employee's IMEI child. It is filled by checkSimCard
     * or by permission result case 2, and stays null until READ_PHONE_STATE is granted and, in
     * case 2, a SIM is present.
     */
    String IMEI;
    /**
     * Points at Root/Employee. Each child is keyed by employee code and is read for Email,
     * Password, Profile_status and IMEI, and written for IMEI and TokenID.
     */
    private DatabaseReference mRootRef;
    private Button signInButton;
    private FirebaseAuth mAuth;
    private TextInputLayout empCode, empPass;
    /**
     * Shared by sign-in and password change: shown before each asynchronous chain and hidden or
     * dismissed in that chain's result branches.
     */
    private ProgressDialog mProgress;
    MediaRouter.SimpleCallback phoneNumberCallback;
    GoogleApiClient googleApiClient;
    String password = null;
    private TextView forgetPass;
    int PHONE_NUMBER_RC = 100;
    /**
     * The date is taken when the activity instance is created, and that moment is what
     * CredentialValidate formats and writes as the sign-in time, for example 2020/01/31 09:05:00
     * in this pattern.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    Date date = new Date();

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Runs before any click, so the device id is ready when SignIn compares it. If the
        // permission is not yet granted, the id arrives later through onRequestPermissionsResult
        // case 2.
        checkSimCard();

        mAuth = FirebaseAuth.getInstance();
        mRootRef = FirebaseDatabase.getInstance().getReference().child("Root").child("Employee");
        // Shows the keyboard on entry and resizes the window, so the input fields stay above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mProgress = new ProgressDialog(SignInActivity.this);
        mProgress.setMessage("Please wait...");
        // Keeps a tap outside from closing the dialog while a Firebase request is still pending.
        mProgress.setCanceledOnTouchOutside(false);

        empCode = (TextInputLayout) findViewById(R.id.emp_code);
        empPass = (TextInputLayout) findViewById(R.id.password);
        signInButton = (Button) findViewById(R.id.signin_button);
        forgetPass = (TextView) findViewById(R.id.forget_pass);
        // Both views share this listener, and onClick branches on the view id.
        forgetPass.setOnClickListener(this);
        signInButton.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkSimCard() {
        int simStatus = ContextCompat.checkSelfPermission(SignInActivity.this, Manifest.permission.READ_PHONE_STATE);

        if (simStatus != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 routes the user's answer to case 2 of onRequestPermissionsResult,
            // which reads the device id there.
            ActivityCompat.requestPermissions(SignInActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE, which the branch above has just confirmed.
            IMEI = telephonyManager.getDeviceId();

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.signin_button) {
            String empcode = empCode.getEditText().getText().toString().trim();
            String emppass = empPass.getEditText().getText().toString().trim();
            // The three checks do not stop one another, so an empty password shows both the empty
            // warning and the length warning. Only the combined condition below decides whether
            // sign-in starts.
            if (empcode.isEmpty()) {
                DynamicToast.makeWarning(SignInActivity.this, "Please enter Employee Code!").show();
            }
            if (emppass.isEmpty()) {
                DynamicToast.makeWarning(SignInActivity.this, "Please enter Password").show();

            }

            // The length must exceed 8, so an 8-character password such as "abcdefgh" is rejected
            // and a 9-character one passes.
            if (emppass.length() <= 8) {
                DynamicToast.makeWarning(SignInActivity.this, "Password must be greater than 8char!").show();
            }

            if (!empcode.isEmpty() && !emppass.isEmpty() && emppass.length() > 8) {
                // The request is made only when both fine and coarse location are denied. Holding
                // either one lets sign-in go ahead.
                if (ActivityCompat.checkSelfPermission(SignInActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SignInActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1: case 1 of onRequestPermissionsResult re-reads and re-checks
                    // both fields, so the attempt continues after a grant. The return stops this
                    // click here.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET}, 1);
                    return;
                } else {
                    // Shown before the asynchronous database read. SignIn's callbacks hide it on
                    // failures, and CredentialValidate dismisses it.
                    mProgress.show();
                    SignIn(empcode, emppass);


                }
            }

        }
        if (view.getId() == R.id.forget_pass) {
            ForgetPassword();


        }


    }

    /**
     * The one-element arrays let the anonymous listeners share values: the lookup writes the
     * email, name and stored password, and the send, resend and change-password listeners read
     * them. Captured locals must be final, so plain Strings could not be reassigned.
     */
    private void ForgetPassword() {
        final String[] email = new String[1];
        final String[] name = new String[1];
        final String[] pass = new String[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this, R.style.AppCompatAlertDialogStyle);
        final View viewInflated = getLayoutInflater().inflate(R.layout.forget_dailog, null);
        builder.setView(viewInflated);
        builder.setCancelable(true);
        builder.create();
        // show() builds and displays the dialog, and the returned instance is kept so a successful
        // change can dismiss it.
        final AlertDialog forgetDialog = builder.show();
        final TextView mainText = (TextView) viewInflated.findViewById(R.id.main);
        final Button changePasswordButton = (Button) viewInflated.findViewById(R.id.changeP);
        final TextInputLayout newPassword = (TextInputLayout) viewInflated.findViewById(R.id.newP);
        final TextInputLayout reEnterPassword = (TextInputLayout) viewInflated.findViewById(R.id.reEnter);
        final RelativeLayout layout1 = (RelativeLayout) viewInflated.findViewById(R.id.layout1);
        final RelativeLayout layout2 = (RelativeLayout) viewInflated.findViewById(R.id.layout2);
        final RelativeLayout layout3 = (RelativeLayout) viewInflated.findViewById(R.id.layout3);
        // The dialog opens on the first panel only, the employee-code entry. The OTP panel
        // (layout2) and the new-password panel (layout3) stay hidden until their steps are
        // reached.
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
        final ProgressBar pg1 = (ProgressBar) viewInflated.findViewById(R.id.pg1);
        pg1.setVisibility(View.GONE);
        final ProgressBar pg2 = (ProgressBar) viewInflated.findViewById(R.id.pg2);
        pg2.setVisibility(View.GONE);
        final ProgressBar pg3 = (ProgressBar) viewInflated.findViewById(R.id.pg3);
        pg3.setVisibility(View.GONE);
        final TextView resendView = (TextView) viewInflated.findViewById(R.id.resend);
        final ImageButton editButton = (ImageButton) viewInflated.findViewById(R.id.edit);
        editButton.setVisibility(View.GONE);
        final TextView fEmail = (TextView) viewInflated.findViewById(R.id.forget_mail);
        final TextView fMessage = (TextView) viewInflated.findViewById(R.id.forget_message);
        final EditText fEmpCode = (EditText) viewInflated.findViewById(R.id.forget_empcode);
        final Button sendOtpButton = (Button) viewInflated.findViewById(R.id.send_otp);
        fEmail.setVisibility(View.GONE);
        fMessage.setVisibility(View.GONE);
        final Button verifyOtpButton = (Button) viewInflated.findViewById(R.id.otp_verify);
        final PinView pinView = (PinView) viewInflated.findViewById(R.id.pinView);


        // Once a three-character employee code is typed, look up that employee's details; a code
        // holding any of . # $ [ ] names no employee and is not looked up
        fEmpCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                final String code = editable.toString();
                if (code.length() == 3 && !code.matches(".*[.#$\\[\\]].*")) {
                    // The field stays locked after a lookup starts, so the code cannot change
                    // under the loaded email. The edit button unlocks it.
                    fEmpCode.setEnabled(false);
                    FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(code).addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // No children means no employee under that code. Nothing is shown, the
                            // field stays disabled, and email[0] keeps its earlier value, null on
                            // the first try.
                            if (dataSnapshot.hasChildren()) {
                                editButton.setVisibility(View.VISIBLE);
                                // getValue() must not be null here: each of Email, Name and
                                // Password has to exist on the found employee.
                                email[0] = dataSnapshot.child("Email").getValue().toString();
                                name[0] = dataSnapshot.child("Name").getValue().toString();
                                pass[0] = dataSnapshot.child("Password").getValue().toString();
                                fEmail.setVisibility(View.VISIBLE);
                                fEmail.setText(email[0]);
                                fMessage.setVisibility(View.VISIBLE);

                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlocking lets a different code be typed. Reaching three characters again starts
                // a new lookup, which overwrites the arrays only if that employee exists.
                fEmpCode.setEnabled(true);
            }
        });


        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only once the typed code was found: the mail needs that employee's address.
                if (email[0] != null) {
                    pg1.setVisibility(View.VISIBLE);
                    // The code is read from the field at click time, and the OTP is stored under
                    // that key, the same key the verify listener reads.
                    sendMail(fEmpCode.getText().toString(), email[0], name[0], layout1, layout2, pg1);
                }

            }
        });
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pg2.setVisibility(View.VISIBLE);

                // Resend takes the same path as send, with the second spinner, and always
                // overwrites the stored OTP with a new one.
                sendMail(fEmpCode.getText().toString(), email[0], name[0], layout1, layout2, pg2);


            }
        });


        verifyOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pinView.getText().toString() != null) {


                    pg2.setVisibility(View.VISIBLE);
                    // Reads Root/OTP/<code>, the node that sendMail writes.
                    FirebaseDatabase.getInstance().getReference().child("Root").child("OTP").child(fEmpCode.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChildren()) {
                                String yourOTP = dataSnapshot.child("yourOTP").getValue().toString();
                                // The OTP is stored as text, so it is compared as a string with
                                // the typed pin. For example, a stored "482913" matches only the
                                // exact six characters 482913.
                                if (yourOTP.equals(pinView.getText().toString())) {
                                    layout2.setVisibility(View.GONE);
                                    // A match moves the dialog to the new-password panel.
                                    layout3.setVisibility(View.VISIBLE);
                                    pg2.setVisibility(View.INVISIBLE);


                                } else {
                                    pg2.setVisibility(View.INVISIBLE);
                                    Toast.makeText(SignInActivity.this, "Please enter valid OTP", Toast.LENGTH_SHORT).show();
                                }

                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // On a failed read only the spinner is cleared, and the OTP panel
                            // stays open.
                            pg2.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String newpassword = newPassword.getEditText().getText().toString().trim();
                String confirmPassword = reEnterPassword.getEditText().getText().toString().trim();
                // The mismatch and length warnings are independent. The condition below, a match
                // plus more than 8 characters, is what starts the change.
                if (!newpassword.equals(confirmPassword)) {
                    DynamicToast.makeError(SignInActivity.this, "password not matched", 60).show();
                }
                if (newpassword.length() <= 8 && confirmPassword.length() <= 8) {
                    DynamicToast.makeError(SignInActivity.this, "Password must be more than 8 char!", 60).show();

                }
                if (newpassword.equals(confirmPassword) && newpassword.length() > 8) {

                    mProgress.show();
                    final FirebaseAuth auth = FirebaseAuth.getInstance();
                    // Signs in as the employee with the email and the stored password loaded by
                    // the lookup, because updatePassword needs a signed-in user.
                    auth.signInWithEmailAndPassword(email[0], pass[0])
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                                        AuthCredential credential = EmailAuthProvider
                                                .getCredential(email[0], pass[0]); // Current Login Credentials
                                        // Re-authenticates with the same credentials before the
                                        // password is changed.
                                        firebaseUser.reauthenticate(credential)
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            firebaseUser.updatePassword(newpassword)
                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {
                                                                                mProgress.dismiss();
                                                                                // The database copy is updated only after Auth
                                                                                // accepts the new password. This keeps the Password
                                                                                // child that SignIn compares in step with the Auth
                                                                                // account.
                                                                                FirebaseDatabase.getInstance().getReference().child("Root").child("Employee")
                                                                                        .child(fEmpCode.getText().toString()).child("Password").setValue(newpassword);
                                                                                forgetDialog.dismiss();
                                                                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignInActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                                                                sweetAlertDialog.setTitle("Success!");
                                                                                sweetAlertDialog.setContentText("Your Password has been successfully changed.");
                                                                                sweetAlertDialog.show();
                                                                                // Signs out so the reset leaves no session open, and
                                                                                // the employee then signs in through the normal
                                                                                // flow.
                                                                                FirebaseAuth.getInstance().signOut();


                                                                            } else {
                                                                                mProgress.dismiss();
                                                                                FirebaseAuth.getInstance().signOut();
                                                                                Toast.makeText(SignInActivity.this, "got some error. Try again later", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            // A failed re-authentication only closes the
                                                            // progress dialog and shows no message.
                                                            mProgress.dismiss();
                                                        }

                                                    }
                                                });
                                    } else {
                                        Toast.makeText(SignInActivity.this, "login failed", Toast.LENGTH_SHORT).show();
                                        mProgress.dismiss();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Each call replaces the OTP stored under the code, so only the most recently mailed code
     * passes verification. The same value is passed to OTPMail along with the panels and the
     * spinner.
     */
    private void sendMail(final String empCodeValue, final String emailValue, final String nameValue, final RelativeLayout firstLayout, final RelativeLayout secondLayout, final ProgressBar bar) {
        // six-digit one-time code
        int yourOTP = new SecureRandom().nextInt(900000) + 100000;

        // nextInt(900000) gives 0 to 899999, and adding 100000 gives 100000 to 999999, so 0
        // becomes 100000 and 899999 becomes 999999. The value is stored as a string.
        FirebaseDatabase.getInstance().getReference().child("Root").child("OTP").child(empCodeValue).child("yourOTP").setValue("" + yourOTP);
        new OTPMail(this, empCodeValue, emailValue, nameValue, firstLayout, secondLayout, "" + yourOTP, bar).execute();
    }

    /**
     * Checks run in this order: the code exists, the password matches, then the device binding.
     * Only after all three does CredentialValidate sign in to Firebase Auth.
     */
    private void SignIn(final String empcode, final String emppass) {


        // Fetches the whole Employee node once, and the code is then checked as a child of that
        // snapshot.
        mRootRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A code holding any of . # $ [ ] names no employee.
                if (!empcode.matches(".*[.#$\\[\\]].*") && dataSnapshot.hasChild(empcode)) {
                    // Email, Password and Profile_status must all exist, because getValue() is
                    // dereferenced directly.
                    final String email = dataSnapshot.child(empcode).child("Email").getValue().toString();
                    final String storedPassword = dataSnapshot.child(empcode).child("Password").getValue().toString();
                    final String profile_stat = dataSnapshot.child(empcode).child("Profile_status").getValue().toString();
                    // Compares the typed, trimmed password as plain text with the stored value.
                    if (storedPassword.equals(emppass)) {
                        // An account is bound to the first device it signs in from
                        if (dataSnapshot.child(empcode).child("IMEI").exists()) {
                            // The stored id is compared with the current one. If IMEI is still
                            // null, equals returns false and the different-device dialog is shown.
                            if (dataSnapshot.child(empcode).child("IMEI").getValue().toString().equals(IMEI)) {

                                CredentialValidate(empcode, emppass, email, profile_stat);

                            } else {

                                // The progress dialog is hidden before the warning is shown, so it
                                // does not cover it.
                                mProgress.hide();
                                final SweetAlertDialog sw = new SweetAlertDialog(SignInActivity.this,SweetAlertDialog.WARNING_TYPE);
                                sw.setTitleText("Different Device detected")
                                        .setContentText("You cannot change your device without management permission. If in case your device is lost or corrupt, then please contact to HRD")
                                        .setCancelButton("Sorry!",new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sw.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmButton("Request", new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sw.dismissWithAnimation();
                                                // ACTION_DIAL opens the dialer with the number
                                                // filled in, and the user must place the call.
                                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                                callIntent.setData(Uri.parse("tel:5550100123"));
                                                startActivity(callIntent);
                                            }
                                        }).show();

                            }
                        } else {
                            // No device is bound yet, so the user confirms before this device
                            // becomes the bound one.
                            final SweetAlertDialog sw=new SweetAlertDialog(SignInActivity.this,SweetAlertDialog.WARNING_TYPE);
                            sw.setTitleText("Warning!")
                                    .setContentText("Make sure this is your device. In future you won't able to logged in to other device.")
                                    .setCancelButton("cancel", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sw.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmButton("ok", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sw.dismissWithAnimation();
                                            // CredentialValidate starts asynchronously, so the
                                            // IMEI on the next line is written without waiting for
                                            // the Auth result. Later sign-ins then take the
                                            // comparison branch above.
                                            CredentialValidate(empcode,emppass,email,profile_stat);
                                            mRootRef.child(empcode).child("IMEI").setValue(IMEI);
                                        }
                                    }).show();
                        }


                    } else {

                        DynamicToast.makeError(SignInActivity.this, "Wrong Password!").show();
                        mProgress.hide();
                    }
                } else {

                    // This branch also covers codes holding . # $ [ ], which are never looked up
                    // in the snapshot.
                    mProgress.hide();
                    DynamicToast.makeError(SignInActivity.this, "Employee code does not Exist").show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                DynamicToast.makeError(SignInActivity.this, databaseError.getMessage()).show();

            }
        });

    }

    /**
     * Signs in to Firebase Auth with the email from the database and the typed password. On
     * success it stores the messaging token both under Root/user_id/<uid>/DeviceID and as the
     * employee's TokenID, saves "profile" and "empcode" in the ProfileStatus preferences, writes
     * the sign-in time under Root/SignOut/<code>/SignIn, and opens the next screen.
     */
    private void CredentialValidate(final String empcode, final String emppass, final String email, final String profile_stat) {


        mAuth.signInWithEmailAndPassword(email, emppass)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            String token = FirebaseInstanceId.getInstance().getToken();

                            FirebaseDatabase.getInstance().getReference().child("Root").child("user_id")
                                    .child(mAuth.getCurrentUser().getUid())
                                    .child("DeviceID").setValue(token);
                            mRootRef.child(empcode).child("TokenID").setValue(token);
                            mProgress.dismiss();


                            // A Profile_status of "1" goes to LaunchActivity with the code and
                            // status. Any other value stores "0" and goes to
                            // EmployeeProfileActivity.
                            if (profile_stat.equals("1")) {
                                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ProfileStatus", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("profile", "1");
                                editor.putString("empcode", empcode);
                                // commit() writes synchronously, so the values are saved before
                                // the next activity starts.
                                editor.commit();


                                FirebaseDatabase.getInstance().getReference().child("Root").child("SignOut").child(empcode).child("SignIn")
                                        .setValue(dateFormat.format(date));

                                Intent switchToHome = new Intent(SignInActivity.this, LaunchActivity.class);

                                switchToHome.putExtra("empCode", empcode);
                                switchToHome.putExtra("profile_status", profile_stat);
                                startActivity(switchToHome);
                                // Finishing removes the sign-in screen from the back stack.
                                finish();
                            } else {

                                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ProfileStatus", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("profile", "0");
                                editor.putString("empcode", empcode);
                                editor.commit();

                                FirebaseDatabase.getInstance().getReference().child("Root").child("SignOut").child(empcode).child("SignIn")
                                        .setValue(dateFormat.format(date));

                                Intent switchToProfile = new Intent(SignInActivity.this, EmployeeProfileActivity.class);
                                switchToProfile.putExtra("empCode", empcode);
                                startActivity(switchToProfile);
                                finish();


                            }
                        } else {
                            mProgress.dismiss();
                            // Shows Auth's own error message for a failed sign-in.
                            DynamicToast.makeError(SignInActivity.this, task.getException().getMessage()).show();

                        }
                    }
                });

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result, fine location, is checked. The checks from onClick are
                // repeated because that click returned before signing in.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String empcode = empCode.getEditText().getText().toString().trim();
                    String emppass = empPass.getEditText().getText().toString().trim();
                    if (empcode.isEmpty()) {
                        DynamicToast.makeWarning(SignInActivity.this, "Please enter Employee Code!").show();
                    }
                    if (emppass.isEmpty()) {
                        DynamicToast.makeWarning(SignInActivity.this, "Please enter Password!").show();

                    }

                    if (emppass.length() <= 8) {
                        DynamicToast.makeWarning(SignInActivity.this, "Password must be greater than 8char!").show();
                    }

                    if (!empcode.isEmpty() && !emppass.isEmpty() && emppass.length() > 8) {
                        mProgress.show();
                        SignIn(empcode, emppass);


                    }
                } else {
                    // On denial, the system settings screen is opened so the permission can be
                    // granted there.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    DynamicToast.makeWarning(SignInActivity.this, "Ocean want to access your location").show();


                }
                break;

            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    TelephonyManager mTelephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                    // The device id is read only when a SIM is present. Without one, IMEI stays
                    // null, and an account that already has a bound device then gets the
                    // different-device dialog.
                    if (mTelephony.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                        IMEI = mTelephony.getDeviceId();

                    } else {
                        Toast.makeText(this, "Sim not exist", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DynamicToast.makeWarning(SignInActivity.this, "Need your Phone state!").show();
                }
                break;


        }
    }

}
