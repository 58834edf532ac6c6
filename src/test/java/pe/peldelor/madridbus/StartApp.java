/*
 * Starts whatever activity the package's launcher intent names, waits up to five seconds for the
 * EMT sign-in to store a token, then prints a header and the texts of the screen's visible views.
 */
package pe.peldelor.madridbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: `./build.sh start` runs it to start the app as a user would, from the manifest's
 * launcher intent, and print what its home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws a ClassCastException at once if the launcher names a class that is not
        // an Activity.
        Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();
        // Lets the sign-in to the EMT API finish.
        for (int i = 0; i < 50 && MainActivity.tokenAcceso.isEmpty(); i++) {
            Thread.sleep(100);
            // The token is stored by a callback that runs on the main looper, so the looper is
            // idled each round; 50 rounds of 100 ms give five seconds at most.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("---- " + home.getSimpleName() + " (EMT token " + (MainActivity.tokenAcceso.isEmpty() ? "missing" : "obtained") + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets; with no hint the concatenation gives
            // "[null]", which is skipped.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.equals("[null]")) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in layout order, so the output follows the tree
            // from top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
