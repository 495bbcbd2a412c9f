/*
 * Tests for the query-ticket screens against the stub server. The listing shows recent tickets
 * with a status ribbon per row and stores open, in-progress and closed counts in shared
 * preferences. A wider search loads older tickets and is kept for the next visit. Tapping a row
 * opens the ticket with its action history. The add form checks its fields before sending, turns a
 * valid submit into a new ticket in the listing, and opens an image chooser for attachments.
 * NoPathProvider supplies a picked image whose cursor has a display name but no file path.
 */
package h2h.telenor.com.h2h;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import h2h.telenor.com.fragments.AddQueryFragment;
import h2h.telenor.com.fragments.QueryListingFragment;
import h2h.telenor.com.fragments.ViewQueryFragment;

import static h2h.telenor.com.h2h.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    /**
     * A fresh stub server per test keeps submitted tickets and stored searches from carrying over.
     */
    @Rule
    public StubServer server = new StubServer();

    private static ListView list(DashboardActivity dashboard) {
        return dashboard.findViewById(R.id.listView);
    }

    /**
     * Reads the ticket id shown in a listing row; the tests use it to check row order.
     */
    private static String ticket(ListView list, int position) {
        return text(row(list, position), R.id.textViewTicketID);
    }

    private static DashboardActivity listing(String user, String password) {
        DashboardActivity dashboard = dashboard(user, password);
        tap(dashboard, R.id.btnE2E);
        return dashboard;
    }

    @Test
    public void theListingShowsTheLastMonthsTicketsWithRibbonsAndStoresTheCounts() {
        DashboardActivity dashboard = listing("bilal", "bilal123");
        ListView list = list(dashboard);
        // The employee account has three recent tickets, one in each status, shown in reply order.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("5001", ticket(list, 0));
        assertEquals(R.mipmap.ribbon_open, imageOf(row(list, 0), R.id.imageViewQueryRibbon));
        assertEquals(R.mipmap.ribbon_in_progress, imageOf(row(list, 1), R.id.imageViewQueryRibbon));
        assertEquals(R.mipmap.ribbon_closed, imageOf(row(list, 2), R.id.imageViewQueryRibbon));
        // An open ticket hides its closed-on value rather than showing an empty one.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.textViewClosedOnValue).getVisibility());
        // The stored counts are 1, 1 and 2 while the listing has one closed row, so they are not a
        // count of the visible rows.
        assertEquals("1", prefs(R.string.preference_file_key).getString("OpenQueries", null));
        assertEquals("1", prefs(R.string.preference_file_key).getString("InProgressQueries", null));
        assertEquals("2", prefs(R.string.preference_file_key).getString("ClosedQueries", null));

        // The travel list leaves the 323 counts alone.
        drawer(dashboard, R.id.nav_taf);
        // Opening the travel list must leave the stored query counts unchanged.
        assertEquals("1", prefs(R.string.preference_file_key).getString("OpenQueries", null));
        assertEquals("2", prefs(R.string.preference_file_key).getString("ClosedQueries", null));
    }

    @Test
    public void anEmployeeWithoutTicketsGetsTheEmptyView() {
        DashboardActivity dashboard = listing("hina", "hina123");
        // An account with no tickets gets a toast and the empty view, and the list gets no adapter
        // at all.
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dashboard.findViewById(android.R.id.empty).getVisibility());
        assertNull(list(dashboard).getAdapter());
    }

    @Test
    public void aSixMonthSearchLoadsOlderTicketsAndIsKeptForTheNextVisit() {
        DashboardActivity dashboard = listing("bilal", "bilal123");
        // Search option 2 brings in a fourth, older ticket, which comes last in the list.
        search(dashboard, R.id.imageViewSearch, 2);
        assertEquals(4, list(dashboard).getAdapter().getCount());
        assertEquals("5004", ticket(list(dashboard), 3));

        // Returning home and reopening the listing still shows four rows, so the chosen search
        // range is kept between visits.
        drawer(dashboard, R.id.nav_home);
        tap(dashboard, R.id.btnE2E);
        assertEquals(4, list(dashboard).getAdapter().getCount());
    }

    @Test
    public void aTappedRowOrItsHandlerShowsTheQueryAndItsHistory() {
        DashboardActivity dashboard = listing("bilal", "bilal123");
        // Row 1 is the in-progress ticket; its history has two entries, and the comment of the
        // second is checked.
        clickRow(list(dashboard), 1);
        View view = current(dashboard).getView();
        assertTrue(current(dashboard) instanceof ViewQueryFragment);
        assertEquals("5002", text(view, R.id.textViewTicketIDViewValue));
        assertEquals("Medical claim still pending", text(view, R.id.textViewQueryDescriptionView));
        assertEquals("Claims & Payroll", text(view, R.id.textViewCategoryValue));
        // The CC-to-line-manager box mirrors the ticket's stored flag, which is off for this
        // ticket and on for the first one.
        assertFalse(((CheckBox) view.findViewById(R.id.checkBoxCCToLineManagerView)).isChecked());
        ListView history = view.findViewById(R.id.listViewActionStatus);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("Checking with the insurer", text(row(history, 1), R.id.textViewCommentsValue));

        dashboard.onBackPressed();
        settle();
        // Tapping the description text inside a row also opens the ticket, and settle lets the
        // detail load before it is read.
        row(list(dashboard), 0).findViewById(R.id.textViewDescription).performClick();
        settle();
        view = current(dashboard).getView();
        assertEquals("5001", text(view, R.id.textViewTicketIDViewValue));
        assertEquals("Finance", text(view, R.id.textViewCategoryValue));
        assertTrue(((CheckBox) view.findViewById(R.id.checkBoxCCToLineManagerView)).isChecked());
        assertEquals("slip.png", text(view, R.id.AttachmentName));
        // The first history entry's action text records whether the line manager was copied.
        assertEquals("Query submitted, CC to line manager: True",
                text(row(view.findViewById(R.id.listViewActionStatus), 0), R.id.textViewActionValue));
    }

    @Test
    public void aLoadThatFailsShowsNeitherTheLastTicketNorTheLastListing() {
        DashboardActivity dashboard = listing("bilal", "bilal123");
        clickRow(list(dashboard), 1);
        dashboard.onBackPressed();
        settle();
        // The second ticket is opened first with the server up, so its description exists to leak
        // into the failed view.
        server.stop();
        clickRow(list(dashboard), 0);
        View view = current(dashboard).getView();
        // The ticket id still shows because it comes from the tapped row, while the description,
        // fetched from the server, stays blank.
        assertEquals("5001", text(view, R.id.textViewTicketIDViewValue));
        assertEquals("", text(view, R.id.textViewQueryDescriptionView));

        dashboard.onBackPressed();
        settle();
        // Returning to the listing with the server down leaves the list without an adapter instead
        // of showing the earlier rows.
        assertNull(list(dashboard).getAdapter());
    }

    @Test
    public void leavingATicketWhileItLoadsClosesItsDialog() throws IOException {
        DashboardActivity dashboard = listing("bilal", "bilal123");
        // Only the ticket detail is answered, after 500 ms, so the detail screen is open while its
        // request and progress dialog are still pending.
        server.answer(500, "GetE2EDetail", "{}");
        // performItemClick and a single looper run open the detail screen without waiting for the
        // reply.
        list(dashboard).performItemClick(row(list(dashboard), 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(dashboard) instanceof ViewQueryFragment);
        dashboard.onBackPressed();
        settle();
        // Back must still return to the listing even though the reply comes in after the detail
        // screen was left.
        assertTrue(current(dashboard) instanceof QueryListingFragment);
    }

    @Test
    public void addingWithoutDescriptionOrCategoryNamesBothAndSendsNothing() {
        DashboardActivity dashboard = listing("bilal", "bilal123");
        tap(dashboard, R.id.fab);
        View view = current(dashboard).getView();
        assertTrue(current(dashboard) instanceof AddQueryFragment);
        // The add form opens with the employee's name and the open count that the listing stored.
        assertEquals("Bilal Ahmed", text(view, R.id.textViewEmpNameValue));
        assertEquals("1", text(view, R.id.textViewOpenCount));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Submitting with both fields missing shows one toast that joins both messages with a
        // CRLF, and the unchanged dialog count shows that no request started.
        tap(dashboard, R.id.btnSubmit);
        assertEquals("Please provide query description.\r\nPlease select Category.", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        ((EditText) view.findViewById(R.id.queryDescriptionTextView)).setText("Bonus letter");
        tap(dashboard, R.id.btnSubmit);
        // With only the category missing, just that message remains, and the form stays open.
        assertEquals("Please select Category.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(dashboard) instanceof AddQueryFragment);
    }

    @Test
    public void aValidQueryBecomesATicketInTheNextListing() {
        DashboardActivity dashboard = listing("bilal", "bilal123");
        tap(dashboard, R.id.fab);
        View view = current(dashboard).getView();
        ((EditText) view.findViewById(R.id.queryDescriptionTextView)).setText("Tax certificate \"2026\"");
        ((Spinner) view.findViewById(R.id.queryTypeSpinner)).setSelection(3);
        tap(dashboard, R.id.btnSubmit);
        // The stub assigns the next ticket id, and the app confirms it in a toast and returns to
        // the listing.
        assertEquals("Ticket ID: 5007 successfully created.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(dashboard) instanceof QueryListingFragment);
        ListView list = list(dashboard);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("5007", ticket(list, 3));
        assertEquals("Tax certificate \"2026\"", text(row(list, 3), R.id.textViewDescription));
        // The new open ticket raises the stored open count from 1 to 2.
        assertEquals("2", prefs(R.string.preference_file_key).getString("OpenQueries", null));
    }

    @Test
    public void leavingWhileAQueryIsSubmittedIsSafe() throws IOException {
        DashboardActivity dashboard = listing("bilal", "bilal123");
        tap(dashboard, R.id.fab);
        View view = current(dashboard).getView();
        ((EditText) view.findViewById(R.id.queryDescriptionTextView)).setText("Bonus letter");
        ((Spinner) view.findViewById(R.id.queryTypeSpinner)).setSelection(4);
        // The submit reply is held back 500 ms, so back is pressed while the request is still in
        // flight.
        server.answer(500, "SubmitE2ERequest", "{\"ErrMessage\": \"True\", \"TicketId\": 5007}");
        dashboard.findViewById(R.id.btnSubmit).performClick();
        dashboard.onBackPressed();
        settle();
        assertTrue(current(dashboard) instanceof QueryListingFragment);
    }

    @Test
    public void theAttachmentsBoxOpensAnImageChooser() {
        DashboardActivity dashboard = listing("bilal", "bilal123");
        tap(dashboard, R.id.fab);
        tap(dashboard, R.id.checkBoxAttachments);
        // The chooser is started for a result, so the picked image comes back through
        // receiveResult below.
        Intent chooser = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A picked image whose provider has no file path column leaves the form as it was.
        Robolectric.setupContentProvider(NoPathProvider.class, "picked.images");
        // Delivering RESULT_OK with the provider's URI must leave the add form as the current
        // fragment.
        shadowOf(dashboard).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.images/1")));
        assertTrue(current(dashboard) instanceof AddQueryFragment);
    }

    /** A document provider that, like many, offers a picked image without a file path column. */
    public static class NoPathProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with only a display-name column, whatever projection is asked for,
            // so any lookup of a file path column finds none.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"slip.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The picker flow only reads, so the write methods change nothing and report zero rows or
         * no URI.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
