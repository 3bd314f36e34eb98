/*
 * Runs the management screen for employee devices and blocking. management opens
 * InvisibleActivity, picks an item from its chooser dialog and follows to the started screen; item
 * 1 leads to RemoveEmployee. Tapping a row fills the bottom sheet: its reset button clears the
 * IMEI, and its block button toggles Block between YES and NO for that employee. The toolbar
 * search looks up one code and swaps the list for a single card. The list's adapter is checked to
 * stop updating once it is replaced or the screen is destroyed.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravalia.homtom.employee.Activities.InvisibleActivity;
import com.bravalia.homtom.employee.Activities.RemoveEmployee;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job: devices and blocking, from the management entry to RemoveEmployee. */
public class RemoveEmployeeTest extends AppTest {

    /**
     * Block is stored as the string YES or NO, and the sheet's button label follows it.
     */
    private static Map<String, Object> employee(String name, String block) {
        return map("Name", name, "Email", name + "@mail.test", "Image", "file:///none.png",
                "Number", "98765", "Designation", "Engineer", "Block", block);
    }

    /** Opens a management screen as the user does: InvisibleActivity's dialog, item which. */
    static Activity management(int which) {
        Activity invisible = launch(InvisibleActivity.class, null);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item which is clicked by its position, with the same value passed as its id.
        chooser.getListView().performItemClick(null, which, which);
        idle();
        return follow(invisible);
    }

    private static void tapRow(RecyclerView list, int position) {
        // The click fills the bottom sheet with that row's employee.
        list.getChildAt(position).performClick();
        idle();
    }

    @Test
    public void resetBlockAndSearch() {
        Map<String, Object> amit = employee("Amit", "NO");
        amit.put("IMEI", "35-1111");
        ref("Root/Employee/101").setValue(amit);
        ref("Root/Employee/102").setValue(employee("Bina", "YES"));
        signedIn("006", "1");

        Activity screen = management(1);
        assertEquals(RemoveEmployee.class, screen.getClass());
        RecyclerView list = screen.findViewById(R.id.emp_list);
        // Both seeded employees are listed, with Amit, key 101, as row 0.
        assertEquals(2, list.getChildCount());
        assertEquals("Amit", ((TextView) list.getChildAt(0).findViewById(R.id.l_name)).getText().toString());

        View sheet = screen.findViewById(R.id.bottom_sheet);
        Button reset = sheet.findViewById(R.id.reset_device);
        Button block = sheet.findViewById(R.id.blck);
        tapRow(list, 0);
        assertEquals("Amit", ((TextView) sheet.findViewById(R.id.nm)).getText().toString());
        reset.performClick();
        idle();
        assertEquals("User Id reset successfully!", ShadowToast.getTextOfLatestToast());
        // A reset deletes the IMEI field instead of blanking it.
        assertNull(valueAt("Root/Employee/101/IMEI"));
        tapRow(list, 0);
        reset.performClick();
        idle();
        // The second reset finds no IMEI and only shows a toast, whose text is trimmed before the
        // comparison.
        assertEquals("Already Reset", ShadowToast.getTextOfLatestToast().toString().trim());

        // Amit is NO, so the button offers Block, and the click writes YES.
        assertEquals("Block", block.getText().toString());
        block.performClick();
        idle();
        assertEquals("YES", valueAt("Root/Employee/101/Block"));
        assertEquals("You have block Amit Successfully!", ShadowToast.getTextOfLatestToast());
        tapRow(list, 1);
        // Bina is already YES, so the label switches to Unblock, and the click writes NO.
        assertEquals("Unblock", block.getText().toString());
        block.performClick();
        idle();
        assertEquals("NO", valueAt("Root/Employee/102/Block"));

        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        search.setQuery("102", false);
        idle();
        View card = screen.findViewById(R.id.aa);
        assertEquals(View.VISIBLE, card.getVisibility());
        // A matching code shows the card and hides the whole list.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Bina", ((TextView) card.findViewById(R.id.l_name)).getText().toString());
        // A code that matches nobody hides the card; the open sheet's Block still acts on Bina.
        card.performClick();
        search.setQuery("999", false);
        idle();
        assertEquals(View.GONE, card.getVisibility());
        block.performClick();
        idle();
        // The block lands on Bina's record, so no record is created for the searched code 999.
        assertNull(valueAt("Root/Employee/999"));
        search.setQuery("", false);
        idle();
        // An empty query hides the card and brings the list back.
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertPresenceHeld("006");
    }

    @Test
    public void unfinishedProfileOddSearchAndClosing() {
        ref("Root/Employee/103").setValue(map("Name", "Chetan", "Email", "c@mail.test", "Image", "file:///none.png",
                "Number", "98765")); // no Designation or Block until the profile is filled in
        signedIn("006", "1");
        Activity screen = management(1);
        RecyclerView list = screen.findViewById(R.id.emp_list);
        View sheet = screen.findViewById(R.id.bottom_sheet);
        Button block = sheet.findViewById(R.id.blck);
        tapRow(list, 0);
        // With no Block field, the sheet still offers Block, and the click writes YES.
        assertEquals("Chetan|Block", text(sheet, R.id.nm) + "|" + block.getText());
        block.performClick();
        idle();
        assertEquals("YES", valueAt("Root/Employee/103/Block"));

        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        View card = screen.findViewById(R.id.aa);
        search.setQuery("103", false);
        idle();
        assertEquals("Chetan|" + View.VISIBLE, text(card, R.id.l_name) + "|" + card.getVisibility());
        search.setQuery("1.3", false); // no key holds . # $ [ ]: nobody matches
        idle();
        assertEquals(View.GONE, card.getVisibility());

        // The list's adapter stops listening once it is replaced, and once the screen is closed.
        RecyclerView.Adapter<?> old = list.getAdapter();
        search.setQuery("", false);
        idle();
        ref("Root/Employee/104").setValue(employee("Dev", "NO"));
        idle();
        // The replaced adapter still counts only Chetan, while the one now shown also has Dev.
        assertEquals(1, old.getItemCount());
        assertEquals(2, list.getAdapter().getItemCount());
        launched.pause().stop().destroy();
        ref("Root/Employee/105").setValue(employee("Esha", "NO"));
        idle();
        // After destroy, adding Esha changes nothing, and the count stays at two.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
