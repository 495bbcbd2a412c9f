/*
 * Robolectric tests that drive the dashboard's weather, contact, about and management-chart
 * screens against the seed data of a fresh StubServer. Each test opens a dashboard through the App
 * helpers and taps into a screen. It then checks what the views render: list rows, icons, dialogs,
 * started intents and chart column values. Two tests hold the server's replies back with a delay
 * and press back while a request is still pending, then check that the dashboard title comes back.
 */
package h2h.telenor.com.h2h;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Calendar;

import h2h.telenor.com.fragments.fragment_about_us;
import h2h.telenor.com.fragments.weather_detail_fragment;
import lecho.lib.hellocharts.view.ColumnChartView;

import static h2h.telenor.com.h2h.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /**
     * The rule restarts the stub server around every test, so changes made by one test, such as a
     * sent feedback, never reach the next.
     */
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void theWeatherListShowsSevenCitiesInCelsiusAndOpensACity() {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        tap(dashboard, R.id.btnweather);
        ListView list = dashboard.findViewById(R.id.list);
        // The seed data holds seven cities, so the adapter count checks that no rows are dropped
        // or duplicated.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Islamabad", text(row(list, 0), R.id.tvCity));
        // The list formats the temperature with one decimal and a degree sign, while the detail
        // screen uses two decimals for the same kind of value.
        assertEquals("27.0\u00b0C", text(row(list, 0), R.id.tvTemp));
        // Each weather condition maps to its own small icon; rows 0, 1, 4 and 5 cover clear sky,
        // snow, thunder and cloud.
        assertEquals(R.mipmap.s_clear_sky, imageOf(row(list, 0), R.id.list_image));
        assertEquals("-3.0\u00b0C", text(row(list, 1), R.id.tvTemp));
        assertEquals(R.mipmap.s_snow, imageOf(row(list, 1), R.id.list_image));
        assertEquals(R.mipmap.s_thunder, imageOf(row(list, 4), R.id.list_image));
        assertEquals(R.mipmap.s_cloud, imageOf(row(list, 5), R.id.list_image));

        // Clicking row 5 replaces the current fragment with the city's detail fragment, which the
        // following lines read through current(dashboard).
        clickRow(list, 5);
        assertTrue(current(dashboard) instanceof weather_detail_fragment);
        assertEquals("Karachi", text(current(dashboard).getView(), R.id.textViewCity));
        assertEquals("30.00\u00b0C", text(current(dashboard).getView(), R.id.textViewTemperature));
        assertEquals("75.00%", text(current(dashboard).getView(), R.id.textViewHumidity));
        assertEquals(R.mipmap.cloud, imageOf(current(dashboard).getView(), R.id.imageButtonAlpha));
    }

    @Test
    public void leavingTheWeatherWhileItLoadsIsSafe() throws IOException {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        // With no method bodies passed, every request gets a 404 after 300 ms, so the weather
        // request is still in flight when back is pressed.
        server.answer(300);
        dashboard.findViewById(R.id.btnweather).performClick();
        // Running the main looper once lets the click's posted work start the request without
        // waiting for the delayed reply.
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.onBackPressed();
        settle();
        // After back and settle, the dashboard title must be shown again even though the reply
        // came in after the screen was left.
        assertEquals("DASHBOARD", title(dashboard));
    }

    @Test
    public void feedbackOfTenCharactersIsSavedAndShorterFeedbackIsRefused() {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        drawer(dashboard, R.id.nav_contactus);
        assertEquals("Contact Us", title(dashboard));
        EditText message = dashboard.findViewById(R.id.txtMessage);
        // Nine characters is one short of the ten-character minimum, so this send is refused.
        message.setText("123456789");
        // The dialog count is taken first, so the next check can prove that exactly one new dialog
        // appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(dashboard, R.id.btnsubmitfeedback);
        assertTrue(dialogTexts().contains("Provide the feedback."));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // A refused message stays in the box so the user can extend it.
        assertEquals("123456789", message.getText().toString());

        // This text is exactly ten characters: five letters, a space and four letters, so it meets
        // the minimum and is sent.
        message.setText("short note");
        tap(dashboard, R.id.btnsubmitfeedback);
        assertTrue(dialogTexts().contains("Thanks for you feedback!"));
        // A successful send clears the message box.
        assertEquals("", message.getText().toString());

        // A send that fails keeps the message for another try.
        server.stop();
        message.setText("second note");
        tap(dashboard, R.id.btnsubmitfeedback);
        // With the server stopped the send fails, and the text is still there afterwards.
        assertEquals("second note", message.getText().toString());
    }

    @Test
    public void theEmailButtonOffersAnEmailWithTheMessage() {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        drawer(dashboard, R.id.nav_contactus);
        ((EditText) dashboard.findViewById(R.id.txtMessage)).setText("Please add dark mode");
        tap(dashboard, R.id.btnContactus);
        // The button starts a chooser rather than a send intent directly, so the send intent has
        // to be read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The message typed on the contact screen becomes part of the email's body text.
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Please add dark mode"));
    }

    @Test
    public void aboutUsOpensFromTheDrawer() {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        drawer(dashboard, R.id.nav_aboutus);
        assertTrue(current(dashboard) instanceof fragment_about_us);
        assertEquals("About Us", title(dashboard));
        assertTrue(texts(current(dashboard).getView()).contains("Version 1.0"));
    }

    /**
     * Reads the first point value of one column; the month argument is a zero-based column index,
     * so 0 is the first month and 11 the twelfth.
     */
    private static float month(DashboardActivity dashboard, int chart, int month) {
        ColumnChartView view = dashboard.findViewById(chart);
        return view.getColumnChartData().getColumns().get(month).getValues().get(0).getValue();
    }

    @Test
    public void leavingTheChartsWhileTheyLoadIsSafe() throws IOException {
        DashboardActivity dashboard = dashboard("sara", "sara123");
        // Only GetDepartments is answered, after 500 ms, with a single department; every other
        // method gets a 404, so the charts are still loading when back is pressed.
        server.answer(500, "GetDepartments", "{\"DepartmentList\": [{\"DeptID\": \"1\", \"Description\": \"Finance\"}]}");
        dashboard.findViewById(R.id.dashboard_management).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.onBackPressed();
        settle();
        assertEquals("DASHBOARD", title(dashboard));
    }

    @Test
    public void theChartsShowTheDepartmentsMonthlyClaimsForTheChosenYear() {
        DashboardActivity dashboard = dashboard("sara", "sara123");
        tap(dashboard, R.id.dashboard_management);
        Spinner departments = dashboard.findViewById(R.id.department_spinner);
        Spinner years = dashboard.findViewById(R.id.year_spinner);
        // The manager account sees three departments, and the first one is selected when the
        // screen opens.
        assertEquals(3, departments.getAdapter().getCount());
        assertEquals("Finance", departments.getSelectedItem());
        // The year list is checked against the current year from the clock, so the test does not
        // depend on when it runs; item 2 must be two years back.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(String.valueOf(year - 2), years.getAdapter().getItem(2));
        // For the first department and the initial year, month 0 of the top chart is 15000 and
        // month 2 is 8000. The middle and bottom charts hold their own series.
        assertEquals(15000f, month(dashboard, R.id.chart_top, 0), 0);
        assertEquals(8000f, month(dashboard, R.id.chart_top, 2), 0);
        assertEquals(20000f, month(dashboard, R.id.chart_middle, 1), 0);
        assertEquals(5000f, month(dashboard, R.id.chart_bottom, 3), 0);

        // Changing the year reloads all three charts; settle lets the reload finish before the new
        // values are read.
        years.setSelection(1);
        settle();
        assertEquals(7000f, month(dashboard, R.id.chart_top, 0), 0);
        assertEquals(9000f, month(dashboard, R.id.chart_top, 5), 0);
        assertEquals(11000f, month(dashboard, R.id.chart_middle, 6), 0);
        assertEquals(4000f, month(dashboard, R.id.chart_bottom, 11), 0);

        departments.setSelection(1);
        settle();
        // The second department has nothing in month 1 for the second year, but 2500 once the year
        // goes back to index 0, which shows that the query uses both spinners.
        assertEquals(0f, month(dashboard, R.id.chart_top, 1), 0);
        years.setSelection(0);
        settle();
        assertEquals(2500f, month(dashboard, R.id.chart_top, 1), 0);
    }
}
