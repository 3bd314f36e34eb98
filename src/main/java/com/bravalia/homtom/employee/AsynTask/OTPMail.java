/*
 * Mails a one-time code to an address in the background. onPreExecute composes the greeting, code
 * text and signature, doInBackground sends it by authenticated SMTP with SSL on port 465, and
 * onPostExecute, back on the main thread, hides the progress bar and shows a toast matching the
 * result. The failed flag carries the outcome between the threads. The code itself is produced by
 * the caller and passed in.
 */
package com.bravalia.homtom.employee.AsynTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails a one-time code to the user; once it is sent, swaps the visible layouts so the code can be
 * entered.
 */
public class OTPMail extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Session session;
    private String name;
    private String msg;
    private String sub;
    private String email;
    private String empcode;
    /**
     * Both layouts belong to the caller: layout1 is hidden and layout2 shown only after a
     * successful send.
     */
    private RelativeLayout layout1, layout2;
    private ProgressBar pg1;
    /**
     * Sent exactly as given; this class neither generates nor checks it.
     */
    private String OTP;
    int otp;
    // set by doInBackground when the send fails, read by onPostExecute on the main thread
    private boolean failed;

    public OTPMail(Context context, String code, String email, String name, RelativeLayout layout1, RelativeLayout layout2, String OTP, ProgressBar pg1) {
        this.context = context;
        this.email = email;
        this.empcode = code;
        this.name = name;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.OTP = OTP;
        this.pg1 = pg1;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String greeting = "Hi " + name + "," + "\n\n";
        // The signature is already part of msg here, so greeting plus msg is the full body.
        msg = "Use " + OTP + " as your verification OTP. OTP is confidential. \n" +
                "Ocean never ask for OTP. Sharing it with anyone gives them full access of Ocean App"+"\n\n"+"Thanks & Regards,\nExample Team\n1 Example Street\nExample City 000000\nMob : 0000000000";
        msg = greeting + msg;
        sub = "One time verification code";
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs whether or not the send succeeded, because doInBackground catches its exceptions;
        // the layout switches to code entry only when the mail went.
        if (!failed) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        }
        // Hidden on both outcomes; INVISIBLE keeps the bar's space in the layout.
        pg1.setVisibility(View.INVISIBLE);
        // The toast wording follows failed, so the user sees either a retry prompt or a prompt to
        // check the mail.
        Toast.makeText(context, failed ? "Mail not sent, please try again." : "Please check your mail.", Toast.LENGTH_LONG).show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        Properties props = new Properties();

        props.put("mail.smtp.host", "mail.company.example");
        props.put("mail.smtp.socketFactory.port", "465");
        props.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "465");

        // The authenticator supplies the sender login that the transport requests because
        // mail.smtp.auth is true.
        session = Session.getDefaultInstance(props,
                new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication("sender@company.example", "YOUR_MAIL_PASSWORD");
                    }
                });
        try {
            Message mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress("sender@company.example"));
            // Only a TO recipient is set; unlike the other senders, no copy goes to HR.
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(sub);
            mm.setText(msg);

            // Blocks on the network until the server accepts or rejects the message, which is why
            // it runs in doInBackground.
            Transport.send(mm);
        } catch (AddressException e) {
            e.printStackTrace();
            // Either exception sets failed, so onPostExecute keeps layout1 visible and shows the
            // retry toast.
            failed = true;

            Log.d("EXP", e.getMessage());
        } catch (MessagingException e) {
            e.printStackTrace();
            failed = true;
            Log.d("EXP", e.getMessage());
        }
        return null;
    }
}
