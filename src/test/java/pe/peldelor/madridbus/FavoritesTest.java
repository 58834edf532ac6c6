/*
 * Robolectric tests of the favourites flow across the home screen, the arrivals screen and the
 * note screen ItemNota: the home search and menu, saving a stop with a note, editing it, and
 * deleting it from either screen. Notes go through the static ScrollingActivity.favoritesDb, which
 * each home screen opens anew in onCreate. The home list only shows changes after a pause and
 * resume, because onResume is where it takes a fresh cursor. Several steps wait with
 * TestSupport.await for work that ends off the main thread.
 */
package pe.peldelor.madridbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pe.peldelor.madridbus.TestSupport.await;
import static pe.peldelor.madridbus.TestSupport.home;
import static pe.peldelor.madridbus.TestSupport.next;
import static pe.peldelor.madridbus.TestSupport.text;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pe.peldelor.madridbus.entity.Note;

/** The home screen and the favourite stops with their notes. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private static ListView favourites(ActivityController<ScrollingActivity> home) {
        return home.get().findViewById(R.id.listaFavoritos);
    }

    /** A search for stop from the home screen, opened with its arrivals loaded. */
    private static MainActivity arrivalsOf(ScrollingActivity home, String stop) throws InterruptedException {
        ((EditText) home.findViewById(R.id.txtParada)).setText(stop);
        home.findViewById(R.id.btnBuscarParada).performClick();
        return loaded(next(home, MainActivity.class));
    }

    /**
     * Waits for the arrivals list to fill, so menu actions afterwards run on a screen whose load
     * has finished.
     */
    private static MainActivity loaded(MainActivity main) throws InterruptedException {
        ListView arrivals = main.findViewById(R.id.miListView);
        await(() -> arrivals.getAdapter().getCount() > 0);
        return main;
    }

    /** The home screen with one saved note, for stop 72. */
    private static ActivityController<ScrollingActivity> homeWithNote() throws InterruptedException {
        // Inserts straight into the shared database, bypassing the note screen; the pause and
        // resume make the home list show it, since only onResume gives the list a fresh cursor.
        ActivityController<ScrollingActivity> home = home();
        ScrollingActivity.favoritesDb.insertNote(new Note("Trabajo", "El 27", "72"));
        home.pause().resume();
        return home;
    }

    /** A long press on the first favourite opens its note. */
    private static ItemNota openFirstNote(ActivityController<ScrollingActivity> home) {
        ListView list = favourites(home);
        // Calls the listener directly with the adapter's item id, which is the note's _id as a
        // real long press would pass it; the home screen hands it to ItemNota as notaNuevaOvieja.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0));
        return next(home.get(), ItemNota.class);
    }

    /**
     * Presses the positive button of the latest dialog, which the delete tests expect to be the
     * confirmation just shown.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void launcherOpensHomeWithSearchAndMenu() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pe.peldelor.madridbus");
        assertEquals(ScrollingActivity.class.getName(), launch.getComponent().getClassName());
        ScrollingActivity home = Robolectric.buildActivity(ScrollingActivity.class, launch).setup().get();
        home.findViewById(R.id.btnBuscarParada).performClick();
        // An empty field only shows a toast; nothing is started.
        assertEquals("Debe ingresar el # de la parada!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(R.id.txtParada)).setText(" 72 ");
        // The spaces are trimmed, and a stop with no saved note opens with a null idNota and
        // yaFavorito 0.
        home.findViewById(R.id.btnBuscarParada).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("72", search.getStringExtra("idParada"));
        assertNull(search.getStringExtra("idNota"));
        assertEquals(0, search.getIntExtra("yaFavorito", -1));

        // Items and the screens they open are paired by index; clickMenuItem returns true because
        // the activity handles each item.
        int[] items = {R.id.action_incidencias, R.id.action_paradas_direccion, R.id.action_paradas_gps, R.id.action_saldo};
        Class<?>[] screens = {Incidencias.class, GeoParadasAlreedorDatos.class, GeoParadaAlreedorDeMIGPS.class,
                MainActivityTarjetaSaldoPorWeb.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void saveStopAsFavouriteWithNote() throws Exception {
        ActivityController<ScrollingActivity> home = home();
        MainActivity main = arrivalsOf(home.get(), "72");
        shadowOf(main).clickMenuItem(R.id.action_grabar_paradas);
        ItemNota note = next(main, ItemNota.class);
        TextInputEditText title = note.findViewById(R.id.elTitulo);
        TextInputEditText body = note.findViewById(R.id.elContenido);

        // Saving with both fields empty marks each with an error and keeps the screen open.
        note.findViewById(R.id.fab).performClick();
        assertNotNull(title.getError());
        assertNotNull(body.getError());
        assertFalse(note.isFinishing());

        title.setText("Trabajo");
        body.setText("El 27 hacia Castilla");
        note.findViewById(R.id.fab).performClick();
        assertEquals("Se guardo nueva parada", ShadowToast.getTextOfLatestToast());
        assertTrue(note.isFinishing());

        // Reloads the home list so it shows the new note.
        home.pause().resume();
        ListView list = favourites(home);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("72", text(row, R.id.id_pk));
        assertEquals("Trabajo", text(row, R.id.titulo));
        assertEquals("El 27 hacia Castilla", text(row, R.id.descrip));

        // Searched again, the stop opens as a favourite; a second new note for it is refused.
        ((EditText) home.get().findViewById(R.id.txtParada)).setText("72");
        home.get().findViewById(R.id.btnBuscarParada).performClick();
        Intent search = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(1, search.getIntExtra("yaFavorito", 0));
        // The saved note's _id, the list's item id, is passed on so the arrivals screen knows
        // which note it may delete.
        assertEquals(String.valueOf(list.getAdapter().getItemId(0)), search.getStringExtra("idNota"));
        Intent newNote = new Intent(home.get(), ItemNota.class).putExtra("idParada", "72").putExtra("notaNuevaOvieja", "0");
        ItemNota again = Robolectric.buildActivity(ItemNota.class, newNote).setup().get();
        ((TextInputEditText) again.findViewById(R.id.elTitulo)).setText("Otra");
        ((TextInputEditText) again.findViewById(R.id.elContenido)).setText("Otra");
        again.findViewById(R.id.fab).performClick();
        assertEquals("Error al agregar nueva parada", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void editNoteOfFavourite() throws Exception {
        ActivityController<ScrollingActivity> home = homeWithNote();
        ItemNota note = openFirstNote(home);
        // The title is built from the stop number of the long-pressed row, and the up arrow is
        // shown.
        assertEquals("Parada 72", note.getTitle().toString());
        assertTrue((note.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        TextInputEditText title = note.findViewById(R.id.elTitulo);
        // The fields are filled asynchronously, so the title stays empty until the load ends.
        await(() -> title.length() > 0);
        assertEquals("Trabajo", title.getText().toString());
        assertEquals("El 27", text(note.getWindow().getDecorView(), R.id.elContenido));

        title.setText("Casa");
        shadowOf(note).clickMenuItem(R.id.accion_grabar);
        // The save completes asynchronously, so the test waits for the screen to finish before
        // reading the toast.
        await(note::isFinishing);
        assertEquals("Exito al guardar nota", ShadowToast.getTextOfLatestToast());
        home.pause().resume();
        ListView list = favourites(home);
        assertEquals("Casa", text(list.getAdapter().getView(0, null, list), R.id.titulo));

        // The up arrow closes the note screen.
        ItemNota again = openFirstNote(home);
        assertTrue(shadowOf(again).clickMenuItem(android.R.id.home));
        assertTrue(again.isFinishing());
    }

    @Test
    public void deleteFavouriteFromItsNote() throws Exception {
        ActivityController<ScrollingActivity> home = homeWithNote();
        ItemNota note = openFirstNote(home);
        // Delete asks first; after confirming, the screen closes once the note is gone.
        shadowOf(note).clickMenuItem(R.id.accion_delete);
        confirm();
        await(note::isFinishing);
        assertEquals("Se eliminó la nota", ShadowToast.getTextOfLatestToast());
        home.pause().resume();
        assertEquals(0, favourites(home).getAdapter().getCount());

        // A note screen opened with "0" has no saved note, so delete just shows a toast.
        Intent newNote = new Intent(home.get(), ItemNota.class).putExtra("idParada", "72").putExtra("notaNuevaOvieja", "0");
        ItemNota fresh = Robolectric.buildActivity(ItemNota.class, newNote).setup().get();
        shadowOf(fresh).clickMenuItem(R.id.accion_delete);
        assertEquals("No hay nada qué eliminar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteFavouriteFromItsArrivals() throws Exception {
        ActivityController<ScrollingActivity> home = homeWithNote();
        ListView list = favourites(home);
        // A plain click on the favourite passes its item id, so the arrivals screen opens knowing
        // the note and offers to delete it.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        MainActivity main = loaded(next(home.get(), MainActivity.class));
        shadowOf(main).clickMenuItem(R.id.action_borrar_paradas);
        confirm();
        await(main::isFinishing);
        assertEquals("Se eliminó la nota", ShadowToast.getTextOfLatestToast());
        home.pause().resume();
        // list still refers to the home screen's ListView, whose adapter took the new, empty
        // cursor on resume.
        assertEquals(0, list.getAdapter().getCount());

        // Opened as a favourite but without its note, the stop can't be deleted.
        Intent noNote = new Intent(home.get(), MainActivity.class).putExtra("idParada", "72").putExtra("yaFavorito", 1);
        MainActivity other = loaded(Robolectric.buildActivity(MainActivity.class, noNote).setup().get());
        shadowOf(other).clickMenuItem(R.id.action_borrar_paradas);
        assertEquals("No puede eliminar una parada que aún no ha grabado", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
    }
}
