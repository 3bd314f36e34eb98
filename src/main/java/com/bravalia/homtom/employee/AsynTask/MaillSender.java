/*
 * Sends an employee's exported spreadsheet as a mail attachment. onPreExecute toasts that sending
 * has started, makes sure the Download folder exists on external storage, and fixes the file,
 * subject and HTML body from code. doInBackground builds a two-part multipart message and sends it
 * over authenticated SMTP with SSL on port 465. onPostExecute hides the caller's dialog and
 * reports the result. The failure field carries the outcome from the background thread to
 * onPostExecute.
 */
package com.bravalia.homtom.employee.AsynTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;

import com.pranavpandey.android.dynamic.toasts.DynamicToast;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Mails Download/<code>.xls from external storage to a fixed address as an attachment; once it
 * is sent, deletes the file and clears the code field.
 */
public class MaillSender extends AsyncTask<Void, Void, Void> {

    /**
     * file is set in onPreExecute and must exist before doInBackground attaches it.
     */
    File file, sd, directory;
    Context context;
    String code;
    private Session session;
    private String mssg;
    private String sub;
    private String name;
    private String from;
    private String email;
    private String dep;
    private String user_mail;
    private String subject;
    private String attachFile;
    /**
     * Supplied by the caller; this class only hides it, so showing it is the caller's job.
     */
    ProgressDialog mProgress;
    EditText emp_code;
    // set by doInBackground when the send fails, read by onPostExecute on the main thread
    private Exception failure;


    /**
     * code names the attachment and appears in the subject and body. emp_code is the field cleared
     * once the mail is sent.
     */
    public MaillSender(Context context, ProgressDialog progressDialog, String code, EditText emp_code) {
        this.code = code;
        this.context = context;
        mProgress = progressDialog;
        this.emp_code = emp_code;
    }


    @Override
    protected Void doInBackground(Void... params) {
        Properties props = new Properties();
        // Implicit SMTPS: the SSL socket factory and port 465 make the connection encrypted from
        // the start, and mail.smtp.auth makes the transport ask the authenticator below for a
        // login.
        props.put("mail.smtp.host", "mail.company.example");
        props.put("mail.smtp.socketFactory.port", "465");
        props.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "465");

        session = Session.getDefaultInstance(props,
                new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication("sender@company.example", "YOUR_MAIL_PASSWORD");
                    }
                });

        try {

            Message mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress("sender@company.example"));
            // The recipient and the copy address are fixed; code changes only the attachment,
            // subject and body.
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress("recipient@company.example"));
            mm.addRecipients(Message.RecipientType.CC, new InternetAddress[]{new InternetAddress("cc@company.example")});
            // sub and mssg come from onPreExecute, which always runs first.
            mm.setSubject(sub);
            mm.setSentDate(new Date());
            MimeBodyPart messageBodyPart = new MimeBodyPart();
            // The first part carries the body text with content type text/html.
            messageBodyPart.setContent(mssg,"text/html");
            Multipart multiPart = new MimeMultipart();
            multiPart.addBodyPart(messageBodyPart);
            MimeBodyPart attachmentBodyPart = new MimeBodyPart();

            // attachFile declares IOException, which is caught below; the attachment takes the
            // file's own name.
            attachmentBodyPart.attachFile(file);
            multiPart.addBodyPart(attachmentBodyPart);
            // The message content becomes the multipart, with the body part first and the
            // attachment second.
            mm.setContent(multiPart);
            Transport.send(mm);


        } catch (AddressException e) {
            e.printStackTrace();
            // Each of the three catches sets failure, so onPostExecute keeps the file and the
            // typed code for another attempt.
            failure = e;

            Log.d("EXP1", e.getMessage());
        } catch (MessagingException e) {
            e.printStackTrace();
            failure = e;
            Log.d("EXP2", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("EXP3", e.getMessage());
            failure = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs after every doInBackground, including failed sends, since those exceptions are
        // caught there. The file is deleted and the field cleared only when the mail went.
        super.onPostExecute(aVoid);
        // hide, not dismiss, is used, and it runs before the outcome check so the dialog goes away
        // on both paths.
        mProgress.hide();
        if (failure != null) {
            DynamicToast.makeError(context, "Mail not sent, please try again").show();
            return;
        }
        // Removes the sent spreadsheet from Download; this is reached only when failure is null.
        file.delete();
        emp_code.setText("");
        DynamicToast.makeSuccess(context, "Please check mail").show();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DynamicToast.make(context, "Sending mail...", Color.parseColor("#f63b13"), Color.parseColor("#0ba936")).show();

        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();

        // For example, code E12 gives E12.xls, the file looked up in the Download folder.
        String filename = code+".xls";

        // The Download folder under the external storage root is created if it is missing; mkdir
        // creates only that last level.
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root + "/Download");
        if (!dir.exists()) {
            dir.mkdir();
        }
        sd = Environment.getExternalStorageDirectory();
        directory = new File(sd.getAbsolutePath());
        file = new File(dir, filename);
        sd = Environment.getExternalStorageDirectory();
        directory = new File(sd.getAbsolutePath());
        file = new File(dir, filename);

        // Both the body and the subject carry the code; for example, code E12 gives a subject made
        // of Location, two spaces and E12.
        mssg = "PFA"+"\n\n"+" EmpCode : "+code;
        sub = "Location  "+code;

    }

}
