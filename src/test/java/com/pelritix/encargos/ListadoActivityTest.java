/*
 * Checks that each listing from the main screen shows exactly the right orders. Six orders are
 * stored, each with a different mix of expected date and status flags. Each listing button is then
 * pressed, and the ids in the resulting ListadoActivity rows are compared with the expected ones,
 * in order. The test also checks the toast shown for an empty listing, and that tapping a row
 * opens EncargoDetail for that order.
 */
package com.pelritix.encargos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListadoActivityTest {

    /** Guarda un encargo con su fecha prevista y sus estados terminado, notificado, entregado, pagado. */
    private static int encargo(String cliente, String prevista, String... estados) {
        // The states must come as exactly four strings; fewer would make the array access throw.
        EncargoRepo repo = new EncargoRepo(RuntimeEnvironment.getApplication());
        int id = Utiles.guardado(cliente, "600");
        Encargo encargo = repo.getEncargoById(id);
        encargo.fecha_prevista = prevista;
        encargo.terminado = estados[0];
        encargo.notificado = estados[1];
        encargo.entregado = estados[2];
        encargo.pagado = estados[3];
        repo.update(encargo);
        return id;
    }

    private static List<String> listado(MainActivity main, int boton) {
        // The toast log is reset on every call, so a later check sees only this listing's toast.
        ShadowToast.reset();
        Utiles.pulsar(main, boton);
        ListadoActivity listado = Utiles.abrir(main, ListadoActivity.class);
        List<String> ids = new ArrayList<>();
        ListAdapter filas = listado.getListAdapter();
        // A listing with no adapter is read as empty rather than failing.
        for (int i = 0; filas != null && i < filas.getCount(); i++) {
            ids.add(((Map<?, ?>) filas.getItem(i)).get("id").toString());
        }
        return ids;
    }

    private static List<String> ids(int... ids) {
        List<String> lista = new ArrayList<>();
        for (int id : ids) {
            lista.add(String.valueOf(id));
        }
        return lista;
    }

    @Test
    public void cadaListadoMuestraSusEncargosYUnaFilaAbreElEncargo() {
        Utiles.permisos();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no orders stored, the listing is empty and a no-orders toast is shown.
        assertEquals(ids(), listado(main, R.id.btnEntregadosNoPagados));
        assertEquals(main.getString(R.string.no_encargos_categoria), ShadowToast.getTextOfLatestToast());

        // Expected dates are either far in the future or far in the past, so lateness does not
        // depend on the day the test runs.
        int enPlazo = encargo("A", "2099-01-01", "false", "false", "false", "false");
        int atrasado = encargo("B", "2000-01-01", "false", "false", "false", "false");
        int terminado = encargo("C", "2099-01-01", "true", "false", "false", "false");
        int notificado = encargo("D", "2099-01-01", "true", "true", "false", "false");
        int sinPagar = encargo("E", "2000-01-01", "true", "true", "true", "false");
        int cerrado = encargo("F", "2000-01-01", "true", "true", "true", "true");

        assertEquals(ids(enPlazo, atrasado, terminado, notificado, sinPagar, cerrado), listado(main, R.id.btnGetAll));
        // Only unfinished orders are listed, with the earlier expected date first.
        assertEquals(ids(atrasado, enPlazo), listado(main, R.id.btnEnEjecucion));
        // Only unfinished orders whose expected date has passed are listed.
        assertEquals(ids(atrasado), listado(main, R.id.btnEnEjecucionFueraPlazo));
        // Finished orders are listed only while not yet delivered, whether or not they were
        // notified.
        assertEquals(ids(terminado, notificado), listado(main, R.id.btnTerminados));
        assertEquals(ids(notificado), listado(main, R.id.btnTerminadosNotificados));
        // Only delivered orders that are still unpaid are listed.
        assertEquals(ids(sinPagar), listado(main, R.id.btnEntregadosNoPagados));
        // None of the non-empty listings showed a toast.
        assertNull(ShadowToast.getLatestToast());

        Utiles.pulsar(main, R.id.btnTerminadosNotificados);
        ListadoActivity listado = Utiles.abrir(main, ListadoActivity.class);
        ListView lista = listado.getListView();
        // Tapping the first row of the notified listing must open EncargoDetail, with that order's
        // id in encargo_Id.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        Intent abierto = shadowOf(listado).getNextStartedActivity();
        assertEquals(EncargoDetail.class.getName(), abierto.getComponent().getClassName());
        assertEquals(notificado, abierto.getIntExtra("encargo_Id", 0));
    }
}
