/*
 * Drives the screens and tasks that ask the EMT API and the card balance site through Robolectric,
 * checking both the warning toasts for missing input and the results each screen shows. Tests that
 * search first call home(), which starts the home screen and waits for its sign-in, so that
 * tokenAcceso holds a token. await then runs the main looper until the task, working off the main
 * thread, has delivered its rows, markers or page. The map tests also pass through granted(),
 * because each map screen asks for the fine location permission before it searches.
 */
package pe.peldelor.madridbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pe.peldelor.madridbus.TestSupport.await;
import static pe.peldelor.madridbus.TestSupport.granted;
import static pe.peldelor.madridbus.TestSupport.home;
import static pe.peldelor.madridbus.TestSupport.mapOf;
import static pe.peldelor.madridbus.TestSupport.text;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pe.peldelor.madridbus.net.BalanceTask;
import tree.query.ElementFinder;
import tree.query.Evaluator;

/** The screens and tasks that ask the EMT API and the card balance site. */
@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {

    /**
     * The card balance page: the web screen is expected to load exactly this address, and the form
     * task is sent to it.
     */
    private static final String BALANCE_URL = "https://tarjetatransportepublico.crtm.es/crtm-abonos/consultaSaldo.aspx";

    /**
     * Lists the marker titles in the order getMarkers returns them, so comparing with a List also
     * checks that order.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    @Test
    public void incidentsOfALine() throws Exception {
        // setup takes the activity through create, start and resume, so its views exist before the
        // click.
        Incidencias screen = Robolectric.buildActivity(Incidencias.class).setup().get();
        screen.findViewById(R.id.btnBuscar).performClick();
        // With the line field still empty the click only warns, so no token is needed yet.
        assertEquals("Debe ingresar el # de la línea de bus!", ShadowToast.getTextOfLatestToast());

        // Signs in only now, before the first search that reaches the API; home() clears
        // tokenAcceso first, so it waits for a fresh token.
        home();
        ((EditText) screen.findViewById(R.id.editText)).setText("27");
        screen.findViewById(R.id.btnBuscar).performClick();
        ListView list = screen.findViewById(R.id.incidenciasLV);
        // The count becomes 2 only once the task's result has reached the adapter.
        await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Desvío en Paseo del Prado", text(row, R.id.txt_idtitulo));
        assertEquals("Obras en Paseo del Prado", text(row, R.id.txt_descri));
        assertEquals("Desde el 01/12/2026", text(row, R.id.txt_fi));
        assertEquals("Hasta el 31/01/2027", text(row, R.id.txt_ff));
        assertEquals("Obras\nDesvío de itinerario", text(row, R.id.txt_causa));
    }

    @Test
    public void stopsNearAnAddress() throws Exception {
        // Signed in first, because the last click, the one that passes every check, leads to the
        // search.
        home();
        GeoParadasAlreedorDatos form = Robolectric.buildActivity(GeoParadasAlreedorDatos.class).setup().get();
        // Each click checks one field: the street first, then the number.
        form.findViewById(R.id.btnParadasCercanas).performClick();
        assertEquals("Debe ingresar el nombre de la calle/plaza", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editxtV_Direccion)).setText("calle de alcalá");
        form.findViewById(R.id.btnParadasCercanas).performClick();
        assertEquals("Debe ingresar el número de la calle/plaza", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editxtV_Numero)).setText("42");
        ((Spinner) form.findViewById(R.id.spnr_Direccion)).setSelection(5);
        // A Spinner reports a new selection through a posted callback, so the looper is idled
        // before the click that relies on it.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnParadasCercanas).performClick();

        // The form does not search by itself; it starts GeoParadaAlreedorDeMi, and building that
        // screen from the same intent hands it the form's extras.
        Intent search = shadowOf(form).getNextStartedActivity();
        assertEquals(GeoParadaAlreedorDeMi.class.getName(), search.getComponent().getClassName());
        ActivityController<GeoParadaAlreedorDeMi> controller = Robolectric.buildActivity(GeoParadaAlreedorDeMi.class, search).setup();
        // Until the permission is granted the screen only asks for it and shows this toast.
        assertEquals("No se han definido los permisos necesarios.", ShadowToast.getTextOfLatestToast());
        // With the permission granted the screen goes on to the search and fills the map.
        GeoParadaAlreedorDeMi map = granted(controller);
        GoogleMap shown = mapOf(map);
        // Within 500 m of Calle de Alcalá 42: Alcalá-Sevilla at 273 m, then Cibeles at 338 m.
        await(() -> shown.getMarkers().size() > 1);
        // Here the marker for the entered address comes first, before the stops; in the GPS test
        // the phone's marker comes last.
        assertEquals(List.of("Usted esta aquí", "Parada 3156 - Alcalá-Sevilla", "Parada 72 - Cibeles-Casa de América"),
                titles(shown));
        // Index 1 is the first stop after the address marker; its details are read from views
        // found through the screen's window.
        shown.clickMarker(shown.getMarkers().get(1));
        assertEquals("Parada 3156 - Alcalá-Sevilla", text(map.getWindow().getDecorView(), R.id.txt_1));
        // The second text joins the distance to the address with one line per bus, each naming the
        // end it runs to.
        assertEquals("A 273 metros de la dirección ingresada.\nBus(es):\n  - 5 con dirección a Puerta del Sol\n"
                + "  - 146 con dirección a Monte Carmelo\n", text(map.getWindow().getDecorView(), R.id.txt_2));
        // Only the latitude of the camera target is checked, to within 1e-9.
        assertEquals(40.41937, shown.getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void stopsNearThePhone() throws Exception {
        // Built before any sign-in and before a location is known; it asks for the permission at
        // once.
        ActivityController<GeoParadaAlreedorDeMIGPS> controller = Robolectric.buildActivity(GeoParadaAlreedorDeMIGPS.class).setup();
        assertEquals("No se han definido los permisos necesarios.", ShadowToast.getTextOfLatestToast());
        // The last known network location is placed before the permission is granted, so a
        // position is already there when the screen may read it.
        Location sol = new Location(LocationManager.NETWORK_PROVIDER);
        sol.setLatitude(40.4168);
        sol.setLongitude(-3.7038);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, sol);
        // The sign-in can come after the screen was created, since its search only starts once the
        // permission is granted.
        home();
        GoogleMap shown = mapOf(granted(controller));
        await(() -> shown.getMarkers().size() > 0);
        // Here the phone's own marker is added after the stops.
        assertEquals(List.of("Parada 1434 - Gran Vía-Callao", "Parada 3156 - Alcalá-Sevilla", "Usted esta aquí"),
                titles(shown));
        // The snippet of the phone's marker shows its latitude and longitude, separated by a
        // comma.
        assertEquals("40.4168, -3.7038", shown.getMarkers().get(2).getSnippet());
        assertEquals(-3.7038, shown.getCameraTarget().longitude, 1e-9);
    }

    @Test
    public void cardBalanceWebPage() {
        MainActivityTarjetaSaldoPorWeb page = Robolectric.buildActivity(MainActivityTarjetaSaldoPorWeb.class).setup().get();
        assertEquals(BALANCE_URL, shadowOf((WebView) page.findViewById(R.id.laWeb)).getLastLoadedUrl());

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the shadow reports no connection, so the page built next shows
        // the toast and loads nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        page = Robolectric.buildActivity(MainActivityTarjetaSaldoPorWeb.class).setup().get();
        assertEquals("No hay conectividad a internet!", ShadowToast.getTextOfLatestToast());
        // Null means the WebView was never asked to load any URL.
        assertNull(shadowOf((WebView) page.findViewById(R.id.laWeb)).getLastLoadedUrl());
    }

    @Test
    public void cardBalanceByForm() throws Exception {
        // A plain Activity serves as the context the task needs.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback, which may only capture effectively
        // final locals, pass its result back to the test.
        String[] got = new String[1];
        BalanceTask.BalanceCallback callback = new BalanceTask.BalanceCallback() {
            @Override
            public void onResult(String data) {
                got[0] = data;
            }

            @Override
            public void onNoResult() {
                got[0] = "no result";
            }
        };
        // The callback receives the answer page as HTML, which the assertion parses and searches
        // by element id.
        new BalanceTask(screen, callback).execute(BALANCE_URL, "001", "0012345678", "estado");
        await(() -> got[0] != null);
        assertEquals("15,50 €", ElementFinder.select(new Evaluator.IdEvaluator("ctl00_cntPh_lblSaldo"), Jsoup.parse(got[0])).toText());

        // Cleared before each run, or await would return at once with the previous answer.
        got[0] = null;
        new BalanceTask(screen, callback).execute(BALANCE_URL, "001", "999", "estado");
        await(() -> got[0] != null);
        // An unknown card still yields a page, so onResult is called and the message sits in the
        // error label.
        assertEquals("No existe la tarjeta 001 999",
                ElementFinder.select(new Evaluator.IdEvaluator("ctl00_cntPh_lblError"), Jsoup.parse(got[0])).toText());

        got[0] = null;
        // Port 1 on the same host: the request fails there, and the task calls onNoResult instead
        // of onResult.
        new BalanceTask(screen, callback).execute(BALANCE_URL.replace(".es/", ".es:1/"), "001", "0012345678", "estado");
        await(() -> got[0] != null);
        assertEquals("no result", got[0]);
    }
}
