package com.bravalia.homtom.employee;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the leave-request job tests share: people, requests and list rows. */
public abstract class LeaveJobs extends AppTest {

    /** An employee as the profile form stores it, with 10 days of sick leave. */
    protected static void employee(String code, String name, String department, String rCode) {
        ref("Root/Employee/" + code).setValue(map("Name", name, "Designation", department + " staff",
                "Department", department, "Number", "90000" + code, "Image", "default",
                "Email", code + "@staff.example", "R_code", rCode, "Block", "NO",
                "TokenID", "token" + code, "ID", "id" + code, "Leave", map("Sick Leave", "10")));
    }

    /** A request as the leave forms store it, in both copies (Reporting and HR). */
    protected static void request(String rCode, String code, String key, String start, String end, String status) {
        Map<String, Object> leave = map("type", "Sick Leave", "Discreption", "fever " + key,
                "start", start, "end", end, "status", status);
        ref("Root/Leave/Reporting/" + rCode + "/" + code + "/" + key).setValue(leave);
        ref("Root/Leave/HR/" + code + "/" + key).setValue(leave);
    }

    /** Lays the list out as the screen would and returns its rows in adapter order. */
    protected static List<View> rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }


    protected static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The count-th mail sent since the test began, once it has arrived: "subject | to | cc". */
    protected String mailNo(int count) throws Exception {
        List<String> got = mail.await(count);
        assertEquals(count, got.size());
        idle();
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(got.get(count - 1).getBytes(StandardCharsets.UTF_8)));
        return m.getSubject().trim() + " | " + Arrays.toString(m.getRecipients(Message.RecipientType.TO))
                + " | " + Arrays.toString(m.getRecipients(Message.RecipientType.CC));
    }
}
