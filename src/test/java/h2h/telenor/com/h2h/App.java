package h2h.telenor.com.h2h;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: sign in on the launcher screen, then work in the dashboard,
 * letting the main looper and the services' background calls run between steps.
 */
final class App {

    private App() {
    }

    /** Runs the main looper until every progress dialog is gone and nothing new comes up. */
    static void settle() {
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet = busy() ? 0 : quiet + 1;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("the app did not settle");
            sleep();
        }
    }

    private static boolean busy() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the launcher activity and types the credentials into it. */
    static LoginActivity login(String user, String password, boolean keep) {
        // A new start of the app holds none of an earlier session's search dates.
        DashboardActivity.preference323Search = null;
        DashboardActivity.preferenceTAFSearch = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUserId)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkBoxKeepSignedIn)).setChecked(keep);
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        return login;
    }

    /** Signs in and opens the dashboard the way LoginActivity asks for it. */
    static DashboardActivity dashboard(String user, String password) {
        Intent next = shadowOf(login(user, password, false)).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        settle();
        return dashboard;
    }

    /** The preference file a string resource names, as the app opens it. */
    static SharedPreferences prefs(int name) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(name), Context.MODE_PRIVATE);
    }

    static void tap(DashboardActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static void drawer(DashboardActivity activity, int item) {
        assertTrue(activity.<android.support.design.widget.NavigationView>findViewById(R.id.nav_view)
                .getMenu().performIdentifierAction(item, 0));
        settle();
    }

    /** Searches from the listing's search icon, choosing the period at a position of the dialog's list. */
    static void search(DashboardActivity activity, int icon, int period) {
        tap(activity, icon);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.querySearchSpinner)).setSelection(period);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    static Fragment current(DashboardActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.coordinator);
    }

    static String title(DashboardActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /** The row the list shows at a position, bound by the list's own adapter. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(ListView list, int position) {
        Adapter adapter = list.getAdapter();
        list.performItemClick(row(list, position), position, adapter.getItemId(position));
        settle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int imageOf(View root, int id) {
        return shadowOf(((android.widget.ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Every text the views under root show, in order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The first visible view under root that shows the text, such as a row's button. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
