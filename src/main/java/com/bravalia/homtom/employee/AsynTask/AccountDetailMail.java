/*
 * Sends an account-setup mail in the background. The constructor stores the recipient, name and
 * employee code, and onPreExecute fixes the subject. doInBackground then builds the plain-text
 * body and sends it over authenticated SMTP on port 465 through an SSL socket factory. The task
 * returns nothing and onPostExecute adds no behaviour, so a failed send shows up only in the log.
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

public class AccountDetailMail extends AsyncTask<Void,Void,Void> {
    private Context context;
    private Session session;

    private ProgressDialog mProgress;
    private String name;
    private String from;
    private String msg;
    private String sub;
    private String email;
    private String empcode;
    private String user_mail;
    private String subject;
    int otp;

    /**
     * code is written into the body as the employee code, email is the only TO address, and name
     * goes into the greeting.
     */
    public AccountDetailMail(Context ctx, String code, String email, String name) {
        this.context = ctx;
        this.name =name;
        this.email=email;
        this.empcode=code;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set on the main thread before doInBackground runs, which reads it as the message
        // subject.
        sub = "Activation of Ocean App.";
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Built from the running app's package name, so the store link always points at whichever
        // package executes this task.
        String link = "\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();

        Properties props = new Properties();
        String greeting = "Dear " + name + ",\n\n";
        // This local shadows the msg field, which is left untouched; the body is assembled as
        // greeting, then account text with the employee code and link, then signature.
        String msg = "Congratulations!!!\n\nYour Account has been configured.\n\nEmployee Code: "+empcode+"\nPassword: YOUR_DEFAULT_PASSWORD\n\nNote* Kindly change password once you activate your account."+link;
        String sign = "\n\nThanks & Regards,\n\nExample Team\n1 Example Street\nExample City 000000\nMob : 0000000000";
        msg = greeting + msg + sign;
        props.put("mail.smtp.host", "mail.company.example");
        props.put("mail.smtp.socketFactory.port", "465");
        props.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "465");

        // The authenticator hands over the sender's login when the SMTP transport asks for it,
        // which it does because mail.smtp.auth is true.
        session = Session.getDefaultInstance(props,
                new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication("sender@company.example", "YOUR_MAIL_PASSWORD");
                    }
                });
        try {
            Message mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress("sender@company.example"));
            // A malformed address throws AddressException here, which is caught below, so nothing
            // is sent.
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            // The HR mailbox is copied on every account mail.
            mm.addRecipients(Message.RecipientType.CC, new InternetAddress[]{new InternetAddress("hr@company.example")});
            mm.setSubject(sub);
            mm.setText(msg);

            // Transport.send connects, sends and closes using the session's properties; it blocks
            // on the network, which is why it runs in doInBackground.
            Transport.send(mm);
        } catch (AddressException e) {
            // AddressException is a subclass of MessagingException, so it has to be caught first;
            // both branches log and swallow the error, and the task still returns null.
            e.printStackTrace();
            if(mProgress!=null)
                mProgress.hide();

            Log.d("EXP", e.getMessage());
        } catch (MessagingException e) {
            e.printStackTrace();
            if(mProgress!=null)
                mProgress.hide();
            Log.d("EXP", e.getMessage());
        }
        return null;
    }
}
