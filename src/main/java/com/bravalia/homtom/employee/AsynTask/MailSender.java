/*
 * Mails a leave decision to an employee in the background. onPreExecute picks the subject and text
 * from the from and dep flags and shows the caller's progress dialog. doInBackground wraps the
 * text in a greeting and signature and sends it over authenticated SMTP with SSL on port 465,
 * copying HR. Send errors are caught and logged inside doInBackground, so onPostExecute dismisses
 * the dialog after success and failure alike.
 */
package com.bravalia.homtom.employee.AsynTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class MailSender extends AsyncTask<Void,Void,Void> {

    private ProgressDialog mProgress;
    private Context context;
    private Session session;
    private String from;
    private String name;
    private String msg;
    private String sub;
    private String email;
    private String dep;
    private String user_mail;
    private String subject;
    int otp;

    /**
     * from is a mode flag, not a sender: "approve" selects the approval text and any other value
     * selects rejection. dep is read only on rejection. user_mail is the recipient.
     */
    public MailSender(ProgressDialog mProgress, Context context, String from, String dep, String name, String user_mail) {
        this.mProgress = mProgress;
        this.context = context;
        this.from = from;
        this.name =name;
        this.user_mail=user_mail;
        this.dep=dep;
    }

    public MailSender() {

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Example: from set to approve gives the approved text whatever dep holds; any other from
        // with dep set to HR gives the HR rejection text; any other dep gives the generic
        // rejection. from must be non-null, and so must dep when rejecting.
        if (from.equals("approve")) {
            msg = "Your leave/Leaves has been approved. \uD83D\uDC4D";
            sub = "Leave Approved! \uD83D\uDE0A";
        } else {
            if(dep.equals("HR")) {
                msg = "Your leave/Leaves has been rejected by HR department. \uD83D\uDC4E ";
                sub = "Leave Rejected!  \uD83D\uDE2E";
            }else {
                msg = "Your leave/Leaves has been rejected. \uD83D\uDC4E ";
                sub = "Leave Rejected!  \uD83D\uDE2E";
            }
        }
        // mProgress must be non-null here.
        mProgress.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // dismiss removes the dialog rather than just hiding it, and runs on the main thread after
        // doInBackground returns.
        mProgress.dismiss();
    }

    @Override
    protected Void doInBackground(Void... params) {

        Properties props = new Properties();
        // The body is the greeting, then the msg chosen in onPreExecute, then the signature.
        String greeting = "Hi "+name+",\n\n";
        String body=greeting+msg;
        String sign = "\n\nThanks & Regards,\n\nExample Team\n1 Example Street\nExample City 000000\nMob : 0000000000";
        body = body+sign;
        props.put("mail.smtp.host", "mail.company.example");
        props.put("mail.smtp.socketFactory.port", "465");
        props.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "465");

        // The authenticator supplies the sender login that the transport asks for because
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
            // A malformed user_mail lands in the AddressException branch, and nothing is sent.
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(user_mail));
            // HR is copied on every leave decision, whether approved or rejected.
            mm.addRecipients(Message.RecipientType.CC, new InternetAddress[]{new InternetAddress("hr@company.example")});
            mm.setSubject(sub);
            mm.setText(body);

            // Blocks until the server accepts or rejects the message, so it must stay off the main
            // thread.
            Transport.send(mm);
        } catch (AddressException e) {
            // the dialog is dismissed by onPostExecute, on the main thread
            e.printStackTrace();

            Log.d("EXP", e.getMessage());
        } catch (MessagingException e) {
            // This branch comes after AddressException because that class is a subclass of
            // MessagingException; every send error ends here once it has been logged.
            e.printStackTrace();
            Log.d("EXP", e.getMessage());
        }
        return null;
    }
}
