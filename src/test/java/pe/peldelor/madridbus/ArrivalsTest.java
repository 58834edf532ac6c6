/*
 * Robolectric tests of the arrivals screen, MainActivity, reached by a home-screen search or
 * started directly for stop 72, and of the route map viewer its rows open. The arrivals come from
 * tasks off the main thread, so checks first wait with TestSupport.await. MainActivity.tokenAcceso
 * is static, so a value one test sets is what the screens it starts read.
 */
package pe.peldelor.madridbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pe.peldelor.madridbus.TestSupport.await;
import static pe.peldelor.madridbus.TestSupport.home;
import static pe.peldelor.madridbus.TestSupport.next;
import static pe.peldelor.madridbus.TestSupport.text;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The arrivals at a stop, and the route maps of their lines. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalsTest {

    /**
     * Only idParada is set, so the screen starts with no note id and no yaFavorito value.
     */
    private static MainActivity stop72() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("idParada", "72");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ListView arrivals(MainActivity main) {
        return main.findViewById(R.id.miListView);
    }

    @Test
    public void searchedStopListsItsArrivalsAndRefreshes() throws Exception {
        ScrollingActivity home = home().get();
        ((EditText) home.findViewById(R.id.txtParada)).setText("72");
        home.findViewById(R.id.btnBuscarParada).performClick();
        MainActivity main = next(home, MainActivity.class);
        assertEquals("Llegadas en parada: 72", main.getTitle().toString());
        ListView list = arrivals(main);
        // The adapter is empty until the arrivals task ends, so reading rows earlier finds none.
        await(() -> list.getAdapter().getCount() > 0);

        // Stop 72 of stubs/server/emt-data.txt: the next two buses of each of its four lines.
        Map<String, String> ends = new HashMap<>();
        // Each of the eight rows must show minutes up to 20 or the text "+20"; past20 records that
        // at least one row used the text.
        boolean past20 = false;
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Keyed by line, so the two rows of a line leave one destination each, the later
            // row's.
            ends.put(text(row, R.id.txtlineId), text(row, R.id.txtdestination));
            String minutes = text(row, R.id.txtbusTimeLeft);
            past20 |= minutes.equals("+20");
            assertTrue(minutes, minutes.equals("+20") || Integer.parseInt(minutes) <= 20);
        }
        assertEquals(Map.of("27", "Plaza de Castilla", "5", "Estación de Chamartín", "146", "Callao", "N16", "Pitis"), ends);
        // Line N16 passes every 22 minutes, so its second bus is shown as "+20".
        assertTrue(past20);
        View screen = main.getWindow().getDecorView();
        assertTrue(text(screen, R.id.txtTiempoGet).matches("Obtenido a las \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(main.getString(R.string.mensajeTXT), text(screen, R.id.txtMensajeDescargar));

        // Clearing the timestamp makes the await below pass only once the refresh writes a new
        // one; left as it was, the wait would pass at once.
        main.<TextView>findViewById(R.id.txtTiempoGet).setText("");
        main.findViewById(R.id.btnBuscar).performClick();
        await(() -> text(screen, R.id.txtTiempoGet).length() > 0);
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void expiredTokenIsRenewedForTheNextSearch() throws Exception {
        // A token the server refuses: the first load ends with the toast and empty list below, and
        // the await holds until the static field is replaced by a new token.
        MainActivity.tokenAcceso = "caducado";
        MainActivity main = stop72();
        await(() -> !MainActivity.tokenAcceso.equals("caducado"));
        assertEquals("La parada no existe o el Token a expirado ( de ser asi; espere unos segundos y vuelva a buscar",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, arrivals(main).getAdapter().getCount());

        main.findViewById(R.id.btnBuscar).performClick();
        await(() -> arrivals(main).getAdapter().getCount() > 0);
    }

    @Test
    public void offlineSendsNoRequest() {
        // A null active network makes the app see no connection; only toasts appear and no
        // progress dialog opens, so no request began.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = stop72();
        main.findViewById(R.id.btnBuscar).performClick();
        assertEquals("No hay conectividad a internet!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        // ArrivalsTask shows a progress dialog whenever it starts.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void arrivalRowOpensRouteMapsOfItsLine() throws Exception {
        home();
        MainActivity main = stop72();
        ListView list = arrivals(main);
        await(() -> list.getAdapter().getCount() > 0);
        String line = text(list.getAdapter().getView(0, null, list), R.id.txtlineId);

        // Each row: the button's label, the letter that ends the map file name, and the viewer's
        // title; Ida is the negative button, Vuelta the positive.
        String[][] routes = {{"Ida", "A", "Ruta de Ida"}, {"Vuelta", "B", "Ruta de vuelta"}};
        for (String[] route : routes) {
            // Clicking the first row each round reopens the direction dialog.
            list.performItemClick(null, 0, 0);
            AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
            int button = route[0].equals("Ida") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE;
            assertEquals(route[0], choose.getButton(button).getText().toString());
            choose.getButton(button).performClick();
            // Runs what the click posted to the main looper, so the viewer's start is recorded
            // before next reads it.
            shadowOf(Looper.getMainLooper()).idle();
            VisorRutaBus visor = next(main, VisorRutaBus.class);
            assertEquals(route[2], visor.getTitle().toString());
            assertEquals("https://www.emtmadrid.es/data/mapasLineas/linea" + line + route[1] + ".png",
                    shadowOf((WebView) visor.findViewById(R.id.laWeb)).getLastLoadedUrl());
        }
    }
}
