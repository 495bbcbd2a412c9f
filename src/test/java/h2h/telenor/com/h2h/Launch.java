package h2h.telenor.com.h2h;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does (README: "Start the app"): the stand-in services, then the
 * manifest's MAIN/LAUNCHER activity, and prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Rule
    public StubServer server = new StubServer();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println(type.getSimpleName() + ":");
        for (String text : App.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
