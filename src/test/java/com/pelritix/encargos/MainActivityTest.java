/*
 * Covers the main screen: the first-run dialog and the template files, each menu entry and the
 * screen it opens, and the CSV export. Every test except the first-run one calls Utiles.permisos()
 * before starting MainActivity, and stored orders come from Utiles.guardado. Opened screens and
 * toasts are read from Robolectric's shadows.
 */
package com.pelritix.encargos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void primeraVezPreguntaPorLaAyudaYEscribeLasPlantillas() {
        // Without the Utiles.permisos() call the other tests make, the first-run behaviour is what
        // runs here.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertTrue(new File(main.getFilesDir(), "sms_template.txt").exists());
        assertTrue(new File(main.getFilesDir(), "epson_printer_template.txt").exists());

        // The permission request made at startup must use this request code.
        assertEquals(123456, shadowOf(main).getLastRequestedPermission().requestCode);

        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ayuda = shadowOf(main).getNextStartedActivity();
        // Started intents are taken in order, and those without an explicit component are skipped
        // until the Help screen is found.
        while (ayuda.getComponent() == null) {
            ayuda = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Help.class.getName(), ayuda.getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void elMenuAbreCadaPantallaYAcercaDeMuestraLaVersion() {
        Utiles.permisos();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Each row holds a menu item, the screen it must start, and an optional extra key with its
        // value.
        Object[][] opciones = {
                {R.id.menu_sms, SmsMessageEncargos.class, "llama", "sms"},
                {R.id.menu_impresion, SmsMessageEncargos.class, "llama", "epson_printer"},
                {R.id.menu_bbdd, managmentBbdd.class, null, null},
                {R.id.menu_impresora, SelectEpson.class, null, null},
                {R.id.menu_tipo_encargo, RecursoActivity.class, "Tabla", "Tipos_Encargo"},
                {R.id.menu_tipo_recepcionistas, RecursoActivity.class, "Tabla", "Recepcionistas"},
                {R.id.menu_tipo_responsables, RecursoActivity.class, "Tabla", "Responsables"},
                {R.id.ayuda, Help.class, null, null},
                {R.id.action_help, Help.class, null, null}};
        for (Object[] opcion : opciones) {
            // clickMenuItem returns true only if the activity handled the item.
            assertTrue(shadowOf(main).clickMenuItem((Integer) opcion[0]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) opcion[1]).getName(), intent.getComponent().getClassName());
            if (opcion[2] != null) {
                assertEquals(opcion[3], intent.getStringExtra((String) opcion[2]));
            }
            // Each target screen is also built with the intent it received, and must come up
            // visible.
            Activity pantalla = Robolectric.buildActivity((Class<Activity>) opcion[1], intent).setup().get();
            assertTrue(pantalla.getWindow().getDecorView().isShown());
        }

        shadowOf(main).clickMenuItem(R.id.acerca_de);
        assertEquals(main.getString(R.string.version_aplicacion), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void csvExportaTodosLosEncargosSinSobrescribir() throws Exception {
        Utiles.permisos();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int luis = Utiles.guardado("Luis", "600111222");
        Utiles.guardado("Gil; Ana", "611222333");

        // Exporting twice must leave the first file alone and write a second file under a numbered
        // name.
        Utiles.pulsar(main, R.id.btnCsv);
        Utiles.pulsar(main, R.id.btnCsv);
        File carpeta = new File(Environment.getExternalStorageDirectory(), "Encargos");
        List<String> lineas = Files.readAllLines(new File(carpeta, "encargos.csv").toPath());
        // The file holds one header line and one row per stored order.
        assertEquals(3, lineas.size());
        assertTrue(lineas.get(0).startsWith("id;fecha_recepcion;cliente;telefono;"));
        assertEquals(luis + ";2026-12-01 10:00;Luis;600111222;;;;;false;;false;;false;;false;;;9999-12-31", lineas.get(1));
        // A name that contains the separator is written in quotes.
        assertTrue(lineas.get(2), lineas.get(2).contains(";\"Gil; Ana\";611222333;"));
        assertEquals(lineas, Files.readAllLines(new File(carpeta, "encargos(1).csv").toPath()));
        // The toast names the file that was just written, which is the numbered one.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("encargos(1).csv"));
    }
}
