/*
 * Tests the managmentBbdd screen. Erase needs a date from the calendar and a confirmation, and
 * removes only orders that are delivered and paid and were received before that date. Export
 * copies the database into an Encargos folder on external storage and never overwrites an earlier
 * copy. Import replaces the data from a chosen file, and a file that is not such a database is
 * refused with the data left unchanged. An older database version leads to empty, rebuilt tables.
 * Each test starts with permissions granted, storage mounted, a repository and the screen.
 */
package com.pelritix.encargos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class managmentBbddTest {

    private managmentBbdd pantalla;
    private EncargoRepo repo;

    @Before
    public void arrancar() {
        Utiles.permisos();
        // Reports external storage as mounted so that export and import can use it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        repo = new EncargoRepo(RuntimeEnvironment.getApplication());
        pantalla = Robolectric.setupActivity(managmentBbdd.class);
    }

    /**
     * Inserts through Utiles.guardado, which sets a fixed reception date, then overwrites the date
     * and the delivered and paid flags.
     */
    private int encargo(String cliente, String recepcion, String entregado, String pagado) {
        Encargo encargo = repo.getEncargoById(Utiles.guardado(cliente, "600"));
        encargo.fecha_recepcion = recepcion;
        encargo.entregado = entregado;
        encargo.pagado = pagado;
        repo.update(encargo);
        return encargo.encargo_ID;
    }

    private List<String> clientes() {
        List<String> clientes = new ArrayList<>();
        for (HashMap<String, String> fila : repo.getEncargoList(0)) {
            // Each list row's cliente text carries something before two spaces; the greedy .*
            // removes everything up to the last double space.
            clientes.add(fila.get("cliente").replaceFirst(".*  ", ""));
        }
        return clientes;
    }

    /** Elige la fecha en el calendario que abre la pantalla. */
    private void elegirFecha(String fecha) {
        Utiles.pulsar(pantalla, R.id.btnBbddCalendar);
        // The calendar is started for a result; the chosen date is returned in the fechap extra.
        Intent pedido = shadowOf(pantalla).getNextStartedActivityForResult().intent;
        assertEquals(CalendarioActivity.class.getName(), pedido.getComponent().getClassName());
        shadowOf(pantalla).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("fechap", fecha));
    }

    private void responder(int boton) {
        Utiles.pulsar(pantalla, R.id.btnBbddErase);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        dialogo.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Import opens a chooser, and the chosen file's URI comes back as the result's data.
     */
    private void importar(Uri fichero) {
        Utiles.pulsar(pantalla, R.id.btnBbddImport);
        Intent eleccion = shadowOf(pantalla).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, eleccion.getAction());
        shadowOf(pantalla).receiveResult(eleccion, Activity.RESULT_OK, new Intent().setData(fichero));
    }

    /** El selector de archivos del anfitrión: da los de la carpeta Encargos por content://. */
    public static class Archivos extends Utiles.Proveedor {
        @Override public ParcelFileDescriptor openFile(Uri uri, String modo) throws FileNotFoundException {
            File fichero = new File(Environment.getExternalStorageDirectory(), "Encargos/" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(fichero, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void borrarPideFechaYConfirmacionYSoloBorraLosCerradosAnteriores() {
        // Only "Cerrado viejo" is delivered, paid and received before 2026-12-10.
        encargo("Cerrado viejo", "2026-12-01 10:00", "true", "true");
        encargo("Sin pagar", "2026-12-01 10:00", "true", "false");
        encargo("Cerrado nuevo", "2026-12-20 10:00", "true", "true");

        // Erase without a chosen date shows no dialog.
        Utiles.pulsar(pantalla, R.id.btnBbddErase);
        assertNull(ShadowDialog.getLatestDialog());

        elegirFecha("2026-12-10");
        shadowOf(pantalla).clickMenuItem(R.id.menu_impresora);
        // A cancelled result with no data from another request arrives in between; the later erase
        // must still use the chosen date.
        shadowOf(pantalla).receiveResult(shadowOf(pantalla).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // Answering no keeps all three orders.
        responder(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, clientes().size());

        responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Sin pagar", "Cerrado nuevo"), clientes());
        assertEquals(pantalla.getString(R.string.borrado_encargos_completados_anteriores_fecha), ShadowToast.getTextOfLatestToast());

        // The later date also removes "Cerrado nuevo"; "Sin pagar" stays because it is unpaid.
        elegirFecha("2026-12-25");
        responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Sin pagar"), clientes());
    }

    @Test
    public void exportarNoSobrescribeEImportarRestauraYRechazaLoQueNoEsSuBaseDeDatos() throws Exception {
        encargo("Luis", "2026-12-01 10:00", "false", "false");
        Utiles.pulsar(pantalla, R.id.btnBbddExport);
        // The second export must not overwrite the first; it is written as encargo_backup(1).db,
        // and the toast names that file.
        Utiles.pulsar(pantalla, R.id.btnBbddExport);
        File carpeta = new File(Environment.getExternalStorageDirectory(), "Encargos");
        File copia = new File(carpeta, "encargo_backup.db");
        assertTrue(copia.exists());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("encargo_backup(1).db"));
        assertTrue(new File(carpeta, "encargo_backup(1).db").exists());

        encargo("Ana", "2026-12-02 10:00", "false", "false");
        // Registers Archivos under the authority "archivos" so the content URI below resolves.
        Robolectric.setupContentProvider(Archivos.class, "archivos");
        // The first backup holds only Luis, so Ana, added afterwards, disappears on import.
        importar(Uri.parse("content://archivos/documento/encargo_backup.db"));
        assertEquals(pantalla.getString(R.string.bbdd_import_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Luis"), clientes());

        File ajeno = new File(carpeta, "notas.db");
        Files.write(ajeno.toPath(), "Esto no es una base de datos de encargos".getBytes());
        // A text file is refused. The data stays as it was, and the database still accepts new
        // orders afterwards.
        importar(Uri.fromFile(ajeno));
        assertFalse(pantalla.getString(R.string.bbdd_import_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Luis"), clientes());
        encargo("Eva", "2026-12-03 10:00", "false", "false");
        assertEquals(List.of("Luis", "Eva"), clientes());
    }

    @Test
    public void alActualizarDesdeUnaVersionAnteriorSeRehacenLasTablas() {
        encargo("Luis", "2026-12-01 10:00", "false", "false");
        // Opens the database file directly and writes an older version number into it. The next
        // access through repo then finds no rows, because the tables were rebuilt.
        SQLiteDatabase anterior = SQLiteDatabase.openDatabase(
                pantalla.getDatabasePath("encargo.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        anterior.setVersion(23022000);
        anterior.close();

        assertEquals(List.of(), clientes());
        encargo("Eva", "2026-12-03 10:00", "false", "false");
        assertEquals(List.of("Eva"), clientes());
    }
}
