/*
 * Runs the activation-mail task on its own, with no screen, and checks the single message the test
 * mail listener captures: its recipient, the HR copy, the subject, the greeting, the employee
 * code, the password note and the store link for the app's package.
 */
package com.bravalia.homtom.employee;

import com.bravalia.homtom.employee.AsynTask.AccountDetailMail;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: the activation mail to a newly set up employee (a call with no screen). */
public class ActivationMailTest extends AppTest {

    @Test
    public void mailsCodeAndNoteWithHrOnCopy() throws Exception {
        // The send may finish after execute() returns, so the test waits on the listener for one
        // message instead of reading it at once.
        new AccountDetailMail(context(), "105", "nina@company.example", "Nina").execute();

        List<String> mails = mail.await(1);
        assertEquals(1, mails.size());
        String sent = mails.get(0);
        // Each check is a substring match, so the order of headers and the rest of the body do not
        // matter.
        assertTrue(sent.contains("To: nina@company.example"));
        assertTrue(sent.contains("Cc: hr@company.example"));
        assertTrue(sent.contains("Subject: Activation of Ocean App."));
        assertTrue(sent.contains("Dear Nina,"));
        assertTrue(sent.contains("Employee Code: 105"));
        assertTrue(sent.contains("Note* Kindly change password once you activate your account."));
        assertTrue(sent.contains("details?id=com.bravalia.homtom.employee"));
    }
}
