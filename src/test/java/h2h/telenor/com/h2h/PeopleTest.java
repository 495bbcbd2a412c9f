/*
 * Tests for the employee directory against seeded stub data. The directory list is fetched once
 * and written to emptext.txt in the app's files directory. Later visits read that file, even with
 * the server stopped, until the refresh button fetches again. Typing in the search box filters the
 * list. Tapping a row opens a profile fragment with managers above and reportees below, whose rows
 * open further profiles that back returns from. Failing or partial profile replies must leave the
 * previous profile's values off screen.
 */
package h2h.telenor.com.h2h;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import h2h.telenor.com.fragments.fragment_emp_directory_tab;

import static h2h.telenor.com.h2h.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Rule
    public StubServer server = new StubServer();

    /**
     * The directory list view is looked up again after every visit, because revisiting builds new
     * views.
     */
    private static ListView directory(DashboardActivity dashboard) {
        return dashboard.findViewById(R.id.empDirListView);
    }

    private static DashboardActivity openDirectory() {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        tap(dashboard, R.id.btnEmpDirectory);
        return dashboard;
    }

    /**
     * Going home through the drawer and tapping the directory again builds a fresh directory
     * screen, which must load its data again.
     */
    private static void revisit(DashboardActivity dashboard) {
        drawer(dashboard, R.id.nav_home);
        tap(dashboard, R.id.btnEmpDirectory);
    }

    @Test
    public void theDirectoryIsFetchedCachedAndReadFromTheCacheNextTime() {
        DashboardActivity dashboard = openDirectory();
        assertEquals(5, directory(dashboard).getAdapter().getCount());
        assertEquals("Sara Khan", text(row(directory(dashboard), 1), R.id.textViewEmpName));
        // The first fetch writes the cache file, and the later tests rely on that file.
        assertTrue(new File(dashboard.getFilesDir(), "emptext.txt").exists());

        // With the server stopped, the second visit can only get its five rows from the cache
        // file.
        server.stop();
        revisit(dashboard);
        assertEquals(5, directory(dashboard).getAdapter().getCount());
    }

    @Test
    public void typingANameOrNumberNarrowsTheList() {
        DashboardActivity dashboard = openDirectory();
        EditText search = dashboard.findViewById(R.id.text_searchBox);
        // The upper-case search still finds the one matching employee, so matching ignores case.
        search.setText("SARA");
        assertEquals(1, directory(dashboard).getAdapter().getCount());
        assertEquals("Sara Khan", text(row(directory(dashboard), 0), R.id.textViewEmpName));
        // A run of digits from a phone number matches too, not only names.
        search.setText("5550103");
        assertEquals("Bilal Ahmed", text(row(directory(dashboard), 0), R.id.textViewEmpName));
        // Clearing the search restores all five rows.
        search.setText("");
        assertEquals(5, directory(dashboard).getAdapter().getCount());

        // The filter is checked again on a revisited screen whose list came from the cache.
        revisit(dashboard);
        ((EditText) dashboard.findViewById(R.id.text_searchBox)).setText("hina");
        assertEquals(1, directory(dashboard).getAdapter().getCount());
    }

    @Test
    public void refreshDropsTheCacheAndFetchesAgain() throws IOException {
        DashboardActivity dashboard = openDirectory();
        File cache = new File(dashboard.getFilesDir(), "emptext.txt");
        // Overwriting the cache with an empty JSON array makes the next visit show zero rows,
        // which proves that the visit reads the file and not the server.
        try (FileWriter writer = new FileWriter(cache)) {
            writer.write("[]");
        }
        revisit(dashboard);
        assertEquals(0, directory(dashboard).getAdapter().getCount());
        // Refresh ignores the cache, fetches the five rows and rewrites the file; a length above 2
        // means it holds more than the empty array.
        tap(dashboard, R.id.btnRefreshEmployeeDirectory);
        assertEquals(5, directory(dashboard).getAdapter().getCount());
        assertTrue(cache.length() > 2);
    }

    @Test
    public void aTappedEmployeeShowsDetailsManagersAndReporteesWhoCanBeCalled() {
        DashboardActivity dashboard = openDirectory();
        clickRow(directory(dashboard), 1);
        assertTrue(current(dashboard) instanceof fragment_emp_directory_tab);
        // Profile values live under the coordinator layout of the detail fragment, so they are
        // looked up inside it.
        assertEquals("Sara Khan", text(dashboard.findViewById(R.id.coordinator), R.id.val_emp_name));
        assertEquals("Manager Accounts", text(dashboard.findViewById(R.id.coordinator), R.id.val_emp_designation));
        ListView managers = dashboard.findViewById(R.id.listViewEmpupHierarchy);
        assertEquals(1, managers.getAdapter().getCount());
        assertEquals("Ahmed Raza", text(row(managers, 0), R.id.textViewEmpName));
        ListView reportees = dashboard.findViewById(R.id.listViewEmpDownHierarchy);
        assertEquals(3, reportees.getAdapter().getCount());
        assertEquals("Bilal Ahmed", text(row(reportees, 0), R.id.textViewEmpName));

        // Tapping the phone value starts a dial intent with a tel: URI built from the employee's
        // number.
        dashboard.findViewById(R.id.val_emp_phone).performClick();
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03005550102", dial.getDataString());
        dashboard.findViewById(R.id.val_emp_email).performClick();
        // Email goes through a chooser whose inner send intent carries the address in EXTRA_EMAIL
        // as a one-element array.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"sara.khan@company.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Each reportee row has its own call icon, which dials that reportee's number.
        row(reportees, 2).findViewById(R.id.imgcall).performClick();
        assertEquals("tel:03005550105", shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappingAManagerOpensThatManagersProfile() {
        DashboardActivity dashboard = openDirectory();
        // The employee in row 2 has two managers in the upper list, and tapping the first opens
        // that manager's profile.
        clickRow(directory(dashboard), 2);
        ListView managers = dashboard.findViewById(R.id.listViewEmpupHierarchy);
        assertEquals(2, managers.getAdapter().getCount());
        clickRow(managers, 0);
        assertEquals("Sara Khan", text(dashboard.findViewById(R.id.coordinator), R.id.val_emp_name));
        ListView reportees = dashboard.findViewById(R.id.listViewEmpDownHierarchy);
        assertEquals(3, reportees.getAdapter().getCount());
        // The third reportee has no reportees of their own, so the lower list gets an adapter with
        // zero rows rather than none.
        clickRow(reportees, 2);
        assertEquals("Hina Shah", text(dashboard.findViewById(R.id.coordinator), R.id.val_emp_name));
        assertEquals(0, ((ListView) dashboard.findViewById(R.id.listViewEmpDownHierarchy)).getAdapter().getCount());

        // Back returns to the manager's profile, and its three reportees are shown again.
        dashboard.onBackPressed();
        settle();
        assertEquals("Sara Khan", text(dashboard.findViewById(R.id.coordinator), R.id.val_emp_name));
        assertEquals(3, ((ListView) dashboard.findViewById(R.id.listViewEmpDownHierarchy)).getAdapter().getCount());
    }

    @Test
    public void aProfileThatFailsToLoadShowsNothingOfTheLastOne() {
        DashboardActivity dashboard = openDirectory();
        clickRow(directory(dashboard), 1);
        dashboard.onBackPressed();
        settle();
        // The first profile is opened and closed while the server is up, so its values exist to
        // leak into the next one.
        server.stop();
        clickRow(directory(dashboard), 2);
        // After a failed load the name is blank and both hierarchy lists have no adapter, so
        // nothing from the earlier profile remains.
        assertEquals("", text(dashboard.findViewById(R.id.coordinator), R.id.val_emp_name));
        assertNull(((ListView) dashboard.findViewById(R.id.listViewEmpupHierarchy)).getAdapter());
        assertNull(((ListView) dashboard.findViewById(R.id.listViewEmpDownHierarchy)).getAdapter());
    }

    @Test
    public void aProfileReplyLackingFieldsOrTheContractStillOpens() throws IOException {
        DashboardActivity dashboard = openDirectory();
        // A delay of 0 answers at once; the reply holds a contract object with only the name
        // field.
        server.answer(0, "GetEmployeeDetail", "{\"Empcontract\": {\"Emp_name\": \"Sara Khan\"}}");
        clickRow(directory(dashboard), 1);
        assertEquals("Sara Khan", text(dashboard.findViewById(R.id.coordinator), R.id.val_emp_name));
        // Missing contract fields appear as blank text, and the profile still opens.
        assertEquals("", text(dashboard.findViewById(R.id.coordinator), R.id.val_job_grade));

        dashboard.onBackPressed();
        settle();
        // A reply without any contract object still opens the profile, and the name stays blank.
        server.answer(0, "GetEmployeeDetail", "{}");
        clickRow(directory(dashboard), 1);
        assertEquals("", text(dashboard.findViewById(R.id.coordinator), R.id.val_emp_name));
    }
}
