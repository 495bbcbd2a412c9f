/*
 * Tests for travel requests, the pool-car SMS form and the manager's pending-action list against
 * the stub server. The list and detail tests find rows by request id and check ribbons and costs,
 * including the balance of cost minus advance. The pool-car form checks each field in turn and
 * texts a newline-joined message to 323. A manager approves or rejects through a reason dialog,
 * and the decision is then checked in the employee's history. An OSS account is only pointed to
 * the web and posts nothing.
 */
package h2h.telenor.com.h2h;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import h2h.telenor.com.fragments.TafDetailViewFragment;

import static h2h.telenor.com.h2h.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TravelTest {

    @Rule
    public StubServer server = new StubServer();

    private static ListView list(DashboardActivity dashboard, int id) {
        return dashboard.findViewById(id);
    }

    private static DashboardActivity travel(String user, String password) {
        DashboardActivity dashboard = dashboard(user, password);
        tap(dashboard, R.id.btntaf);
        return dashboard;
    }

    /**
     * Searches the rows for the one showing the request id and fails the test with an
     * AssertionError when none matches, so tests do not rely on row order.
     */
    private static int rowOf(ListView list, String tafId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (tafId.equals(text(row(list, i), R.id.textViewTicketID))) return i;
        }
        throw new AssertionError("no row for " + tafId);
    }

    /** Opens a travel request from the employee's list and returns the detail screen. */
    private static View detail(DashboardActivity dashboard, String tafId) {
        // The row position is looked up by id, then clicked, and the current fragment is checked
        // to be the travel detail.
        clickRow(list(dashboard, R.id.listView), rowOf(list(dashboard, R.id.listView), tafId));
        assertTrue(current(dashboard) instanceof TafDetailViewFragment);
        return current(dashboard).getView();
    }

    private static String lastHistoryStatus(View detail) {
        ListView history = detail.findViewById(R.id.listViewActionStatustaf);
        // The last history entry is the newest status; an empty history would make the index -1.
        return text(row(history, history.getAdapter().getCount() - 1), R.id.textViewStatusValue);
    }

    @Test
    public void theTravelListShowsTheLastThreeMonthsWithStatusIcons() {
        ListView list = list(travel("bilal", "bilal123"), R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        // Open requests get the open icon and closed ones the closed icon; request 7001 also shows
        // its cost.
        assertEquals(R.mipmap.travel_open, imageOf(row(list, rowOf(list, "7001")), R.id.imageViewQueryRibbon));
        assertEquals(R.mipmap.travel_open, imageOf(row(list, rowOf(list, "7002")), R.id.imageViewQueryRibbon));
        assertEquals(R.mipmap.travel_closed, imageOf(row(list, rowOf(list, "7003")), R.id.imageViewQueryRibbon));
        assertEquals("5000", text(row(list, rowOf(list, "7001")), R.id.textViewCost));
    }

    @Test
    public void aOneYearSearchBringsInAnOlderRequest() {
        DashboardActivity dashboard = travel("bilal", "bilal123");
        // Search option 3 adds a fourth, older request whose in-progress status gets its own icon.
        search(dashboard, R.id.imageViewSearchTaf, 3);
        ListView list = list(dashboard, R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(R.mipmap.travel_progress, imageOf(row(list, rowOf(list, "7004")), R.id.imageViewQueryRibbon));
    }

    @Test
    public void theDetailShowsTheBalanceAndTheRibbonOfTheLastEntry() {
        DashboardActivity dashboard = travel("bilal", "bilal123");
        View detail = detail(dashboard, "7001");
        assertEquals("7001", text(detail, R.id.textTafTicketID));
        assertEquals("5000", text(detail, R.id.textTotalCostCharged));
        assertEquals("1500", text(detail, R.id.textEstimatedAdvanceValue));
        // The balance is the cost minus the advance: 5000 - 1500 = 3500.
        assertEquals("3500", text(detail, R.id.textTotalBalanceValue));
        assertEquals("Domestic", text(detail, R.id.textTrvelTypeValue));
        // The icon on the detail screen follows the ribbon of the last history entry.
        assertEquals(R.mipmap.travel_open, imageOf(detail, R.id.imageActionIcon1));
        ListView rows = detail.findViewById(R.id.tafDetailListView);
        assertEquals("Sea View Hotel", text(row(rows, 0), R.id.textHotelNameValue));
        // The initial departure date shown at the top equals the date in the first detail row.
        assertEquals(text(row(rows, 0), R.id.traveldate), text(detail, R.id.textInitialDepartDateValue));
        assertEquals("Approved", lastHistoryStatus(detail));

        dashboard.onBackPressed();
        settle();
        assertEquals(R.mipmap.travel_closed, imageOf(detail(dashboard, "7003"), R.id.imageActionIcon1));
    }

    @Test
    public void aLoadThatFailsShowsNeitherTheLastRequestNorTheLastList() {
        DashboardActivity dashboard = travel("bilal", "bilal123");
        detail(dashboard, "7001");
        dashboard.onBackPressed();
        settle();
        server.stop();
        // With the server stopped, the detail of 7003 shows a blank id instead of 7001's values
        // from the earlier visit.
        assertEquals("", text(detail(dashboard, "7003"), R.id.textTafTicketID));

        dashboard.onBackPressed();
        settle();
        // The list reload also fails, and the list is left without an adapter.
        assertNull(list(dashboard, R.id.listView).getAdapter());
    }

    @Test
    public void aDecimalCostIsSubtractedAndANullListIsNoRecords() throws IOException {
        DashboardActivity dashboard = travel("bilal", "bilal123");
        // The cost is a decimal and the advance a JSON string; the listing reply has a null list.
        server.answer(0, "GetTAFDetail", "{\"RequestId\": 7001, \"TravelCost\": 5000.5, \"AdvanceAmount\": \"1500\", "
                        + "\"TravelType\": \"Domestic\", \"tafInitialDate\": \"2026-12-01\", \"TafDetailList\": [], \"TafHistoryList\": []}",
                "GetTAFListing", "{\"TafListing\": null}");
        // The string advance is still parsed: 5000.5 - 1500 = 3500.5, with the decimal kept.
        assertEquals("3500.5", text(detail(dashboard, "7001"), R.id.textTotalBalanceValue));

        dashboard.onBackPressed();
        settle();
        // A null listing is treated like an empty one, so returning to the list shows the
        // no-records toast.
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMissingPoolCarFieldHasItsMessageAndNothingIsSent() {
        // SmsManager.getDefault() is shared, so its last sent message is cleared to make the final
        // null check apply to this test only.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        tap(dashboard, R.id.btnpoolcar);
        tap(dashboard, R.id.btn323Submit);
        assertEquals("From Field Required", ShadowToast.getTextOfLatestToast());
        ((EditText) dashboard.findViewById(R.id.txtfrom)).setText("Blue Area");
        tap(dashboard, R.id.btn323Submit);
        assertEquals("To Field Required", ShadowToast.getTextOfLatestToast());
        ((EditText) dashboard.findViewById(R.id.txtto)).setText("Airport");
        ((EditText) dashboard.findViewById(R.id.travelDate)).setText("");
        tap(dashboard, R.id.btn323Submit);
        assertEquals("Date Field Required", ShadowToast.getTextOfLatestToast());
        ((EditText) dashboard.findViewById(R.id.travelDate)).setText("12/20/2026");
        tap(dashboard, R.id.btn323Submit);
        // With the region spinner still at position 0 the form reports an invalid region and sends
        // nothing.
        assertEquals("Invalid Region Selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void aFilledPoolCarFormIsTextedTo323AndResets() {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        tap(dashboard, R.id.btnpoolcar);
        ((EditText) dashboard.findViewById(R.id.txtfrom)).setText("Blue Area");
        ((EditText) dashboard.findViewById(R.id.txtto)).setText("Airport");
        dashboard.findViewById(R.id.travelDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 11 is the twelfth month and appears as "12"
        // in the text.
        date.getDatePicker().updateDate(2026, 11, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        dashboard.findViewById(R.id.editTextTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is zero-padded to two digits for the hour, as the expected text shows.
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ((Spinner) dashboard.findViewById(R.id.regions_spinner)).setSelection(2);
        tap(dashboard, R.id.btn323Submit);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("323", sms.getDestinationAddress());
        // The message holds a fixed first line, then from, to, date, time and region code, each on
        // its own line.
        assertEquals("VMC\nBlue Area\nAirport\n12/20/2026\n09:30\nC1", sms.getText());
        assertEquals("", ((EditText) dashboard.findViewById(R.id.txtfrom)).getText().toString());
        assertEquals("", ((EditText) dashboard.findViewById(R.id.txtto)).getText().toString());
        // After sending, both text fields are emptied and the region spinner returns to position
        // 0.
        assertEquals(0, ((Spinner) dashboard.findViewById(R.id.regions_spinner)).getSelectedItemPosition());
    }

    @Test
    public void pendingActionsListTheRequestsWaitingOnTheManagerOnly() {
        DashboardActivity dashboard = dashboard("sara", "sara123");
        tap(dashboard, R.id.btnMyActions);
        // The manager has two requests waiting; the first is 7002, raised by the employee account
        // used elsewhere.
        assertEquals("2", text(dashboard.findViewById(R.id.coordinator), R.id.textCountOfActionPending));
        ListView list = list(dashboard, R.id.listViewPendingTAf);
        assertEquals("7002", text(row(list, 0), R.id.textViewActionTafId));
        assertEquals("Bilal Ahmed", text(row(list, 0), R.id.textViewRequestby));

        DashboardActivity employee = dashboard("bilal", "bilal123");
        tap(employee, R.id.btnMyActions);
        // An employee with nothing to approve sees a count of 0, the no-records toast and the
        // empty view.
        assertEquals("0", text(employee.findViewById(R.id.coordinator), R.id.textCountOfActionPending));
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, employee.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void pendingActionsThatFailToLoadShowNoneOfTheLastList() {
        DashboardActivity dashboard = dashboard("sara", "sara123");
        tap(dashboard, R.id.btnMyActions);
        drawer(dashboard, R.id.nav_home);
        server.stop();
        tap(dashboard, R.id.btnMyActions);
        // A failed reload leaves the pending list without an adapter instead of showing the
        // earlier list.
        assertNull(list(dashboard, R.id.listViewPendingTAf).getAdapter());
    }

    /**
     * Clicks the button with the given text in a pending row, types the reason into the first
     * EditText of the dialog that follows, confirms it and lets the post and reload finish.
     */
    private static void decide(DashboardActivity dashboard, int position, String button, String reason) {
        withText(row(list(dashboard, R.id.listViewPendingTAf), position), button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("Reason of Action Taken"));
        find(dialog.getWindow().getDecorView(), EditText.class).setText(reason);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void approvingAndRejectingPostTheDecisionAndReloadTheList() {
        DashboardActivity manager = dashboard("sara", "sara123");
        tap(manager, R.id.btnMyActions);
        // Approving removes 7002, so the count drops to 1 and 7005 moves to the top; rejecting it
        // then brings the count to 0.
        decide(manager, 0, "Approve", "Budget \"ok\"");
        assertEquals("1", text(manager.findViewById(R.id.coordinator), R.id.textCountOfActionPending));
        assertEquals("7005", text(row(list(manager, R.id.listViewPendingTAf), 0), R.id.textViewActionTafId));
        decide(manager, 0, "Reject", "Not this quarter");
        assertEquals("0", text(manager.findViewById(R.id.coordinator), R.id.textCountOfActionPending));

        // The requester's history now ends with the approval, and the second history row carries
        // the reason with its quotes intact.
        View detail = detail(travel("bilal", "bilal123"), "7002");
        assertEquals("Approved", lastHistoryStatus(detail));
        ListView history = detail.findViewById(R.id.listViewActionStatustaf);
        assertEquals("Budget \"ok\"", text(row(history, 1), R.id.textViewCommentsValue));
        // The rejected request belongs to another employee and shows the closed icon.
        assertEquals(R.mipmap.travel_closed, imageOf(detail(travel("imran", "imran123"), "7005"), R.id.imageActionIcon1));
    }

    @Test
    public void anOssUserIsSentToTheWebAndNothingIsPosted() {
        DashboardActivity dashboard = dashboard("ahmed", "ahmed123");
        tap(dashboard, R.id.btnMyActions);
        // For this account both buttons only show a dialog pointing to the web, which is dismissed
        // without any post.
        for (String button : new String[]{"Approve", "Reject"}) {
            withText(row(list(dashboard, R.id.listViewPendingTAf), 0), button).performClick();
            settle();
            assertTrue(dialogTexts().contains("Use H2H Web to Take Action"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        drawer(dashboard, R.id.nav_home);
        tap(dashboard, R.id.btnMyActions);
        // Reopening the list still shows 1 pending, so neither click changed anything on the
        // server.
        assertEquals("1", text(dashboard.findViewById(R.id.coordinator), R.id.textCountOfActionPending));
    }

    @Test
    public void theOpenButtonShowsThatRequest() {
        DashboardActivity dashboard = dashboard("sara", "sara123");
        tap(dashboard, R.id.btnMyActions);
        // The Open button in row 1 opens request 7005, whose balance equals its full cost of 5000.
        withText(row(list(dashboard, R.id.listViewPendingTAf), 1), "Open").performClick();
        settle();
        assertTrue(current(dashboard) instanceof TafDetailViewFragment);
        assertEquals("7005", text(current(dashboard).getView(), R.id.textTafTicketID));
        assertEquals("5000", text(current(dashboard).getView(), R.id.textTotalBalanceValue));
    }
}
