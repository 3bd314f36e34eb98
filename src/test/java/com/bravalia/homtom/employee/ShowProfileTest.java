/*
 * Drives the profile screen and the screens and popups it opens. The profile is reached from
 * either home: the employee home's fifth tab or the HR home's profile menu item. Tests seed
 * Root/Employee records through a helper with fixed defaults, sign in, open the profile, and read
 * text and visibility straight from the views. Shared helpers turn manager rows, notification rows
 * and list rows into '|'-joined strings for comparison. The tests cover the record and manager
 * cards, the notification bell, picking and cropping a new picture, the department-dependent
 * links, and logout.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravalia.homtom.employee.Activities.CRMActivity;
import com.bravalia.homtom.employee.Activities.EmployeeActivity;
import com.bravalia.homtom.employee.Activities.GpsDetail;
import com.bravalia.homtom.employee.Activities.InvisibleActivity;
import com.bravalia.homtom.employee.Activities.LaunchActivity;
import com.bravalia.homtom.employee.Activities.LocationDownload;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Activities.ManagementActivity;
import com.bravalia.homtom.employee.Activities.RemoveEmployee;
import com.bravalia.homtom.employee.Activities.SignInActivity;
import com.bravalia.homtom.employee.Activities.ZoomPictureActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the profile screen (ShowProfile) and the screens it opens, started from either home. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowProfileTest extends AppTest {

    /**
     * One hour in milliseconds, used to date notifications relative to now.
     */
    private static final long HOUR = 3600_000L;

    private static void employee(String code, String name, String department, Object... more) {
        Map<String, Object> record = map("Name", name, "Department", department, "Designation", "D" + code,
                "R_code", "001", "Location", "Pune", "Number", "98" + code, "Email", code + "@hq.in",
                "DOB", "01/02/1990", "DOJ", "03/04/2015", "Image", "default", "Block", "NO");
        // Extra key-value pairs go in last, so they either add fields such as Reporting or replace
        // a default, as R_code does for 104.
        record.putAll(map(more));
        ref("Root/Employee/" + code).setValue(record);
    }

    /** Everyone but HR: EmployeeActivity's last tab. */
    private static EmployeeActivity employeeHome(String code) {
        signedIn(code, "1");
        EmployeeActivity home = launch(EmployeeActivity.class, null);
        ((TabLayout) home.findViewById(R.id.employee_tabs)).getTabAt(4).select();
        idle();
        return home;
    }

    /** HR: MainActivity's menu item. */
    private static MainActivity hrHome(String code) {
        signedIn(code, "1");
        MainActivity home = launch(MainActivity.class, null);
        shadowOf(home).clickMenuItem(R.id.action_profile);
        idle();
        return home;
    }

    private static String text(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // A separator goes before every value after the first, so two views give "a|b".
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static String shown(Activity screen, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // Gives one character per view, in argument order: V when visible and '-' otherwise.
            // For example, "V--" means only the first link shows.
            sb.append(screen.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-");
        }
        return sb.toString();
    }

    /** The manager rows shown: each row's name and code. */
    private static String managers(Activity home) {
        View v = home.getWindow().getDecorView();
        List<String> rows = new ArrayList<>();
        // Three fixed slots, each a container with a name view and a code view. Hidden containers
        // are skipped, so two visible slots give "[Asha|001, Bina|002]".
        int[][] rowIds = {{R.id.llp, R.id.r_name, R.id.r_id}, {R.id.llp1, R.id.r_name1, R.id.r_id1},
                {R.id.llp2, R.id.r_name2, R.id.r_id2}};
        for (int[] r : rowIds) {
            if (v.findViewById(r[0]).getVisibility() == View.VISIBLE) {
                rows.add(text(v, r[1], r[2]));
            }
        }
        return rows.toString();
    }

    private static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // Only children currently attached to the RecyclerView are read, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), ids));
        }
        return rows;
    }

    @Test
    public void profileShowsRecordManagersAndTheirCards() {
        // Reporting holds manager codes three characters each, so 001002003 lists Asha, Bina and
        // Chet in that order.
        employee("101", "Ravi", "IT", "Reporting", "001002003");
        employee("102", "Mira", "IT", "Reporting", "002001");
        employee("103", "Dev", "IT", "Reporting", "002");
        // 104 has no Reporting field, only R_code 002, and still gets Bina as its one manager.
        // 102, whose default R_code is 001, lists managers in its Reporting order instead.
        employee("104", "Jay", "IT", "R_code", "002");
        employee("001", "Asha", "HR");
        employee("002", "Bina", "IT");
        employee("003", "Chet", "IT");
        EmployeeActivity home = employeeHome("101");
        View v = home.getWindow().getDecorView();
        assertEquals("101|Ravi|D101|Pune|98101|101@hq.in|01/02/1990|03/04/2015", text(v, R.id.p_id, R.id.p_name,
                R.id.p_desgin, R.id.p_location, R.id.p_num, R.id.p_email, R.id.p_dob, R.id.p_joining));
        assertEquals("[Asha|001, Bina|002, Chet|003]", managers(home));
        assertEquals("[Bina|002, Asha|001]", managers(employeeHome("102")));
        assertEquals("[Bina|002]", managers(employeeHome("103")));
        assertEquals("[Bina|002]", managers(employeeHome("104")));

        // llp1 is the second slot, Bina's, and clicking it opens her card dialog.
        click(home, R.id.llp1);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("Bina|002|D002|98002|002@hq.in|Pune", text(card.getWindow().getDecorView(),
                R.id.r_name2, R.id.r_code, R.id.r_design1, R.id.r_num1, R.id.ex_loc, R.id.last_location));
    }

    @Test
    public void bellListsLatestFiveNotificationsByTime() {
        employee("004", "Hema", "HR");
        // Times are set relative to now so the age labels are fixed: 30 hours reads yesterday and
        // 10 days reads 10 days ago.
        long now = System.currentTimeMillis();
        ref("Root/SendNotification").setValue(map(
                "n1", map("title", "Newest", "message", "m1", "time", now - 2 * 60_000L),
                "n2", map("title", "Meeting", "message", "At ten", "time", now - 3 * HOUR),
                "n3", map("title", "Holiday", "message", "Office closed", "time", now - 30 * HOUR),
                "n4", map("title", "Audit", "message", "Bring files", "time", now - 5 * 24 * HOUR),
                "n5", map("title", "Policy", "message", "New rules", "time", now - 10 * 24 * HOUR),
                "n6", map("title", "Welcome", "message", "Hello all", "time", now - 20 * 24 * HOUR)));
        MainActivity home = hrHome("004");
        click(home, R.id.iv);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.notification);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Creates and binds a holder for each position instead of reading laid-out children. That
        // way every item the adapter holds is checked, even if the popup lays out fewer.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            rows.add(text(row.itemView, R.id.title_not, R.id.message_not, R.id.time));
        }
        // Six notifications go in and five come out. The oldest, Welcome at 20 days, is dropped,
        // and the rest run from oldest to newest.
        assertEquals("[Policy|New rules|10 days ago, Audit|Bring files|5 days ago, "
                + "Holiday|Office closed|yesterday, Meeting|At ten|3 hours ago, Newest|m1|2 minutes ago]", rows.toString());
    }

    @Test
    public void cameraPicksCropsAndUploadsPictureThatZoomShows() throws Exception {
        employee("101", "Ravi", "IT");
        // The auth uid names the stored picture file checked below.
        String uid = FirebaseAuth.getInstance().signInWithEmailAndPassword("101@hq.in", "secret1").getResult()
                .getUser().getUid();
        EmployeeActivity home = employeeHome("101");
        click(home, R.id.change_pic);
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());

        // A 60x40 PNG written to the cache is returned to the home as the picked image.
        File picked = new File(context().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropRequest = shadowOf(home).getNextStartedActivityForResult().intent;
        // The crop screen is only created, not resumed, and its result is passed back to the home
        // as if it had finished.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).create().get();
        shadowOf(home).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();

        assertEquals("Image uploaded successfully!", ShadowToast.getTextOfLatestToast());
        File stored = new File(context().getFilesDir(), "storage/DOCS/101/" + uid + ".jpg");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(stored.getPath(), size);
        // A 60x40 pick comes back as 40x40, a square the size of the shorter side.
        assertEquals("40x40", size.outWidth + "x" + size.outHeight);
        String url = Uri.fromFile(stored).toString();
        // The record's Image field holds the stored file's URI, and the zoom screen later receives
        // that URI as its image extra.
        assertEquals(url, valueAt("Root/Employee/101/Image"));

        click(home, R.id.s_pic);
        Activity zoom = follow(home);
        assertTrue(zoom instanceof ZoomPictureActivity);
        assertEquals(url, zoom.getIntent().getStringExtra("image"));
    }

    @Test
    public void departmentAndCodeDecideTheExtraLinks() {
        employee("101", "Ravi", "SALES");
        ref("Root/EmployeePlan/101").setValue(map("2024-05-02", map("plan", "Visit dealers"),
                "2024-05-03", map("plan", "Follow up")));
        employee("102", "Mona", "MANAGEMENT");
        employee("002", "Bina", "IT");
        employee("004", "Hema", "HR");
        // Link order for shown(): CRM, management, GPS.
        int[] links = {R.id.crm, R.id.management, R.id.gps_disable};

        EmployeeActivity sales = employeeHome("101");
        assertEquals("V--", shown(sales, links));
        click(sales, R.id.crm);
        CRMActivity crm = (CRMActivity) follow(sales);
        assertEquals("[2024-05-02|Visit dealers, 2024-05-03|Follow up]",
                rows((RecyclerView) crm.findViewById(R.id.request_list), R.id.plan_date, R.id.plan_text).toString());

        EmployeeActivity management = employeeHome("102");
        assertEquals("-V-", shown(management, links));
        click(management, R.id.management);
        Intent entry = shadowOf(management).getNextStartedActivity();
        // Each pass relaunches InvisibleActivity with the same intent and picks choice i. Choices
        // 0, 1 and 2 lead to these three screens in order, and the chooser finishes after each.
        Class<?>[] screens = {ManagementActivity.class, RemoveEmployee.class, LocationDownload.class};
        for (int i = 0; i < screens.length; i++) {
            InvisibleActivity chooser = launch(InvisibleActivity.class, entry);
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            choices.performItemClick(choices.getChildAt(i), i, i);
            idle();
            assertEquals(screens[i].getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
            assertTrue(chooser.isFinishing());
        }

        // Code 002 in IT gets only the GPS link, while HR code 004 gets none.
        EmployeeActivity gps = employeeHome("002");
        assertEquals("--V", shown(gps, links));
        click(gps, R.id.gps_disable);
        assertTrue(follow(gps) instanceof GpsDetail);

        assertEquals("---", shown(hrHome("004"), links));
    }

    @Test
    public void logoutSignsOutToSignIn() {
        employee("004", "Hema", "HR");
        // Signs in to FirebaseAuth directly so logout has a current user to clear.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("004@hq.in", "secret1");
        MainActivity home = hrHome("004");
        click(home, R.id.p_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Started again: the kept preferences do not bring the home back.
        assertEquals(SignInActivity.class.getName(), shadowOf(launch(LaunchActivity.class, null)).getNextStartedActivity().getComponent().getClassName());
    }
}
