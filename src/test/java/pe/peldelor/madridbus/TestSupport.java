package pe.peldelor.madridbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user does, with its tasks running against stubs/server. */
final class TestSupport {

    /** Runs the main looper until done holds, for up to 10 s, while the app's tasks work. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The home screen, started as the launcher does, once it has signed in to the EMT API. */
    static ActivityController<ScrollingActivity> home() throws InterruptedException {
        MainActivity.tokenAcceso = "";
        ActivityController<ScrollingActivity> home = Robolectric.buildActivity(ScrollingActivity.class).setup();
        await(() -> !MainActivity.tokenAcceso.isEmpty());
        return home;
    }

    /** Starts the screen that from started last, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The screen again, once the user has granted the location permission that it asked for. */
    static <T extends Activity> T granted(ActivityController<T> screen) {
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        assertTrue(Arrays.asList(shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions).contains(fine));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        screen.get().onRequestPermissionsResult(1, new String[]{fine}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** The map that the screen's SupportMapFragment shows. */
    static GoogleMap mapOf(FragmentActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

}
