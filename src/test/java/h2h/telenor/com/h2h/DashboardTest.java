/*
 * Robolectric tests of the dashboard, which sign in through App.dashboard and run against the
 * StubServer rule's service methods. They check the employee preference file the dashboard fills,
 * and that the charts section and its drawer item show only for some users. They also check that
 * the banner timers end with the activity, how the messaging token is handed over, and that
 * buttons, drawer items, Home and Back lead to the right screen and back-stack depth. The token
 * fields are static in MyFirebaseInstanceIDService, so a test that leaves them set resets them
 * itself.
 */
package h2h.telenor.com.h2h;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import h2h.telenor.com.fragments.AddPoolCarRequest;
import h2h.telenor.com.fragments.ApproveRejectFragment;
import h2h.telenor.com.fragments.DashboardFragment;
import h2h.telenor.com.fragments.EmpDirectoryListingFragment;
import h2h.telenor.com.fragments.QueryListingFragment;
import h2h.telenor.com.fragments.TAFListingFragment;
import h2h.telenor.com.fragments.deptclaims_chart;
import h2h.telenor.com.fragments.weather_fragment;
import h2h.telenor.com.gcmnotification.MyFirebaseInstanceIDService;

import static h2h.telenor.com.h2h.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public StubServer server = new StubServer();

    /**
     * Fails unless the dashboard section and the drawer's charts item agree, so hiding only one of
     * them is caught.
     */
    private static boolean chartsShown(DashboardActivity dashboard) {
        boolean section = dashboard.findViewById(R.id.dashboard_management_linearlayout).getVisibility() == View.VISIBLE;
        boolean item = dashboard.<NavigationView>findViewById(R.id.nav_view).getMenu().findItem(R.id.nav_management_charts).isVisible();
        assertEquals(section, item);
        return section;
    }

    @Test
    public void theDashboardFillsTheEmployeeFileAndHidesChartsFromLowJobGroups() {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        assertEquals("DASHBOARD", title(dashboard));
        assertEquals("E103", prefs(R.string.preference_file_key_emp).getString("EmpCode", null));
        // Values are stored as strings in the file, so the job group and the OSS flag are compared
        // as text.
        assertEquals("3", prefs(R.string.preference_file_key_emp).getString("JobGroup", null));
        assertEquals("0300-5550103", prefs(R.string.preference_file_key_emp).getString("CellNumber", null));
        assertEquals("false", prefs(R.string.preference_file_key_emp).getString("isOSSUser", null));
        // Job group 3 hides the charts here, while sara's job group 5 shows them in
        // theNextEmployeeToSignInGetsTheirOwnFile.
        assertFalse(chartsShown(dashboard));
        // The next dashboard reads the job group from the file instead of fetching it.
        tap(dashboard, R.id.btnE2E);
        drawer(dashboard, R.id.nav_home);
        assertFalse(chartsShown(dashboard));
    }

    @Test
    public void contractorsAreHiddenFromCharts() {
        assertFalse(chartsShown(dashboard("hina", "hina123")));
    }

    @Test
    public void theNextEmployeeToSignInGetsTheirOwnFile() {
        dashboard("imran", "imran123");
        // The second sign-in must replace imran's employee file, so the values checked are sara's
        // code and group.
        DashboardActivity dashboard = dashboard("sara", "sara123");
        assertEquals("E102", prefs(R.string.preference_file_key_emp).getString("EmpCode", null));
        assertEquals("5", prefs(R.string.preference_file_key_emp).getString("JobGroup", null));
        assertTrue(chartsShown(dashboard));
    }

    @Test
    public void closingTheDashboardBeforeTheProfileArrivesIsSafe() throws IOException {
        Intent next = shadowOf(login("bilal", "bilal123", false)).getNextStartedActivity();
        // GetEmpInfo is given this answer before the dashboard is built, so its profile call
        // receives it.
        server.answer(500, "GetEmpInfo", "{\"EmpCode\": \"E103\", \"EmpName\": \"Bilal Ahmed\", \"Designation\": \"Officer\", "
                + "\"JobGroup\": \"3\", \"CellNumber\": \"0300-5550103\"}");
        // The activity is destroyed right after setup, and settle lets the outstanding call finish
        // afterwards; the missing EmpCode shows that a late reply writes nothing to the emp file.
        Robolectric.buildActivity(DashboardActivity.class, next).setup().pause().stop().destroy();
        settle();
        assertNull(prefs(R.string.preference_file_key_emp).getString("EmpCode", null));
    }

    @Test
    public void theBannerSlideShowStopsWithTheDashboard() throws InterruptedException {
        Intent next = shadowOf(login("bilal", "bilal123", false)).getNextStartedActivity();
        // Threads alive before the dashboard exists are removed below, so only the ones it started
        // remain.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, next).setup();
        settle();
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        // java.util.Timer names its threads Timer-0, Timer-1 and so on, which picks out the
        // slide-show timers.
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertFalse(timers.isEmpty());
        controller.pause().stop().destroy();
        // Each timer gets up to two seconds to end after destroy before the check that it is no
        // longer alive.
        for (Thread timer : timers) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void aRefreshedTokenIsPostedOnceWithTheDeviceDetails() {
        // Granting READ_PHONE_STATE lets the dashboard read the device details it posts with the
        // token.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Running the service with the instance-id intent calls onTokenRefresh, which sets both
        // static fields checked next.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertTrue(MyFirebaseInstanceIDService.isRefreshed);
        assertNotNull(MyFirebaseInstanceIDService.refreshedToken);

        dashboard("bilal", "bilal123");
        // A successful post clears both fields, so a later dashboard does not send the same token
        // again.
        assertFalse(MyFirebaseInstanceIDService.isRefreshed);
        assertNull(MyFirebaseInstanceIDService.refreshedToken);
    }

    @Test
    public void aPostThatFailsKeepsTheTokenForTheNextDashboard() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // Stopping the server after the first dashboard makes the post from the Home reload fail.
        server.stop();
        drawer(dashboard, R.id.nav_home);
        // The flag is still set, so the token waits for the next dashboard.
        assertTrue(MyFirebaseInstanceIDService.isRefreshed);
        // Reset by hand because these fields are static and outlive this test.
        MyFirebaseInstanceIDService.isRefreshed = false;
        MyFirebaseInstanceIDService.refreshedToken = null;
    }

    @Test
    public void everyButtonOpensItsScreenWithItsTitleAndColour() {
        DashboardActivity dashboard = dashboard("sara", "sara123");
        // Each row is a button id, the fragment class it must open and the action bar title it
        // must set.
        Object[][] screens = {
                {R.id.btnE2E, QueryListingFragment.class, "MY 323 REQUESTS"},
                {R.id.btntaf, TAFListingFragment.class, "MY Travel Requests"},
                {R.id.btnpoolcar, AddPoolCarRequest.class, "ADD POOL CAR REQUEST"},
                {R.id.btnMyActions, ApproveRejectFragment.class, "Pending Actions"},
                {R.id.btnEmpDirectory, EmpDirectoryListingFragment.class, "Employee Directory"},
                {R.id.btnweather, weather_fragment.class, "Cities Weather"},
                {R.id.dashboard_management, deptclaims_chart.class, "Managment Charts"},
        };
        for (Object[] screen : screens) {
            drawer(dashboard, R.id.nav_home);
            tap(dashboard, (Integer) screen[0]);
            assertEquals(screen[1], current(dashboard).getClass());
            assertEquals(screen[2], title(dashboard));
        }
    }

    @Test
    public void aRepeatedDrawerTapDoesNotStackTheScreenButHomeAndBackReset() {
        DashboardActivity dashboard = dashboard("sara", "sara123");
        int[] items = {R.id.nav_e2e_listing, R.id.nav_taf, R.id.nav_poolCar, R.id.nav_my_actions,
                R.id.nav_emp_directory, R.id.nav_weather, R.id.nav_management_charts};
        for (int item : items) {
            drawer(dashboard, item);
            int depth = dashboard.getSupportFragmentManager().getBackStackEntryCount();
            // The second tap of the same item must not push another entry.
            drawer(dashboard, item);
            assertEquals(depth, dashboard.getSupportFragmentManager().getBackStackEntryCount());
        }
        // Every distinct item added exactly one entry, so the depth equals the seven items.
        assertEquals(items.length, dashboard.getSupportFragmentManager().getBackStackEntryCount());
        drawer(dashboard, R.id.nav_home);
        assertEquals(0, dashboard.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(current(dashboard) instanceof DashboardFragment);
        assertEquals("DASHBOARD", title(dashboard));
        // Home and Back forget the drawer item, so it opens its screen again.
        drawer(dashboard, R.id.nav_management_charts);
        assertTrue(current(dashboard) instanceof deptclaims_chart);
        // Back also resets the remembered item, as the item opening its screen again below shows.
        dashboard.onBackPressed();
        settle();
        drawer(dashboard, R.id.nav_management_charts);
        assertTrue(current(dashboard) instanceof deptclaims_chart);
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeavingTheScreen() {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        tap(dashboard, R.id.btnE2E);
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back only closes it and the listing stays.
        dashboard.onBackPressed();
        settle();
        assertTrue(current(dashboard) instanceof QueryListingFragment);
        drawer.closeDrawer(GravityCompat.START, false);
        // With the drawer closed, Back pops the listing and shows the dashboard again.
        dashboard.onBackPressed();
        settle();
        assertTrue(current(dashboard) instanceof DashboardFragment);
    }
}
