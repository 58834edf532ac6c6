/*
 * Checks GeoParada showing a single stop passed in its intent, then calls the adapters, the map
 * catalogue and the id search on parsed pages directly, without any network. The map test starts
 * the screen with its extras, grants the location permission through granted, then checks the
 * marker, the camera and the texts shown when the marker is clicked.
 */
package pe.peldelor.madridbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pe.peldelor.madridbus.TestSupport.granted;
import static pe.peldelor.madridbus.TestSupport.mapOf;
import static pe.peldelor.madridbus.TestSupport.text;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pe.peldelor.madridbus.adapter.InfoGridAdapter;
import pe.peldelor.madridbus.adapter.StopListAdapter;
import pe.peldelor.madridbus.model.MapCatalog;
import pe.peldelor.madridbus.model.TransitData;
import tree.query.ElementFinder;
import tree.query.ElementList;
import tree.query.Evaluator;

/** One stop on a map, and the public calls that other code makes. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * A GeoJSON point, which lists longitude before latitude; the tests below expect latitude
     * 40.41937 and longitude -3.69213 from it.
     */
    private static final String CIBELES = "{\"type\":\"Point\",\"coordinates\":[-3.69213,40.41937]}";

    /**
     * Robolectric's application, used as the context for intents, adapters and views.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void oneStopOnAMap() {
        Intent intent = new Intent(app, GeoParada.class).putExtra("idParada", "72").putExtra("geoLoca", CIBELES)
                .putExtra("direc", "Plaza de Cibeles").putExtra("buses", "[\"27\",\"5\"]");
        ActivityController<GeoParada> controller = Robolectric.buildActivity(GeoParada.class, intent).setup();
        assertEquals("No se han definido los permisos necesarios.", ShadowToast.getTextOfLatestToast());
        // Until the permission is granted the map holds no marker.
        assertTrue(mapOf(controller.get()).getMarkers().isEmpty());

        // The user grants the permission that the screen asked for.
        GeoParada screen = granted(controller);
        GoogleMap map = mapOf(screen);
        // A single marker, placed at the stop's coordinates.
        assertEquals(1, map.getMarkers().size());
        Marker stop = map.getMarkers().get(0);
        assertEquals(40.41937, stop.getPosition().latitude, 1e-9);
        assertEquals(-3.69213, stop.getPosition().longitude, 1e-9);
        assertEquals(40.41937, map.getCameraTarget().latitude, 1e-9);
        map.clickMarker(stop);
        assertEquals("Parada 72", text(screen.getWindow().getDecorView(), R.id.txt_1));
        // The buses extra, a JSON array, is shown with its items joined by commas.
        assertEquals("En Plaza de Cibeles\nBus(es):\n27,5", text(screen.getWindow().getDecorView(), R.id.txt_2));
    }

    @Test
    public void findsElementsByIdWithinTheGivenTree() {
        Document page = Jsoup.parse("<div id='a'><p id='x'>uno</p><div id='b'><span id='x'>dos</span></div></div>"
                + "<p id='x'>tres</p><p id='X'>cuatro</p>");
        // Three elements have id x, one of them nested inside div b; the one with id X is left
        // out, so ids are compared case-sensitively, and matches come in document order.
        ElementList found = ElementFinder.select(new Evaluator.IdEvaluator("x"), page);
        assertEquals("uno\ndos\ntres", found.toText());
        // The walk starts at the given element, tests it too, and never leaves it for its siblings.
        assertEquals("uno", ElementFinder.select(new Evaluator.IdEvaluator("x"), page.getElementById("a").child(0)).toText());
        assertEquals("dos", ElementFinder.select(new Evaluator.IdEvaluator("b"), page.getElementById("b")).toText());
        // No match gives an empty list, not null.
        assertTrue(ElementFinder.select(new Evaluator.IdEvaluator("none"), page).isEmpty());

        ElementList copy = found.clone();
        // The clone holds different element objects that carry the same text.
        assertNotSame(found.get(0), copy.get(0));
        assertEquals(found.toText(), copy.toText());
    }

    @Test
    public void stopRows() throws Exception {
        List<TransitData> stops = new ArrayList<>();
        // Here the third argument is the text shown after "Dirección".
        stops.add(new TransitData("72", "Cibeles-Casa de América", "Plaza de Cibeles", new JSONArray("[\"27\",\"5\"]"), CIBELES));
        View row = new StopListAdapter(app, R.layout.fila_recorridos_bus, stops).getView(0, null, new ListView(app));
        assertEquals("Parada: 72", text(row, R.id.txt_idParada));
        assertEquals("Nombre: Cibeles-Casa de América", text(row, R.id.txt_nombre));
        assertEquals("Dirección: Plaza de Cibeles", text(row, R.id.txt_direccion));
        // The lines array is shown joined by commas, with no spaces.
        assertEquals("Correspondencia con líneas: 27,5", text(row, R.id.txt_otras_lineas));
        // The coordinates appear in GeoJSON order, longitude first.
        assertEquals("-3.69213,40.41937", text(row, R.id.txt_geo));
    }

    @Test
    public void mapCatalogueGrid() {
        InfoGridAdapter adapter = new InfoGridAdapter(app, MapCatalog.getMetroMaps());
        // The metro catalogue holds four maps.
        assertEquals(4, adapter.getCount());
        GridView grid = new GridView(app);
        View cell = adapter.getView(0, null, grid);
        assertEquals("Mapa de metro", text(cell, R.id.nombre));
        assertEquals("esquemático", text(cell, R.id.descripcion));

        // A view passed back for reuse is returned as the same object, refilled with the item at
        // index 3.
        assertSame(cell, adapter.getView(3, cell, grid));
        assertEquals("Mapa Metro Ligero", text(cell, R.id.nombre));
        assertEquals("Mapa de cercanías", new InfoGridAdapter(app, MapCatalog.getCercaniasMaps()).getItem(0).getName());
    }
}
