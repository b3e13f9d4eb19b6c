/*
 * Walks the help screens in order. Next must step through every topic, and on each step the
 * configure button must open that topic's screen with the right extra. On the printer step, the
 * test also saves an address through SelectEpson and checks that epson_target holds it. The walk
 * then goes back to the start and checks the buttons at both ends, and finally checks that
 * continue opens MainActivity.
 */
package com.pelritix.encargos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private static String titulo(Help ayuda) {
        // The topic title is taken as the help text's second line.
        return ((TextView) ayuda.findViewById(R.id.textHelp)).getText().toString().split("\n")[1];
    }

    @Test
    public void losPasosSeRecorrenYCadaUnoAbreSuPantalla() {
        Utiles.permisos();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.ayuda);
        Help ayuda = Utiles.abrir(main, Help.class);
        assertEquals(main.getString(R.string.help_main_title), titulo(ayuda));

        // Each row holds the expected title string, the screen that configure opens, and an
        // optional extra key with its value; null means no extra to check.
        Object[][] pasos = {
                {R.string.help_order_type_title, RecursoActivity.class, "Tabla", "Tipos_Encargo"},
                {R.string.help_received_title, RecursoActivity.class, "Tabla", "Recepcionistas"},
                {R.string.help_doers_title, RecursoActivity.class, "Tabla", "Responsables"},
                {R.string.help_printer_title, SelectEpson.class, null, null},
                {R.string.help_receipt_title, SmsMessageEncargos.class, "llama", "epson_printer"},
                {R.string.help_sms_title, SmsMessageEncargos.class, "llama", "sms"},
                {R.string.help_bbdd_title, managmentBbdd.class, null, null},
                {R.string.help_ppal_title, MainActivity.class, null, null},
                {R.string.help_order_detail_title, EncargoDetail.class, null, null}};
        for (Object[] paso : pasos) {
            Utiles.pulsar(ayuda, R.id.btnHelpSiguiente);
            assertEquals(main.getString((Integer) paso[0]), titulo(ayuda));
            Utiles.pulsar(ayuda, R.id.btnHelpConfigurar);
            Intent pantalla = shadowOf(ayuda).getNextStartedActivity();
            assertEquals(((Class<?>) paso[1]).getName(), pantalla.getComponent().getClassName());
            if (paso[2] != null) {
                assertEquals(paso[3], pantalla.getStringExtra((String) paso[2]));
            }
            // Confirming in SelectEpson commits the address under epson_target in the shared
            // preference file, which is read back here through the main activity.
            if (paso[1] == SelectEpson.class) {
                SelectEpson eleccion = Robolectric.buildActivity(SelectEpson.class, pantalla).setup().get();
                ((EditText) eleccion.findViewById(R.id.txtDireccionImpresora)).setText("127.0.0.1:9100");
                Utiles.pulsar(eleccion, R.id.btnSelectEpsonAceptar);
                assertEquals("127.0.0.1:9100", main.getSharedPreferences(main.getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE).getString("epson_target", ""));
            }
        }
        // After the last topic, Next is disabled.
        assertFalse(ayuda.findViewById(R.id.btnHelpSiguiente).isEnabled());

        // The walk back starts one before the last row, because the last topic is the one showing
        // now.
        for (int i = pasos.length - 2; i >= 0; i--) {
            Utiles.pulsar(ayuda, R.id.btnHelpAnterior);
            assertEquals(main.getString((Integer) pasos[i][0]), titulo(ayuda));
        }
        // One more step back returns to the main help page, where Previous is disabled.
        Utiles.pulsar(ayuda, R.id.btnHelpAnterior);
        assertEquals(main.getString(R.string.help_main_title), titulo(ayuda));
        assertFalse(ayuda.findViewById(R.id.btnHelpAnterior).isEnabled());

        Utiles.pulsar(ayuda, R.id.btnHelpContinuar);
        assertEquals(MainActivity.class.getName(), shadowOf(ayuda).getNextStartedActivity().getComponent().getClassName());
    }
}
